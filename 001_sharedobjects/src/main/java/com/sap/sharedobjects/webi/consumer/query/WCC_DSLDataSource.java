/*
 * Wraps a data-source component and builds a new data provider from it in the document's
 * workspace, choosing how by data source type. It then stores any saved parameter answers that
 * match the new provider's parameters. getDataSourceInfo and doImplant only read the component's
 * data source info. Failures other than SOException surface as an implant-error SOException.
 */
package com.sap.sharedobjects.webi.consumer.query;

import com.businessobjects.sdk.core.Core;
import com.sap.sharedobjects.component.sl.IDSLDataSource;
import com.sap.sharedobjects.component.sl.impl.SOParameterAnswer;
import com.sap.sharedobjects.component.sl.impl.SOParameterAnswerManager;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.consumer.WebIComponentConsumer;
import com.sap.sharedobjects.webi.internal.WebIDocWrapper;
import com.sap.sl.cdp.customdatasourceinfo.CustomDataSourceInfo;
import com.sap.sl.cdp.services.CustomDSInfoContextualService;
import com.sap.sl.cdp.services.CustomDataSourceInfoService;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.datasource.DataSourceHeader;
import com.sap.sl.datasourceinfo.DataSourceInfo;
import com.sap.sl.datasourceinfo.DataSourceType;
import com.sap.sl.parameter.Answer;
import com.sap.sl.parameter.Parameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WCC_DSLDataSource extends WebIComponentConsumer<IDSLDataSource>
{
	public WCC_DSLDataSource( IDSLDataSource component )
	{
		super( component );
	}
	
	public void doImplant( IWebIConsumerContext ctxt, IBag content, IDefinition root ) 
	{	
		IDSLDataSource dataSource = getComponent();
		dataSource.getDataSourceInfo();
	}

	public DataSourceInfo getDataSourceInfo()
	{
		IDSLDataSource dataSource = getComponent();
		return dataSource.getDataSourceInfo();
	}

	public DataProvider createDataProvider( WebIDocWrapper docWrapper )
	{
		DataProvider dataProvider = null;

		try
		{
			DataSourceInfo dsInfo = getComponent().getDataSourceInfo();
			// Use the data source information to create a data provider
			if( dsInfo instanceof CustomDataSourceInfo &&
					( dsInfo.getDataSourceType() == DataSourceType.XLS		||
					  dsInfo.getDataSourceType() == DataSourceType.TXT		||
					  dsInfo.getDataSourceType() == DataSourceType.EXT) )
			{
				// XLS, TXT and EXT custom sources get a fresh custom info of the same type and
				// subtype, which is first added as is. Only when that add returns null are the
				// stored parameters, path and path type copied onto it and the add retried.
				CustomDataSourceInfoService customDataSourceInfoService = (CustomDataSourceInfoService) Core.getService( CustomDSInfoContextualService.class, docWrapper.getContext() );
				CustomDataSourceInfo dsCustomInfo = customDataSourceInfoService.createCustomDataSourceInfo( ((CustomDataSourceInfo)dsInfo).getDataSourceType(), ((CustomDataSourceInfo)dsInfo).getDataSourceSubType() );

				dataProvider = docWrapper.getWorkspaceService().addDataProvider( docWrapper.getWorkspace(), dsCustomInfo );
				if( dataProvider == null )
				{
					// The stored parameters are put into a new HashMap, so the new info does not
					// hold the stored map object itself.
					Map<String, String> dsMap = new HashMap<String, String>();
					dsMap.putAll( ((CustomDataSourceInfo)dsInfo).getDsParameters() );
					dsCustomInfo.setDsParameters( dsMap );
					dsCustomInfo.setDataSourcePath( ((CustomDataSourceInfo)dsInfo).getDataSourcePath() );
					dsCustomInfo.setSourcePathType( ((CustomDataSourceInfo)dsInfo).getSourcePathType() );
					dataProvider = docWrapper.getWorkspaceService().addDataProvider( docWrapper.getWorkspace(), dsCustomInfo );
				}
			}
			else
			if( dsInfo instanceof CustomDataSourceInfo &&dsInfo.getDataSourceType() == DataSourceType.FHSQL )
			{
				// FHSQL custom sources are cloned with the data source ID cleared before being
				// added.
				CustomDataSourceInfo dsCustomInfo = ((CustomDataSourceInfo)dsInfo).clone();
				dsCustomInfo.setDataSourceID(null);
				dataProvider = docWrapper.getWorkspaceService().addDataProvider(docWrapper.getWorkspace(), dsCustomInfo );
			}
			else
			{
				// Every other source, including a custom info of another type, is first passed to
				// the wrapper's updateDSInfo and then added.
				docWrapper.updateDSInfo(dsInfo);
				dataProvider = docWrapper.getWorkspaceService().addDataProvider( docWrapper.getWorkspace(), dsInfo );
			}

			assert dataProvider != null;

			{
				DataSourceHeader dsHeader = dataProvider.getDataSourceHeader();
		        SOParameterAnswerManager parameterAnswerManager = getComponent().getParameterAnswerManager();
		
		        // Answers are gathered only when the component has a manager holding at least one
		        // answer. Each parameter of the new provider is looked up by its identifier, and
		        // parameters without a stored answer are left out. Example: parameters P1, P2 and
		        // P3 with stored answers for P1 and P3 store two answers; if none match, nothing
		        // is stored.
		        if (parameterAnswerManager != null && parameterAnswerManager.getParameterCount() > 0) 
		        {
		            List<Answer> answers = new ArrayList<Answer>();
	
		            List<Parameter> parameters = dsHeader.getParameters();
		            if (parameters != null)
		            {
		                for (Parameter parameter : parameters)
		                {
		                    SOParameterAnswer soAnswer = parameterAnswerManager.getAnswer(parameter.getIdentifier());
		                    if (soAnswer != null)
		                    {
		                        Answer answer = soAnswer.getAnswer();
		                        answers.add(answer);
		                    }
		                }
	
		                if (!answers.isEmpty()) {
		                	docWrapper.getDataProviderService().storeDataSourceAnswers(dataProvider, answers);
		                }
		            }
		        }
			}
		}
		catch( SOException t )
		{ throw t; }
		catch( Throwable t )
		{ throw SOException.make( SharedObjectMessageKeys.ImplantException, t ); }
		
		return dataProvider;				
	}
}
