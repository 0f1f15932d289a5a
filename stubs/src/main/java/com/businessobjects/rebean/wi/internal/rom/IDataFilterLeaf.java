// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.internal.rom;

import com.businessobjects.rebean.wi.model.reportspec.FilterOperator;
import com.businessobjects.rebean.wi.model.reportspec.FilterValue;
import java.util.List;

public interface IDataFilterLeaf {
    IFilterKey getKey();
    FilterOperator getOperator();
    List<FilterValue> getFilterValues();
}
