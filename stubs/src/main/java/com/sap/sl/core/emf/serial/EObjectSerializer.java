// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.core.emf.serial;

import com.sap.sl.sdk.impl.ModelFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/** Writes an EMF object as XMI text and reads it back, through EMF's XMI resource; a load finds the packages registered here. */
public class EObjectSerializer {
    static {
        registerPackage(ModelFactory.NS_URI, ModelFactory.INSTANCE.getEPackage());
    }

    public static String toXMI(EObject object) {
        Resource resource = new XMIResourceImpl();
        resource.getContents().add(object);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            resource.save(out, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    public static EObject fromXMI(String xmi) {
        Resource resource = new XMIResourceImpl();
        try {
            resource.load(new ByteArrayInputStream(xmi.getBytes(StandardCharsets.UTF_8)), null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return resource.getContents().get(0);
    }

    public static void registerPackage(String nsUri, EPackage ePackage) {
        if (ePackage != null) {
            EPackage.Registry.INSTANCE.put(nsUri, ePackage);
        }
    }
}
