/*
 * Checks that checkSrmDataReference returns the suppliers that no SRM table pairs with their own
 * business partner. The test clears four tables over a pur-route connection, inserts supplier and
 * partner pairs, and maps each supplier n to partner n*100.
 */
package kd.bd.pbd.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

class SrmSuppChangeBizpartnerServiceImplTest {

    @Test
    void suppliersPairedWithTheirPartnerInAnySrmTableAreReferenced() throws Exception {
        try (Connection connection = DB.connect(new DBRoute("pur")); Statement statement = connection.createStatement()) {
            for (String table : new String[]{"T_PUR_REGSUPPLIER", "T_PUR_ORDER", "T_MAL_SUPENTER", "T_PUR_QUOTE"}) {
                // Clearing first stops rows already in these tables from changing which suppliers
                // count as referenced.
                statement.execute("DELETE FROM " + table);
            }
            // Suppliers 1 to 4 each appear with their own partner (n*100) in a different table,
            // and one such row is enough to count as referenced.
            statement.execute("INSERT INTO T_PUR_REGSUPPLIER VALUES (1, 100)");
            statement.execute("INSERT INTO T_PUR_ORDER VALUES (2, 200), (5, 999)");
            statement.execute("INSERT INTO T_MAL_SUPENTER VALUES (3, 300)");
            statement.execute("INSERT INTO T_PUR_QUOTE VALUES (4, 400), (6, 100)");
        }
        Map<Long, Long> supplierToPartner = new HashMap<>();
        for (long supplier = 1; supplier <= 6; supplier++) {
            supplierToPartner.put(supplier, supplier * 100);
        }
        // 5 is paired only with another partner, 6 only with another supplier's partner
        assertEquals(new HashSet<>(Arrays.asList(5L, 6L)),
                new SrmSuppChangeBizpartnerServiceImpl().checkSrmDataReference(supplierToPartner));
    }
}
