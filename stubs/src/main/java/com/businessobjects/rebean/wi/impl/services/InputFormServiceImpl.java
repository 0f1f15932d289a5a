// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.toolbox.services.IInputFormService;

public class InputFormServiceImpl implements IInputFormService {
    /** The stand-in document has no input forms, so no element carries a filter of theirs: there is nothing to clear. */
    @Override
    public void clearInputFormsFilters(IRSReportElement element) {
    }
}
