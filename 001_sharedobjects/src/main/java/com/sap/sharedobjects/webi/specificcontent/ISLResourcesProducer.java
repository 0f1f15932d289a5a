/*
 * Adds data source and data provider registration to producer resources, taking providers as
 * objects or IDs, and reports which provider IDs are registered.
 */
package com.sap.sharedobjects.webi.specificcontent;

import com.sap.sharedobjects.component.sl.IDSLDataSource;
import com.sap.sl.dataprovider.DataProvider;

import java.util.Set;

public interface ISLResourcesProducer extends IResourcesProducer
{
	IDSLDataSource addDataSource(DataProvider dataProvider);
	void addDataProvider(DataProvider dataProvider);
	void addDataProvider(String dpId);
	void addDataProviders();
	Set<String> getRegisteredDPIDs();
}
