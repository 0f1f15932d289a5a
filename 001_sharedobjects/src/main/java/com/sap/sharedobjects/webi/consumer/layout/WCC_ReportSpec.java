/*
 * Implants a serialized report spec into a WebI document. doImplant loads the serial form into an
 * export container and maps each saved element id to a document id through the token solver. It
 * then builds an import flag from context properties and imports the elements. Before the import,
 * exportResources adds every bundled resource to the document and records the id the document
 * assigns to it. After the import, updateResourcesAfterImport walks each imported element, its
 * alerter styles and its children, and repoints image background urls at those new ids. The new
 * alerters and imported blocks can be renamed to unique names, and each element is then registered
 * and appended to the target container.
 */
package com.sap.sharedobjects.webi.consumer.layout;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.IAlerterDictionary;
import com.businessobjects.rebean.wi.model.reportspec.IAlerterStyle;
import com.businessobjects.rebean.wi.model.reportspec.IBitmapColorBackground;
import com.businessobjects.rebean.wi.model.reportspec.IExportable;
import com.businessobjects.rebean.wi.model.reportspec.IRSAlerter;
import com.businessobjects.rebean.wi.model.reportspec.IRSAlerterAction;
import com.businessobjects.rebean.wi.model.reportspec.IRSAlerterActionStyle;
import com.businessobjects.rebean.wi.model.reportspec.IRSAlerterItem;
import com.businessobjects.rebean.wi.model.reportspec.IRSExportContainer;
import com.businessobjects.rebean.wi.model.reportspec.IRSLayoutContainer;
import com.businessobjects.rebean.wi.model.reportspec.IRSReport;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;
import com.businessobjects.rebean.wi.model.reportspec.IRSStyleAttributs;
import com.businessobjects.rebean.wi.model.reportspec.IUrlImageBackground;
import com.businessobjects.rebean.wi.model.viewing.IResourceInfo;
import com.businessobjects.rebean.wi.model.viewing.ResourceReleaseMode;
import com.businessobjects.rebean.wi.services.IExportContainerService;
import com.businessobjects.rebean.wi.services.IReportSpecService;
import com.businessobjects.rebean.wi.services.IResourceManagerService;
import com.businessobjects.rebean.wi.toolbox.services.IRSElementNamingService;
import com.businessobjects.rebean.wi.toolbox.services.ServiceProvider;
import com.businessobjects.sdk.core.Core;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sharedobjects.component.webi.IWebIReportSpec;
import com.sap.sharedobjects.component.webi.impl.WebIResource;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.internal.helpers.SOLogger;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.consumer.WebIComponentConsumer;
import com.sap.sharedobjects.webi.internal.ITokenSolver;
import com.sap.sharedobjects.webi.internal.WebIDocWrapper;
import com.sap.sharedobjects.webi.specificcontent.IWebIResourcesConsumer;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class is responsible for implanting a ReportSpec
 * 
 */
public class WCC_ReportSpec extends WebIComponentConsumer<IWebIReportSpec>
{
	public WCC_ReportSpec(IWebIReportSpec irs)
	{
		super(irs);
	}

	/**
	 * Looked up once, when the class is loaded, and shared by every instance. It both loads the
	 * serial form and performs the import.
	 */
	private final static IExportContainerService _exportContainerService = (IExportContainerService) Core.getService(IExportContainerService.class);
	
	/* (non-Javadoc)
	 * @see com.sap.sharedobjects.webi.consumer.WebIComponentConsumer#doImplant(com.sap.sharedobjects.webi.IWebIConsumerContext, com.sap.sharedobjects.interfaces.IBag, com.sap.sharedobjects.interfaces.IDefinition)
	 */
	
	@Override
	public void doImplant(IWebIConsumerContext ctxt, IBag bag, IDefinition def)
	{
		// A null context makes the implant a silent no-op, as does a null core context or document
		// instance below.
		if (ctxt == null)
		{
			return;
		}
		IContext coreContext = ctxt.getCoreContext();
		IDocumentInstance docInstance = ctxt.getDocInstance();
		if (coreContext == null || docInstance == null)
		{
			return;
		}
		
		// get the container receiving the imported elements
		IRSLayoutContainer targetContainer = ROMHelper.getTargetContainer(ctxt);
		
		IWebIReportSpec reportSpec = getComponent();
		
		// create the container used to import the SerialForm into the document
		IRSExportContainer exportContainer = _exportContainerService.loadExportContainer(reportSpec.getSerialForm());
	
		// This key set names the elements passed to importElements; the separate exported object
		// keys below drive the alias map.
		Set<String> exportedObjects = exportContainer.getExportedElementsMap().keySet();
	
		IWebIResourcesConsumer rsxHandler = ctxt.getResourcesHandler();
		
		ITokenSolver solver = rsxHandler.getTokenSolver(def, bag);
		
		PrintStream os = SOLogger.getos();
		Map<String, String> aliases = new HashMap<String,String>();
		Set<String> exportedObjectKeys = exportContainer.getExportedObjectKeys();
		Map<String, String> rsAliases = reportSpec.getAliases();
		// Each saved id is mapped to a document id. The report spec's alias for it goes through
		// the token solver, and if the solver does not resolve it or returns null, the saved id is
		// kept unchanged.
		for (String originalId : exportedObjectKeys)
		{
			String soAlias = rsAliases.get(originalId);
			// A missing alias is only logged. soAlias stays null and is still handed to
			// solver.resolve.
			if (soAlias == null && os != null)
			{
				os.println ("*** ERROR *** : Unexpected id=\"" + originalId + "\"");
			}
			String docId;
			if (solver.resolve(soAlias))
			{
				docId = solver.solveToken(soAlias);
				if (docId == null)
				{
					docId = originalId;
				}
			}
			else
			{
				docId = originalId;
			}
			// Every exported object key gets an entry, even an unresolved one, and importElements
			// receives the whole map.
			aliases.put(originalId, docId);
			
			if (os != null)
			{
				os.println(" Saved=\""+ originalId + "\", SOID=\"" + soAlias +"\" => New=\"" + docId +"\"");
			}
		}
		
		// get the formatted import flag
		int importFlag = 0;
		// Flag bits: 1 alerters, 2 pages, 4 styles, 8 CSS, 16 when local styles are NOT imported,
		// 32 intelligent import, 64 foreign objects. For example, KeepStyle with only
		// ImportAlerters and ImportStyles set gives 1|4|16 = 21. Without KeepStyle the flag is 16
		// alone.
		if (ctxt.getPropertyBoolean("KeepStyle"))
		{
			importFlag |= ctxt.getPropertyBoolean("ImportAlerters") ? 1 : 0;
			importFlag |= ctxt.getPropertyBoolean("ImportPages") ? 2 : 0;
			importFlag |= ctxt.getPropertyBoolean("ImportStyles") ? 4 : 0;
			importFlag |= ctxt.getPropertyBoolean("ImportForeignObjects") ? 64 : 0;
			importFlag |= ctxt.getPropertyBoolean("ImportCSS") ? 8 : 0;
			importFlag |= ctxt.getPropertyBoolean("ImportLocalStyles") ? 0 : 16;
			importFlag |= ctxt.getPropertyBoolean("UseIntelligentImport") ? 32 : 0;
			
		}else{
			importFlag = 16;
		}
		
		// Export all resources to document and records new generated ids.
		Map<String, WebIResource> resourcesAfterImport = exportResources(ctxt, reportSpec);
		
		// Import the elements, then point their resource urls to the new
		// resource ids (cf updateResourcesAfterImport).
		
		IReportSpecService rsServ = (IReportSpecService) Core.getService(IReportSpecService.class);
		// Resources have already been added to the document at this point, so their new ids exist
		// before any imported element needs them.
		IRSReportStructure structure = rsServ.getReportStructure(ctxt.getCoreContext(), ctxt.getDocInstance());	
		IAlerterDictionary alertDicts = structure.getAlerterDictionary();
		// The current alerters are copied into a separate list so they can be compared with the
		// dictionary's contents after the import.
		Collection <IRSAlerter> alertersBeforeImport = new ArrayList <IRSAlerter>();
		alertersBeforeImport.addAll(alertDicts.getAlerters());
		
		// Each returned value is later cast to IRSReportElement, so every imported object must be
		// a report element.
		Map<String, IExportable> importedObjects = _exportContainerService.importElements(ctxt.getCoreContext(), ctxt.getDocInstance(), exportContainer, exportedObjects,importFlag,aliases);
		
		IRSElementNamingService ens = (IRSElementNamingService) Core.getService(IRSElementNamingService.class);
		
		// Give unique names to the alerters added by the import
		Collection <IRSAlerter> alertersAfterImport = new ArrayList <IRSAlerter>();
		alertersAfterImport.addAll(alertDicts.getAlerters());
		
		// Alerters are renamed only when the alerter count changed, RenameEltsAfterImport is set
		// and a locale is present. removeAll leaves just the alerters that were not there before
		// the import.
		if(alertersAfterImport.size()!= alertersBeforeImport.size() && ctxt.getPropertyBoolean("RenameEltsAfterImport") && ctxt.getLocale() != null ){
			alertersAfterImport.removeAll(alertersBeforeImport);
			
			for(IRSAlerter alerter:alertersAfterImport){				
				String newAlerterName = ens.getUniqueAlerterName(ctxt.getCoreContext(), ctxt.getLocale(), ctxt.getDocInstance(), alerter, alerter.getName());
				alerter.setName(newAlerterName);
			}
		}
		
		
		// For each imported object, resource urls are rewritten and the object is optionally given
		// a unique block name within the target container's report. It is then registered as
		// created and appended to the target container's children.
		for (String key : importedObjects.keySet())
		{
			IRSReportElement importedObject = (IRSReportElement) importedObjects.get(key);
			updateResourcesAfterImport(importedObject, resourcesAfterImport);
			if(ctxt.getPropertyBoolean("RenameEltsAfterImport") && ctxt.getLocale() != null){	
				IRSReport targetReport = targetContainer.getReport();
				String newName = ens.getUniqueBlockName(ctxt.getCoreContext(), ctxt.getLocale(), targetReport, importedObject.getName());
				importedObject.setName(newName);
			}
			ctxt.registerCreatedObject(importedObject);
			// add object to report (immediate)
			targetContainer.getChildren().add(importedObject);
		}
	}

	/**
	 * Export resources to doc and maps each new resource id to its resource.
	 * @param ctxt WebI consumer context.
	 * @param reportSpec Report spec.
	 * @return the resources keyed by their new id in the document.
	 */
	private Map<String, WebIResource> exportResources(IWebIConsumerContext ctxt,
			IWebIReportSpec reportSpec) {
		
		// Stays empty when the report spec has no resources, which turns
		// updateResourcesAfterImport into a no-op.
		Map<String, WebIResource> resources = new HashMap<String, WebIResource>();
		
		if(reportSpec.getResources()!= null){
			
			WebIDocWrapper docWrapper = ctxt.getDocumentWrapper();			
			IResourceManagerService resourceSevice = ServiceProvider.getResourceManagerService();	
			for (WebIResource webiResource :reportSpec.getResources()){

				// Each resource gets a fresh IResourceInfo with a fixed name, the resource's data,
				// mime type and size, and AUTO release mode. The id that addResource returns
				// becomes the map key.
				IResourceInfo resourceInfo = (IResourceInfo) Core.create(IResourceInfo.class);
				resourceInfo.setName("SoResource");
				resourceInfo.setContent(webiResource.getData());
				resourceInfo.setContentType(webiResource.getMimeType());
				resourceInfo.setContentLength(webiResource.getSize());
				resourceInfo.setReleaseMode(ResourceReleaseMode.AUTO);

				// add resources to document server.
				String newId = resourceSevice.addResource(docWrapper.getContext(), docWrapper.getDocument(), resourceInfo);

				// records mapping new id to resource in a map.
				resources.put(newId, webiResource);
			}
		}
		return resources;
	}

	/**
	 * Once import is performed the element and its children may still refer to old resource ids.
	 * Replaces them by the new ids.
	 * @param rsItem element to update.
	 * @param resourcesWithNewId resources keyed by their new id.
	 */
	void updateResourcesAfterImport(IRSReportElement rsItem, Map<String, WebIResource> resourcesWithNewId){		

		// No new resource ids means nothing can need rewriting, so the whole subtree walk is
		// skipped.
		if(resourcesWithNewId.isEmpty()){
			return;
		}

		updateStyleAttributs(rsItem.getStyle(), resourcesWithNewId);
		updateAlerters(rsItem, resourcesWithNewId) ;
		
		// The walk is depth first: an element's own style and alerters are handled before its
		// children.
		for (IRSReportElement rsItemChild : rsItem.getChildren()){
			// apply the visitor on children if any
			updateResourcesAfterImport(rsItemChild, resourcesWithNewId);
		}
	}
	
	/**
	 * Only style actions carry a style with a possible background; every other alerter action type
	 * is skipped.
	 */
	private void updateAlerters(IRSReportElement rsItem, Map<String, WebIResource> resourcesWithNewId) {
		for (IRSAlerter alerter : rsItem.getAlerters()){
			for (IRSAlerterItem alerterItem : alerter.getAlerterItems()){
				for (IRSAlerterAction alerterAction : alerterItem.getActions()){
					if (alerterAction instanceof IRSAlerterActionStyle){
						IAlerterStyle alertStyle = ((IRSAlerterActionStyle)alerterAction).getStyle();
						updateStyleAttributs(alertStyle, resourcesWithNewId);
					}
				}
			}
		}
	}
	
	private void updateStyleAttributs(IRSStyleAttributs styleAttributs,
			Map<String, WebIResource> resourcesWithNewId) {		
			
			// A url image background is found either directly or inside a bitmap-color background.
			// Any other background leaves it null.
			IUrlImageBackground urlBackground = null;
			
			if(styleAttributs.getBackground() instanceof IUrlImageBackground){				
				urlBackground = (IUrlImageBackground) styleAttributs.getBackground();
			} else if(styleAttributs.getBackground() instanceof IBitmapColorBackground){				
				IBitmapColorBackground bitmapColorBackground = (IBitmapColorBackground) styleAttributs.getBackground();				
				if(bitmapColorBackground.getBitmapBackground() instanceof IUrlImageBackground){
					urlBackground = (IUrlImageBackground) bitmapColorBackground.getBitmapBackground();
				}
			}
			
			// there is no bitmap background.
			if(urlBackground == null){
				return;
			}	
			
			// check if attribute keeps old id.
			for (String newResourceId : resourcesWithNewId.keySet()){
					
				WebIResource resource = resourcesWithNewId.get(newResourceId);
				if(resource.getId().contains(urlBackground.getUrl())){
					urlBackground.setUrl(newResourceId);
				}
			}
		}
}
