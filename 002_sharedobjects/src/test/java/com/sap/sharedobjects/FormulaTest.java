/*
 * Builds formula trees with the static helpers of `FormulaHelper`, turns them into expressions and
 * compares the "webi/token" property with fixed token strings. The query's Sales expression is
 * embedded by its serialized ID after a "$oSOEXPR_" prefix.
 */
package com.sap.sharedobjects;

import static com.sap.sharedobjects.toolkit.formula.FormulaHelper.*;
import static org.junit.jupiter.api.Assertions.*;

import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.toolkit.formula.EFunctionCode;
import com.sap.sharedobjects.toolkit.formula.FormulaHelper;
import org.junit.jupiter.api.Test;

class FormulaTest {
  @Test
  void formulaBecomesTokens() {
    SampleModel m = new SampleModel();
    IContentBuilder b = m.mgr.createBuilder(DefinitionType.LAYOUT);
    // Sum(Sales) / Count() + NameOf("EUR")
    IExpressionRef e = new FormulaHelper(b).createExpression(newFunction(EFunctionCode.ADD,
        newFunction(EFunctionCode.DIV, newFunction(EFunctionCode.SUM, create(m.qExprs[1])), newFunction(EFunctionCode.COUNT)),
        newFunction(EFunctionCode.NAMEOF, createConstant("EUR"))));
    // The reference created here carries the ID that the formula's Sales operand serializes to, so
    // the expected string can be built from it.
    String sales = b.createExpression(m.qExprs[1]).getID().toSerial();
    assertEquals("$f301$f270$f456$oSOEXPR_" + sales + "$f457$f305$f266$f456$f457$f302$f291$f456$lEUR$f457",
        e.getProperty("webi/token"));
    // A lone constant yields a single numeric token after the leading one.
    assertEquals("$f301$d1.5", createExpression(b, createConstant(1.5)).getProperty("webi/token"));
  }

  @Test
  void nestedOperatorsKeepTheirGrouping() {
    SampleModel m = new SampleModel();
    IContentBuilder b = m.mgr.createBuilder(DefinitionType.LAYOUT);
    // The expected strings show integer constants written as decimals: 1 becomes "1.0" and 4
    // becomes "4.0".
    String sales = "$oSOEXPR_" + b.createExpression(m.qExprs[1]).getID().toSerial();
    // (Sales + 1) / 4, Sales - (1 - 4) and Sales + 1 / 4
    assertEquals("$f301$f456" + sales + "$f302$d1.0$f457$f305$d4.0", createExpression(b, newFunction(EFunctionCode.DIV,
        newFunction(EFunctionCode.ADD, create(m.qExprs[1]), createConstant(1)), createConstant(4))).getProperty("webi/token"));
    assertEquals("$f301" + sales + "$f303$f456$d1.0$f303$d4.0$f457", createExpression(b, newFunction(EFunctionCode.SUB,
        create(m.qExprs[1]), newFunction(EFunctionCode.SUB, createConstant(1), createConstant(4)))).getProperty("webi/token"));
    assertEquals("$f301" + sales + "$f302$d1.0$f305$d4.0", createExpression(b, newFunction(EFunctionCode.ADD,
        create(m.qExprs[1]), newFunction(EFunctionCode.DIV, createConstant(1), createConstant(4)))).getProperty("webi/token"));
  }
}
