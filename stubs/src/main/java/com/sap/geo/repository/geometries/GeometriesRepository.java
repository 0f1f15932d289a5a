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

/**
 * Declares feature lookups by single id or id list (as stored, as polygons or as points), by
 * bounding box or point with excluded ids, and of same-level neighbours by id, plus release; it
 * holds no state or code of its own.
 */
public interface GeometriesRepository {
    Feature getFeature(String featureId, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem crs);
    Feature getFeatureAsPolygon(String featureId, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem crs);
    Feature getFeatureAsPoint(String featureId, GeoHierarchy hierarchy, CoordinateReferenceSystem crs);
    List<Feature> getFeatures(List<String> featureIds, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem crs);
    List<Feature> getFeaturesAsPolygons(List<String> featureIds, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem crs);
    Collection<Feature> getBoundedFeatures(BoundingBox boundingBox, GeoHierarchy hierarchy, GeoAdminLevel leafLevel, Collection<String> excludedFeatureIds, double simplificationLevel, CoordinateReferenceSystem crs);
    Collection<Feature> getBoundedFeatures(Point point, GeoHierarchy hierarchy, GeoAdminLevel level, Collection<String> excludedFeatureIds, double simplificationLevel, CoordinateReferenceSystem crs);
    Collection<Feature> getBoundedFeatures(Point point, GeoHierarchy hierarchy, GeoAdminLevel level, Collection<String> excludedFeatureIds, double simplificationLevel, CoordinateReferenceSystem crs, double tolerance);
    Collection<String> getBoundedFeaturesIDs(BoundingBox boundingBox, GeoAdminLevel leafLevel, Collection<String> excludedFeatureIds);
    Collection<String> getBoundedFeaturesIDs(BoundingBox boundingBox, GeoAdminLevel level, Collection<String> excludedFeatureIds, double tolerance);
    Collection<String> getSameLevelNeighbours(Collection<String> featureIds);
    Collection<String> getSameLevelNeighbours(Collection<String> featureIds, boolean edgeNeighborhood);
    void release();
}
