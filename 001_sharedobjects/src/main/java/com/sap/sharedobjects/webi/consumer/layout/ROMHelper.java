package com.sap.sharedobjects.webi.consumer.layout;

import com.businessobjects.rebean.wi.impl.reportspec.RSManager;
import com.businessobjects.rebean.wi.internal.rom.IDesignElement;
import com.businessobjects.rebean.wi.internal.rom.IReportElement;
import com.businessobjects.rebean.wi.model.engine.IDocumentInstance;
import com.businessobjects.rebean.wi.model.expression.IFormulaExpression;
import com.businessobjects.rebean.wi.model.reportspec.AxisRole;
import com.businessobjects.rebean.wi.model.reportspec.ContentWhat;
import com.businessobjects.rebean.wi.model.reportspec.FilterCombinationOperator;
import com.businessobjects.rebean.wi.model.reportspec.FilterOperator;
import com.businessobjects.rebean.wi.model.reportspec.FilterValue;
import com.businessobjects.rebean.wi.model.reportspec.IAxisBreak;
import com.businessobjects.rebean.wi.model.reportspec.IAxisSort;
import com.businessobjects.rebean.wi.model.reportspec.IDictionaryExpressionFilter;
import com.businessobjects.rebean.wi.model.reportspec.IFilterContainer;
import com.businessobjects.rebean.wi.model.reportspec.IFilterNode;
import com.businessobjects.rebean.wi.model.reportspec.IRSCell;
import com.businessobjects.rebean.wi.model.reportspec.IRSDynamicBlock;
import com.businessobjects.rebean.wi.model.reportspec.IRSLayoutContainer;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElement;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportElementContainer;
import com.businessobjects.rebean.wi.model.reportspec.IRSReportStructure;
import com.businessobjects.rebean.wi.model.reportspec.MovableList;
import com.businessobjects.rebean.wi.model.reportspec.RankingType;
import com.businessobjects.rebean.wi.model.reportspec.SortOrder;
import com.businessobjects.rebean.wi.services.IFilterService;
import com.businessobjects.rebean.wi.services.IFormulaService;
import com.businessobjects.rebean.wi.services.IRankingService;
import com.businessobjects.sdk.core.Core;
import com.businessobjects.sdk.core.context.IContext;
import com.sap.sharedobjects.component.generic.ILayoutCell;
import com.sap.sharedobjects.component.webi.IWebIFormula;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.ESortType;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IGlobalIdentifier;
import com.sap.sharedobjects.interfaces.IStyleRef;
import com.sap.sharedobjects.interfaces.SortElem;
import com.sap.sharedobjects.interfaces.enums.AxisType;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.projection.IDataSchema;
import com.sap.sharedobjects.interfaces.projection.filter.EConditionOperator;
import com.sap.sharedobjects.interfaces.projection.filter.EItemType;
import com.sap.sharedobjects.interfaces.projection.filter.ENodeOperator;
import com.sap.sharedobjects.interfaces.projection.filter.ERankingType;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterCondition;
import com.sap.sharedobjects.interfaces.projection.filter.IFilterItem;
import com.sap.sharedobjects.interfaces.projection.filter.IRanking;
import com.sap.sharedobjects.interfaces.projection.filter.SOValue;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.builder.layout.WebiStyleManager;
import com.sap.sharedobjects.webi.internal.ITokenSolver;
import com.sap.sharedobjects.webi.internal.WebIFormula;
import com.sap.sharedobjects.webi.specificcontent.IWebIResourcesConsumer;
import com.sap.sl.dictionary.DictionaryExpression;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class
 *
 */
public class ROMHelper {
	
	/**
	 * Helper method, which doesn't change context!
	 * @param ctxt Context.
	 * @return Report Object Model target element, where we need to place objects
	 */
	protected static IRSLayoutContainer getTargetContainer(IWebIConsumerContext ctxt) {
		// Only layout containers and design elements are accepted. A null container reaches the
		// last branch, where toString throws NullPointerException before the exception message is
		// built.
		Object container = ctxt.getTargetContainer();
		// starting point - the container
		if(container instanceof IRSLayoutContainer)
			return (IRSLayoutContainer)container;
		else if(container instanceof IDesignElement)
			return (IRSLayoutContainer)RSManager.getElement((IReportElement) container);
		else
			throw new RuntimeException("Container " + container.toString() + " is neither an instance of IDesignElement nor of IRSLayoutContainer");
	}

	
	/**
	 * Method seeks for WebIObject.
	 * In case user assigns non-dictionary expression (like formulaField),
	 * it tries to find upper WebIObject on current solver level.
	 * ((formulaExpression) -> (dictionaryObject) -> (bag field)). 
	 * When it's dictionary expression, then target object is dictionary expression itself,
	 * When it's not a dictionary expression, then target object is null.
	 * @param ctxt Context
	 * @param destExpr Destination expression reference
	 * @return DictionaryExpression or null
	 */
	public static DictionaryExpression getWebIObject(IWebIConsumerContext ctxt, IBag bag, IExpressionRef destExpr) {
		// Stays null when the expression cannot be solved against the bag or has no dictionary
		// expression.
		DictionaryExpression dictExpr = null;
		IWebIResourcesConsumer rsxHandler = ctxt.getResourcesHandler();
		IExpressionRef  srcExpr = rsxHandler.solveExpression(destExpr, bag);
		if(srcExpr != null) {
			// lookup dictionary expression
			dictExpr = rsxHandler.findDictExpression(srcExpr);
		}
		return dictExpr;		
	}
	
	/**
	 * Helper method, resolves formula in the hierarchy of type:
	 * (targetFormula) -> (dictFormula) -> (bagFormula)
	 * where dictFormula could be "otherwise" StoreReference 
	 * @param ctxt Context
	 * @param destExpr Destination formula
	 * @param _structure Cell structure in which cell will be created
	 * @return Report Object Model formula, or null when no destination formula is given
	 */
	protected static IFormulaExpression getWebIFormula(IWebIConsumerContext ctxt, IBag bag, 	
			IRSReportStructure _structure, IExpressionRef destExpr, 
			Map<IGlobalIdentifier, IFormulaExpression> _formulaMap) 
	{
		// A null destination gives null, not a formula. An expression that cannot be resolved is
		// handled differently below and gets a constant single-space formula, so callers must
		// handle both results.
		if(destExpr == null)
			return null;
		//we need to solve "real" Formula here!
		IFormulaService formulaService = (IFormulaService) Core.getService(IFormulaService.class);
		// now we should consider all cases, the formulas in correct order:
		// targetFormula - most used one 
		// dictOrField - probably in use , too
		// other rare cases
		IWebIResourcesConsumer rsxHandler = ctxt.getResourcesHandler();
		
		// Without a caller map, the cache lives only for this call, so nothing is shared across
		// calls. setRanking always passes null and therefore never reuses formulas.
		if(_formulaMap == null)
			_formulaMap = new HashMap<IGlobalIdentifier, IFormulaExpression>(); // create temporary map
		
		IExpressionRef  srcExpr = rsxHandler.solveExpression(destExpr, bag);		
		IFormulaExpression fExpr = null;
		if(srcExpr != null) {
			// first lookup formula map
			if(_formulaMap.containsKey(srcExpr.getGID())) {
				// cached value
				return _formulaMap.get(srcExpr.getGID());
			}
			// 0. TargetFormula
			String serialForm = rsxHandler.getTokenizedFormula(srcExpr);
			// A tokenized formula takes precedence; the dictionary lookup is tried only when no
			// serial form exists.
			if(serialForm != null) {
				ITokenSolver solver = rsxHandler.getTokenSolver(srcExpr.getDefinition(), bag);
				IWebIFormula wFormula = WebIFormula.createFromSerial(serialForm, solver);
				String szClient = wFormula.getClientForm(ctxt.getDocumentWrapper());
				IContext coreCtxt = ctxt.getCoreContext();
				IDocumentInstance doc = ctxt.getDocInstance();
				try {
					// in template mode the formula is kept as constant text
					if(ctxt.getPropertyBoolean("TemplateMode")) {
						fExpr = formulaService.createConstantFormula(_structure, szClient);
					} else {
						fExpr = formulaService.createFormula(coreCtxt, doc, szClient);
					}// end of else - it is not a template
				} catch (Throwable t) {
					fExpr = null;
				}
			} else {
				// 1. targetFormula - no
				// 2. dictFormula
				DictionaryExpression dictExpr = rsxHandler.findDictExpression(srcExpr);
				if(dictExpr != null) {
					fExpr = formulaService.createDictionaryExpressionFormula(_structure, dictExpr);
				}
			}
			// formula - not found, use text!
			if(fExpr == null) {
				String textOfFormula = null;
				// The fallback text is the description name when present, otherwise a single
				// space.
				if(srcExpr.getDescription() != null && srcExpr.getDescription().getName() != null) {
					textOfFormula = srcExpr.getDescription().getName();
				} // targetText ready
				else {
					textOfFormula = " ";
				}// def-value
				fExpr = formulaService.createConstantFormula(_structure, textOfFormula);				
			}// formula is missing, use description
			// Every resolved source expression is cached by its GID, including the constant text
			// fallback. A later request for the same source returns the same formula object
			// instead of creating a second one.
			_formulaMap.put(srcExpr.getGID(), fExpr); // do not forget to save formula !!!
		} // target cell found
		else { // def behavior for empty cell, no target cell; 
			// An unresolved destination is not cached, so each such call creates a new constant
			// formula.
			fExpr = formulaService.createConstantFormula(_structure, " "); // def value
		}
		return fExpr;
	}
	
	/**
	 * Creation of a Report Object Model cell formula
	 * @param ctxt Webi Context. Formula is created in context, 
	 * 		based on a document and expression, which is assigned to it.
	 * @param _structure Cell structure (where cell or formula will be created)
	 * @param layoutCell Layout cell for current cell.
	 * @return Report Object Model cell
	 */
	protected static IRSCell createCell(IWebIConsumerContext ctxt, IBag bag, 
			IRSReportStructure _structure, ILayoutCell layoutCell)
	{
		return createCell(ctxt, bag, _structure, 
				layoutCell, null, null, null);
	}
	
	/**
	 * Creation of a Report Object Model cell formula
	 * @param ctxt Webi Context. Formula is created in context, 
	 * 		based on a document and expression, which is assigned to it.
	 * @param _structure Cell structure (where cell or formula will be created)
	 * @param layoutCell Layout cell for current cell.
	 * @return Report Object Model cell
	 */
	protected static IRSCell createCell(IWebIConsumerContext ctxt, IBag bag, 
			IRSReportStructure _structure, ILayoutCell layoutCell, 
			Map<IGlobalIdentifier, IFormulaExpression> _formulaMap,
			IAxisBreak vBreak, IAxisBreak hBreak)
	{
		IRSCell cell = (IRSCell) Core.create(IRSCell.class, _structure); 
		// determine content type
		switch(layoutCell.getContentType()) {
			case URL:
				cell.getCellContent().setContentWhat(ContentWhat.WEBLINK);
				break;
			case HTML:
				cell.getCellContent().setContentWhat(ContentWhat.HTML);
				break;
			default: // keep default content type
		}// end of switch (cell content type)

		// get expression
		IExpressionRef exprRef = layoutCell.getExpression();
		// A cell without an expression gets a single space as text instead of a formula.
		if(exprRef != null) {
			IFormulaExpression formula = getWebIFormula(ctxt, bag, _structure, exprRef, _formulaMap);
			cell.getCellContent().setExpression(formula);
		}// The expression is not blank!
		else {// else expression is blank
			cell.getCellContent().setText(" ");
		}
				
		if(vBreak != null) {
			cell.setVerticalAxisBreak(vBreak);
		}
		if(hBreak != null) {
			cell.setHorizontalAxisBreak(hBreak);
		}
		
		// Define position and span for a cell
		int row = layoutCell.getRow();
		// Negative positions are not applied, so the cell keeps its default row and column.
		if(row >= 0)
			cell.setRow(row);
		int col = layoutCell.getCol();
		if(col >= 0)
			cell.setColumn(col);
		int rowSpan = layoutCell.getRowSpan();
		// A span of 1 or less is the default single cell and is not set.
		if(rowSpan > 1)
			cell.setRowSpan(rowSpan);
		int colSpan = layoutCell.getColSpan();
		if(colSpan > 1)
			cell.setColumnSpan(colSpan);
		
		// Styles are copied only when KeepStyle is set and the cell has a style. Its CSS form is
		// applied.
		if(ctxt.getPropertyBoolean("KeepStyle")) {
			IStyleRef style = layoutCell.getStyle();
			if(style != null) {
				// Kept style, try to set it
				String cellStyle = style.getDescription().getForm("text/css"); 
				WebiStyleManager.applyStyle(cell, _structure, cellStyle);
			}// if(style != null)
		}// if KeepStyle
		return cell;
	}// createCell

	
	protected static void setRanking(IWebIConsumerContext ctxt, IBag bag,
				IRSReportElement element, IRanking soRanking,
				IRSReportStructure _structure)
	{
		IRankingService fRanking = (IRankingService) Core.getService(IRankingService.class);
		com.businessobjects.rebean.wi.model.reportspec.IRanking reRanking 
					= null;
		reRanking = (com.businessobjects.rebean.wi.model.reportspec.IRanking) Core.create(
				com.businessobjects.rebean.wi.model.reportspec.IRanking.class, _structure);		
		// then create ranking formula
		IExpressionRef expr = soRanking.getExpression();
		// If the ranking has no expression, the ranking formula is null.
		IFormulaExpression formula = getWebIFormula(ctxt, bag, _structure, expr, null);
		// rankingType
		RankingType type = getWIRankingType(soRanking.getType());
		// update formula
		reRanking.setExpression(formula);
		// Top and bottom are copied unchanged from the source ranking.
		reRanking.setTop(soRanking.getTop());
		reRanking.setBottom(soRanking.getBottom());
		reRanking.setType(type);
		// then apply ranking
		fRanking.applyRanking(element, reRanking);
	}
	
	/**
	 * A null type throws NullPointerException from the switch; unmapped types throw an
	 * invalid-argument exception.
	 */
	private static RankingType getWIRankingType(ERankingType type) {
		switch(type) {
			case ITEM: return RankingType.ITEM;
			case PERCENTAGE: return RankingType.PERCENTAGE;
			case RUNNING: return RankingType.RUNNING;
			case RUNNING_PERCENTAGE: return  RankingType.RUNNING_PERCENTAGE;
			default: throw SOException.make(SharedObjectMessageKeys.InvalidArgumentException, "Unknown ranking type");
		}
	}
	
	/**
	 * Creates a filter from the SO filter and applies it to the container
	 * @param ctxt
	 * @param bag
	 * @param container
	 * @param soFilter
	 * @param _structure
	 */
	protected static void setFilter(IWebIConsumerContext ctxt, IBag bag, 
			IRSReportElementContainer container, IFilterItem soFilter,
			IRSReportStructure _structure)	
	{
		IFilterService fService = (IFilterService) Core.getService(IFilterService.class);
		IFilterNode root = doCreateFilter(ctxt, bag, soFilter, _structure);
		fService.applyFilter(container, root);		
	}
	
	/**
	 * Create filter, before applying it
	 * @param soFilter SO filter, to be transmitted
	 * @param _structure Report Object Model structure, on which filter will be applied
	 * @return RE Filter item
	 */
	private static IFilterNode doCreateFilter(IWebIConsumerContext ctxt, IBag bag,
			IFilterItem soFilter, IRSReportStructure _structure) 
	{
		// The filter tree is converted recursively. A node becomes a container whose children keep
		// the source order, and a condition becomes a leaf. A node with no children gives an empty
		// container.
		if(soFilter.getType() == EItemType.NODE) {
			com.sap.sharedobjects.interfaces.projection.filter.IFilterNode soFilterNode 
				= (com.sap.sharedobjects.interfaces.projection.filter.IFilterNode) soFilter;
			FilterCombinationOperator op = getWIOperator(soFilterNode.getOperator());
			IFilterContainer fCont = (IFilterContainer) Core.create(IFilterContainer.class, _structure);
			fCont.setCombinationOperator(op);
			MovableList<IFilterNode> filterList = fCont.getFilterNodes();
			Collection<IFilterItem> items = soFilterNode.getChildren();
			for(IFilterItem item : items) { 
				filterList.add(doCreateFilter(ctxt, bag, item, _structure));
			}
			return fCont;
		} 
		else if(soFilter.getType() == EItemType.CONDITION) {
			IFilterCondition soFilterCondition = (IFilterCondition)soFilter;
			IExpressionRef expr = soFilterCondition.getObject();
			// dictExpr may be null here and is still set on the filter.
			DictionaryExpression dictExpr = getWebIObject(ctxt, bag, expr);
			FilterOperator op = getWIOperator(soFilterCondition.getOperator());
			
			IDictionaryExpressionFilter dictExpFilter = 
				(IDictionaryExpressionFilter) Core.create(IDictionaryExpressionFilter.class, _structure);
			dictExpFilter.setExpression(dictExpr);
			dictExpFilter.setFilterOperator(op);
			MovableList<FilterValue> destValues = dictExpFilter.getFilterValues();
			Collection<SOValue> srcValues = soFilterCondition.getValues();
			// A null value collection gives a condition with no values instead of failing.
			if(srcValues != null) {
				for(SOValue value : srcValues) {
					// Values without a key are created from the caption alone.
					destValues.add(value.getKey()== null ? 
							new FilterValue(value.getCaption()) : new FilterValue(value.getCaption(), value.getKey()));
				}
			}// srcValues != null
			return dictExpFilter;
		} else { //other types are invalid now
			// Only NODE and CONDITION are supported; any other item type throws.
			throw SOException.make(SharedObjectMessageKeys.InvalidArgumentException, "Unknown filter item type");
		}
	}// doCreateFilter

	
	/**
	 * Each source condition operator maps one to one to the same-named filter operator; an
	 * unmapped operator throws.
	 */
	private static FilterOperator getWIOperator(EConditionOperator soOperator) {
		switch(soOperator) {
			case EQUAL: 		return FilterOperator.EQUAL; 
	        case NOTEQUAL:  	return FilterOperator.NOTEQUAL;
	        case GREATER: 		return FilterOperator.GREATER;
	        case GREATEROREQUAL:return FilterOperator.GREATEROREQUAL;
	        case LESS:			return FilterOperator.LESS;
	        case LESSOREQUAL:	return FilterOperator.LESSOREQUAL;
	        case BETWEEN: 		return FilterOperator.BETWEEN;
	        case NOTBETWEEN:	return FilterOperator.NOTBETWEEN;
	        case INLIST:		return FilterOperator.INLIST;
	        case NOTINLIST:		return FilterOperator.NOTINLIST;
	        case ISNULL:		return FilterOperator.ISNULL;
	        case ISNOTNULL:		return FilterOperator.ISNOTNULL;
	        case ISANY:			return FilterOperator.ISANY;
	        case LIKE:			return FilterOperator.LIKE;
	        case NOTLIKE:		return FilterOperator.NOTLIKE;
	        case EXCEPT: 		return FilterOperator.EXCEPT;
	        case BOTH:			return FilterOperator.BOTH;
	        default: throw SOException.make(SharedObjectMessageKeys.InvalidArgumentException, "Unknown type of condition");
		}// end of switch (soOperator)
	}// getWIOperator
	
	/**
	 * Only AND and OR combinations are supported.
	 */
	private static FilterCombinationOperator getWIOperator(ENodeOperator op) {
		switch(op) {
			case AND: return FilterCombinationOperator.AND;
			case OR: 	return FilterCombinationOperator.OR;
			default: throw SOException.make(SharedObjectMessageKeys.InvalidArgumentException, "Unknown type of operator");
		}// end of switch (op)
	}
	
	/**
	 * Helper method - determines Content, which represents original bag schema 
	 * @param bag Bag
	 * @return Upper - most schema or projection, we refer at current level.
	 */
	protected static IContent getSchemaOrigin(IBag bag) {
		// A projection takes precedence over a query. Null is returned when the bag has neither.
		IDefinition projDef = bag.getDefinition(DefinitionType.PROJECTION);
		if(projDef != null)
			return projDef.getContent();
		IDefinition qryDef = bag.getDefinition(DefinitionType.QUERY);
		if(qryDef != null)
			return qryDef.getContent();
		return null;
	}
	
	
	/**
	 * Returns schema as it's defined in +current+ bag.
	 * @param bag Bag for which we search schema
	 * @return Schema on a whole bag
	 */
	protected static IDataSchema getSchema(IBag bag) {
		IDataSchema schema = null;
		IDefinition projDef = bag.getDefinition(DefinitionType.PROJECTION);
		
		// Once a projection definition exists, the query is never consulted, even if the
		// projection has no content or data structure; the result is then null.
		if(projDef != null) {
			IContent content = projDef.getContent();
			if(content != null && content.getDataStructure() != null) {
				schema = content.getDataStructure().getDataSchema();
			}// eo if proj != null, see if OK
		} else {
			IDefinition qryDef = bag.getDefinition(DefinitionType.QUERY);
			if(qryDef != null) {
				IContent content = qryDef.getContent();
				if(content != null && content.getDataStructure() != null) {
					schema = content.getDataStructure().getDataSchema(); // it is OK
				}
			}// eo if query != null, see if OK
		} // no projection -> see if it is a query
		return schema;
	}// end of getSchema soBag
	
	private static SortOrder getRESortType(ESortType order) {
		switch(order) {
			case ASC: 	return SortOrder.ASC;
			case DESC: 	return SortOrder.DESC;
			// ASC and DESC are mapped; any other order yields null, which is then set as the sort
			// type unchanged.
			default: 	return null;
		}
	}
			
	/**
	 * Method updated ROM Sort, as it is placed in Schema
	 * @param bag Bag, for which we create a sort
	 * @param schema Schema, which holds sort
	 * @param soType Axis type (row or column)
	 * @param reBlock Result of a Dynamic Block creation. Is used in order to 
	 * 			update block sort
	 * @param _structure Report Object Model structure
	 * @param _formulaMap Map of created formulas. Is used in order to prevent
	 * 			multiple formulas creation for one and a same expression
	 */
	public static void updateAxisSort(IWebIConsumerContext ctxt, IBag bag, IDataSchema schema, AxisType soType,
			IRSDynamicBlock reBlock, IRSReportStructure _structure, 
			Map<IGlobalIdentifier, IFormulaExpression> _formulaMap) 
	{
		List<Integer> axesIds = schema.getAxisIndexes(soType);
		// only the sort of the root axis is used
		int rootAxisId = -1;
		// The first axis with parent -1 is the root, and only its sort is transferred. -1 also
		// marks "not found" in rootAxisId.
		for(int i = 0; i < axesIds.size(); i++) {
			int index = axesIds.get(i).intValue();
			if(schema.getAxisParent(index) == -1) {
				rootAxisId = index;
				break;
			}			
		}// for(i)
		if(rootAxisId == -1)
			return; // no root axis
		Collection<SortElem> newSort = schema.getSort(rootAxisId);
		// Any axis type other than ROW is mapped to the column role.
		AxisRole reRole = (soType == AxisType.ROW) ? AxisRole.ROW : AxisRole.COLUMN;
		MovableList<IAxisSort> axisSorts = reBlock.getAxisByRole(reRole).getSorts();
		// Existing sorts are removed before the new ones are added, so a null sort collection
		// leaves the axis unsorted. When no root axis is found, the method returns before this
		// point and existing sorts stay untouched.
		axisSorts.clear();
		if(newSort != null) { // otherwise - no sort
			for(SortElem se : newSort) {
				SortOrder order = getRESortType(se.getOrder());
				IExpressionRef expr = se.getExpression();
				// Sort elements without an expression are skipped rather than creating an empty
				// sort.
				if(expr != null) {
					IFormulaExpression fExpr = getWebIFormula(ctxt, bag, _structure, expr, _formulaMap);
					IAxisSort sort = (IAxisSort) Core.create(IAxisSort.class, _structure);
					sort.setExpression(fExpr);
					sort.setType(order);
					axisSorts.add(sort);
				}
			}
		}// if(newSort != null)
	}// updateAxisSort
	
}
