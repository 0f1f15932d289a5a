// Stand-in for the report engine's form (label and value cells in its body): it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec.reportelements;

import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.model.reportspec.AxisRole;
import com.businessobjects.rebean.wi.model.reportspec.IRSAxis;
import com.businessobjects.rebean.wi.model.reportspec.IRSForm;
import com.businessobjects.rebean.wi.model.reportspec.IRSWob;
import com.businessobjects.rebean.wi.model.reportspec.Zone;

public class RSForm extends RSDynamicBlock implements IRSForm {
    public RSForm(int bid) { super(bid); }

    public RSForm(ReportElement wrapped) { super(wrapped); }

    public IRSAxis getAxisByRole(AxisRole role) { throw new UnsupportedOperationException("stand-in: no job calls this yet"); }

    public void setElementAtZone(IRSWob wob, Zone zone) { throw new UnsupportedOperationException("stand-in: no job calls this yet"); }
}
