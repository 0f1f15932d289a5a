// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.datasourceinfo;

import org.eclipse.emf.ecore.EPackage;

public interface DatasourceinfoPackage extends org.eclipse.emf.ecore.EPackage {
    DatasourceinfoPackage eINSTANCE = null;
}
