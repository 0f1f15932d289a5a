// Stand-in for the report engine's page zone (header, body or footer of a report, a layout container): it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec.reportelements;

import com.businessobjects.rebean.wi.impl.reportspec.RSManager;
import com.businessobjects.rebean.wi.impl.reportspec.RSReport;
import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSLayoutContainer;
import com.businessobjects.rebean.wi.model.reportspec.IRSPageZone;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;

/** A page zone of a report; its children are the free elements placed in it. */
public class RSPageZone extends AbstractRSReportElement implements IRSPageZone, IRSLayoutContainer {
    private final ReportElement m_wrapped;

    public RSPageZone(RSReport report, int bid) {
        super(bid);
        setParent(report);
        m_wrapped = RSManager.wrap(new ReportElement(bid), this);
    }

    /** The report output page zone, which RSManager maps back to this page zone. */
    @Override
    public Object getWrapped() { return m_wrapped; }

    @Override
    public IRSReportStructure getStructure() {
        return ((RSReport) getReport()).getStructure();
    }
}
