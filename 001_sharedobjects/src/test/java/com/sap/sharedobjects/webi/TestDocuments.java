/*
 * Builds report documents in memory for tests. document(cells) creates report RID 1 with page zone
 * BID 10 and numbered free cells. table fills a dynamic block with axes, a break, header and body
 * zones, a filter and a ranking on the first data provider's CTRY and REV objects, then puts the
 * block into that page zone. table therefore needs a document from document(cells) whose workspace
 * already has a data provider. CONTEXT is a shared empty context.
 */
package com.sap.sharedobjects.webi;

import com.businessobjects.rebean.wi.impl.engine.DocumentInstance;
import com.businessobjects.rebean.wi.impl.reportspec.RSReportStructure;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSCell;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSPageZone;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSDynamicBlock;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSForm;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSHTable;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.RSXTable;
import com.businessobjects.rebean.wi.internal.rom.Content;
import com.businessobjects.rebean.wi.internal.rom.impl.DynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.impl.Formula;
import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.model.reportspec.ContentWhat;
import com.businessobjects.rebean.wi.model.reportspec.FilterOperator;
import com.businessobjects.rebean.wi.model.reportspec.RankingType;
import com.businessobjects.rebean.wi.model.reportspec.SortOrder;
import com.businessobjects.sdk.core.context.IContext;

import java.util.List;

/** The host's part: open documents built in memory for tests. */
public final class TestDocuments {
    /**
     * An empty anonymous context, passed to services that take a context but read nothing from it.
     */
    public static final IContext CONTEXT = new IContext() { };

    private TestDocuments() { }

    /** One report (RID 1) whose page zone (BID 10) holds free cells with BIDs 11, 12, ... */
    public static DocumentInstance document(int cells) {
        RSReportStructure rs = new RSReportStructure("1.0");
        RSPageZone body = rs.addReport(1).addPageZone(10);
        // Cell i gets BID 10 + i, so document(2) holds BIDs 11 and 12, and document(0) leaves the
        // page zone empty.
        for (int i = 1; i <= cells; i++) {
            body.add(new RSCell(10 + i)).setName("Cell " + i);
        }
        DocumentInstance doc = new DocumentInstance();
        doc.setReportStructure(rs);
        return doc;
    }

    /** A cell of a block's zone at (row, col): a constant, or a formula when it starts with '='. */
    private static void cell(DynamicBlock.DataContext zone, int id, int row, int col, String content) {
        ReportElement cell = zone.add(new ReportElement(id));
        // Content starting with '=' loses that character and gets the f301$o prefix, so "=P.CTRY"
        // becomes formula f301$oP.CTRY. Any other content stays a constant.
        cell.setPropertyByName("content", content.startsWith("=") ? new Content(new Formula("f301$o" + content.substring(1))) : new Content(content));
        cell.setPropertyByName("cell-what", ContentWhat.TEXT);
        // Sets row and col from the arguments and both spans to 1.
        List.of("row", "col", "rowspan", "colspan").forEach(p -> cell.setPropertyByName(p, p.equals("row") ? row : p.equals("col") ? col : 1));
    }

    private static <T extends ReportElement> T with(T element, Object... properties) {
        // Reads properties as name/value pairs: an odd count throws
        // ArrayIndexOutOfBoundsException, and a name that is not a String throws
        // ClassCastException.
        for (int i = 0; i < properties.length; i += 2) element.setPropertyByName((String) properties[i], properties[i + 1]);
        return element;
    }

    /** A block in the page zone on the document's first query: Country and Revenue sorted up by Revenue, a break on Country, without Spain, top 2 by Revenue. */
    public static <T extends RSDynamicBlock> T table(DocumentInstance doc, T table) {
        // Every object reference below is built from this prefix, the first data provider's ID
        // followed by a dot.
        String dp = SLDocuments.workspaceService().getDataProviders(doc.getWorkspace()).get(0).getID() + ".";
        DynamicBlock block = (DynamicBlock) table.getWrapped();
        // A horizontal table carries its dimensions on the COL axis, and every other block kind
        // carries them on ROW.
        DynamicBlock.Axis axis = block.axis(table instanceof RSHTable ? "COL" : "ROW");
        axis.add(with(new DynamicBlock.Expression(30), "expression", new Formula("o" + dp + "CTRY")));
        axis.add(with(new DynamicBlock.Sort(31), "expression", new Formula("o" + dp + "REV"), "order", SortOrder.ASC));
        axis.add(with(new DynamicBlock.Break(33), "expression", new Formula("o" + dp + "CTRY")));
        // A cross table also puts Country on the column axis and gets an extra zone, 39, with a
        // Country formula cell, 46.
        if (table instanceof RSXTable) {
            block.axis("COL").add(with(new DynamicBlock.Expression(32), "expression", new Formula("o" + dp + "CTRY")));
            cell(block.addZone(39, "1"), 46, 0, 0, "=" + dp + "CTRY");
        }
        boolean form = table instanceof RSForm;
        // A form has no header zone. A cross table's body is keyed by both axes ("0", "1"), and
        // other blocks by "0" only.
        DynamicBlock.DataContext header = form ? null : block.addZone(40), body = block.addZone(41, table instanceof RSXTable ? new String[] {"0", "1"} : new String[] {"0"});
        // In a form, labels and values share the body: Country at (0,0) with its value at (0,1),
        // Revenue at (1,0) with its value at (1,1). In other tables the labels form header row 0
        // and the values form body row 0.
        cell(form ? body : header, 42, 0, 0, "Country");
        cell(form ? body : header, 43, form ? 1 : 0, form ? 0 : 1, "Revenue");
        cell(body, 44, 0, form ? 1 : 0, "=" + dp + "CTRY");
        cell(body, 45, form ? 1 : 0, 1, "=" + dp + "REV");
        // NOTINLIST with the single key Spain removes Spain's rows from the block.
        DynamicBlock.FilterLeaf leaf = with(new DynamicBlock.FilterLeaf(51), "key", dp + "CTRY", "operator", FilterOperator.NOTINLIST);
        leaf.add(with(new ReportElement(52), "caption", "Spain", "key", "Spain"));
        block.add(new DynamicBlock.Filter(50)).add(leaf);
        // Keeps the top 2 items by Revenue and none from the bottom.
        block.add(with(new DynamicBlock.Ranking(53), "expression", new Formula("o" + dp + "REV"), "top", 2, "bottom", 0, "type", RankingType.ITEM));
        ((RSPageZone) doc.getReportStructure().getReportByRID(1).getChildren().get(0)).add(table);
        return table;
    }
}
