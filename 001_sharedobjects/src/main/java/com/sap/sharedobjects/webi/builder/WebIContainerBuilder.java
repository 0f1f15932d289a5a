/*
 * Turns a report layout container, or a collection of report elements, into one generic display
 * definition whose items keep their anchored positions. createSharedObject works in three passes:
 * addElem creates one item builder per element, handling its horizontal and vertical anchors
 * first; each element is then built into its own definition through WebITableBuilder and given a
 * layout bag and coordinates that refer to its anchors' item indices; finally every item, the
 * display and the content are completed. The context's source container is swapped to each element
 * and restored around its build.
 */
package com.sap.sharedobjects.webi.builder;

import com.businessobjects.rebean.wi.model.reportspec.AttachmentType;
import com.businessobjects.rebean.wi.model.reportspec.IRSLayoutContainer;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.component.generic.IDisplayItem;
import com.sap.sharedobjects.component.generic.IDisplayItemBuilder;
import com.sap.sharedobjects.component.generic.IGenericDisplayBuilder;
import com.sap.sharedobjects.component.generic.impl.Coord;
import com.sap.sharedobjects.component.generic.impl.ECoordFrom;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.webi.IWebIProducerContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class WebIContainerBuilder implements IWebIBuilder
{
    // ///////////////////////////////////////////////////////////////////////
    // Static methods
    // ///////////////////////////////////////////////////////////////////////
    private static IRSLayoutContainer getAsContainer(Object _in)
    {
        // Returns null for anything that is not a layout container, including null.
        if (_in != null && _in instanceof IRSLayoutContainer)
        {
            return (IRSLayoutContainer) _in;
        }

        return null;
    }

    private static Collection<?> getAsCollection(Object _in)
    {
        if (_in != null && _in instanceof Collection<?>)
        {
            return (Collection<?>) _in;
        }

        return null;
    }

    /**
     * Any collection passes here; its entries are not type-checked until createSharedObject keeps
     * only the report elements.
     */
    public boolean checkCompatibility(Object _source)
    {
        return getAsContainer(_source) != null || getAsCollection(_source) != null;
    }

    /**
     * BEGIN anchors to the left edge and END to the right; NONE and any other value mean no
     * attachment.
     */
    private static ECoordFrom getXAttachFrom(AttachmentType _xType)
    {
        switch (_xType)
        {
        case BEGIN:
            return ECoordFrom.LEFT;
        case END:
            return ECoordFrom.RIGHT;
        case NONE:
            return ECoordFrom.NONE;
        default:
            return ECoordFrom.NONE;
        }
    }

    /**
     * Same mapping vertically: BEGIN gives TOP and END gives BOTTOM.
     */
    private static ECoordFrom getYAttachFrom(AttachmentType _yType)
    {
        switch (_yType)
        {
        case BEGIN:
            return ECoordFrom.TOP;
        case END:
            return ECoordFrom.BOTTOM;
        case NONE:
            return ECoordFrom.NONE;
        default:
            return ECoordFrom.NONE;
        }
    }

    /**
     * recursive add in the idisplay map of the rebean element (including x, y dependencies)
     */
    private void addElem(IGenericDisplayBuilder _display, Collection<IRSReportElement> _valid, ArrayList<IRSReportElement> _createOrder,
                         Map<IRSReportElement, IDisplayItemBuilder> _mapElems, IRSReportElement _elem)
    {
        // The map check also serves as the visited set, so an element reached both directly and as
        // an anchor gets only one item builder.
        if (_elem == null || _mapElems.get(_elem) != null)
        {
            // nothing to add or already done
            return;
        }

        // x first
        {
            // Only anchors inside _valid are recursed into; an anchor outside the selection gets
            // no item builder, which later drops its coordinate to NONE.
            IRSReportElement xElem = _elem.getHorizontalAttachment();
            if (xElem != null && _valid.contains(xElem))
                addElem(_display, _valid, _createOrder, _mapElems, xElem);
        }

        // y next
        {
            IRSReportElement yElem = _elem.getVerticalAttachment();
            if (yElem != null && _valid.contains(yElem))
                addElem(_display, _valid, _createOrder, _mapElems, yElem);
        }
        // The builder is created only after both anchors are handled. For A anchored on B and B
        // anchored on C, starting from A gives createOrder [C, B, A].
        IDisplayItemBuilder itemBuilder = _display.createItemBuilder();
        _createOrder.add(_elem);
        _mapElems.put(_elem, itemBuilder);
    }

    public IDefinition createSharedObject(IWebIProducerContext _webICtxt)
    {
        // The source is either a container, whose children are used as is, or a collection from
        // which only IRSReportElement entries are kept.
        Object object = _webICtxt.getSourceContainer();

        Collection<IRSReportElement> elems = null;
        IRSLayoutContainer container = getAsContainer(object);
        if (container != null)
        {
            elems = container.getChildren();
        }
        else
        {
            Collection<?> selection = getAsCollection(object);
            elems = new ArrayList<IRSReportElement>(selection.size());
            for (Object obj : selection)
            {
                if (obj instanceof IRSReportElement)
                {
                    elems.add((IRSReportElement) obj);
                }
            }
        }

        // With no elements, null is returned before any builder is created.
        if (elems == null || elems.size() == 0)
        {
            return null;
        }

        // needed globals
        ISharedObjectsManager sharedObject = _webICtxt.getSOManager();

        // first create a generic display
        IContentBuilder contentBuilder = sharedObject.createBuilder(DefinitionType.DISPLAY);
        // If the content builder yields no generic display component, an SOException is thrown
        // instead of building items without a display.
        IGenericDisplayBuilder displayBuilder = (IGenericDisplayBuilder) contentBuilder.createComponent(ComponentQualifier.GENERIC_DISPLAY);
        if (displayBuilder == null)
        {
            throw SOException.make(SharedObjectMessageKeys.InternalException, "Cannot create builder");
        }

        // One WebITableBuilder is reused for every element; it returns null for elements it does
        // not support.
        WebITableBuilder builder = new WebITableBuilder();

        // first step
        // create a map for reportElement and create required IDisplayItems
        Map<IRSReportElement, IDisplayItemBuilder> mapElems = new HashMap<IRSReportElement, IDisplayItemBuilder>();
        ArrayList<IRSReportElement> createOrder = new ArrayList<IRSReportElement>();

        // Passing elems as the valid set keeps anchors outside the selection out of the map.
        for (IRSReportElement elem : elems)
            addElem(displayBuilder, elems, createOrder, mapElems, elem);

        // 2nd create SO for each report element and set everything
        for (IRSReportElement elem : createOrder)
        {
            // The per-element builder reads its input from the context's source container, so the
            // container is set to the element and restored afterwards for the next iteration.
            Object saved = _webICtxt.getSourceContainer();
            _webICtxt.setSourceContainer(elem);
            IDefinition def = builder.createSharedObject(_webICtxt);
            // The layout bag is looked up through the manager by the new definition's ID.
            IBag bag = getDefaultBag(_webICtxt, def);
            _webICtxt.setSourceContainer(saved);

            // get x attachement
            int xItemId = -1;
            int xOffset = elem.getHorizontalOffset();
            ECoordFrom xType = getXAttachFrom(elem.getHorizontalAnchorType());
            // An anchor type is kept only when the anchor element exists and has an item builder;
            // otherwise the type drops to NONE and the item ID stays -1, while the offset is kept.
            // For example, END on an anchor whose builder has index 2 gives Coord(2, RIGHT,
            // offset).
            if (xType != ECoordFrom.NONE)
            {
                IRSReportElement rsElem = elem.getHorizontalAttachment();
                if (rsElem == null)
                {
                    xType = ECoordFrom.NONE;
                }
                // search builder
                else
                {
                    IDisplayItemBuilder src = mapElems.get(rsElem);
                    if (src == null)
                    {
                        xType = ECoordFrom.NONE;
                    }
                    else
                    {
                        xItemId = src.getIndex();
                    }
                }
            }
            Coord cx = new Coord(xItemId, xType, xOffset);

            int yItemId = -1;
            int yOffset = elem.getVerticalOffset();
            ECoordFrom yType = getYAttachFrom(elem.getVerticalAnchorType());
            // Same rule vertically: a missing or unselected anchor gives Coord(-1, NONE, offset).
            if (yType != ECoordFrom.NONE)
            {
                IRSReportElement rsElem = elem.getVerticalAttachment();
                if (rsElem == null)
                {
                    yType = ECoordFrom.NONE;
                }
                // search builder
                else
                {
                    IDisplayItemBuilder src = mapElems.get(rsElem);
                    if (src == null)
                    {
                        yType = ECoordFrom.NONE;
                    }
                    else
                    {
                        yItemId = src.getIndex();
                    }
                }
            }
            Coord cy = new Coord(yItemId, yType, yOffset);

            // Every element in createOrder was put into the map by addElem, so this lookup is
            // expected to succeed.
            IDisplayItemBuilder itemBuilder = mapElems.get(elem);
            assert (itemBuilder != null);
            itemBuilder.setLayout(bag);
            itemBuilder.setCoords(cx, cy);
        }

        // 3rd complete items
        for (IRSReportElement elem : createOrder)
        {
            // Items are completed only after all coordinates are set, in the same anchors-first
            // order.
            IDisplayItemBuilder itemBuilder = mapElems.get(elem);
            IDisplayItem newItem = (IDisplayItem) itemBuilder.complete();
            assert (newItem != null);
        }

        // The display component is completed before the content builder that created it.
        displayBuilder.complete();
        // complete the content
        IDefinition def = contentBuilder.complete();

        assert (def != null);
        return def;
    }

    /**
     * Resolves the layout bag by definition ID through the context's manager; def must be
     * non-null.
     */
    private IBag getDefaultBag(IWebIProducerContext _webICtxt, IDefinition def)
    {
        ISharedObjectsManager mgr = _webICtxt.getSOManager();
        return mgr.getBagFromDefinition(def.getID());

    }
}
