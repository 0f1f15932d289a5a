// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dictionary.impl;

import com.sap.sl.dictionary.Group;

import java.util.ArrayList;
import java.util.List;

/** A group of a grouping variable: a label for some values of the parent object. */
public class GroupImpl implements Group {
    private String m_label;
    private final List<String> m_items = new ArrayList<>();

    @Override public String getLabel() { return m_label; }
    public void setLabel(String label) { m_label = label; }
    @Override public List<String> getItems() { return m_items; }
}
