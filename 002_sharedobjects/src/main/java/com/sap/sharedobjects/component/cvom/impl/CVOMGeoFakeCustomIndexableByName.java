package com.sap.sharedobjects.component.cvom.impl;

import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.repository.names.AdminFeatureBean;
import com.sap.geo.repository.names.IndexableByNames;

import java.util.Iterator;

/**
 * This is a Fake geo-names Repository capable of informing the Geo Repository about some names that are missing
 * in the Repository.
 */
public class CVOMGeoFakeCustomIndexableByName implements IndexableByNames {

	@Override
	public Iterator<AdminFeatureBean> getFeaturesToIndex() {
		// Each call starts a new iterator at zero, so every indexing pass sees the one fake name
		// again.
		return new FakeNameIterator();
	}

	@Override
	public String getTimestamp() {
		return "";
	}

	
	/**
	 * Fake Iterator to index some Fake Names for testing
	 */
	private final class FakeNameIterator implements Iterator<AdminFeatureBean> {
		/**
		 * Number of names returned so far
		 */
		private int pos = 0;
		
		@Override
		public boolean hasNext() {
			// Yields exactly one bean: true only before the first next().
			if(pos < 1) return true;
			else return false;
		}

		@Override
		public AdminFeatureBean next() {
			// next() does not consult hasNext, so extra calls still build beans.
			pos++;
			AdminFeatureBean bean = new AdminFeatureBean();
			bean.setAdminLevel(GeoAdminLevel.COUNTRY);
			bean.setFeatureIdentifier(new FeatureIdentifier("FAKEID", "REBEAN_REPO"));
			bean.setNameLang("en-US");
			bean.setOriginalSearchedName("FAKECITY");
			bean.setNameValue("FAKECITY");
			
			return bean;
		}

		@Override
		public void remove() {
			
		}

	}
}
