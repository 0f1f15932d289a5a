// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.impl.reportspec.reportelements.AbstractRSReportElement;
import com.businessobjects.rebean.wi.internal.rom.impl.DynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IFilterNode;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElementContainer;
import com.businessobjects.rebean.wi.services.IFilterService;

/** A filter applied to a block takes the place of the one it had. */
public class FilterServiceImpl implements IFilterService {
    @Override
    public void applyFilter(IRSReportElementContainer a0, IFilterNode a1) {
        DynamicBlock.Filter filter = new DynamicBlock.Filter(ReportElement.newID());
        filter.add((ReportElement) a1);
        ((DynamicBlock) ((AbstractRSReportElement) a0).getWrapped()).replace(DynamicBlock.Filter.class, filter);
    }
}
