/*
 * Builds one DSLQueryDefinition step by step: the constructor creates an empty definition, the
 * setters and addParameterAnswer fill it in, and complete or completeQuery registers it with the
 * content builder and returns it. Every call works on that same definition object, so calls made
 * after completion still change what was registered.
 */
package com.sap.sharedobjects.component.sl.impl;

import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.sl.IDSLQueryDefinition;
import com.sap.sharedobjects.component.sl.IDSLQueryDefinitionBuilder;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IConnectionRef;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sl.parameter.Answer;
import com.sap.sl.queryexecutionplan.QueryExecutionPlan;

public class DSLQueryDefinitionBuilder implements IDSLQueryDefinitionBuilder {

    private IContentBuilder m_factory = null;
    private DSLQueryDefinition m_queryDef = null;
    
    DSLQueryDefinitionBuilder(IContentBuilder factory) {
        m_factory = factory;
        m_queryDef = new DSLQueryDefinition();
    }

    public void setDescription(String serialForm) {
        m_queryDef.setDescription(serialForm);
    }

    public void setObjectPrefix(String prefix) {
        m_queryDef.setObjectPrefix(prefix);
    }
    
    public void setConnection(IConnectionRef cnxSrc) {
        // The source connection is not stored as given; the content builder creates a local
        // connection from it, and that local reference is what the definition keeps.
        IConnectionRef cnxLocal = m_factory.createConnection(cnxSrc);
        m_queryDef.setConnectionID(cnxLocal);
    }

    public void addParameterAnswer(Answer answer) {
        // A null answer is ignored, so fillParameters can pass one when a parameter has neither a
        // previous nor a default answer.
        if (answer == null)
            return;
        final String paramId = answer.getParameterId();
        checkIntegrityBeforeAdd(paramId);
        SOParameterAnswer paramAnswer = new SOParameterAnswer(paramId, answer);
        m_queryDef.addParameterAnswer(paramAnswer);
    }
    
    public void setQueryExecutionPlan(QueryExecutionPlan qep) {
        m_queryDef.setQueryExecutionPlan(qep);
    }
    
    /**
     * Each call adds the definition to the content builder again, so only one of complete or
     * completeQuery should be called, and only once per builder.
     */
    public IComponent complete() {
        m_factory.addComponent(m_queryDef);
        return m_queryDef;
    }

    public IDSLQueryDefinition completeQuery() {
        m_factory.addComponent(m_queryDef);
        return m_queryDef;
    }

    /**
     * Throws an InternalException when an answer with this parameter id is already stored, so a
     * second answer for an id never replaces the first.
     */
    private void checkIntegrityBeforeAdd(String paramId) {
        SOParameterAnswer paramAnswer = m_queryDef.getAnswer(paramId);
         if (paramAnswer != null) {
             throw SOException.make(SharedObjectMessageKeys.InternalException, "Parameter already defined (id=\"" + paramId + "\")");
         }
    }

}
