/*
 * Picks a definition consumer from the content's definition type. Connection, query, metadata,
 * projection, layout and display each map to one consumer class, built from the content and the
 * bag. Other types build nothing. A built consumer is returned only if it reports itself
 * consumable; otherwise the caller gets null, the same as for an unhandled type.
 */
package com.sap.sharedobjects.webi.internal;

import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IDefinitionConsumer;
import com.sap.sharedobjects.interfaces.plugin.ISharedObjectPlugin;
import com.sap.sharedobjects.webi.consumer.layout.WDC_Display;
import com.sap.sharedobjects.webi.consumer.layout.WDC_Layout;
import com.sap.sharedobjects.webi.consumer.layout.WDC_Projection;
import com.sap.sharedobjects.webi.consumer.metadata.WDC_Metadata;
import com.sap.sharedobjects.webi.consumer.query.WDC_Connection;
import com.sap.sharedobjects.webi.consumer.query.WDC_Query;

/**
 * 
 * Plugin implementation to process shared object definition from
 * webi knowledge space. 
 */
public class WebIPlugin implements ISharedObjectPlugin
{
    public IDefinitionConsumer createConsumer(final IContent content, final IBag bag)
    {
        IDefinitionConsumer obj = null;
        
        // Switches on the enum value, so a null definition type throws NullPointerException here.
        switch( content.getDefinitionType() )
        {
            case CONNECTION:
                obj = new WDC_Connection(content, bag);
                break;
                
            case QUERY:
                obj = new WDC_Query(content, bag);
                break;

            case METADATA:
                obj = new WDC_Metadata(content, bag);
                break;
                
            case PROJECTION:
                obj = new WDC_Projection(content, bag);
                break;
                
            case LAYOUT:
                obj = new WDC_Layout(content, bag);
                break;
                
            case DISPLAY:
                obj = new WDC_Display(content, bag);
                break;
                
            // Types not listed above leave obj null, so the method returns null.
            default:
                break;
        }
        
        // The consumer is always constructed before this check, so its constructor runs even when
        // it is then dropped as not consumable.
        if( obj != null && obj.isConsumeable() )
        {
            return obj;
        }
        else
        {
            return null;
        }
    }
}
