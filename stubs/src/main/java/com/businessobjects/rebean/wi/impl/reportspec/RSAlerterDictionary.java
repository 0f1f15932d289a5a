// Stand-in for the report engine's alerter dictionary of a report structure: it cannot be had here.
package com.businessobjects.rebean.wi.impl.reportspec;

import com.businessobjects.rebean.wi.model.reportspec.IAlerterDictionary;
import com.businessobjects.rebean.wi.model.reportspec.IRSAlerter;

import java.util.ArrayList;
import java.util.List;

/** The document's alerters; the list is live. */
public class RSAlerterDictionary implements IAlerterDictionary {
    private final List<IRSAlerter> m_alerters = new ArrayList<>();

    @Override
    public List<IRSAlerter> getAlerters() {
        return m_alerters;
    }
}
