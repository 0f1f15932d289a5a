// Stand-in for the report engine's visualization element (a chart in a report): it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec.reportelements.visualization;

import com.businessobjects.rebean.wi.impl.reportspec.ROMObjectCombinationHelper;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSDynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.impl.DynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.internal.rom.impl.XElement;
import com.businessobjects.rebean.wi.model.reportspec.AxisRole;
import com.businessobjects.rebean.wi.model.reportspec.IAxisBreak;
import com.businessobjects.rebean.wi.model.reportspec.IAxisSort;
import com.businessobjects.rebean.wi.model.reportspec.IRSAxis;
import com.businessobjects.rebean.wi.model.reportspec.IRSXElement;
import com.businessobjects.rebean.wi.model.reportspec.MovableList;
import com.businessobjects.rebean.wi.model.reportspec.visualization.IRSVisualization;


/** A chart, the document model's element over an XElement: its plug-in, data spec and axes are kept in the visualization element it wraps. */
public class RSVisualization extends RSDynamicBlock implements IRSVisualization, IRSXElement {
    private final XElement m_element;

    /** A chart around its visualization element (built by the host's part, Core.create, or an import). */
    public RSVisualization(ReportElement wrapped) {
        super(wrapped.getID());
        m_element = (XElement) wrapped;
    }

    @Override
    public Object getWrapped() { return m_element; }

    /** The chart's first axis is its row axis, the second its column axis; their sorts are the axes' sorts. */
    public IRSAxis getAxisByRole(AxisRole role) {
        ReportElement axis = (ReportElement) ROMObjectCombinationHelper.getAxis(m_element, role == AxisRole.ROW ? 0 : 1);
        return new IRSAxis() {
            public MovableList<IAxisSort> getSorts() { return new DynamicBlock.Children<>(axis, DynamicBlock.Sort.class, s -> (ReportElement) s, s -> (IAxisSort) s); }
            public MovableList<IAxisBreak> getBreaks() { throw new UnsupportedOperationException("not supported by this stand-in"); }
        };
    }
}
