// Stand-in for the report engine's report output objects: it cannot be had here. A block (table, form) and its data parts.
package com.businessobjects.rebean.wi.internal.rom.impl;

import com.businessobjects.rebean.common.model.IList;
import com.businessobjects.rebean.wi.internal.rom.IAxis;
import com.businessobjects.rebean.wi.internal.rom.IBreak;
import com.businessobjects.rebean.wi.internal.rom.IDataAxis;
import com.businessobjects.rebean.wi.internal.rom.IDataBlock;
import com.businessobjects.rebean.wi.internal.rom.IDataBreak;
import com.businessobjects.rebean.wi.internal.rom.IDataContext;
import com.businessobjects.rebean.wi.internal.rom.IDataContextAttachment;
import com.businessobjects.rebean.wi.internal.rom.IDataExpression;
import com.businessobjects.rebean.wi.internal.rom.IDataFilter;
import com.businessobjects.rebean.wi.internal.rom.IDataFilterComponent;
import com.businessobjects.rebean.wi.internal.rom.IDataFilterLeaf;
import com.businessobjects.rebean.wi.internal.rom.IDataFilterNode;
import com.businessobjects.rebean.wi.internal.rom.IDataRanking;
import com.businessobjects.rebean.wi.internal.rom.IDataSort;
import com.businessobjects.rebean.wi.internal.rom.IDataSpec;
import com.businessobjects.rebean.wi.internal.rom.IDynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.IFilterKey;
import com.businessobjects.rebean.wi.internal.rom.IFormula;
import com.businessobjects.rebean.wi.internal.rom.IFormulaToken;
import com.businessobjects.rebean.wi.internal.rom.IReportElement;
import com.businessobjects.rebean.wi.internal.rom.ITable;
import com.businessobjects.rebean.wi.model.reportspec.FilterCombinationOperator;
import com.businessobjects.rebean.wi.model.reportspec.FilterOperator;
import com.businessobjects.rebean.wi.model.reportspec.FilterValue;
import com.businessobjects.rebean.wi.model.reportspec.RankingType;
import com.businessobjects.rebean.wi.model.reportspec.SortOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * A block is its own data spec and data block. Its children are its axes (an axis id is its position; "role" ROW or
 * COL), its zones (data contexts: the cells of the zone, attached to axes or breaks through "attach", e.g. "0 b7"),
 * and at most one filter and one ranking. All is kept as elements with properties, so the export container writes
 * and reads it as any element.
 */
public class DynamicBlock extends ReportElement implements IDynamicBlock, ITable, IDataSpec, IDataBlock {
    public DynamicBlock(int id) { super(id); }

    public IDataSpec getDataSpec() { return this; }

    public IDataBlock getDataBlock() { return this; }

    public int countAxis() { return children(Axis.class).size(); }

    public IAxis getAxis(int index) { return children(Axis.class).get(index); }

    public int getAxisIndexByRole(AxisRole role) {
        for (Axis axis : children(Axis.class)) {
            if (role.name().equals(axis.get("role"))) return axis.getId();
        }
        return -1;
    }

    public IReportElement getElementByID(int id) { return find(id); }

    public List<IDataContext> getDataContextList() { return new ArrayList<>(children(DataContext.class)); }

    public List<String> getAliasKeys() { return new ArrayList<>(); }

    public List<? extends IFormulaToken> getAlias(String key) { return new ArrayList<>(); }

    public IDataFilter getDataFilter() { return children(Filter.class).isEmpty() ? null : children(Filter.class).get(0); }

    public IDataRanking getRanking() { return children(Ranking.class).isEmpty() ? null : children(Ranking.class).get(0); }

    /** Adds an axis of this role ("ROW" or "COL"): its id is its position. */
    public Axis addAxis(String role) {
        Axis axis = add(new Axis(countAxis()));
        axis.setPropertyByName("role", role);
        return axis;
    }

    /** Adds a zone attached to these axes or breaks ("0", "b7", ...), none for a header or footer. */
    public DataContext addZone(int id, String... attach) {
        DataContext zone = add(new DataContext(id));
        zone.setPropertyByName("attach", String.join(" ", attach));
        return zone;
    }

    static <T> IList<T> list(List<T> items) {
        class Items extends ArrayList<T> implements IList<T> { }
        Items list = new Items();
        list.addAll(items);
        return list;
    }

    static IFormula formula(ReportElement element) { return (IFormula) element.get("expression"); }

    /** An axis: its expressions, sorts and breaks are its children. */
    public static class Axis extends ReportElement implements IAxis, IDataAxis {
        public Axis(int id) { super(id); }
        public int getId() { return getID(); }
        public IDataAxis getDataAxis() { return this; }
        public IList<IFormula> getExpressionsList() {
            List<IFormula> formulas = new ArrayList<>();
            for (Expression e : children(Expression.class)) formulas.add(formula(e));
            return list(formulas);
        }
        public List<IDataSort> getSortsList() { return new ArrayList<>(children(Sort.class)); }
        public List<IBreak> getBreaks() { return new ArrayList<>(children(Break.class)); }
    }

    /** An expression of an axis, or of a ranking's context: "expression". */
    public static class Expression extends ReportElement {
        public Expression(int id) { super(id); }
    }

    /** A sort: "expression", "order". */
    public static class Sort extends ReportElement implements IDataSort {
        public Sort(int id) { super(id); }
        public IFormula getExpression() { return formula(this); }
        public SortOrder getSortOrder() { return (SortOrder) get("order"); }
        public Object getHierarchicalKind() { return null; }
        public Object getHierarchicalOrder() { return null; }
    }

    /** A break on "expression"; nested breaks are its children. */
    public static class Break extends ReportElement implements IBreak, IDataBreak {
        public Break(int id) { super(id); }
        public IDataBreak getDataBreak() { return this; }
        public IFormula getExpression() { return formula(this); }
        public List<IBreak> getBreaks() { return new ArrayList<>(children(Break.class)); }
    }

    /** A zone of the block: its cells, in the order they were added, are its data expressions. */
    public static class DataContext extends ReportElement implements IDataContext {
        public DataContext(int id) { super(id); }
        public IList<IDataContextAttachment> getAttachmentList() {
            List<IDataContextAttachment> list = new ArrayList<>();
            for (String item : ((String) get("attach")).split(" ")) {
                if (item.isEmpty()) continue;
                IBreak b = item.startsWith("b") ? (Break) ((ReportElement) getParentElement()).find(Integer.parseInt(item.substring(1))) : null;
                int axis = b == null ? Integer.parseInt(item) : -1;
                list.add(new IDataContextAttachment() {
                    public int getAxisIndex() { return axis; }
                    public void setAxisIndex(int index) { throw new UnsupportedOperationException("stand-in: no job calls this yet"); }
                    public IBreak getBreak() { return b; }
                });
            }
            return list(list);
        }
        public List<IDataExpression> getExpressionsList() { return new ArrayList<>(children(ReportElement.class)); }
    }

    /** The filter of a block: its child is the root of the condition tree. */
    public static class Filter extends ReportElement implements IDataFilter {
        public Filter(int id) { super(id); }
        public IDataFilterComponent getWhere() { return (IDataFilterComponent) getElements().get(0); }
    }

    /** An AND or OR ("operator") of its children. */
    public static class FilterNode extends ReportElement implements IDataFilterNode, IDataFilterComponent {
        public FilterNode(int id) { super(id); }
        public FilterCombinationOperator getOperator() { return (FilterCombinationOperator) get("operator"); }
        public List<IDataFilterComponent> getChildren() { return new ArrayList<>(children(IDataFilterComponent.class)); }
    }

    /** A condition on the object of key "key" with an "operator"; its values are its children ("caption", "key"). */
    public static class FilterLeaf extends ReportElement implements IDataFilterLeaf, IDataFilterComponent {
        public FilterLeaf(int id) { super(id); }
        public IFilterKey getKey() { return () -> (String) get("key"); }
        public FilterOperator getOperator() { return (FilterOperator) get("operator"); }
        public List<FilterValue> getFilterValues() {
            List<FilterValue> values = new ArrayList<>();
            for (IReportElement v : getElements()) values.add(new FilterValue((String) ((ReportElement) v).get("caption"), (String) ((ReportElement) v).get("key")));
            return values;
        }
        public List<IDataFilterComponent> getChildren() { return new ArrayList<>(); }
    }

    /** A ranking: "expression", "top", "bottom", "type"; its explicit context is its Expression children, if any. */
    public static class Ranking extends ReportElement implements IDataRanking {
        public Ranking(int id) { super(id); }
        public IFormula getExpression() { return formula(this); }
        public int getTop() { return (Integer) get("top"); }
        public int getBottom() { return (Integer) get("bottom"); }
        public RankingType getType() { return (RankingType) get("type"); }
        public List<IFormula> getExplicitContext() {
            List<IFormula> context = new ArrayList<>();
            for (Expression e : children(Expression.class)) context.add(formula(e));
            return context.isEmpty() ? null : context;
        }
    }
}
