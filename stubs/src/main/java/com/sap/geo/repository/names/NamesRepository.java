// Stand-in for the visualization engine's geo services, a server that is not rebuilt: it cannot be had here. Called members only.
package com.sap.geo.repository.names;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NamesRepository {
    private final String timestamp;
    /** The features the index hands over, indexed once when the repository is made. */
    private final List<AdminFeatureBean> index = new ArrayList<AdminFeatureBean>();

    public NamesRepository(IndexableByNames indexable) {
        timestamp = indexable.getTimestamp();
        for (Iterator<AdminFeatureBean> it = indexable.getFeaturesToIndex(); it.hasNext();)
            index.add(it.next());
    }
}
