/*
 * Consumes definitions whose content holds a generic display component. isConsumeable reports
 * whether the supported qualifier is present, and doImplant delegates to a WCC_GenericDisplay
 * wrapping that component. The TemplateMode property is read and passed along but does not affect
 * the choice.
 */
package com.sap.sharedobjects.webi.consumer.layout;

import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.generic.IGenericDisplay;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IComponentConsumer;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.consumer.WebIDefinitionConsumer;

public class WDC_Display extends WebIDefinitionConsumer
{
    public WDC_Display(IContent content, IBag bag)
    {
        super(content, bag);
    }

    /**
     * Qualifiers that isConsumeable checks; only the generic display is listed.
     */
    static final IQualifier[] m_supportedComponents = new IQualifier[] { 
    	ComponentQualifier.GENERIC_DISPLAY
    };
    
    /*
     * (non-Javadoc)
     * 
     * @see com.sap.sharedobjects.interfaces.IContentConsumer#isConsumeable()
     */
    public boolean isConsumeable()
    {
        // This checks the consumer's own content, while getBestConsumer checks the content of the
        // definition it is given.
        IContent content = getContent();
        IComponent component = null;
        
        for (IQualifier qual : m_supportedComponents)
        {
            component = content.getComponent(qual);
            if (component != null)
                return true;
        }
        
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.sharedobjects.webi.consumer.WebIDefinitionConsumer#doImplant(com.sap.sharedobjects.webi.IWebIConsumerContext, com.sap.sharedobjects.interfaces.IBag, com.sap.sharedobjects.interfaces.IDefinition)
     */
    protected void doImplant(IWebIConsumerContext ctxt, IBag bag, IDefinition def)
    {
        boolean bTemplate = ctxt.getPropertyBoolean("TemplateMode");
        IComponentConsumer consumer = getBestConsumer(def, bTemplate);

        // When no suitable component exists, nothing is implanted and no error is raised.
        if (consumer != null)
            consumer.implant(ctxt, bag, def);
    }
    
    private IComponentConsumer getBestConsumer(IDefinition def, boolean bTemplate)
    {
    	 IContent content = def.getContent();
         IComponent component = null;
         
         component = content.getComponent(ComponentQualifier.GENERIC_DISPLAY);
         if (component != null)
         {
             // A component that does not expose IGenericDisplay gives no consumer, so the method
             // falls through to null.
             IGenericDisplay display = (IGenericDisplay) component.queryInterface(IGenericDisplay.class);
             if (display != null)
                 return new WCC_GenericDisplay(display);
         }

         return null;
    }
}
