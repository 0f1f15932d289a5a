/*
 * Wraps one namespace-aware pull parser and walks an XML document forward only. nextTag finds a
 * start element, firstChild descends into an element, and nextSibling moves across; each returns a
 * small XMLElement holding name and depth, or null when the scope ends. All of them and the
 * attribute and text readers share the parser's single cursor, so calls must follow document
 * order: attributes come from whatever tag the parser is on and must be read before the cursor
 * moves. Parser failures surface as SOException with the load key.
 */
package com.sap.sharedobjects.model.serial;

import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;

import java.io.InputStream;
import java.io.Reader;
import java.util.Collection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLReader extends XMLOptionHolder {

	private XmlPullParser _xpp 		= null;
	/**
	 * Last event seen; every navigation method refreshes it before use.
	 */
	private int			  _eventType 	= 0;
	
	/**
	 * Depth is the parser's depth at the start tag, and the same depth is reported at the matching
	 * end tag, which the scope checks compare against.
	 */
	public class XMLElement {
		
		private String	 _name	= null;
		private int		 _depth = -1;
		
		
		private XMLElement(String name, int depth) {
			_name  = name;
			_depth = depth;
		}
		
		public String getName() { return _name; }
		private int   getDepth() { return _depth; }
	}
	
	/**
	 * Does not advance first, so if the parser already sits on a matching start tag that tag is
	 * returned; calling it twice without moving returns the same element.
	 */
	public XMLElement nextTag(String tagname) {
		try {
			_eventType = _xpp.getEventType();
			do {
			    switch(_eventType) {
		        case XmlPullParser.START_TAG:
			        if (tagname == null || tagname.equals(_xpp.getName()))
			            return new XMLElement(_xpp.getName(), _xpp.getDepth());
			        break;
			    }
			    _eventType = _xpp.next();
			} while ( _eventType != XmlPullParser.END_DOCUMENT);
			return null;
		}
		catch (Throwable t) {
			throw SOException.make(SharedObjectMessageKeys.LoadException, t);
		}		
	}
	
	public XMLElement firstChild(XMLElement parent) {
		return firstChild(parent, (String) null);
	}
	
	public XMLElement firstChild(XMLElement parent, String tagName) {
		try {
			// Advances before testing so the parent's own start tag is not returned as its child.
			_eventType = _xpp.next();
			do {
			    switch(_eventType) {
		        case XmlPullParser.START_TAG:
		        	// With a name given, non-matching tags are skipped at any depth below the
		        	// parent, so a matching grandchild can be returned.
		        	if (tagName == null || tagName.equals(_xpp.getName())) 
		       			return new XMLElement (_xpp.getName(), _xpp.getDepth());
		        	break;
		        // Only the parent's own end tag, same depth and name, ends the search with null.
		        case XmlPullParser.END_TAG:
		        	if (_xpp.getDepth() == parent.getDepth() && _xpp.getName().equals(parent.getName()))
		        		return null;
			    }
			    _eventType = _xpp.next();
			} while ( _eventType != XmlPullParser.END_DOCUMENT);
			return null;
		}
		catch (Throwable t) {
			throw SOException.make(SharedObjectMessageKeys.LoadException, t);
		}		
	}
	
	
	/**
	 * Same walk as the single-name variant, but any name in the collection matches; a null
	 * collection accepts the first start tag.
	 */
	public XMLElement firstChild(XMLElement parent, Collection<String> allowedNames) {
		try {
			_eventType = _xpp.next();
			do {
			    switch(_eventType) {
		        case XmlPullParser.START_TAG:
		        	if (allowedNames == null || allowedNames.contains(_xpp.getName())) 
		       			return new XMLElement (_xpp.getName(), _xpp.getDepth());
		        	break;
		        case XmlPullParser.END_TAG:
		        	if (_xpp.getDepth() == parent.getDepth() && _xpp.getName().equals(parent.getName()))
		        		return null;
			    }
			    _eventType = _xpp.next();
			} while ( _eventType != XmlPullParser.END_DOCUMENT);
			return null;
		}
		catch (Throwable t) {
			throw SOException.make(SharedObjectMessageKeys.LoadException, t);
		}		
	}	
	
	public XMLElement nextSibling(XMLElement sibling) {
		return nextSibling(sibling, (String) null);
	}
	
	/**
	 * Expects the parser to have left the sibling's start tag; tags nested inside the sibling are
	 * deeper and are skipped.
	 */
	public XMLElement nextSibling(XMLElement sibling, String tagName) {
		try {
			_eventType = _xpp.next();
			do {
				switch(_eventType) {
				case XmlPullParser.START_TAG:
				    if (sibling.getDepth() == _xpp.getDepth()) {
						if (tagName == null || tagName.equals(_xpp.getName()))
							return new XMLElement (_xpp.getName(),_xpp.getDepth());
					}
					break;
				case XmlPullParser.END_TAG:
			        // An end tag shallower than the sibling means the parent closed. For example,
			        // siblings at depth 2 inside a parent at depth 1 end when the parent's end tag
			        // arrives at depth 1.
			        if (sibling.getDepth() > _xpp.getDepth())
			            return null;
			        break;
				}
				_eventType = _xpp.next();
			} while ( _eventType != XmlPullParser.END_DOCUMENT);
			return null;
		}
		catch (Throwable t) {
			throw SOException.make(SharedObjectMessageKeys.LoadException, t);
		}
	}
	
	/**
	 * Collection variant of the walk above; null accepts any name at the sibling depth.
	 */
	public XMLElement nextSibling(XMLElement sibling, Collection<String> allowedNames) {
		try {
			_eventType = _xpp.next();
			do {
				switch(_eventType) {
				case XmlPullParser.START_TAG:
				    if (sibling.getDepth() == _xpp.getDepth()) {
						if (allowedNames == null || allowedNames.contains(_xpp.getName()))
							return new XMLElement (_xpp.getName(),_xpp.getDepth());
					}
					break;
				case XmlPullParser.END_TAG:
			        if (sibling.getDepth() > _xpp.getDepth())
			            return null;
			        break;
				}
				_eventType = _xpp.next();
			} while ( _eventType != XmlPullParser.END_DOCUMENT);
			return null;
		}
		catch (Throwable t) {
			throw SOException.make(SharedObjectMessageKeys.LoadException, t);
		}
	}
	
    /**
     * Reads from the parser's current tag, not from the element argument, and returns an empty
     * string when the attribute is absent.
     */
    public String getAttribute(XMLElement element, String attribute) {
        for(int i = 0; i < _xpp.getAttributeCount(); ++i) {
            if(attribute.equals(_xpp.getAttributeName(i)))
                return _xpp.getAttributeValue(i);
        }
        return "";
    }
    
    /**
     * Missing or empty gives the default; non-numeric text throws NumberFormatException from
     * parseInt.
     */
    public Integer getAttribute(XMLElement element, String attribute, Integer defaultValue) {
        String attValue = getAttribute(element, attribute);
        if (attValue == null || "".equals(attValue))
            return defaultValue;
        else
            return Integer.parseInt(attValue);
    }

    /**
     * Only the exact texts "true" and "false" count; a missing attribute arrives as "" and, like
     * any other text, gives the default.
     */
    public boolean getBooleanAttribute(XMLElement element, String attribute, boolean defaultValue) {
        String attValue = getAttribute(element, attribute);
        
        if(attValue != null) {
            if(attValue.equals("true"))
                return true;
            else if(attValue.equals("false"))
                return false;
        }
        
        return defaultValue;
    }

    /**
     * Empty means missing; a non-numeric value throws from parseFloat.
     */
    public float getFloatAttribute(XMLElement element, String attribute, float defaultValue) {
        String attValue = getAttribute(element, attribute);
        
        if(attValue != null && attValue.length() > 0)
            return Float.parseFloat(attValue);
        
        return defaultValue;
    }
    
	
	/**
	 * The default namespace in scope on the current tag. An xmlns attribute declares it, and
	 * getAttribute does not see such an attribute while namespaces are processed.
	 */
	public String getDefaultNamespace(XMLElement element) {
		return _xpp.getNamespace(null);
	}

	public String getMandatoryAttribute(XMLElement element, String attribute) {
	    String value = null;
	    for(int i = 0; i < _xpp.getAttributeCount(); ++i) {
            if(attribute.equals(_xpp.getAttributeName(i))) {
                value = _xpp.getAttributeValue(i);
                break;
            }
        }
	    
	    // An empty value counts as missing, so an attribute written as an empty string also fails
	    // here.
	    if(value == null || "".equals(value)) {
	    	throw SOException.make(SharedObjectMessageKeys.LoadException, "Missing attribute " + attribute);
		}
	    
	    return value;
	}
	
	
	/**
	 * The parser must be on the element's start tag; nextText returns its text, or "" for an empty
	 * element, leaves the parser on the end tag and fails if a child tag appears.
	 */
	public String getTextContent(XMLElement element) {
		try {
			return _xpp.nextText();
		}
		catch (Throwable t) {
			// The error is printed to standard output and then rethrown wrapped.
			System.out.println(t.getMessage() + " " + t.getCause());
			throw SOException.make(SharedObjectMessageKeys.LoadException, t);
		}
	}
	
	
	/**
	 * @param root
	 * @return The xml content between the two tags excluded, consisting of nested tags.
	 */
	public String extractNodeContent(XMLElement root) {
		// Must be called with the parser on root's start tag; nextToken is used so comments, CDATA
		// and entity references are reported as their own events. Names are local names, so
		// prefixes do not appear in the result. For example, <root><a x="1">t</a></root> yields <a
		// x="1">t</a>.
		String content= "";
		try {
			_eventType = _xpp.nextToken();
			do {
				switch(_eventType) {
					// Reaching the end of the document before root closes yields null rather than
					// partial content.
					case XmlPullParser.END_DOCUMENT:
						return null;
					case XmlPullParser.START_TAG:
				        content+= "<" + _xpp.getName();
				        for (int i=0; i<_xpp.getAttributeCount();i++) {
				        	content+= " " + _xpp.getAttributeName(i) + "=\"" + XMLWriter.escape(_xpp.getAttributeValue(i)) + "\"";
				        }
				        content+= ">";
					    break;
				    case XmlPullParser.END_TAG:
				    	if (_xpp.getDepth() == root.getDepth() && _xpp.getName().equals(root.getName()))
				    		return content;
				    	content+= "</" + _xpp.getName() + ">";
				    	break;
				    // An entity reference's text is its replacement, so &amp; in the input becomes
				    // & and is escaped back to &amp;.
				    case XmlPullParser.ENTITY_REF:
				    case XmlPullParser.TEXT:
				    	content+= XMLWriter.escape(_xpp.getText());
				    	break;
				    case XmlPullParser.CDSECT:
				    	content+= "<![CDATA[" + _xpp.getText() + "]]>";
				    	break;
				    case XmlPullParser.COMMENT:
				        content+= "<!--" + _xpp.getText() + "-->";
				        break;
				}
				_eventType = _xpp.nextToken();
			} while (_eventType != XmlPullParser.END_DOCUMENT);
			return content;
		} catch (Throwable t) {
			throw SOException.make(SharedObjectMessageKeys.LoadException, t);
		}
	}
	
	public XMLReader (InputStream istream) {
		this(istream, null);
	}
	
	/**
	 * Both constructors turn on namespace processing, so xmlns attributes are not reported as
	 * attributes; only parser setup errors are wrapped.
	 */
	public XMLReader (InputStream istream, IXMLOptions options) {
		super(options);
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        factory.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
	        _xpp = factory.newPullParser();
	        
	        // A byte stream is decoded as UTF-8 here, while the Reader constructor leaves decoding
	        // to the given Reader.
	        _xpp.setInput(istream, "UTF-8");
		} 
		catch (XmlPullParserException t) {
			throw SOException.make(SharedObjectMessageKeys.LoadException, t);
		} 
	}
	
	public XMLReader (Reader reader) {
		this(reader, null);
	}
	
	public XMLReader (Reader reader, IXMLOptions options) {
		super(options);
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        factory.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
	        _xpp = factory.newPullParser();
	        
	        _xpp.setInput(reader);
		} 
		catch (XmlPullParserException t) {
			throw SOException.make(SharedObjectMessageKeys.LoadException, t);
		} 
	}
	
}
