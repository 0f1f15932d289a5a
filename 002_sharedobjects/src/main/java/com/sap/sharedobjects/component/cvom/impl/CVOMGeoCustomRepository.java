/*
 * Serves the admin features handed to the constructor through the geometries repository interface,
 * but only the point lookups read them. getFeatureAsPoint scans the list by feature id, and
 * getFeaturesAsPoints calls it once per id. getFeatures and the bounding-box getBoundedFeatures go
 * through the four-argument getFeature, which returns null, so they yield lists of nulls or empty
 * lists. The remaining queries return null or empty collections.
 */
package com.sap.sharedobjects.component.cvom.impl;

import com.sap.geo.model.features.AdminFeature;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.model.primitives.Point;
import com.sap.geo.repository.geometries.GeometriesRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.opengis.feature.Feature;
import org.opengis.geometry.BoundingBox;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * This is a custom Repository capable of informing the Geo Repository about some features that are missing
 * in the Repository.
 */
public class CVOMGeoCustomRepository implements GeometriesRepository {
	
	/**
	 * Fixed-size list backed by the constructor's varargs array, so add or remove on it throws
	 * UnsupportedOperationException.
	 */
	private List<AdminFeature> features;
	
	public CVOMGeoCustomRepository(AdminFeature... features) {
		this.features = Arrays.asList(features);
	}
	
	
	/**
	 * Linear scan that returns the first feature whose identifier's feature id equals the
	 * argument, so with duplicate ids the earliest one wins; returns null when nothing matches.
	 */
	private AdminFeature getFeature(String featureId) {
		for(AdminFeature feature : features) {
			if(feature.getIdentifier().getFeatureId().equals(featureId)) {
				return feature;
			}
		}
		return null;
	}
	
	
	@Override
	public Feature getFeature(String featureId, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem crs) {
		return null;
	}
	
	
	@Override
	public Feature getFeatureAsPolygon(String featureId,
			double simplificationLevel, GeoHierarchy hierarchy,
			CoordinateReferenceSystem crs) {
		return null;
	}
	
	@Override
	public List<Feature> getFeatures(List<String> featureIds, double simplificationLevel, GeoHierarchy hierarchy, CoordinateReferenceSystem crs) {
		List<Feature> features = new ArrayList<Feature>();
		for (String featureId : featureIds) {
			// Each id adds one entry, and the delegate returns null, so ["A","B"] gives [null,
			// null].
			features.add(this.getFeature(featureId, simplificationLevel, hierarchy, crs));
		}
		return features;
	}
	
	@Override
	public Collection<Feature> getBoundedFeatures(BoundingBox bbox,
			GeoHierarchy hierarchy, GeoAdminLevel leafLevel,
			Collection<String> excludeFeatureIDs, double simplificationLevel, CoordinateReferenceSystem crs) {
		
		Collection<String> featureIds = this.getBoundedFeaturesIDs(bbox, leafLevel, excludeFeatureIDs);
		
		// The cast holds because the ids come back as an ArrayList; since that list is empty, the
		// result here is empty too.
		List<Feature> features = this.getFeatures((List<String>)featureIds, simplificationLevel, hierarchy, crs);
		
		return features;
	}

	@Override
	public Collection<String> getBoundedFeaturesIDs(BoundingBox boundingBox,
			GeoAdminLevel leafLevel, Collection<String> excludeFeatureIDs) {
		// Always empty, so the box, level and exclusions have no effect on the result.
		ArrayList<String> result = new ArrayList<String>();
		
		return result;
	}

	@Override
	public Collection<Feature> getBoundedFeatures(Point point,
			GeoHierarchy hierarchy, GeoAdminLevel zeroLevel,
			Collection<String> knownFeatures, double simpLevel,
			CoordinateReferenceSystem crs) {
		
		return new ArrayList<Feature>();
	}

	

	@Override
	public Feature getFeatureAsPoint(String featureId, GeoHierarchy hierarchy, CoordinateReferenceSystem crs) {
		// Looked up among the features given to the constructor; hierarchy and CRS are not applied
		Feature feature = getFeature(featureId);
		
		return feature;
	}

	public List<Feature> getFeaturesAsPoints(List<String> featureIDs, GeoHierarchy hierarchy, CoordinateReferenceSystem crs) {
		List<Feature> featuresList = new ArrayList<Feature>();
		
		for(String featureId : featureIDs) {
			// A miss adds null rather than being skipped, so each output index lines up with its
			// input id.
			featuresList.add(getFeatureAsPoint(featureId, hierarchy, crs));
		}
		
		return featuresList;
	}
	
	@Override
	public List<Feature> getFeaturesAsPolygons(List<String> featureIDs,	double simplificationLevel,
			GeoHierarchy hierarchy, CoordinateReferenceSystem crs) {
		
		List<Feature> featuresList = new ArrayList<Feature>();
		
		return featuresList;
	}
	
	
	/**
	 * No parent data is kept, so this is null for every id.
	 */
	public String getParent(String featureId) {
		return null;
	}
	
	public Collection<String> getParents(Collection<String> featureIds) {
		return null;
	}
	

	@Override
	public Collection<String> getSameLevelNeighbours(Collection<String> featureIds) {
		return null;
	}

	@Override
	public void release() {
		
	}

	@Override
	public Collection<String> getSameLevelNeighbours(
			Collection<String> featureIds, boolean isEdgeNeighborhood) {
				// Returns null rather than an empty collection, so callers must check for null
				// before iterating.
				return null;
	}

	@Override
	public Collection<Feature> getBoundedFeatures(Point point,
			GeoHierarchy hierarchy, GeoAdminLevel level, Collection<String> excludedFeatures,
			double simplification, CoordinateReferenceSystem crs, double error) {
		// Unlike the six-argument point overload, which returns an empty list, this one returns
		// null.
		return null;
	}

	@Override
	public Collection<String> getBoundedFeaturesIDs(BoundingBox bbox,
			GeoAdminLevel level, Collection<String> excludedFeaturesIDs, double error) {
		return null;
	}
	
}
