// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.internal.rom;

import com.businessobjects.rebean.wi.model.reportspec.RankingType;
import java.util.List;

public interface IDataRanking {
    IFormula getExpression();
    int getTop();
    int getBottom();
    RankingType getType();
    List<IFormula> getExplicitContext();
}
