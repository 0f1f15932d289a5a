// Stand-in for the report engine, the host program that loads the plug-in: it cannot be had here. Called members only.
package com.businessobjects.rebean.wi.impl.reportspec.reportelements.visualization;

import com.businessobjects.rebean.wi.impl.reportspec.reportelements.AbstractRSReportElement;

public class RSVisualization extends AbstractRSReportElement {
    public RSVisualization(int bid) {
        super(bid);
    }
}
