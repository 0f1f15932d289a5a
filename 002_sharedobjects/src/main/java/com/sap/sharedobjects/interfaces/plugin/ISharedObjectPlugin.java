/*
 * Plugin contract that creates a definition consumer from a piece of content and a bag.
 */
package com.sap.sharedobjects.interfaces.plugin;

import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IDefinitionConsumer;

public interface ISharedObjectPlugin
{
	IDefinitionConsumer createConsumer(IContent cr, IBag bag);
}
