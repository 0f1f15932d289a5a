/*
 * Named-option store keyed by string, holding any object per name, with three predefined option
 * names that writers and readers can query.
 */
package com.sap.sharedobjects.model.serial;

public interface IXMLOptions {
	
	public final static String OPTION_USE_JSON_FOR_DATASNAPSHOTS 	= "UseJSON";
	public final static String OPTION_COMPRESS_DATASNAPSHOT 		= "CompressData";
	public final static String OPTION_SCHEMA_PATH					= "SchemaPath";
	
	public void addOption(String name, Object option);
	public void removeOption(String name);
	
	boolean hasOption(String name);
	Object getOption(String name);
	
}
