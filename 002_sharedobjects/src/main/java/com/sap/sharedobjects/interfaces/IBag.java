package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.context.ISOConsumerContext;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.projection.IZoneDesc;

import java.util.Collection;

/**
 * Groups a top definition with the definitions it depends on. Lookups take global identifiers, and
 * implanting goes through a consumer context with checkImplant first.
 */
public interface IBag extends IObjectWithId
{
    ISharedObjectsManager getSharedObject();

    boolean isResolved();

    IDefinition getTopDefinition();
    
    ILocalIdentifier getTopDefinitionId();

    Collection<IDefinition> getDefinitions();

    IDefinition getDefinition(DefinitionType type);

    IBagIterator createIterator();

    IGlobalIdentifier getSourceGID(IGlobalIdentifier localGID);
    
    IReference findObject(IGlobalIdentifier localGID);

    IExpressionRef findExpression(IGlobalIdentifier localGID);

    IZoneDescRef findZone(IGlobalIdentifier localGID);

    IValueAccessor createValueAccessor(IZoneDesc zadesc, int idx);

    IValueAccessor createValueAccessor(IZoneDesc zadesc, IExpressionRef eref);

    // Definitions referenced by this definition
    Collection<IBag> getExternalDependencies();

    // Definitions defined by this definition (at least if implanted)
    Collection<IDefinition> getDependencies(IDefinition def);
    
    Collection<IDefinition> getDirectDependencies();

    /**
     * Are the other definitions there to make use of the implant?
     * 
     * @param context
     */
    boolean checkImplant(ISOConsumerContext context);

    /**
     * Implant all content
     * 
     * @param context
     */
    void implant(ISOConsumerContext context);
    
    IBagBuilder makeBagBuilder();
}
