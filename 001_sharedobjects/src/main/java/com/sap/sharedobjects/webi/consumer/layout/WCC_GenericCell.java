/*
 * Converts a generic free cell component into a WebI report cell. doImplant reads the data schema
 * from the bag's projection definition, or from the query definition only when no projection
 * definition exists. A cell is built from the component's layout cell only when a schema was
 * found; it is added to the target container when that container is a page zone, and registered as
 * created either way.
 */
package com.sap.sharedobjects.webi.consumer.layout;

import com.businessobjects.rebean.wi.model.reportspec.IRSCell;
import com.businessobjects.rebean.wi.model.reportspec.IRSPageZone;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;
import com.businessobjects.rebean.wi.services.IReportSpecService;
import com.businessobjects.sdk.core.Core;
import com.sap.sharedobjects.component.generic.IGenericFreeCell;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.consumer.WebIComponentConsumer;

/**
 * This class translate a SO generic freecell
 * which encapsulates a SO layout cell into a RebINt object
 *
 */
public class WCC_GenericCell extends WebIComponentConsumer<IGenericFreeCell> {

	public WCC_GenericCell(IGenericFreeCell component) {
		super(component);
	}

	/**
	 * Overwritten by each implant call with the document's report structure from the shared
	 * report-spec service.
	 */
	private IRSReportStructure _structure = null;
	private static IReportSpecService g_reportSpecService = (IReportSpecService) Core.getService(IReportSpecService.class);

	@Override
	protected void doImplant(IWebIConsumerContext ctxt, IBag bag, IDefinition def) {
		_structure = g_reportSpecService.getReportStructure(ctxt.getCoreContext(), ctxt.getDocInstance());
		IDataSchema schema = null;
		// A projection definition without content or data structure leaves the schema null; the
		// query definition is not consulted then.
		IDefinition projDef = bag.getDefinition(DefinitionType.PROJECTION );
		if ( projDef != null ) {
			IContent content = projDef.getContent();
			if ( content != null && content.getDataStructure() != null ) schema = content.getDataStructure().getDataSchema();
		} else {
			IDefinition qryDef = bag.getDefinition(DefinitionType.QUERY );
			if ( qryDef != null ) {
				IContent content = qryDef.getContent();
				if ( content != null )
					if ( content.getDataStructure() != null)
						schema = content.getDataStructure().getDataSchema(); 	
			}
		}
		
		if( schema != null) {
			// Get the SO component
			IGenericFreeCell cell = getComponent();
	
	
			IRSCell reCell = ROMHelper.createCell(ctxt,bag,_structure,cell.getLayoutCell());
			
			// For any other container type the cell stays unattached but is still registered.
			if(ctxt.getTargetContainer() instanceof IRSPageZone)
				((IRSPageZone) ctxt.getTargetContainer()).getChildren().add(reCell);
			ctxt.registerCreatedObject(reCell);
		}
	}
}
