/*
 * Static helpers around a data provider. They run it through the document's data-provider service,
 * read the column layout of each result flow, flatten its dictionary expressions with their
 * attributes or levels, and classify its data source type. The methods share no state.
 */
package com.sap.sharedobjects.webi.consumer.query;

import com.businessobjects.sdk.core.Core;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.internal.helpers.SOLogger;
import com.sap.sharedobjects.webi.internal.WebIDocWrapper;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.dataprovider.service.DataProviderService;
import com.sap.sl.datasourceinfo.DataSourceType;
import com.sap.sl.dictionary.DPExpression;
import com.sap.sl.dictionary.Dictionary;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.dictionary.DimensionExpression;
import com.sap.sl.dictionary.ExpressionQualification;
import com.sap.sl.dictionary.HierarchyExpression;
import com.sap.sl.dictionary.MeasureExpression;
import com.sap.sl.resultset.AxisNode;
import com.sap.sl.resultset.ColumnDescriptor;
import com.sap.sl.resultset.ResultNode;
import com.sap.sl.resultset.ResultNodeType;
import com.sap.sl.resultset.ResultProperties;
import com.sap.sl.resultset.TopologyType;
import com.sap.sl.resultset.service.ResultSetService;
import com.sap.sl.sdk.resultset.service.RemoteResultSetService;
import com.sap.sl.sdk.resultset.service.ResultSetContextualService;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DataProviderHelper
{
	
	/**
	 * Runs the provider and prints its refresh date, duration and row count only when the logger
	 * has an output stream. An SOException is rethrown as is, and any other Throwable becomes an
	 * implant-error SOException.
	 */
	public static void refresh( DataProvider dataProvider, WebIDocWrapper docWrapper ) 
	{
		try {
			DataProviderService dpService = docWrapper.getDataProviderService();
			dpService.run( dataProvider );
			PrintStream os = SOLogger.getos();
			if( os != null )
			{
				Date refreshDate = dataProvider.getRefreshDate();
				int duration = dataProvider.getDuration();
				int rows = dataProvider.getRowCount();
				os.println( "Refresh OK ( Date="+ refreshDate.toString() + ", Duration="+duration+", Rows="+rows+" )" );
			}
		}
		catch( SOException t )
		{ throw t; }
		catch( Throwable t )
		{ throw SOException.make( SharedObjectMessageKeys.ImplantException, t ); } 
	}
	
	public static List<List<ColumnDescriptor>> getFlowsDescription( DataProvider dataProvider, IContext ctxt ) 
	{
		List<List<ColumnDescriptor>> flowsDesc = new ArrayList<List<ColumnDescriptor>>();
		try
		{
			ResultSetService resultSetService = (ResultSetService) Core.getService( ResultSetContextualService.class, ctxt );
			ResultProperties resultProperties = new ResultProperties( true, true, TopologyType.ROWSET );
			// The flow count comes from casting the looked-up service to the remote result-set
			// service. A service of another type therefore ends in the outer catch as a
			// RuntimeException. Zero flows gives an empty list.
			int flows = ( (RemoteResultSetService) resultSetService ).getFlowCount( dataProvider );
			if( flows >= 1 )
				for( int index = 0; index < flows; index++ )
				{
					ResultNode resultNode = null;
					try
					{
						resultNode = resultSetService.getResults( dataProvider, index, resultProperties );
					}
					catch( Throwable t )
					{
						// A failure on the first flow aborts with an implant-error SOException. A
						// failure on a later flow is swallowed and leaves resultNode null, so that
						// flow is skipped. Example: with 3 flows where flow 1 fails, the list
						// holds the descriptions of flows 0 and 2.
						if( index == 0 )
							throw SOException.make( SharedObjectMessageKeys.ImplantException, t, "Can't get ResultNode" );
					}
					if( resultNode != null )
					{
						ResultNodeType nodeType = resultNode.getNodeType();
						// A node with no declared type is treated as an axis when it is an
						// AxisNode. Nodes of any other type add nothing, so the result can be
						// shorter than the flow count.
						if( nodeType == null && resultNode instanceof AxisNode )
							nodeType = ResultNodeType.AXIS;
						if( nodeType == ResultNodeType.AXIS )
						{
							AxisNode node = (AxisNode) resultNode;
							flowsDesc.add( getFlowDescription( node ) );
						}					
					}
				}
		}
		catch( SOException t )
		{ throw t; }
		catch( Throwable t )
		{
			// Failures other than SOException are printed to standard output and rethrown as an
			// unchecked RuntimeException, not as an SOException.
			System.out.println( "*** Get DPResults failed = " + t.getMessage() );
			t.printStackTrace();
			throw new RuntimeException( t );
		}
		
		return flowsDesc;
	}
	
	private static List<ColumnDescriptor> getFlowDescription( AxisNode node )
	{
		// Holds one descriptor per column, in column index order.
		List<ColumnDescriptor> flowDesc = new ArrayList<ColumnDescriptor>( node.getColumnCount() );
		int nCol = node.getColumnCount();
		for( int iCol = 0; iCol < nCol; iCol++ )
		{
			ColumnDescriptor desc = node.getColumnDescriptor( iCol );
			flowDesc.add( desc );
		}
		return flowDesc;
	}
	
	public static List<DictionaryExpression> getDictionaryObjectsFlatList( DataProvider dataProvider, Dictionary dictionary ) 
	{
		try
		{
			List<DictionaryExpression> allExpressions = new ArrayList<DictionaryExpression>();
			Map<String, List<DPExpression>> expressionsPerDataProvider = dictionary.getExpressions();
			// The map is keyed by data-provider ID. When it has no entry for this provider, the
			// null list fails in the loop and ends as a RuntimeException wrapping the
			// NullPointerException.
			List<DPExpression> expressions = expressionsPerDataProvider.get(dataProvider.getID());
			// Each expression is followed directly by its children: attributes for measures and
			// dimensions, levels for hierarchies. Example: a dimension D with attributes A1 and
			// A2, then a measure M with none, yields D, A1, A2, M. Other qualifications add only
			// the expression itself.
			for( DPExpression exp : expressions )
			{
				allExpressions.add( exp );				
				List<? extends DPExpression> children = null;
				if( exp.getQualification() == ExpressionQualification.MEASURE )
					children = ( (MeasureExpression) exp ).getAttributes();
				else if( exp.getQualification() == ExpressionQualification.DIMENSION )
					children = ( (DimensionExpression) exp ).getAttributes();
				else if( exp.getQualification() == ExpressionQualification.HIERARCHY )
					children = ( (HierarchyExpression) exp ).getLevels();
				int filsCount = children == null ? 0 : children.size();
				for (int i = 0; i < filsCount; i++)
				{
					allExpressions.add(children.get(i));
				}
			}
			
			return allExpressions;
		}
		catch (Exception e){
			e.printStackTrace();
			throw new RuntimeException( e );
		}
	}
	
	/**
	 * Are these data sources samples (personal data)
	 */
	static boolean isPersonalDataProvider( DataProvider dataProvider )
	{
		boolean bResult = false;

		// A null provider gives false. Otherwise the type is read through the header and then its
		// data source info.
		if( dataProvider != null )
		{
			DataSourceType dataSourceType = dataProvider.getDataSourceHeader().getDataSourceInfo().getDataSourceType();
			bResult = ( dataSourceType == DataSourceType.EXT  ||
					    dataSourceType == DataSourceType.TXT  ||
					    dataSourceType == DataSourceType.FHSQL ||
					    dataSourceType == DataSourceType.XLS );
		}

		return bResult;
	}
	
	/**
	 * Are these data sources UNV (universe)
	 */
	static boolean isUnvDataProvider( DataProvider dataProvider )
	{
		boolean bResult = false;

		if( dataProvider != null )
		{
			DataSourceType dataSourceType = dataProvider.getDataSourceHeader().getDataSourceInfo().getDataSourceType();
			bResult = ( dataSourceType == DataSourceType.QT );
		}

		return bResult;
	}
}
