package kd.bd.pbd;

/**
 * 公共常量
 *
 */
public final class CommonConstant
{

    /**
     * 应用ID
     */
    public static final String APP_ID = "appId";
    
}
