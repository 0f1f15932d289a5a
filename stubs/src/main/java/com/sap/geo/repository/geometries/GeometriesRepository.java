// Stand-in for the visualization engine's geo services, a server that is not rebuilt: it cannot be had here. Called members only.
package com.sap.geo.repository.geometries;

import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.model.primitives.Point;
import java.util.Collection;
import java.util.List;
import org.opengis.feature.Feature;
import org.opengis.geometry.BoundingBox;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public interface GeometriesRepository {
    Feature getFeature(String a0, double a1, GeoHierarchy a2, CoordinateReferenceSystem a3);
    Feature getFeatureAsPolygon(String a0, double a1, GeoHierarchy a2, CoordinateReferenceSystem a3);
    Feature getFeatureAsPoint(String a0, GeoHierarchy a1, CoordinateReferenceSystem a2);
    List<Feature> getFeatures(List<String> a0, double a1, GeoHierarchy a2, CoordinateReferenceSystem a3);
    List<Feature> getFeaturesAsPolygons(List<String> a0, double a1, GeoHierarchy a2, CoordinateReferenceSystem a3);
    Collection<Feature> getBoundedFeatures(BoundingBox a0, GeoHierarchy a1, GeoAdminLevel a2, Collection<String> a3, double a4, CoordinateReferenceSystem a5);
    Collection<Feature> getBoundedFeatures(Point a0, GeoHierarchy a1, GeoAdminLevel a2, Collection<String> a3, double a4, CoordinateReferenceSystem a5);
    Collection<Feature> getBoundedFeatures(Point a0, GeoHierarchy a1, GeoAdminLevel a2, Collection<String> a3, double a4, CoordinateReferenceSystem a5, double a6);
    Collection<String> getBoundedFeaturesIDs(BoundingBox a0, GeoAdminLevel a1, Collection<String> a2);
    Collection<String> getBoundedFeaturesIDs(BoundingBox a0, GeoAdminLevel a1, Collection<String> a2, double a3);
    Collection<String> getSameLevelNeighbours(Collection<String> a0);
    Collection<String> getSameLevelNeighbours(Collection<String> a0, boolean a1);
    void release();
}
