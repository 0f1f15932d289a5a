// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.rebean.wi.impl.reportspec.RSForeignObject;
import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.IRSForeignObject;
import com.businessobjects.rebean.wi.model.reportspec.IRSReport;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;
import com.businessobjects.rebean.wi.services.IForeignObjectService;
import com.businessobjects.sdk.core.context.IContext;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/** Foreign objects live in the dictionary of the document's report structure. */
public class ForeignObjectServiceImpl implements IForeignObjectService {
    /** A new, empty foreign object of this type, added at the end of the document's dictionary. */
    @Override
    public IRSForeignObject addForeignObject(IContext context, IDocumentInstance doc, String type) {
        IRSForeignObject fo = new RSForeignObject(type);
        ((DocumentInstance) doc).getReportStructure().getForeignObjectDictionary().getForeignObjects().add(fo);
        return fo;
    }

    /** Drops from the dictionary the foreign objects of this type that no element of the document refers to. */
    @Override
    public void cleanUnusedObjects(IContext context, IDocumentInstance doc, String type) {
        IRSReportStructure rs = ((DocumentInstance) doc).getReportStructure();
        Set<IRSForeignObject> used = Collections.newSetFromMap(new IdentityHashMap<>());
        for (IRSReport report : rs.getChildren()) {
            for (IRSReportElement zone : report.getChildren()) {
                collect(zone, used);
            }
        }
        rs.getForeignObjectDictionary().getForeignObjects().removeIf(fo -> type.equals(fo.getType()) && !used.contains(fo));
    }

    private static void collect(IRSReportElement e, Set<IRSForeignObject> used) {
        if (e.getForeignObject() != null) {
            used.add(e.getForeignObject());
        }
        for (IRSReportElement child : e.getChildren()) {
            collect(child, used);
        }
    }
}
