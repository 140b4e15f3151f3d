// Stand-in for the Kingdee Cosmic platform: public parameters, rows (number, value) of the entity bos_publicparameter.
package kd.bos.servicehelper.parameter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class SystemParamServiceHelper {

    public static Object loadPublicParameterFromCache(String key) {
        DynamicObject parameter = QueryServiceHelper.queryOne("bos_publicparameter", "value",
                new QFilter[]{new QFilter("number", "=", key)});
        return parameter == null ? null : parameter.get("value");
    }
}
