/*
 * Marker type with no members, passed as the filter when a component builder is created.
 */
package com.sap.sharedobjects.interfaces;

public interface IQualifier {
}
