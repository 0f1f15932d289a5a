// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.impl.reportspec.reportelements;

import com.businessobjects.rebean.wi.internal.rom.impl.DynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.model.reportspec.AxisRole;
import com.businessobjects.rebean.wi.model.reportspec.CapType;
import com.businessobjects.rebean.wi.model.reportspec.IAxisBreak;
import com.businessobjects.rebean.wi.model.reportspec.IAxisSort;
import com.businessobjects.rebean.wi.model.reportspec.IRSAxis;
import com.businessobjects.rebean.wi.model.reportspec.IRSHTable;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSWob;
import com.businessobjects.rebean.wi.model.reportspec.IRSXTable;
import com.businessobjects.rebean.wi.model.reportspec.MovableList;
import com.businessobjects.rebean.wi.model.reportspec.Zone;

import java.util.ArrayList;
import java.util.List;

/** A block: its axes, zones, cells, filter and ranking are kept in the report output block it wraps. */
public class RSDynamicBlock extends AbstractRSReportElement {
    private final DynamicBlock m_block;

    public RSDynamicBlock(int bid) {
        this(new DynamicBlock.Table(bid));
    }

    /** A block around its report output block (an import). */
    public RSDynamicBlock(ReportElement wrapped) {
        super(wrapped.getID());
        m_block = (DynamicBlock) wrapped;
    }

    @Override
    public Object getWrapped() { return m_block; }

    /** The block's axis of this role, with its sorts; made when the block has none. */
    public IRSAxis getAxisByRole(AxisRole role) {
        DynamicBlock.Axis axis = m_block.axis(role == AxisRole.ROW ? "ROW" : "COL");
        return new IRSAxis() {
            public MovableList<IAxisSort> getSorts() { return new DynamicBlock.Children<>(axis, DynamicBlock.Sort.class, s -> (ReportElement) s, s -> (IAxisSort) s); }
            public MovableList<IAxisBreak> getBreaks() { return new DynamicBlock.Children<>(axis, DynamicBlock.Break.class, b -> (ReportElement) b, b -> (IAxisBreak) b); }
        };
    }

    /**
     * Adds the wob's cells as a new zone of the block: in the body down (V), it is attached to the row axis; in the
     * body across (H), to the column axis (a vertical table has no column axis, a horizontal one no row axis); under
     * a break, to the break.
     */
    public void setElementAtZone(IRSWob wob, Zone zone) {
        List<String> attach = new ArrayList<>();
        if (zone.getVBreak() != null) attach.add("b" + ((ReportElement) zone.getVBreak()).getID());
        else if (zone.getVType() == CapType.BODY && !(this instanceof IRSHTable)) attach.add(String.valueOf(m_block.axis("ROW").getId()));
        if (zone.getHBreak() != null) attach.add("b" + ((ReportElement) zone.getHBreak()).getID());
        else if (zone.getHType() == CapType.BODY && (this instanceof IRSHTable || this instanceof IRSXTable)) attach.add(String.valueOf(m_block.axis("COL").getId()));
        DynamicBlock.DataContext context = m_block.addZone(ReportElement.newID(), attach.toArray(new String[0]));
        for (IRSReportElement cell : wob.getChildren()) {
            context.add((ReportElement) ((AbstractRSReportElement) cell).getWrapped());
        }
    }
}
