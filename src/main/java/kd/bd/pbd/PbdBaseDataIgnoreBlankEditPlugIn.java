/*
 * Trims leading and trailing whitespace from the name and number fields, and from any field keys a
 * subclass returns from extFields. The trim runs just before a save or submit operation, so the
 * trimmed values are the ones written; other operations are left untouched.
 */
package kd.bd.pbd;

import java.util.List;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;

/**
 * 基础资料编码名称去除前后空格
 *
 */
public class PbdBaseDataIgnoreBlankEditPlugIn  extends AbstractBillPlugIn
{
    
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs e)
    {
        super.beforeDoOperation(e);
        
        String operateKey = ((AbstractOperate)e.getSource()).getOperateKey();
        if( StringUtils.equals("save", operateKey) ||  StringUtils.equals("submit", operateKey))
        {
            IDataModel model = getModel();
            // Blank values are skipped, so null or whitespace-only fields are not written back.
            if (StringUtils.isNotBlank(model.getValue("name"))) {
                model.setValue("name", StringUtils.trim(model.getValue("name").toString()));
            }
            
            if (StringUtils.isNotBlank(model.getValue("number"))) {
                model.setValue("number", StringUtils.trim(model.getValue("number").toString()));
            }
            
            List<String> extFields = extFields();
            if( null != extFields && extFields.size() > 0)
            {
                for(String extField : extFields)
                {
                    if (StringUtils.isNotBlank(model.getValue(extField))) {
                        model.setValue(extField, StringUtils.trim(model.getValue(extField).toString()));
                    }
                }
            }
        }
    }
    
    /**
     * Subclasses override this to add field keys to trim; a null or empty list means only name and
     * number are trimmed.
     */
    public List<String> extFields(){
        return null;
    }
  
}
