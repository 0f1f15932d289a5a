/*
 * Declares the metadata a repository holds for one WebI shared object, as getter and setter pairs
 * over identity, naming, localization, version, folder, type, owner, dates, style flag,
 * categories, path, file count, size and content version. Implementations act as plain holders:
 * nothing here ties one property to another or asks for a call order. Every scalar uses a wrapper
 * type such as Integer or Boolean, so an implementation can report a property as absent.
 */
package com.sap.sharedobjects.component.webi;

import com.sap.sharedobjects.webi.SharedObjectType;

import java.util.Date;
import java.util.List;

public interface IWebISharedObjectInfo {
	
	/**
	 * @return the ID in the repository
	 */
	public Integer getSharedObjectID();
	public String getSharedObjectCuID();
	public String getSharedObjectName();
	public String getSharedObjectDescription();
	public String getSharedObjectLocalizedName();
	public String getSharedObjectLocalizedDescription();
	public String getSharedObjectKeyword();
	public Integer getSharedObjectVersion();
	/**
	 * @return the folder ID in the repository
	 */
	public Integer getSharedObjectFolderId();
	public SharedObjectType getSharedObjectType();
	public String getSharedObjectOwner();
	public Date getSharedObjectCreationDate();
	public Date getSharedObjectLastUpdate();
	public Boolean getSharedObjectKeepStyle();
	
	/**
	 * The numeric repository ID and the CUID are set by separate calls, and nothing here keeps
	 * them in step.
	 */
	public void setSharedObjectID(Integer newID);
	public void setSharedObjectCuID(String cuid);
	
	public void setSharedObjectName(String newName);
	public void setSharedObjectDescription(String newDescription);
	public void setSharedObjectLocalizedName(String newLocalizedName);
	public void setSharedObjectLocalizedDescription(String newLolizedDescription);
	public void setSharedObjectKeyword(String newKeyword);
	public void setSharedObjectVersion(Integer newVersion);
	public void setSharedObjectFolderId(Integer newFolderId);
	public void setSharedObjectType(SharedObjectType newType);
	public void setSharedObjectCreationDate(Date newCreationDate);
	public void setSharedObjectLastUpdate(Date newLastUpdate);
	public void setSharedObjectOwner(String newSharedObjectOwner);
	public void setSharedObjectKeepStyle(Boolean newSharedObjectKeepStyle);
	
	/**
	 * Personal and corporate categories are kept as two separate ID lists, each with its own
	 * setter.
	 */
	public List<Integer> getPersonalCategoryIDs();
	public List<Integer> getCorporateCategoryIDs();
	
	public void setPersonalCategoryIDs(List<Integer> newPersoCat);
	public void setCorporateCategoryIDs(List<Integer> newCorpoCat);
	
	/**
	 * Unlike the other lists, data source IDs can be read but not set through this interface.
	 */
	public List<Integer> getDataSourceIDs();

	public List<String> getPath();
	public void setPath(List<String> newPath);
	
	public Integer getNumberOfFiles();
	public void setNumberOfFiles(Integer newnumberOfFiles);
	
	public Integer getSize();
	public void setSize(Integer newSize);
	
	public String getContentVersion();
	public void setContentVersion(String newVersion);
}
