/*
 * Checks that dictionary objects a shared variable or query depends on are recreated in the target
 * document and then reused. These objects are grouping variables, links, ref cells, custom sort
 * orders and geography settings. Each test builds them in a source document, produces a shared
 * object through SharedQueryTest, and usually round-trips the model through save and load with
 * `loaded`. It then consumes the METADATA bag into a fresh document and inspects what the consumer
 * context created. Consuming the same bag a second time into the same target shows reuse: nothing
 * new is created, and the earlier object's id appears among the bound keys.
 */
package com.sap.sharedobjects.webi;

import static com.sap.sharedobjects.webi.SLDocuments.*;
import static org.junit.jupiter.api.Assertions.*;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.sdk.core.Core;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.datasource.DataType;
import com.sap.sl.datasourceinfo.DataSourceType;
import com.sap.sl.dictionary.CustomSortValue;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.dictionary.DictionaryFactory;
import com.sap.sl.dictionary.ExpressionQualification;
import com.sap.sl.dictionary.GeoInfos;
import com.sap.sl.dictionary.GroupingVariable;
import com.sap.sl.dictionary.Link;
import com.sap.sl.dictionary.RefCell;
import com.sap.sl.dictionary.UnusedGroupStrategy;
import com.sap.sl.dictionary.Variable;
import com.sap.sl.dictionary.impl.GroupImpl;
import com.sap.sl.dictionary.service.CustomSortService;
import com.sap.sl.sdk.dictionary.service.CustomSortContextualService;
import com.sap.sl.sdk.impl.DataSourceInfoImpl;
import com.sap.sl.workspace.Workspace;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/** Grouping variables, links, ref cells, custom sort orders and geography shared with variables and queries. */
class SharedDictionaryTest {
    /**
     * The same service as SharedVariableTest, so the persistence helpers borrowed from there match
     * what is produced here.
     */
    static final IWebISharedObjectService SERVICE = SharedVariableTest.SERVICE;
    /**
     * The custom sort service, looked up once with the shared `CONTEXT`; `sort` and `sortValues`
     * both go through it.
     */
    static final CustomSortService SORTS = (CustomSortService) Core.getService(CustomSortContextualService.class, CONTEXT);

    @Test
    void groupingVariableIsConsumedOnTheNewQueryThenReused() {
        DocumentInstance source = document();
        DataProvider dp = addQuery(source, sales(), "CTRY", "REV");
        // Only Italy goes into "South"; with GROUP_UNDER_LABEL, the other values such as France
        // fall under the label "Others".
        GroupImpl south = (GroupImpl) DictionaryFactory.eINSTANCE.createGroup();
        south.setLabel("South");
        south.getItems().add("Italy");
        // The grouping variable itself is the shared source; it is built on the source query's
        // CTRY object, and its last argument is null.
        ISharedObjectsManager so = SharedQueryTest.produce(source, dictionaryService().createGroupingVariable(source.getWorkspace(), "Region",
            object(source, dp, "CTRY"), List.of(south), UnusedGroupStrategy.GROUP_UNDER_LABEL, "Others", null), false);

        DocumentInstance target = document();
        IWebIConsumerContext ctx = consume(target, loaded(so));
        // A new data provider is created because the grouping variable's parent is a query object.
        DataProvider newDp = created(ctx, DataProvider.class);
        GroupingVariable region = created(ctx, GroupingVariable.class);
        assertEquals("Region", region.getName());
        // The parent is rebound from the source query's object to the new provider's CTRY object.
        assertEquals(newDp.getID() + ".CTRY", region.getParentId());
        // Each group renders as its label, "=" and the item list, so the single group gives
        // "South=[Italy]".
        assertEquals("South=[Italy]", region.getGroups().stream().map(g -> g.getLabel() + "=" + g.getItems()).collect(Collectors.joining()));
        assertEquals(UnusedGroupStrategy.GROUP_UNDER_LABEL, region.getUnusedGroupStrategy());
        assertEquals("Others", region.getUnusedGroupLabel());
        // Consuming into the same target again creates nothing of any type (the null type) and
        // binds to the existing region's id.
        assertTrue(consume(target, loaded(so), region.getID()).getCreatedObjects(null).isEmpty());
        // The bag taken straight from the produced model, without a save and load, also recreates
        // the grouping variable in a fresh document.
        assertEquals("Region", created(consume(document(), bag(so)), GroupingVariable.class).getName());
    }

    @Test
    void linkIsConsumedOverTheNewQueriesThenReused() {
        DocumentInstance source = document();
        link(source);
        // The variable's formula names the link, so producing it pulls in the link and both
        // queries behind it.
        ISharedObjectsManager so = SharedQueryTest.produce(source, addVariable(source, "Where", "=[Merged Country]"), false);

        DocumentInstance target = document();
        IWebIConsumerContext ctx = consume(target, loaded(so));
        // Each created provider is mapped to its CTRY object id, in creation order.
        List<String> dps = ctx.getCreatedObjects(DataProvider.class).stream().map(dp -> ((DataProvider) dp).getID() + ".CTRY").collect(Collectors.toList());
        Link link = created(ctx, Link.class);
        // There are two providers, one for each query the link spans.
        assertEquals(2, dps.size());
        // The new link spans the new providers' CTRY objects, in the same order as the providers
        // were created.
        assertEquals(dps, link.getLinkedExpressions().stream().map(DictionaryExpression::getID).collect(Collectors.toList()));
        // The new variable's definition ends with the new link's id, so it points at the recreated
        // link and not at the source's.
        assertEquals("f301$o" + link.getID(), created(ctx, Variable.class).getDefinition());
        // A second consume finds the link already present and creates none, binding to the
        // existing link's id.
        assertTrue(consume(target, loaded(so), link.getID()).getCreatedObjects(Link.class).isEmpty());
    }

    @Test
    void refCellIsConsumedWithItsUirefAndDescription() {
        DocumentInstance source = document();
        Workspace ws = source.getWorkspace();
        // The ref cell gets uiref "ui#1" and then a description, both of which must survive into
        // the target.
        dictionaryService().setRefCell_Description(ws, dictionaryService().create_RefCell(ws, "Snap", "ui#1"), "Revenue at noon");
        ISharedObjectsManager so = SharedQueryTest.produce(source, addVariable(source, "Copy", "=[Snap]"), false);

        DocumentInstance target = document();
        IWebIConsumerContext ctx = consume(target, loaded(so));
        // The ref cell is looked up by name because the consumer creates it with a new id in the
        // target.
        RefCell snap = dictionary(target).getRefCellByName("Snap");
        assertEquals("ui#1", snap.getUIRef());
        assertEquals("Revenue at noon", snap.getDescription());
        // The variable's definition ends with the target ref cell's id.
        assertEquals("f301$o" + snap.getID(), created(ctx, Variable.class).getDefinition());

        // Read back, a ref cell without uiref is the target's same-named one without uiref.
        DocumentInstance plain = document();
        dictionaryService().create_RefCell(plain.getWorkspace(), "Note", null);
        // The target already holds a "Note" without uiref before the shared variable arrives.
        RefCell note = dictionaryService().create_RefCell(target.getWorkspace(), "Note", null);
        consume(target, loaded(SharedQueryTest.produce(plain, addVariable(plain, "Noted", "=[Note]"), false)));
        // No "Note(1)" means no renamed copy was made next to the existing one.
        assertNull(dictionary(target).getRefCellByName("Note(1)"));
        // "Noted" ends up defined on the target's existing ref cell.
        assertEquals("f301$o" + note.getID(), dictionary(target).getVariables().stream().filter(v -> v.getName().equals("Noted")).findFirst().get().getDefinition());
    }

    @Test
    void customSortOrdersAreConsumedOnTheNewVariableAndQueryObject() {
        DocumentInstance source = document();
        DataProvider dp = addQuery(source, sales(), "CTRY", "REV");
        Variable var = addVariable(source, "Where", "=[Country]");
        // The variable and the CTRY object both get the order Italy then France, the reverse of
        // the rows in `sales()`, so a copied default order cannot pass the checks.
        sort(source, var, "Italy", "France");
        sort(source, object(source, dp, "CTRY"), "Italy", "France");
        ISharedObjectsManager so = SharedQueryTest.produce(source, var, false);

        DocumentInstance target = document();
        IWebIConsumerContext ctx = consume(target, loaded(so));
        assertEquals(List.of("Italy", "France"), sortValues(target, created(ctx, Variable.class)));
        // The sort order is also found on the new provider's CTRY object, not only on the
        // variable.
        assertEquals(List.of("Italy", "France"), sortValues(target, object(target, created(ctx, DataProvider.class), "CTRY")));
    }

    @Test
    void geographyIsConsumedOnTheNewVariableAndQueryObject() {
        DocumentInstance source = document();
        // A one-row source whose longitude and latitude are numeric dimensions, all three selected
        // by the query.
        DataProvider dp = addQuery(source, new DataSourceInfoImpl(DataSourceType.OPEN, "GEO", "Geo").addObject("CTRY", "Country", ExpressionQualification.DIMENSION, DataType.STRING)
            .addObject("LON", "Longitude", ExpressionQualification.DIMENSION, DataType.NUMERIC)
            .addObject("LAT", "Latitude", ExpressionQualification.DIMENSION, DataType.NUMERIC).addRow("Italy", 12.5, 41.9), "CTRY", "LON", "LAT");
        Variable var = addVariable(source, "Where", "=[Country]");
        // The geo level "COUNTRY" is asserted on the consumed variable's geo properties.
        var.setAsGeo("COUNTRY");
        GeoInfos rome = DictionaryFactory.eINSTANCE.createGeoInfos();
        // Only the latitude is set, and only the latitude is checked in the target.
        rome.setLatitude(41.9);
        // Geo data is keyed by the dimension value, so it is read back in the target with
        // `get("Italy")`.
        dictionaryService().setGeoData(source.getWorkspace(), var, Map.of("Italy", rome));
        // The CTRY object is made geographic using the LON and LAT objects of the same query, and
        // these references must be remapped.
        object(source, dp, "CTRY").setAsGeo(object(source, dp, "LON"), object(source, dp, "LAT"));
        ISharedObjectsManager so = SharedQueryTest.produce(source, var, false);

        DocumentInstance target = document();
        IWebIConsumerContext ctx = consume(target, loaded(so));
        Variable where = created(ctx, Variable.class);
        assertEquals("COUNTRY", where.getGeoProperties().getGeoLevel());
        assertEquals(41.9, dictionaryService().getGeoData(target.getWorkspace(), where).get("Italy").getLatitude());
        // Only the string concatenation of the new provider's id is used, so it is kept as
        // `Object`.
        Object newDp = created(ctx, DataProvider.class).getID();
        DictionaryExpression ctry = dictionary(target).getDPExpressionByID(newDp + ".CTRY");
        // The longitude and latitude references point at the new provider's objects, not at the
        // source's.
        assertEquals(newDp + ".LON", ctry.getGeoProperties().getLongitudeObjectId());
        assertEquals(newDp + ".LAT", ctry.getGeoProperties().getLatitudeObjectId());
    }

    @Test
    void aLinkTheHostCannotCreateIsSkippedAndTheOtherVariablesAreConsumed() {
        DocumentInstance source = document();
        link(source);
        // "Double" depends only on Revenue, so it can be consumed without the link.
        addVariable(source, "Double", "=[Revenue]*2");
        ISharedObjectsManager so = SharedQueryTest.produce(source, addVariable(source, "Pair", "=[Merged Country]+[Double]"), false);
        // Drops the first self-closed `so:expr` element from the saved text, taking one object
        // reference out of the model before it is loaded.
        String oneObject = SharedVariableTest.xml(so).replaceFirst("<so:expr id=\"\\d+\" />", "");

        // The edited text is loaded directly and `bag` is used instead of `loaded`, which would
        // save the model again from memory.
        IWebIConsumerContext ctx = consume(document(), bag(SharedVariableTest.PERSISTENCE.load(new ByteArrayInputStream(oneObject.getBytes(StandardCharsets.UTF_8)))));
        // No link is created, and of the variables only "Double" is created.
        assertTrue(ctx.getCreatedObjects(Link.class).isEmpty());
        assertEquals(List.of("Double"), ctx.getCreatedObjects(Variable.class).stream().map(v -> ((Variable) v).getName()).collect(Collectors.toList()));
    }

    /** A link "Merged Country" over the countries of a query on SALES and of one on STOCK. */
    static void link(DocumentInstance doc) {
        DataProvider sales = addQuery(doc, sales(), "CTRY", "REV");
        // A second source with only a Country dimension and a single Italy row, so the link joins
        // two distinct queries.
        DataProvider stock = addQuery(doc, new DataSourceInfoImpl(DataSourceType.OPEN, "STOCK", "Stock")
            .addObject("CTRY", "Country", ExpressionQualification.DIMENSION, DataType.STRING).addRow("Italy"), "CTRY");
        dictionaryService().createLink(doc.getWorkspace(), "Merged Country", List.of(object(doc, sales, "CTRY"), object(doc, stock, "CTRY")));
    }

    static DictionaryExpression object(DocumentInstance doc, DataProvider dp, String key) {
        // Dictionary expressions of a query are found under the provider id, a dot and the object
        // key.
        return dictionary(doc).getDPExpressionByID(dp.getID() + "." + key);
    }

    static void sort(DocumentInstance doc, DictionaryExpression expr, String... values) {
        // Each value is wrapped in a new CustomSortValue, keeping the order given, and the service
        // call sets the whole list at once.
        SORTS.setCustomSortValuesAndKeys(doc.getWorkspace(), expr, List.of(values).stream().map(v -> {
            CustomSortValue value = DictionaryFactory.eINSTANCE.createCustomSortValue();
            value.setValue(v);
            return value;
        }).collect(Collectors.toList()));
    }

    static List<String> sortValues(DocumentInstance doc, DictionaryExpression expr) {
        // Returns the expression's custom sort values in stored order, as plain strings.
        return SORTS.getCustomSortValues(doc.getWorkspace(), expr).stream().map(CustomSortValue::getValue).collect(Collectors.toList());
    }

    static IBag bag(ISharedObjectsManager so) {
        // Takes the first METADATA bag of the model.
        return so.getBags(DefinitionType.METADATA).iterator().next();
    }

    static IBag loaded(ISharedObjectsManager so) {
        // Saves the model to text and loads it back before taking the bag, so consumption sees
        // only what persistence keeps.
        return bag(SharedVariableTest.PERSISTENCE.load(new ByteArrayInputStream(SharedVariableTest.xml(so).getBytes(StandardCharsets.UTF_8))));
    }

    /** Consumed into the target, the bag's own expressions bound to these keys among others. */
    static IWebIConsumerContext consume(DocumentInstance target, IBag bag, String... bound) {
        IWebIConsumerContext ctx = SERVICE.createConsumerContext(CONTEXT, target);
        SERVICE.consumeSharedObject(ctx, bag);
        // With no `bound` ids the list is empty, so the check always passes; with ids it requires
        // each one among the solved keys.
        assertTrue(SharedQueryTest.boundKeys(ctx, bag).containsAll(List.of(bound)));
        return ctx;
    }

    @SuppressWarnings("unchecked")
    static <T> T created(IWebIConsumerContext ctx, Class<T> type) {
        // Unchecked cast to the requested type; `next()` throws if the consumer created nothing of
        // that type.
        return (T) ctx.getCreatedObjects(type).iterator().next();
    }
}
