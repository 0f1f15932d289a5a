/*
 * Base for the reader and writer that holds an optional option set and answers lookups; with no
 * set, hasOption is false and getOption is null.
 */
package com.sap.sharedobjects.model.serial;

public class XMLOptionHolder {
	
	private IXMLOptions _options = null;

	protected XMLOptionHolder(IXMLOptions options) {
		_options = options;
	}
	
	public boolean hasOptions() {
		return (_options != null);
	}

	
	public boolean hasOption(String name) {
		if (hasOptions())
			return _options.hasOption(name);
		else
			return false;
	}
	
	public Object getOption(String name) {
		if (hasOptions())
			return _options.getOption(name);
		else
			return null;
	}
	
	public IXMLOptions getOptions() {
		return _options;
	}
	

}
