package com.sap.sharedobjects.webi;

import com.sap.sharedobjects.context.ISOProducerContext;
import com.sap.sharedobjects.interfaces.enums.StyleHints;
import com.sap.sharedobjects.webi.specificcontent.IWebIResourcesProducer;

/**
 * Producer context specialized for WebI scenario 
 */
public interface IWebIProducerContext extends IWebIContext, ISOProducerContext 
{	
	/**
	 * Returns a handle to WebI object from document, which is the source of Shared Object creation process
	 * @return Original WebI object (Table, Form, Cell, X)
	 */
	public Object       getSourceContainer();
	
	/**
	 * Counterpart of getSourceContainer; the object is typed as Object.
	 */
	public void         setSourceContainer(Object container);
	
	/**
	 * Returns a reference (URL) string which was used to open document, which is the source for Shared Object creation process
	 * @return Reference URL (ref=)
	 */
	public String       getReference();
	
	/**
	 * Counterpart of getReference, the ref= string used to open the source document.
	 */
	public void         setReference(String reference);
	
	/**
	 * Returns the hint for style processing, which is provided by creator and used to hint handlers what to do with style, when this info is available
	 * Style processing is implementation dependent, and can be done explicitly on WebI object by implementation, or is delegated to default style model mapping
	 * @return Style processing hint
	 */
	public StyleHints   getStyleHandlingHint();
	
	/**
	 * Sets a new hint for style processing by handler
	 */
	public void         setStyleHandlingHint(StyleHints styleHints);
	
	/**
	 * Returns an interface handling image production
	 * @return IWebIResourcesProducer
	 */
	public IWebIResourcesProducer getResourcesHandler();
	
	/**
	 * Counterpart of getResourcesHandler.
	 */
	public void clearResourcesHandler();

}
