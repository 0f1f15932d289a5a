// Stand-in for GeoAPI types that the served geoapi lacks: it cannot be had here. Called members only.
package org.opengis.feature;

public interface Feature {
}
