/*
 * Tests BinaryXmlTypeMap, which maps XPath strings to integer binary type codes. Entries either go
 * in directly through putBinaryType or are read by loadFromXml from an element whose XPath
 * children carry path and binaryType attributes. Results are checked through getCount, hasPath and
 * getBinaryType, and toXmlString is compared against an exact string. Each test builds its own
 * map, so no state is shared between tests.
 */
package com.dalnonex.common.wcf.utest;

import com.dalnonex.common.wcf.BinaryXmlTypeMap;
import com.dalnonex.common.xml2.XmlUtilities;

import junit.framework.TestCase;

import org.w3c.dom.Document;

public class XmlTypeMapUnitTest extends TestCase {
   public void testAdd() {
      final BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();

      typeMap.putBinaryType("/foo1", 152);
      typeMap.putBinaryType("/foo2", 148);
      typeMap.putBinaryType("/foo3", 176);

      assertEquals("Incorrect # of entries.", 3, typeMap.getCount());

      assertXPathType(typeMap, "/foo1", 152);
      assertXPathType(typeMap, "/foo2", 148);
      assertXPathType(typeMap, "/foo3", 176);

      // hasPath must report false for a path that was never put.
      assertFalse("Should not contain an entry for an XPath we never added.", typeMap.hasPath("/bar"));
   }

   public void testLoadFromXML() throws Exception {
      final Document xmlDocument = XmlUtilities.getXMLDocument("<BinaryXmlTypes xmlns='http://www.repository.example/services/repository'>"
                                                                  + "<XPath path='/foo' binaryType='136' />"
                                                                  + "<XPath path='/bar' binaryType='144' />"
                                                                  + "</BinaryXmlTypes>",
                                                               true);

      final BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();

      // The root element carries a namespace, and the two XPath children under it are expected to
      // become two entries, each keyed by its path attribute with binaryType as the int value.
      typeMap.loadFromXml(xmlDocument.getDocumentElement());

      assertEquals("Incorrect # of entries.", 2, typeMap.getCount());

      assertXPathType(typeMap, "/foo", 136);
      assertXPathType(typeMap, "/bar", 144);
   }

   public void testToXML() throws Exception {
      final BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();

      typeMap.putBinaryType("/foo1", 152);
      typeMap.putBinaryType("/foo2", 148);
      typeMap.putBinaryType("/foo3", 176);

      assertEquals("Incorrect # of entries.", 3, typeMap.getCount());

      String actualXml = typeMap.toXmlString();
      // Expected output keeps insertion order, uses double-quoted attributes and a space before
      // each self-closing slash, and has no namespace. The comparison is exact string equality, so
      // any change in order or formatting fails it.
      String expectedXml = "<BinaryXmlTypes>"
         + "<XPath path=\"/foo1\" binaryType=\"152\" />"
         + "<XPath path=\"/foo2\" binaryType=\"148\" />"
         + "<XPath path=\"/foo3\" binaryType=\"176\" />"
         + "</BinaryXmlTypes>";

      assertEquals("Incorrect XML.", expectedXml, actualXml);
   }

   /**
    * Checks presence first, so a missing path fails with its own message before getBinaryType is
    * called on it.
    */
   private void assertXPathType(final BinaryXmlTypeMap typeMap, final String xpath, final int binaryType) {
      assertTrue("The XPath '" + xpath + "' is missing from the map.", typeMap.hasPath(xpath));
      assertEquals("Incorrect value for '" + xpath + "' path.", binaryType, typeMap.getBinaryType(xpath));
   }
}
