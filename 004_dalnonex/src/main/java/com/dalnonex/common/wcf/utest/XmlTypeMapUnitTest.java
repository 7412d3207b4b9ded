/*
 * Unit tests for BinaryXmlTypeMap on its own: entries added with putBinaryType, entries read by
 * readXml from a BinaryXmlTypes element, and the exact string produced by toXmlString. Lookups go
 * through assertEntry, which checks both containsPath and getBinaryType.
 */
package com.dalnonex.common.wcf.utest;

import com.dalnonex.common.wcf.BinaryXmlTypeMap;
import com.dalnonex.common.xml.XmlUtil;

import junit.framework.TestCase;

import org.w3c.dom.Document;

public class XmlTypeMapUnitTest extends TestCase {

    /**
     * Three distinct paths give three entries; a path never added must report false from
     * containsPath.
     */
    public void testAdd() {
        final BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();

        typeMap.putBinaryType("/foo1", 152);
        typeMap.putBinaryType("/foo2", 148);
        typeMap.putBinaryType("/foo3", 176);

        assertEquals("Incorrect # of entries.", 3, typeMap.size());
        assertEntry(typeMap, "/foo1", 152);
        assertEntry(typeMap, "/foo2", 148);
        assertEntry(typeMap, "/foo3", 176);
        assertFalse("Should not contain an entry for an XPath we never added.", typeMap.containsPath("/bar"));
    }

    /**
     * The input elements are in a namespace, and readXml is expected to pick up both XPath
     * children, reading the path and binaryType attributes of each.
     */
    public void testLoadFromXML() throws Exception {
        final String xmlString = "<BinaryXmlTypes"
                + " xmlns='http://www.dalnonex.com/services/repository'>"
                + "<XPath path='/foo' binaryType='136' />" + "<XPath path='/bar' binaryType='144' />"
                + "</BinaryXmlTypes>";

        final Document doc = XmlUtil.parseDocument(xmlString, true);

        final BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.readXml(doc.getDocumentElement());

        assertEquals("Incorrect # of entries.", 2, typeMap.size());
        assertEntry(typeMap, "/foo", 136);
        assertEntry(typeMap, "/bar", 144);
    }

    public void testToXML() throws Exception {
        final BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();

        typeMap.putBinaryType("/foo1", 152);
        typeMap.putBinaryType("/foo2", 148);
        typeMap.putBinaryType("/foo3", 176);

        assertEquals("Incorrect # of entries.", 3, typeMap.size());

        final String xml = typeMap.toXmlString();

        // Compared as an exact string, so the expected output fixes the details: no namespace,
        // double-quoted attributes, a space before "/>", and entries in the order they were put.
        final String expectedXml = "<BinaryXmlTypes>"
                + "<XPath path=\"/foo1\" binaryType=\"152\" />" + "<XPath path=\"/foo2\" binaryType=\"148\" />"
                + "<XPath path=\"/foo3\" binaryType=\"176\" />" + "</BinaryXmlTypes>";
        assertEquals("Incorrect XML.", expectedXml, xml);
    }

    private void assertEntry(final BinaryXmlTypeMap typeMap, final String path, final int binaryType) {
        assertTrue("The XPath '" + path + "' is missing from the map.", typeMap.containsPath(path));
        assertEquals("Incorrect value for '" + path + "' path.", binaryType, typeMap.getBinaryType(path));
    }
}
