// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.toolbox.services.IInputFormService;

public class InputFormServiceImpl implements IInputFormService {
    @Override
    public void clearInputFormsFilters(IRSReportElement a0) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }
}
