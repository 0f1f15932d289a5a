package com.sap.sharedobjects;

import static org.junit.jupiter.api.Assertions.*;

import com.sap.sharedobjects.interfaces.*;
import com.sap.sharedobjects.interfaces.enums.*;
import java.util.List;
import org.junit.jupiter.api.Test;

class ModelBuildTest {

    @Test
    void projectionWithDimensionMeasureAndStyleGetsItsDefaultBag() {
        ISharedObjectsManager mgr = SharedObjectsFactory.getInstance().create();
        IContentBuilder b = mgr.createBuilder(DefinitionType.PROJECTION);
        IExpressionRef country = b.createExpression(b.createExpression("Country", ExpressionDatatype.STRING, ExpressionQualification.DIMENSION, "where"));
        IExpressionRef revenue = b.createExpression(b.createExpression("Revenue", ExpressionDatatype.NUMERIC, ExpressionQualification.MEASURE, "how much"));
        IStyleDescription sd = b.createStyle("bold");
        IStyleRef style = b.createStyle(sd);

        IDefinition def = b.complete();

        assertNotNull(def);
        assertEquals(DefinitionType.PROJECTION, def.getType());
        assertEquals(List.of(country, revenue), def.getLocalExpressions());
        assertEquals("Revenue", def.findExpression(revenue.getID()).getDescription().getName());
        assertEquals(ExpressionQualification.DIMENSION, country.getDescription().getQualification());
        assertEquals("bold", def.findStyle(style.getID()).getDescription().getKey());
        assertSame(def, mgr.getDefinition(def.getID()));
        IBag bag = mgr.getBagFromTopDefinition(def.getID());
        assertNotNull(bag);
        assertSame(def, bag.getTopDefinition());
        assertEquals(List.of(bag), List.copyOf(mgr.getBags(DefinitionType.PROJECTION)));
        assertSame(bag, mgr.getBag(bag.getID()));
    }
}
