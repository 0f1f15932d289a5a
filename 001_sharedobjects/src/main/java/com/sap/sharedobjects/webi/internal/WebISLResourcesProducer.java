/*
 * Turns the data providers of a WebI document into shared-object definitions, using the shared
 * objects manager taken from the producer context. Each data provider gets a query definition
 * built through a QUERY content builder. That definition holds a data schema and, when the
 * context's QueryResults property is true, a data snapshot. Each distinct data source header key
 * gets a connection definition built through a CONNECTION builder. Two maps cache the results by
 * provider ID and data source key, so repeated calls for the same key reuse the first result, and
 * solved expressions are registered with and read from the base handler by document key.
 */
package com.sap.sharedobjects.webi.internal;

import com.businessobjects.sdk.core.context.IContext;
import com.sap.sharedobjects.component.sl.IDSLDataSource;
import com.sap.sharedobjects.component.sl.impl.DSLDataSource;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshot;
import com.sap.sharedobjects.webi.IWebIProducerContext;
import com.sap.sharedobjects.webi.consumer.query.WebIDataProvider;
import com.sap.sharedobjects.webi.specificcontent.ISLResourcesProducer;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.datasource.DataSourceHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebISLResourcesProducer extends WebIResourcesHandler implements ISLResourcesProducer
{
   /**
    * Shared objects manager from the producer context; every definition builder in this class is
    * created from it.
    */
   private ISharedObjectsManager m_builder = null;
   /**
    * Provider ID to wrapper, filled only by createDPDefinition after its query definition
    * completes; the add methods check it to skip providers already converted.
    */
   private Map<String, WebIDataProvider>   m_dpID2DP = new HashMap<String, WebIDataProvider>( );
   /**
    * Data source header key to connection definition, so providers that share one data source
    * produce a single definition.
    */
   private Map<String, IDSLDataSource>  m_dsID2DS = new HashMap<String, IDSLDataSource>( );   
	
	public WebISLResourcesProducer(IWebIProducerContext ctxt)
	{
		super(ctxt);
		m_builder = ctxt.getSOManager();
	}
	
   public WebIDocWrapper getDocumentWrapper()
   {
      return super.getDocumentWrapper();
   }

   public void registerSolvedObject(String docKey, IExpressionRef expr)
   {
      // The base method takes the expression first and the key second, the reverse of this
      // method's parameter order.
      super.registerSolvedObject(expr, docKey);
   }
   
   public IExpressionRef getSolvedObject(String docKey)
   {
      return super.keyToExpr(docKey);
   }
   
   /**
    * Returns the cached definition for the provider's data source key, or builds and caches one on
    * first use; two providers with the same key get the same object.
    */
   public IDSLDataSource addDataSource(DataProvider dp)
   {
	   DataSourceHeader dsHeader = dp.getDataSourceHeader( );	      
	   String dsID  = dsHeader.getKey( );
	   IDSLDataSource ids = m_dsID2DS.get(dsID);
	   if(ids == null)
	   {
		   ids = createDSDefinition(dp);
	    	m_dsID2DS.put(dsID, ids);
	   }

      return ids;
   }
   
   public void addDataProvider(DataProvider dp)
   {
	   String dpID = (String) dp.getID(); 
	   WebIDataProvider webiDP = m_dpID2DP.get(dpID);
	   if(webiDP == null)
	   {
		   webiDP = createDPDefinition(dp);
	   }	   
   }
   
   /**
    * Resolves the ID through the document wrapper; an ID the document doesn't know is ignored
    * without error.
    */
   public void addDataProvider(String dpID)
   {
	   WebIDataProvider webiDP = m_dpID2DP.get(dpID);
	   if(webiDP == null)
	   {
		   DataProvider dp = getDocumentWrapper().getDataProviderByID(dpID);
		   if(dp != null)
		   {
			   webiDP = createDPDefinition(dp);
		   }
	   }   
   }
   
   /**
    * Converts every provider in the document; providers already in the provider map are skipped
    * inside addDataProvider.
    */
   public void addDataProviders()
   {
	   List<DataProvider> dps = getDocumentWrapper().getDataProviders( );
	   for(DataProvider dp : dps)
	   {
		   addDataProvider(dp);
	   }	   
   }
   
   
   /**
    * Returns the map's key set view, so it also reflects providers registered after the call.
    */
   public Set<String> getRegisteredDPIDs()
   {
      return m_dpID2DP.keySet( );
   }
   
   //create the DS Definition
   private IDSLDataSource createDSDefinition(DataProvider dp)
   {
	   IContentBuilder builder = m_builder.createBuilder(DefinitionType.CONNECTION); 
	   if (builder == null) 
	   {
		   throw new RuntimeException("Can't get IContentBuilder interface");
	   }
	      
	   DataSourceHeader dsHeader = dp.getDataSourceHeader( );
       // The data source is created from the header and added as a component of this same builder
       // before complete() turns it into the definition.
       DSLDataSource dataSource = DSLDataSource.createObject(dsHeader, builder);	   
       builder.addComponent(dataSource);	   
       
	   //add to the builder & generate the definition
	   builder.complete( ); 
	   
	   return dataSource;       
   }
   
   //create the DP Definition
   private WebIDataProvider createDPDefinition(DataProvider dp)
   {	   
       //
       // create a Query definition to hold by the WebIDataProvider
       //
       IContentBuilder builder = m_builder.createBuilder(DefinitionType.QUERY); 
       if (builder == null) 
       {
           throw new RuntimeException("Can't get IProjectionDefinitionBuilder interface");
       }                         

       WebIDataProvider webiDP = new WebIDataProvider(this, builder, dp);
       
       IContext ctxt = getDocumentWrapper().getContext();

       //schema
       IDataSchema schema =
    		   webiDP.createDataSchema(this, builder, ctxt);               
       builder.setDataSchema(schema);

       //dataset
       if(schema != null && getContext().getPropertyBoolean("QueryResults"))
       {
          IDataSnapshot snapshot =
          webiDP.createDataSnapShot(this, builder, schema, ctxt);            
          if (snapshot != null) 
          {                                 
              builder.setDataSnapshot(snapshot);
           }            
       }
       
       IDefinition queryDef = builder.complete( );
       // A null definition aborts with an SOException before the wrapper is cached, so the failed
       // provider stays unregistered and a later call tries it again.
       if(queryDef == null)
       {
    	   throw SOException.make(SharedObjectMessageKeys.InternalException,  "Query definition creation failed");
       }     
       
	   String dpID = (String) dp.getID(); 
	   m_dpID2DP.put(dpID, webiDP);
	   
	   return webiDP;
   }

}
