/*
 * Factory used while building a definition's content: it creates values, expressions, styles,
 * connections, zones and local identifiers, and hosts component builders. Component builders such
 * as GenericTransformationBuilder receive it when they are created and call completeComponent when
 * they finish; complete then returns the resulting IDefinition.
 */
package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.component.Component;
import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.IComponentBuilder;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IDataSchemaBuilder;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshot;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshotBuilder;
import com.sap.sharedobjects.interfaces.projection.IExpressionValue;

import java.util.Date;

public interface IContentBuilder
{
    IExpressionValue createStringValue(String value);

    IExpressionValue createStringValue(String value, IStyleDescription style);

    IExpressionValue createNumericValue(double value);

    IExpressionValue createNumericValue(double value, String formatString);

    /**
     * The boxed Double overloads let a caller pass null, which the primitive double overloads
     * cannot receive.
     */
    IExpressionValue createNumericValue(Double value, String formatString);

    IExpressionValue createNumericValue(Double value, String formatString, IStyleDescription style);

    IExpressionValue createDateValue(Date value, String formatString);

    IExpressionValue createDateValue(Date value, String formatString, IStyleDescription style);

    /**
     * Expression creation splits by type: these overloads and the value-based one return an
     * IExpressionDescription, while the overloads taking a description or a ref return an
     * IExpressionRef.
     */
    IExpressionDescription createExpression(String key, ExpressionDatatype dt, ExpressionQualification q,
        String formatIdentifier);

    IExpressionDescription createExpression(String key, ExpressionDatatype dt, ExpressionQualification q,
        String formatIdentifier, String style);
    
    IExpressionDescription createExpression(IExpressionValue value);

    IExpressionRef createExpression(IExpressionDescription ed);

    IExpressionRef createExpression(IExpressionDescription ed, boolean updateable);

    IExpressionRef createExpression(IExpressionRef ref);

    IExpressionRef findExpression(ILocalIdentifier ref);

    boolean addObjectProperty(ILocalIdentifier ref, String key, String value);

    /**
     * Styles and connections follow the same pattern: one factory makes a description, and further
     * overloads turn a description or an existing ref into a ref.
     */
    IStyleDescription createStyle(String key);

    IStyleRef createStyle(IStyleDescription sd);

    IStyleRef createStyle(IStyleRef sr);

    IStyleRef findStyle(ILocalIdentifier lid);

    IConnectionDescription createConnection(Component content);

    IConnectionRef createConnection(IConnectionDescription descr);

    IConnectionRef createConnection(IConnectionRef conn);

    IConnectionRef setConnection(IConnectionRef connect);

    IConnectionRef findConnection(ILocalIdentifier lid);

    IZoneDescRef createZone(IZoneDescRef ref);

    IContentBuilder createDefinition(DefinitionType dt);

    ILocalIdentifier createLID();

    IReference findObject(IGlobalIdentifier si);

    /**
     * The data schema and snapshot can each be set whole or built through a dedicated builder.
     */
    void setDataSchema(IDataSchema dart);

    IDataSchemaBuilder createDataSchemaBuilder();

    void setDataSnapshot(IDataSnapshot dart);

    IDataSnapshotBuilder createDataSnapshotBuilder();

    IComponentBuilder createComponent(IQualifier qualifier);

    IComponentBuilder createComponent(IQualifier qualifier, boolean addDirectly);

    /**
     * GenericTransformationBuilder.innerComplete passes itself together with the
     * GenericTransformation it filled in.
     */
    void completeComponent(IComponentBuilder componentBuilder, IComponent result);

    /**
     * Called by completeComponent, which component builders call when they finish, e.g.
     * GenericTransformationBuilder.innerComplete.
     */
    void addComponent(IComponent result);

    IDefinition complete();

    /**
     * Adapt builder from create definition, and return bag of other definition since implant of created data is not possible yet.
     */
    IBag createBag();
}
