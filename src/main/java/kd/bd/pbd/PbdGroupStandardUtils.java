/*
 * Static helpers for group standards: finding which organisations a group is created under,
 * widening a set of orgs through the entity's control view, collecting a group's descendants, and
 * mapping materials to their group under a fixed standard. The methods share no state. Each one
 * queries through ORM DataSets, closed by try-with-resources, or through the
 * BusinessDataServiceHelper and QueryServiceHelper services, and returns plain Java collections.
 * getCreateOrgs falls back to getMasterDataOrg and then getDefaultUseOrg when no org is supplied.
 * getMaterialToGroupInStd depends on getMaterialGroupType and getDataByType.
 */
package kd.bd.pbd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.GroupProp;
import kd.bos.entity.property.ParentBasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.basedata.IBaseDataCtrlPlugin;
import kd.bos.servicehelper.org.OrgServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class PbdGroupStandardUtils {

    /**
     * 查询分组控制组织下的控制组织
     */
    public static Set<Long> getGroupOrgId(String entity, Set<Long> useOrgs) {
        // If the entity has no control view, no numbers are gathered, the second query is skipped
        // and an empty set is returned.
        DynamicObject ctrlview = BaseDataServiceHelper.getCtrlview(entity);
        Set<String> numberSets = new HashSet<>();
        ORM ormOv = ORM.create();
        if (ctrlview != null) {
            try (DataSet ds = ormOv.queryDataSet(PbdGroupStandardUtils.class.getName(), "bos_org_structure", "longnumber,org", new QFilter[]{new QFilter("org", "in", useOrgs), new QFilter("view.id", "=", ctrlview.getLong("id"))})) {
                for (Row d : ds) {
                    String longnumber = d.getString("longnumber");
                    // longnumber holds a chain of org numbers joined by "!". For example, "A!B!C"
                    // adds A, B and C, which is the org itself plus every number on its path in
                    // the view.
                    String[] numbers = longnumber.split("!");
                    numberSets.addAll(Arrays.asList(numbers.clone()));
                }
            }
        }

        Set<Long> orgIds = new HashSet<>();
        // Skips the lookup when nothing matched, so no "in" filter is built over an empty set.
        if (numberSets.size() > 0) {
            try (DataSet ds = ormOv.queryDataSet(PbdGroupStandardUtils.class.getName(), "bos_org", "id", new QFilter[]{new QFilter("number", "in", numberSets)})) {
                for (Row d : ds) {
                    orgIds.add(d.getLong("id"));
                }
            }
        }
        return orgIds;
    }

    /**
     * In lookup mode, a non-empty "useOrgs" list from the custom params wins. Otherwise "useOrg"
     * is used, then param.getUseOrgId() when it is non-zero. Outside lookup mode, the useOrgId
     * argument is used, else the default org from getMasterDataOrg. The result is the useOrgs set,
     * a single-element set, or an empty set when no org could be found.
     */
    public static Set<Long> getCreateOrgs(ListShowParameter param, String entityName, String useOrgId) {
        String createOrg = null;
        Set<Long> createOrgs = null;
        if (param.isLookUp()) {// 引用界面
            Map<String, Object> customParams = param.getCustomParams();
            // The list is raw, so its elements go into the set with whatever runtime type the
            // caller stored.
            List col = (List) customParams.get("useOrgs");
            if (col != null && !col.isEmpty()) {
                createOrgs = new HashSet<>(col);
            }
            createOrg = (String) customParams.get("useOrg");
            if (StringUtils.isBlank(createOrg)) {
                long createOrgId = param.getUseOrgId();
                // Zero means the parameter carries no use org, so createOrg stays blank.
                if (0 != createOrgId) {
                    createOrg = createOrgId + "";
                }
            }
        } else {// 页签或列表界面
            // 如果前台传递了组织，以前台组织为准创建分组
            if (StringUtils.isNotBlank(useOrgId)) {
                createOrg = useOrgId;
            }

            // 如果没有传递，取默认使用组织
            if (StringUtils.isBlank(createOrg)) {
                String appNumber = param.getAppId();
                createOrg = getDefaultUseOrg(getMasterDataOrg(entityName, appNumber));
            }
        }

        // The single createOrg is only used when the list was absent or empty.
        if (createOrgs == null || createOrgs.isEmpty()) {
            createOrgs = new HashSet<>();
            if (StringUtils.isBlank(createOrg)) {
                return createOrgs;
            }
            // Long.valueOf throws NumberFormatException if createOrg is not a decimal number.
            createOrgs.add(Long.valueOf(createOrg));
        }
        return createOrgs;
    }

    /**
     * 获取有应用权的控制组织里，启用公共基础资料的组织
     */
    public static DynamicObjectCollection getMasterDataOrg(String entityType, String appNumber) {
        // Starts from the orgs the current user is permitted for this app and entity. A null
        // result gives an empty collection.
        long userId = RequestContext.get().getCurrUserId();
        HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(userId, appNumber, entityType, "47150e89000000ac");
        if (result == null) {
            return new DynamicObjectCollection();
        }

        // 基础资料启用组织
        String useOrgFunc = BaseDataServiceHelper.getUseOrgFunc(entityType);
        QFilter[] filters = null;
        // Applied to the structure query below only when the user lacks all-org permission.
        QFilter idsFilter = new QFilter("org", "in", result.getHasPermOrgs());
        List<QFilter> filterList = new ArrayList<>();
        // 启用公共基础资料(含启用域前缀)
        if (!StringUtils.isEmpty(useOrgFunc)) {
            // orgFuncPro names the bos_org boolean field for the entity's business function, and
            // the filter requires it to be true.
            String orgFuncPro = OrgServiceHelper.getOrgBizPro(useOrgFunc);
            if (StringUtils.isNotEmpty(orgFuncPro)) {
                QFilter orgFuncFilter = new QFilter(orgFuncPro, "=", Boolean.TRUE);
                filterList.add(orgFuncFilter);
            }
        }

        // 控制视图
        DynamicObject ctrlview = BaseDataServiceHelper.getCtrlview(entityType);
        List<Long> viewOrgIds = new ArrayList<>();
        String view = "";// 控制视图

        if (null == ctrlview) {
            view = "16";// 没有控制视图时，默认为16
        } else {
            view = ctrlview.getString("id");
        }
        QFilter f2 = new QFilter("view.id", "=", Long.valueOf(view));
        QFilter f3 = new QFilter("isctrlunit", "=", Boolean.TRUE);
        QFilter[] qfilters = null;
        // With all-org permission, only control-unit orgs in the view are loaded. Otherwise those
        // are also restricted to the permitted orgs.
        if (result.hasAllOrgPerm()) {
            qfilters = new QFilter[]{f2, f3};
        } else {
            qfilters = new QFilter[]{f2, f3, idsFilter};
        }
        DynamicObject[] viewOrgs = BusinessDataServiceHelper.load("bos_org_structure",
                "org", qfilters);

        if (null == viewOrgs) {
            return new DynamicObjectCollection();
        }

        // Structure rows whose org reference is null are skipped.
        for (DynamicObject viewOrg : viewOrgs) {
            if (viewOrg.getDynamicObject("org") != null) {
                viewOrgIds.add((Long) viewOrg.getDynamicObject("org").getPkValue());
            }
        }

        // Reassigns idsFilter, so the final bos_org query limits ids to the control units found
        // above. The permission restriction reaches it only through that earlier load.
        idsFilter = new QFilter("id", "in", viewOrgIds);
        filterList.add(idsFilter);

        // Adds the extra org filter from the entity's base-data control plugin, when there is one.
        IBaseDataCtrlPlugin baseDataCtrlPlugin = BaseDataServiceHelper.getBaseDataCtrlPlugin(entityType);
        if (baseDataCtrlPlugin != null) {
            QFilter extendOrgQFilter = baseDataCtrlPlugin.getExtendOrgQFilter();
            if (extendOrgQFilter != null) {
                filterList.add(extendOrgQFilter);
            }
        }

        filters = filterList.toArray(new QFilter[0]);
        // Each row carries only id and name, which is what getDefaultUseOrg reads.
        DynamicObjectCollection col = QueryServiceHelper.query("bos_org",
                "id,name", filters);

        return col;
    }

    /**
     * Returns the login org if it appears in col, otherwise the first row's id, or null when col
     * is null or empty. For example, with row ids [101, 205], login org 205 gives "205" and login
     * org 300 gives "101".
     */
    private static String getDefaultUseOrg(DynamicObjectCollection col) {
        String defaultUseOrg = null;
        long longinOrg = RequestContext.get().getOrgId();
        boolean flag = false;
        if (col != null && col.size() > 0) {
            for (DynamicObject row : col) {
                if (longinOrg == row.getLong("id")) {
                    defaultUseOrg = String.valueOf(longinOrg);
                    flag = true;
                    break;
                }
            }
            return flag ? defaultUseOrg : String
                    .valueOf(col.get(0).get("id"));
        }

        return defaultUseOrg;
    }

    /**
     * A DynamicObject yields its primary key cast to Long, and a Long is returned as is. Anything
     * else, null included, yields 0.
     */
    public static Long getDataByType(Object object) {
        Long dataId = 0L;
        if (object instanceof DynamicObject) {
            DynamicObject baseData = (DynamicObject) object;
            dataId = (Long) baseData.getPkValue();
        } else if (object instanceof Long) {
            dataId = (Long) object;
        }
        return dataId;
    }

    /**
     * 根据物料能力中心获取物料能力中心下固定分组的分组标准id
     */
    public static long getMaterialGroupType(String entity) {
        // Any non-blank entity gets the same constant, while a blank or null entity raises
        // KDBizException.
        if (StringUtils.isNotBlank(entity)) {
            return 730148448254487552l;
        } else {
            throw new KDBizException("entity is required!");
        }
    }

    /**
     * 查询控制组织下的控制组织
     *
     * @return Map:createOrg-createorgs
     */
    public static Map<? extends Long, ? extends Set<Long>> getGroupOrgMap(String entity, Set<Long> createOrgs) {
        // Works like getGroupOrgId but keeps which input org each result came from. For example,
        // org 7 with longnumber "A!B" and org 9 with "A!C" give A→{7,9}, B→{7} and C→{9}. If A, B
        // and C have ids 1, 2 and 3, the result is 7→{1,2} and 9→{1,3}.
        DynamicObject ctrlview = BaseDataServiceHelper.getCtrlview(entity);
        Set<String> numberSets = new HashSet<>();
        Map<String, Set<Long>> numberToCreateOrg = new HashMap<>();
        Map<Long, Set<Long>> resultMap = new HashMap<>();
        ORM ormOv = ORM.create();
        if (ctrlview != null) {
            try (DataSet ds = ormOv.queryDataSet(PbdGroupStandardUtils.class.getName(), "bos_org_structure", "longnumber,org", new QFilter[]{new QFilter("org", "in", createOrgs), new QFilter("view.id", "=", ctrlview.getLong("id"))})) {
                for (Row d : ds) {
                    String longnumber = d.getString("longnumber");
                    String[] numbers = longnumber.split("!");
                    numberSets.addAll(Arrays.asList(numbers.clone()));
                    for (String number : numbers) {
                        // Every number on the path, including the org's own, is credited to the
                        // org that owns this structure row.
                        numberToCreateOrg.computeIfAbsent(number, key -> new HashSet<>()).add(d.getLong("org"));
                    }
                }
            }
        }
        if (numberSets.size() > 0) {
            try (DataSet orgDs = ormOv.queryDataSet(PbdGroupStandardUtils.class.getName(), "bos_org", "id,number", new QFilter[]{new QFilter("number", "in", numberSets)})) {
                for (Row d : orgDs) {
                    // The empty-set default means a returned number with no entry in the map adds
                    // nothing.
                    for (Long createOrgId : numberToCreateOrg.getOrDefault(d.getString("number"), Collections.emptySet())) {
                        // Creates the set for an input org the first time one of its numbers is
                        // seen.
                        Set<Long> orgIdList = resultMap.get(createOrgId);
                        if (orgIdList == null) {
                            orgIdList = new HashSet<>();
                            resultMap.put(createOrgId, orgIdList);
                        }
                        orgIdList.add(d.getLong("id"));
                    }
                }
            }
        }
        return resultMap;
    }


    /**
     * 根据根节点,查询所有分组
     *
     * @param standardId 标准id
     * @param id         根节点id
     * @param useOrgs    使用组织
     * @return 所有后代id
     */
    public static List<Long> queryGroupsByGroupId(String entity, Object standardId, Object id, Set<Long> useOrgs) {
        // A null id returns null, not an empty list.
        if (id == null) {
            return null;
        }

        List<Long> list = new ArrayList<>();
        // The id is parsed from its string form, so a Long or a digit string both work. Any other
        // form throws NumberFormatException.
        Long dataId = Long.valueOf(id.toString());
        DynamicObject group = BusinessDataServiceHelper.loadSingleFromCache(entity, "longnumber,parent", new QFilter[]{new QFilter("id", "=", dataId)});
        // The root id is always first, and it is the only element when the group cannot be loaded.
        list.add(dataId);
        if (group == null) {
            return list;
        }

        // Defaults to "." unless the parent property is a ParentBasedataProp that defines its own
        // delimiter.
        String longNumberDlm = ".";
        MainEntityType dataEntityType = (MainEntityType) group.getDataEntityType();
        DynamicProperty property = dataEntityType.getProperty("parent");
        GroupProp groupProp = (GroupProp) property;
        if (groupProp instanceof ParentBasedataProp) {
            longNumberDlm = ((ParentBasedataProp) groupProp).getLongNumberDLM();
        }
        String longnumber = group.getString("longnumber");
        // For example, longnumber "01.02" with "." becomes like "01.02.%". This matches
        // descendants at any depth but not the root itself or a sibling such as "01.020".
        QFilter f1 = new QFilter("longnumber", "like", longnumber + longNumberDlm + '%');
        // The filters on standard and create org apply only to the descendants, because the root
        // was added unfiltered. standardId must be non-null here.
        QFilter f2 = new QFilter("standard", "=", Long.valueOf(standardId.toString()));
        f1.and(f2);
        // A null useOrgs means no org restriction, while an empty set still adds the "in" filter.
        if (useOrgs != null) {
            QFilter f3 = new QFilter("createorg", "in", useOrgs);
            f1.and(f3);
        }

        ORM ormOv = ORM.create();
        try (DataSet ds = ormOv.queryDataSet(PbdGroupStandardUtils.class.getName(), entity, "id", new QFilter[]{f1})) {
            for (Row d : ds) {
                list.add(d.getLong("id"));
            }
        }
        return list;
    }

    /**
     * 查询物料关联的固定节点
     *
     * @param entity       界面实体
     */
    public static Map<Long, Long> getMaterialToGroupInStd(Set<Long> materialSets, String entity) {
        // A null materialSets gives an empty map without querying.
        Map<Long, Long> materialGroupMap = new HashMap<>(materialSets == null ? 0 : materialSets.size());
        if (materialSets != null) {
            QFilter mQfilter = new QFilter("material", "in", materialSets);
            // The standard always comes from getMaterialGroupType, which throws when entity is
            // blank.
            mQfilter.and("standard", "=", getMaterialGroupType(entity));
            Map<Object, DynamicObject> materialGroupDetails = BusinessDataServiceHelper.loadFromCache("bd_materialgroupdetail", "standard,group,createorg,material", new QFilter[]{mQfilter});

            // If a material has several detail rows in the standard, each put overwrites the last,
            // so the row visited last decides its group.
            for (DynamicObject value : materialGroupDetails.values()) {
                Long material = PbdGroupStandardUtils.getDataByType(value.get("material"));
                Long group = PbdGroupStandardUtils.getDataByType(value.get("group"));
                materialGroupMap.put(material, group);
            }
        }
        return materialGroupMap;
    }
}
