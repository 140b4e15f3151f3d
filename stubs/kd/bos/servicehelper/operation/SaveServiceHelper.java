// Stand-in for the Kingdee Cosmic platform: saves rows into the one in-memory store that every data service reads.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class SaveServiceHelper {

    /**
     * The one store: entity name to its rows by id. Tests empty it with STORE.clear().
     */
    public static final Map<String, Map<Object, DynamicObject>> STORE = new LinkedHashMap<>();

    /**
     * Inserts or replaces a copy of each row by id, in the entity that its type names; a row without id gets
     * the next free one.
     */
    public static void save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            Map<Object, DynamicObject> table = STORE.computeIfAbsent(row.getDataEntityType().getName(),
                    name -> new LinkedHashMap<>());
            if (row.getPkValue() == null) {
                row.set("id", table.keySet().stream().mapToLong(id -> (Long) id).max().orElse(0L) + 1);
            }
            table.put(row.getPkValue(), copy(row));
        }
    }

    /**
     * The stored rows of the entity that meet all filters.
     */
    public static List<DynamicObject> find(String entity, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject row : STORE.getOrDefault(entity, new LinkedHashMap<>()).values()) {
            if (filters == null || Arrays.stream(filters).allMatch(filter -> filter.matches(row))) {
                found.add(row);
            }
        }
        return found;
    }

    /**
     * A copy of the row; the rows it refers to stay the same objects.
     */
    public static DynamicObject copy(DynamicObject row) {
        DynamicObject copy = new DynamicObject(row.getDataEntityType());
        copy.getValues().putAll(row.getValues());
        return copy;
    }
}
