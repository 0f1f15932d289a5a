// Stand-in for the report engine's report output objects: it cannot be had here. A visualization element (a chart).
package com.businessobjects.rebean.wi.internal.rom.impl;

import com.businessobjects.rebean.common.model.IList;
import com.businessobjects.rebean.wi.internal.rom.IAxis;
import com.businessobjects.rebean.wi.internal.rom.IDataBlock;
import com.businessobjects.rebean.wi.internal.rom.IDataContext;
import com.businessobjects.rebean.wi.internal.rom.IDataFilter;
import com.businessobjects.rebean.wi.internal.rom.IDataRanking;
import com.businessobjects.rebean.wi.internal.rom.IDataSpec;
import com.businessobjects.rebean.wi.internal.rom.IDynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.IFormula;
import com.businessobjects.rebean.wi.internal.rom.IFormulaToken;
import com.businessobjects.rebean.wi.internal.rom.IPluginInfo;
import com.businessobjects.rebean.wi.internal.rom.IReportElement;
import com.businessobjects.rebean.wi.internal.rom.IXElement;
import com.businessobjects.rebean.wi.internal.rom.impl.DynamicBlock.DataContext;
import com.businessobjects.rebean.wi.internal.rom.impl.DynamicBlock.Expression;
import com.businessobjects.rebean.wi.internal.rom.impl.DynamicBlock.Filter;
import com.businessobjects.rebean.wi.internal.rom.impl.DynamicBlock.Ranking;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * An element drawn by a plug-in ("plugin", its name, and "plugin-data", the plug-in's description of it), fed by its
 * own data spec: like a block, its children are its axes and its data contexts (named, e.g. "dim.formula.1"), and at
 * most one filter and one ranking. Its first axis is its row axis, the second its column axis.
 */
public class XElement extends ReportElement implements IXElement, IDynamicBlock, IDataSpec, IDataBlock {
    public XElement(int id) { super(id); }

    public IPluginInfo getPluginInfo() {
        return new IPluginInfo() {
            public String getName() { return (String) get("plugin"); }
            public String getPluginData() { return (String) get("plugin-data"); }
            public void setPluginData(String data) { setPropertyByName("plugin-data", data); }
        };
    }

    public IDataSpec getDataSpec() { return this; }

    public IDataBlock getDataBlock() { return this; }

    public int countAxis() { return children(Axis.class).size(); }

    public IAxis getAxis(int index) { return children(Axis.class).get(index); }

    public int getAxisIndexByRole(AxisRole role) { return countAxis() > 1 ? 1 : -1; }

    public IReportElement getElementByID(int id) { return find(id); }

    public List<IDataContext> getDataContextList() { return new ArrayList<>(children(DataContext.class)); }

    public List<String> getAliasKeys() { return new ArrayList<>(); }

    public List<? extends IFormulaToken> getAlias(String key) { return new ArrayList<>(); }

    public IDataFilter getDataFilter() { return children(Filter.class).isEmpty() ? null : children(Filter.class).get(0); }

    public IDataRanking getRanking() { return children(Ranking.class).isEmpty() ? null : children(Ranking.class).get(0); }

    /** An axis of the element: a formula added to its expressions list becomes one of its expressions. */
    public static class Axis extends DynamicBlock.Axis {
        public Axis(int id) { super(id); }

        @Override
        public IList<IFormula> getExpressionsList() {
            class Expressions extends AbstractList<IFormula> implements IList<IFormula> {
                public IFormula get(int index) { return (IFormula) children(Expression.class).get(index).get("expression"); }
                public int size() { return children(Expression.class).size(); }
                @Override
                public void add(int index, IFormula formula) {
                    Axis.this.add(new Expression(newID())).setPropertyByName("expression", formula);
                }
            }
            return new Expressions();
        }
    }
}
