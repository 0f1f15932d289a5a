// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

/** Where a zone of cells goes in a table: header, body or footer, across (H) and down (V), or under a break. */
public class Zone {
    private CapType m_hType;
    private CapType m_vType;
    private IAxisBreak m_hBreak;
    private IAxisBreak m_vBreak;
    public Zone(CapType hType, CapType vType) { m_hType = hType; m_vType = vType; }
    public void setHType(CapType hType) { m_hType = hType; }
    public void setVType(CapType vType) { m_vType = vType; }
    public void setHBreak(IAxisBreak hBreak) { m_hBreak = hBreak; }
    public void setVBreak(IAxisBreak vBreak) { m_vBreak = vBreak; }
    public CapType getHType() { return m_hType; }
    public CapType getVType() { return m_vType; }
    public IAxisBreak getHBreak() { return m_hBreak; }
    public IAxisBreak getVBreak() { return m_vBreak; }
}
