/*
 * Side of another element that a relative coordinate is measured from, named by its XML text;
 * fromString maps any unmatched text, null included, to UNKNOWN.
 */
package com.sap.sharedobjects.component.generic.impl;

public enum ECoordFrom {
	UNKNOWN("unknown"), NONE("none"), LEFT("left"), RIGHT("right"), TOP("top"), BOTTOM("bottom"), //
	;

	private String s;

	private ECoordFrom(String string) {
		s = string;
	}

	public static ECoordFrom fromString(String string) {
		for (ECoordFrom item : ECoordFrom.values()) {
			if (item.s.equals(string)) {
				return item;
			}
		}
		return UNKNOWN;
	}

	@Override
	public String toString() {
		return s;
	}

}
