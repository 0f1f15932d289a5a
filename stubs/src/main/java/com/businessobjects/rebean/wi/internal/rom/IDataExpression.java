// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.internal.rom;

public interface IDataExpression extends IProperties {
    int getID();
    void setPropertyByName(String name, Object value);
}
