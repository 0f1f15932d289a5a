/*
 * Carries a WebI report specification as a serialized string, together with an alias map and
 * optional resources, in the shared-object XML format. serialize writes a WEBI_RS root holding the
 * resources, an aliases element with one alias per map entry, and the report spec as CDATA.
 * deserialize accepts only major version 1 and rebuilds all three fields through readContentV1.
 * Building content from this component is not supported, because createBuilder always throws.
 */
package com.sap.sharedobjects.component.webi.impl;

import com.sap.sharedobjects.ComponentProperties;
import com.sap.sharedobjects.component.Component;
import com.sap.sharedobjects.component.IComponentBuilder;
import com.sap.sharedobjects.component.webi.IWebIReportSpec;
import com.sap.sharedobjects.component.webi.WebIComponentQualifier;
import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.IQualifier;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.model.serial.Version;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WebIReportSpec extends Component implements IWebIReportSpec {

	private static final IQualifier m_qualifier = WebIComponentQualifier.REPORTSPEC;
	private static final Version m_version = new Version(1, 0);

	// XML structure
	private static final String m_tagRoot = "WEBI_RS";
	/**
	 * Empty until set by the three-argument constructor or loaded by readContentV1, which requires
	 * the reportspec element.
	 */
	private String m_serializedContainer = "";
	private Map<String, String> m_aliases = null;
	private WebIResources m_resources = null;

	// Properties definition

	public static final ComponentProperties m_properties = new ComponentProperties(DefinitionType.LAYOUT, m_qualifier,
			WebIReportSpec.class, IWebIReportSpec.class, m_version, m_tagRoot);

	// Properties defined by the object
	@Override
	protected ComponentProperties getProperties() {
		// Ties this class to a LAYOUT definition with the REPORTSPEC qualifier, version 1.0 and
		// root tag WEBI_RS.
		return m_properties;
	}

	public WebIReportSpec() {
		super();
	}

	public WebIReportSpec(String serial, Map<String, String> aliases, WebIResources resources) {
		this();
		m_serializedContainer = serial;
		m_aliases = aliases;
		m_resources = resources;
	}

	@Override
	public Object queryInterface(Class<?> interfaceName) {
		// Answers the report-spec interface with this object and defers every other interface to
		// the base component.
		if (interfaceName == IWebIReportSpec.class) {
			IWebIReportSpec iface = this;
			return iface;
		}
		return super.queryInterface(interfaceName);
	}

	@Override
	public String getSerialForm() {
		return m_serializedContainer;
	}

	@Override
	public Map<String, String> getAliases() {
		return m_aliases;
	}

	@Override
	public Collection<WebIResource> getResources() {
		// Returns the values of the resource map, or null when no resources were given or loaded.
		if (m_resources != null) {
			return m_resources.get().values();
		}
		return null;
	}

	@Override
	public IComponentBuilder createBuilder(IContentBuilder factory) {
		throw SOException.make(SharedObjectMessageKeys.InternalException, "Not implemented yet");
	}

	@Override
	public void serialize(XMLWriter writer) {
		writer.startTag(m_properties.getRootTag());
		{

			// Resources
			if (m_resources != null) {
				m_resources.serialize(writer);
			}

			// Aliases
			writer.startTag(tagAliases);
			{
				// Each map entry becomes an alias element with key and value attributes, written
				// in the map's iteration order.
				Set<String> keys = m_aliases.keySet();
				for (String key : keys) {
					writer.startTag(tagAlias);
					String value = m_aliases.get(key);
					writer.attribute(attKey, key);
					writer.attribute(attValue, value);
					writer.endTag(tagAlias);
				}
			}
			writer.endTag(tagAliases);

			// ReportSpec
			writer.startTag(tagRS);
			{
				writer.cdata(m_serializedContainer);
			}
			writer.endTag(tagRS);

		}
		writer.endTag(m_properties.getRootTag());
	}

	@Override
	protected void deserialize(XMLReader reader, XMLElement element, Version version, IDefinition def) {
		// Only major version 1 is read; any other major version raises a load exception, so a 2.x
		// file fails here.
		switch (version.major()) {
		case 1:
			readContentV1(reader, element, def, version);
			break;
		default:
			throw SOException.make(SharedObjectMessageKeys.LoadException);
		}
	}

	private static final String tagAliases = "aliases";
	private static final String tagAlias = "alias";
	private static final String attKey = "key";
	private static final String attValue = "value";
	private static final String tagRS = "reportspec";

	private final void readContentV1(XMLReader reader, XMLElement root, IDefinition def, Version version) {
		// All three fields are reset first, so nothing from an earlier load survives. An absent
		// resources element leaves resources null, and an absent aliases element leaves an empty
		// map.
		m_aliases = new HashMap<String, String>();
		m_serializedContainer = null;
		m_resources = null;

		for (XMLElement child = reader.firstChild(root); child != null; child = reader.nextSibling(child)) {
			if (WebIResources.getRootTagName().equals(child.getName())) {
				m_resources = new WebIResources(reader, child);
			} else if (tagAliases.equals(child.getName())) {
				for (XMLElement childAlias = reader.firstChild(child); childAlias != null; childAlias = reader.nextSibling(childAlias)) {
					if (tagAlias.equals(childAlias.getName())) {
						String key = reader.getAttribute(childAlias, attKey);
						String value = reader.getAttribute(childAlias, attValue);
						m_aliases.put(key, value);
					}
				}
			} else if (tagRS.equals(child.getName())) {
				// Exactly one reportspec element is accepted: a second one, or none at all, raises
				// a load exception. Child tags with other names are ignored.
				if (m_serializedContainer != null) {
					throw SOException.make(SharedObjectMessageKeys.LoadException, "Invalid file : too many tags reportspec");
				}
				m_serializedContainer = reader.getTextContent(child);
			}
		}
		if (m_serializedContainer == null) {
			throw SOException.make(SharedObjectMessageKeys.LoadException, "Invalid file : missing tag reportspec");
		}
	}
}
