// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.internal.rom;

import java.util.List;

public interface IDataBlock {
    List<String> getAliasKeys();
    List<? extends IFormulaToken> getAlias(String key);
    IDataFilter getDataFilter();
    IDataRanking getRanking();
}
