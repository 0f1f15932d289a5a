/*
 * A definition consumer that claims every content and implants nothing. isConsumeable always
 * returns true, and doImplant has an empty body, so the document is left unchanged.
 */
package com.sap.sharedobjects.webi.consumer.layout;

import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.consumer.WebIDefinitionConsumer;

public class WDC_Projection extends WebIDefinitionConsumer
{
    public WDC_Projection(IContent content, IBag bag)
    {
        super(content, bag);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.sharedobjects.interfaces.IContentConsumer#isConsumeable()
     */
    public boolean isConsumeable()
    {
        // Accepts any content without looking at its components.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.sharedobjects.webi.consumer.WebIDefinitionConsumer#doImplant(com.sap.sharedobjects.webi.IWebIConsumerContext, com.sap.sharedobjects.interfaces.IBag, com.sap.sharedobjects.interfaces.IDefinition)
     */
    protected void doImplant(IWebIConsumerContext ctxt, IBag bag, IDefinition def)
    {
    }
}
