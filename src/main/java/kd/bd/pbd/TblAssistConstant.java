/*
 * Holds the string keys of the permission tabs (new-button, role grant, direct org grant, copy),
 * so form code can compare tab keys without literals.
 */
package kd.bd.pbd;

public final class TblAssistConstant {
    /**
     * 只加权限的页签，新增按钮
     */
    public static final String TBL_NEW = "tblnew";

    /**
     * 对角色加权限页签
     */
    public static final String TBL_EMPOWER_ROLE = "tblimpowerrole";

    /**
     * 对组织直接加权限页签
     */
    public static final String TBL_EMPOWER_DIRECT = "tblimpowerdirect";

    /**
     * 复制权限页签
     */
    public static final String TBL_COPY_PERM = "tblcopyperm";
}
