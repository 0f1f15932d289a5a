// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dictionary.impl;

import com.sap.sl.dictionary.Group;
import com.sap.sl.dictionary.GroupingVariable;
import com.sap.sl.dictionary.UnusedGroupStrategy;
import java.util.List;

public abstract class GroupingVariableImpl implements GroupingVariable {
    public void setUnusedGroupLabel(String a0) {  }
    public void setUnusedGroupStrategy(UnusedGroupStrategy a0) {  }
    public List<Group> getInternalGroups() { return null; }
}
