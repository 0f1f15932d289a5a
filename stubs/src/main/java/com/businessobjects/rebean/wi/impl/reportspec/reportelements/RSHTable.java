// Stand-in for the report engine's horizontal table: it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec.reportelements;

import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSHTable;

public class RSHTable extends RSDynamicBlock implements IRSHTable {
    public RSHTable(int bid) { super(bid); }

    public RSHTable(ReportElement wrapped) { super(wrapped); }
}
