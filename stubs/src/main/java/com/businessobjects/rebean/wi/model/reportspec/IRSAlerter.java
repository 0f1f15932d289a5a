// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

import java.util.List;

public interface IRSAlerter {
    int getID();
    String getName();
    void setName(String name);
    List<IRSAlerterItem> getAlerterItems();
}
