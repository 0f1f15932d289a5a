package com.sap.sharedobjects.component.webi;

import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.webi.internal.WebIDocWrapper;
import com.sap.sharedobjects.webi.specificcontent.IWebIResourcesProducer;

import java.util.Set;

/**
 * Formula as seen from a WebI report. It gives a token form for the shared object, a client form
 * bound through the document wrapper, and an ISOFormula built from the given producer and builder.
 */
public interface IWebIFormula {
	
	/**
	 * @return the datatype of the result of this formula
	 */
	public ExpressionDatatype getDatatype();
	
	/**
	 * @return the textual value of the qualification
	 */
	public String getQualificationValue();
	
	/**
	 * @return the list of key of dependencies 
	 */
	public Set<String> getDependencies();
	
	/**
	 * @return the formula that can be put in the SO
	 */
	public String getTokenForm();
	
	/**
	 * 
	 * @param docWrapper DocumentWrapper used for binding with UNV
	 * @return the formula that can be put in the report
	 */
	public String getClientForm(WebIDocWrapper docWrapper);
	
	/**
	 * @return the temporary soformula object
	 */
	public ISOFormula createSOFormula(IWebIResourcesProducer resourcesProducer, IContentBuilder contentBuilder);
	
	/**
	 * @return the Simple Object
	 */
	public String getSimpleObject();

}
