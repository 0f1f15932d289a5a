package com.sap.sharedobjects.component.webi;

import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.webi.impl.WebIResource;

import java.util.Collection;
import java.util.Map;

/**
 * This is the interface for the component representing the report spec. This spec resource only
 * stores the same information as a WebI Report spec. Used for the production of report from the SO. 
 * 
 *
 */
public interface IWebIReportSpec extends IComponent {
	
	/**
	 * Serial form of the report spec, as stored in the shared object.
	 */
	public String getSerialForm();
	
	public Map<String, String> getAliases();
	
	/**
	 * WebI resources that this spec stores.
	 */
	public Collection<WebIResource> getResources();
	

}
