/*
 * Translates a shared-object chart component into a WebI visualization placed in the target
 * container. doImplant first fills each ROM axis with the parsed formulas of that axis's bindings.
 * Then the inner BindingBuilder turns every measure binding (always on axis index 0) and every
 * axis binding (on its own axis index) into data and title contexts of the data spec through
 * addToDataSpec, collecting client properties keyed by binding ID. Those properties are serialized
 * into the plugin data, after which row and column sorts, filters and rankings from the schema
 * content are applied and the visualization is registered as created. The builder owns the id
 * counter, so client ids are unique only within one implant call.
 */
package com.sap.sharedobjects.webi.consumer.layout;

import com.businessobjects.rebean.common.model.IList;
import com.businessobjects.rebean.wi.impl.reportspec.ROMObjectCombinationHelper;
import com.businessobjects.rebean.wi.impl.reportspec.datablock.formula.FormulaExpression;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.visualization.FeedHelper;
import com.businessobjects.rebean.wi.impl.reportspec.reportelements.visualization.RSVisualization;
import com.businessobjects.rebean.wi.internal.rom.IAxis;
import com.businessobjects.rebean.wi.internal.rom.IDataAxis;
import com.businessobjects.rebean.wi.internal.rom.IDataContext;
import com.businessobjects.rebean.wi.internal.rom.IDataContextAttachment;
import com.businessobjects.rebean.wi.internal.rom.IDataExpression;
import com.businessobjects.rebean.wi.internal.rom.IDataSpec;
import com.businessobjects.rebean.wi.internal.rom.IDocumentSession;
import com.businessobjects.rebean.wi.internal.rom.IFormula;
import com.businessobjects.rebean.wi.internal.rom.IPluginInfo;
import com.businessobjects.rebean.wi.internal.rom.IXElement;
import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.expression.IFormulaExpression;
import com.businessobjects.rebean.wi.model.reportspec.IRSLayoutContainer;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;
import com.businessobjects.rebean.wi.model.reportspec.visualization.IRSVisualization;
import com.businessobjects.rebean.wi.services.IComplexFormulaService;
import com.businessobjects.rebean.wi.services.IFormulaService;
import com.businessobjects.sdk.core.Core;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.component.IComponent;
import com.sap.sharedobjects.component.cvom.ICVOMChart;
import com.sap.sharedobjects.component.cvom.impl.CVOMBinding;
import com.sap.sharedobjects.component.cvom.impl.CVOMClientProperties;
import com.sap.sharedobjects.component.transformation.IGenericTransformation;
import com.sap.sharedobjects.component.transformation.ITransform;
import com.sap.sharedobjects.component.webi.IWebIFormula;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.enums.AxisType;
import com.sap.sharedobjects.interfaces.projection.filter.IFilter;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterItem;
import com.sap.sharedobjects.interfaces.projection.filter.IRanking;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.consumer.WebIComponentConsumer;
import com.sap.sharedobjects.webi.internal.ITokenSolver;
import com.sap.sharedobjects.webi.internal.WebIFormula;
import com.sap.sharedobjects.webi.specificcontent.IWebIResourcesConsumer;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.dictionary.ExpressionQualification;
import com.sap.sl.function.FunctionType;
import com.sap.sl.function.OperatorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class to consume the SO CVOMChart component
 * and translate it into WebI RebINt REportObject.
 */
public class WCC_CVOMChart extends
		WebIComponentConsumer<ICVOMChart> {

	public WCC_CVOMChart(ICVOMChart component) {
		super(component);
	}

	// Implement IWebIConsumer.implant
	@Override
	protected void doImplant(IWebIConsumerContext ctxt, IBag bag, IDefinition def) {
		IRSLayoutContainer targetContainer = ROMHelper.getTargetContainer(ctxt);
		IRSReportStructure _structure = targetContainer.getStructure();
		// Get the SO component
		ICVOMChart chart = getComponent();

		// create chart
		IRSVisualization rsGraph = (IRSVisualization) Core
				.create(IRSVisualization.class, _structure);
		targetContainer.getChildren().add(rsGraph);
		// The cast assumes Core.create returned an RSVisualization; the wrapped ROM element is
		// what the axes, data spec and plugin info below are read from and written to.
		IXElement xElement = (IXElement) ((RSVisualization) rsGraph).getWrapped();

		// A width or height of zero or less leaves the minimal size untouched.
		int width = chart.getWidth();
		if (width > 0)
			rsGraph.setMinimalWidth(width);
		int height = chart.getHeight();
		if (height > 0)
			rsGraph.setMinimalHeight(height);

		IDocumentSession docSession = xElement.getSession();

		// One builder serves both measure and dimension passes so its id counter and client
		// property list span the whole chart.
		BindingBuilder helper = new BindingBuilder(ctxt, bag, xElement,
				_structure);

		// process axis data (for dimensions)
		int cAxis = chart.getAxisCount();
		// First pass only feeds each ROM axis its expression list; the same bindings are
		// registered in the data spec again in the dimension pass further down.
		for (int iAxis = 0; iAxis < cAxis; iAxis++) {
			IAxis axis = ROMObjectCombinationHelper.getAxis(xElement, iAxis);
			IDataAxis axisData = axis.getDataAxis();
			IList<IFormula> axisExprs = axisData.getExpressionsList();
			List<CVOMBinding> bindings = chart.getAxisDataZones(iAxis);
			for (CVOMBinding b : bindings) {
				IExpressionRef dataExpr = b.getDataExpression();
				IExpressionRef srcExpr = helper.solveExpression(dataExpr);
				IFormula formula = null;
				// A "webi/token" property means the source already carries a tokenized WebI
				// formula, parsed directly by the session; otherwise the expression is looked up
				// as a universe dictionary expression.
				String szTokenized = srcExpr.getDescription().getProperty(
						"webi/token");
				if (szTokenized != null)
					formula = docSession.getExpressionManager().parseFormula(
							szTokenized);
				else {
					// try to find in Universe
					IWebIResourcesConsumer rsxHandler = ctxt
							.getResourcesHandler();
					DictionaryExpression dictExpr = rsxHandler
							.findDictExpression(srcExpr);
					if (dictExpr != null) {
						IFormulaExpression fExpr = helper.getFormula(dictExpr);
						formula = ((FormulaExpression) fExpr).getROMFormula();
					}
				}
				// A binding that resolves neither way aborts the implant with a RuntimeException.
				if (formula == null)
					throw new RuntimeException("Cannot add object on axis");
				axisExprs.add(formula);
			}
		}

		// process measures
		int cMeasGroup = chart.getMeasureGroupCount();
		// Every measure group is registered with axis index 0, whatever its group index.
		for (int iMeasGroup = 0; iMeasGroup < cMeasGroup; iMeasGroup++) {
			List<CVOMBinding> bindings = chart.getMeasureDataZones(iMeasGroup);
			for (CVOMBinding b : bindings) {
				helper.processBinding(b, 0);
			}
		}

		// process dimensions
		for (int iAxis = 0; iAxis < cAxis; iAxis++) {
			// Dimensions are processed after measures, so their ids follow all measure ids; e.g.
			// two single-expression measures take data/title ids 1/2 and 3/4, and the first
			// dimension starts at 5.
			List<CVOMBinding> bindings = chart.getAxisDataZones(iAxis);
			for (CVOMBinding b : bindings) {
				helper.processBinding(b, iAxis);
			}
		}

		// plugin data
		List<CVOMClientProperties> cvomProps = helper.getClientInfos();
		// Must follow both binding passes so the serialized chart sees the complete client
		// property list.
		IPluginInfo romPluginInfo = ROMObjectCombinationHelper
				.getPluginInfo(xElement);
		romPluginInfo.setPluginData(chart.getSerialForm(cvomProps));

		// we need the schema to convert
		IContent schemaContent = ROMHelper.getSchemaOrigin(bag);
		// planet or no universe
		ROMHelper.updateAxisSort(ctxt, bag, schemaContent.getDataStructure()
				.getDataSchema(), AxisType.ROW, rsGraph, _structure, null);
		// Row sort is applied before column sort, both against the data schema of the schema
		// origin content.
		ROMHelper.updateAxisSort(ctxt, bag, schemaContent.getDataStructure()
				.getDataSchema(), AxisType.COL, rsGraph, _structure, null);

		// handle transformations
		IComponent component = schemaContent
				.getComponent(ComponentQualifier.GENERIC_TRANSFORM);
		// Transformations exist only when the schema content carries a generic transform
		// component; they are applied in function order.
		if (component != null) {
			IGenericTransformation transforms = (IGenericTransformation) component;
			for (int i = 0; i < transforms.getFunctionCount(); i++) {
				ITransform transform = transforms.getFunction(i);
				// Transform types other than FILTER and RANKING fall through the switch and are
				// ignored.
				switch (transform.getTransformType()) {
				case FILTER:
					IFilterItem soFilter = ((IFilter) transform).getRoot();
					ROMHelper.setFilter(ctxt, bag, rsGraph, soFilter,
							_structure);
					break;
				case RANKING:
					IRanking ranking = (IRanking) transform;
					ROMHelper.setRanking(ctxt, bag, rsGraph, ranking,
							_structure);
					break;
				}
			}
		}

		// register
		ctxt.registerCreatedObject(rsGraph);
	}

	/**
	 * Holds the per-chart state for binding translation: the context and bag used to solve
	 * references, the formula services, the id counter and the accumulated client properties.
	 */
	private class BindingBuilder {

		// current context
		private final IWebIConsumerContext m_ctxt;

		// current implantation bag
		private final IBag m_bag;

		// for formula
		private final IRSReportStructure m_structure;
		private final IXElement m_xElement;
		private final IFormulaService m_fs;

		// current ID for output
		private int m_nextID;

		// result of process
		private List<CVOMClientProperties> m_cvomProps;

		/**
		 * Used to wrap a single data expression in a NameOf call for its title.
		 */
		private final IComplexFormulaService m_faService;

		/**
		 * Services are looked up once per builder and reused for every binding.
		 */
		public BindingBuilder(IWebIConsumerContext ctxt, IBag bag,
				IXElement xElement, IRSReportStructure structure) {
			super();
			this.m_ctxt = ctxt;
			this.m_bag = bag;
			this.m_structure = structure;
			this.m_xElement = xElement;
			this.m_nextID = 0;

			// some global services
			m_fs = (IFormulaService) Core.getService(IFormulaService.class);
			m_faService = (IComplexFormulaService) Core.getService(IComplexFormulaService.class);

			m_cvomProps = new ArrayList<CVOMClientProperties>();
		}

		private List<CVOMClientProperties> getClientInfos() {
			return m_cvomProps;
		}

		/**
		 * Pre-increment makes the first id 1, leaving 0 free to mean "no title" in processBinding.
		 */
		private int getNewID() {
			return ++m_nextID;
		}

		/**
		 * Resolves a binding's reference against the current bag through the resources handler.
		 */
		private IExpressionRef solveExpression(IExpressionRef destExpr) {
			return m_ctxt.getResourcesHandler().solveExpression(destExpr, m_bag);
		}

		private IFormulaExpression getFormula(DictionaryExpression dictExpr) {
			return m_fs.createDictionaryExpressionFormula(m_structure,
					dictExpr);
		}

		/**
		 * Returns null for a null reference or when the solved expression has neither a tokenized
		 * formula nor a dictionary expression. The tokenized path rebuilds a WebI formula with a
		 * token solver bound to the source definition, converts it to the document's client form
		 * and parses that text into a formula.
		 */
		private IFormulaExpression getSolvedFormula(IExpressionRef _expr) {
			if (_expr == null)
				return null;
			IWebIResourcesConsumer rsxHandler = m_ctxt.getResourcesHandler();
			IExpressionRef srcExpr = solveExpression(_expr);
			IFormulaExpression fExpr = null;
			String serialForm = rsxHandler.getTokenizedFormula(srcExpr);
			if (serialForm != null) {
				// speak Webi
				ITokenSolver solver = rsxHandler.getTokenSolver(
						srcExpr.getDefinition(), m_bag);
				IWebIFormula wFormula = WebIFormula.createFromSerial(
						serialForm, solver);
				String szClient = wFormula.getClientForm(m_ctxt
						.getDocumentWrapper());
				IContext coreCtxt = m_ctxt.getCoreContext();
				IDocumentInstance doc = m_ctxt.getDocInstance();
				fExpr = m_fs.createFormula(coreCtxt, doc, szClient);
			} else {
				DictionaryExpression dictExpr = rsxHandler
						.findDictExpression(srcExpr);
				if (dictExpr != null)
					fExpr = getFormula(dictExpr);
			}
			return fExpr;
		}

		/**
		 * Allocates a data id, optionally a title id, writes both into the data spec and records
		 * them under the binding's ID as "data.bid" and "title.bid".
		 */
		private void processBinding(CVOMBinding b, int axisId) {
			Map<String, String> props = new HashMap<String, String>();
			IFormulaExpression dataExpr = getSolvedFormula(b
					.getDataExpression());
			if (dataExpr == null)
				throw new RuntimeException("Cannot add object to chart");

			// if data expression is simple, the title is NameOf!
			// so no need to create an extra formula
			int dataID = getNewID();
			props.put("data.bid", Integer.toString(dataID));

			// title expression to solve?
			IFormulaExpression titleExpr = getSolvedFormula(b
					.getTitleExpression());
			int titleID = 0;
			// A single data expression always gets a NameOf title, replacing any solved title
			// expression.
			if (dataExpr.getSingleExpression() != null) {
				// this is a single expression -> add the title expression
				titleExpr = m_faService.createSimpleFunctionCallFormula(
						m_structure, dataExpr, FunctionType.NAMEOF,
						new OperatorType[0]);
			}
			// The title id is taken only when a title exists, so ids stay consecutive; e.g.
			// without a title the next binding's data id is just one higher.
			if (titleExpr != null) {
				titleID = getNewID();
				props.put("title.bid", Integer.toString(titleID));
			}

			// register @bid in ROM
			addToDataSpec(m_xElement, dataExpr, dataID, titleExpr, titleID,
					axisId);

			// complete client infos
			m_cvomProps.add(new CVOMClientProperties(b.getID(), props));
		}
	}

	// this function also handles the title
	private void addToDataSpec(IXElement xElem, IFormulaExpression dataExpr,
			int dataID, IFormulaExpression titleExpr, int titleID, int axisIndex) {
		// Context names combine qualification, role and id: a measure with dataID 3 gets
		// "measure.formula.3", anything else "dim.formula.3"; only the data context receives an
		// attachment with the axis index.
		IDataSpec dataSpec = ROMObjectCombinationHelper.getDataSpec(xElem);
		IDataContext dataContext;
		if (dataExpr.getQualification().equals(ExpressionQualification.MEASURE)) {
			dataContext = ROMObjectCombinationHelper.addDataContext(dataSpec,
					"measure.formula." + String.valueOf(dataID));
			IDataContextAttachment attachment = ROMObjectCombinationHelper
					.addDataContextAttachment(dataContext);
			attachment.setAxisIndex(axisIndex);
		} else {
			dataContext = ROMObjectCombinationHelper.addDataContext(dataSpec,
					"dim.formula." + String.valueOf(dataID));
			IDataContextAttachment attachment = ROMObjectCombinationHelper
					.addDataContextAttachment(dataContext);
			attachment.setAxisIndex(axisIndex);
		}
		IDataExpression deData = ROMObjectCombinationHelper
				.addDataExpression(dataContext);
		// The client-id property links the ROM expression to the bid value recorded in the client
		// properties.
		deData.setPropertyByName("client-id", dataID);
		FeedHelper.setExpression(deData, dataExpr);

		// The title context follows the data qualification ("measure.title." or "dim.title." plus
		// titleID) and gets no axis attachment.
		if (titleExpr != null) { 
			IDataContext dataContextTitle;
			if (dataExpr.getQualification().equals(
					ExpressionQualification.MEASURE)) {
				dataContextTitle = ROMObjectCombinationHelper.addDataContext(
						dataSpec, "measure.title." + String.valueOf(titleID));
			} else {
				dataContextTitle = ROMObjectCombinationHelper.addDataContext(
						dataSpec, "dim.title." + String.valueOf(titleID));
			}
			IDataExpression deTitle = ROMObjectCombinationHelper
					.addDataExpression(dataContextTitle);
			deTitle.setPropertyByName("client-id", titleID);
			FeedHelper.setExpression(deTitle, titleExpr);
		}
	}
}
