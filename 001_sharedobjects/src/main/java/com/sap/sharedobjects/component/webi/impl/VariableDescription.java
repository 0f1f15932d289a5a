/*
 * Describes one report variable so it can be stored as XML and later recreated in a target
 * document. A description is built either from a source Variable, by registering an expression
 * with the content builder to get its id, or read back from a "variable" element. Geography,
 * custom-order and grouping data are attached by setters or by the reader. serialize and
 * readContentV1 mirror each other, and the reader matches child tags by name, so their order does
 * not matter. implant resolves the formula's dependency tokens, then either reuses a matching
 * variable or creates a new, uniquely named one, and registers it as solved for the expression.
 */
package com.sap.sharedobjects.component.webi.impl;

import com.sap.sharedobjects.component.sl.SLTypeConverter;
import com.sap.sharedobjects.component.webi.ISOFormula;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sharedobjects.internal.helpers.SOLogger;
import com.sap.sharedobjects.model.LocalIndex;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.internal.ITokenSolver;
import com.sap.sharedobjects.webi.internal.SOFormula;
import com.sap.sharedobjects.webi.internal.WebIDocWrapper;
import com.sap.sharedobjects.webi.internal.WebIFormulaHelper;
import com.sap.sharedobjects.webi.specificcontent.IWebIResourcesConsumer;
import com.sap.sl.dictionary.CustomSortValue;
import com.sap.sl.dictionary.DPExpression;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.dictionary.DictionaryFactory;
import com.sap.sl.dictionary.GeoInfos;
import com.sap.sl.dictionary.Group;
import com.sap.sl.dictionary.GroupingVariable;
import com.sap.sl.dictionary.UnusedGroupStrategy;
import com.sap.sl.dictionary.Variable;
import com.sap.sl.dictionary.impl.GroupImpl;
import com.sap.sl.dictionary.impl.GroupingVariableImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VariableDescription {

	//// Description of the variable
	private ILocalIdentifier m_id;
	/**
	 * Set only by the builder constructors and left null when read from XML; implant relies on
	 * that null to recognise a grouping variable that was read back.
	 */
	private IExpressionRef m_exprRef;

	// Geography data
	private Boolean m_geography = false;
	/**
	 * Present only when geography info was given with a non-null map or explicit coordinates, or
	 * was read from XML; implant applies it only while isGeography is true.
	 */
	private GeographyData m_geographyData = null;

	// CustomOrder data
	private CustomOrder m_customOrder = null;

	// Formula
	private String m_serialFormula;

	// Grouping (if any)
	private GroupingVariable m_grouping = null;
	/**
	 * Name token of the object the grouping is based on. For grouping variables it is the only
	 * dependency implant resolves, and it is written as the base_object attribute.
	 */
	private String m_groupingBaseObjectName;

	//// Serialization tags
	private static final String m_tagVariable = "variable";
	private static final String m_attID = "id";
	private static final String m_attGeography = "geography";
	private static final String m_tagTokens = "tokens";
	// Tags
	private static final String m_tagGrouping = "grouping";
	private static final String m_attBaseObject = "base_object";
	private static final String m_attUnusedStrategy = "unused_strategy";
	private static final String m_attUnusedGroupName = "unused_group_name";
	private static final String m_tagGroup = "group";
	private static final String m_attGroupName = "name";
	private static final String m_tagValue = "value";

	public IExpressionRef getExpressionRef() {
		return m_exprRef;
	}

	public ILocalIdentifier getID() {
		return m_id;
	}

	public CustomOrder getCustomOrder() {
		return m_customOrder;
	}

	public Boolean isGeography() {
		// A null flag reads as true; otherwise the stored value is returned, auto-boxed.
		return m_geography == null ? Boolean.valueOf(true) : m_geography.booleanValue();
	}

	/**
	 * Converts the variable's qualification and type to their shared-object enums and describes
	 * the variable through the factory. It then registers that description to obtain the
	 * expression reference whose id identifies this description.
	 */
	public VariableDescription(IContentBuilder factory, Variable var, String szSerialForm) {
		// Build
		final String name = var.getName();
		final String desc = var.getDescription();
		final String associatedDimension = var.getAssociatedDimensionID();
		final ExpressionQualification soQual = SLTypeConverter.getSOQualification(var.getQualification());
		final ExpressionDatatype soDatatype = SLTypeConverter.getSODatatype(var.getType());

		IExpressionDescription exprDesc = factory.createExpression(name, soDatatype, soQual, desc, associatedDimension);

		// Register to produce the unique ID ref
		m_exprRef = factory.createExpression(exprDesc);
		m_id = m_exprRef.getID();

		// Formula
		m_serialFormula = szSerialForm;
	}

	public VariableDescription(IContentBuilder factory, String baseObjectName, GroupingVariable grouping) {
		// A grouping variable is itself a Variable, so the first constructor describes it. Its
		// formula is empty because grouping variables depend only on their base object.
		this(factory, grouping, "");
		m_groupingBaseObjectName = baseObjectName;
		m_grouping = grouping;
	}

	/**
	 * m_exprRef stays null on this path, and geography keeps its initial false unless the element
	 * carries the attribute.
	 */
	public VariableDescription(XMLReader reader, XMLElement elem) {
		readContentV1(reader, elem);
	}

	public void setGeography(boolean geography) {
		m_geography = geography;
	}

	/**
	 * The flag becomes true even when geoData is null; in that case no geography data is created,
	 * so implant sets no geographic tag.
	 */
	public void setGeographyInfo(String geographyLevel, Map<String, GeoInfos> geoData) {
		m_geography = Boolean.valueOf(true);
		if (geoData != null) {
			m_geographyData = new GeographyData(geographyLevel, geoData);
		}
	}

	public void setGeographyInfo(String geographyLevel, String longitude, String latitude) {
		m_geography = Boolean.valueOf(true);
		m_geographyData = new GeographyData(geographyLevel, longitude, latitude);
	}

	public void addCustomOrder(List<CustomSortValue> customOrder) {
		m_customOrder = new CustomOrder(customOrder);
	}

	/**
	 * Returns true once the expression is registered as solved against an existing or new
	 * dictionary variable. Returns false when the expression was already solved, when any
	 * dependency token fails to resolve, or when lookup or creation throws.
	 */
	public boolean implant(IWebIConsumerContext webiClient, IDefinition def, IBag bag) {
		// Resolver les tokens
		IWebIResourcesConsumer rsxHandler = webiClient.getResourcesHandler();
		WebIDocWrapper docWrapper = webiClient.getDocumentWrapper();
		IExpressionRef expr = def.findExpression(m_id);
		if (rsxHandler.isSolved(expr)) {
			// Normalemnet impossible
			return false;
		}

		// Formula
		ISOFormula soFormula = new SOFormula(m_serialFormula);

		// Recuperer les ResourceID des objets references
		Set<String> deps = null;
		// A plain variable depends on every token found in its formula; a grouping variable
		// depends only on its base object name.
		if (m_grouping == null) {
			deps = soFormula.getDependencies();
		} else {
			// Grouping variables are based on their object only
			deps = new HashSet<String>();
			deps.add(m_groupingBaseObjectName);
		}

		// Resoudre l'objet
		ITokenSolver solver = rsxHandler.getTokenSolver(def, bag);
		// Every token is resolved first and then every token is checked; the first failure in
		// either pass aborts before anything is created.
		for (final String token : deps) {
			if (!solver.resolve(token)) {
				return false;
			}
		}
		for (final String token : deps) {
			if (!solver.isSolved(token)) {
				return false;
			}
		}

		// Il faut verifier si l'objet n'existe pas deja avant de le creer
		// Mais impossible de verifier sur la formule, car l'identifiant ne serait pas resolu
		// => Utiliser le nom uniquement ?
		IExpressionDescription desc = expr.getDescription();

		// Echo
		if (SOLogger.getos() != null) {
			SOLogger.getos().println("Implant EXPRID=" + m_id + " / Name=" + desc.getName() + " / Key=" + desc.getKey()
					+ " / Qual=" + desc.getQualification() + " / Desc=" + desc.getDescription()
					+ " / AssiocatedDimension=" + desc.getAssociatedDimension() + " / Description="
					+ desc.getDescription());
			SOLogger.getos().println(" FormulaSerial= " + m_serialFormula);
			SOLogger.getos().println(" FormulaToken = " + soFormula.getTokenForm(solver));
			SOLogger.getos().println(" FormulaClient= " + soFormula.getClientForm(docWrapper, solver));
		}
		// If the variable name already exists, we search for a doublon.
		// If we find one, we place a pointer on it, else we create a new one with a unique name
		String szProperty = webiClient.getPropertyString("MergeVariable");
		// Merging is active only for the exact property value "Enable"; with any other value,
		// every name clash leads to a new suffixed name.
		boolean bMergeVariable = szProperty.equals("Enable");
		String szTokenForm = soFormula.getTokenForm(solver);

		try {
			// A grouping read from XML has no expression reference. It takes the target
			// description's name, and the resolved id of its base object as parent, before being
			// compared with existing variables or created.
			if (m_grouping != null && m_exprRef == null) { // read back: named and parented as in the target
				((GroupingVariableImpl) m_grouping).setName(desc.getName());
				((GroupingVariableImpl) m_grouping).setParentId(solver.solveToken(m_groupingBaseObjectName));
			}
			String varName = desc.getName();
			String originalName = varName;
			int count = 1;
			Variable var = null;
			// Tries the original name, then "(2)", "(3)" and so on. For "Margin", with "Margin"
			// and "Margin(2)" present and not merged, the loop ends at "Margin(3)". A merge hit
			// leaves var set and skips creation.
			while (true) {
				Variable varExist = docWrapper.getDictionaryService().getDictionary(docWrapper.getWorkspace())
						.getVariableByName(varName);
				// Look for a doublon in the existing dictionary
				if (varExist == null) {
					// no existing object found, it is OK to create a new one
					break;
				} else {
					if (bMergeVariable) {
						// A grouping variable merges only with an existing grouping variable of
						// the same definition. A plain variable merges only with a non-grouping
						// variable whose normalized definition equals this formula's token form.
						if (m_grouping != null) {
							if (varExist instanceof GroupingVariable
									&& WebIFormulaHelper.haveSameDefinition(m_grouping, (GroupingVariable) varExist)) {
								var = varExist;
								break;
							}
						} else {
							if (!(varExist instanceof GroupingVariable)) {
								String szFormula = WebIFormulaHelper.normalize(varExist.getDefinition());
								if (szFormula.equals(szTokenForm)) {
									var = varExist;
									break;
								}
							}
						}
					}
				}
				varName = originalName + "(" + ++count + ")";
			}
			// Only a newly created variable gets the custom order and geography settings below; a
			// merged variable is used as it is.
			if (var == null) {
				// we create a new variable
				if (m_grouping == null) {
					var = docWrapper
							.getDictionaryService()
							.createVariable(
									docWrapper.getWorkspace(),
									varName,
									soFormula.getClientForm(docWrapper, solver),
									com.sap.sl.dictionary.ExpressionQualification.valueOf(desc.getQualification()
											.toString()), (desc.getAssociatedDimension() != null && !desc.getAssociatedDimension().isEmpty()) ? docWrapper
											.getDictionaryService().getDictionary(docWrapper.getWorkspace())
											.getDictionaryExpressionByID(desc.getAssociatedDimension()) : null,
									desc.getDescription());
				} else {
					// The parent is the data-provider expression found under the resolved key of
					// the base object name.
					String objKey = solver.solveToken(m_groupingBaseObjectName);
					DPExpression custObj = docWrapper.getDictionaryService().getDictionary(docWrapper.getWorkspace())
							.getDPExpressionByID(objKey);
					// Pb du type du base_object, mais c'est bon
					DictionaryExpression parentExpression = custObj;
					var = docWrapper
							.getDictionaryService()
							.createGroupingVariable(docWrapper.getWorkspace(), varName, parentExpression,
									m_grouping.getGroups(), m_grouping.getUnusedGroupStrategy(),
									m_grouping.getUnusedGroupLabel(), desc.getDescription());
				}
				webiClient.registerCreatedObject(var);

				CustomOrder order = getCustomOrder();
				if (order != null) {
					// Create the order
					try {
						// An existing sort order is kept and only logged. A failure here is
						// printed and ignored, so the variable still counts as created.
						List<CustomSortValue> currentOrder = docWrapper.getCustomSortValues(var);
						if (currentOrder == null) {
							docWrapper.setCustomSortOrder(var, order.getValues());
						} else {
							if (SOLogger.getos() != null) {
								SOLogger.getos().println("=> CustomSort already defined for DPObject " + var.getID());
							}
						}
					} catch (Throwable t) {
						System.out.println("CustomSort creation failed : EXPRID=" + m_id);
						t.printStackTrace();
					}
				}

				boolean newGeographic = isGeography();
				if (newGeographic && m_geographyData != null) {
					// Set geographical TAG on variable if necessary
					if (m_geographyData.getGeoProperties().getLevel() != null) {
						// The level tag is set only when a level was stored.
						var.setAsGeo(m_geographyData.getGeoProperties().getLevel());
					}

					try {
						// Longitude and latitude are looked up by name within the variable's data
						// provider, and the pair is applied when at least one of them is found.
						// Any exception in this block only logs a message.
						DictionaryExpression longitudeExpression = docWrapper
								.getDictionary()
								.getDPExpressionByName(var.getDataProviderID(),
										m_geographyData.getGeoProperties().getLongitude());
						DictionaryExpression latitudeExpression = docWrapper
								.getDictionary()
								.getDPExpressionByName(var.getDataProviderID(),
										m_geographyData.getGeoProperties().getLatitude());
						if ((longitudeExpression != null) || (latitudeExpression != null)) {
							var.setAsGeo(longitudeExpression, latitudeExpression);
						}

						docWrapper.getDictionaryService().updateDictionaryExpressionGeoInfos(
								docWrapper.getWorkspace(), var, true);

						if (m_geographyData.getGeoInfos() != null) {
							docWrapper.getDictionaryService().setGeoData(docWrapper.getWorkspace(), var,
									m_geographyData.getGeoInfos());
						}
					} catch (Exception e) {
						if (SOLogger.getos() != null) {
							SOLogger.getos().println("Cannot set Geographic Data");
						}
					}
				}
			}
			// Echo
			if (SOLogger.getos() != null) {
				SOLogger.getos().println("Result for EXPRID=" + m_id + " : Name=" + varName + " / DictID=" + var.getID());
			}

			// Set resolved the expression
			rsxHandler.registerSolvedObject(var.getID(), expr);
		} catch (Throwable t) {
			// Any throwable raised inside the block, including one from the dictionary service,
			// makes implant return false.
			System.out.println("Create variable failed : EXPRID=" + m_id);
			return false;
		}
		return true;
	}

	public static String getRootTagName() {
		return m_tagVariable;
	}

	/**
	 * Writes the id and, when set, the geography flag as attributes. Child elements follow:
	 * optional geography data, the formula tokens as CDATA, optional custom order and, for
	 * grouping variables, the grouping element.
	 */
	public void serialize(XMLWriter writer) {
		writer.startTag(getRootTagName());
		{
			writer.attribute(m_attID, m_id.toSerial());

			if (m_geography != null) {
				writer.attribute(m_attGeography, Boolean.toString(m_geography.booleanValue()));
			}

			// Write Geographic Data
			if (m_geographyData != null) {
				m_geographyData.serialize(writer);
			}

			writer.startTag(m_tagTokens);
			{
				// For variables built from a GroupingVariable, m_serialFormula is an empty string.
				writer.cdata(m_serialFormula);
			}
			writer.endTag(m_tagTokens);

			// Write custom order Data
			if (m_customOrder != null) {
				m_customOrder.serialize(writer);
			}

			if (m_grouping != null) {
				serializeGroups(writer);
			}
		}
		writer.endTag(getRootTagName());
	}

	// Grouping variable
	public void serializeGroups(XMLWriter writer) {
		// The attributes carry the base object, the unused-group label and the unused strategy
		// name; readGroupingV1 turns the strategy name back through UnusedGroupStrategy.get.
		writer.startTag(m_tagGrouping);
		{
			writer.attribute(m_attBaseObject, m_groupingBaseObjectName);
			writer.attribute(m_attUnusedGroupName, m_grouping.getUnusedGroupLabel());
			writer.attribute(m_attUnusedStrategy, m_grouping.getUnusedGroupStrategy().toString());

			for (Group group : m_grouping.getGroups()) {
				writer.startTag(m_tagGroup);
				{
					writer.attribute(m_attGroupName, group.getLabel());
					List<String> values = group.getItems();
					// A group with a null item list is written with no value children and reads
					// back as an empty group.
					if (values != null) {
						for (String value : values) {
							writer.startTag(m_tagValue);
							{
								writer.cdata(value);
							}
							writer.endTag(m_tagValue);
						}
					}
				}
				writer.endTag(m_tagGroup);
			}
		}
		writer.endTag(m_tagGrouping);
	}

	/**
	 * Formula and custom order are reset before the children are scanned. Children with unknown
	 * tag names are skipped, and a repeated known tag overwrites the earlier one.
	 */
	private final void readContentV1(XMLReader reader, XMLElement elem) {
		m_id = LocalIndex.createFromSerial(reader.getAttribute(elem, m_attID));

		// Default value -> null when not serialized
		String geographyValue = reader.getAttribute(elem, m_attGeography);
		if (geographyValue != null) {
			m_geography = Boolean.valueOf(geographyValue);
		}
		m_serialFormula = null;
		m_customOrder = null;
		for (XMLElement child = reader.firstChild(elem); child != null; child = reader.nextSibling(child)) {
			if (child.getName().equals(m_tagTokens)) {
				m_serialFormula = reader.getTextContent(child);
			} else if (child.getName().equals(CustomOrder.getRootTagName())) {
				m_customOrder = new CustomOrder(reader, child);
			} else if (child.getName().equals(m_tagGrouping)) {
				readGroupingV1(reader, child);
			} else if (child.getName().equals(GeographyData.getRootTagName())) {
				m_geographyData = new GeographyData(reader, child);
			}
		}
	}

	// Deserialize grouping variable
	private final void readGroupingV1(XMLReader reader, XMLElement elem) {
		String baseObject = reader.getAttribute(elem, m_attBaseObject);
		m_groupingBaseObjectName = baseObject;
		String unusedGroupName = reader.getAttribute(elem, m_attUnusedGroupName);
		String unusedStrategy = reader.getAttribute(elem, m_attUnusedStrategy);
		UnusedGroupStrategy unusedGroupStrategy = UnusedGroupStrategy.get(unusedStrategy);
		// The factory result is cast to its implementation to reach the setters and the internal
		// group list.
		GroupingVariableImpl grouping = (GroupingVariableImpl) DictionaryFactory.eINSTANCE.createGroupingVariable();
		grouping.setUnusedGroupLabel(unusedGroupName);
		grouping.setUnusedGroupStrategy(unusedGroupStrategy);

		for (XMLElement child = reader.firstChild(elem); child != null; child = reader.nextSibling(child)) {
			if (child.getName().equals(m_tagGroup)) {
				String name = reader.getAttribute(child, m_attGroupName);
				List<String> values = readValues(reader, child);
				GroupImpl group = (GroupImpl) DictionaryFactory.eINSTANCE.createGroup();
				group.setLabel(name);
				group.getItems().addAll(values);
				// Groups keep the order of their "group" elements, and each group's items keep the
				// order of their "value" children.
				grouping.getInternalGroups().add(group);
			}
		}
		m_grouping = grouping;
	}

	/**
	 * Collects the text of direct "value" children in document order, ignoring other tags; returns
	 * an empty list when there are none.
	 */
	private List<String> readValues(XMLReader reader, XMLElement elem) {
		XMLElement child = reader.firstChild(elem);
		List<String> values = new ArrayList<String>();
		while (child != null) {
			if (child.getName().equals(m_tagValue)) {
				String value = reader.getTextContent(child);
				values.add(value);
			}
			child = reader.nextSibling(child);
		}
		return values;
	}

}
