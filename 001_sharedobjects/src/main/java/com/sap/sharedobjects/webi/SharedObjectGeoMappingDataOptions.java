/*
 * Lists four geo mapping data options, each tied to a fixed string that value returns and toEnum
 * maps back.
 */
package com.sap.sharedobjects.webi;

public enum SharedObjectGeoMappingDataOptions {
	GEOMAPPING_SHAREDELEMENT_EXTENDED("GeoMappingSharedElementExtended"), //$NON-NLS-1$
	GEOMAPPING_SHAREDELEMENT_ONLY("GeoMappingSharedElementOnly"), //$NON-NLS-1$
	GEOMAPPING_DOCUMENT_EXTENDED("GeoMappingDocumentExtended"), //$NON-NLS-1$
	GEOMAPPING_DOCUMENT_ONLY("GeoMappingDocumentOnly"); //$NON-NLS-1$

	private final String value;

	private SharedObjectGeoMappingDataOptions(String optionValue) {
		this.value = optionValue;
	}

	public String value() {
		return value;
	}

	public static SharedObjectGeoMappingDataOptions toEnum(String optionValue) {
		for (SharedObjectGeoMappingDataOptions c : SharedObjectGeoMappingDataOptions
				.values()) {
			// Match is exact and case-sensitive; a null or unknown string matches nothing and ends
			// in IllegalArgumentException.
			if (c.value.equals(optionValue)) {
				return c;
			}
		}
		throw new IllegalArgumentException(optionValue);
	}

}
