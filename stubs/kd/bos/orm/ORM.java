// Stand-in for the Kingdee Cosmic platform: data set queries of the store.
package kd.bos.orm;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public DataSet queryDataSet(String algoKey, String entity, String fields, QFilter[] filters) {
        return QueryServiceHelper.queryDataSet(algoKey, entity, fields, filters, null);
    }
}
