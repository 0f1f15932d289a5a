// Stand-in for the report engine's services: in-memory, for the host's part (tests, example).
package com.businessobjects.rebean.wi.impl.services;

import com.businessobjects.rebean.wi.impl.reportspec.RSFilter;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.AbstractRSReportElement;
import com.businessobjects.rebean.wi.internal.rom.impl.DynamicBlock;
import com.businessobjects.rebean.wi.internal.rom.impl.ReportElement;
import com.businessobjects.rebean.wi.internal.rom.impl.XElement;
import com.businessobjects.rebean.wi.model.reportspec.FilterValue;
import com.businessobjects.rebean.wi.model.reportspec.IFilterNode;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElementContainer;
import com.businessobjects.rebean.wi.services.IFilterService;

/**
 * Sets the filter of a block or visualization element: the filter of the report output element it wraps becomes
 * the same tree (FilterNode with its "operator", FilterLeaf with the "key" of its expression, its "operator" and
 * its values' "caption" and "key").
 */
public class FilterServiceImpl implements IFilterService {
    @Override
    public void applyFilter(IRSReportElementContainer a0, IFilterNode a1) {
        ReportElement element = (ReportElement) ((AbstractRSReportElement) a0).getWrapped();
        element.getElements().removeAll(element.children(DynamicBlock.Filter.class));
        add(element, element.add(new DynamicBlock.Filter(XElement.nextID(element))), a1);
    }

    private static void add(ReportElement element, ReportElement parent, IFilterNode node) {
        if (node instanceof RSFilter.Container) {
            RSFilter.Container container = (RSFilter.Container) node;
            ReportElement item = parent.add(new DynamicBlock.FilterNode(XElement.nextID(element)));
            item.setPropertyByName("operator", container.getCombinationOperator());
            for (IFilterNode child : container.getFilterNodes()) add(element, item, child);
            return;
        }
        RSFilter.Condition condition = (RSFilter.Condition) node;
        ReportElement leaf = parent.add(new DynamicBlock.FilterLeaf(XElement.nextID(element)));
        leaf.setPropertyByName("key", condition.getExpression().getID());
        leaf.setPropertyByName("operator", condition.getFilterOperator());
        for (FilterValue value : condition.getFilterValues()) {
            ReportElement item = leaf.add(new ReportElement(XElement.nextID(element)));
            item.setPropertyByName("caption", value.getCaption());
            item.setPropertyByName("key", value.getKey());
        }
    }
}
