// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.impl.reportspec.reportelements.AbstractRSReportElement;
import com.businessobjects.rebean.wi.internal.rom.impl.DynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IFilterNode;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElementContainer;
import com.businessobjects.rebean.wi.services.IFilterService;

/** A filter applied to a block or a visualization element takes the place of the one it had. */
public class FilterServiceImpl implements IFilterService {
    @Override
    public void applyFilter(IRSReportElementContainer container, IFilterNode filterNode) {
        DynamicBlock.Filter filter = new DynamicBlock.Filter(ReportElement.newID());
        filter.add((ReportElement) filterNode);
        ReportElement element = (ReportElement) ((AbstractRSReportElement) container).getWrapped();
        element.getElements().removeAll(element.children(DynamicBlock.Filter.class));
        element.add(filter);
    }
}
