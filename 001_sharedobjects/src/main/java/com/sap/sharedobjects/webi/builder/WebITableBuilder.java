/*
 * Recognises four kinds of report element: cells, and dynamic blocks that are tables,
 * visualizations or custom elements. Each one is cast to its own type and passed to the matching
 * BlockCreator.createSO overload. createSharedObject returns null for sources that fail
 * checkCompatibility and throws if BlockCreator yields no definition.
 */
package com.sap.sharedobjects.webi.builder;

import com.businessobjects.rebean.wi.model.reportspec.IRSCell;
import com.businessobjects.rebean.wi.model.reportspec.IRSDynamicBlock;
import com.businessobjects.rebean.wi.model.reportspec.IRSTable;
import com.businessobjects.rebean.wi.model.reportspec.customelement.IRSCustomElement;
import com.businessobjects.rebean.wi.model.reportspec.visualization.IRSVisualization;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.webi.IWebIProducerContext;
import com.sap.sharedobjects.webi.builder.layout.BlockCreator;

public class WebITableBuilder implements IWebIBuilder
{
    private static boolean isCell(Object _object)
    {
        return (_object instanceof IRSCell);
    }

    private static boolean isTable(Object _object)
    {
        return (_object instanceof IRSTable);
    }

    private static boolean isCVOMChart(Object _object)
    {
        return (_object instanceof IRSVisualization);
    }

    private static boolean isCustomElement(Object _object)
    {
        return (_object instanceof IRSCustomElement);
    }

    public boolean checkCompatibility(Object _object)
    {
        // Tables, visualizations and custom elements count only when they are also
        // IRSDynamicBlock; a cell is accepted on its own type alone.
        if (_object instanceof IRSDynamicBlock)
        {
            if (isTable(_object) || isCVOMChart(_object) || isCustomElement(_object))
            {
                return true;
            }
        }
        else if (isCell(_object))
        {
            return true;
        }

        return false;
    }

    public IDefinition createSharedObject(IWebIProducerContext _webICtxt)
    {
        Object object = _webICtxt.getSourceContainer();

        if (!checkCompatibility(object))
        {
            return null;
        }

        IDefinition definition = null;

        // The type tests run in a fixed order, so an object matching several types is handled by
        // the first branch it matches.
        if (isCell(object))
        {
            IRSCell rebeanCell = (IRSCell) object;
            definition = BlockCreator.createSO(_webICtxt, rebeanCell);
        }
        else if (isTable(object))
        {
            IRSTable rebeanTable = (IRSTable) object;
            definition = BlockCreator.createSO(_webICtxt, rebeanTable);
        }
        else if (isCVOMChart(object))
        {
            IRSVisualization rebeanViz = (IRSVisualization) object;
            definition = BlockCreator.createSO(_webICtxt, rebeanViz);
        }
        else if (isCustomElement(object))
        {
            IRSCustomElement rebeanCustomElement = (IRSCustomElement) object;
            definition = BlockCreator.createSO(_webICtxt, rebeanCustomElement);
        }
        else
        {
            throw new RuntimeException("Invalid parameter (not a supported IRSDynamicBlock)");
        }

        // Once the source passes the check, callers get either a definition or an exception, never
        // null.
        if (definition == null)
            throw new RuntimeException("Can't create WebINativeProjection");

        return definition;
    }
}
