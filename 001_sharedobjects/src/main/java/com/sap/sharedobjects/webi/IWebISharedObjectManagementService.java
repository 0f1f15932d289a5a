/*
 * Declares the operations on shared objects held on the platform. These cover listing and looking
 * them up by cuid, numeric id or an existing info, and browsing by folder or category. They also
 * cover searching, versioning, updating, deleting and copying, plus moving report elements between
 * a document and a shared object through export, import and linked-element updates. Every call
 * takes an IContext as its first argument, and most results are IWebISharedObjectInfo instances.
 */
package com.sap.sharedobjects.webi;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.IRSLayoutContainer;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.sdk.core.context.IContext;
import com.businessobjects.sdk.core.service.IService;
import com.sap.sharedobjects.component.webi.IWebISharedObjectInfo;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.dictionary.Variable;

import java.util.List;
import java.util.Map;

/**
 * Core service allowing interaction with BI Platform Shared Objects
 *
 */

public interface IWebISharedObjectManagementService extends IService
{
	/**
	 * FindOrigin, FindCriteria and FindComparison are the choices passed to find: where originIds
	 * come from, which text field toBeFoundStr is matched against, and how it is compared.
	 */
	public enum FindOrigin { FOLDER, CATEGORY };
	public enum FindCriteria { NAME, DESCRIPTION, KEYWORD };
	public enum FindComparison { LIKE, EQUAL };

	public List<IWebISharedObjectInfo> getSharedObjectInfos(IContext context);
	public IWebISharedObjectInfo getSharedObjectInfo(IContext context, String cuid);
	/**
	 * The getSharedObjectInfo overloads differ only in the key used to look up one shared object:
	 * a cuid string, an Integer id, or an existing info object.
	 */
	public IWebISharedObjectInfo getSharedObjectInfo(IContext context, Integer iRSEID);
	public IWebISharedObjectInfo getSharedObjectInfo(IContext context, IWebISharedObjectInfo soInfo);
	public List<IWebISharedObjectInfo> getSODocumentListFromFolder(IContext context, int folderID);
	public List<IWebISharedObjectInfo> getSODocumentListFromCateg(IContext context, int categID);
	public List<IWebISharedObjectInfo> findSODocumentList(IContext context, int[] folderIDs);
	public void retrieveSharedObjectPath(IContext context, IWebISharedObjectInfo sovInfo);
	/**
	 * The find overloads differ in whether a FindComparison is given and whether bSubFolders is
	 * passed; the five-argument form is deprecated.
	 */
	public List<IWebISharedObjectInfo> find(IContext context, FindOrigin origin, Integer[] originIds, FindCriteria findcriteria, String toBeFoundStr, boolean bSubFolders);
	public List<IWebISharedObjectInfo> find(IContext context, FindOrigin origin, Integer[] originIds, FindCriteria findcriteria, String toBeFoundStr, FindComparison comparison, boolean bSubFolders);
	@Deprecated
	public List<IWebISharedObjectInfo> find(IContext context, FindOrigin origin, Integer[] originIds, FindCriteria findcriteria, String toBeFoundStr);
	public List<String> getReferencingDocuments(IContext context, String cuid);	
	public Integer getSharedObjectServerVersion(IContext context, String cuid);
	/**
	 * Batch form of the version lookup: one call for an array of cuids, returning a map rather
	 * than a single Integer.
	 */
	public Map<String, Integer> getSharedObjectServerVersion(IContext context, String[] cuids);
	public void updateSharedObject(IContext context, IWebISharedObjectInfo sovInfo);
	public void deleteSharedObject(IContext context, String sovCUID);	
	// If copied shared object has same name with an existing one, return null, otherwise copy
	public IWebISharedObjectInfo copySharedObject(IContext context, IWebISharedObjectInfo sovInfo);	
	/**
	 * Both void exportSharedObject overloads are deprecated; the non-deprecated form adds
	 * keepDefaultValues and reports its outcome as a boolean.
	 */
	@Deprecated
	public void exportSharedObject(IContext context, IDocumentInstance docInstance, IWebISharedObjectInfo sovInfo, int sectionId, int elementId, String destCuid, boolean keepData);
	@Deprecated
	public void exportSharedObject(IContext context, IDocumentInstance docInstance, IWebISharedObjectInfo sovInfo, int sectionId, int elementId, String destCuid, boolean keepData, boolean keepStyle);
	/*
	 * @keepDefaultValues determine if it is needed to overwrite values set in the SOV designer
	 */
	public boolean exportSharedObject(IContext context, IDocumentInstance docInstance, IWebISharedObjectInfo sovInfo, int sectionId, int elementId, String destCuid, boolean keepData, boolean keepStyle, boolean keepDefaultValues);

	/**
	 * Takes the target cell id and layout container together with lists of report elements, data
	 * providers and variables.
	 */
	public void importReportElement(IContext context, IDocumentInstance docInstance, IWebISharedObjectInfo sovInfo, int cellId, IRSLayoutContainer container, List<IRSReportElement> repElements, List<DataProvider> dps, List<Variable> vars);

	public void updateLinkedReportElements(IContext context, IDocumentInstance docInstance, String sobjcuid);

}
