// Stand-in for the semantic layer, part of the host: it cannot be had here. A data source kept in the platform repository, built by the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.datasourceinfo.DataSourceType;
import com.sap.sl.datasourceinfo.RepositoryDataSourceInfo;
import com.sap.sl.repository.item.info.CmsItemInfo;
import com.sap.sl.repository.item.info.ItemInfo;
import com.sap.sl.repository.item.info.RepositoryType;

/** A data source that is an item of the repository: its resource info is itself, with the item's CUID. */
public class CmsDataSourceInfoImpl extends DataSourceInfoImpl implements RepositoryDataSourceInfo, ItemInfo, CmsItemInfo {
    private final String m_cuid;

    public CmsDataSourceInfoImpl(String cuid, DataSourceType type, String key, String caption) {
        super(type, key, caption);
        m_cuid = cuid;
    }

    @Override public ItemInfo getResourceInfo() { return this; }
    @Override public RepositoryType getRepositoryType() { return RepositoryType.CMS; }
    @Override public String getCuid() { return m_cuid; }
}
