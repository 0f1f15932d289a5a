// Stand-in for the semantic layer, part of the host: it cannot be had here. A document's workspace, built by the host's part (tests, example).
package com.sap.sl.sdk.impl;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;

/** A document's data providers and dictionary; ids are numbered in the order of creation. */
public class WorkspaceImpl implements Workspace {
    final List<DataProvider> m_dataProviders = new ArrayList<>();
    final DictionaryImpl m_dictionary = new DictionaryImpl();
    int m_lastDP, m_lastVariable;
}
