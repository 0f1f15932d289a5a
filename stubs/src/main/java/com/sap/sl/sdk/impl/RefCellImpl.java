// Stand-in for the semantic layer, part of the host: it cannot be had here. A ref cell of the dictionary.
package com.sap.sl.sdk.impl;

import com.sap.sl.datasource.DataType;
import com.sap.sl.dictionary.ExpressionQualification;
import com.sap.sl.dictionary.RefCell;

/** A named reference to a cell of the document (its uiref), named in formulas "[name]". */
class RefCellImpl extends ExpressionImpl implements RefCell {
    private final String m_uiref;
    private String m_description;

    RefCellImpl(String id, String name, String uiref) {
        super(id, name, null, null, null, ExpressionQualification.DIMENSION, DataType.STRING);
        m_uiref = uiref;
    }

    void setDescription(String description) { m_description = description; }

    @Override public String getDescription() { return m_description; }
    @Override public String getUIRef() { return m_uiref; }
}
