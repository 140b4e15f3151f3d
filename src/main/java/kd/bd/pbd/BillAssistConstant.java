package kd.bd.pbd;

/**
 * 单据层依赖的通用的常量
 *
 */
public final class BillAssistConstant
{
    /**
     * 数据库表的主键ID
     */
    public static final String PK_KEY = "id";
    
    /**
     * 商务伙伴
     */
    public static final String BIZ_PARTNER = "bizpartner";
    
    /**
     * 付款条件
     */
    public static final String PAY_COND = "paycond";
    

    /**
     * 名字
     */
    public static final String NAME = "name";
    
    /**
     * 编号
     */
    public static final String NUMBER = "number";
    
}
