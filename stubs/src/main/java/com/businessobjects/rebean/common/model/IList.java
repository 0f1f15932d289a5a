// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.common.model;

import java.util.List;

public interface IList<T> extends java.util.List<T> {
}
