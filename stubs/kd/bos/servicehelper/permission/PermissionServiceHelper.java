// Stand-in for the Kingdee Cosmic platform: role assignments, rows (user, org, role) of the entity perm_userrole.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class PermissionServiceHelper {

    private static final String USER_ROLE = "perm_userrole";

    public static Set<String> getRolesByUser(long userId) {
        Set<String> roles = new LinkedHashSet<>();
        for (DynamicObject row : QueryServiceHelper.query(USER_ROLE, "role", new QFilter[]{new QFilter("user", "=", userId)})) {
            roles.add(row.getString("role"));
        }
        return roles;
    }

    /**
     * Adds (add true) or removes the user's roles in each org.
     */
    public static boolean userAssignRole(long userId, String dimType, Map<Long, List<String>> orgRoles, Object unused,
            boolean add) {
        for (Map.Entry<Long, List<String>> entry : orgRoles.entrySet()) {
            for (String role : entry.getValue()) {
                if (add) {
                    DynamicObject row = new DynamicObject(new DynamicObjectType(USER_ROLE));
                    row.set("user", userId);
                    row.set("org", entry.getKey());
                    row.set("role", role);
                    SaveServiceHelper.save(new DynamicObject[]{row});
                } else {
                    DeleteServiceHelper.delete(USER_ROLE, new QFilter[]{new QFilter("user", "=", userId)
                            .and("org", "=", entry.getKey()).and("role", "=", role)});
                }
            }
        }
        return true;
    }

    /**
     * The orgs of the user's role rows; all orgs when they cover every bos_org row.
     */
    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entity, String permItem) {
        // appId, entity and permItem are ignored in this stub, so every org in the user's role
        // rows counts, unlike Kingdee Cosmic, which returns only the orgs where the user's roles
        // grant that permission item on that entity of that app.
        Set<Long> orgs = new LinkedHashSet<>();
        for (DynamicObject row : QueryServiceHelper.query(USER_ROLE, "org", new QFilter[]{new QFilter("user", "=", userId)})) {
            orgs.add(row.getLong("org"));
        }
        boolean all = QueryServiceHelper.query("bos_org", "id", null).stream().allMatch(org -> orgs.contains(org.getLong("id")));
        return new HasPermOrgResult(new ArrayList<>(orgs), all);
    }
}
