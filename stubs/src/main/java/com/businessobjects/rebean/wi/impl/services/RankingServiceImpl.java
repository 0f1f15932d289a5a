// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.impl.reportspec.reportelements.AbstractRSReportElement;
import com.businessobjects.rebean.wi.internal.rom.impl.DynamicBlock;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRanking;
import com.businessobjects.rebean.wi.services.IRankingService;

/** A ranking applied to a block takes the place of the one it had. */
public class RankingServiceImpl implements IRankingService {
    @Override
    public void applyRanking(IRSReportElement block, IRanking ranking) {
        ((DynamicBlock) ((AbstractRSReportElement) block).getWrapped()).replace(DynamicBlock.Ranking.class, (DynamicBlock.Ranking) ranking);
    }
}
