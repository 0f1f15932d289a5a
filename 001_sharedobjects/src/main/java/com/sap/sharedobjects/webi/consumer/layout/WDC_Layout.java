/*
 * Picks a component consumer for a layout definition and lets it implant the definition.
 * isConsumeable accepts content holding any of four qualifiers. doImplant reads the TemplateMode
 * and GenericComponent properties, and getBestConsumer tries components in a fixed priority:
 * report spec, CVOM chart, generic cell, generic table. The first component that exposes the
 * expected interface is wrapped in its WCC_ consumer, whose implant then does the work.
 */
package com.sap.sharedobjects.webi.consumer.layout;

import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.cvom.ICVOMChart;
import com.sap.sharedobjects.component.generic.IGenericFreeCell;
import com.sap.sharedobjects.component.generic.IGenericTable;
import com.sap.sharedobjects.component.webi.IWebIReportSpec;
import com.sap.sharedobjects.component.webi.WebIComponentQualifier;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IComponentConsumer;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.consumer.WebIDefinitionConsumer;

/**
 * This class is responsible for "implanting" Component Definitions into the WebI Document. It is responsible for choosing the correct component consumer.
 * 
 */
public class WDC_Layout extends WebIDefinitionConsumer
{
	public WDC_Layout(IContent content, IBag bag)
	{
		super(content, bag);
	}

	/**
	 * Supported component for those definitions
	 */
	static final IQualifier[] m_supportedComponents = new IQualifier[]
	{ 

	WebIComponentQualifier.REPORTSPEC, 

	ComponentQualifier.CVOM_CHART,

	ComponentQualifier.GENERIC_CELL,

	ComponentQualifier.GENERIC_TABLE

	};

	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.sharedobjects.interfaces.IContentConsumer#isConsumeable()
	 */
	public boolean isConsumeable()
	{
		// Returns true as soon as any listed qualifier yields a component. queryInterface is not
		// checked here, so consumable content can still produce no consumer in doImplant.
		IContent content = getContent();
		IComponent component = null;

		for (IQualifier qual : m_supportedComponents)
		{
			component = content.getComponent(qual);
			if (component != null)
				return true;
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.sharedobjects.webi.consumer.WebIDefinitionConsumer#doImplant(com.sap.sharedobjects.webi.IWebIConsumerContext, com.sap.sharedobjects.interfaces.IBag, com.sap.sharedobjects.interfaces.IDefinition)
	 */
	protected void doImplant(IWebIConsumerContext ctxt, IBag bag, IDefinition def)
	{
		boolean bTemplate = ctxt.getPropertyBoolean("TemplateMode");
		boolean bGeneric = ctxt.getPropertyBoolean("GenericComponent");
		IComponentConsumer consumer = getBestConsumer(def, bTemplate, bGeneric);
		

		// A null consumer means nothing matched, and the definition is silently skipped.
		if (consumer != null)
			consumer.implant(ctxt, bag, def);
	}

	/**
	 * Returns the best consumer depending on the optional parameters and the available components
	 * 
	 * @param def
	 * @param bTemplate
	 * @param bGeneric
	 * @return null if no consumer available
	 */
	private IComponentConsumer getBestConsumer(IDefinition def, boolean bTemplate, boolean bGeneric)
	{
		IContent content = def.getContent();
		IComponent component = null;
		


		// Template mode skips both the report spec and the chart, leaving only the generic cell
		// and table. GenericComponent skips only the report spec, so a chart still wins over the
		// generic components. For example, with TemplateMode false and GenericComponent true,
		// content holding a report spec, a chart and a table yields WCC_CVOMChart.
		if (!bTemplate)
		{
			component = content.getComponent(WebIComponentQualifier.REPORTSPEC);
			if (component != null && !bGeneric)
			{
				IWebIReportSpec irs = (IWebIReportSpec) component.queryInterface(IWebIReportSpec.class);
				if (irs != null)
				{
					return new WCC_ReportSpec(irs);
				}
			}
			component = content.getComponent(ComponentQualifier.CVOM_CHART);
			if (component != null)
			{
				ICVOMChart chart = (ICVOMChart) component.queryInterface(ICVOMChart.class);
				if (chart != null)
				{
					return new WCC_CVOMChart(chart);
				}
			}

		}

		// A generic cell takes priority over a generic table when the content holds both.
		component = content.getComponent(ComponentQualifier.GENERIC_CELL);
		if (component != null)
		{
			IGenericFreeCell cell = (IGenericFreeCell) component.queryInterface(IGenericFreeCell.class);
			if (cell != null)
			{
				return new WCC_GenericCell(cell);
			}
		}

		component = content.getComponent(ComponentQualifier.GENERIC_TABLE);
		if (component != null)
		{
			IGenericTable table = (IGenericTable) component.queryInterface(IGenericTable.class);
			if (table != null)
			{
				return new WCC_GenericTable(table);
			}
		}

		// Reached when no component is present or none exposes its expected interface.
		return null;
	}
}
