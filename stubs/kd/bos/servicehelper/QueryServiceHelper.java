// Stand-in for the Kingdee Cosmic platform: queries of the store that give flat rows of the selected fields.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        return query(entity, fields, filters, null);
    }

    /**
     * Each field is "path" or "path alias"; a row names it by the alias, else by the path, and a reference
     * selected alone gives its id.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters, String orderBy) {
        // Unlike the platform's query, which runs against the database, this stub reads rows from
        // the in-memory store through SaveServiceHelper.find and filters them in Java. It sorts
        // ascending on one property path, the whole trimmed orderBy string, with unset values
        // first.
        List<DynamicObject> rows = SaveServiceHelper.find(entity, filters);
        if (orderBy != null) {
            rows.sort(Comparator.comparing(row -> (Comparable) idOf(row.get(orderBy.trim())),
                    Comparator.nullsFirst(Comparator.naturalOrder())));
        }
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject row : rows) {
            DynamicObject flat = new DynamicObject(new DynamicObjectType(entity));
            for (String field : fields.split(",")) {
                String[] pathAndAlias = field.trim().split("\\s+");
                flat.set(pathAndAlias[pathAndAlias.length - 1], idOf(row.get(pathAndAlias[0])));
            }
            result.add(flat);
        }
        return result;
    }

    public static DynamicObject queryOne(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, fields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !SaveServiceHelper.find(entity, filters).isEmpty();
    }

    public static DataSet queryDataSet(String algoKey, String entity, String fields, QFilter[] filters,
            String orderBy) {
        List<Row> rows = new ArrayList<>();
        for (DynamicObject flat : query(entity, fields, filters, orderBy)) {
            rows.add(new Row(flat.getValues()));
        }
        return new DataSet(rows);
    }

    private static Object idOf(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }
}
