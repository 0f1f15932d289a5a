// Stand-in for the report engine's visualization element (a chart in a report): it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec.reportelements.visualization;

import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSDynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.internal.rom.impl.XElement;
import com.businessobjects.rebean.wi.model.reportspec.AxisRole;
import com.businessobjects.rebean.wi.model.reportspec.IAxisBreak;
import com.businessobjects.rebean.wi.model.reportspec.IAxisSort;
import com.businessobjects.rebean.wi.model.reportspec.IRSAxis;
import com.businessobjects.rebean.wi.model.reportspec.MovableList;
import com.businessobjects.rebean.wi.model.reportspec.visualization.IRSVisualization;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

/** A chart: its plug-in, data spec and axes are kept in the visualization element (XElement) it wraps; its axis sorts by role here. */
public class RSVisualization extends RSDynamicBlock implements IRSVisualization {
    private final XElement m_element;
    private final Map<AxisRole, IRSAxis> m_axes = new EnumMap<>(AxisRole.class);

    /** A chart around its visualization element (built by the host's part, Core.create, or an import). */
    public RSVisualization(ReportElement wrapped) {
        super(wrapped.getID());
        m_element = (XElement) wrapped;
    }

    @Override
    public Object getWrapped() { return m_element; }

    public IRSAxis getAxisByRole(AxisRole role) {
        return m_axes.computeIfAbsent(role, r -> new IRSAxis() {
            private final MovableList<IAxisSort> m_sorts = new Items<>();
            private final MovableList<IAxisBreak> m_breaks = new Items<>();
            public MovableList<IAxisSort> getSorts() { return m_sorts; }
            public MovableList<IAxisBreak> getBreaks() { return m_breaks; }
        });
    }

    private static class Items<T> extends ArrayList<T> implements MovableList<T> { }
}
