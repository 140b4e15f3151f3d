package kd.bd.pbd;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Empties the stand-in's store before each test, sets user 7 as the current user, and puts rows into the store.
 */
public abstract class StoreTest {

    @BeforeEach
    void emptyStore() {
        // Each test starts from an empty store with user 7, org 0 and no current partner, so
        // context changes made in one test do not carry into the next.
        SaveServiceHelper.STORE.clear();
        RequestContext.get().setUserId("7");
        RequestContext.get().setOrgId(0L);
        RequestContext.get().setBizPartnerId(null);
    }

    /**
     * Saves a row of the entity: its id, then pairs of property and value. The row returned serves as a reference.
     */
    protected static DynamicObject save(String entity, long id, Object... values) {
        return save(new MainEntityType(entity), id, values);
    }

    protected static DynamicObject save(DynamicObjectType type, long id, Object... values) {
        DynamicObject row = new DynamicObject(type);
        row.set("id", id);
        // Values come in property and value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < values.length; i += 2) {
            row.set((String) values[i], values[i + 1]);
        }
        // The saved row is returned so it can be used as a reference value in another row.
        SaveServiceHelper.save(new DynamicObject[]{row});
        return row;
    }

    /**
     * The ids of the stored rows of the entity that meet the filters.
     */
    protected static List<Object> ids(String entity, QFilter... filters) {
        return QueryServiceHelper.query(entity, "id", filters).stream().map(row -> row.get("id")).collect(Collectors.toList());
    }
}
