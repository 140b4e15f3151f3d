/*
 * Checks that PbdBaseDataIgnoreBlankEditPlugIn trims the name field on save and submit before the
 * operation runs. It also checks that a subclass can add fields through extFields, and that other
 * operations and all-blank values are left alone.
 */
package kd.bd.pbd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;

class PbdBaseDataIgnoreBlankEditPlugInTest {

    /**
     * Builds a bill with a padded name, a number of only spaces and a padded remark, puts it into
     * the plug-in's model, fires beforeDoOperation for the key, and returns the same bill so the
     * tests can read the changes.
     */
    private static DynamicObject fire(PbdBaseDataIgnoreBlankEditPlugIn plugIn, String operateKey) {
        DynamicObject bill = new DynamicObject(new MainEntityType("pbd_bill"));
        bill.set("name", " Steel ");
        bill.set("number", "   ");
        bill.set("remark", " note ");
        plugIn.setModel(new IDataModel(bill));
        plugIn.beforeDoOperation(new BeforeDoOperationEventArgs(new AbstractOperate(operateKey)));
        return bill;
    }

    @Test
    void saveAndSubmitTrimNameAndNumberButLeaveBlanks() {
        for (String operateKey : new String[]{"save", "submit"}) {
            DynamicObject bill = fire(new PbdBaseDataIgnoreBlankEditPlugIn(), operateKey);
            assertEquals("Steel", bill.get("name"));
            // A number made only of spaces is kept as it is rather than trimmed to an empty
            // string, and the remark is not trimmed by default.
            assertEquals("   ", bill.get("number"));
            assertEquals(" note ", bill.get("remark"));
        }
    }

    @Test
    void otherOperationsTrimNothing() {
        assertEquals(" Steel ", fire(new PbdBaseDataIgnoreBlankEditPlugIn(), "audit").get("name"));
    }

    @Test
    void aSubclassTrimsItsExtFields() {
        // The override adds remark to the trimmed fields, and name is still trimmed, so extFields
        // extends the default fields rather than replacing them.
        DynamicObject bill = fire(new PbdBaseDataIgnoreBlankEditPlugIn() {
            @Override
            public List<String> extFields() {
                return Collections.singletonList("remark");
            }
        }, "save");
        assertEquals("note", bill.get("remark"));
        assertEquals("Steel", bill.get("name"));
    }
}
