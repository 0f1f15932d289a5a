/*
 * Wraps a definition as content of the connection type and exposes it through the
 * connection-content interface. Its single accessor reads the definition's local connections and
 * yields one connection only when exactly one is defined.
 */
package com.sap.sharedobjects.model.metadata;

import com.sap.sharedobjects.interfaces.IConnectionRef;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.interfaces.metadata.IConnectionContent;
import com.sap.sharedobjects.model.Content;

import java.util.List;

public class ConnectionContent extends Content implements IConnectionContent {

	public ConnectionContent(IDefinition def) {
		super(def, DefinitionType.CONNECTION);
	}

	@Override
	public Object queryInterface(Class<?> interfaceName) {
		// Only the connection-content interface is answered here; every other request goes to the
		// base content's lookup.
		if (interfaceName == IConnectionContent.class)
		{
			return (IConnectionContent)this;
		}
		else 
		{
			return super.queryInterface(interfaceName);
		}
	}
	
	public IConnectionRef getConnection()
	{
		List<IConnectionRef> connections = getDefinition().getLocalConnections();
		// Zero or several local connections both give null, so callers cannot tell an empty
		// definition from an ambiguous one.
		if (connections.size() != 1)
		{
			return null;
		}
		return connections.get(0);
	}
}
