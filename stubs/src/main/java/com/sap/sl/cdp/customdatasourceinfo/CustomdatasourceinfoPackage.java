// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.cdp.customdatasourceinfo;

import org.eclipse.emf.ecore.EPackage;

public interface CustomdatasourceinfoPackage extends org.eclipse.emf.ecore.EPackage {
    CustomdatasourceinfoPackage eINSTANCE = null;
}
