// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.core.emf.serial;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;

public class EObjectSerializer {
    public static String toXMI(EObject a0) { return null; }
    public static EObject fromXMI(String a0) { return null; }
    public static void registerPackage(String a0, EPackage a1) {  }
}
