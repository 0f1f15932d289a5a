// Stand-in for the report engine's report output objects: it cannot be had here. A report element is a bag of named properties.
package com.businessobjects.rebean.wi.internal.rom.impl;

import com.businessobjects.rebean.wi.internal.rom.ICell;
import com.businessobjects.rebean.wi.internal.rom.IDataBlock;
import com.businessobjects.rebean.wi.internal.rom.IDataExpression;
import com.businessobjects.rebean.wi.internal.rom.IDesignElement;
import com.businessobjects.rebean.wi.internal.rom.IDocumentSession;
import com.businessobjects.rebean.wi.internal.rom.IPropertyValue;
import com.businessobjects.rebean.wi.internal.rom.IReportElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A cell (free or in a block, where it is also the data expression of the same id) and the base of the blocks and
 * their parts: id, properties ("content", "cell-what", "row", ...), children.
 */
public class ReportElement implements ICell, IDataExpression {
    private static final AtomicInteger g_ids = new AtomicInteger(100000);

    private final int m_id;
    private final Map<String, Object> m_properties = new LinkedHashMap<>();
    private final List<IReportElement> m_elements = new ArrayList<>();
    private IDesignElement m_parent;
    private IDataBlock m_dataBlock;

    public ReportElement(int id) { m_id = id; }

    /** A new id for an element made by the engine (import, creation through Core). */
    public static int newID() { return g_ids.incrementAndGet(); }

    public int getID() { return m_id; }

    public Map<String, Object> getProperties() { return m_properties; }

    /** Null when the element has no such property. */
    public IPropertyValue getPropertyByName(String name) {
        Object value = m_properties.get(name);
        return m_properties.containsKey(name) ? () -> value : null;
    }

    public void setPropertyByName(String name, Object value) { m_properties.put(name, value); }

    public List<IReportElement> getElements() { return m_elements; }

    public IDesignElement getParentElement() { return m_parent; }

    public void setParentElement(IDesignElement parent) { m_parent = parent; }

    public IDataBlock getDataBlock() { return m_dataBlock; }

    /** Adds the child at the end and makes this element its parent. */
    public <T extends ReportElement> T add(T child) {
        child.setParentElement(this);
        m_elements.add(child);
        return child;
    }

    /** This element or the first of its descendants with the id, or null. */
    public ReportElement find(int id) {
        if (m_id == id) return this;
        for (IReportElement child : m_elements) {
            ReportElement found = ((ReportElement) child).find(id);
            if (found != null) return found;
        }
        return null;
    }

    /** The children of a class, in order. */
    public <T> List<T> children(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (IReportElement child : m_elements) {
            if (type.isInstance(child)) list.add(type.cast(child));
        }
        return list;
    }

    public Object get(String name) { return m_properties.get(name); }

    public void setDataBlock(IDataBlock dataBlock) { m_dataBlock = dataBlock; }

    public IDocumentSession getSession() { return DocumentSession.INSTANCE; }
}
