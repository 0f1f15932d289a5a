// Stand-in for the host's i18n formatting library: it cannot be had here. Called members only.
package com.businessobjects.i18n.timelib;

import java.util.Date;

public class BoCalendarTime {
    private Date m_date;
    public static BoCalendarTime create() { return new BoCalendarTime(); }
    public void setDate(Date date) { m_date = date; }
    public BoPhysicalTime physicalTime() { return new BoPhysicalTime(m_date); }
}
