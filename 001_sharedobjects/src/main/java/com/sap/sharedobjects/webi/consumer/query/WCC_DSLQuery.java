/*
 * Wraps a query-definition component and turns its serialized form back into a QuerySpec for a
 * given data provider. Data source prefixes in the text are rewritten when they differ from the
 * provider's. Implanting does nothing.
 */
package com.sap.sharedobjects.webi.consumer.query;

import com.sap.sharedobjects.component.sl.IDSLQueryDefinition;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.internal.helpers.SOLogger;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.consumer.WebIComponentConsumer;
import com.sap.sharedobjects.webi.internal.WebIDocWrapper;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.datasource.DataSourceHeader;
import com.sap.sl.queryexecutionplan.QueryExecutionPlan;
import com.sap.sl.queryspec.QuerySpec;
import com.sap.sl.queryspec.serialization.QuerySpecSerializer;

public class WCC_DSLQuery extends WebIComponentConsumer<IDSLQueryDefinition>
{
	protected WCC_DSLQuery( IDSLQueryDefinition query )
	{
		super( query );
	}
	
	protected void doImplant( IWebIConsumerContext ctxt, IBag content, IDefinition root )
	{
		// nothing do to.
	}

	public QuerySpec getQuerySpec( WebIDocWrapper docWrapper, DataProvider dataProvider )
	{
		QuerySpec querySpec = null;

		DataSourceHeader dsHeader = dataProvider.getDataSourceHeader();
		String dsPrefix = dsHeader.getKey();

		IDSLQueryDefinition iQuery = getComponent();
		String qryPrefix = iQuery.getPrefix();
		String qrySerial = iQuery.getSerialForm();

		// When the query prefix is empty or equals the provider's header key, the serial form is
		// parsed as stored, only trimmed.
		if( qryPrefix.length() == 0 || dsPrefix.equals( qryPrefix ) )
			querySpec = QuerySpecSerializer.fromXML(qrySerial.trim());
		else
		{
			// Each pattern is a double quote, the prefix and a dot. Example: with prefix A and key
			// B, every "A. in the text becomes "B., and other occurrences of A are left untouched.
			String oldPattern = new StringBuffer( 32 ).append( '"' ).append( qryPrefix ).append( '.' ).toString();
			String newPattern = new StringBuffer( 32 ).append( '"' ).append( dsPrefix ).append( '.' ).toString();

			// replace reads both patterns as literal text, so only a literal '.' after the
			// prefix matches.
			String modifiedQS = qrySerial.replace( oldPattern, newPattern );

			// When logging is on, the original and rewritten forms are printed with their
			// prefixes. Unlike the unchanged branch, the rewritten text is parsed without
			// trimming.
			if( SOLogger.getos() != null  )
			{
				SOLogger.getos().println( "QS origin  : DSID=" + qryPrefix ); SOLogger.getos().println( qrySerial );
				SOLogger.getos().println( "QS modified: DSID=" + dsPrefix );  SOLogger.getos().println( modifiedQS );
			}

			querySpec = QuerySpecSerializer.fromXML( modifiedQS );
		}

		return querySpec;
	}

	public QueryExecutionPlan getQueryPlan()
	{
		IDSLQueryDefinition iQuery = getComponent();
		return iQuery.getQueryExecutionPlan();
	}

}
