/*
 * Finds the suppliers that no purchasing table references together with their mapped business
 * partner. checkSrmDataReference puts every supplier key of the input map into a result set. It
 * then calls checkSrmDatas for four tables in turn, on the "pur" route. Each call removes the
 * suppliers whose exact supplier/partner pair appears in that table. getBizpartnerFilter builds
 * the SQL IN list for these queries. The result set is shared across the calls and only shrinks.
 */
package kd.bd.pbd.sdk;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.bd.basedata.service.SuppChangeBizpartnerService;

public class SrmSuppChangeBizpartnerServiceImpl implements SuppChangeBizpartnerService {

	
    private Log log = LogFactory.getLog(this.getClass());
	
    private static final String SrmBillTableName = "T_PUR_REGSUPPLIER";
    private static final String PurBillTableName = "T_PUR_ORDER";
    private static final String MalBillTableName = "T_MAL_SUPENTER";
    private static final String SouBillTableName = "T_PUR_QUOTE";
    private static final String SrcBillTableName = "T_SRC_PROJECT";
    
    private static final String ScmSupplierName = "FSUPPLIERID";
    private static final String ScmBizpartnerName = "FBIZPARTNERID";
    
	@Override
	public Set<Long> checkSrmDataReference(Map<Long, Long> checkDatas) {
		// Suppliers left in this set have no reference with their business partner in the checked tables
		Set<Long> supplierIdSet = new HashSet<Long>(16);
		// Holds every distinct partner id from the input. Each query filters on this set, which
		// stays unchanged as suppliers are removed.
		Set<Long> bizpartnerIdSet = new HashSet<Long>(16);
		for (Map.Entry<Long, Long> entry : checkDatas.entrySet()) {
			supplierIdSet.add(entry.getKey());
			bizpartnerIdSet.add(entry.getValue());
		}
		// A table is queried only while some supplier is still unmatched. An empty input map skips
		// all queries and returns an empty set.
		if (supplierIdSet != null && !supplierIdSet.isEmpty() && bizpartnerIdSet != null && !bizpartnerIdSet.isEmpty()) {
			checkSrmDatas(SrmBillTableName, ScmSupplierName, ScmBizpartnerName, checkDatas, supplierIdSet, bizpartnerIdSet);
		}
		if (supplierIdSet != null && !supplierIdSet.isEmpty() && bizpartnerIdSet != null && !bizpartnerIdSet.isEmpty()) {
			checkSrmDatas(PurBillTableName, ScmSupplierName, ScmBizpartnerName, checkDatas, supplierIdSet, bizpartnerIdSet);
		}
		if (supplierIdSet != null && !supplierIdSet.isEmpty() && bizpartnerIdSet != null && !bizpartnerIdSet.isEmpty()) {
			checkSrmDatas(MalBillTableName, ScmSupplierName, ScmBizpartnerName, checkDatas, supplierIdSet, bizpartnerIdSet);
		}
		if (supplierIdSet != null && !supplierIdSet.isEmpty() && bizpartnerIdSet != null && !bizpartnerIdSet.isEmpty()) {
			checkSrmDatas(SouBillTableName, ScmSupplierName, ScmBizpartnerName, checkDatas, supplierIdSet, bizpartnerIdSet);
		}
		log.info("supplierIdSet："+supplierIdSet);
		return supplierIdSet;
	}
	
	private void checkSrmDatas(String tableName, String supplierName, String bizpartnerName, Map<Long, Long> checkDatas,
			Set<Long> supplierIdSet, Set<Long> bizpartnerIdSet) {
		DBRoute purdbRoute = new DBRoute("pur");
		// The partner ids are put directly into the SQL text as numbers. The caller's non-empty
		// check keeps the list from being "()".
		String querysql = " select distinct " + supplierName + "," + bizpartnerName + " from  " + tableName + " where "
				+ bizpartnerName + " in  " + getBizpartnerFilter(bizpartnerIdSet);
		try (DataSet bizpartnerDataSet = DB.queryDataSet("bizpartnerfix", purdbRoute, querysql)) {
			while (bizpartnerDataSet.hasNext()) {
				Row next = bizpartnerDataSet.next();
				Object supObject = next.get(supplierName);
				Object bizpartnerObject = next.get(bizpartnerName);
				// Rows with a null supplier or partner cannot be matched, so they are skipped.
				if (supObject == null || bizpartnerObject == null) {
					continue;
				}
				Long curSupplier = Long.parseLong(supObject.toString());
				Long curBizpartner = Long.parseLong(bizpartnerObject.toString());
				// A row counts only when its partner is the one mapped to that supplier. With the
				// map {10→100}, a row (10, 200) leaves 10 in the set, while (10, 100) removes it.
				if (checkDatas.containsKey(curSupplier) && curBizpartner.equals(checkDatas.get(curSupplier))) {
					supplierIdSet.remove(curSupplier);
				}
			}
		}
	}
	
	/**
	 * Joins the ids with commas inside parentheses, for example {5, 7} gives "(5,7)". The order
	 * follows the set's iteration order, which does not change the filter.
	 */
	private String getBizpartnerFilter(Set<Long> bizpartnerIdSet) {
		StringBuilder bizpartnerFilter = new StringBuilder("(");
		boolean first = true;
		for (Long bizpartnerId : bizpartnerIdSet) {
			if (!first) {
				bizpartnerFilter.append(",");
			}
			bizpartnerFilter.append(bizpartnerId);
			first = false;
		}
		bizpartnerFilter.append(")");
		return bizpartnerFilter.toString();
	}
}
