// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRanking;
import com.businessobjects.rebean.wi.services.IRankingService;

public class RankingServiceImpl implements IRankingService {
    @Override
    public void applyRanking(IRSReportElement a0, IRanking a1) {
        throw new UnsupportedOperationException("stand-in: no job calls this yet");
    }
}
