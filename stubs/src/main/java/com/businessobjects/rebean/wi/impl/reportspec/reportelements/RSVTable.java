// Stand-in for the report engine's vertical table: it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec.reportelements;

import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSVTable;

public class RSVTable extends RSDynamicBlock implements IRSVTable {
    public RSVTable(int bid) { super(bid); }

    public RSVTable(ReportElement wrapped) { super(wrapped); }
}
