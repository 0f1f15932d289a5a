/*
 * HashMap-backed option set: adding a name again replaces its value, and getOption returns null
 * for a name absent or mapped to null.
 */
package com.sap.sharedobjects.model.serial;

import java.util.HashMap;

public class XMLOptions implements IXMLOptions {

	private HashMap<String,Object> _options  = null;
	
	public XMLOptions() {
		_options = new HashMap<String, Object>();
	}
	
	@Override
	public void addOption(String name, Object option) {
		_options.put(name, option);
	}
	
	@Override
	public boolean hasOption(String name) {
		return _options.containsKey(name);
	}
	
	@Override
	public void removeOption(String name) {
		_options.remove(name);
	}

	@Override
	public Object getOption(String name) {
		return _options.get(name);
	}

}
