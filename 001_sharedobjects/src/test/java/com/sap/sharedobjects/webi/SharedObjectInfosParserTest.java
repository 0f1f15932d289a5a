/*
 * Parses shared-object infos XML, given as UTF-8 bytes, with SharedObjectInfosParser over an
 * XmlReader. The parsed map is keyed by `cuid`. The first test shows that blocks from repeated
 * SOINFO elements with the same `cuid` are appended to one list in document order. Keys keep the
 * order of their first appearance, and XML comments and both the self-closed and the open-close
 * BLOCK forms are accepted. An SOINFO without `cuid` makes the parse fail with an XmlException.
 */
package com.sap.sharedobjects.webi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.businessobjects.rebean.internal.xml.XmlException;
import com.businessobjects.rebean.internal.xml.XmlReader;
import com.sap.sharedobjects.webi.internal.SharedObjectInfos;
import com.sap.sharedobjects.webi.internal.SharedObjectInfosParser;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** A shared-object infos document read into blocks grouped by cuid. */
class SharedObjectInfosParserTest {
    private static SharedObjectInfos parse(String xml) throws XmlException {
        return new SharedObjectInfosParser(new XmlReader(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))).parse();
    }

    @Test
    void readsBlocksGroupedByCuidInOrder() throws XmlException {
        SharedObjectInfos infos = parse("<?xml version=\"1.0\"?>\n<SOINFOS>\n"
                + "  <SOINFO cuid=\"B2\"><BLOCK rid=\"1\" bid=\"7\" version=\"3\"/>\n  <!-- two -->\n  <BLOCK rid=\"2\" bid=\"8\" version=\"1\"></BLOCK></SOINFO>\n"
                + "  <SOINFO cuid=\"A1\"><BLOCK rid=\"4\" bid=\"9\" version=\"2\"/></SOINFO>\n"
                + "  <SOINFO cuid=\"B2\"><BLOCK rid=\"5\" bid=\"6\" version=\"12\"/></SOINFO>\n</SOINFOS>");
        Map<String, List<String>> read = infos.infos.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey,
                e -> e.getValue().stream().map(i -> i.rid + "/" + i.bid + "/" + i.version).toList()));
        assertEquals(Map.of("B2", List.of("1/7/3", "2/8/1", "5/6/12"), "A1", List.of("4/9/2")), read);
        // Key order B2 then A1 follows first appearance, even though the third SOINFO repeats B2.
        assertEquals(List.of("B2", "A1"), List.copyOf(infos.infos.keySet()));
    }

    @Test
    void soInfoWithoutCuidIsRejected() {
        assertThrows(XmlException.class, () -> parse("<SOINFOS><SOINFO><BLOCK rid=\"1\" bid=\"2\" version=\"3\"/></SOINFO></SOINFOS>"));
    }
}
