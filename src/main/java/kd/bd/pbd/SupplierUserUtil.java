/*
 * Helpers that clean up after supplier users (pur_supuser) are removed, and that keep supplier
 * registration contacts in step with admin users. deleteUserOrEnableUser deletes the users
 * outright, or disables them when deletion fails over references. Other methods remove linked
 * business-person rows, pass each user's roles to the permission service and disable matching
 * collaboration users (srm_user). Two overloads set or clear linkman and phone on srm_supplierreg
 * rows. Most methods return a map whose "success" entry starts true, plus an optional "msg"; the
 * only state they share is the logger.
 */
package kd.bd.pbd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 供应商工具类
 */
public class SupplierUserUtil {

    private static final Log log = LogFactory.getLog(SupplierUserUtil.class);

    /**
     * 删除供应商业务员（pbd_supbizperson）中 "scpuser" 为指定供应商用户的记录。
     * @param primaryKeyValues 供应商用户Id集合
     * @return map
     */
    public static Map<String, Object> deleteSupPerson(Object[] primaryKeyValues) {
        // Nothing below sets "success" to false, so callers always get success true; a failing
        // delete surfaces only through whatever the delete helper itself does.
        Map<String, Object> resMap = new HashMap<>(4);
        resMap.put("success", true);

        //批量删除供应商业务员
        DeleteServiceHelper.delete("pbd_supbizperson", new QFilter[]{new QFilter("scpuser.id", "in", primaryKeyValues)});

        return resMap;
    }

    /**
     * 清除供应商用户在所属组织上的角色权限
     *
     * @param primaryKeyValues 供应商用户Id集合
     */
    public static Map<String, Object> clearUserPermission(Object[] primaryKeyValues) {
        Map<String, Object> resMap = new HashMap<>(4);
        resMap.put("success", true);

        //清除全部权限
        DynamicObjectCollection query = QueryServiceHelper.query("pur_supuser", "org,user",
                new QFilter[]{new QFilter("id", "in", primaryKeyValues)});
        // One role assignment is made per queried supplier user, each keyed by the org stored on
        // that user row.
        for (DynamicObject supuser : query) {
            long user = supuser.getLong("user");
            long org = supuser.getLong("org");
            //清除全部
            Map<Long, List<String>> assignInfo = new HashMap<>(1);
            List<String> roleList = new ArrayList<>();
            //查找原角色 再添加
            Set<String> rolesByUser = PermissionServiceHelper.getRolesByUser(user);
            // A null or empty role set still maps the org, but to an empty list.
            if (!CollectionUtils.isEmpty(rolesByUser)) {
                roleList.addAll(rolesByUser);
            }
            assignInfo.put(org, roleList);
            //清除权限
            boolean removeAdminRole = PermissionServiceHelper.userAssignRole(user, "bos_org", assignInfo, null, false);
            // A false result is only logged with the user id; "success" in the returned map stays
            // true for every user.
            if (!removeAdminRole) {
                log.info("清除供应商权限失败： " + user);
            }
        }
        return resMap;
    }

    /**
     * 删除供应商用户；因存在引用而删除失败时，对有效的供应商用户改为禁用。
     */
    public static Map<String, Object> deleteUserOrEnableUser(Object[] primaryKeyValues) {
        Map<String, Object> resMap = new HashMap<>(4);
        resMap.put("success", true);

        //解决用户引用校验问题
        OperateOption option = OperateOption.create();
        // Both options are passed to the delete call and reused for the fallback disable below.
        option.setVariableValue("ignoreValidation", String.valueOf(Boolean.TRUE));
        //内部忽略权限
        option.setVariableValue("ishasright", String.valueOf(Boolean.TRUE));
        //批量删除供应商外部用户
        OperationResult deleteOperationResult = OperationServiceHelper.executeOperate("delete", "pur_supuser", primaryKeyValues, option);
        if (!deleteOperationResult.isSuccess()) {
			List<IOperateInfo> allErrorOrValidateInfo = deleteOperationResult.getAllErrorOrValidateInfo();
			String message = deleteOperationResult.getMessage();
			// A failure counts as reference-related when the localized text loaded under key
			// SupplierUserUtil_2 appears in either the joined error/validation info or the result
			// message.
			boolean valInfo = allErrorOrValidateInfo != null
					&& allErrorOrValidateInfo.toString().contains(ResManager.loadKDString("引用", "SupplierUserUtil_2",
							"bd-pbd-common", new Object[0]));
			boolean valMessage = message != null && message.contains(ResManager.loadKDString("引用", "SupplierUserUtil_2",
					"bd-pbd-common", new Object[0]));
			// When the failure is not about references, "success" becomes false. "msg" is set only
			// when the info list is non-null: its text if it is non-empty, otherwise the plain
			// message. A null list leaves no "msg" at all.
			if (!valInfo && !valMessage) {
				//校验错误信息 删除供应商用户失败 说明删除报错 是引用问题之外的问题
				resMap.put("success", false);
				String msg = message;
				if (allErrorOrValidateInfo != null) {
					if (!allErrorOrValidateInfo.isEmpty()) {
						msg = allErrorOrValidateInfo.toString();
					}
					resMap.put("msg", msg);
				}
			} else {
				// In the reference case, the fallback to disabling runs only if at least one of
				// the requested ids is still enabled (enable = "1").
				boolean hasEnableData = QueryServiceHelper.exists("pur_supuser", new QFilter[] { new QFilter("enable", "=", "1").and("id", "in", primaryKeyValues) });
				// With nothing left to disable, the reference error is returned. It uses the
				// info-list text when that is where the reference wording was found, otherwise the
				// message.
				if (!hasEnableData) {
					//没有“有效”的供应商用户
					resMap.put("success", false);
					String msg = valInfo ? allErrorOrValidateInfo.toString() : message;
					resMap.put("msg",msg);//存在其它引用
				} else {
					// The disable operation is applied to the whole id array, not only to the rows
					// that blocked deletion. For example, with ids 1, 2 and 3, where only 2 is
					// referenced and enabled, all three are sent to "disable".
					log.info("供应商用户删除失败后执行禁用：" + deleteOperationResult.getMessage());
					//执行禁用
					OperationResult enableOperationResult = OperationServiceHelper.executeOperate("disable", "pur_supuser", primaryKeyValues, option);
					if (!enableOperationResult.isSuccess()) {
						log.info("供应商用户删除失败后执行禁用失败：" + enableOperationResult.getMessage());
						resMap.put("success", false);
						resMap.put("msg", getFailedMsg(enableOperationResult));
					} else {
						// "success" stays true here. The message tells the caller that the delete
						// was turned into a disable.
						resMap.put("msg", ResManager.loadKDString("由于供应商用户存在其他引用，本次操作由删除改为禁用。",
								"SupplierUserUtil_3", "bd-pbd-common", new Object[0]));
					}
				}
			}
		} else {
			// 删除供应商用户成功
			resMap.put("msg", ResManager.loadKDString("供应商用户删除成功。", "SupplierUserUtil_4", "bd-pbd-common", new Object[0]));
		}
        return resMap;
    }

    /**
     * 协同平台对应的用户的处理：禁用
     */
    public static Map<String, Object> disableSrmUser(Object[] primaryKeyValues) {
        Map<String, Object> resMap = new HashMap<>(4);
        resMap.put("success", true);

        //解决用户引用校验问题
        OperateOption option = OperateOption.create();
        option.setVariableValue("ignoreValidation", String.valueOf(Boolean.TRUE));
        //内部忽略权限
        option.setVariableValue("ishasright", String.valueOf(Boolean.TRUE));

        // Each supplier user's partner and linked platform user decide which srm_user rows to
        // disable.
        DynamicObjectCollection supUsers = QueryServiceHelper.query("pur_supuser", "bizpartner,user",
                new QFilter[]{new QFilter("id", "in", primaryKeyValues)});

        List<Long> bizpartnerList = new ArrayList<>(10);
        Set<String> phoneSet = new HashSet<>(16);
        // Both the phone and the email of every linked bos_user go into one set of candidate
        // srm_user numbers. An srm_user matches if its number equals either value, it belongs to
        // one of the collected partners and it is enabled.
        for (DynamicObject supUser : supUsers) {
            long bizpartnerId = supUser.getLong("bizpartner");
            bizpartnerList.add(bizpartnerId);
            long userId = supUser.getLong("user");
            DynamicObject userData = getUser(userId);
            phoneSet.add(userData.getString("phone"));
            phoneSet.add(userData.getString("email"));
        }
        //先查询再禁用,避免每个都去执行
        DynamicObject[] srmUser = BusinessDataServiceHelper.load("srm_user", "id,status,enable",
                new QFilter[]{new QFilter("bizpartner", "in", bizpartnerList).and("number", "in", phoneSet).and("enable", "=", "1")});

        //禁用供应商用户
        if (srmUser.length > 0) {
            // All matching srm_user entities are disabled in one batch, so no per-user operation
            // is needed.
            OperationResult enableOperationResult = OperationServiceHelper.executeOperate("disable", "srm_user", srmUser, option);
            if (!enableOperationResult.isSuccess()) {
                // A failed disable adds "msg" but leaves "success" true, so callers must check for
                // "msg" to detect it.
                resMap.put("msg", getFailedMsg(enableOperationResult));
                log.info("禁用协同注册用户失败" + enableOperationResult.getAllErrorOrValidateInfo() + enableOperationResult.getMessage());
            }
        }

        return resMap;
    }

    /**
     * 供应商注册单：如果其他所属管理员用户还是有效，联系人和联系电话不变；其他所属管理员用户不是有效时，设置为NULL。
     */
    public static Map<String, Object> updateSrmSupplierRegLinkmanAndPhone(Object[] primaryKeyValues, DynamicObjectCollection bizpartners) {
        Map<String, Object> resMap = new HashMap<>(4);
        resMap.put("success", true);

        //供应商
        List<Long> bizpartnerList = new ArrayList<>(10);
        // Each row of bizpartners must carry a "bizpartner" id; duplicates are kept in the list.
        for (DynamicObject row : bizpartners) {
            long bizpartnerId = row.getLong("bizpartner");
            bizpartnerList.add(bizpartnerId);
        }

        //其他所属管理员用户为有效供应商用户,获取供应商Id
        DynamicObjectCollection otherSupUser = QueryServiceHelper.query("pur_supuser", "bizpartner",
                new QFilter[]{new QFilter("bizpartner", "in", bizpartnerList).and("enable", "=", "1").and("id", "not in", primaryKeyValues)});

        //其他管理员为有效的供应商
        Set<Long> otherBizpartnerSet = new HashSet<>(16);
        // These are the partners that still have another enabled supplier user outside the ids
        // being processed.
        for (DynamicObject row : otherSupUser) {
            long bizpartnerId = row.getLong("bizpartner");
            otherBizpartnerSet.add(bizpartnerId);
        }

        //其他所属管理员用户不是有效,则联系人和联系电话设置为NULL
        List<Long> noneBizpartnerList = new ArrayList<>(10);
        // Example: partners A and B are processed, and only A has another enabled user. Then
        // noneBizpartnerList is [B], and only B's registrations are cleared.
        for (Long bizPartnerId : bizpartnerList) {
            if (!otherBizpartnerSet.contains(bizPartnerId)) {
                noneBizpartnerList.add(bizPartnerId);
            }
        }

        // When every partner still has an enabled user, no registrations are loaded or saved.
        if (!noneBizpartnerList.isEmpty()) {
            //查询这些供应商的注册单
            DynamicObject[] srmSupplierRegs = BusinessDataServiceHelper.load("srm_supplierreg", "linkman,phone",
                    new QFilter[]{new QFilter("bizpartner","in",noneBizpartnerList)});
            // Every registration of each listed partner is cleared, whatever its status.
            for(DynamicObject srmSupplierReg:srmSupplierRegs){
                srmSupplierReg.set("linkman",null);
                srmSupplierReg.set("phone",null);
            }
            SaveServiceHelper.save(srmSupplierRegs);
        }
        return resMap;
    }

    /**
     * 设置联系人为用户的用户名，设置联系电话为用户的联系电话
     *
     * @param dataEntities 供应商用户
     */
    public static void updateSrmSupplierRegLinkmanAndPhone(DynamicObject[] dataEntities) {
        // Maps partner id to a list of [name, phone, email] taken from the admin user's bos_user
        // record. If one partner has several admins, the last one in dataEntities wins.
        Map<Long, List<String>> dataMap = new HashMap<>(16);
        for (DynamicObject dataentity : dataEntities) {
            boolean isadmin = dataentity.getBoolean("isadmin");
            // Non-admin supplier users never influence the registration contact.
            if (isadmin) {
                DynamicObject user = dataentity.getDynamicObject("user");
                long userId = user.getLong("id");
                DynamicObject userData = getUser(userId);
                String name = userData.getString("name");
                String phone = userData.getString("phone");
                String email = userData.getString("email");
                List<String> linkmanAndPhoneList = new ArrayList<>(10);
                linkmanAndPhoneList.add(name);
                linkmanAndPhoneList.add(phone);
                linkmanAndPhoneList.add(email);
                long bizpartner = dataentity.getLong("bizpartner.id");
                dataMap.put(bizpartner, linkmanAndPhoneList);
            }
        }

        // The key set of admin partners filters the registrations. Rows whose supplier_status
        // equals either of the two fixed ids are left out.
        Set<Long> bizpartnerSet = dataMap.keySet();
        //查询注册单,排除这两种状态的注册单
        DynamicObject[] srmSupplierRegs = BusinessDataServiceHelper.load("srm_supplierreg", "linkman,phone,bizpartner",
                new QFilter[]{new QFilter("bizpartner", "in", bizpartnerSet).and(
                        new QFilter("supplier_status", "!=", 880834131733251072L).and("supplier_status", "!=", 880835708355347456L))});
        for (DynamicObject srmSupplierReg : srmSupplierRegs) {
            long bizpartner = srmSupplierReg.getLong("bizpartner.id");
            //供应商的联系电话
            String regSupPhone = srmSupplierReg.getString("phone");
            // Every loaded registration belongs to a partner in dataMap, because the load filter
            // used the map's keys.
            List<String> linkmanAndPhoneList = dataMap.get(bizpartner);
            //注册单联系电话与用户邮箱不一致时更新
            if (!Objects.equals(regSupPhone, linkmanAndPhoneList.get(2))) {
                // When the stored phone differs from the user's email (index 2), linkman is set to
                // the name (index 0) and phone to the user's phone (index 1).
                srmSupplierReg.set("linkman", linkmanAndPhoneList.get(0));
                srmSupplierReg.set("phone", linkmanAndPhoneList.get(1));
            }
        }
        // The whole loaded array is saved, including registrations that were not changed.
        SaveServiceHelper.save(srmSupplierRegs);
    }


    /**
     * Loads only the name, phone and email fields of the bos_user with the given id, as a single
     * object.
     */
    private static DynamicObject getUser(long userid) {
        //这里取联系电话
        return BusinessDataServiceHelper.loadSingle("bos_user", "name,phone,email",
                new QFilter[]{new QFilter("id", "=", userid)});
    }

    /**
     * The joined error/validation info is preferred while it is non-empty; otherwise the
     * operation's plain message is used.
     */
    private static String getFailedMsg(OperationResult operationResult) {
        return !operationResult.getAllErrorOrValidateInfo().isEmpty() ? operationResult.getAllErrorOrValidateInfo().toString() : operationResult.getMessage();
    }


}
