package com.sap.sharedobjects.webi.consumer.layout;

import com.businessobjects.rebean.wi.model.reportspec.AttachmentType;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.services.IReportSpecService;
import com.businessobjects.sdk.core.Core;
import com.sap.sharedobjects.component.generic.IDisplayItem;
import com.sap.sharedobjects.component.generic.IGenericDisplay;
import com.sap.sharedobjects.component.generic.impl.Coord;
import com.sap.sharedobjects.component.generic.impl.ECoordFrom;
import com.sap.sharedobjects.component.generic.impl.ECoordType;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.consumer.WebIComponentConsumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This class handles the generic display
 * it implants the layout bag of each display item
 * and then positions the created report elements.
 *
 */
public class WCC_GenericDisplay extends WebIComponentConsumer<IGenericDisplay>
{
	public WCC_GenericDisplay(IGenericDisplay component) {
		super(component);
	}

	static IReportSpecService g_reportSpecService = 
			(IReportSpecService) Core.getService(IReportSpecService.class);
	
	/**
	 * LEFT maps to BEGIN and RIGHT maps to END. Any other origin, such as the center, maps to
	 * NONE.
	 */
	private static AttachmentType getXAttachType(ECoordFrom from)	
	{
		AttachmentType addAttach;
		switch(from)
		{
		case LEFT :
			addAttach = AttachmentType.BEGIN;
			break;
		case RIGHT :
			addAttach = AttachmentType.END;
			break;
		default : // X is the center of a container
			addAttach = AttachmentType.NONE;
			break;
		}
		return addAttach;
	}
	private static AttachmentType getYAttachType(ECoordFrom from)	
	{
		AttachmentType addAttach;
		switch(from)
		{
		case TOP :
			addAttach = AttachmentType.BEGIN;
			break;
		case BOTTOM :
			addAttach = AttachmentType.END;
			break;
		default : // Y is the center of a container
			addAttach = AttachmentType.NONE;
			break;
		}
		return addAttach;
	}

	@Override
	protected void doImplant(IWebIConsumerContext ctxt, IBag bag, IDefinition def) {
		
		ISharedObjectsManager so = bag.getSharedObject();
		
		// Get the SO component
		IGenericDisplay display = getComponent();
		
		int		cntItem = display.getItemCount();
		
		Map<Integer,IRSReportElement> mapElem = new HashMap<Integer,IRSReportElement>();
		// Each item implant below clears the created-objects list, so earlier objects are saved
		// here to be restored at the end.
		ArrayList<Object> allCreated = new ArrayList<Object>();
		// Retain all objects already created we will have to add them again at the end
		allCreated.addAll(ctxt.getCreatedObjects(null));
		for(int index = 0; index < cntItem; index++)
		{
			IDisplayItem item = display.getItem(index);
			ILocalIdentifier bagId = item.getLayoutBag();
			IBag bagItem = so.getBag(bagId);

			// Empty the created objects and translate into ROM
			ctxt.clearCreatedObjects();
			// Implanting the item's bag registers its objects in ctxt, which was just emptied.
			bagItem.implant(ctxt);
			
			// Add to the list of ROM Objects created
			allCreated.addAll(ctxt.getCreatedObjects(null));
			
			// make this generic display a rs element
			Collection<Object> reportElements = ctxt.getCreatedObjects(IRSReportElement.class);
			
			if(reportElements.size() > 0)
			{
				// Only the first report element an item creates is positioned and can serve as an
				// anchor for later items.
				IRSReportElement newElem = (IRSReportElement) reportElements.toArray()[0];
				// Keyed by item index. A relative coordinate's origin must name an item handled
				// earlier in this loop that produced an element; otherwise the lookup yields null
				// and null becomes the attachment.
				mapElem.put(new Integer(item.getIndex()), newElem);
				
				Coord xCoord = item.getXCoord();
				// The offset is always applied. An attachment and anchor are set only for RELATIVE
				// coordinates.
				newElem.setHorizontalOffset(xCoord.getOffset());
				
				if(xCoord.getType() == ECoordType.RELATIVE) // this item is attached
				{
					IRSReportElement xElem = mapElem.get(new Integer(xCoord.getOrigin()));
					AttachmentType xAnchor = getXAttachType(xCoord.getFrom());
					newElem.setHorizontalAttachment(xElem);
					newElem.setHorizontalAnchorType(xAnchor);
				}
				
				Coord yCoord = item.getYCoord();
				newElem.setVerticalOffset(yCoord.getOffset());
				if(yCoord.getType() == ECoordType.RELATIVE) // this item is attached
				{
					IRSReportElement yElem = mapElem.get(new Integer(yCoord.getOrigin()));
					AttachmentType yAnchor = getYAttachType(yCoord.getFrom());
					newElem.setVerticalAttachment(yElem);
					newElem.setVerticalAnchorType(yAnchor);
				}
				
			}
		}
		// Keep previous created
		ctxt.clearCreatedObjects();
		// Objects created before this display come first, then every item's objects in item order;
		// the display itself adds no element of its own.
		for (Object created : allCreated) {
			ctxt.registerCreatedObject(created);
		}
	}

}
