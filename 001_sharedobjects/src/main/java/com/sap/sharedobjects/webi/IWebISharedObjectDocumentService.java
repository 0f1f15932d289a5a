package com.sap.sharedobjects.webi;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.sharedobject.IWebILinkedSOInfo;
import com.businessobjects.sdk.core.context.IContext;
import com.businessobjects.sdk.core.service.IService;
import com.sap.sharedobjects.component.webi.IWebISharedObjectInfo;

import java.util.List;

/**
 * Core service allowing interaction with BI Platform Shared Objects
 *
 */
public interface IWebISharedObjectDocumentService extends IService
{
	/**
	 * Lists the shared object links found in the given document.
	 */
	public List<IWebILinkedSOInfo> getLinkedSharedObjects(IContext context, IDocumentInstance docInstance);
		
	/**
	 * Updates elements in the document linked to a SharedObject with the given cuid. Elements are also updated. 
	 * @param context
	 * @param docInstance
	 * @param cuid
	 */
	public void updateLinkedSharedObject(IContext context, IDocumentInstance docInstance, String cuid);

	/**
	 * Updates an element in the document linked to a SharedObject. If the element is not linked, method
	 * does nothing. No other element linked to the SharedObject is updated.
	 * @param context
	 * @param docInstance
	 * @param sectionId
	 * @param elementId
	 */
	public void updateLinkedSharedObject(IContext context, IDocumentInstance docInstance, int sectionId, int elementId);
	
	/**
	 * Unlinks every element linked to the shared object with this cuid. This mirrors the cuid
	 * overload of updateLinkedSharedObject.
	 */
	public void unlinkSharedObject(IContext context, IDocumentInstance docInstance, String cuid);

	/**
	 * Unlinks only the element identified by section and element id.
	 */
	public void unlinkSharedObject(IContext context, IDocumentInstance docInstance, int sectionId, int elementId);
	
	/**
	 * Links one element, identified by section and element id, to the shared object described by
	 * sharedObjectInfo.
	 */
	public void linkSharedObject(IContext context, IDocumentInstance docInstance, int sectionId, int elementId, IWebISharedObjectInfo sharedObjectInfo);
	
	/**
	 * Reports whether inserting this shared object requires other linked elements to be updated.
	 */
	public boolean isInsertSONeedUpdateOtherLinkedSO(IContext context, IDocumentInstance docInstance, IWebISharedObjectInfo sharedObjectInfo);
	
	/**
	 * Reports whether the element identified by section and element id has a link.
	 */
	public boolean isLinkedToASO(IContext context, IDocumentInstance docInstance, int sectionId, int elementId);
	
	/**
	 * Returns the link of the element identified by section and element id.
	 */
	public IWebILinkedSOInfo getSOFromReportElement(IContext context, IDocumentInstance docInstance, int secId, int elementId);
	
	public List<IRSReportElement> getReportElementsFromSO(IContext context, IDocumentInstance docInstance, String sovCuid);
	
	/**
	 * Clears the shared object links of the given document.
	 */
	public void clearSharedObjectLinks(IContext context, IDocumentInstance docInstance);

}
