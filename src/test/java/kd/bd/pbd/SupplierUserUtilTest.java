/*
 * Checks SupplierUserUtil's clean-up of supplier users against the StoreTest store. It covers
 * deleting their business persons, removing their roles in their org, deleting or else disabling
 * the users, disabling matching srm_user rows, and clearing or filling the linkman and phone on
 * supplier registrations. Each test saves the rows it needs, calls one method with supplier-user
 * ids or rows, and reads the store back.
 */
package kd.bd.pbd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

class SupplierUserUtilTest extends StoreTest {

    /**
     * Reloads a stored row by id so the tests see what the methods wrote back.
     */
    private static DynamicObject load(String entity, long id) {
        return BusinessDataServiceHelper.loadSingle(id, entity);
    }

    @Test
    void deleteSupPersonDeletesThePersonsOfTheUsers() {
        save("pbd_supbizperson", 1, "scpuser", save("pur_supuser", 21));
        save("pbd_supbizperson", 2, "scpuser", save("pur_supuser", 22));
        // Only person 1 refers to supplier user 21, so person 2 remains.
        SupplierUserUtil.deleteSupPerson(new Object[]{21L});
        assertEquals(Arrays.asList(2L), ids("pbd_supbizperson"));
    }

    @Test
    void clearUserPermissionRemovesTheRolesInTheUsersOrg() {
        save("pur_supuser", 21, "user", 7L, "org", 10L);
        save("perm_userrole", 1, "user", 7L, "org", 10L, "role", "r1");
        save("perm_userrole", 2, "user", 7L, "org", 10L, "role", "r2");
        save("perm_userrole", 3, "user", 7L, "org", 20L, "role", "r1");
        save("perm_userrole", 4, "user", 8L, "org", 10L, "role", "r1");
        // Supplier user 21 maps to user 7 in org 10, so only roles 1 and 2 go; role 3 is in org 20
        // and role 4 belongs to user 8.
        SupplierUserUtil.clearUserPermission(new Object[]{21L});
        assertEquals(Arrays.asList(3L, 4L), ids("perm_userrole"));
    }

    @Test
    void deleteUserOrEnableUser() {
        save("pur_supuser", 21, "enable", "1");
        // Nothing refers to user 21, so it is deleted and the success message comes back.
        Map<String, Object> deleted = SupplierUserUtil.deleteUserOrEnableUser(new Object[]{21L});
        assertEquals(true, deleted.get("success"));
        assertEquals("供应商用户删除成功。", deleted.get("msg"));
        assertTrue(ids("pur_supuser").isEmpty());

        save("pbd_supbizperson", 1, "scpuser", save("pur_supuser", 22, "enable", "1"));
        // A business person refers to user 22, so the user is disabled instead: success stays true
        // and enable becomes "0".
        Map<String, Object> disabled = SupplierUserUtil.deleteUserOrEnableUser(new Object[]{22L});
        assertEquals(true, disabled.get("success"));
        assertEquals("由于供应商用户存在其他引用，本次操作由删除改为禁用。", disabled.get("msg"));
        assertEquals("0", load("pur_supuser", 22).get("enable"));

        // Once 22 is already disabled, the call reports failure with a message about the reference
        // and keeps the row.
        Map<String, Object> noneEnabled = SupplierUserUtil.deleteUserOrEnableUser(new Object[]{22L});
        assertEquals(false, noneEnabled.get("success"));
        assertTrue(noneEnabled.get("msg").toString().contains("引用"));
        assertNotNull(load("pur_supuser", 22));

        // For an id with no row the failure message contains that id.
        Map<String, Object> failed = SupplierUserUtil.deleteUserOrEnableUser(new Object[]{99L});
        assertEquals(false, failed.get("success"));
        assertTrue(failed.get("msg").toString().contains("99"));
    }

    @Test
    void disableSrmUserDisablesThePartnersUsersNumberedByPhoneOrEmail() {
        save("pur_supuser", 21, "bizpartner", 100L, "user", 7L);
        save("bos_user", 7, "phone", "138", "email", "li@x");
        save("srm_user", 31, "bizpartner", 100L, "number", "138", "enable", "1");
        save("srm_user", 32, "bizpartner", 100L, "number", "li@x", "enable", "1");
        save("srm_user", 33, "bizpartner", 200L, "number", "138", "enable", "1");
        save("srm_user", 34, "bizpartner", 100L, "number", "139", "enable", "1");
        // User 7's phone 138 and email li@x match srm users 31 and 32 of partner 100. User 33 is
        // in partner 200 and user 34 has number 139, so both stay enabled.
        SupplierUserUtil.disableSrmUser(new Object[]{21L});
        assertEquals(Arrays.asList(31L, 32L), ids("srm_user").stream().filter(id -> "0".equals(load("srm_user", (Long) id).get("enable")))
                .collect(Collectors.toList()));
    }

    @Test
    void regLinkmanIsClearedOnlyWhereNoOtherEnabledUserRemains() {
        DynamicObject p100 = save("bd_bizpartner", 100);
        DynamicObject p200 = save("bd_bizpartner", 200);
        save("pur_supuser", 21, "bizpartner", p100, "enable", "1");
        save("pur_supuser", 22, "bizpartner", p200, "enable", "1");
        save("pur_supuser", 23, "bizpartner", p200, "enable", "1");
        save("pur_supuser", 24, "bizpartner", p100, "enable", "0");
        save("srm_supplierreg", 41, "bizpartner", p100, "linkman", "Li", "phone", "138");
        save("srm_supplierreg", 42, "bizpartner", p200, "linkman", "Li", "phone", "138");
        // Partner 100 keeps only disabled user 24 once 21 goes, so registration 41 is cleared.
        // Partner 200 still has enabled user 23, so registration 42 keeps Li.
        Object[] ids = {21L, 22L};
        DynamicObjectCollection bizpartners = QueryServiceHelper.query("pur_supuser", "bizpartner", new QFilter[]{new QFilter("id", "in", ids)});
        SupplierUserUtil.updateSrmSupplierRegLinkmanAndPhone(ids, bizpartners);
        assertNull(load("srm_supplierreg", 41).get("linkman"));
        assertNull(load("srm_supplierreg", 41).get("phone"));
        assertEquals("Li", load("srm_supplierreg", 42).get("linkman"));
    }

    @Test
    void regLinkmanAndPhoneComeFromTheAdminUser() {
        DynamicObject p100 = save("bd_bizpartner", 100);
        DynamicObject p200 = save("bd_bizpartner", 200);
        DynamicObject li = save("bos_user", 7, "name", "Li", "phone", "138", "email", "li@x");
        save("srm_supplierreg", 41, "bizpartner", p100, "phone", "old", "supplier_status", 1L);
        save("srm_supplierreg", 42, "bizpartner", p100, "phone", "li@x");
        save("srm_supplierreg", 43, "bizpartner", p100, "phone", "old", "supplier_status", 880834131733251072L);
        save("srm_supplierreg", 44, "bizpartner", p200, "phone", "old");
        // Only row 21 is an admin, so registration 41 of partner 100 takes its user's name and
        // phone.
        SupplierUserUtil.updateSrmSupplierRegLinkmanAndPhone(new DynamicObject[]{
                save("pur_supuser", 21, "isadmin", true, "user", li, "bizpartner", p100),
                save("pur_supuser", 22, "isadmin", false, "user", save("bos_user", 8), "bizpartner", p200)});
        assertEquals(Arrays.asList("Li", "138"), Arrays.asList(load("srm_supplierreg", 41).get("linkman"), load("srm_supplierreg", 41).get("phone")));
        // Registrations 42 and 43 are also in partner 100 but differ from 41 in phone or
        // supplier_status; 44 belongs to partner 200, whose only supplier user is not an admin.
        for (long untouched : new long[]{42, 43, 44}) {
            assertNull(load("srm_supplierreg", untouched).get("linkman"));
        }
    }
}
