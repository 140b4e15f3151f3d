/*
 * Checks the show parameters that BillFormUtil builds for dynamic forms, lists and bills, and its
 * single-selection check. Each test calls one builder and reads back what it set: the form id,
 * open style, custom params and close callback. The bill cases go through a private helper that
 * fixes the form id and show type, so only the status and the primary key vary.
 */
package kd.bd.pbd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;

class BillFormUtilTest {

    /**
     * One custom parameter shared by the form and list tests; the list test also checks that this
     * key survives beside the flag the builder adds.
     */
    private static final Map<String, Object> PARAMS = Collections.singletonMap("supplier", "11");

    @Test
    void dynamicFormGetsFormShowTypeParamsAndCallBack() {
        CloseCallBack callBack = new CloseCallBack();
        FormShowParameter param = BillFormUtil.assembleShowDynamicFormParam("pbd_form", PARAMS, callBack,
                ShowType.MainNewTabPage);
        assertEquals("pbd_form", param.getFormId());
        assertEquals(ShowType.MainNewTabPage, param.getOpenStyle().getShowType());
        assertEquals(PARAMS, param.getCustomParams());
        assertSame(callBack, param.getCloseCallBack());

        // With null params and a null callback the builder still gives an empty custom-param map,
        // not null, and leaves the callback null.
        FormShowParameter bare = BillFormUtil.assembleShowDynamicFormParam("pbd_form", null, null, ShowType.MainNewTabPage);
        assertTrue(bare.getCustomParams().isEmpty());
        assertNull(bare.getCloseCallBack());
    }

    @Test
    void listOpensInANewMainTabBesideTheParams() {
        ListShowParameter param = BillFormUtil.assembleShowListFormParam("pbd_list", PARAMS, null);
        assertEquals("pbd_list", param.getBillFormId());
        // A list gets the _submaintab_ target key and, beside the caller's params, an isOpenNewTab
        // flag of Boolean.TRUE.
        assertEquals("_submaintab_", param.getOpenStyle().getTargetKey());
        assertEquals(ShowType.MainNewTabPage, param.getOpenStyle().getShowType());
        assertEquals(Boolean.TRUE, param.getCustomParams().get("isOpenNewTab"));
        assertEquals("11", param.getCustomParams().get("supplier"));
    }

    @Test
    void billMapsTheStatusOnlyWithAPk() {
        assertEquals(BillOperationStatus.ADDNEW, bill(OperationStatus.ADDNEW, 5).getBillStatus());
        assertEquals(BillOperationStatus.EDIT, bill(OperationStatus.EDIT, 5).getBillStatus());
        BillShowParameter view = bill(OperationStatus.VIEW, 5);
        assertEquals(BillOperationStatus.VIEW, view.getBillStatus());
        assertEquals(5L, view.getPkId());
        assertEquals("pbd_bill", view.getFormId());

        // A primary key of 0 counts as no key: the parameter then carries neither a pk id nor a
        // bill status, even for EDIT.
        BillShowParameter noPk = bill(OperationStatus.EDIT, 0);
        assertNull(noPk.getPkId());
        assertNull(noPk.getBillStatus());
    }

    /**
     * Builds a pbd_bill parameter in a new main tab from the given status and pk, and passes null
     * for the last two arguments.
     */
    private static BillShowParameter bill(OperationStatus status, long pk) {
        return BillFormUtil.assembleShowBillFormParam("pbd_bill", ShowType.MainNewTabPage, status, pk, null, null);
    }

    @Test
    void verifyUniqueCollWantsExactlyOneRow() {
        // The result map holds the strings "true" or "false" under the key succed. One id passes,
        // while zero ids and two ids each fail with their own message.
        assertEquals("true", BillFormUtil.verifyUniqueColl(new Object[]{1L}).get("succed"));
        Map<String, Object> none = BillFormUtil.verifyUniqueColl(new Object[0]);
        assertEquals("false", none.get("succed"));
        assertEquals("至少选中一条数据操作", none.get("message"));
        Map<String, Object> several = BillFormUtil.verifyUniqueColl(new Object[]{1L, 2L});
        assertEquals("false", several.get("succed"));
        assertEquals("只能选中一条数据操作", several.get("message"));
    }
}
