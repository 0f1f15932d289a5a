/*
 * Static helpers that wrap and unwrap a single ITransform in a function element whose type
 * attribute names its kind. serialize writes the element and lets the function fill it. create
 * reads the attribute back and dispatches to the Filter or Ranking factory, passing the same
 * element for its inner content.
 */
package com.sap.sharedobjects.component.transformation.impl;

import com.sap.sharedobjects.component.transformation.ITransform;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.projection.filter.impl.Filter;
import com.sap.sharedobjects.interfaces.projection.filter.impl.Ranking;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLWriter;

public class Transform
{
    private static final String m_tagRoot = "function";
    private static final String m_attType = "type";

    public static final String getRootTagName()
    {
        return m_tagRoot;
    }

    /**
     * The type attribute is written before the function adds its inner content, so the element
     * carries the key that create needs; function must be non-null, since its methods are called
     * directly.
     */
    public static void serialize(XMLWriter writer, ITransform function)
    {
        writer.startTag(getRootTagName());

        // Write type attribute
        writer.attribute(m_attType, function.getTransformType().toSerial());

        // Let function store inner content
        function.serialize(writer);

        writer.endTag(getRootTagName());
    }

    public static ITransform create(XMLReader reader, XMLReader.XMLElement elem, IDefinition def, final Version version)
    {
        // Read type attribute
        ETransformType type = ETransformType.fromSerial(reader.getAttribute(elem, m_attType));

        // Call implementation of dedicated transform class
        switch (type)
        {
        case FILTER:
            return Filter.create(reader, elem, def);
        case RANKING:
            return Ranking.create(reader, elem, def);
        // A missing or unrecognised type attribute maps to UNKNOWN and lands here, throwing an
        // SOException whose message is "InvalidArgumentException:Unknown transform type".
        default:
            throw SOException.make(SharedObjectMessageKeys.InvalidArgumentException, "Unknown transform type");
        }
    }
}
