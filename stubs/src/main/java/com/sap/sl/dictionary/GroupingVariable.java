// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.dictionary;

import java.util.List;

public interface GroupingVariable extends Variable {
    String getParentId();
    List<Group> getGroups();
    UnusedGroupStrategy getUnusedGroupStrategy();
    String getUnusedGroupLabel();
}
