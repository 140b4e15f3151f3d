/*
 * Maps a business partner user record id to the platform user id it points to, by reading the user
 * field of that bos_bizpartneruser row.
 */
package kd.bd.pbd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 服务层共通方法
 *
 */
public final class BillAssistUtil
{
    /**
     * 根据商务伙伴用户ID反向取用户ID
     * @param objPkId 商务伙伴用户ID
     * @return 用户ID，未找到时为null
     */
    public static final  Object convertUserId(Object objPkId) {
        DynamicObject dy = QueryServiceHelper.queryOne("bos_bizpartneruser","id,user",  
                new QFilter[] {new QFilter("id","=",objPkId)});
        // The user id comes back as a string, and null when no row has the given id.
        return null != dy? dy.getString("user"):null;
    }
}
