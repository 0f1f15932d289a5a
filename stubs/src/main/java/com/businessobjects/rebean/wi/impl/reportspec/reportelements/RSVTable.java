// Stand-in for the report engine's vertical table: it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec.reportelements;

import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.model.reportspec.AxisRole;
import com.businessobjects.rebean.wi.model.reportspec.IRSAxis;
import com.businessobjects.rebean.wi.model.reportspec.IRSVTable;
import com.businessobjects.rebean.wi.model.reportspec.IRSWob;
import com.businessobjects.rebean.wi.model.reportspec.Zone;

public class RSVTable extends RSDynamicBlock implements IRSVTable {
    public RSVTable(int bid) { super(bid); }

    public RSVTable(ReportElement wrapped) { super(wrapped); }

    public IRSAxis getAxisByRole(AxisRole role) { throw new UnsupportedOperationException("stand-in: no job calls this yet"); }

    public void setElementAtZone(IRSWob wob, Zone zone) { throw new UnsupportedOperationException("stand-in: no job calls this yet"); }
}
