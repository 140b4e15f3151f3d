// Plays the host (the Kingdee Cosmic platform) on the stand-in in stubs/: puts rows into its store, sets the
// request context, and calls the project's plug-in, SDK service and utilities the way the platform would.
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import kd.bd.pbd.BizPartnerUtil;
import kd.bd.pbd.PbdBaseDataIgnoreBlankEditPlugIn;
import kd.bd.pbd.sdk.SrmSuppChangeBizpartnerServiceImpl;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class PbdHostExample {

    public static void main(String[] args) throws Exception {
        // the store: two business partners of user 7, a partner of another user
        SaveServiceHelper.save(new DynamicObject[]{partnerUser(1, 7, 100), partnerUser(2, 7, 200), partnerUser(3, 8, 300)});
        RequestContext.get().setUserId("7");
        RequestContext.get().setOrgId(1);
        RequestContext.get().setBizPartnerId(100L);

        // the form plug-in on "save" of a bill whose name and number have spaces around them
        DynamicObject bill = new DynamicObject(new MainEntityType("pbd_example"));
        bill.set("name", "  Steel pipe  ");
        bill.set("number", " MAT-001 ");
        PbdBaseDataIgnoreBlankEditPlugIn plugIn = new PbdBaseDataIgnoreBlankEditPlugIn();
        plugIn.setModel(new IDataModel(bill));
        plugIn.beforeDoOperation(new BeforeDoOperationEventArgs(new AbstractOperate("save")));
        System.out.println("name=[" + plugIn.getModel().getValue("name") + "] number=[" + plugIn.getModel().getValue("number") + "]");

        // the SDK service: supplier 11 has an order with partner 100, supplier 12 only one with another partner
        try (Connection connection = DB.connect(new DBRoute("pur")); Statement statement = connection.createStatement()) {
            statement.execute("INSERT INTO T_PUR_ORDER VALUES (11, 100), (12, 999)");
        }
        Map<Long, Long> supplierToPartner = new HashMap<>();
        supplierToPartner.put(11L, 100L);
        supplierToPartner.put(12L, 200L);
        System.out.println("unreferenced suppliers=" + new SrmSuppChangeBizpartnerServiceImpl().checkSrmDataReference(supplierToPartner));

        System.out.println("business partners of user 7=" + BizPartnerUtil.getBizPartnerIds());
    }

    private static DynamicObject partnerUser(long id, long user, long partner) {
        DynamicObject row = new DynamicObject(new MainEntityType("bos_bizpartneruser"));
        row.set("id", id);
        row.set("user", user);
        row.set("bizpartner", partner);
        return row;
    }
}
