/*
 * Shared query helpers that look up a user type id by name, turn a nested filter map into QFilter
 * objects, and list the business app ids of a fixed cloud.
 */
package kd.bd.pbd;

import java.util.ArrayList;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;

/**
 * 公共请求方法
 *
 */
public class CommonUtil
{
    
    /**
     * 通过名字获取用户类型
     * @param userTypeName 用户类型名称
     * @return 用户类型id
     */
    public static final Long getUserTypeByName(String userTypeName)
    {
        QFilter qFilter[] = new QFilter[] {new QFilter("name", "=", userTypeName)};
        DynamicObjectCollection userTypeList = QueryServiceHelper.query("bos_usertype", "id,name", qFilter);
        // An id is returned only when exactly one user type has the name; no match or several
        // matches both give null.
        if (userTypeList.size() == 1)
        {
            return Long.valueOf(userTypeList.get(0).getLong("id"));
        }
        return null;
    }
    
  /**
   * 通过multimap解析过滤条件，转化为qfilter数组
   * @param filterMap Map<String,Map<String,Object>>
   * @return ArrayList<QFilter>
   */
    public static final ArrayList<QFilter> getQueryListFilter(Map<String,Map<String,Object>>  filterMap) {
        // Each outer key is a field name, and each inner entry is an operator and its value,
        // giving one QFilter per inner entry. For example, {bizpartner: {in: ids}} from
        // BizPartnerUtil.assembleBizPartner yields the single filter bizpartner in ids.
        ArrayList<QFilter> qFilterList = new ArrayList<QFilter>(filterMap.size());
        for (Map.Entry<String, Map<String, Object>> entry : filterMap.entrySet())
        {
            Map<String, Object> cpVal = entry.getValue();
            for (Map.Entry<String, Object> objectEntry : cpVal.entrySet())
            {
                qFilterList.add(new QFilter(entry.getKey(), objectEntry.getKey(), objectEntry.getValue()));
            }
        }
        
        return qFilterList;
    }
    
    public static ArrayList<String> getBizAppId() {
        ArrayList<String> arrayList = new ArrayList<String>();        
        String bosSrmCloudID  = "d746ccf2000145ac"; //云的cloudId
        // Collects the id string of every business app the platform returns for this cloud id.
        DynamicObjectCollection bizAppsByCloudIDs = BizAppServiceHelp.getAllBizAppsByCloudID(bosSrmCloudID);      
        for (DynamicObject dynamicObject : bizAppsByCloudIDs) {
            arrayList.add(dynamicObject.getString("id"));
        }
        return arrayList;
    }

}
