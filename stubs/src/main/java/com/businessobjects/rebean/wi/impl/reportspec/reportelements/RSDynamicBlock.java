// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.impl.reportspec.reportelements;

import com.businessobjects.rebean.wi.internal.rom.impl.DynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;

/** A block: its axes, zones, cells, filter and ranking are kept in the report output block it wraps. */
public class RSDynamicBlock extends AbstractRSReportElement {
    private final DynamicBlock m_block;

    public RSDynamicBlock(int bid) {
        this(new DynamicBlock(bid));
    }

    /** A block around its report output block (an import). */
    public RSDynamicBlock(ReportElement wrapped) {
        super(wrapped.getID());
        m_block = (DynamicBlock) wrapped;
    }

    @Override
    public Object getWrapped() { return m_block; }
}
