// Stand-in for the report engine's report structure (the document model's root): it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec;

import com.businessobjects.rebean.wi.model.reportspec.IAlerterDictionary;
import com.businessobjects.rebean.wi.model.reportspec.IRSForeignObjectDictionary;
import com.businessobjects.rebean.wi.model.reportspec.IRSReport;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;

import java.util.ArrayList;
import java.util.List;

/** The reports of a document, its foreign-object and alerter dictionaries and its format version. */
public class RSReportStructure implements IRSReportStructure {
    private final List<IRSReport> m_reports = new ArrayList<>();
    private final RSForeignObjectDictionary m_foreignObjects = new RSForeignObjectDictionary();
    private final RSAlerterDictionary m_alerters = new RSAlerterDictionary();
    private final String m_version;

    public RSReportStructure(String version) {
        m_version = version;
    }

    /** Adds a report with this RID at the end of the document. */
    public RSReport addReport(int rid) {
        RSReport report = new RSReport(this, rid);
        m_reports.add(report);
        return report;
    }

    @Override
    public List<IRSReport> getChildren() {
        return m_reports;
    }

    @Override
    public IRSReport getReportByRID(int rid) {
        for (IRSReport report : m_reports) {
            if (report.getRID() == rid) {
                return report;
            }
        }
        return null;
    }

    /** The structure is its own root. */
    @Override
    public IRSReportStructure getStructure() {
        return this;
    }

    @Override
    public String getVersion() {
        return m_version;
    }

    @Override
    public IAlerterDictionary getAlerterDictionary() {
        return m_alerters;
    }

    @Override
    public IRSForeignObjectDictionary getForeignObjectDictionary() {
        return m_foreignObjects;
    }
}
