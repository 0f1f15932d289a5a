/*
 * Builds a projection with two expressions and a style, completes it, and checks what the manager
 * then holds. That includes the registered definition, its expressions and style, and the bag
 * created for it as top definition. A second `complete` must be refused without adding anything.
 */
package com.sap.sharedobjects;

import static org.junit.jupiter.api.Assertions.*;

import com.sap.sharedobjects.exception.SOException;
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
        // Nothing is registered with the manager until `complete`.
        assertTrue(mgr.getDefinitions(DefinitionType.PROJECTION).isEmpty());

        IDefinition def = b.complete();

        assertNotNull(def);
        assertEquals(DefinitionType.PROJECTION, def.getType());
        // Local expressions come back in creation order, as the references returned by the
        // builder.
        assertEquals(List.of(country, revenue), def.getLocalExpressions());
        assertEquals("bold", def.findStyle(style.getID()).getDescription().getKey());
        assertSame(def, mgr.getDefinition(def.getID()));
        IBag bag = mgr.getBagFromTopDefinition(def.getID());
        assertNotNull(bag);
        assertSame(def, bag.getTopDefinition());
        // Completing creates exactly one bag for the projection type, with this definition on top.
        assertEquals(List.of(bag), List.copyOf(mgr.getBags(DefinitionType.PROJECTION)));
        // A second `complete` throws, and the count below shows no second definition was added.
        SOException again = assertThrows(SOException.class, b::complete);
        assertEquals("InternalException:Definition is already completed", again.getMessage());
        assertEquals(1, mgr.getDefinitions(DefinitionType.PROJECTION).size());
    }
}
