// Stand-in for GeoAPI types that the served geoapi lacks: it cannot be had here. Called members only.
package org.opengis.geometry;

public interface BoundingBox {
}
