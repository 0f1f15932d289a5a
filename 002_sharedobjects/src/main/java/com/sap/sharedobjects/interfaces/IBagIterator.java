package com.sap.sharedobjects.interfaces;

import com.sap.sharedobjects.component.cvom.ICVOMChart;
import com.sap.sharedobjects.interfaces.enums.LayoutZoneType;

/**
 * Entry point for walking a bag's layout zones, either all of them or one zone type, and for
 * reaching its chart.
 */
public interface IBagIterator
{
    /**
     * Gets all zones of a bag.
     * @return Iterator over all zones of a bag.
     */
    public ILayoutIterator getAllZones();

    /**
     * Gets all zones of a special type.
     * @param type Zone type.
     * @return Iterator over zones
     */
    public ILayoutIterator getZone(LayoutZoneType type);

    ICVOMChart getChart();
}
