package com.dalnonex.common.xml.utest;

import com.dalnonex.common.xml2.XmlUtilities;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.xml.sax.SAXParseException;

/**
 * XmlUtilitiesUnitTest is the unit test fixture for XmlUtilities.
 */
public class XmlUtilitiesUnitTest extends TestCase
{
	/**
	 * Validates a schema-valid XML document against the schema, as well as a schema-invalid
	 * XML document against the schema.
	 * 
	 * @throws Exception Thrown if the test fails.
	 */
	public void testValidation() throws Exception
	{
		// Relative path, so it resolves only when tests run from the directory that holds src.
		String schemaUri = "src/com/dalnonex/common/xml/utest/UnitTestSchema.xsd";
		String xml;
		
		// test invalid XML
		xml = "<myElement />";
		// Only a SAXParseException counts as a pass; any other exception escapes and fails the
		// test.
		try
		{
			XmlUtilities.validate(xml, schemaUri);
			fail("XML should not have validated.");
		}
		catch (SAXParseException e)
		{
			// pass!
		}

		// test valid XML
		xml = 
			"<test:MyObject someAttribute='hello' xmlns:test='http://www.example.org/TestSchema'>" + 
			"<MyIntValue>1</MyIntValue>" +
			"<MyStrValue>abc</MyStrValue>" +
			"</test:MyObject>";
		XmlUtilities.validate(xml, schemaUri);
	}
	
	/**
	 * Tests that the <code>XmlUtilities</code> class parses XML in a non-namespace-aware manner by default,
	 * but that namespace-aware parsing can be turned on optionally.
	 * 
	 * @throws Exception Thrown if the test failed.
	 */
	public void testNamespaceAware() throws Exception
	{
		String xml = "<xsd:element xmlns:xsd='http://www.w3.org/2001/XMLSchema' />";

		// test default behavior:  don't use namespaces
		Document doc = XmlUtilities.getXMLDocument(xml);
		assertEquals("Incorrect node name.", "xsd:element", doc.getDocumentElement().getNodeName());
		// Non-namespace-aware DOM nodes have null local names and prefixes, even though the
		// qualified node name is kept.
		assertNull(
			"Local name should be missing (default should be non-namespace-aware).", 
			doc.getDocumentElement().getLocalName());
		assertNull(
			"Prefix should be missing (default should be non-namespace-aware).", 
			doc.getDocumentElement().getPrefix());
		
		// test namespace-aware parsing
		doc = XmlUtilities.getXMLDocument(xml, true);
		assertEquals("Incorrect node name.", "xsd:element", doc.getDocumentElement().getNodeName());
		assertEquals("Incorrect local name.", "element", doc.getDocumentElement().getLocalName());
		assertEquals("Incorrect prefix.", "xsd", doc.getDocumentElement().getPrefix());

		// test non-namespace-aware parsing
		doc = XmlUtilities.getXMLDocument(xml, false);
		assertEquals("Incorrect node name.", "xsd:element", doc.getDocumentElement().getNodeName());
		assertNull(
			"Local name should be missing (should be non-namespace-aware).", 
			doc.getDocumentElement().getLocalName());
		assertNull(
			"Prefix should be missing (should be non-namespace-aware).", 
			doc.getDocumentElement().getPrefix());
	}
	
	/**
	 * Test that invalid XML characters are converted successfully and in both directions.
	 */
	public void testEscape()
	{
		// This string is only encoded and decoded as text, never parsed, so it need not be
		// well-formed XML.
		String xml = "<?xml version='1.0'><MyElement attr1='1' attr2=\"2\">This element has apostrophes, ampersands, & double-quotes.</MyElement>";
		String escaped = XmlUtilities.XmlEncode(xml);
		String unescaped = XmlUtilities.XmlDecode(escaped);
		assertEquals("Round-trip failed.",  xml, unescaped);
	}
	
	/**
	 * Tests that a variety of dates can be correctly round-tripped to and from XML.
	 * 
	 * @throws Exception Thrown if a failure occurs.
	 */
	public void testXmlDate() throws Exception
	{
		Calendar cal = Calendar.getInstance();
		// Calendar months are zero-based, so 6 is July and 1 is February. With PST this covers
		// daylight and standard time. set() keeps the millisecond value from getInstance(), so the
		// round trip must also keep milliseconds.
		cal.set(2006, 6, 6, 6, 6, 6);
		assertDateRoundTripInZone(TimeZone.getTimeZone("PST"), cal.getTime());
		cal.set(2006, 1, 1, 1, 1, 1);
		assertDateRoundTripInZone(TimeZone.getTimeZone("PST"), cal.getTime());
		cal.set(2006, 6, 6, 6, 6, 6);
		assertDateRoundTripInZone(TimeZone.getTimeZone("HST"), cal.getTime());
		cal.set(2006, 1, 1, 1, 1, 1);
		assertDateRoundTripInZone(TimeZone.getTimeZone("HST"), cal.getTime());
		cal.set(2006, 6, 6, 6, 6, 6);
		// Asia/Calcutta has a half-hour UTC offset, which tests offsets that are not whole hours.
		assertDateRoundTripInZone(TimeZone.getTimeZone("Asia/Calcutta"), cal.getTime());
	}
	
	private void assertDateRoundTrip(Date date) throws Exception
	{
		String xml = XmlUtilities.getDateXml(date);
		System.out.println("Got date string: " + xml);
		// Date.equals compares millisecond instants, so any lost precision or offset error fails
		// here.
		assertEquals("Round-trip failed.", date, XmlUtilities.getXmlDate(xml));
	}
	
	private void assertDateRoundTripInZone(TimeZone zone, Date date) throws Exception
	{
		// The default zone is JVM-wide, and it is reset in finally so that later tests are not
		// affected.
		TimeZone prevZone = TimeZone.getDefault();
		try
		{
			TimeZone.setDefault(zone);
			assertDateRoundTrip(date);
		}
		finally
		{
			TimeZone.setDefault(prevZone);
		}
	}

	public void testLocalName() throws Exception
	{
		String xml = "<xsd:element xmlns:xsd='http://www.w3.org/2001/XMLSchema' />";
		Document doc = XmlUtilities.getXMLDocument(xml);
		System.out.println(doc);
		
	}
}
