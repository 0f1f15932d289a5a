/*
 * Writes XML through one pull-parser serializer, putting every element in the so namespace and
 * every attribute in no namespace. Callers open elements with startTag, add attributes before any
 * text or child, write text or CDATA, close with a matching endTag and finish with close; xml
 * replays a ready-made fragment into the same stream. The OutputStream constructor also writes the
 * XML declaration, the Writer constructor does not. Serializer I/O errors surface as SOException
 * with the save key.
 */
package com.sap.sharedobjects.model.serial;

import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.Writer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XMLWriter extends XMLOptionHolder {

	private XmlSerializer	_serializer	= null;
	private String			_namespace 	= "http://sap.com/SharedObjects";
	/**
	 * Lets startTag bind the so prefix only once, before the first element, so the declaration
	 * lands on the root element.
	 */
	private boolean			_firstTag	= true;
	
	public void flush() {
		try {
			_serializer.flush();
		}
		catch (IOException e)	 {
			throw SOException.make(SharedObjectMessageKeys.SaveException, e);
		}
	}
	
	/**
	 * 	Inserts a raw chunk of xml
	 *  advances the stream to the tag above the xml fragment
	 */
	public void xml(String xmlFragment) {
		// Parses the fragment with namespaces off and copies each event into this writer, giving
		// each element and attribute this writer's namespace.
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        factory.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
	        XmlPullParser xpp = factory.newPullParser();
	        xpp.setInput (new StringReader (xmlFragment));
	        // Read before the first token, so this is the depth outside any element, which is 0.
	        int initialDepth = xpp.getDepth();
	        int eventType = xpp.nextToken();
	        do {
			    switch(eventType) {
				    // Seen only when the fragment is empty, since the loop stops before handling a
				    // later end of document.
				    case XmlPullParser.END_DOCUMENT:
				    	throw SOException.make(SharedObjectMessageKeys.SaveException, "Broken XML Fragment");
			        case XmlPullParser.START_TAG:
			        	_serializer.startTag(_namespace, xpp.getName());
			            for (int i=0; i<xpp.getAttributeCount();i++) {
			            	_serializer.attribute(_namespace, xpp.getAttributeName(i), xpp.getAttributeValue(i));
			            }
			            break;
			        case XmlPullParser.END_TAG:
			        	if (xpp.getDepth() == initialDepth)
			            	return ;
			        	_serializer.endTag(_namespace, xpp.getName());
			            break;
		            case XmlPullParser.ENTITY_REF:
		            case XmlPullParser.TEXT:
		            	_serializer.text(xpp.getText());
		            	break;
		            case XmlPullParser.CDSECT:
		            	_serializer.cdsect(xpp.getText());
		            	break;
		            case XmlPullParser.COMMENT:
		            	_serializer.comment(xpp.getText());
		            	break;
		        }
			    eventType = xpp.nextToken();
			} while (eventType != XmlPullParser.END_DOCUMENT);
		}
		catch (Throwable t) {
			throw SOException.make(SharedObjectMessageKeys.SaveException, t);
		}
	}
	
	/*
	 * 	Protects against CDATA chunks containing ]]>
	 */
	public void cdata(String content) {
		// Splits around each "]]>" so no CDATA section contains it. For example, "a]]>b" is
		// written as a section holding "a]]" then one holding ">b"; null and "" write nothing.
		try {
			if ( content != null ) {
				int pos=0;
				for(int mark = content.indexOf("]]>",pos); mark!=-1; mark = content.indexOf("]]>",pos)) {
					_serializer.cdsect(content.substring(pos,mark+2));
					pos = mark+2;
				}
				if (pos<content.length())
					_serializer.cdsect(content.substring(pos));
			}
		} 
		catch (IOException e)	 {
			throw SOException.make(SharedObjectMessageKeys.SaveException, e);
		}
	}
	
	/**
	 * Null writes nothing; the serializer escapes the text.
	 */
	public void text(String content) {
		try {
			if ( content != null ) 
				_serializer.text(content); 
		} 
		catch (IOException e)	 {
			throw SOException.make(SharedObjectMessageKeys.SaveException, e);
		}
	} 
	    
	    
	/**
	 * Skips silently when name or value is null.
	 */
	public void attribute(String name, String value) {
		try { 
			if (name != null && value != null)
				_serializer.attribute(null, name, value); 
		}
		catch (IOException e) {
			throw SOException.make(SharedObjectMessageKeys.SaveException, e);
		}
	}
	
	/**
	 * Also skips empty values, so a reader sees them as missing.
	 */
	public void optionalAttribute(String name, String value) {
		if (value == null || "".equals(value) ) return;
		attribute(name,value);
	}
	
	/**
	 * Omits the attribute when it equals the default, so readers must apply the same default;
	 * defaultValue must not be null because equals is called on it.
	 */
	public void attributeWithDefaultValue(String name, String value, String defaultValue) {
		if (defaultValue.equals(value))
			return;
		attribute(name,value);
	}
	
	/**
	 * For example, value 0 with default 0 writes nothing, value 5 writes "5".
	 */
	public void attributeWithDefaultValue(String name, int value, int defaultValue) {
		if (defaultValue == value)
			return;
		attribute(name, Integer.toString(value));
	}	
	
	public void attributeValue(String name, boolean value) {
		attribute(name, value ? "true" : "false");		
	}
	
	public void attributeWithDefaultValue(String name, boolean value, boolean defaultValue) {
		if (defaultValue == value)
			return;
		attributeValue(name,value);
	}
	
	public void startTag(String tag) {
	    try {
	    	// setPrefix must precede the start tag for the prefix to be declared on it.
	    	if (_firstTag) {
	    		_serializer.setPrefix("so", _namespace);
	    		_firstTag = false;
	    	}
	        _serializer.startTag(_namespace, tag);
	    }
	    catch (IOException e) {
	    	throw SOException.make(SharedObjectMessageKeys.SaveException, e);
	    }
	}

	public void endTag(String tag) {
	    try {
	        _serializer.endTag(_namespace, tag);
	    }
	    catch (IOException e) {
	    	throw SOException.make(SharedObjectMessageKeys.SaveException, e);
	    }
	}
	
	/**
	 * Ending the document closes any still-open start tags and flushes the output.
	 */
	public void close() {
	    try {
	        _serializer.endDocument();
	    }
	    catch (IOException e) {
	    	throw SOException.make(SharedObjectMessageKeys.SaveException, e);
	    }
	}
	
	private void startDocument() {
		try {
            // Declares UTF-8 and standalone="yes" at the top of the stream.
            _serializer.startDocument("UTF-8", true);
		}
		catch (IOException e) {
			throw SOException.make(SharedObjectMessageKeys.SaveException, e);
		}
	}
	
	public XMLWriter(OutputStream ostream) {
		this(ostream, null);
	}
	
	public XMLWriter(OutputStream ostream, IXMLOptions options) {
		super(options);
		try {
	        // Builds the factory from the class names in the factory system property, if set, with
	        // no class context.
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance(System.getProperty(XmlPullParserFactory.PROPERTY_NAME), null);
	        factory.setNamespaceAware(true);
	        _serializer = factory.newSerializer();
	        
	        _serializer.setOutput(ostream, "UTF-8");
	        startDocument();
		} 
		catch (XmlPullParserException e) {
			throw SOException.make(SharedObjectMessageKeys.SerializationException, e); 
		}
		catch (IOException e) {
			throw SOException.make(SharedObjectMessageKeys.SaveException, e); 
		} 
	}
	
	public XMLWriter(Writer writer) {
		this(writer, null);
	}
	
	public XMLWriter(Writer writer, IXMLOptions options) {
		super(options);
		try {
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance(System.getProperty(XmlPullParserFactory.PROPERTY_NAME), null);
	        factory.setNamespaceAware(true);
	        _serializer = factory.newSerializer();
	        // No startDocument call here, so the output has no XML declaration.
	        _serializer.setOutput(writer);
	        
		} 
		catch (XmlPullParserException e) {
			throw SOException.make(SharedObjectMessageKeys.SerializationException, e); 
		}
		catch (IOException e) {
			throw SOException.make(SharedObjectMessageKeys.SaveException, e); 
		} 
	}
	
	/**
	 * Replaces <, >, & and double quote with entities and leaves the apostrophe as is; the reader
	 * uses it for text and attribute values. For example, a<b & "c" becomes a&lt;b &amp;
	 * &quot;c&quot;.
	 */
	static String escape(String string) {
		StringBuffer sb = new StringBuffer();
		int len = string.length();
		for (int i = 0; i < len; i++) {
			char c = string.charAt(i);
			switch (c) {
				case '<':  sb.append("&lt;"); break;
				case '>':  sb.append("&gt;");  break;
				case '&':  sb.append("&amp;"); break;
				case '"':  sb.append("&quot;"); break;
				default:   sb.append(c);
			}
		}
		return sb.toString();
	} 
	
}
