/*
 * Describes a dictionary ref cell as a shared expression with a local ID and a uiref, so it can be
 * written to a "refcell" XML element and recreated later in a WebI document's dictionary. One
 * constructor builds the expression through the content builder from a live RefCell. The other
 * restores only the ID and uiref from XML, so getExpressionRef returns null for such an instance.
 * implant looks the expression up in the definition by that ID, reuses or creates a matching ref
 * cell, and registers it with the resources handler as the expression's solution.
 */
package com.sap.sharedobjects.component.webi.impl;

import com.sap.sharedobjects.component.sl.SLTypeConverter;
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
import com.sap.sharedobjects.webi.internal.WebIDocWrapper;
import com.sap.sharedobjects.webi.specificcontent.IWebIResourcesConsumer;
import com.sap.sl.dictionary.RefCell;

public class RefCellDescription
{
	/**
	 * Local ID of the expression; serialization and the lookup in implant both go through this ID.
	 */
	private ILocalIdentifier m_id;
	private IExpressionRef m_exprRef;

	/**
	 * Key that decides whether an existing ref cell with the same name is reused; it is also
	 * passed to create_RefCell for new cells.
	 */
	private String m_uiref;

	private static final String m_tagRefcell = "refcell";

	private static final String m_attID = "id";
	private static final String m_attUIref = "uiref";

	public IExpressionRef getExpressionRef()
	{
		return m_exprRef;
	}

	public ILocalIdentifier getID()
	{
		return m_id;
	}

	public RefCellDescription(IContentBuilder factory, RefCell refCell)
	{
		final String name = refCell.getName();
		final String desc = refCell.getDescription();
		// A ref cell has no associated dimension, so the expression is created with null for it.
		final String associatedDimension = null;

		ExpressionQualification soQual = SLTypeConverter.getSOQualification(refCell.getQualification());
		ExpressionDatatype soDatatype = SLTypeConverter.getSODatatype(refCell.getType());

		IExpressionDescription exprDesc = factory.createExpression(name,
				soDatatype, soQual, desc, associatedDimension);
		// Registering the description through the builder yields the reference whose ID becomes
		// m_id.
		m_exprRef = factory.createExpression(exprDesc);
		m_id = m_exprRef.getID();
		m_uiref = refCell.getUIRef();
	}

	public RefCellDescription(XMLReader reader, XMLElement elem)
	{
		readContentV1(reader, elem);
	}

	/**
	 * Returns true only when a ref cell was found or created and then registered. It returns
	 * false, registering nothing, when the expression is already solved or when creation throws.
	 */
	public boolean implant(IWebIConsumerContext webiClient, IDefinition def,
			IBag bag)
	{
		IWebIResourcesConsumer rsxHandler = webiClient.getResourcesHandler();
		WebIDocWrapper docWrapper = webiClient.getDocumentWrapper();

		// Locate expression associated

		IExpressionRef expr = def.findExpression(m_id);
		if (rsxHandler.isSolved(expr))
		{
			// Consider it to be done...
			return false;
		}
		IExpressionDescription desc = expr.getDescription();

		if (SOLogger.getos() != null)
		{
			SOLogger.getos().println(
					"Implant EXPRID=" + m_id + " / Name=" + desc.getName()
							+ " / Key=" + desc.getKey() + " / Qual="
							+ desc.getQualification() + " / Desc="
							+ desc.getDescription() + " / AssiocatedDimension="
							+ desc.getAssociatedDimension());
			SOLogger.getos().println(" UIRef= " + m_uiref);
		}
		try
		{
			RefCell refCell = createRefCell(docWrapper, desc);

			if (SOLogger.getos() != null)
			{
				SOLogger.getos().println(
						"Result for EXPRID=" + m_id + " : Name=" + refCell.getName()
								+ " / DictID=" + refCell.getID());
			}
			// Records the dictionary ID as the solution for this expression; the isSolved check at
			// the start of implant tests the same expression.
			rsxHandler.registerSolvedObject(refCell.getID(), expr);
			return true;
		}
		catch (Throwable t)
		{
			System.out.println("Create refcell variable failed : EXPRID=" + m_id);
			return false;
		}
	}

	/**
	 * Tries the names Name, Name(1), Name(2) and so on. It stops at the first cell whose uiref
	 * matches, which it returns, or at the first free name, where it creates a cell with m_uiref
	 * and the expression's description. Example: if Name and Name(1) belong to cells with other
	 * uirefs, the new cell is named Name(2).
	 */
	private RefCell createRefCell(WebIDocWrapper docWrapper,
			IExpressionDescription expression)
	{
		int count = 1;

		String newRefCellName = expression.getName();
		RefCell refCell = docWrapper.getDictionaryService()
				.getDictionary(docWrapper.getWorkspace())
				.getRefCellByName(newRefCellName);
		while (refCell != null)
		{
			// Two null uirefs count as matching, and an empty uiref read back matches a null one.
			if((m_uiref == null || m_uiref.isEmpty()) && refCell.getUIRef() == null)
			{
				// an existing RefCell with the same name and the same uiref is reused
				return refCell;
			}
			if(m_uiref != null && m_uiref.equals(refCell.getUIRef()))
			{
				return refCell;
			}
			
			newRefCellName = expression.getName() + "(" + count + ")";
			refCell = docWrapper.getDictionaryService()
					.getDictionary(docWrapper.getWorkspace())
					.getRefCellByName(newRefCellName);
			count++;
		}
		
		RefCell newRefCell = docWrapper.getDictionaryService().create_RefCell(
				docWrapper.getWorkspace(), newRefCellName, m_uiref);
		docWrapper.getDictionaryService().setRefCell_Description(
				docWrapper.getWorkspace(), newRefCell,
				expression.getDescription());
		
		return newRefCell;
	}

	public static String getRootTagName()
	{
		return m_tagRefcell;
	}

	public void serialize(XMLWriter writer)
	{
		writer.startTag(getRootTagName());
		writer.attribute(m_attID, m_id.toSerial());
		// A null uiref is left out; readContentV1 then turns the missing attribute into an empty
		// string.
		if (m_uiref != null)
		{
			writer.attribute(m_attUIref, m_uiref);
		}
		writer.endTag(getRootTagName());
	}

	private final void readContentV1(XMLReader reader, XMLElement elem)
	{
		m_id = LocalIndex.createFromSerial(reader.getAttribute(elem, m_attID));
		m_uiref = reader.getAttribute(elem, m_attUIref);
		// After reading, the uiref is never null. An absent attribute becomes "", which matches
		// ref cells whose uiref equals "" as well as ones with a null uiref.
		m_uiref = m_uiref == null ? "" : m_uiref;

	}

}
