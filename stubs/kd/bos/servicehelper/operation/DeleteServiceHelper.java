// Stand-in for the Kingdee Cosmic platform: removes the stored rows that meet the filters.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {

    public static int delete(String entity, QFilter[] filters) {
        int count = 0;
        for (DynamicObject row : SaveServiceHelper.find(entity, filters)) {
            SaveServiceHelper.STORE.get(entity).remove(row.getPkValue());
            count++;
        }
        return count;
    }
}
