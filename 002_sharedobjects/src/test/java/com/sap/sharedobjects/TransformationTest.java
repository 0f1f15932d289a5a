/*
 * Builds a projection with one body zone (City, Sales), a filter and a ranking held by a generic
 * transformation component, and checks that save and load keep them. The filter is an AND node
 * over an in-list on City and a greater-than on Sales; the ranking ranks Sales with City as its
 * context. After reload the XML is compared first, then the transformation is read by function
 * index: 0 is the filter and 1 the ranking, the order in which addTransform received them.
 */
package com.sap.sharedobjects;

import static org.junit.jupiter.api.Assertions.*;

import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.component.transformation.IGenericTransformation;
import com.sap.sharedobjects.component.transformation.IGenericTransformationBuilder;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sharedobjects.interfaces.enums.ZoneType;
import com.sap.sharedobjects.interfaces.projection.IDataSchemaBuilder;
import com.sap.sharedobjects.interfaces.projection.IZoneDescBuilder;
import com.sap.sharedobjects.interfaces.projection.filter.EConditionOperator;
import com.sap.sharedobjects.interfaces.projection.filter.ENodeOperator;
import com.sap.sharedobjects.interfaces.projection.filter.ERankingType;
import com.sap.sharedobjects.interfaces.projection.filter.IFilter;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterCondition;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterConditionBuilder;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterNode;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterNodeBuilder;
import com.sap.sharedobjects.interfaces.projection.filter.IRanking;
import com.sap.sharedobjects.interfaces.projection.filter.SOValue;
import com.sap.sharedobjects.interfaces.projection.filter.impl.Filter;
import java.util.List;
import org.junit.jupiter.api.Test;

class TransformationTest {
  /**
   * Writes each value of a condition as caption/key plus a space; a value built from one argument
   * prints null as its key, as in "Rome/null ".
   */
  static String captions(IFilterCondition c) {
    StringBuilder s = new StringBuilder();
    for (SOValue v : c.getValues()) s.append(v.getCaption()).append('/').append(v.getKey()).append(' ');
    return s.toString();
  }

  @Test
  void filterAndRankingEqualAfterLoad() {
    ISharedObjectsManager mgr = SharedObjectsFactory.getInstance().create();
    IContentBuilder b = mgr.createBuilder(DefinitionType.PROJECTION);
    IDataSchemaBuilder sb = b.createDataSchemaBuilder();
    // The zone is made with createZoneBuilder and an explicit BODY type, not through an axis.
    IZoneDescBuilder zb = sb.createZoneBuilder();
    zb.setType(ZoneType.BODY);
    IExpressionRef city = zb.addExpression(b.createExpression("City", ExpressionDatatype.STRING, ExpressionQualification.DIMENSION, null));
    IExpressionRef sales = zb.addExpression(b.createExpression("Sales", ExpressionDatatype.NUMERIC, ExpressionQualification.MEASURE, null));
    sb.addZone(zb);
    // Filters are created by the schema builder and take the expression references returned by
    // zb.addExpression.
    IFilterNodeBuilder and = sb.createFilterNode(ENodeOperator.AND);
    IFilterConditionBuilder inList = sb.createFilterCondition(city, EConditionOperator.INLIST);
    inList.addValue(new SOValue("Paris", "75"));
    // Built from one argument, so after load it reads as caption Rome with a null key.
    inList.addValue(new SOValue("Rome"));
    IFilterConditionBuilder greater = sb.createFilterCondition(sales, EConditionOperator.GREATER);
    // The value is given through a parameter instead of addValue; after load it reads back as
    // caption 10 with a null key.
    greater.setValues(sb.createParameter(List.of(new SOValue("10"))));
    // Each condition is completed before it becomes a child; the node itself is completed when
    // wrapped in Filter.
    and.addChild(inList.complete());
    and.addChild(greater.complete());
    // After load, getTop reads 3 and getExplicitContext gives City.
    IRanking top = sb.createRanking(sales, ERankingType.ITEM, 3, 0, List.of(city));
    b.setDataSchema(sb.complete());
    IGenericTransformationBuilder tb = (IGenericTransformationBuilder) b.createComponent(ComponentQualifier.GENERIC_TRANSFORM);
    tb.addTransform(new Filter(and.complete()));
    tb.addTransform(top);
    // The component is completed before the content builder, so the definition holds the finished
    // transformation.
    tb.complete();
    b.complete();

    String saved = SampleModel.xml(mgr);
    ISharedObjectsManager back = SampleModel.reload(mgr);
    // Saving the loaded model must give the same text as saving the original.
    assertEquals(saved, SampleModel.xml(back));
    // The only projection is taken, and queryInterface yields its transformation component.
    IGenericTransformation t = (IGenericTransformation) back.getDefinitions(DefinitionType.PROJECTION).iterator().next()
        .getContent().queryInterface(IGenericTransformation.class);
    IFilterNode root = (IFilterNode) ((IFilter) t.getFunction(0)).getRoot();
    assertEquals(ENodeOperator.AND, root.getOperator());
    assertEquals("Paris/75 Rome/null ", captions((IFilterCondition) root.getChild(0)));
    assertEquals("10/null ", captions((IFilterCondition) root.getChild(1)));
    IRanking r = (IRanking) t.getFunction(1);
    // One list assertion compares the ranked expression's name, the top count and the context
    // expression's name.
    assertEquals(List.of("Sales", 3, "City"), List.of(r.getExpression().getDescription().getName(), r.getTop(),
        r.getExplicitContext().get(0).getDescription().getName()));
  }
}
