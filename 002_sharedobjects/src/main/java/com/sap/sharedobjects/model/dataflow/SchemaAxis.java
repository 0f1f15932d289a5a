/*
 * Models one axis of a DataSchema: an id, an optional parent axis, a type, an ordered list of
 * expression refs and an optional sort list, plus its XML form. A root axis stores its own type,
 * while a derived axis reports its parent's type, recursively up the chain. On load, the parent id
 * is resolved at once through the owning schema's getAxis, and the sort list stays null unless at
 * least one sort tag is present.
 */
package com.sap.sharedobjects.model.dataflow;

import com.sap.sharedobjects.interfaces.ESortType;
import com.sap.sharedobjects.interfaces.IExpressionRef;
import com.sap.sharedobjects.interfaces.SortElem;
import com.sap.sharedobjects.interfaces.enums.AxisType;
import com.sap.sharedobjects.model.Definition;
import com.sap.sharedobjects.model.ExpressionRef;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class provides methods to access a data schema axis.
 *
 */

public class SchemaAxis
{
    // Id meaning "no axis"
	static final int   nullId = -1;

	/**
	 * Back reference to the owning schema, used during deserialization to turn the parent id into
	 * an axis.
	 */
	DataSchema     m_schema;
    // Object identity
    int           m_id = nullId;      // Unique axis identifier
    SchemaAxis    m_parent = null;    // Parent axis (or null)
    AxisType m_type = AxisType.UNKNOWN;   // Valid only if m_parent == null

	/**
	 * Kept in insertion order, and duplicates are allowed.
	 */
	private ArrayList<IExpressionRef> m_exprs = new ArrayList<IExpressionRef> ();
    /**
     * Null means no sort; setSort stores the caller's list itself.
     */
    private List<SortElem>      m_sort = null;

	/**
	 * These names are the stored XML form, so changing one stops existing documents from loading.
	 */
	private static final String tagAxisName = "axis";
    private static final String attId = "id";
    private static final String attParentId = "parentId";
    private static final String attAxisType = "type";
    private static final String tagNameExpr = "expression";
    private static final String tagSortItem = "sort";
    private static final String attOrder = "order";

	/*
	 * Constructors
	 */

	private SchemaAxis(DataSchema schema)
	{
		// The id stays nullId and the type UNKNOWN until a public constructor or deserialize sets
		// them.
		m_schema = schema;
	}

	/**
	 * Root axis constructor.
	 * @param schema owning schema
	 * @param id axis id
	 * @param type axis type
	 */
	public SchemaAxis(DataSchema schema, int id, AxisType type)
	{
		this( schema );
		m_id = id;
		m_type = type;
	}

	/**
	 * Derived axis constructor.
	 * @param schema owning schema
	 * @param id axis id
	 * @param parentAxis parent axis
	 */
	public SchemaAxis (DataSchema schema, int id, SchemaAxis parentAxis)
	{
		// m_type stays UNKNOWN here, since getType() asks the parent instead.
		this (schema);
		m_id = id;
		m_parent = parentAxis;
	}

    /**
     * Appends an expression to the axis, without checking for duplicates.
     * @param expr
     */
    public void addExpression(IExpressionRef expr)
    {
        m_exprs.add( expr );
    }

    /**
     * The list is stored as given, without copying.
     * @param sort
     */
    public void setSort( List<SortElem> sort )
    {
        m_sort = sort;
    }

    /*
     * Accesses
     */

	public DataSchema getSchema ()
	{
		return m_schema;
	}

    public int getId()
    {
        return m_id;
    }

    public SchemaAxis getParent()
    {
        return m_parent;
    }
    public int getParentId()
    {
        // A root axis reports nullId (-1) as its parent id.
        return m_parent != null ? m_parent.getId() : nullId;
    }

    public AxisType getType()
    {
        // The type is inherited through every level: with axis 2 under axis 1 under root axis 0,
        // axis 2 returns axis 0's type.
        return m_parent != null ? m_parent.getType() : m_type;
    }

    public int getExpressionCount()
    {
        return m_exprs.size();
    }

    public IExpressionRef getExpression(int index)
    {
        // An index outside 0 to count-1 throws IndexOutOfBoundsException.
        return m_exprs.get(index);
    }

    public Collection<IExpressionRef> getExpressions()
    {
    	// The backing list itself is returned, so changes made through it change the axis.
    	return m_exprs;
    }

    public List<SortElem> getSort()
    {
        return m_sort;
    }

	static String getRootTagName()
	{
		return tagAxisName;
	}

	public void serialize(XMLWriter writer)
    {
    	writer.startTag(getRootTagName());

        // nullId is passed as the default for both id and parent id; the type is written only when
        // not UNKNOWN, which usually leaves derived axes without it.
        writer.attributeWithDefaultValue(attId, m_id, nullId);
        if( m_type != AxisType.UNKNOWN )
        	writer.attribute(attAxisType, m_type.toString());

        writer.attributeWithDefaultValue(attParentId, getParentId(), nullId);

        // Serialize expressions
        for (IExpressionRef item: m_exprs)
        {
        	writer.startTag(tagNameExpr);
            item.serializeRef (writer);
            writer.endTag(tagNameExpr);
        }

        // Serialize sort
        List<SortElem> sort = getSort();
        // Each sort entry becomes a sort tag holding the expression ref plus an order attribute;
        // deserialize reads the ref back from that same tag.
        if (sort != null)
        {
            for (SortElem item : sort)
            {
                writer.startTag (tagSortItem);

                // <expression/>
                item.getExpression().serializeRef(writer);
                // Order
                writer.attribute(attOrder, item.getOrder().toSerial());

                writer.endTag (tagSortItem);
            }
        }

        writer.endTag(getRootTagName());
    }

	private void deserialize(Definition def, XMLReader reader, XMLElement root)
	{
		// Set attributes
		m_id = reader.getAttribute(root, attId, nullId);
        String type = reader.getAttribute(root, attAxisType);
        if( type != null )
        	m_type = AxisType.fromString( type );
		int pid = reader.getAttribute(root, attParentId, nullId);
		// The parent is resolved immediately through the owning schema rather than kept as an id.
		if (pid != nullId)
			m_parent = getSchema().getAxis (pid);

		// We parse the expressions
	       List<SortElem> sortDefinition = null;

		// Only expression and sort tags are read, in document order; any other child tag is
		// ignored.
		for (XMLElement child = reader.firstChild (root); child != null; child = reader.nextSibling(child))
		{
			if (child.getName().equals(tagNameExpr))
			{
				IExpressionRef expr = ExpressionRef.createFromSerialForm(def, reader, child);
				addExpression (expr);
			}
            else if( child.getName().equals(tagSortItem))
            {
                IExpressionRef expr = ExpressionRef.createFromSerialForm (def, reader, child);
                ESortType order = ESortType.fromSerial (reader.getAttribute (child, attOrder));

                // The list is created only on the first sort tag, so an axis without sort tags
                // keeps a null sort.
                if( sortDefinition == null )
                	sortDefinition = new ArrayList<SortElem>();

                sortDefinition.add (new SortElem (expr, order));
            }
		}
		
		// Sort can only be defined if At least one element is defined.
        if( sortDefinition != null )
        	setSort( sortDefinition );
	}

	/**
	 * Builds the axis with the private constructor, then fills id, type, parent, expressions and
	 * sort from the element.
	 */
	public static SchemaAxis createFromSerialForm (Definition def, DataSchema schema, XMLReader reader, XMLElement elem)
	{
		SchemaAxis axis = new SchemaAxis (schema);
		axis.deserialize( def, reader, elem );
		return axis;
	}
}
