// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.parameter;

import org.eclipse.emf.ecore.EObject;

public interface Answer extends org.eclipse.emf.ecore.EObject {
    String getParameterId();
    void setParameterId(String parameterId);
    void setDpId(String dpId);
}
