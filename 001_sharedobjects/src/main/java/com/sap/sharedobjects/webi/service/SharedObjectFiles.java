/*
 * Tracks the extra content streams stored with a shared object, plus a table of contents mapping
 * each content key to its blob index. The table is a Properties object written and read as
 * Properties XML. Index 1 is reserved for the table itself, so added contents are numbered from 2.
 * Contents are kept in insertion order, as the streams given.
 */
package com.sap.sharedobjects.webi.service;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class SharedObjectFiles {

    public static final String FILE_SO_TOC = "so_toc";
    public static final String FILE_SO_DEFINITION = "so_definition";
    public static final String FILE_SO_OUTPUT = "so_output";
    public static final String FILE_SO_THUMNAIL = "so_thumbnail";
    public static final String FILE_SO_IMAGE = "so_image";
    public static final String FILE_SO_CHART_AS_JSON = "so_chartAsJson";
    public static final int TOC_INDEX = 1;

    /**
     * Streams in the order added; the stream at list position i has blob index i + 2.
     */
    private List<InputStream> contents = new LinkedList<InputStream>();

    // key: fileType, value: blobIndex
    private Properties properties = new Properties();

    public SharedObjectFiles() {

    }

    public int addContent(String contentKey, InputStream newContent) {
        contents.add(newContent);
        // +1 since first content (TOC file) is kept separately
        int contentIndex = contents.size() + 1;
        properties.put(contentKey, String.valueOf(contentIndex));
        return contentIndex;
    }

    public Integer getBlobIndex(String contentKey) {
        String value = (String) properties.get(contentKey);
        if (value != null) {
            return Integer.parseInt(value);
        } else {
            // -1 means the key isn't in the table of contents.
            return -1;
        }
    }

    /**
     * Only the table of contents is restored; the returned object has no content streams.
     */
    public static SharedObjectFiles readFromXML(InputStream stream) {
        SharedObjectFiles fileDict = new SharedObjectFiles();
        try {
            fileDict.properties.loadFromXML(stream);
            return fileDict;
        } catch (IOException e) {
            // should not happen
            throw new RuntimeException(e);
        }

    }

    /**
     * Serializes the current table, without a comment header, on each call, so keys added
     * afterwards are absent from a stream returned earlier.
     */
    public InputStream getTableOfContents() {
        try {
            ByteArrayOutputStream oStream = new ByteArrayOutputStream();
            properties.storeToXML(oStream, null);
            return new ByteArrayInputStream(oStream.toByteArray());
        } catch (IOException e) {
            // should not happen
            throw new RuntimeException(e);
        }

    }

    public InputStream[] getContents() {
        return contents.toArray(new InputStream[contents.size()]);
    }

}
