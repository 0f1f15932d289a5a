// Stand-in for the host's i18n formatting library: it cannot be had here. Called members only.
package com.businessobjects.i18n.timelib;

import java.util.Date;

public class BoPhysicalTime {
    private final Date m_date;
    BoPhysicalTime(Date date) { m_date = date; }
    public Date toDate() { return m_date; }
}
