/*
 * Exposes shared-object metadata (CUID, name, description, version, author, dates, keyword) stored
 * as string properties on a report-spec foreign object of type "SO". Each getter reads one
 * property key and each setter writes one. The description, author, keyword and date setters store
 * an empty string for null. Equality and hash code depend only on the wrapped foreign object.
 */
package com.sap.sharedobjects.component.webi.impl;

import com.businessobjects.rebean.wi.model.reportspec.IRSForeignObject;
import com.businessobjects.rebean.wi.model.reportspec.sharedobject.IWebILinkedSOInfo;
import com.businessobjects.sdk.core.contract.Check;
import com.sap.sharedobjects.internal.helpers.SOLogger;

public class WebILinkedSOInfo implements IWebILinkedSOInfo {

	private IRSForeignObject fo;

	public WebILinkedSOInfo(IRSForeignObject fo) {
		super();
		// Requires the wrapped foreign object's type to be exactly "SO".
		Check.isTrue("SO".equals(fo.getType()), "fo");
		this.fo = fo;
	}

	public IRSForeignObject getForeignObject() {
		return fo;
	}

	public String getSharedObjectCuID() {
		return fo.getProperty("SOCUID");
	}

	public void setSharedObjectCuID(String cuid) {
		fo.setProperty("SOCUID", cuid);
	}

	public String getSharedObjectName() {
		return fo.getProperty("SONAME");
	}

	public void setSharedObjectName(String name) {
		fo.setProperty("SONAME", name);
	}

	public String getSharedObjectDescription() {
		return fo.getProperty("SODESC");
	}

	public void setSharedObjectDescription(String desc) {
		fo.setProperty("SODESC", (desc == null ? "" : desc));
	}

	public Integer getSharedObjectVersion() {
		// A missing or non-numeric value yields -1: "7" gives 7, while null or "" gives -1.
		String sVersion = fo.getProperty("SOVERS");
		Integer version = 0;
		try {
			version = Integer.parseInt(sVersion);
		} catch (Exception ex) {
			version = -1;
		}
		return version;
	}

	public void setSharedObjectVersion(int vers) {
		fo.setProperty("SOVERS", Integer.toString(vers));
	}

	public String getSharedObjectAuthor() {
		return fo.getProperty("SOAUTH");
	}

	public void setSharedObjectAuthor(String author) {
		fo.setProperty("SOAUTH", (author == null ? "" : author));
	}

	public Long getSharedObjectCreationDate() {
		Long creationDate = null;
		// Unlike the update date, empty text is not skipped first. A null date, stored by the
		// setter as "", fails to parse, logs an error and returns null.
		String sCreationDate = fo.getProperty("SOCDATE");
		try {
			creationDate = Long.parseLong(sCreationDate);
		} catch (Exception ex) {
			SOLogger.error(this, null, new String[] { "getSharedObjectCreationDate - Error can't parse creationData information to Long" });
		}
		return creationDate;
	}

	public void setSharedObjectCreationDate(Long creationDate) {
		String sCreationData = creationDate == null ? "" : creationDate.toString();
		fo.setProperty("SOCDATE", sCreationData);
	}

	public Long getSharedObjectUpdateDate() {
		Long updateDate = null;
		String sUpdateDate = fo.getProperty("SOUDATE");
		// Missing or empty text returns null without logging; only non-numeric text logs an error
		// before returning null.
		if (sUpdateDate != null && !sUpdateDate.isEmpty()) {
			try {
				updateDate = Long.parseLong(sUpdateDate);
			} catch (Exception ex) {
				SOLogger.error(this, null, new String[] { "getSharedObjectUpdateDate - Error can't parse creationData information to Long" });
			}
		}

		return updateDate;
	}

	public void setSharedObjectUpdateDate(Long updateDate) {
		String sUpdateDate = updateDate == null ? "" : updateDate.toString();
		fo.setProperty("SOUDATE", sUpdateDate);

	};

	public String getSharedObjectKeyword() {
		return fo.getProperty("SOKEYW");
	}

	public void setSharedObjectKeyword(String keyword) {
		fo.setProperty("SOKEYW", (keyword == null ? "" : keyword));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash and equality use only the wrapped object, so two wrappers of the same foreign
		// object act as equal keys.
		result = prime * result + ((fo == null) ? 0 : fo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WebILinkedSOInfo other = (WebILinkedSOInfo) obj;
		if (fo == null) {
			if (other.fo != null)
				return false;
		} else if (!fo.equals(other.fo))
			return false;
		return true;
	}
}
