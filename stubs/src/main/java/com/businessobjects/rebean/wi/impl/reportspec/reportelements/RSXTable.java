// Stand-in for the report engine's cross table: it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec.reportelements;

import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.model.reportspec.AxisRole;
import com.businessobjects.rebean.wi.model.reportspec.IRSAxis;
import com.businessobjects.rebean.wi.model.reportspec.IRSXTable;
import com.businessobjects.rebean.wi.model.reportspec.IRSWob;
import com.businessobjects.rebean.wi.model.reportspec.Zone;

public class RSXTable extends RSDynamicBlock implements IRSXTable {
    public RSXTable(int bid) { super(bid); }

    public RSXTable(ReportElement wrapped) { super(wrapped); }

    public IRSAxis getAxisByRole(AxisRole role) { throw new UnsupportedOperationException("stand-in: no job calls this yet"); }

    public void setElementAtZone(IRSWob wob, Zone zone) { throw new UnsupportedOperationException("stand-in: no job calls this yet"); }
}
