/*
 * Builder for a definition: it adds expressions, styles, connections, zones and parameters, each
 * call returning a reference, and complete then yields the IDefinition.
 */
package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.interfaces.projection.filter.SOValue;

import java.util.List;

public interface IDefinitionBuilder
{
    // /////////////////////////////
    // Building phase
    // /////////////////////////////
    
    IDefinition getDefinition();
    
    ILocalIdentifier createLocalIndex();

    IExpressionRef addExpression(IExpressionDescription expr);

    IExpressionRef addExpression(IExpressionDescription expr, boolean updateable);

    /**
     * Each add method has a description overload and a ref overload, mirroring the create methods
     * of IContentBuilder.
     */
    IExpressionRef addExpression(IExpressionRef expr);

    IStyleRef addStyle(IStyleDescription sd);

    IStyleRef addStyle(IStyleRef style);

    IConnectionRef addConnection(IConnectionDescription connect);

    IConnectionRef addConnection(IConnectionRef conn);

    IZoneDescRef addZone(IZoneDescRef zoneRef);

    IParameterRef addParameter(List<SOValue> rawValueList);

    boolean addObjectProperty(ILocalIdentifier lid, String key, String value);

    void setContent(IContent content);

    IDefinition complete();

    ISharedObjectsManager getManager();
}
