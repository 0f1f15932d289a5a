// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.model.reportspec;

public class Zone {
    public Zone(CapType a0, CapType a1) { }
    public void setHType(CapType a0) {  }
    public void setVType(CapType a0) {  }
    public void setHBreak(IAxisBreak a0) {  }
    public void setVBreak(IAxisBreak a0) {  }
}
