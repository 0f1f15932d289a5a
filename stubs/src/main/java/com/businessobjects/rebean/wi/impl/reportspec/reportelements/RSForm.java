// Stand-in for the report engine's form (label and value cells in its body): it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec.reportelements;

import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSForm;

public class RSForm extends RSDynamicBlock implements IRSForm {
    public RSForm(int bid) { super(bid); }

    public RSForm(ReportElement wrapped) { super(wrapped); }
}
