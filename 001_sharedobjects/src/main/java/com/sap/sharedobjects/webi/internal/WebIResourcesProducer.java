/*
 * Builds the producer side of shared objects by turning document dictionary objects (variables,
 * links, reference cells and data-provider expressions) into expressions. Those expressions are
 * described in one lazily created metadata content and registered under their dictionary ID.
 * Lookups use keyToExpr, which also searches the parent SL resources producer, so an object
 * registered there or here is reused rather than rebuilt. registerDictionaryObject dispatches on
 * dictionary type, and the helpers recurse for parent objects and linked expressions. A target set
 * by setTargetContent is the default for registerFormula until cleared; complete clears it and
 * finishes the metadata definition.
 */
package com.sap.sharedobjects.webi.internal;

import com.businessobjects.rebean.wi.toolbox.services.ServiceProvider;
import com.sap.sharedobjects.component.webi.ISOFormula;
import com.sap.sharedobjects.component.webi.IWebIFormula;
import com.sap.sharedobjects.component.webi.impl.RefCellDescription;
import com.sap.sharedobjects.component.webi.impl.SyncObjectDescription;
import com.sap.sharedobjects.component.webi.impl.VariableDescription;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ISharedObjectsManager;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.internal.helpers.SOLogger;
import com.sap.sharedobjects.webi.IWebIProducerContext;
import com.sap.sharedobjects.webi.consumer.metadata.WebINativeVariables;
import com.sap.sharedobjects.webi.specificcontent.ISLResourcesProducer;
import com.sap.sharedobjects.webi.specificcontent.IWebIResourcesProducer;
import com.sap.sl.dictionary.CustomSortValue;
import com.sap.sl.dictionary.DPExpression;
import com.sap.sl.dictionary.Dictionary;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.dictionary.GeoInfos;
import com.sap.sl.dictionary.GeoProperties;
import com.sap.sl.dictionary.GeoQualification;
import com.sap.sl.dictionary.GroupingVariable;
import com.sap.sl.dictionary.Link;
import com.sap.sl.dictionary.RefCell;
import com.sap.sl.dictionary.Variable;
import com.sap.sl.dictionary.service.DictionaryService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implementation class of producer resources.
 * 
 */
public class WebIResourcesProducer extends WebIResourcesHandler implements IWebIResourcesProducer {
	/**
	 * SO manager used only to create the metadata content builder behind m_variables.
	 */
	private final ISharedObjectsManager m_builder;
	/**
	 * Also passed to super as parent, so key lookups here fall back to its maps.
	 */
	private final WebISLResourcesProducer m_slRsx;
	/**
	 * Default content for registerFormula(IWebIFormula); may stay null.
	 */
	private IContentBuilder m_target = null;
	/**
	 * Created on first use by getVariablesContent; complete returns null when it was never
	 * created.
	 */
	private WebINativeVariables m_variables = null;

	/**
	 * Initializes a collection.
	 * 
	 * @param ctxt  The associated context.
	 * @param slRsx The parent SL resources producer.
	 */
	public WebIResourcesProducer(IWebIProducerContext ctxt, WebISLResourcesProducer slRsx) {
		super(ctxt, slRsx);
		m_slRsx = slRsx;
		m_builder = ctxt.getSOManager();
	}

	@Override
	public WebIDocWrapper getDocumentWrapper() {
		return super.getDocumentWrapper();
	}

	public void registerSolvedObject(String docKey, IExpressionRef expr) {
		super.registerSolvedObject(expr, docKey);
	}

	public IExpressionRef getSolvedObject(String docKey) {
		return keyToExpr(docKey);
	}

	public ISLResourcesProducer getSLResourcesProducer() {
		return m_slRsx;
	}

	public WebINativeVariables getVariablesContent() {
		if (m_variables == null) {
			// Every variable, link and reference cell registered by this producer shares this one
			// METADATA builder.
			IContentBuilder builder = m_builder.createBuilder(DefinitionType.METADATA);
			m_variables = new WebINativeVariables(builder);
		}
		return m_variables;
	}

	public void clearTargetContent() {
		m_target = null;
	}

	public void setTargetContent(IContentBuilder target) {
		// A target must be cleared before another is set; complete also clears it.
		if (m_target != null)
			throw SOException.make(SharedObjectMessageKeys.InternalException, "Target content already defined");
		m_target = target;
	}

	public IExpressionRef registerObject(String docKey, IContentBuilder targetContent) {
		return addDictionaryObject(docKey, targetContent);
	}

	public ISOFormula registerFormula(IWebIFormula wFormula) {
		// Uses the current target, which is null when none is set.
		return registerFormula(wFormula, m_target);
	}

	public ISOFormula registerFormula(IWebIFormula wFormula, IContentBuilder targetContent) {
		return wFormula.createSOFormula(this, targetContent);
	}

	public void addVariables() {
		Dictionary dict = getDocumentWrapper().getDictionary();
		List<Variable> vars = dict.getVariables();
		// Variables already registered return their cached expression, so a second call creates no
		// duplicates.
		for (Variable var : vars)
			addVariable(var);
	}

	public void addVariable(Variable var) {
		registerDictionaryObject(var.getID());
	}

	public void addLink(Link link) {
		registerDictionaryObject(link.getID());
	}

	public IDefinition complete() {
		// The target is cleared even when no variables content exists and null is returned.
		clearTargetContent();
		if (m_variables != null) {
			IContentBuilder builder = m_variables.getBuilder();
			if (builder == null)
				throw new RuntimeException("Can't get IContentBuilder interface");
			// The variables component is added to its builder only here, once all descriptions
			// have been registered into it.
			builder.addComponent(m_variables);
			return builder.complete();
		}
		return null;
	}

	private IExpressionRef addDictionaryObject(String docKey, IContentBuilder targetContent) {
		// The source expression lives in the shared metadata content; with a target, a new
		// expression is created there from it and returned instead, while the key stays bound to
		// the source.
		IExpressionRef expr = registerDictionaryObject(docKey);
		if (expr == null)
			return null;
		if (targetContent != null) {
			IExpressionRef exprOut = targetContent.createExpression(expr);
			if (SOLogger.getos() != null) {
				String szSrc = expr2string(expr);
				String szDest = expr2string(exprOut);
				SOLogger.getos().println("=> Bind src= " + szSrc + " => dest=" + szDest);
			}
			expr = exprOut;
		}
		return expr;
	}

	private IWebIFormula createFormula(Variable var) {
		String szTokenFormula = var.getDefinition();
		// The variable's definition text is used as the token formula.
		return new WebIFormula(szTokenFormula, null);
	}

	private IExpressionRef newVariable(Variable var) {
		WebINativeVariables webiMetadata = getVariablesContent();
		IContentBuilder varBuilder = webiMetadata.getBuilder();
		VariableDescription varDesc = null;
		// A grouping variable is described from its parent object, which is registered into the
		// same builder first; if that fails the variable is not created.
		if (var instanceof GroupingVariable) {
			GroupingVariable gv = (GroupingVariable) var;
			String objKey = gv.getParentId();
			IExpressionRef baseExpr = registerObject(objKey, varBuilder);
			if (baseExpr == null)
				return null;
			// The parent is referred to by its SOEXPR_ token.
			String baseObjectName = expr2token(baseExpr);
			varDesc = new VariableDescription(varBuilder, baseObjectName, gv);
		} else {
			IWebIFormula wFormula = createFormula(var);
			// Formula tokens are converted against the variables builder, and the description
			// keeps the formula's serial form.
			ISOFormula soFormula = wFormula.createSOFormula(this, varBuilder);
			varDesc = new VariableDescription(varBuilder, var, soFormula.getSerialForm());
			if (var.isGeo()) {
				DictionaryService dictionaryService = ServiceProvider.getDictionaryService(getDocumentWrapper().getContext());
				GeoProperties geoProperties = var.getGeoProperties();
				// For GEO_MAPS the geocode list comes from the dictionary service; for
				// GEO_MAPS_BY_LONG_LAT only the names of the longitude and latitude objects are
				// stored; other qualifications add nothing.
				if (GeoQualification.GEO_MAPS.equals(geoProperties.getGeoQualification())) {
					// add geocode list
					Map<String, GeoInfos> geoData = dictionaryService.getGeoData(getDocumentWrapper().getWorkspace(), var);
					varDesc.setGeographyInfo(var.getGeoProperties().getGeoLevel(), geoData);
				} else if (GeoQualification.GEO_MAPS_BY_LONG_LAT.equals(geoProperties.getGeoQualification())) {
					// get geo information from the longitude and latitude objects
					Dictionary dictionary = dictionaryService.getDictionary(getDocumentWrapper().getWorkspace());
					DictionaryExpression longitudeExpression = dictionary.getDictionaryExpressionByID(geoProperties.getLongitudeObjectId());
					String longitudeName = longitudeExpression.getName();
					DictionaryExpression lattitudeExpression = dictionary.getDictionaryExpressionByID(geoProperties.getLatitudeObjectId());
					String lattitudeName = lattitudeExpression.getName();
					varDesc.setGeographyInfo(geoProperties.getGeoLevel(), longitudeName, lattitudeName);
				}
			}
		}
		// Custom sort values apply to both kinds of variable and are added only when present.
		List<CustomSortValue> customOrder = getDocumentWrapper().getCustomSortValues(var);
		if (customOrder != null)
			varDesc.addCustomOrder(customOrder);
		webiMetadata.register(varDesc);
		IExpressionRef expr = varDesc.getExpressionRef();
		// Registering under the variable ID makes later lookups of this key return the same
		// expression.
		registerSolvedObject(expr, var.getID());
		return expr;
	}

	private IExpressionRef registerRefCell(RefCell refCell) {
		WebINativeVariables webiMetadata = getVariablesContent();
		IContentBuilder factory = webiMetadata.getBuilder();
		RefCellDescription refCellDescription = new RefCellDescription(factory, refCell);
		webiMetadata.register(refCellDescription);
		IExpressionRef expressionRef = refCellDescription.getExpressionRef();
		registerSolvedObject(expressionRef, refCell.getID());
		return expressionRef;
	}

	private IExpressionRef registerLink(Link link) {
		WebINativeVariables webiMetadata = getVariablesContent();
		IContentBuilder factory = webiMetadata.getBuilder();
		List<DictionaryExpression> vExprs = link.getLinkedExpressions();
		// One entry per linked expression, null included when a member cannot be registered, so
		// positions match the link's list.
		List<IExpressionRef> objs = new ArrayList<IExpressionRef>(vExprs.size());
		for (DictionaryExpression item : vExprs) {
			IExpressionRef obj = registerDictionaryObject(item.getID());
			objs.add(obj);
		}
		SyncObjectDescription syncDesc = new SyncObjectDescription(factory, link, objs);
		if (link.isGeo()) {
			DictionaryService dictionaryService = ServiceProvider.getDictionaryService(getDocumentWrapper().getContext());
			GeoProperties geoProperties = link.getGeoProperties();
			if (GeoQualification.GEO_MAPS.equals(geoProperties.getGeoQualification())) {
				// add geocode list
				Map<String, GeoInfos> geoData = dictionaryService.getGeoData(getDocumentWrapper().getWorkspace(), link);
				syncDesc.setGeographyInfo(link.getGeoProperties().getGeoLevel(), geoData);
			} else if (GeoQualification.GEO_MAPS_BY_LONG_LAT.equals(geoProperties.getGeoQualification())) {
				// get geo information from the longitude and latitude objects
				Dictionary dictionary = dictionaryService.getDictionary(getDocumentWrapper().getWorkspace());
				DictionaryExpression longitudeExpression = dictionary.getDictionaryExpressionByID(geoProperties.getLongitudeObjectId());
				String longitudeName = longitudeExpression.getName();
				DictionaryExpression lattitudeExpression = dictionary.getDictionaryExpressionByID(geoProperties.getLatitudeObjectId());
				String lattitudeName = lattitudeExpression.getName();
				syncDesc.setGeographyInfo(geoProperties.getGeoLevel(), longitudeName, lattitudeName);
			}
		}
		List<CustomSortValue> customOrder = getDocumentWrapper().getCustomSortValues(link);
		if (customOrder != null)
			syncDesc.addCustomOrder(customOrder);
		webiMetadata.register(syncDesc);
		IExpressionRef expr = syncDesc.getExpressionRef();
		// Keyed by the link ID, so later lookups of the link reuse this expression.
		registerSolvedObject(expr, link.getID());
		return expr;
	}

	private IExpressionRef registerDictionaryObject(String docKey) {
		// Test if already exists
		IExpressionRef expr = keyToExpr(docKey);
		if (expr != null)
			return expr;
		DictionaryExpression dictExpr = null;
		try {
			dictExpr = getDocumentWrapper().getDictionary().getDictionaryExpressionByID(docKey);
		} catch (Throwable t) {
			return null;
		}
		if (dictExpr == null)
			return null;
		if (dictExpr instanceof Variable) {
			Variable var = (Variable) dictExpr;
			expr = newVariable(var);
		} else if (dictExpr instanceof DPExpression) {
			DPExpression dpExpr = (DPExpression) dictExpr;
			String dpID = dpExpr.getDataProviderID();
			// Data-provider expressions are not built here: the data provider is added to the SL
			// producer and the key is looked up again, giving null if it is still unregistered.
			m_slRsx.addDataProvider(dpID);
			expr = keyToExpr(dpExpr.getID());
		} else if (dictExpr instanceof Link) {
			Link link = (Link) dictExpr;
			expr = registerLink(link);
		} else if (dictExpr instanceof RefCell) {
			RefCell refCell = (RefCell) dictExpr;
			expr = registerRefCell(refCell);
		}
		// Dictionary expressions of any other type give null.
		return expr;
	}
}
