// Stand-in for the visualization engine's geo services, a server that is not rebuilt: it cannot be had here. Called members only.
package com.sap.geo.repository.names;

public class NamesRepository {
    public NamesRepository(IndexableByNames indexable) { }
}
