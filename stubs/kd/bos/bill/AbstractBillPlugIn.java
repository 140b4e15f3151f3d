// Stand-in for the Kingdee Cosmic platform: a bill form plug-in, given its model by the host.
package kd.bos.bill;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.events.BeforeDoOperationEventArgs;

public class AbstractBillPlugIn {

    private IDataModel model;

    public IDataModel getModel() {
        return model;
    }

    public void setModel(IDataModel model) {
        this.model = model;
    }

    public void beforeDoOperation(BeforeDoOperationEventArgs e) {
    }
}
