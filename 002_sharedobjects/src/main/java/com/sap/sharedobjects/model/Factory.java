/*
 * Creates content builders, updaters and bare content objects, choosing ConnectionContent for
 * CONNECTION definitions and plain Content for every other type.
 */
package com.sap.sharedobjects.model;

import com.sap.sharedobjects.interfaces.IBag;
import com.sap.sharedobjects.interfaces.IContent;
import com.sap.sharedobjects.interfaces.IContentBuilder;
import com.sap.sharedobjects.interfaces.IContentUpdater;
import com.sap.sharedobjects.interfaces.IDefinition;
import com.sap.sharedobjects.interfaces.enums.DefinitionType;
import com.sap.sharedobjects.model.metadata.ConnectionContent;

public class Factory {

	/**
	 * A new definition and its content are created together, with the content tied to that
	 * definition, before both are wrapped in one builder.
	 */
	public static IContentBuilder createBuilder(SharedObjectsManager mgr,DefinitionType type) {
		DefinitionBuilder defBuilder = new DefinitionBuilder(mgr);
		
		Content content = doCreateContent(defBuilder.getDefinition(),type);
		
		return new ContentBuilder<Content>(defBuilder,content);
	}
	/**
	 * Reuses the definition's existing content, which must be a Content instance, together with a
	 * builder wrapping the same definition, so updates change that definition in place.
	 */
	public static IContentUpdater createUpdater(SharedObjectsManager mgr,IBag bag,IDefinition definition) {
		DefinitionBuilder defBuilder = new DefinitionBuilder(mgr,definition);
		
		Content content = (Content)(definition.getContent());
		
		return new ContentUpdater<Content>(bag,defBuilder,content);
	}
	public static IContent createContent(IDefinition def,DefinitionType type) {
		return doCreateContent(def, type);
	}
    private static Content doCreateContent(IDefinition def,DefinitionType type) {
    	if( type == DefinitionType.CONNECTION ) {
    		return new ConnectionContent(def);
    	}
    	else {
    		return new Content(def,type);
    	}
    }
}
