package com.sap.sharedobjects.webi.builder.layout;

import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IStyleDescription;
import com.sap.sharedobjects.interfaces.projection.IDataSnapshotBuilder;

import java.io.InputStream;
import java.util.Map;

/**
 * Defines how we chain zone descriptions and data
 *
 */
public interface IZoneDataManager {

	/** Initialize zones for underlying classic CVOM implementation */
	public void initZones(Map<Integer, IExpressionRef> exprMap, Map<String, IStyleDescription> condFormat);

	/** Adds data to schema */
	public void addData(InputStream istream);

	/** Gets the "real" data snapshot builder */
	public IDataSnapshotBuilder getDataBuilder();

	/**
	 * Associates a debug label with the data exchanges
	 *
	 * @param dbgTitle
	 */
	public void setDebugLabel(String dbgTitle);

}
