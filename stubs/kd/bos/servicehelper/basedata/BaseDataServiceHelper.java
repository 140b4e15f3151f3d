// Stand-in for the Kingdee Cosmic platform: the control of base-data entities, one row (entity, ctrlview, useorgfunc, ctrlplugin) per entity in bd_basedatactrl.
package kd.bos.servicehelper.basedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BaseDataServiceHelper {

    private static DynamicObject getCtrl(String entity) {
        return BusinessDataServiceHelper.loadSingle("bd_basedatactrl", "ctrlview,useorgfunc,ctrlplugin",
                new QFilter[]{new QFilter("entity", "=", entity)});
    }

    public static DynamicObject getCtrlview(String entity) {
        DynamicObject ctrl = getCtrl(entity);
        return ctrl == null ? null : ctrl.getDynamicObject("ctrlview");
    }

    public static String getUseOrgFunc(String entity) {
        DynamicObject ctrl = getCtrl(entity);
        return ctrl == null ? null : ctrl.getString("useorgfunc");
    }

    public static IBaseDataCtrlPlugin getBaseDataCtrlPlugin(String entity) {
        DynamicObject ctrl = getCtrl(entity);
        if (ctrl == null || StringUtils.isBlank(ctrl.getString("ctrlplugin"))) {
            return null;
        }
        try {
            return (IBaseDataCtrlPlugin) Class.forName(ctrl.getString("ctrlplugin")).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new KDBizException(e.toString());
        }
    }
}
