package com.sap.sharedobjects.component.cvom.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.businessobjects.visualization.VisualizationClient;
import com.businessobjects.visualization.VisualizationEngine;
import com.sap.geo.cvom.commons.GeometriesServiceHelper;
import com.sap.geo.model.features.AdminFeature;
import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.repository.GeoRepository;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class CVOMGeoTest
{
  /** The geo services answer nothing through their declared members: their state is read as it is kept. */
  static Object kept(Object owner, String name) throws Exception
  {
    Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(owner instanceof Class ? null : owner);
  }

  @Test
  void registersThePlaceholderRepositoryAndAnswersItsFeatures() throws Exception
  {
    VisualizationClient client = new VisualizationClient(VisualizationEngine.getInstance());
    CVOMHelper.initializeFakeRepositoryGeometries(client);
    Object service = ((Map<?, ?>) kept(GeometriesServiceHelper.class, "services")).get(client);
    GeoRepository repo = ((GeoRepository[]) kept(kept(service, "manager"), "repositories"))[0];
    assertEquals("REBEAN_REPO", kept(repo, "name"));
    assertTrue(kept(repo, "geometries") instanceof CVOMGeoCustomRepository);
    List<?> names = (List<?>) kept(kept(repo, "names"), "index");
    assertEquals(1, names.size());
    assertEquals("FAKECITY", kept(names.get(0), "nameValue"));
    assertEquals("FAKEID", ((FeatureIdentifier) kept(names.get(0), "featureIdentifier")).getFeatureId());

    AdminFeature france = () -> new FeatureIdentifier("FR", "REPO");
    AdminFeature germany = () -> new FeatureIdentifier("DE", "REPO");
    CVOMGeoCustomRepository custom = new CVOMGeoCustomRepository(france, germany);
    GeoHierarchy countries = new GeoHierarchy("H", List.of(GeoAdminLevel.COUNTRY));
    assertSame(germany, custom.getFeatureAsPoint("DE", countries, null));
    assertNull(custom.getFeatureAsPoint("IT", countries, null));
  }
}
