/*
 * Update-time counterpart of IContentBuilder: it offers the same value and expression factories,
 * plus access to the current data schema and updater objects for the schema, generic tables and
 * charts.
 */
package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.component.cvom.ICVOMChartUpdater;
import com.sap.sharedobjects.component.generic.IGenericTableUpdater;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IDataSchemaUpdater;
import com.sap.sharedobjects.interfaces.projection.IExpressionValue;

import java.util.Date;

public interface IContentUpdater extends IObjectUpdater
{
    IExpressionValue createStringValue(String value);

    IExpressionValue createStringValue(String value, IStyleDescription style);

    IExpressionValue createNumericValue(double value);

    IExpressionValue createNumericValue(double value, String formatString);

    /**
     * As in IContentBuilder, the Double overloads accept null where the double ones cannot.
     */
    IExpressionValue createNumericValue(Double value, String formatString);

    IExpressionValue createNumericValue(Double value, String formatString, IStyleDescription style);

    IExpressionValue createDateValue(Date value, String formatString);

    IExpressionValue createDateValue(Date value, String formatString, IStyleDescription style);

    /**
     * Unlike IContentBuilder, there is no overload of this method that takes a style string.
     */
    IExpressionDescription createExpression(String key, ExpressionDatatype dt, ExpressionQualification q,
        String formatIdentifier);

    IExpressionDescription createExpression(IExpressionValue value);

    IExpressionRef createExpression(IExpressionDescription ed);

    IExpressionRef createExpression(IExpressionDescription ed, boolean updateable);

    IExpressionRef createExpression(IExpressionRef ref);

    IExpressionRef findExpression(ILocalIdentifier ref);

    /**
     * getDataSchema returns the current schema, while createDataSchemaUpdater returns a separate
     * IDataSchemaUpdater.
     */
    IDataSchema getDataSchema();

    IDataSchemaUpdater createDataSchemaUpdater();

    IGenericTableUpdater createGenericTableUpdater();
    
    ICVOMChartUpdater createCVOMChartUpdater();
}
