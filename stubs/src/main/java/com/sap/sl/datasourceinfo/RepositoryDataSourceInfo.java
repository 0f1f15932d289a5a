// Stand-in for the semantic layer, part of the host: it cannot be had here. Called members only.
package com.sap.sl.datasourceinfo;

import com.sap.sl.repository.item.info.ItemInfo;

public interface RepositoryDataSourceInfo {
    ItemInfo getResourceInfo();
}
