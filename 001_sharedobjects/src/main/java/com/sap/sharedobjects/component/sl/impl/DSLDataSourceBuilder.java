/*
 * Builds a DSLDataSource from a DataSourceInfo, or from a type plus serialized form, and registers
 * it with the content builder given at construction when complete is called. A setDescription call
 * must come before complete, and a later call replaces the earlier data source.
 */
package com.sap.sharedobjects.component.sl.impl;

import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.sl.IDSLDataSource;
import com.sap.sharedobjects.component.sl.IDSLDataSourceBuilder;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sl.datasourceinfo.DataSourceInfo;
import com.sap.sl.datasourceinfo.DataSourceType;

/**
 * Builder class for DSL Universe data sources
 *
 */
public class DSLDataSourceBuilder implements IDSLDataSourceBuilder {

	/** factory for DSLDataSource: only needed internally (createObject(...)) */
	private IContentBuilder m_factory = null;
	/** the data source */
	private IDSLDataSource m_dataSource = null;
	
	/**
	 * construct builder
	 */
	DSLDataSourceBuilder(IContentBuilder factory) {	
		// The same factory creates the data source's connection reference and later receives the
		// finished component.
		m_factory = factory;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sharedobjects.component.sl.IDSLDataSourceBuilder#setDescription(com.sap.sl.datasourceinfo.DataSourceInfo)
	 */
	@Override
	public void setDescription(DataSourceInfo dsInfo) {
		// For a CustomDataSourceInfo this also carries over its parameter map.
		m_dataSource = DSLDataSource.createObject(dsInfo, m_factory);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sharedobjects.component.sl.IDSLDataSourceBuilder#setDescription(com.sap.sl.datasourceinfo.DataSourceType, java.lang.String)
	 */
	@Override
	public void setDescription(DataSourceType dsType, String serialForm) {
		// DSLDataSource turns CRLF line endings in the serial form into LF before storing it.
		m_dataSource = DSLDataSource.createObject(dsType, serialForm, m_factory);
	}

	@Override
	public IComponent complete() {
		// Registration happens only here, so a data source that is never completed is not added to
		// the factory.
		m_factory.addComponent(m_dataSource);
		return m_dataSource;
	}

}
