/*
 * Plain data holder for a shared object's metadata: identifiers, labels, version, folder, type,
 * owner, dates, category and data source id lists, path, size and file count. Values are set
 * through setters, or through the fields by subclasses, and read back unchanged; the one exception
 * is the owner getter, which substitutes an empty string for null. The list getters return the
 * stored lists themselves, so callers can add to them in place.
 */
package com.sap.sharedobjects.component.webi.impl;

import com.businessobjects.sdk.core.contract.Check;
import com.sap.sharedobjects.component.webi.IWebISharedObjectInfo;
import com.sap.sharedobjects.webi.SharedObjectType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WebISharedObjectInfo implements IWebISharedObjectInfo {	
	protected Integer 	_sharedObjectID;
	protected String 	_sharedObjectCUID;
	protected String 	_sharedObjectLabel;
	protected String 	_sharedObjectDescription;
	protected String 	_sharedObjectLocalizedLabel;
	protected String 	_sharedObjectLocalizedDescription;
	protected String 	_sharedObjectKeyword;
	protected Integer 	_sharedObjectVersion;
	protected Integer 	_sharedObjectFolderId;
	protected SharedObjectType _sharedObjectType;
	protected String 	_sharedObjectOwner;
	protected String 	_sharedObjectRunBy;
	protected Date 		_sharedObjectLastUpdate;
	protected Date 		_sharedObjectCreationDate;
	/**
	 * The three id lists start empty rather than null, so a fresh instance can be iterated or
	 * added to without checks.
	 */
	protected List<Integer> 	personalCategories=new ArrayList<Integer>();
	protected List<Integer> 	corporateCategories=new ArrayList<Integer>();
	protected List<Integer>  	datasources=new ArrayList<Integer>();

	/**
	 * path, size, contentVersion and the keep-style flag start null and stay so until set.
	 */
	protected List<String> 		path;
	protected Integer 			size;
	protected String 			contentVersion;
	protected Boolean			_sharedObjectKeepStyle;
	/**
	 * Starts at 0, but setNumberOfFiles accepts null, after which the getter returns null.
	 */
	protected Integer 			numberOfFiles=0;
	
	
	public WebISharedObjectInfo() {
	}
	
	/**
	 * Stores cuid only after passing it to Check.isNotNull; every other field keeps its default.
	 */
	public WebISharedObjectInfo(String cuid) {
		Check.isNotNull(cuid, "cuid"); //$NON-NLS-1$
		_sharedObjectCUID = cuid;
	}
	
	public List<Integer> getCorporateCategoryIDs() {
		return this.corporateCategories;
	}
	
	/**
	 * Stores the caller's list itself, not a copy; passing null replaces the empty default with
	 * null.
	 */
	public void setCorporateCategoryIDs (List<Integer> categs) {
		this.corporateCategories = categs;
	}
	
	public List<Integer> getPersonalCategoryIDs() {
		return this.personalCategories;
	}
	
	/**
	 * As with corporate categories, the given list is stored by reference and null is accepted.
	 */
	public void setPersonalCategoryIDs (List<Integer> categs) {
		this.personalCategories = categs;
	}
	
	public List<String> getPath() {
		return path;
	}

	public void setPath(List<String> path) {
		this.path = path;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public String getContentVersion() {
		return contentVersion;
	}

	public void setContentVersion(String contentVersion) {
		this.contentVersion = contentVersion;
	}

	public Integer getSharedObjectID() {
		return _sharedObjectID;
	}

	public String getSharedObjectCuID() {
		return _sharedObjectCUID;
	}

	public String getSharedObjectName() {
		return _sharedObjectLabel;
	}

	public String getSharedObjectDescription() {
		return _sharedObjectDescription;
	}

	public String getSharedObjectLocalizedName() {
		return _sharedObjectLocalizedLabel;
	}

	public String getSharedObjectLocalizedDescription() {
		return _sharedObjectLocalizedDescription;
	}

	public String getSharedObjectKeyword() {
		return _sharedObjectKeyword;
	}

	public Integer getSharedObjectVersion() {
		return _sharedObjectVersion;
	}

	public Integer getSharedObjectFolderId() {
		return _sharedObjectFolderId;
	}

	public SharedObjectType getSharedObjectType() {
		return _sharedObjectType;
	}

	public Integer getNumberOfFiles() {
		return numberOfFiles;
	}

	public void setSharedObjectID(Integer sharedObjectID) {
		_sharedObjectID = sharedObjectID;
	}

	public void setSharedObjectCuID(String sharedObjectCUID) {
		_sharedObjectCUID = sharedObjectCUID;
	}

	public void setSharedObjectName(String sharedObjectLabel) {
		_sharedObjectLabel = sharedObjectLabel;
	}

	public void setSharedObjectDescription(String sharedObjectDescription) {
		_sharedObjectDescription = sharedObjectDescription;
	}

	public void setSharedObjectLocalizedName(String sharedObjectLocalizedLabel) {
		this._sharedObjectLocalizedLabel = sharedObjectLocalizedLabel;
	}

	public void setSharedObjectLocalizedDescription(
			String sharedObjectLocalizedDescription) {
		this._sharedObjectLocalizedDescription = sharedObjectLocalizedDescription;
	}

	public void setSharedObjectKeyword(String sharedObjectKeyword) {
		this._sharedObjectKeyword = sharedObjectKeyword;
	}

	public void setSharedObjectVersion(Integer sharedObjectVersion) {
		this._sharedObjectVersion = sharedObjectVersion;
	}

	public void setSharedObjectFolderId(Integer sharedObjectFolderId) {
		this._sharedObjectFolderId = sharedObjectFolderId;
	}

	public void setSharedObjectType(SharedObjectType sharedObjectType) {
		this._sharedObjectType = sharedObjectType;
	}

	public void setNumberOfFiles(Integer numberOfFiles) {
		this.numberOfFiles = numberOfFiles;
	}
	
	public String getSharedObjectOwner() {
		// Returns an empty string rather than null when no owner was set, unlike the other string
		// getters.
		return this._sharedObjectOwner == null ? "" : this._sharedObjectOwner; //$NON-NLS-1$
	}

	public void setSharedObjectOwner(String sharedObjectOwner) {
		this._sharedObjectOwner = sharedObjectOwner;
	}

	public Date getSharedObjectLastUpdate() {
		return this._sharedObjectLastUpdate;
	}

	public void setSharedObjectLastUpdate(Date sharedObjectLastUpdateDate) {
		this._sharedObjectLastUpdate = sharedObjectLastUpdateDate;
	}

	public Date getSharedObjectCreationDate() {
		return this._sharedObjectCreationDate;
	}

	public void setSharedObjectCreationDate(Date sharedObjectCreationDate) {
		this._sharedObjectCreationDate = sharedObjectCreationDate;
	}
	
	/**
	 * Returns a Boolean that is null when never set, so unboxing it directly into a boolean throws
	 * NullPointerException.
	 */
	public Boolean getSharedObjectKeepStyle() {
		return this._sharedObjectKeepStyle;
	}

	public void setSharedObjectKeepStyle(Boolean bKeep) {
		this._sharedObjectKeepStyle = bKeep;
	}

	/**
	 * There is no setter for data source ids; they are filled by adding to the list returned here
	 * or by subclasses assigning datasources.
	 */
	public List<Integer> getDataSourceIDs() {
		return datasources;
	}
}
