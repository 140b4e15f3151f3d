/*
 * Works out which business partners the current request's user belongs to or administers, and
 * turns that into query filters and lookups on bos_bizpartneruser, bd_supplier2 and pur_supuser.
 * In many methods the public parameter enable_switch_bizpartner, read by isEnableChangeSupplier,
 * picks the scope. When it is on, only the partner id held in the RequestContext is used;
 * otherwise every partner linked to the current user id is used. getBizPartners feeds
 * getBizPartnerId and getBizPartnerNumber, and getBizPartnerId feeds assembleBizPartner and
 * assembleQFilterBizPartner, which drive the supplier lookups. Nothing is kept between calls: each
 * call reads the context and queries again.
 */
package kd.bd.pbd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/**
 * 商务伙伴工具类
 *
 */
public final class BizPartnerUtil
{
    /**
     * 组装商务伙伴的过滤条件
     * @return Map
     */
    public static final Map<String,Map<String,Object>> assembleBizPartner()
    {
        // Builds a field, operator, value map in the shape CommonUtil.getQueryListFilter reads,
        // for example {bizpartner: {in: ids}}. The id set comes from getBizPartnerId and is stored
        // as is, even when it is null because no partner was found.
        Map<String,Map<String,Object>>filterMap =new HashMap<String,Map<String,Object>>(1);
        Map<String,Object>subMap = new HashMap<String,Object>(1);
        HashSet<Long> bizPartnerIds = BizPartnerUtil.getBizPartnerId();
        subMap.put("in",bizPartnerIds);
        filterMap.put(BillAssistConstant.BIZ_PARTNER, subMap);
        return filterMap;
    }
    
    /**
     * 是否启用供应商自动切换 true启用，false取消
     * 
     * @return Boolean
     */
    private static boolean isEnableChangeSupplier()
    {
        // The cached parameter is parsed from its string form, so "true" in any letter case gives
        // true. A missing value or any other text gives false.
        Object enable_switch_bizpartner = SystemParamServiceHelper.loadPublicParameterFromCache("enable_switch_bizpartner");
        boolean flag = false;
        if (null != enable_switch_bizpartner)
        {
            flag = Boolean.parseBoolean(enable_switch_bizpartner.toString());
        }
        return flag;
    }
    
    private static long getCurBizPartner()
    {
        // Returns the partner id carried by the current request context, or 0 when the context
        // holds none. With the switch on, callers then filter on partner id 0.
        RequestContext rc = RequestContext.get();
        long curBizPartner = 0L;
        if (null != rc.getBizPartnerId())
        {
            curBizPartner = rc.getBizPartnerId().longValue();
        }
        return curBizPartner;
    }
    
    /**
     * 组装商务伙伴的过滤条件(硬编码)
     * @return QFilter
     */
    public static final QFilter assembleQFilterBizPartner()
    {
        // A null or empty id set is replaced by an equality test on -1 rather than an empty
        // in-list, so a filter on bizpartner is returned in both cases.
        HashSet<Long> bizPartnerIds = BizPartnerUtil.getBizPartnerId();
        return null != bizPartnerIds && bizPartnerIds.size()>0?new QFilter(BillAssistConstant.BIZ_PARTNER, "in", bizPartnerIds):
                new QFilter(BillAssistConstant.BIZ_PARTNER, QCP.equals,  (-1));
    }
    
    /**
     * 当前用户是否是当前商务伙伴的管理员角色
     * @return true是，false否
     */
    public static final boolean bizPartnerIsAdmin()
    {
        // Collects rows of bos_bizpartneruser where the current user is flagged admin ("1") for
        // any partner from getBizPartnerIds; a single matching row is enough for true. The
        // try-with-resources block closes the DataSet once it has been read.
        List<Long> userPks = new ArrayList<Long>();
        try (DataSet bizPartnerUserAdmin = QueryServiceHelper.queryDataSet("BizPartnerUtil",
                "bos_bizpartneruser", "bizpartner,user",
                new QFilter[] {new QFilter(BaseDataAssistConstant.IS_ADMIN, QCP.equals, "1")
                        .and(new QFilter(BillAssistConstant.BIZ_PARTNER, "in", getBizPartnerIds()))
                        .and(new QFilter(BaseDataAssistConstant.USER, QCP.equals, Long.valueOf(RequestContext.get().getUserId())))},
                BaseDataAssistConstant.USER);)
        {
            // Only the number of rows matters to the result; the collected user ids are not used
            // otherwise.
            bizPartnerUserAdmin.forEach(row->userPks.add(row.getLong(BaseDataAssistConstant.USER)));
        }
        return userPks.size() > 0;
    }
    
    /**
     * 当前用户是否是指定商务伙伴用户所属商务伙伴的管理员角色
     * @param currBizPartner 商务伙伴用户 pkid
     * @return true是，false否
     */
    public static final boolean bizPartnerIsAdmin(Object currBizPartner)
    {
        // Loads the given partner user record to find its partner through bizpartner_id, then
        // checks whether the current user is an admin of that same partner. Example: if record 100
        // belongs to partner 5, the result is true only when a row exists with bizpartner 5,
        // isadmin "1" and user equal to the current user id.
        DynamicObject dy = BusinessDataServiceHelper.loadSingle(currBizPartner,"bos_bizpartneruser");
        List<Long> userPks = new ArrayList<Long>();
        try (DataSet bizPartnerUserAdmin = QueryServiceHelper.queryDataSet("BizPartnerUtil",
                "bos_bizpartneruser", "bizpartner,user",
                new QFilter[] {new QFilter(BaseDataAssistConstant.IS_ADMIN, QCP.equals, "1")
                        .and(new QFilter(BillAssistConstant.BIZ_PARTNER, "in", dy.getLong("bizpartner_id")))
                        .and(new QFilter(BaseDataAssistConstant.USER, QCP.equals, Long.valueOf(RequestContext.get().getUserId())))},
                BaseDataAssistConstant.USER);)
        {
            bizPartnerUserAdmin.forEach(row->userPks.add(row.getLong(BaseDataAssistConstant.USER)));
        }
        
        return userPks.size() > 0;
    }
    
    /**
     * 通过当前商务伙伴从商务伙伴用户拿取管理员用户组织
     * @return List<Long>
     */
    public static final List<Long> getAdminUserOfOrgIds()
    {
        // Collects the org of every partner user row where the current user is admin. With the
        // switch on, only rows of the context's current partner count. The list keeps duplicates
        // when several rows share an org.
        List<Long> orgPks = new ArrayList<Long>();
        // 启用供应商自动切换时，返回当前商务伙伴作为过滤条件
        if (isEnableChangeSupplier())
        {
            try (DataSet bizPartnerUser = QueryServiceHelper.queryDataSet("getAdminUserOfOrgIds",
                    "bos_bizpartneruser", "org",
                    new QFilter[] {new QFilter(BillAssistConstant.BIZ_PARTNER, QCP.equals, getCurBizPartner())
                            .and(new QFilter(BaseDataAssistConstant.IS_ADMIN, QCP.equals, "1"))
                            .and(new QFilter(BaseDataAssistConstant.USER, QCP.equals, Long.valueOf(RequestContext.get().getUserId())))},
                    "org");)
            {
                bizPartnerUser.forEach(row->orgPks.add(row.getLong("org")));
            }
        }
        else
        {
            try (DataSet bizPartnerUser = QueryServiceHelper.queryDataSet("getAdminUserOfOrgIds",
                    "bos_bizpartneruser", "org",
                    new QFilter[] {new QFilter(BaseDataAssistConstant.IS_ADMIN, QCP.equals, "1")
                            .and(new QFilter(BaseDataAssistConstant.USER, QCP.equals, Long.valueOf(RequestContext.get().getUserId())))},
                    "org");)
            {
                bizPartnerUser.forEach(row->orgPks.add(row.getLong("org")));
            }
        }
        
        return orgPks;
    }
    
    /**
     *  根据当前商务伙伴去拿取对应是管理员的商务伙伴给用户
     * 
     * @return List<Long>
     */
    public static final List<Long> getAdminOfUser()
    {
        // First step: find the partners where the current user is admin, limited to the context
        // partner when the switch is on.
        List<Long> bizPartnerList = new ArrayList<Long>();
        
        // 启用供应商自动切换时，返回当前商务伙伴作为过滤条件
        if (isEnableChangeSupplier())
        {
            try (DataSet bizPartnerUser = QueryServiceHelper.queryDataSet("getAdminOfUser",
                    "bos_bizpartneruser", "bizpartner",
                    new QFilter[] {
                            new QFilter(BillAssistConstant.BIZ_PARTNER, QCP.equals, getCurBizPartner())
                                    .and(new QFilter(BaseDataAssistConstant.IS_ADMIN, QCP.equals, "1"))
                                    .and(new QFilter(BaseDataAssistConstant.USER, QCP.equals,
                                            Long.valueOf(RequestContext.get().getUserId())))},
                    "bizpartner");)
            {
                bizPartnerUser.forEach(row->bizPartnerList.add(row.getLong(BillAssistConstant.BIZ_PARTNER)));
            }
        }
        else
        {
            try (DataSet bizPartnerUser = QueryServiceHelper.queryDataSet("getAdminOfUser",
                    "bos_bizpartneruser", "bizpartner",
                    new QFilter[] {new QFilter(BaseDataAssistConstant.IS_ADMIN, QCP.equals, "1")
                            .and(new QFilter(BaseDataAssistConstant.USER, QCP.equals, Long.valueOf(RequestContext.get().getUserId())))},
                    "bizpartner");)
            {
                bizPartnerUser.forEach(row->bizPartnerList.add(row.getLong(BillAssistConstant.BIZ_PARTNER)));
            }
        }
        
        // Second step: list every user of those partners. This query has no admin filter, so
        // non-admin users of the same partners are returned too, and a user appears once per
        // matching row.
        List<Long> userPks = new ArrayList<Long>();
        try (DataSet adminUsers = QueryServiceHelper.queryDataSet("getAdminOfUser",
                "bos_bizpartneruser", "user",
                new QFilter[] {new QFilter(BillAssistConstant.BIZ_PARTNER, "in", bizPartnerList)},
                BaseDataAssistConstant.USER);)
        {
            adminUsers.forEach(row->userPks.add(row.getLong(BaseDataAssistConstant.USER)));
        }
        
        return userPks;
    }

    /**
     * With the switch on, the set holds only the context partner id, which is 0 when the context
     * has none. Otherwise it holds every partner linked to the current user in bos_bizpartneruser,
     * with repeats collapsed by the set.
     */
    public static final Set<Long> getBizPartnerIds()
    {
        Set<Long> bizPartnerIds = new HashSet<Long>();
        // 是否启用供应商自动切换
        if (isEnableChangeSupplier())
        {
            bizPartnerIds.add(Long.valueOf(getCurBizPartner()));
        }
        else
        {
            try (DataSet obj = QueryServiceHelper.queryDataSet("BizPartnerUtil",
                    "bos_bizpartneruser", "bizpartner",
                    new QFilter[] { new QFilter(BaseDataAssistConstant.USER, QCP.equals,
                            Long.valueOf(RequestContext.get().getUserId())) },
                    BillAssistConstant.BIZ_PARTNER);)
            {
                obj.forEach(row->bizPartnerIds.add(row.getLong(BillAssistConstant.BIZ_PARTNER)));
            }
        }
        
        return bizPartnerIds;
    }
    
    /**
     * Returns admin partner user rows with the caller's select fields. With the switch on, the
     * filter is the context partner, so any admin of that partner matches, not just the current
     * user. With it off, the filter is the current user, giving that user's admin rows across all
     * partners.
     */
    public static final DynamicObjectCollection getSupplierAdminUser(String selectProperties)
    {
        QFilter  qf = null;
        // 启用供应商自动切换时，返回当前商务伙伴作为过滤条件
        if (isEnableChangeSupplier())
        {
             qf = new QFilter(BillAssistConstant.BIZ_PARTNER, QCP.equals, getCurBizPartner());
        }
        else
        {
            qf = new QFilter(BaseDataAssistConstant.USER, QCP.equals, Long.valueOf(RequestContext.get().getUserId()));
        }
        
        QFilter isAdmin = new QFilter(BaseDataAssistConstant.IS_ADMIN, QCP.equals, "1");
        
        QFilter[] qFilters =       new QFilter[]
                { qf, isAdmin};
        
        DynamicObjectCollection bizPartnerUsers = QueryServiceHelper.query("bos_bizpartneruser", selectProperties,
                    qFilters);
        return bizPartnerUsers;
    }
    
    /**
     * 获取对应商务伙伴
     * 
     * @return DynamicObjectCollection
     */
    public static final DynamicObjectCollection getBizPartners()
    {
        // The scope follows the switch: either the single context partner, or every partner row of
        // the current user.
        QFilter[] qFilters = null;
        // 启用供应商自动切换时，返回当前商务伙伴作为过滤条件
        if (isEnableChangeSupplier())
        {
            QFilter id = new QFilter(BillAssistConstant.BIZ_PARTNER, QCP.equals, getCurBizPartner());
            qFilters = new QFilter[] { id };
        }
        else
        {
            QFilter user = new QFilter(BaseDataAssistConstant.USER, QCP.equals, Long.valueOf(RequestContext.get().getUserId()));
            qFilters = new QFilter[] { user };
        }
        // The aliases bizpartner and bizpartnernumber are the names getBizPartnerId and
        // getBizPartnerNumber read back, so they must stay in step with those methods.
        String selectProperties = "bizpartner.id bizpartner,bizpartner.number bizpartnernumber";
        DynamicObjectCollection bizPartnerUsers = QueryServiceHelper.query("bos_bizpartneruser", selectProperties,
                qFilters);
        return null != bizPartnerUsers? bizPartnerUsers:null;
    }

    /**
     * 拿取商务伙伴编码
     * @return HashSet<String>
     */
    public static final HashSet<String> getBizPartnerNumber()
    {
        // Returns null, not an empty set, when no partner rows are found. Null numbers are
        // skipped, and repeated numbers collapse in the set.
        DynamicObjectCollection bizPartnerUsers = getBizPartners();
        if (null != bizPartnerUsers && bizPartnerUsers.size() > 0)
        {
            HashSet<String>bizPartners = new HashSet<String>(bizPartnerUsers.size());
            for (DynamicObject bizPartnerUser:bizPartnerUsers)
            {
                String number = bizPartnerUser.getString("bizpartnernumber");
                if (null != number)
                {
                    bizPartners.add(number);
                }
            }
            return bizPartners;
        }
        return null;
    }
    
    /**
     * 拿取商务伙伴主键
     * @return HashSet<Long>
     */
    public static final HashSet<Long> getBizPartnerId()
    {
        // Returns null when there are no partner rows, which assembleQFilterBizPartner turns into
        // its -1 filter. Null ids are skipped.
        DynamicObjectCollection bizPartnerUsers = getBizPartners();
        if (null != bizPartnerUsers && bizPartnerUsers.size() > 0)
        {
            HashSet<Long>bizPartners = new HashSet<Long>(bizPartnerUsers.size());
            for (DynamicObject bizPartnerUser:bizPartnerUsers)
            {
                Long pkID = bizPartnerUser.getLong("bizpartner");
                if (null != pkID)
                {
                    bizPartners.add(pkID);
                }
            }
            return bizPartners;
        }
        return null;
    }
    
    /**
     * 根据供应商反向拿取对应商务伙伴
     * @param supplier
     * @return Long
     */
    public static final Long getBizPartnerBySupplier(long supplier)
    {
        // Reads the partner of the bd_supplier2 row with the given id under the alias bizpartner;
        // the result is null when no supplier matches.
        QFilter[] qf = new QFilter[] { new QFilter("id", QCP.equals, supplier) };
        String selectFields = "bizpartner.id bizpartner";
        DynamicObject bizPartnerUser = QueryServiceHelper.queryOne(BaseDataMetaDataConstant.BD_SUPPLIER2,
                selectFields, qf);
        return null != bizPartnerUser? Long.valueOf(bizPartnerUser.getLong(BillAssistConstant.BIZ_PARTNER)):null;
    }
    
    /**
     * 根据商务伙伴获取多个供应商
     * @return 供应商主键列表
     */
    public static final ArrayList<Long>  getSupplierByBizPartner()
    {
        // Returns the ids of suppliers whose partner falls in the scope from
        // assembleQFilterBizPartner. The result is null when no supplier matches, and rows with a
        // null id are skipped.
        final QFilter[]    qFilters =       new QFilter[]{assembleQFilterBizPartner()};
        
        String selectFields             = "id,bizpartner.id bizpartner";  
        DynamicObjectCollection suppliers = QueryServiceHelper.query(BaseDataMetaDataConstant.BD_SUPPLIER2,
                selectFields,
                qFilters);
        if ( suppliers != null && suppliers.size()>0)
        {
            ArrayList<Long>supplierIds = new ArrayList<Long>(suppliers.size());
            for (DynamicObject sup:suppliers)
            {
               Long pkId= sup.getLong("id");
               if (null != pkId)
               {
               supplierIds.add(pkId);
               }
            }
            return supplierIds;
        }
        return null; 
    }
    /**
     * 根据商务伙伴获取多个供应商
     * @return DynamicObjectCollection
     */
    public static final DynamicObjectCollection  getSupplierCollByBizPartner()
    {
        final QFilter[]    qFilters =       new QFilter[]{assembleQFilterBizPartner()};
        // The select list is id, bizpartner, paycond, settlementtypeid and settlementcyid, built
        // from the constants. Suppliers are filtered by the same partner scope as
        // getSupplierByBizPartner, and the collection is returned as the query gives it.
        StringBuilder selectFields = new StringBuilder(BillAssistConstant.PK_KEY);  
        selectFields.append(",").append(BillAssistConstant.BIZ_PARTNER).append(",").append(BillAssistConstant.PAY_COND)
        .append(",").append(BaseDataAssistConstant.SETTLEMENT_TYPE).append(",").append(BaseDataAssistConstant.SETTLEMENT_CURR);
        DynamicObjectCollection suppliers = QueryServiceHelper.query(BaseDataMetaDataConstant.BD_SUPPLIER2,
                selectFields.toString(),
                qFilters);
        return suppliers; 
    }
    
    /**
     * 根据供应商过滤用户对应的供应商是否是管理员
     * @param selectPros 查询字段
     * @return DynamicObjectCollection
     */
    public static DynamicObjectCollection getUserOfAdminSupUser(String selectPros)
    {
        // Selects pur_supuser rows where the current user is admin, narrowed to the context
        // partner when the switch is on, and returns the caller's select fields.
        QFilter[] qFilters = null;
        // 启用供应商自动切换时，返回当前商务伙伴作为过滤条件
        if (isEnableChangeSupplier())
        {
            qFilters =       new QFilter[]{ new QFilter(BillAssistConstant.BIZ_PARTNER, QCP.equals, getCurBizPartner())
                .and(new QFilter(BaseDataAssistConstant.IS_ADMIN, QCP.equals, "1"))
                .and(new QFilter(BaseDataAssistConstant.USER, QCP.equals, Long.valueOf(RequestContext.get().getUserId())))};
        }
        else
        {
            qFilters =       new QFilter[] { new QFilter(BaseDataAssistConstant.IS_ADMIN, QCP.equals, "1")
                .and(new QFilter(BaseDataAssistConstant.USER, QCP.equals, Long.valueOf(RequestContext.get().getUserId())))
                };
        }
        

        DynamicObjectCollection purUser = QueryServiceHelper.query("pur_supuser",
                selectPros,
                qFilters, BaseDataAssistConstant.USER);
        return purUser;
        
    }
    
}
