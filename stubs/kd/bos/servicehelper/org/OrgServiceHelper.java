// Stand-in for the Kingdee Cosmic platform: org functions, rows (number, property) of the entity bos_org_function.
package kd.bos.servicehelper.org;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgServiceHelper {

    /**
     * The name of the bos_org boolean property for the org function.
     */
    public static String getOrgBizPro(String orgFunction) {
        DynamicObject function = QueryServiceHelper.queryOne("bos_org_function", "property",
                new QFilter[]{new QFilter("number", "=", orgFunction)});
        return function == null ? null : function.getString("property");
    }
}
