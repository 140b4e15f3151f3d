/*
 * Checks that BillAssistUtil.convertUserId maps a bos_bizpartneruser id to its user's id as a
 * string, and gives null for an id with no row.
 */
package kd.bd.pbd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class BillAssistUtilTest extends StoreTest {

    @Test
    void convertUserIdGivesTheUserOfAPartnerUser() {
        save("bos_bizpartneruser", 1, "user", save("bos_user", 7));
        assertEquals("7", BillAssistUtil.convertUserId(1L));
        assertNull(BillAssistUtil.convertUserId(2L));
    }
}
