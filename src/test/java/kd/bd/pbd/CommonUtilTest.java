/*
 * Checks CommonUtil's user-type lookup by name, its list of business app ids for one bizcloud
 * value, and the query filters it builds from BizPartnerUtil's partner condition.
 */
package kd.bd.pbd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.orm.query.QFilter;

class CommonUtilTest extends StoreTest {

    @Test
    void getUserTypeByNameWantsExactlyOneType() {
        save("bos_usertype", 1, "name", "供应商");
        save("bos_usertype", 2, "name", "员工");
        save("bos_usertype", 3, "name", "员工");
        assertEquals(Long.valueOf(1), CommonUtil.getUserTypeByName("供应商"));
        // Two types share the name 员工, so the lookup gives null, just as it does for 客户, a name
        // with no type.
        assertNull(CommonUtil.getUserTypeByName("员工"));
        assertNull(CommonUtil.getUserTypeByName("客户"));
    }

    @Test
    void getBizAppIdGivesTheAppsOfTheSrmCloud() {
        save("bos_devportal_bizapp", 1, "bizcloud", "d746ccf2000145ac");
        save("bos_devportal_bizapp", 2, "bizcloud", "other");
        save("bos_devportal_bizapp", 3, "bizcloud", "d746ccf2000145ac");
        // Rows 1 and 3 carry the matching bizcloud value and come back as string ids in store
        // order; row 2 does not match.
        assertEquals(Arrays.asList("1", "3"), CommonUtil.getBizAppId());
    }

    @Test
    void getQueryListFilterLimitsAQueryToTheUsersPartners() {
        save("bos_bizpartneruser", 1, "user", 7L, "bizpartner", save("bd_bizpartner", 100));
        save("bd_supplier2", 11, "bizpartner", 100L);
        save("bd_supplier2", 12, "bizpartner", 300L);
        // The filters built from user 7's partner 100 keep supplier 11 and drop supplier 12, whose
        // partner is 300.
        QFilter[] filters = CommonUtil.getQueryListFilter(BizPartnerUtil.assembleBizPartner()).toArray(new QFilter[0]);
        assertEquals(Collections.singletonList(11L), ids("bd_supplier2", filters));
    }
}
