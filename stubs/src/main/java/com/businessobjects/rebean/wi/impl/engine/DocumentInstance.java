// Stand-in for the report engine's open document: it cannot be had here. In-memory, built by the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.engine;

import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;
import com.sap.sl.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;

/** An open document: its semantic-layer workspace, its report structure and the commands it grants. */
public class DocumentInstance implements IDocumentInstance {
    private final List<String> m_securedCommands = new ArrayList<>();
    private Workspace m_workspace;
    private IRSReportStructure m_structure;

    @Override
    public List<String> getSecuredCommands() {
        return m_securedCommands;
    }

    public Workspace getWorkspace() {
        return m_workspace;
    }

    public void setWorkspace(Workspace workspace) {
        m_workspace = workspace;
    }

    public IRSReportStructure getReportStructure() {
        return m_structure;
    }

    public void setReportStructure(IRSReportStructure structure) {
        m_structure = structure;
    }
}
