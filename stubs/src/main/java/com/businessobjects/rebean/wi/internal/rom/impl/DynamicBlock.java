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
import com.businessobjects.rebean.wi.impl.reportspec.datablock.formula.FormulaExpression;
import com.businessobjects.rebean.wi.model.expression.IFormulaExpression;
import com.businessobjects.rebean.wi.model.reportspec.FilterCombinationOperator;
import com.businessobjects.rebean.wi.model.reportspec.IAxisBreak;
import com.businessobjects.rebean.wi.model.reportspec.IAxisSort;
import com.businessobjects.rebean.wi.model.reportspec.IDictionaryExpressionFilter;
import com.businessobjects.rebean.wi.model.reportspec.IFilterContainer;
import com.businessobjects.rebean.wi.model.reportspec.IFilterNode;
import com.businessobjects.rebean.wi.model.reportspec.IRanking;
import com.businessobjects.rebean.wi.model.reportspec.MovableList;
import com.businessobjects.rebean.wi.model.reportspec.FilterOperator;
import com.businessobjects.rebean.wi.model.reportspec.FilterValue;
import com.businessobjects.rebean.wi.model.reportspec.RankingType;
import com.businessobjects.rebean.wi.model.reportspec.SortOrder;
import com.sap.sl.dictionary.DictionaryExpression;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A block (a custom element's; a table's is a Table) is its own data spec and data block. Its children are its axes (an axis id is its position; "role" ROW or
 * COL), its zones (data contexts: the cells of the zone, attached to axes or breaks through "attach", e.g. "0 b7"),
 * and at most one filter and one ranking. All is kept as elements with properties, so the export container writes
 * and reads it as any element. The parts are also the document model's sorts, filters and rankings that build them.
 */
public class DynamicBlock extends ReportElement implements IDynamicBlock, IDataSpec, IDataBlock {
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

    /** The axis of this role ("ROW" or "COL"), added at the end if the block has none: an axis id is its position. */
    public Axis axis(String role) {
        for (Axis axis : children(Axis.class)) {
            if (role.equals(axis.get("role"))) return axis;
        }
        Axis axis = add(new Axis(countAxis()));
        axis.setPropertyByName("role", role);
        return axis;
    }

    /** The only child of this type put in the place of the one the block had, if any. */
    public void replace(Class<? extends ReportElement> type, ReportElement child) {
        getElements().removeAll(children(type));
        add(child);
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

    static Formula formula(IFormulaExpression expression) { return (Formula) ((FormulaExpression) expression).getROMFormula(); }

    /** The children of a type as a list of the document model: adding appends a child made from the item. */
    public static class Children<T> extends AbstractList<T> implements MovableList<T> {
        private final ReportElement m_owner;
        private final Class<? extends ReportElement> m_type;
        private final Function<T, ReportElement> m_toChild;
        private final Function<ReportElement, T> m_fromChild;

        public Children(ReportElement owner, Class<? extends ReportElement> type, Function<T, ReportElement> toChild, Function<ReportElement, T> fromChild) {
            m_owner = owner; m_type = type; m_toChild = toChild; m_fromChild = fromChild;
        }
        public T get(int index) { return m_fromChild.apply(m_owner.children(m_type).get(index)); }
        public int size() { return m_owner.children(m_type).size(); }
        public void add(int index, T item) { m_owner.add(m_toChild.apply(item)); }
        public T remove(int index) {
            ReportElement child = m_owner.children(m_type).get(index);
            m_owner.getElements().remove(child);
            return m_fromChild.apply(child);
        }
    }

    /** A table's or a form's block. */
    public static class Table extends DynamicBlock implements ITable {
        public Table(int id) { super(id); }
    }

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
    public static class Sort extends ReportElement implements IDataSort, IAxisSort {
        public Sort(int id) { super(id); }
        public void setExpression(IFormulaExpression expression) { setPropertyByName("expression", formula(expression)); }
        public void setType(SortOrder order) { setPropertyByName("order", order); }
        public IFormula getExpression() { return formula(this); }
        public SortOrder getSortOrder() { return (SortOrder) get("order"); }
        public Object getHierarchicalKind() { return null; }
        public Object getHierarchicalOrder() { return null; }
    }

    /** A break on "expression"; nested breaks are its children. */
    public static class Break extends ReportElement implements IBreak, IDataBreak, IAxisBreak {
        public Break(int id) { super(id); }
        public void setExpression(IFormulaExpression expression) { setPropertyByName("expression", formula(expression)); }
        public void setNewPage(boolean newPage) { setPropertyByName("new-page", newPage); }
        public void setOnePage(boolean onePage) { setPropertyByName("one-page", onePage); }
        public MovableList<IAxisBreak> getChildren() { return new Children<>(this, Break.class, b -> (Break) b, b -> (IAxisBreak) b); }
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
                    public void setAxisIndex(int index) { throw new UnsupportedOperationException("not supported by this stand-in"); }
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
    public static class FilterNode extends ReportElement implements IDataFilterNode, IDataFilterComponent, IFilterContainer {
        public FilterNode(int id) { super(id); }
        public void setCombinationOperator(FilterCombinationOperator operator) { setPropertyByName("operator", operator); }
        public MovableList<IFilterNode> getFilterNodes() { return new Children<>(this, ReportElement.class, n -> (ReportElement) n, n -> (IFilterNode) n); }
        public FilterCombinationOperator getOperator() { return (FilterCombinationOperator) get("operator"); }
        public List<IDataFilterComponent> getChildren() { return new ArrayList<>(children(IDataFilterComponent.class)); }
    }

    /** A condition on the object of key "key" with an "operator"; its values are its children ("caption", "key"). */
    public static class FilterLeaf extends ReportElement implements IDataFilterLeaf, IDataFilterComponent, IDictionaryExpressionFilter {
        public FilterLeaf(int id) { super(id); }
        public void setExpression(DictionaryExpression expression) { setPropertyByName("key", expression.getID()); }
        public void setFilterOperator(FilterOperator operator) { setPropertyByName("operator", operator); }
        public MovableList<FilterValue> getFilterValues() {
            return new Children<>(this, ReportElement.class, v -> {
                ReportElement value = new ReportElement(newID());
                value.setPropertyByName("caption", v.getCaption());
                if (v.getKey() != null) value.setPropertyByName("key", v.getKey());
                return value;
            }, v -> new FilterValue((String) v.get("caption"), (String) v.get("key")));
        }
        public IFilterKey getKey() { return () -> (String) get("key"); }
        public FilterOperator getOperator() { return (FilterOperator) get("operator"); }
        public List<IDataFilterComponent> getChildren() { return new ArrayList<>(); }
    }

    /** A ranking: "expression", "top", "bottom", "type"; its explicit context is its Expression children, if any. */
    public static class Ranking extends ReportElement implements IDataRanking, IRanking {
        public Ranking(int id) { super(id); }
        public void setExpression(IFormulaExpression expression) { setPropertyByName("expression", formula(expression)); }
        public void setTop(int top) { setPropertyByName("top", top); }
        public void setBottom(int bottom) { setPropertyByName("bottom", bottom); }
        public void setType(RankingType type) { setPropertyByName("type", type); }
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
