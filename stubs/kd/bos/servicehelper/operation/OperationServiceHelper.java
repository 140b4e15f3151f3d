// Stand-in for the Kingdee Cosmic platform: the operations delete and disable over the store.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OperationServiceHelper {

    /**
     * Fails when an object given is of another entity. "delete" removes the rows of the ids, or fails and removes
     * none when an id has no row or another stored row refers to one of them; "disable" sets enable to "0" on the
     * rows, or on the objects given, and saves them.
     */
    public static OperationResult executeOperate(String operateKey, String entity, Object[] data,
            OperateOption option) {
        List<DynamicObject> rows = new ArrayList<>();
        for (Object each : data) {
            DynamicObject row = each instanceof DynamicObject ? (DynamicObject) each
                    : BusinessDataServiceHelper.loadSingle(each, entity);
            if (row == null) {
                return failed(ResManager.loadKDString("数据不存在：%s", "", "", each));
            }
            if (!entity.equals(row.getDataEntityType().getName())) {
                return failed(ResManager.loadKDString("数据不是%s：%s", "", "", entity, row.getPkValue()));
            }
            rows.add(row);
        }
        if ("delete".equals(operateKey)) {
            Set<Object> ids = rows.stream().map(DynamicObject::getPkValue).collect(Collectors.toSet());
            for (Map<Object, DynamicObject> table : SaveServiceHelper.STORE.values()) {
                for (DynamicObject other : table.values()) {
                    for (Object value : other.getValues().values()) {
                        if (value instanceof DynamicObject && ids.contains(((DynamicObject) value).getPkValue())
                                && entity.equals(((DynamicObject) value).getDataEntityType().getName())) {
                            return failed(ResManager.loadKDString("数据已被引用，不能删除：%s", "", "",
                                    ((DynamicObject) value).getPkValue()));
                        }
                    }
                }
            }
            ids.forEach(SaveServiceHelper.STORE.get(entity)::remove);
        } else if ("disable".equals(operateKey)) {
            rows.forEach(row -> row.set("enable", "0"));
            SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
        } else {
            throw new UnsupportedOperationException(operateKey);
        }
        return new OperationResult(true, null, Collections.emptyList());
    }

    private static OperationResult failed(String message) {
        return new OperationResult(false, message, Collections.singletonList(new IOperateInfo(message)));
    }
}
