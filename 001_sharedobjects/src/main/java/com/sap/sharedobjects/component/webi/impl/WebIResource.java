/*
 * Holds one binary resource (an id, a MIME type, a declared size and a byte stream) and converts
 * it to and from an XML resource element. The element's attributes carry id, mimetype and size,
 * and its CDATA body is the Base64 text of the bytes. An instance is built either directly from
 * values or from a parsed element through readContent. serialize writes it back through
 * getStringFromInputStream, which drains the stream and encodes it.
 */
package com.sap.sharedobjects.component.webi.impl;

import com.sap.sharedobjects.exception.SOException;
import com.sap.sharedobjects.exception.SharedObjectMessageKeys;
import com.sap.sharedobjects.model.serial.XMLReader;
import com.sap.sharedobjects.model.serial.XMLReader.XMLElement;
import com.sap.sharedobjects.model.serial.XMLWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class WebIResource {
	
	private final static String tagResource = "resource"; //$NON-NLS-1$
	
	private final static String attId = "id"; //$NON-NLS-1$
	private final static String attMimetype = "mimetype"; //$NON-NLS-1$
	private final static String attSize = "size"; //$NON-NLS-1$
	
	private String id;
	private String mimetype;
	private int size;
	/**
	 * When read from XML this is a ByteArrayInputStream over the decoded bytes; serialize reads it
	 * to its end, so a second serialize on the same object finds no bytes left unless the stream
	 * is reset.
	 */
	private InputStream data;
		
	public WebIResource(String id, String mimeType, int size, InputStream data) {
		this.id = id;
		this.mimetype = mimeType;
		this.data = data;
		this.size = size;
	}
		
	/**
	 * Reads, from serialized XML, an Id and a binary data of an image, and it's mime type
	 * @param reader
	 * @param elem
	 */
	public WebIResource(XMLReader reader, XMLElement elem) {
		readContent(reader, elem);
	}
	
	public String getId() {
		return this.id;
	}
	
	public String getMimeType() {
		return mimetype;
	}
	
	public InputStream getData() {
		return this.data;
	}
	
	public int getSize() {
		return this.size;
	}
	
	/**
	 * Serializes image's data in form of base64 character stream
	 * @param writer
	 */
	public void serialize(XMLWriter writer) {	
		writer.startTag(tagResource);
		writer.attribute(attId, this.id);
		writer.attribute(attMimetype, mimetype);
		// size is written as given to the constructor or read from XML, not recomputed from the
		// bytes actually encoded.
		writer.attribute(attSize,String.valueOf(this.size));
		// A null stream yields an element with attributes and no body.
		if(data != null){
			writer.cdata(getStringFromInputStream(data));
		}
		writer.endTag(tagResource);
	}
	
	/**
	 * Deserializes image id and mimetype, and creates InputStream from base64 character stream
	 * @param reader
	 * @param elem
	 */
	private final void readContent(XMLReader reader, XMLElement elem) {
		
		// Any other element name leaves every field at its default: null strings and stream, size
		// 0.
		if (elem.getName().equals(tagResource)) {
			this.id = reader.getAttribute(elem, attId);
			this.mimetype = reader.getAttribute(elem, attMimetype);
			String sSize = reader.getAttribute(elem, attSize);
			// A non-numeric size value makes parseInt throw NumberFormatException, which is not
			// caught here.
			this.size = Integer.parseInt(sSize);
			String sData = reader.getTextContent(elem);
			try {
				data = new ByteArrayInputStream(Base64.decodeBase64(sData.getBytes("UTF-8"))); //$NON-NLS-1$
			} catch (UnsupportedEncodingException e) {
				throw SOException.make(SharedObjectMessageKeys.DeserializationException, e);
			}
			
		}	
	}
	
	private static String getStringFromInputStream(InputStream is) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();		
		// Copies in 65535-byte chunks until read returns -1, then Base64-encodes the whole buffer;
		// for example 3 bytes become 4 characters, and 4 bytes become 8 with padding.
		byte[] buffer = new byte[65535];
		int len;
		try {
			while ((len = is.read(buffer)) != -1) {
			    os.write(buffer, 0, len);
			}
			os.flush();
		} catch (IOException e) {
			throw SOException.make(SharedObjectMessageKeys.SerializationException, e);
		}	
		String imageAsString;
		try {
			imageAsString = new String(Base64.encodeBase64(os.toByteArray()), "UTF-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			throw SOException.make(SharedObjectMessageKeys.SerializationException, e);
		}
		return imageAsString;
	}
}
