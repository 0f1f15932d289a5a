// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.AbstractRSReportElement;
import com.businessobjects.rebean.wi.internal.rom.Content;
import com.businessobjects.rebean.wi.internal.rom.IDataContextAttachment;
import com.businessobjects.rebean.wi.internal.rom.IDataExpression;
import com.businessobjects.rebean.wi.internal.rom.IDataFilterComponent;
import com.businessobjects.rebean.wi.internal.rom.IDataFilterLeaf;
import com.businessobjects.rebean.wi.internal.rom.IDataFilterNode;
import com.businessobjects.rebean.wi.internal.rom.IDataRanking;
import com.businessobjects.rebean.wi.internal.rom.IDataSort;
import com.businessobjects.rebean.wi.internal.rom.IDynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.IFormula;
import com.businessobjects.rebean.wi.internal.rom.IReportElement;
import com.businessobjects.rebean.wi.internal.rom.impl.DynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.impl.Formula;
import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.internal.rom.impl.XElement;
import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.reportspec.FilterCombinationOperator;
import com.businessobjects.rebean.wi.model.reportspec.FilterOperator;
import com.businessobjects.rebean.wi.model.reportspec.FilterValue;
import com.businessobjects.rebean.wi.model.reportspec.IRSPageZone;
import com.businessobjects.rebean.wi.model.reportspec.IRSReport;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.SortOrder;
import com.businessobjects.rebean.wi.model.viewing.IDocumentOutput;
import com.businessobjects.rebean.wi.model.viewing.IReportEngineOutputProperties;
import com.businessobjects.rebean.wi.model.viewing.IReportEngineOutputSourceFactory;
import com.businessobjects.rebean.wi.services.IReportEngineOutputService;
import com.businessobjects.sdk.core.Core;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.resultset.AxisIterator;
import com.sap.sl.resultset.AxisNode;
import com.sap.sl.resultset.ResultValueType;
import com.sap.sl.resultset.Row;
import com.sap.sl.resultset.service.ResultSetService;
import com.sap.sl.sdk.resultset.service.ResultSetContextualService;
import com.sap.sl.sdk.workspace.service.WorkspaceContextualService;
import com.sap.sl.workspace.service.WorkspaceService;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The XML output of a block, the element named by its reference (its BID): a table of rows ("tr", "r") of cells
 * ("td", "c"; "cell" with its "bid", its formatted text "ct" and its raw "value" of an xs type). Each zone is
 * rendered once per instance of the axes it is attached to: the distinct values of their expressions in the
 * rows of the data providers that its formulas use, after the block's filter, in the order of the axes' sorts, kept to the ranking's top.
 * A cell's formula over one object gives that object's value, summed over the instance's rows for a number. Cells
 * come row by row, then column by column. A visualization element's output is its data set (see chart).
 */
public class ReportEngineOutputServiceImpl implements IReportEngineOutputService {
    /**
     * This stub ignores the output properties and the refresh flag and renders every block the
     * same way, as its own simple XML table of cells; the report engine's service shapes its
     * output by the properties it is given.
     */
    @Override
    public IDocumentOutput getDocumentOutput(IContext context, IDocumentInstance doc, Object source, IReportEngineOutputProperties properties, boolean refresh) {
        Object wrapped = ((AbstractRSReportElement) find((DocumentInstance) doc, Integer.parseInt((String) source))).getWrapped();
        if (wrapped instanceof XElement) return chart((XElement) wrapped, filter(rows(context, (DocumentInstance) doc, (XElement) wrapped), ((XElement) wrapped).getDataFilter() == null ? null : ((XElement) wrapped).getDataFilter().getWhere()));
        DynamicBlock block = (DynamicBlock) wrapped;
        List<Map<String, Object>> rows = filter(rows(context, (DocumentInstance) doc, block), block.getDataFilter() == null ? null : block.getDataFilter().getWhere());
        StringBuilder xml = new StringBuilder("<table>");
        int r = 0;
        for (DynamicBlock.DataContext zone : block.children(DynamicBlock.DataContext.class)) {
            List<List<Map<String, Object>>> instances = new ArrayList<>();
            instances.add(rows);
            for (IDataContextAttachment attachment : zone.getAttachmentList()) {
                instances = split(instances, attachment, block);
            }
            List<IDataExpression> cells = zone.getExpressionsList();
            cells.sort(Comparator.comparing((IDataExpression c) -> (Integer) c.getPropertyByName("row").getValue()).thenComparing(c -> (Integer) c.getPropertyByName("col").getValue()));
            for (List<Map<String, Object>> instance : instances) {
                int height = 0;
                for (IDataExpression cell : cells) {
                    Object value = value((Content) cell.getPropertyByName("content").getValue(), instance);
                    int row = (Integer) cell.getPropertyByName("row").getValue();
                    height = Math.max(height, row + 1);
                    String text = value instanceof Double ? java.math.BigDecimal.valueOf((Double) value).stripTrailingZeros().toPlainString()
                        : value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format((Date) value) : String.valueOf(value);
                    xml.append("<tr r=\"").append(r + row).append("\"><td c=\"").append(cell.getPropertyByName("col").getValue())
                        .append("\"><cell bid=\"").append(cell.getID()).append("\"><ct>").append(escape(text)).append("</ct><value type=\"")
                        .append(value instanceof Double ? "xs:double" : value instanceof Date ? "xs:dateTime" : "xs:string").append("\">").append(escape(text)).append("</value></cell></td></tr>");
                }
                r += height;
            }
        }
        byte[] bytes = xml.append("</table>").toString().getBytes(StandardCharsets.UTF_8);
        return () -> new ByteArrayInputStream(bytes);
    }

    /**
     * The data of a visualization element ("xelement.xml.data"): for each data expression fed to it, by its
     * "client-id", its value ("dv") in each instance ("c") of the axes its data context is attached to.
     */
    private static IDocumentOutput chart(XElement element, List<Map<String, Object>> rows) {
        StringBuilder xml = new StringBuilder("<xelement bid=\"").append(element.getID()).append("\"><data_set>");
        for (DynamicBlock.DataContext context : element.children(DynamicBlock.DataContext.class)) {
            List<List<Map<String, Object>>> instances = List.of(rows);
            for (IDataContextAttachment attachment : context.getAttachmentList()) {
                instances = split(instances, attachment, element);
            }
            for (IDataExpression expression : context.getExpressionsList()) {
                xml.append("<data_exprs bid=\"").append(expression.getPropertyByName("client-id").getValue()).append("\">");
                for (int c = 0; c < instances.size(); c++) {
                    Object value = value((Content) expression.getPropertyByName("content").getValue(), instances.get(c));
                    String text = value instanceof Double ? java.math.BigDecimal.valueOf((Double) value).stripTrailingZeros().toPlainString() : String.valueOf(value);
                    xml.append("<dv c=\"").append(c).append("\">").append(escape(text)).append("</dv>");
                }
                xml.append("</data_exprs>");
            }
        }
        byte[] bytes = xml.append("</data_set></xelement>").toString().getBytes(StandardCharsets.UTF_8);
        return () -> new ByteArrayInputStream(bytes);
    }

    @Override
    public IDocumentOutput getBlob(IContext context, IDocumentInstance doc, String resourceId) {
        // Every resource id throws in this stub; the report engine's service returns the
        // resource's content as output.
        throw new UnsupportedOperationException("not supported by this stand-in");
    }

    private static IRSReportElement find(DocumentInstance doc, int bid) {
        for (IRSReport report : doc.getReportStructure().getChildren()) {
            IRSReportElement element = report.getReportElementByBID(bid);
            if (element != null) return element;
        }
        throw new IllegalArgumentException("no element " + bid);
    }

    /**
     * The rows of the data providers of the document whose objects the element's formulas use, each a map from the
     * column id ("dpId.key") to the value.
     */
    private static List<Map<String, Object>> rows(IContext context, DocumentInstance doc, ReportElement element) {
        Set<String> used = objectKeys(element, new HashSet<>());
        List<Map<String, Object>> rows = new ArrayList<>();
        ResultSetService results = (ResultSetService) Core.getService(ResultSetContextualService.class, context);
        for (DataProvider dp : ((WorkspaceService) Core.getService(WorkspaceContextualService.class, context)).getDataProviders(doc.getWorkspace())) {
            AxisNode axis = (AxisNode) results.getResults(dp, 0, null);
            boolean uses = false;
            for (int i = 0; i < axis.getColumnCount(); i++) uses |= used.contains(axis.getColumnDescriptor(i).getIdentifier());
            if (!uses) continue;
            for (AxisIterator it = axis.createIterator(); it.hasNext(); ) {
                Row row = it.next();
                Map<String, Object> values = new HashMap<>();
                for (int i = 0; i < axis.getColumnCount(); i++) {
                    values.put(axis.getColumnDescriptor(i).getIdentifier(), axis.getColumnDescriptor(i).getValueType() == ResultValueType.STRING ? row.getFormattedValue(i) : row.getValue(i));
                }
                rows.add(values);
            }
        }
        return rows;
    }

    /** The object keys of the formulas of the element and its descendants. */
    private static Set<String> objectKeys(ReportElement element, Set<String> keys) {
        for (Object value : element.getProperties().values()) {
            if (value instanceof Content && ((Content) value).getType() == Content.ContentType.FORMULA) value = ((Content) value).getExpression();
            if (value instanceof Formula) keys.addAll(((Formula) value).getObjectKeys());
        }
        for (IReportElement child : element.getElements()) objectKeys((ReportElement) child, keys);
        return keys;
    }

    private static List<Map<String, Object>> filter(List<Map<String, Object>> rows, IDataFilterComponent where) {
        if (where == null) return rows;
        List<Map<String, Object>> kept = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (matches(row, where)) kept.add(row);
        }
        return kept;
    }

    private static boolean matches(Map<String, Object> row, IDataFilterComponent item) {
        if (item instanceof IDataFilterNode) {
            boolean and = ((IDataFilterNode) item).getOperator() == FilterCombinationOperator.AND;
            for (IDataFilterComponent child : item.getChildren()) {
                if (matches(row, child) != and) return !and;
            }
            return and;
        }
        IDataFilterLeaf leaf = (IDataFilterLeaf) item;
        boolean in = false;
        for (FilterValue value : leaf.getFilterValues()) in |= value.getKey().equals(String.valueOf(row.get(leaf.getKey().getObjectValue())));
        FilterOperator op = leaf.getOperator();
        if (op == FilterOperator.EQUAL || op == FilterOperator.INLIST) return in;
        if (op == FilterOperator.NOTEQUAL || op == FilterOperator.NOTINLIST) return !in;
        // Only equality and list membership are filtered here (EQUAL and INLIST keep matching
        // rows, NOTEQUAL and NOTINLIST the rest), compared as strings; any other operator throws
        // in this stub, while the report engine's service filters with the other operators it
        // defines.
        throw new UnsupportedOperationException("this stand-in does not filter with " + op);
    }

    /** Each instance split by the distinct values of the attachment's expressions, sorted and ranked. */
    private static List<List<Map<String, Object>>> split(List<List<Map<String, Object>>> instances, IDataContextAttachment attachment, IDynamicBlock block) {
        List<IFormula> keys = new ArrayList<>();
        List<IDataSort> sorts = new ArrayList<>();
        if (attachment.getBreak() != null) {
            keys.add(attachment.getBreak().getDataBreak().getExpression());
        } else {
            keys.addAll(block.getAxis(attachment.getAxisIndex()).getDataAxis().getExpressionsList());
            sorts.addAll(block.getAxis(attachment.getAxisIndex()).getDataAxis().getSortsList());
        }
        List<List<Map<String, Object>>> result = new ArrayList<>();
        for (List<Map<String, Object>> instance : instances) {
            Map<List<Object>, List<Map<String, Object>>> groups = new LinkedHashMap<>();
            for (Map<String, Object> row : instance) {
                List<Object> key = new ArrayList<>();
                for (IFormula formula : keys) key.add(value(new Content(formula), List.of(row)));
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
            }
            List<List<Map<String, Object>>> parts = new ArrayList<>(groups.values());
            for (int i = sorts.size() - 1; i >= 0; i--) {
                IDataSort sort = sorts.get(i);
                Comparator<List<Map<String, Object>>> order = Comparator.comparing(part -> (Comparable) value(new Content(sort.getExpression()), part));
                parts.sort(sort.getSortOrder() == SortOrder.DESC ? order.reversed() : order);
            }
            IDataRanking ranking = block.getDataBlock().getRanking();
            if (ranking != null && attachment.getBreak() == null) {
                Comparator<List<Map<String, Object>>> rank = Comparator.comparing(part -> (Comparable) value(new Content(ranking.getExpression()), part));
                List<List<Map<String, Object>>> ranked = new ArrayList<>(parts);
                ranked.sort(rank.reversed());
                parts.retainAll(ranked.subList(0, Math.min(ranking.getTop(), ranked.size())));
            }
            result.addAll(parts);
        }
        return result;
    }

    /** A constant, or the value of the formula's one object in these rows: the first one, or the sum of numbers. */
    private static Object value(Content content, List<Map<String, Object>> rows) {
        // A formula over more than one object throws in this stub, which gives only a constant,
        // the first row's value, or the sum of a number column; the report engine's service
        // evaluates whole formulas.
        if (content.getType() == Content.ContentType.CONST) return content.getConstant();
        List<String> objects = ((Formula) content.getExpression()).getObjectKeys();
        if (objects.size() != 1) throw new UnsupportedOperationException("this stand-in does not show a formula of " + objects.size() + " objects");
        Object first = rows.isEmpty() ? "" : rows.get(0).get(objects.get(0));
        if (!(first instanceof Double)) return first;
        double sum = 0;
        for (Map<String, Object> row : rows) sum += (Double) row.get(objects.get(0));
        return sum;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    /** Output properties: name to value. */
    public static class Properties implements IReportEngineOutputProperties {
        private final Map<String, String> m_values = new HashMap<>();
        public void put(String name, String value) { m_values.put(name, value); }
    }

    /** A report element's output source is its reference, its BID. */
    public static class SourceFactory implements IReportEngineOutputSourceFactory {
        public Object createReportElementOutputSource(String reference) { return reference; }
    }
}
