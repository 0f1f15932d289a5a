// Stand-in for the host's i18n formatting library: it cannot be had here. Called members only.
package com.businessobjects.i18n.timelib;

import java.util.Date;

public class BoPhysicalTime {
    public Date toDate() { return null; }
}
