package kd.bd.pbd;

/**
 * 基础资料数据层面依赖常量
 *
 */
public final class BaseDataAssistConstant
{
    /**
     * 结算方式
     */
    public static final String SETTLEMENT_TYPE = "settlementtypeid";
    
    /**
     * 结算币别
     */
    public static final String SETTLEMENT_CURR = "settlementcyid";
    
    /**
     * 是否管理员
     */
    public static final String IS_ADMIN = "isadmin";
    
    /**
     * 用户
     */
    public static final String USER = "user";
    
    /**
     * 是否启用
     */
    public static final String ENABLE = "enable";
    
    /**
     * 状态
     */
    public static final String STATUS = "status";
    
}
