/*
 * A projection component that holds an ordered list of ITransform functions and stores it as XML.
 * Functions arrive through addFunction, either from GenericTransformationBuilder or while
 * deserializing, and are read back by index through IGenericTransformation. serialize writes a
 * TRANSFORM element with one function element per entry via Transform.serialize. deserialize
 * dispatches on the major version and, for version 1, rebuilds each function element via
 * Transform.create in document order.
 */
package com.sap.sharedobjects.component.transformation.impl;

import com.sap.sharedobjects.ComponentProperties;
import com.sap.sharedobjects.ICheckIntegrity;
import com.sap.sharedobjects.component.Component;
import com.sap.sharedobjects.component.ComponentQualifier;
import com.sap.sharedobjects.component.IComponentBuilder;
import com.sap.sharedobjects.component.transformation.IGenericTransformation;
import com.sap.sharedobjects.component.transformation.ITransform;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.ArrayList;

public class GenericTransformation extends Component implements IGenericTransformation, ICheckIntegrity
{
    private static final IQualifier m_qualifier = ComponentQualifier.GENERIC_TRANSFORM;
    private static final Version m_version = new Version(1, 0);
    private static final String m_tagRoot = "TRANSFORM";

    /**
     * Shared metadata that registers this class under the PROJECTION definition type with its
     * qualifier, interface, version 1.0 and root tag; getProperties hands it to Component, and
     * serialize takes its root tag from here.
     */
    public static final ComponentProperties m_properties = new ComponentProperties(DefinitionType.PROJECTION,
        m_qualifier, GenericTransformation.class, IGenericTransformation.class, m_version, m_tagRoot);

    @Override
    protected ComponentProperties getProperties()
    {
        return m_properties;
    }

    private ArrayList<ITransform> m_functions = new ArrayList<ITransform>();

    /**
     * Null functions are dropped silently, so the list never holds null and serialize never passes
     * null to Transform.serialize.
     */
    public void addFunction(ITransform function)
    {
        if (function != null)
            m_functions.add(function);
    }

    @Override
    public boolean checkIntegrity()
    {
        return true;
    }

    @Override
    public Object queryInterface(Class<?> interfaceName)
    {
        // Class objects are compared by identity; a request for any other interface is answered by
        // Component.
        if (interfaceName == IGenericTransformation.class)
        {
            IGenericTransformation iface = this;
            return iface;
        }
        else
        {
            return super.queryInterface(interfaceName);
        }
    }

    @Override
    public int getFunctionCount()
    {
        return m_functions.size();
    }

    @Override
    public ITransform getFunction(int index)
    {
        // ArrayList.get throws IndexOutOfBoundsException outside 0 to getFunctionCount() minus
        // one; with three functions stored, index 3 throws.
        return m_functions.get(index);
    }

    @Override
    public IComponentBuilder createBuilder(IContentBuilder factory)
    {
        // The builder wraps this instance, so transforms added through it land in this object's
        // list.
        return new GenericTransformationBuilder(factory, this);
    }

    @Override
    public void serialize(XMLWriter writer)
    {
        writer.startTag(m_properties.getRootTag());

        for (ITransform function : m_functions)
            Transform.serialize(writer, function);

        writer.endTag(m_properties.getRootTag());
    }

    @Override
    protected void deserialize(XMLReader reader, XMLReader.XMLElement element, Version version, IDefinition def)
    {
        // Only the major number selects the reader: any version whose major() is 1 uses the 1.0
        // reader, while major 2 raises an SOException with LoadException.
        switch (version.major())
        {
        case 1:
            readContentV1_0(def, reader, element, version);
            break;
        default:
            throw SOException.make(SharedObjectMessageKeys.LoadException);
        }
    }

    private final void readContentV1_0(IDefinition def, XMLReader reader, XMLReader.XMLElement root, Version version)
    {
        // Children whose name differs from Transform's root tag are skipped; matching ones are
        // created and appended in document order, which keeps the order serialize wrote.
        for (XMLReader.XMLElement child = reader.firstChild(root); child != null; child = reader.nextSibling(child))
        {
            if (Transform.getRootTagName().equals(child.getName()))
            {
                ITransform function = Transform.create(reader, child, def, version);
                this.addFunction(function);
            }
        }
    }
}
