package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.model.ImportExport;

import java.util.List;

/**
 * Top-level interface for a definition, e.g. a PUD. A definition is a closed universe of objects with an ID range. It manages the set of
 * objects and schedules their implantation. As soon as local objects are implanted, they are ready for use.
 */
public interface IDefinition extends IObjectWithId
{
    DefinitionType getType();

    IContent getContent();

    /**
     * Hands out a new local identifier within this definition's id range.
     */
    ILocalIdentifier createLocalIndex();

    /**
     * Each find method resolves a local identifier to the typed reference for that kind of object.
     */
    IReference findObject(ILocalIdentifier lid);

    IExpressionRef findExpression(ILocalIdentifier lid);

    IStyleRef findStyle(ILocalIdentifier lid);

    IConnectionRef findConnection(ILocalIdentifier lid);

    IZoneDescRef findZone(ILocalIdentifier lid);
    
    IParameterRef findParameter(ILocalIdentifier lid);

    IValueAccessor createValueAccessor(ILocalIdentifier expression, ILocalIdentifier zone);

    List<ImportExport> getImports();

    List<IExpressionRef> getLocalExpressions();

    List<IConnectionRef> getLocalConnections();
    
    IDefinitionConsumer getConsumerAdapter(IQualifier q, IBag bag);
}
