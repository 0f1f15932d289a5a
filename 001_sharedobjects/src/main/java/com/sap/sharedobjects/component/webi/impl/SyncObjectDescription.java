/*
 * Describes a dictionary link that synchronizes several expressions. It holds a shared expression,
 * the local IDs of the expressions it ties together, optional geography settings and an optional
 * custom sort order. It is built from a live Link through the content builder or restored from a
 * "synchro" XML element, and serialize writes it back in the same shape. implant resolves every
 * synced ID into a dictionary DP expression or variable, then reuses a link containing them all,
 * falls back to the closest matching link, or creates a uniquely named one. It then applies sort
 * and geography data and registers the link as the expression's solution.
 */
package com.sap.sharedobjects.component.webi.impl;

import com.sap.sharedobjects.component.sl.SLTypeConverter;
import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IExpressionDescription;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.IGlobalIdentifier;
import com.sap.sharedobjects.interfaces.ILocalIdentifier;
import com.sap.sharedobjects.interfaces.enums.ExpressionDatatype;
import com.sap.sharedobjects.interfaces.enums.ExpressionQualification;
import com.sap.sharedobjects.internal.helpers.SOLogger;
import com.sap.sharedobjects.model.GlobalIdentifier;
import com.sap.sharedobjects.model.LocalIndex;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;
import com.sap.sharedobjects.webi.IWebIConsumerContext;
import com.sap.sharedobjects.webi.internal.WebIDocWrapper;
import com.sap.sharedobjects.webi.specificcontent.IWebIResourcesConsumer;
import com.sap.sl.dictionary.CustomSortValue;
import com.sap.sl.dictionary.DPExpression;
import com.sap.sl.dictionary.Dictionary;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.dictionary.GeoInfos;
import com.sap.sl.dictionary.Link;
import com.sap.sl.dictionary.Variable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SyncObjectDescription
{

	private ILocalIdentifier m_id;
	private IExpressionRef m_exprRef;

	/**
	 * isGeography treats a null value as true; serialize writes the flag only when it is non-null.
	 */
	private Boolean m_geography = false;

	/**
	 * Set through setGeographyInfo or read from XML; applyGeographicData does nothing while it is
	 * null.
	 */
	private GeographyData m_geographyData = null;

	private CustomOrder m_customOrder = null;

	/**
	 * Local IDs of the expressions to synchronize, in their original order; implant resolves each
	 * one against the dictionary.
	 */
	private List<ILocalIdentifier> m_vSyncObjects;

	private static final String m_tagVariable = "synchro";
	private static final String m_attID = "id";
	private static final String m_attGeography = "geography";

	private static final String m_tagExprs = "exprs";
	private static final String m_tagExpr = "expr";

	public IExpressionRef getExpressionRef()
	{
		return m_exprRef;
	}

	public ILocalIdentifier getID()
	{
		return m_id;
	}

	public CustomOrder getCustomOrder()
	{
		return m_customOrder;
	}

	public Boolean isGeography()
	{
		return m_geography == null ? true : m_geography;
	}

	/**
	 * With null geoData only the flag is set, and any earlier geography data is kept.
	 */
	public void setGeographyInfo(String geographyLevel,
			Map<String, GeoInfos> geoData)
	{
		m_geography = true;
		if (geoData != null)
		{
			m_geographyData = new GeographyData(geographyLevel, geoData);
		}
	}

	public void setGeographyInfo(String geographyLevel, String longitude,
			String latitude)
	{
		m_geography = true;
		m_geographyData = new GeographyData(geographyLevel, longitude, latitude);
	}

	/**
	 * Each expression in vExprs is copied into the builder, and only its new local ID is kept.
	 * vExprs must not be null because its size is read.
	 */
	public SyncObjectDescription(IContentBuilder factory, Link link,
			List<IExpressionRef> vExprs)
	{
		final String name = link.getName();
		final String desc = link.getDescription();

		ExpressionQualification soQual = SLTypeConverter.getSOQualification(link.getQualification());
		ExpressionDatatype soDatatype = SLTypeConverter.getSODatatype(link.getType());

		IExpressionDescription exprDesc = factory.createExpression(name,
				soDatatype, soQual, desc);
		m_exprRef = factory.createExpression(exprDesc);
		m_id = m_exprRef.getID();
		m_vSyncObjects = new ArrayList<ILocalIdentifier>(vExprs.size());
		for (IExpressionRef expr : vExprs)
		{
			IExpressionRef localExpr = factory.createExpression(expr);
			m_vSyncObjects.add(localExpr.getID());
		}
	}

	/**
	 * Only the ID, geography, synced IDs and custom order are restored; m_exprRef stays null.
	 */
	public SyncObjectDescription(XMLReader reader, XMLElement elem)
	{
		readContentV1(reader, elem);
	}

	public void addCustomOrder(List<CustomSortValue> customOrder)
	{
		m_customOrder = new CustomOrder(customOrder);
	}

	/**
	 * Returns false without changes when the link expression is already solved or when any synced
	 * expression cannot be solved. Otherwise it reuses or creates a link, applies geography, and
	 * registers the link. Any exception thrown on the way is logged and gives false.
	 */
	public boolean implant(IWebIConsumerContext webiClient, IDefinition def,
			IBag bag)
	{
		IWebIResourcesConsumer rsxHandler = webiClient.getResourcesHandler();
		WebIDocWrapper docWrapper = webiClient.getDocumentWrapper();

		// Locate expression associated
		IExpressionRef syncExpr = def.findExpression(m_id);
		if (rsxHandler.isSolved(syncExpr))
		{
			//
			// Consider it to be done...
			//
			return false;
		}

		// Find collection of linked objects in the dictionary
		List<DictionaryExpression> linkedExpressions = new ArrayList<DictionaryExpression>();
		// Each synced ID is paired with the definition ID into a global ID and solved through the
		// bag. The solved key is tried first as a DP expression, with lookup exceptions treated as
		// not found, and then as a variable. Keys found as neither are skipped, so
		// linkedExpressions can be shorter than m_vSyncObjects.
		for (ILocalIdentifier id : m_vSyncObjects)
		{
			IGlobalIdentifier gid = new GlobalIdentifier(def.getID(), id);
			IExpressionRef solvedExpr = rsxHandler.solveExpression(gid, bag);
			if (solvedExpr == null)
			{
				return false;
			}
			String key = rsxHandler.getSolvedKey(solvedExpr);

			Dictionary dict = docWrapper.getDictionaryService().getDictionary(
					docWrapper.getWorkspace());
			DPExpression dpExpr = null;
			try
			{
				dpExpr = dict.getDPExpressionByID(key);
			}
			catch (Exception e)
			{
				dpExpr = null;
			}
			if (dpExpr != null)
			{
				linkedExpressions.add(dpExpr);
			}
			else
			{
				Variable var = dict.getVariableByID(key);
				if (var != null)
				{
					linkedExpressions.add(var);
				}
			}
		}

		IExpressionDescription desc = syncExpr.getDescription();
		try
		{
			// A link containing every linked expression is preferred; otherwise the link sharing
			// the most of them is taken.
			Link link = findExistingLink(docWrapper, linkedExpressions);

			if (link == null)
			{
				link = findBestLink(docWrapper, linkedExpressions);
			} 
			
			String objName = desc.getName();
			String originalName = objName;
			int count = 1;

			// Because count is incremented before it is used, numbering starts at 2. If Name is
			// taken the new link is Name(2); if Name and Name(2) are taken it is Name(3).
			if (link == null)
			{
				Link linkExist = docWrapper.getDictionaryService()
						.getDictionary(docWrapper.getWorkspace())
						.getLinkByName(objName);
				while (linkExist != null)
				{
					objName = originalName + "(" + ++count + ")";

					linkExist = docWrapper.getDictionaryService()
							.getDictionary(docWrapper.getWorkspace())
							.getLinkByName(objName);
				}
			}


			if (link == null) 
			{
				link = docWrapper
						.getDictionaryService()
						.createLink(docWrapper.getWorkspace(), objName,
								linkedExpressions);

				
				/*
				 * createLink() can return null when the link cannot be created
				 */
				if(link != null)
				{
					// Custom sort is applied only to links created here, never to reused ones.
					webiClient.registerCreatedObject(link);
					
					applyCustomSort(docWrapper, link);
				}
			}

			// Geography is applied to reused and newly created links alike.
			applyGeographicData(docWrapper, link);

			if (SOLogger.getos() != null)
			{
				SOLogger.getos().println(
						"Result for EXPRID=" + m_id + " : Name=" + objName
								+ " / DictID=" + link.getID());
			}
			rsxHandler.registerSolvedObject(link.getID(), syncExpr);
			return true;
		}
		catch (Throwable t)
		{
			if (SOLogger.getos() != null) SOLogger.getos().println("Create variable failed : EXPRID=" + m_id);
			return false;
		}
	}

	/**
	 * Writes the stored values only when the link has no custom sort yet, so an existing order is
	 * never replaced. Failures are logged and ignored.
	 */
	private void applyCustomSort(WebIDocWrapper docWrapper, Link link)
	{
		CustomOrder order = getCustomOrder();
		if (order != null)
		{
			try
			{
				List<CustomSortValue> currentOrder = docWrapper.getCustomSortValues(link);
				if (currentOrder == null)
				{
					// set CustomOrder only if it is not already defined.
					docWrapper.setCustomSortOrder(link, order.getValues());
				}
				else if (SOLogger.getos() != null)
				{
					SOLogger.getos().println(
							"=> CustomSort already defined for DPObject "
									+ link.getID());
				}

			}
			catch (Throwable t)
			{
				if (SOLogger.getos() != null) SOLogger.getos().println("CustomSort creation failed : EXPRID=" + m_id);
			}
		}
	}

	/**
	 * Runs only when the geography flag is set and geography data is present.
	 */
	private void applyGeographicData(WebIDocWrapper docWrapper, Link link)
	{

		boolean newGeographic = isGeography();
		{
			if (newGeographic && m_geographyData != null)
			{
				// This setAsGeo call sits outside the try, so an exception from it reaches the
				// catch in implant.
				if (m_geographyData.getGeoProperties().getLevel() != null)
				{
					link.setAsGeo(m_geographyData.getGeoProperties().getLevel());
				}
				try
				{
					// Longitude and latitude are looked up by name in the link's data provider.
					// setAsGeo runs when at least one of them is found, and the geo infos are
					// updated in either case.
					DictionaryExpression longitudeExpression = docWrapper.getDictionary().getDPExpressionByName(
							link.getDataProviderID(), m_geographyData.getGeoProperties().getLongitude());
					DictionaryExpression latitudeExpression = docWrapper.getDictionary().getDPExpressionByName(
							link.getDataProviderID(), m_geographyData.getGeoProperties().getLatitude());

					if (longitudeExpression != null || latitudeExpression != null)
					{
						link.setAsGeo(longitudeExpression, latitudeExpression);
					}
					docWrapper.getDictionaryService().updateDictionaryExpressionGeoInfos(docWrapper.getWorkspace(),
							link, true);

					// set GeoInfos when it exists
					if (m_geographyData.getGeoInfos() != null)
					{
						docWrapper.getDictionaryService().setGeoData(docWrapper.getWorkspace(), link,
								m_geographyData.getGeoInfos());
					}
				}
				catch (Exception e)
				{
					if (SOLogger.getos() != null) SOLogger.getos().println("Cannot set Geographic Data");
				}
			}
		}
	}

	/**
	 * Linear scan comparing ID strings.
	 */
	private static boolean includes(List<DictionaryExpression> exprs,
			String searchID)
	{
		for (DictionaryExpression item : exprs)
		{
			if (item.getID().equals(searchID))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first link whose expressions include all of linkedExpressions; the link may also
	 * hold extra ones. An empty list gives null.
	 */
	private static Link findExistingLink(WebIDocWrapper docWrapper,
			List<DictionaryExpression> linkedExpressions)
	{
		if (linkedExpressions.size() == 0)
		{
			return null;
		}

		List<Link> links = docWrapper.getDictionaryService()
				.getDictionary(docWrapper.getWorkspace()).getLinks();
		for (Link link : links)
		{
			List<DictionaryExpression> linkExprs = link.getLinkedExpressions();
			boolean bFound = true;
			for (DictionaryExpression search : linkedExpressions)
			{
				String searchID = search.getID();
				bFound = includes(linkExprs, searchID);
				if(!bFound)
				{
					break;
				}
			}
			if (bFound)
			{
				// found a Link in the dictionary containing all the expressions to link
				return link;
			}
		}
		return null;
	}

	/**
	 * Counts, for each link, how many of linkedExpressions it contains, and keeps the first link
	 * with the highest count. Example: for A, B and C, with L1 holding A and B and L2 holding C,
	 * L1 wins with 2. Because two links matched, neither is updated, but L1 is still returned.
	 */
	private static Link findBestLink(WebIDocWrapper docWrapper,
			List<DictionaryExpression> linkedExpressions)
	{
		if (linkedExpressions.size() == 0)
		{
			return null;
		}

		Link bestLink = null;
		int nbObjects = 0;
		int nbFound = 0;

		List<Link> links = docWrapper.getDictionaryService()
				.getDictionary(docWrapper.getWorkspace()).getLinks();
		for (Link link : links)
		{
			List<DictionaryExpression> linkExprs = link.getLinkedExpressions();
			boolean bFound = true;
			int cFound = 0;
			for (DictionaryExpression search : linkedExpressions)
			{
				String searchID = search.getID();
				bFound = includes(linkExprs, searchID);
				if (bFound)
				{
					cFound++;
				}
			}
			if (cFound > 0)
			{
				nbFound++;
				if (cFound > nbObjects)
				{
					// Link sharing the most expressions so far
					bestLink = link;
					nbObjects = cFound;
				}
			}
		}
		// Only when exactly one link shares any expression is it rewritten to hold exactly
		// linkedExpressions.
		if (nbFound == 1)
		{
			// Updating found link.
			docWrapper.getDictionaryService().updateLink(
					docWrapper.getWorkspace(), bestLink, bestLink.getName(),
					bestLink.getDescription(), linkedExpressions);
		}
		return bestLink;
	}

	public static String getRootTagName()
	{
		return m_tagVariable;
	}

	/**
	 * Writes the id and optional geography attributes, then optional geography data, then an exprs
	 * element with one expr per synced ID, then an optional custom order.
	 */
	public void serialize(XMLWriter writer)
	{
		writer.startTag(getRootTagName());
		writer.attribute(m_attID, m_id.toSerial());

		if (m_geography != null)
		{
			writer.attribute(m_attGeography, Boolean.toString(m_geography));
		}
		if (m_geographyData != null)
		{
			m_geographyData.serialize(writer);
		}
		
		writer.startTag(m_tagExprs);
		for (ILocalIdentifier id : m_vSyncObjects)
		{
			writer.startTag(m_tagExpr);
			writer.attribute(m_attID, id.toSerial());
			
			
			writer.endTag(m_tagExpr);
		}
		writer.endTag(m_tagExprs);
		
		if (m_customOrder != null)
		{
			m_customOrder.serialize(writer);
		}
		writer.endTag(getRootTagName());
	}

	/**
	 * Children may appear in any order, and unknown ones are ignored. Without a geography
	 * attribute the flag keeps its initial false.
	 */
	private final void readContentV1(XMLReader reader, XMLElement elem)
	{
		m_id = LocalIndex.createFromSerial(reader.getAttribute(elem, m_attID));
		String geographyValue = reader.getAttribute(elem, m_attGeography);
		if (geographyValue != null)
		{
			m_geography = Boolean.parseBoolean(geographyValue);
		}
		m_vSyncObjects = new ArrayList<ILocalIdentifier>();
		m_customOrder = null;
		
		for (XMLElement child = reader.firstChild(elem); child != null; child = reader.nextSibling(child))
		{
			if(child.getName().equals(m_tagExprs))
			{
				readObjects(reader, child);
			}
			else if(child.getName().equals(CustomOrder.getRootTagName()))
			{
				m_customOrder = new CustomOrder(reader, child);
			}
			else if(child.getName().equals(GeographyData.getRootTagName()))
			{
				m_geographyData = new GeographyData(reader, child);
			}
		}
	}

	/**
	 * Only expr children are read; each one's id attribute is appended in document order.
	 */
	private final void readObjects(XMLReader reader, XMLElement elem)
	{
		for(XMLElement child = reader.firstChild(elem); child != null; child = reader.nextSibling(child))
		{
			if(child.getName().equals(m_tagExpr))
			{
				ILocalIdentifier id = LocalIndex.createFromSerial(reader.getAttribute(child, m_attID));
				m_vSyncObjects.add(id);
			}
		}
	}
}
