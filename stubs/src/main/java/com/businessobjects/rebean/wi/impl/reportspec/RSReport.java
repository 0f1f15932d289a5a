// Stand-in for the report engine's report (one tab of a document, made of page zones): it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec;

import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSPageZone;
import com.businessobjects.rebean.wi.model.reportspec.IRSPageZone;
import com.businessobjects.rebean.wi.model.reportspec.IRSReport;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;

import java.util.ArrayList;
import java.util.List;

/** A report: its RID, its structure and its page zones in order. */
public class RSReport implements IRSReport {
    private final IRSReportStructure m_structure;
    private final int m_rid;
    private final List<IRSPageZone> m_pageZones = new ArrayList<>();

    RSReport(IRSReportStructure structure, int rid) {
        m_structure = structure;
        m_rid = rid;
    }

    /** Adds a page zone with this BID at the end of the report. */
    public RSPageZone addPageZone(int bid) {
        RSPageZone zone = new RSPageZone(this, bid);
        m_pageZones.add(zone);
        return zone;
    }

    public IRSReportStructure getStructure() {
        return m_structure;
    }

    @Override
    public List<IRSPageZone> getChildren() {
        return m_pageZones;
    }

    @Override
    public int getRID() {
        return m_rid;
    }

    /** Depth first through the page zones and their elements; null when no element has this BID. */
    @Override
    public IRSReportElement getReportElementByBID(int bid) {
        for (IRSPageZone zone : m_pageZones) {
            IRSReportElement found = find(zone, bid);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static IRSReportElement find(IRSReportElement element, int bid) {
        if (element.getBID() == bid) {
            return element;
        }
        for (IRSReportElement child : element.getChildren()) {
            IRSReportElement found = find(child, bid);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
