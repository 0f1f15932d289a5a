// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.AbstractRSReportElement;
import com.businessobjects.rebean.wi.internal.rom.Content;
import com.businessobjects.rebean.wi.internal.rom.IReportElement;
import com.businessobjects.rebean.wi.internal.rom.impl.Formula;
import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.expression.UsedObjectsResult;
import com.businessobjects.rebean.wi.model.reportspec.IRSReport;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.services.IUsedObjectCleanService;
import com.businessobjects.sdk.core.Core;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sl.sdk.workspace.service.WorkspaceContextualService;
import com.sap.sl.workspace.service.WorkspaceService;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The objects report elements use are the data providers of the objects their formulas name
 * ("dpId.key"), read in the report output objects they wrap (an element that wraps none, e.g. a chart here,
 * names none). Cleaning drops those of them that no element of the document uses any more.
 */
public class UsedObjectCleanServiceImpl implements IUsedObjectCleanService {
    /** The data providers the elements used. */
    static class Used extends UsedObjectsResult {
        final Set<String> dataProviders = new HashSet<>();
    }

    @Override
    public UsedObjectsResult getUsedObjects(IContext context, IDocumentInstance doc, List<IRSReportElement> elements) {
        Used used = new Used();
        elements.forEach(element -> collect(element, used.dataProviders));
        return used;
    }

    @Override
    public void cleanUnusedObjects(IContext context, IDocumentInstance doc, UsedObjectsResult usedObjects) {
        Set<String> stillUsed = new HashSet<>();
        for (IRSReport report : ((DocumentInstance) doc).getReportStructure().getChildren()) {
            report.getChildren().forEach(zone -> collect(zone, stillUsed));
        }
        WorkspaceService workspaces = (WorkspaceService) Core.getService(WorkspaceContextualService.class, context);
        workspaces.getDataProviders(((DocumentInstance) doc).getWorkspace())
            .removeIf(dp -> ((Used) usedObjects).dataProviders.contains(dp.getID()) && !stillUsed.contains(dp.getID()));
    }

    private static void collect(IRSReportElement element, Set<String> dataProviders) {
        Object rom = ((AbstractRSReportElement) element).getWrapped();
        if (rom instanceof ReportElement) {
            collect((ReportElement) rom, dataProviders);
        }
        element.getChildren().forEach(child -> collect(child, dataProviders));
    }

    private static void collect(ReportElement rom, Set<String> dataProviders) {
        for (Object value : rom.getProperties().values()) {
            Object formula = (value instanceof Content && ((Content) value).getType() == Content.ContentType.FORMULA) ? ((Content) value).getExpression() : value;
            if (formula instanceof Formula) {
                ((Formula) formula).getObjectKeys().stream().filter(key -> key.contains(".")).forEach(key -> dataProviders.add(key.substring(0, key.indexOf('.'))));
            }
        }
        for (IReportElement child : rom.getElements()) {
            collect((ReportElement) child, dataProviders);
        }
    }
}
