/*
 * String keys of the entities queried or referenced elsewhere: user (bos_user), org (bos_org),
 * supplier (bd_supplier2), supplier user permission, user role assignment and supplier user.
 */
package kd.bd.pbd;

public final class BaseDataMetaDataConstant
{
    /**
     * 用户
     */
    public static final String BD_USER = "bos_user";
    
    /**
     * 组织
     */
    public static final String BD_ORG = "bos_org";
    
    /**
     * 供应商(基础领域)
     */
    public static final String BD_SUPPLIER2 = "bd_supplier2";
    
    /**
     * 供应商用户组织权限
     */
    public static final String SCP_USER_PERM = "scp_supuserperm";
    
    /**
     * 用户分配角色
     */
    public static final String SCP_USER_PERM_ROLE = "scp_perm_user_assignrole";

    /**
     * 供应商用户
     */
    public static final String SCP_SUPPLIER_USER = "scp_supuser";
    
}
