package com.sap.sharedobjects.component.sl;

import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.sl.impl.SOParameterAnswerManager;
import com.sap.sharedobjects.interfaces.IConnectionRef;
import com.sap.sl.datasourceinfo.DataSourceInfo;

/**
 * interface for DSLDataSource
 *
 */
public interface IDSLDataSource extends IComponent {
	/**
	 * determine if two data sources are identical
	 * @param ds the other data source
	 * @return true if data sources are equal
	 */
	public boolean isEqual(IDSLDataSource ds);
	
	/**
	 * determine if the dataSourceType and the serialized form of two data sources
	 * are identical
	 * @param obj the other object
	 * @return true if data sources are equal
	 */
	public boolean isEqual(Object obj);
	/**
	 * default connection for this data source
	 * @return
	 */
	public IConnectionRef getConnection();
	
	/**
	 * serial form for data source, according to type
	 * @return
	 */
	public String getSerialForm();
	
    /**
     * get the DataSourceInfo of the current data source definition
     * @return the DataSourceInfo
     */
    public DataSourceInfo getDataSourceInfo();
    
    /**
	 * Get the parameters of a data source, with their values,
	 * if they were input by the user, or with their default values.
	 * @return a collection of SOParameterAnswer objects.
	 */
    public SOParameterAnswerManager getParameterAnswerManager();
}
