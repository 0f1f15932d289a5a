package com.sap.sharedobjects.component.sl;

import com.sap.sharedobjects.component.IComponentBuilder;
import com.sap.sl.datasourceinfo.DataSourceInfo;
import com.sap.sl.datasourceinfo.DataSourceType;

/**
 * Builder interface for DSLDataSource
 *
 */
public interface IDSLDataSourceBuilder extends IComponentBuilder {

	/**
	 * set data source description from a DataSourceInfo
	 * @param dsInfo the data source info
	 */
	void setDescription(DataSourceInfo dsInfo);
	
	/**
	 * set data source description type/serial form
	 * @param dsType the type of data source
	 * @param dsStr the serialized data source
	 */
	void setDescription(DataSourceType dsType, String dsStr);
}
