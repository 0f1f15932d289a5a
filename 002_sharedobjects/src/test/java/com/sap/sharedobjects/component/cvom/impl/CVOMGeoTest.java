/*
 * Checks two geo repositories of the CVOM component. A custom repository built from two features,
 * whose identifiers are "FR" and "DE", returns the very same germany instance for "DE" at country
 * level and null for the unknown "IT". The fake name-indexable repository yields exactly one bean
 * to index.
 */
package com.sap.sharedobjects.component.cvom.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.sap.geo.model.features.AdminFeature;
import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.repository.names.AdminFeatureBean;
import java.util.Iterator;
import java.util.List;
import org.junit.jupiter.api.Test;

class CVOMGeoTest
{
  @Test
  void customRepositoryAnswersItsFeaturesAndTheFakeIndexOneName()
  {
    // Each feature is written as a lambda, so AdminFeature has a single abstract method, and that
    // method here gives the feature's identifier.
    AdminFeature france = () -> new FeatureIdentifier("FR", "REPO");
    AdminFeature germany = () -> new FeatureIdentifier("DE", "REPO");
    CVOMGeoCustomRepository custom = new CVOMGeoCustomRepository(france, germany);
    GeoHierarchy countries = new GeoHierarchy("H", List.of(GeoAdminLevel.COUNTRY));
    assertSame(germany, custom.getFeatureAsPoint("DE", countries, null));
    assertNull(custom.getFeatureAsPoint("IT", countries, null));

    Iterator<AdminFeatureBean> names = new CVOMGeoFakeCustomIndexableByName().getFeaturesToIndex();
    assertNotNull(names.next());
    assertFalse(names.hasNext());
  }
}
