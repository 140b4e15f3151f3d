/*
 * Builds the show parameters the form layer uses to open a dynamic form, a list or a bill, and
 * checks that exactly one list row was chosen before an edit or view. Each builder creates a new
 * parameter object and sets the form id and show type. It copies the custom params and close
 * callback only when they are non-null, so callers may pass null for either.
 */
package kd.bd.pbd;

import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;

/**
 * 表单层依赖的共通工具
 *
 */
public final class BillFormUtil
{
    /**
     * 绑定目标标签
     */
    private static final String TARGETKEY = "_submaintab_";

    /**
     * 装载动态表单打开条件(FormShowParameter)
     * @param billFormId 表单标识
     * @param mapParams 自定义参数
     * @param closeCallBack 动态表单传参
     * @return FormShowParameter
     */
    public static FormShowParameter assembleShowDynamicFormParam(String billFormId, 
            Map<String, Object> mapParams, CloseCallBack closeCallBack, ShowType showType)
    {
        FormShowParameter showParam = new FormShowParameter();
        showParam.setFormId(billFormId);
        showParam.getOpenStyle().setShowType(showType);
        if (mapParams != null)
        {
            showParam.setCustomParams(mapParams);
        }
        if (closeCallBack != null)
        {
            showParam.setCloseCallBack(closeCallBack);
        }
        return showParam;
    }

    /**
     * 打开列表动态表单的条件
     * @param billFormId 列表动态标识
     * @param mapParams 自定义参数
     * @param closeCallBack 列表回传参数
     * @return ListShowParameter
     */
    public static ListShowParameter assembleShowListFormParam(String billFormId,
            Map<String, Object> mapParams, CloseCallBack closeCallBack)
    {
        ListShowParameter showParam = new ListShowParameter();
        showParam.setBillFormId(billFormId);
        // Lists open in a new main tab bound to the fixed target key, and isOpenNewTab is set
        // before the caller's params are applied.
        showParam.getOpenStyle().setTargetKey(TARGETKEY);
        showParam.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParam.setCustomParam("isOpenNewTab", Boolean.valueOf(true));
        if (mapParams != null)
        {
            showParam.setCustomParams(mapParams);
        }
        if (closeCallBack != null)
        {
            showParam.setCloseCallBack(closeCallBack);
        }
        return showParam;
    }

    /**
     * 装载动态单据表单显示参数
     * @param billFormId 表单标识
     * @param showType 显示类型
     * @param oPenStatus 状态
     * @param pkID 主键
     * @param mapParams 自定义参数
     * @param closeCallBack 回传参数
     * @return BillShowParameter
     */
    public static BillShowParameter assembleShowBillFormParam(String billFormId,
            ShowType showType, OperationStatus oPenStatus, long pkID,
            Map<String, Object> mapParams, CloseCallBack closeCallBack)
    {
        BillShowParameter showParam = new BillShowParameter();
        showParam.getOpenStyle().setShowType(showType);
        showParam.setFormId(billFormId);
        // A pkID of 0 means no record, so neither a pk nor a bill status is set. For any other id,
        // ADDNEW and EDIT map to the matching bill status and every other operation status opens
        // as VIEW; for example, pkID 42 with OperationStatus.VIEW gives VIEW.
        if (pkID != 0)
        {
            showParam.setPkId(Long.valueOf(pkID));
            if (oPenStatus.equals(OperationStatus.ADDNEW))
            {
                showParam.setBillStatus(BillOperationStatus.ADDNEW);
            }
            else if (oPenStatus.equals(OperationStatus.EDIT))
            {
                showParam.setBillStatus(BillOperationStatus.EDIT);
            }
            else
            {
                showParam.setBillStatus(BillOperationStatus.VIEW);
            }
        }
        if (mapParams != null)
        {
            showParam.setCustomParams(mapParams);
        }
        if (closeCallBack != null)
        {
            showParam.setCloseCallBack(closeCallBack);
        }
        return showParam;
    }
    
    /**
     * 验证列表选择行进行编辑或查看操作
     * @param arrPks 选择行
     * @return Map
     */
    public static Map<String, Object> verifyUniqueColl(Object[] arrPks)
    {
        // The result starts as success. Note that the key is spelled succed and its values are the
        // strings "true" and "false", not Booleans, so callers must read it that way.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("succed", "true");
        // A null array passes both checks and stays "true". An empty array fails with the
        // at-least-one message, more than one row fails with the only-one message, and exactly one
        // row succeeds. Messages are loaded through ResManager by resource key in the
        // bd-pbd-common project.
        if (arrPks != null && arrPks.length <= 0)
        {
            resultMap.put("succed", "false");
            resultMap.put("message", ResManager.loadKDString("至少选中一条数据操作", "BillFormUtil_0",
                    "bd-pbd-common", new Object[0])); // 至少选中一条数据操作
        }
        if (arrPks != null && arrPks.length > 1)
        {
            resultMap.put("succed", "false");
            resultMap.put("message", ResManager.loadKDString("只能选中一条数据操作", "BillFormUtil_1",
                    "bd-pbd-common", new Object[0]));
        }
        return resultMap;
    }
    
}
