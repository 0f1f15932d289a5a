// Stand-in for the host's i18n formatting library: it cannot be had here. Called members only.
package com.businessobjects.i18n.timelib;

public class BoCalendarTime {
    public static BoCalendarTime create() { return null; }
    public BoPhysicalTime physicalTime() { return null; }
}
