/*
 * Root content of a definition: it links back to its definition and type, holds the data structure
 * and component headers, and creates consumers for a bag.
 */
package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.IComponentHeader;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;

import java.util.List;

/**
 * Interface for top-level object of a definition
 */
public interface IContent extends ICheckIntegrity, IUnknown
{
    IDefinition getDefinition();

    DefinitionType getDefinitionType();

    IDataStructure getDataStructure();

    List<IComponentHeader> getComponents();

    /**
     * Components can be looked up either by an IQualifier object or by a plain string qualifier.
     */
    IComponent getComponent(IQualifier qualifier);
    
    IComponent getComponent(String qualifier);
    
    IDefinitionConsumer createConsumer(IQualifier dc, IBag bag);
}
