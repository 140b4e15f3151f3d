/*
 * Checks BizPartnerUtil's lookups of the current user's business partners, admin rights and
 * suppliers against a fixed store. User 7, set by StoreTest, belongs to partners 100 and 200 but
 * is an admin only in 100. Most tests then switch to user 5, who has no partner rows, or to user
 * 8, who is not an admin, to show the empty and negative results. The last test turns on partner
 * switching, so the partner held in the request context narrows every lookup.
 */
package kd.bd.pbd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

class BizPartnerUtilTest extends StoreTest {

    /**
     * Partner 100 has users 7 (admin, org 10), 8 and 9 (admin), and partner 200 has only user 7,
     * who is not an admin there. Supplier 11 belongs to partner 100 and supplier 12 to partner
     * 300, which has no users. The pur_supuser rows 21 to 23 are all admins.
     */
    @BeforeEach
    void partners() {
        DynamicObject p100 = save("bd_bizpartner", 100, "number", "P100");
        DynamicObject p200 = save("bd_bizpartner", 200, "number", "P200");
        save("bos_bizpartneruser", 1, "user", 7L, "bizpartner", p100, "isadmin", true, "org", 10L);
        save("bos_bizpartneruser", 2, "user", 7L, "bizpartner", p200, "isadmin", false, "org", 20L);
        save("bos_bizpartneruser", 3, "user", 8L, "bizpartner", p100, "isadmin", false, "org", 30L);
        save("bos_bizpartneruser", 4, "user", 9L, "bizpartner", p100, "isadmin", true, "org", 40L);
        save("bd_supplier2", 11, "bizpartner", p100, "paycond", 5L, "settlementtypeid", 6L, "settlementcyid", 7L);
        save("bd_supplier2", 12, "bizpartner", save("bd_bizpartner", 300));
        save("pur_supuser", 21, "user", 7L, "bizpartner", p100, "isadmin", true);
        save("pur_supuser", 22, "user", 9L, "bizpartner", p100, "isadmin", true);
        save("pur_supuser", 23, "user", 7L, "bizpartner", p200, "isadmin", true);
    }

    /**
     * Reads one field from each row in order, so the tests can compare row lists as plain value
     * lists.
     */
    private static List<Object> values(DynamicObjectCollection rows, String field) {
        return rows.stream().map(row -> row.get(field)).collect(Collectors.toList());
    }

    @Test
    void partnersOfTheCurrentUser() {
        assertEquals(new HashSet<>(Arrays.asList(100L, 200L)), BizPartnerUtil.getBizPartnerIds());
        assertEquals(new HashSet<>(Arrays.asList(100L, 200L)), BizPartnerUtil.getBizPartnerId());
        assertEquals(new HashSet<>(Arrays.asList("P100", "P200")), BizPartnerUtil.getBizPartnerNumber());
        assertEquals(2, BizPartnerUtil.getBizPartners().size());

        // User 5 has no partner rows. getBizPartnerIds then gives an empty set, while
        // getBizPartnerId and getBizPartnerNumber give null.
        RequestContext.get().setUserId("5");
        assertTrue(BizPartnerUtil.getBizPartnerIds().isEmpty());
        assertNull(BizPartnerUtil.getBizPartnerId());
        assertNull(BizPartnerUtil.getBizPartnerNumber());
    }

    @Test
    void filterLimitsToThePartnersOrToNone() {
        // Only supplier 11 has a partner of user 7; supplier 12's partner 300 is not one of them.
        assertEquals(Collections.singletonList(11L), ids("bd_supplier2", BizPartnerUtil.assembleQFilterBizPartner()));
        RequestContext.get().setUserId("5");
        // With no partners the filter matches nothing rather than dropping the partner condition
        // and matching every supplier.
        assertEquals(Collections.emptyList(), ids("bd_supplier2", BizPartnerUtil.assembleQFilterBizPartner()));
    }

    @Test
    void adminOfThePartners() {
        assertTrue(BizPartnerUtil.bizPartnerIsAdmin());
        assertTrue(BizPartnerUtil.bizPartnerIsAdmin(3L));
        assertFalse(BizPartnerUtil.bizPartnerIsAdmin(2L));
        // Org 10 comes only from row 1, the one row where user 7 is an admin; row 2 in org 20 is
        // not an admin row.
        assertEquals(Collections.singletonList(10L), BizPartnerUtil.getAdminUserOfOrgIds());
        // User 7 administers partner 100, whose users are 7, 8 and 9, so all three come back in
        // that order.
        assertEquals(Arrays.asList(7L, 8L, 9L), BizPartnerUtil.getAdminOfUser());
        assertEquals(Collections.singletonList(7L), values(BizPartnerUtil.getSupplierAdminUser("user,bizpartner"), "user"));
        // Rows 21 and 23 are user 7's admin supplier users; row 22 belongs to user 9.
        assertEquals(Arrays.asList(21L, 23L), values(BizPartnerUtil.getUserOfAdminSupUser("id"), "id"));

        RequestContext.get().setUserId("8");
        assertFalse(BizPartnerUtil.bizPartnerIsAdmin());
        assertFalse(BizPartnerUtil.bizPartnerIsAdmin(3L));
    }

    @Test
    void suppliersOfThePartners() {
        assertEquals(Long.valueOf(100), BizPartnerUtil.getBizPartnerBySupplier(11));
        assertNull(BizPartnerUtil.getBizPartnerBySupplier(99));
        // Supplier 12 is left out because its partner 300 is not one of user 7's partners.
        assertEquals(Collections.singletonList(11L), BizPartnerUtil.getSupplierByBizPartner());
        DynamicObject supplier = BizPartnerUtil.getSupplierCollByBizPartner().get(0);
        assertEquals(Arrays.asList(11L, 100L, 5L, 6L, 7L), Arrays.asList(supplier.get("id"), supplier.get("bizpartner"),
                supplier.get("paycond"), supplier.get("settlementtypeid"), supplier.get("settlementcyid")));

        RequestContext.get().setUserId("5");
        // getSupplierByBizPartner gives null when there are no partners, while the collection form
        // gives an empty collection.
        assertNull(BizPartnerUtil.getSupplierByBizPartner());
        assertTrue(BizPartnerUtil.getSupplierCollByBizPartner().isEmpty());
    }

    @Test
    void switchOnLimitsToTheCurrentPartner() {
        // Saving this public parameter as "true" turns on partner switching, so the partner id set
        // in the request context replaces the full set {100, 200}.
        save("bos_publicparameter", 1, "number", "enable_switch_bizpartner", "value", "true");
        RequestContext.get().setBizPartnerId(100L);
        assertEquals(Collections.singleton(100L), BizPartnerUtil.getBizPartnerIds());
        assertEquals(Collections.singleton(100L), BizPartnerUtil.getBizPartnerId());
        assertEquals(Arrays.asList(7L, 9L), values(BizPartnerUtil.getSupplierAdminUser("user"), "user"));
        assertEquals(Collections.singletonList(21L), values(BizPartnerUtil.getUserOfAdminSupUser("id"), "id"));

        // User 7 is not an admin of partner 200, so every admin lookup comes back false or empty.
        RequestContext.get().setBizPartnerId(200L);
        assertFalse(BizPartnerUtil.bizPartnerIsAdmin());
        assertTrue(BizPartnerUtil.getAdminUserOfOrgIds().isEmpty());
        assertTrue(BizPartnerUtil.getAdminOfUser().isEmpty());
    }
}
