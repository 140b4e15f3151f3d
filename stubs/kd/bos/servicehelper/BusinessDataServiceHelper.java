// Stand-in for the Kingdee Cosmic platform: loads copies of the stored rows, with their references as objects.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class BusinessDataServiceHelper {

    /**
     * Ignores fields and returns every property, unlike the platform, which loads only the listed
     * ones.
     */
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return SaveServiceHelper.find(entity, filters).stream().map(SaveServiceHelper::copy)
                .toArray(DynamicObject[]::new);
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return loadSingle(entity, null, new QFilter[]{new QFilter("id", "=", pk)});
    }

    public static DynamicObject loadSingle(String entity, String fields, QFilter[] filters) {
        DynamicObject[] rows = load(entity, fields, filters);
        return rows.length == 0 ? null : rows[0];
    }

    /**
     * No cache here: each call reads fresh copies.
     */
    public static DynamicObject loadSingleFromCache(String entity, String fields, QFilter[] filters) {
        return loadSingle(entity, fields, filters);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, String fields, QFilter[] filters) {
        Map<Object, DynamicObject> rows = new LinkedHashMap<>();
        for (DynamicObject row : load(entity, fields, filters)) {
            rows.put(row.getPkValue(), row);
        }
        return rows;
    }
}
