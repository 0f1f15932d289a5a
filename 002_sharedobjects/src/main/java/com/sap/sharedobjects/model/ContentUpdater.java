/*
 * Builds values, expression descriptions and expression references for one content object. Any
 * value given a non-null style, and any expression reference, goes through the definition builder,
 * so styles and expressions are registered in the definition. It also hands out sub-updaters for
 * the content's data schema, generic table or chart. Each sub-updater made is held in a list until
 * complete() is called, which finishes them in creation order and then forgets them. Callers
 * should therefore call complete() once their edits through those sub-updaters are done.
 */
package com.sap.sharedobjects.model;

import com.sap.sharedobjects.component.cvom.ICVOMChart;
import com.sap.sharedobjects.component.cvom.ICVOMChartUpdater;
import com.sap.sharedobjects.component.cvom.impl.CVOMChartUpdater;
import com.sap.sharedobjects.component.generic.IGenericTable;
import com.sap.sharedobjects.component.generic.IGenericTableUpdater;
import com.sap.sharedobjects.component.generic.impl.GenericTableUpdater;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContentUpdater;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IDefinitionBuilder;
import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.IObjectUpdater;
import com.sap.sharedobjects.interfaces.IStyleDescription;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.IDataSchemaUpdater;
import com.sap.sharedobjects.interfaces.projection.IExpressionValue;
import com.sap.sharedobjects.model.dataflow.DataSchemaUpdater;
import com.sap.sharedobjects.model.projection.ExpressionValue;
import com.sap.sharedobjects.model.projection.ExpressionValueDate;
import com.sap.sharedobjects.model.projection.ExpressionValueNumeric;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContentUpdater<T extends Content> implements IContentUpdater
{
	private IBag m_bag;
	private IDefinitionBuilder m_defBuilder;
	private T m_content;

	/**
	 * Sub-updaters created by the create...Updater methods, kept here so complete() can finish
	 * them. The list is emptied after each complete().
	 */
	private List<IObjectUpdater> m_updaters;

	protected ContentUpdater(IBag bag, IDefinitionBuilder defBuilder, T content)
	{
		m_bag = bag;
		m_defBuilder = defBuilder;
		m_content = content;

		m_updaters = new ArrayList<>();
	}

	final protected IDefinition getDefinition()
	{
		return getDefinitionBuilder().getDefinition();
	}

	final private IDefinitionBuilder getDefinitionBuilder()
	{
		return m_defBuilder;
	}

	final protected T getContent()
	{
		return m_content;
	}

	@Override
	public 	IExpressionValue createStringValue(String value)
	{
		return new ExpressionValue(value);
	}

	@Override
	public IExpressionValue createStringValue(String value, IStyleDescription style)
	{
		// A null style skips the builder entirely, so no style is registered and the value carries
		// a null style reference.
		IStyleRef styleRef = (style != null) ? getDefinitionBuilder().addStyle(style) : null;
		return new ExpressionValue(value, styleRef);
	}

//------------- Numeric ---------------------
	@Override
	public IExpressionValue createNumericValue(double value)
	{
		return new ExpressionValueNumeric(value);
	}

	@Override
	public IExpressionValue createNumericValue(double dValue, String fmtValue)
	{
		// Boxes the primitive and delegates to the three-argument form with a null style, so no
		// style is registered.
		return createNumericValue(new Double(dValue), fmtValue, null);
	}


	@Override
	public IExpressionValue createNumericValue(Double dValue, String fmtValue)
	{
		return new ExpressionValueNumeric(dValue, fmtValue, null);
	}

	@Override
	public IExpressionValue createNumericValue(Double dValue, String fmtValue, IStyleDescription style)
	{
		IStyleRef styleRef = (style != null) ? getDefinitionBuilder().addStyle(style) : null;

		return new ExpressionValueNumeric(dValue, fmtValue, styleRef);
	}

	//------------- DATE ----------------------
	@Override
	public IExpressionValue createDateValue(Date dValue, String fmtValue)
	{
		return new ExpressionValueDate(dValue, fmtValue, null);
	}

	@Override
	public IExpressionValue createDateValue(Date dValue, String fmtValue, IStyleDescription style)
	{
		IStyleRef styleRef = (style != null) ? getDefinitionBuilder().addStyle(style) : null;

		return new ExpressionValueDate(dValue, fmtValue, styleRef);
	}

	//------- IExpressionDescription --------------------------
	@Override
	public IExpressionDescription createExpression(String name, ExpressionDatatype datatype, ExpressionQualification qualification, String description)
	{
		// The constructor's last argument is passed as null, and the description text is set
		// afterwards through the setter.
		ExpressionDescription exp = new ExpressionDescription(name, datatype, qualification, null);
		exp.setDescription(description);
		return exp;
	}

	@Override
	public IExpressionDescription createExpression(IExpressionValue value)
	{
		return new ExpressionDescription(value);
	}

	// ----------IExpressionRef----------------------

	@Override
	public IExpressionRef createExpression(IExpressionDescription desc)
	{
		// Defaults to a non-imported expression.
		return createExpression(desc, false);
	}

	@Override
	public IExpressionRef createExpression(IExpressionDescription desc, boolean bImported)
	{
		IExpressionRef e = getDefinitionBuilder().addExpression(desc, bImported);
		return e;
	}

	@Override
	public IExpressionRef createExpression(IExpressionRef ref)
	{
		IExpressionRef expr = getDefinitionBuilder().addExpression(ref);
		// When the returned reference belongs to a different definition than the one passed in,
		// the pair is recorded as a Binding from the returned global ID to the source global ID.
		// For example, a ref from definition 7 turned into a local ref of definition 3 adds the
		// binding to the bag relation of definition 3. If the bag holds no such relation, nothing
		// is recorded.
		if(expr.getGID().getDefinitionId() != ref.getGID().getDefinitionId()){
			// The bag is cast to the concrete Bag type to reach its relations and shared object.
			BagRelation br = ((Bag)m_bag).getBagRelation(expr.getGID().getDefinitionId());
			if(br != null){
				Binding b = new Binding(((Bag)m_bag).getSharedObject(), expr.getGID(), ref.getGID());
				br.addBinding(b);
			}
		}

		return expr;
	}

	@Override
	public IExpressionRef findExpression(ILocalIdentifier id)
	{
		// Looks only among the expressions of this updater's definition.
		return getDefinition().findExpression(id);
	}

	//== IDataSchemaUpdater ===========================================

	@Override
	public IDataSchema getDataSchema()
	{
		return getContent().getDataStructure().getDataSchema();
	}

	@Override
	public IDataSchemaUpdater createDataSchemaUpdater()
	{
		// Each call creates a new schema updater over the current schema and queues it for
		// complete().
		DataSchemaUpdater dsu = new DataSchemaUpdater(getDefinitionBuilder(), getDataSchema());
		m_updaters.add(dsu);
		return dsu;
	}

	@Override
	public IGenericTableUpdater createGenericTableUpdater()
	{
		// Returns null, queuing nothing, when the content does not expose a generic table;
		// otherwise the new updater is queued for complete().
		if (m_content.queryInterface(IGenericTable.class) != null)
		{
			GenericTableUpdater gtu = new GenericTableUpdater(getDefinitionBuilder(), (IGenericTable) m_content.queryInterface(IGenericTable.class));
			m_updaters.add(gtu);
			return gtu;
		}
		return null;
	}

	@Override
	public ICVOMChartUpdater createCVOMChartUpdater()
	{
		// Returns null, queuing nothing, when the content does not expose a chart of this
		// interface.
		if (m_content.queryInterface(ICVOMChart.class) != null)
		{
			CVOMChartUpdater ccu= new CVOMChartUpdater(getDefinitionBuilder(), (ICVOMChart) m_content.queryInterface(ICVOMChart.class));
			m_updaters.add(ccu);
			return ccu;
		}
		return null;
	}

	@Override
	public void complete()
	{
		// Finishes the sub-updaters in the order they were created. Clearing afterwards means a
		// second complete() does nothing for them, while updaters created later are tracked anew.
		for (IObjectUpdater ou : m_updaters)
		{
			ou.complete();
		}
		m_updaters.clear();
	}


}
