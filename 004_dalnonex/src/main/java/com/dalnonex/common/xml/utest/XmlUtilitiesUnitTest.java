package com.dalnonex.common.xml.utest;

import com.dalnonex.common.xml.XmlUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.xml.sax.SAXParseException;

/**
 * JUnit test case for {@link com.dalnonex.common.xml.XmlUtil XmlUtil}.
 */
public class XmlUtilitiesUnitTest
extends TestCase {

  /**
   * TestName<b>Validate</b>
   * TestPlan - Pass in a simple XML structure that matches the schema
TestPlan - Pass in a simple structure that doesnt match the schema
   * @throws Exception if there's a problem.
   */
  public void testValidation()
    throws Exception {
    final String schemaPath = "src/com/dalnonex/common/xml/utest/UnitTestSchema.xsd";
    final String xml = "<myElement />";

    // Test bad document.
    try {
      XmlUtil.validateAgainstSchema(xml, schemaPath);
      fail("XML should not have validated.");
    }
    catch (final SAXParseException ex) {
      // Success.
    }

    // Test good document.
    final String doc = "<test:MyObject someAttribute='hello' xmlns:test='http://www.example.org/TestSchema'>" +
                       "<MyIntValue>1</MyIntValue>" +
                       "<MyStrValue>abc</MyStrValue>" +
                       "</test:MyObject>";
    XmlUtil.validateAgainstSchema(doc, schemaPath);
  }

  /**
   * TestName<b>Non-Namespace Name space aware </b>
   * <br><b>TestPlan -</b> Parse a doc with a non-XSD namespace 
test.parseDocument( simpleDoc ), then test that only the nodeName is available.
test.parseDocument( xsdDoc, true ), then test that namespace-aware features work properly.
test.parseDocument( xsdDoc, false ) then test that namespace-aware features are not available.
   * @throws Exception if there's a problem.
   */
  public void testNamespaceAware()
    throws Exception {
    //step 1) default
    final String simpleDoc = "<xsd:element xmlns:xsd='http://www.w3.org/2001/XMLSchema' />";
    Document doc = XmlUtil.parseDocument(simpleDoc);
    assertEquals("Incorrect node name.", "xsd:element", doc.getDocumentElement().getNodeName());
    assertNull("Local name should be missing (default should be non-namespace-aware).", doc.getDocumentElement().getLocalName());
    assertNull("Prefix should be missing (default should be non-namespace-aware).", doc.getDocumentElement().getPrefix());
    //step 2) turn on namespace awareness
    doc = XmlUtil.parseDocument(simpleDoc, true);
    assertEquals("Incorrect node name.", "xsd:element", doc.getDocumentElement().getNodeName());
    assertEquals("Incorrect local name.", "element", doc.getDocumentElement().getLocalName());
    assertEquals("Incorrect prefix.", "xsd", doc.getDocumentElement().getPrefix());
    //step 3) turn off namespace awareness
    doc = XmlUtil.parseDocument(simpleDoc, false);
    assertEquals("Incorrect node name.", "xsd:element", doc.getDocumentElement().getNodeName());
    assertNull("Local name should be missing (should be non-namespace-aware).", doc.getDocumentElement().getLocalName());
    assertNull("Prefix should be missing (should be non-namespace-aware).", doc.getDocumentElement().getPrefix());
  }

/**
 * TestName<b>Escape/Unescape</b>
 * <br><b>TestPlan -</b> Call escape, then unescape on same string.
  */
  public void testEscape() {
    final String testString = "<?xml version='1.0'><MyElement attr1='1' attr2=\"2\">This element has apostrophes, ampersands, & double-quotes.</MyElement>";
    assertEquals("Round-trip failed.", testString, XmlUtil.unescapeXml(XmlUtil.escapeXml(testString)));
  }

/**
 * TestName<b>XML Date</b>
 * TestPlan -  roundtrip a date (and time in a different time zone
  * @throws Exception if there's a problem.
  */
  public void testXmlDate()
    throws Exception {
    final Calendar c = Calendar.getInstance();
    c.set(2006, 6, 6, 6, 6, 6);

    // PST should be UTC - 8 hours.
    roundTrip(TimeZone.getTimeZone("PST"), c.getTime());

    c.set(2006, 1, 1, 1, 1, 1);
    roundTrip(TimeZone.getTimeZone("PST"), c.getTime());
    c.set(2006, 6, 6, 6, 6, 6);

    // Test Hawaii time zone.
    roundTrip(TimeZone.getTimeZone("HST"), c.getTime());

    c.set(2006, 1, 1, 1, 1, 1);
    roundTrip(TimeZone.getTimeZone("HST"), c.getTime());
    c.set(2006, 6, 6, 6, 6, 6);

    // Test halfhour timezone
    roundTrip(TimeZone.getTimeZone("Asia/Calcutta"), c.getTime());
  }

  /**
   * Tests that a date can be roundtripped using default timezone.
   * 
   * @param date
   * 
   * @throws Exception
   */
  private void roundTrip(final Date date)
    throws Exception {
    final String dateStr = XmlUtil.formatDate(date);
    System.out.println("Got date string: " + dateStr);
    assertEquals("Round-trip failed.", date, XmlUtil.parseDate(dateStr));
  }

  /**
   * Tests that a date can be roundtripped with the specified timezone.
   * 
   * @param timezone
   * @param date
   * 
   * @throws Exception
   */
  private void roundTrip(final TimeZone timezone, final Date date)
    throws Exception {
    final TimeZone origTimeZone = TimeZone.getDefault();
    try {
      TimeZone.setDefault(timezone);
      roundTrip(date);
    }
    finally {
      TimeZone.setDefault(origTimeZone);
    }
  }

  /**
   * TestName<b>Anonymous Namespace</b>
   * <br><b>TestPlan -</b> parse a doc w/ an XSD schema and print it.
  */
  public void testLocalName()
    throws Exception {
    final String simpleDoc = "<xsd:element xmlns:xsd='http://www.w3.org/2001/XMLSchema' />";
    final Document doc = XmlUtil.parseDocument(simpleDoc);
    System.out.println(doc);
  }

  /**
   * Tests that character replacemment is working properly for invalid XML chars
   */
  public void testReplaceInvalidXMLCharacters() {
    final String testString = "<?xml version='1.0'><MyElement attr1='1' attr2=\"2\">This element has apostrophes, ampersands, & double-quotes.</MyElement>";
    final int x = 1;
    //the control character 0x01 is an invalid char
    assertEquals("Invalid replaced chars", "XYZ_ABC", XmlUtil.replaceInvalidXmlChars("XYZ\u0001ABC", "_"));
  }
}
