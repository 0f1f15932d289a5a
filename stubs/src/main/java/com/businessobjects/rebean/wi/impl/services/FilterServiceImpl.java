// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.model.reportspec.IFilterNode;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElementContainer;
import com.businessobjects.rebean.wi.services.IFilterService;

public class FilterServiceImpl implements IFilterService {
    @Override
    public void applyFilter(IRSReportElementContainer a0, IFilterNode a1) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }
}
