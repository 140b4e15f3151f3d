// Stand-in for the Kingdee Cosmic platform: SQL on an H2 in-memory database named by the route, whose schema is the route's script in stubs/.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.exception.KDBizException;

public class DB {

    /**
     * A connection to the route's database; its schema (stubs/ROUTE.sql) is run on every connect.
     */
    public static Connection connect(DBRoute route) throws SQLException {
        return DriverManager.getConnection("jdbc:h2:mem:" + route.getRouteKey()
                + ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:/" + route.getRouteKey() + ".sql'");
    }

    /**
     * Runs the query and reads its rows whole.
     */
    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        List<Row> rows = new ArrayList<>();
        try (Connection connection = connect(route); ResultSet result = connection.createStatement().executeQuery(sql)) {
            ResultSetMetaData meta = result.getMetaData();
            while (result.next()) {
                Map<String, Object> row = new HashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.put(meta.getColumnLabel(i), result.getObject(i));
                }
                rows.add(new Row(row));
            }
        } catch (SQLException e) {
            throw new KDBizException(e.getMessage());
        }
        return new DataSet(rows);
    }
}
