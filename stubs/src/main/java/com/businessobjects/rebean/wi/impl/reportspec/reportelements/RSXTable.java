// Stand-in for the report engine's cross table: it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec.reportelements;

import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSXTable;

public class RSXTable extends RSDynamicBlock implements IRSXTable {
    public RSXTable(int bid) { super(bid); }

    public RSXTable(ReportElement wrapped) { super(wrapped); }
}
