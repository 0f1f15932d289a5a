// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

/** Where a zone of cells goes in a table: header, body or footer, across (H) and down (V), or under a break. */
public class Zone {
    private CapType m_hType;
    private CapType m_vType;
    private IAxisBreak m_hBreak;
    private IAxisBreak m_vBreak;
    public Zone(CapType a0, CapType a1) { m_hType = a0; m_vType = a1; }
    public void setHType(CapType a0) { m_hType = a0; }
    public void setVType(CapType a0) { m_vType = a0; }
    public void setHBreak(IAxisBreak a0) { m_hBreak = a0; }
    public void setVBreak(IAxisBreak a0) { m_vBreak = a0; }
    public CapType getHType() { return m_hType; }
    public CapType getVType() { return m_vType; }
    public IAxisBreak getHBreak() { return m_hBreak; }
    public IAxisBreak getVBreak() { return m_vBreak; }
}
