// Stand-in for the semantic layer, part of the host: it cannot be had here. A link of the dictionary.
package com.sap.sl.sdk.impl;

import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.dictionary.Link;

import java.util.ArrayList;
import java.util.List;

/** Objects of several data providers taken as one, named in formulas "[name]"; qualified and typed as its first object. */
class LinkImpl extends ExpressionImpl implements Link {
    private String m_name, m_description;
    private List<DictionaryExpression> m_linked;

    LinkImpl(String id, String name, List<DictionaryExpression> linked) {
        super(id, name, null, null, null, linked.get(0).getQualification(), linked.get(0).getType());
        update(name, null, linked);
    }

    void update(String name, String description, List<DictionaryExpression> linked) {
        m_name = name; m_description = description; m_linked = new ArrayList<>(linked);
    }

    @Override public String getName() { return m_name; }
    @Override public String getDescription() { return m_description; }
    @Override public String getFormulaLanguageID() { return "[" + m_name + "]"; }
    @Override public List<DictionaryExpression> getLinkedExpressions() { return m_linked; }
}
