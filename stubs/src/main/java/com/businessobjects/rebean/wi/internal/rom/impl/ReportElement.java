// Stand-in for the report engine's report output objects: it cannot be had here. A report element is a bag of named properties.
package com.businessobjects.rebean.wi.internal.rom.impl;

import com.businessobjects.rebean.wi.internal.rom.ICell;
import com.businessobjects.rebean.wi.internal.rom.IDataBlock;
import com.businessobjects.rebean.wi.internal.rom.IDesignElement;
import com.businessobjects.rebean.wi.internal.rom.IDocumentSession;
import com.businessobjects.rebean.wi.internal.rom.IPropertyValue;
import com.businessobjects.rebean.wi.internal.rom.IReportElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A cell (free or in a block) and the base of the blocks: id, properties ("content", "cell-what", "row", ...), children. */
public class ReportElement implements ICell {
    private final int m_id;
    private final Map<String, Object> m_properties = new LinkedHashMap<>();
    private final List<IReportElement> m_elements = new ArrayList<>();
    private IDesignElement m_parent;
    private IDataBlock m_dataBlock;

    public ReportElement(int id) { m_id = id; }

    public int getID() { return m_id; }

    public Map<String, Object> getProperties() { return m_properties; }

    public IPropertyValue getPropertyByName(String name) {
        Object value = m_properties.get(name);
        return () -> value;
    }

    public void setPropertyByName(String name, Object value) { m_properties.put(name, value); }

    public List<IReportElement> getElements() { return m_elements; }

    public IDesignElement getParentElement() { return m_parent; }

    public void setParentElement(IDesignElement parent) { m_parent = parent; }

    public IDataBlock getDataBlock() { return m_dataBlock; }

    public void setDataBlock(IDataBlock dataBlock) { m_dataBlock = dataBlock; }

    public IDocumentSession getSession() { return DocumentSession.INSTANCE; }
}
