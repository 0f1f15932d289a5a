// Stand-in for the report engine's custom element (a block drawn by an extension): it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec.reportelements;

import com.businessobjects.rebean.wi.internal.rom.impl.DynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.model.reportspec.customelement.IRSCustomElement;

/** Its report output block is no table. */
public class RSCustomElement extends RSDynamicBlock implements IRSCustomElement {
    public RSCustomElement(int bid) { super(new DynamicBlock(bid)); }

    public RSCustomElement(ReportElement wrapped) { super(wrapped); }
}
