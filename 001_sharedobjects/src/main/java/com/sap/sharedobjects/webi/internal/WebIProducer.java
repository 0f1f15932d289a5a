package com.sap.sharedobjects.webi.internal;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sharedobjects.context.ISOProducerContext;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.StyleHints;
import com.sap.sharedobjects.webi.IWebIProducerContext;
import com.sap.sharedobjects.webi.specificcontent.IWebIResourcesProducer;

/**
 * Gather webi specific context (ISOProducerContext) to methods and implement ISOProducerContext.
 *
 */
public class WebIProducer extends WebIContext implements IWebIProducerContext
{
    private ISharedObjectsManager m_manager = null;
    private WebIResourcesProducer m_rsxHandler = null;
    private WebISLResourcesProducer m_slrsxHandler = null;
    private Object m_origin = null;
    private String m_ref = null;
    /**
     * Defaults to NOSTYLE until setStyleHandlingHint is called.
     */
    private StyleHints m_styleHint = StyleHints.NOSTYLE;

    /**
     * Creation of a new WebI shared object production context from the document
     * @param wh the webi document wrapper
     */
    public WebIProducer(WebIDocWrapper wh)
    {
        super(wh);
        initor();
    }
    
    /**
     * Creation of a new WebI shared object production context from the document
     * @param coreContext Actual webi core context
     * @param doc Webi document we produce from.
     */
    public WebIProducer(IContext coreContext, IDocumentInstance doc)
    {
    	// No locale is given here, so a null locale is passed to WebIContext.
    	super(coreContext, doc, null);
    	initor();    
    }
    
    /**
     * Run by both constructors, so every producer starts with the same export property defaults.
     */
    private void initor()
    {
        setProperty("QueryResults", Boolean.FALSE);        
        setProperty("ProjectionResults", "Enable");
        setProperty("GenerateReportSpec", Boolean.TRUE);
        setProperty("GenerateGenericLayout", Boolean.TRUE);
        setProperty("ExportAlerters", Boolean.TRUE);
        setProperty("ExportPages", Boolean.TRUE);
        setProperty("ExportStyles", Boolean.TRUE);
        setProperty("ExportForeignObjects", Boolean.TRUE);
        setProperty("ExportCSS", Boolean.TRUE);
        setProperty("ExportLocalStyles", Boolean.TRUE);    	
    }
    
    
    @Override
    public Object queryInterface(Class<?> interfaceName)
    {
        // Both producer interfaces resolve to this same instance. Every other interface is left to
        // WebIContext.
        if( interfaceName == ISOProducerContext.class )
        {
            return this;
        }
        
        if( interfaceName == IWebIProducerContext.class )
        {
            return this;
        }

        return super.queryInterface(interfaceName);
    }
        
    /**
     * Accessor of current shared objects manager (set by the content).
     */
    public ISharedObjectsManager getSOManager()
    {
        return m_manager;
    }
    
    /**
     * Sets the shared objects manager for the production. Must be called by 
     * the content.
     * Setting a different manager resets the resources producer.
     * @param manager the shared objects manager to set.
     */
    public void setSOManager(ISharedObjectsManager manager)
    {
        // Compared by reference. A different manager drops the resources producer so the next
        // getResourcesHandler builds one for it, while the SL producer is kept.
        if( m_manager != manager )
        {
            m_manager = manager;
            m_rsxHandler = null;  // reset previous resources producer if any
        }
    }
    
    /**
     * Reference field accessor.
     */
    public String getReference()
    {
        return m_ref;
    }

    /**
     * Reference field mutator.
     */
    public void setReference(String ref)
    {
        m_ref = ref;
    }

    /**
     * Source container mutator.
     */
    public void setSourceContainer(Object object)
    {
        m_origin = object;
    }
    
    /**
     * Accessor of source container.
     */
    public Object getSourceContainer()
    {
        return m_origin;
    }
    
    /**
     * Style handling hint accessor.
     */
    public StyleHints getStyleHandlingHint()
    {            
        return m_styleHint;
    }
    
    /**
     * Style handling hint mutator.
     * @param hint the hint to set.
     */
    public void setStyleHandlingHint(StyleHints hint)
    {
        m_styleHint = hint;
    }
        
    /**
     * Accessor of the content producer, created on first use.
     * @return reference on resource producer.
     */
    public IWebIResourcesProducer getResourcesHandler()
    {            
        if( m_rsxHandler == null )
        {
            // The SL producer is created once and kept across resets. Each new resources producer
            // is built on the same one.
            if( m_slrsxHandler == null ) m_slrsxHandler = new WebISLResourcesProducer(this);
            m_rsxHandler = new WebIResourcesProducer(this, m_slrsxHandler);
        }
                
        return m_rsxHandler;
    }
    
    /**
     * Resets the resources producer.
     */
	public void clearResourcesHandler()
	{
		// Only the resources producer is dropped. The SL producer and the manager stay as they
		// are.
		m_rsxHandler = null;		
	}
}
