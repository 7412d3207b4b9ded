/*
 * Tests for XmlNamespaceList. Each test parses a SOAP envelope with namespace awareness turned on,
 * loads its declarations into the list with addNamespacesFromDocument, and then checks bindings
 * through the standard NamespaceContext lookups in both directions. Besides the declared prefixes,
 * every test expects the reserved xml and xmlns bindings to be present. The later tests cover
 * unprefixed default declarations, which are expected to receive the generated prefix
 * "Anonymous-1". They also pass the same list to XmlUtilities.getNodeList so XPath expressions can
 * resolve those prefixes.
 */
package com.dalnonex.common.xml.utest;

import com.dalnonex.common.xml2.XmlNamespaceList;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class XmlNamespaceListTest extends TestCase
{
	public void test_1() throws Exception
	{
		String xml = 
			"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " + 
			" xmlns:rep=\"http://www.vendor.example/services/repository\">" +
			"  <soapenv:Body>" +
			"   <rep:getObjectByName>" +
			"      <rep:strToken>Token here</rep:strToken>" +
			"      <rep:strObjectType>Type here</rep:strObjectType>" +
			"      <rep:strPath>Path here</rep:strPath>" +
			"      <rep:strName>Name here</rep:strName>" +
            "   </rep:getObjectByName>" +
            "  </soapenv:Body>" +
            "</soapenv:Envelope>";
		        
		// The second argument true asks getXMLDocument for namespace-aware parsing, so element and
		// attribute prefixes are resolved in the parsed document.
		Document doc = XmlUtilities.getXMLDocument(xml, true);
		XmlNamespaceList ctx = new XmlNamespaceList();
		ctx.addNamespacesFromDocument(doc);
		assertNamespaceBinding(ctx, "rep", "http://www.vendor.example/services/repository");
		// Neither xmlns nor xml is declared in the source text, so these two bindings must come
		// from XmlNamespaceList itself rather than from the document.
		assertNamespaceBinding(ctx, "xmlns", "http://www.w3.org/2000/xmlns/");
		assertNamespaceBinding(ctx, "xml", "http://www.w3.org/XML/1998/namespace");
		assertNamespaceBinding(ctx, "soapenv", "http://schemas.xmlsoap.org/soap/envelope/");
		
		System.out.println("Test XmlNamespaceListTest.test_1 completed successfully.");
	}

	public void test_2() throws Exception
	{
		String xml = 
			"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " + 
			" xmlns:rep=\"http://www.vendor.example/services/repository\">" +
			"  <soapenv:Body>" +
			"   <rep:getObjectByName>" +
			"      <rep:strToken>Token here</rep:strToken>" +
			"      <rep2:strObjectType xmlns:rep2=\"http://www.vendor.example/services/repository\">Type here</rep2:strObjectType>" +
			"      <rep:strPath>Path here</rep:strPath>" +
			"      <rep3:strName xmlns:rep3=\"http://www.vendor.example/services/repository\">Name here</rep3:strName>" +
            "   </rep:getObjectByName>" +
            "  </soapenv:Body>" +
            "</soapenv:Envelope>";
		        
		Document doc = XmlUtilities.getXMLDocument(xml, true);
		XmlNamespaceList ctx = new XmlNamespaceList();
		ctx.addNamespacesFromDocument(doc);
		// The prefixes are listed in document order, rep then rep2 then rep3;
		// assertNamespaceBindings relies on that order, and rep is expected back from getPrefix as
		// the first one.
		assertNamespaceBindings(ctx, new String[] {"rep", "rep2", "rep3"}, "http://www.vendor.example/services/repository");
		assertNamespaceBinding(ctx, "xmlns", "http://www.w3.org/2000/xmlns/");
		assertNamespaceBinding(ctx, "xml", "http://www.w3.org/XML/1998/namespace");
		assertNamespaceBinding(ctx, "soapenv", "http://schemas.xmlsoap.org/soap/envelope/");
		
		System.out.println("Test XmlNamespaceListTest.test_2 completed successfully.");
	}

	public void test_3() throws Exception
	{
		String xml = 
			"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " + 
			" xmlns=\"http://www.vendor.example/services/repository\">" +
			"  <soapenv:Body>" +
			"   <getObjectByName>" +
			"      <strToken>Token here</strToken>" +
			"      <strObjectType>Type here</strObjectType>" +
			"      <strPath>Path here</strPath>" +
			"      <strName>Name here</strName>" +
            "   </getObjectByName>" +
            "  </soapenv:Body>" +
            "</soapenv:Envelope>";
		        
		Document doc = XmlUtilities.getXMLDocument(xml, true);
		XmlNamespaceList ctx = new XmlNamespaceList();
		ctx.addNamespacesFromDocument(doc);
		// An unprefixed declaration has no name of its own, so the list is expected to bind it to
		// the generated prefix "Anonymous-1", and getPrefix must return that name too.
		assertNamespaceBinding(ctx, "Anonymous-1", "http://www.vendor.example/services/repository");
		assertNamespaceBinding(ctx, "xmlns", "http://www.w3.org/2000/xmlns/");
		assertNamespaceBinding(ctx, "xml", "http://www.w3.org/XML/1998/namespace");
		assertNamespaceBinding(ctx, "soapenv", "http://schemas.xmlsoap.org/soap/envelope/");
		
		// In XPath 1.0 an unprefixed name step matches only elements in no namespace, so the
		// default-namespace elements are selected through the generated prefix instead.
		NodeList nodes = XmlUtilities.getNodeList(doc, "/soapenv:Envelope/soapenv:Body/Anonymous-1:getObjectByName/Anonymous-1:strPath", ctx);
		assertNotNull(nodes);
		assertEquals("Incorrect # of nodes returned.", 1, nodes.getLength());
		String value = XmlUtilities.getNodeInnerText(nodes.item(0));
		assertEquals("Incorrect node value.", "Path here", value);
		System.out.println("Retrieved value: \"" + value + "\"");
		
		System.out.println("Test XmlNamespaceListTest.test_3 completed successfully.");
	}

	public void test_4() throws Exception
	{
		String xml =
			"<?xml version='1.0' encoding='UTF-8'?>" +
			"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"" +
			" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"" +
			" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" +
			"  <soap:Body>" +
			"    <connectResponse xmlns=\"http://www.vendor.example/services/repository\">" +
			"      <out xmlns=\"http://www.vendor.example/services/repository\">TokenValueHere</out>" +
			"    </connectResponse>" +
			"  </soap:Body>" +
			"</soap:Envelope>";
		
		Document doc = XmlUtilities.getXMLDocument(xml, true);
		XmlNamespaceList ctx = new XmlNamespaceList();
		ctx.addNamespacesFromDocument(doc);
		// Both default declarations carry the same URI, and the test expects lookups in either
		// direction to go through the single name "Anonymous-1".
		assertNamespaceBinding(ctx, "Anonymous-1", "http://www.vendor.example/services/repository");
		assertNamespaceBinding(ctx, "xmlns", "http://www.w3.org/2000/xmlns/");
		assertNamespaceBinding(ctx, "xml", "http://www.w3.org/XML/1998/namespace");
		assertNamespaceBinding(ctx, "soap", "http://schemas.xmlsoap.org/soap/envelope/");

		NodeList nodes = XmlUtilities.getNodeList(doc, "/soap:Envelope/soap:Body", ctx);
		assertNotNull(nodes);
		assertEquals(1, nodes.getLength());
		String value = XmlUtilities.getNodeInnerText(nodes.item(0));
		// The Body's inner text is expected to be its child markup serialized as text. It keeps
		// the leading and trailing whitespace and the xmlns attributes exactly as written, so a
		// change in serialization would break this comparison.
		assertEquals(
			"Incorrect node value.", 
			"    <connectResponse xmlns=\"http://www.vendor.example/services/repository\">" +
			"      <out xmlns=\"http://www.vendor.example/services/repository\">TokenValueHere</out>" +
			"    </connectResponse>" +
			"  ",
			value);
		System.out.println("Retrieved value: \"" + value + "\"");
		
		NodeList nodes2 = XmlUtilities.getNodeList(doc, "/soap:Envelope/soap:Body/Anonymous-1:connectResponse/Anonymous-1:out", ctx);
		assertNotNull(nodes2);
		assertEquals("Incorrect # of nodes returned.", 1, nodes2.getLength());
		String value2 = XmlUtilities.getNodeInnerText(nodes2.item(0));
		assertEquals("Incorrect node value.", "TokenValueHere", value2);
		System.out.println("Retrieved value: \"" + value2 + "\"");
		
		System.out.println("Test XmlNamespaceListTest.test_4 completed successfully.");
	}
	
	/**
	 * Checks one binding both ways: the prefix must resolve to the URI, and the URI must resolve
	 * back to that same prefix.
	 */
	private void assertNamespaceBinding(NamespaceContext ctx, String prefix, String uri)
	{
		assertEquals("Incorrect URI for '" + prefix + "' prefix.", uri, ctx.getNamespaceURI(prefix));
		assertEquals("Incorrect prefix for '" + uri + "' URI.", prefix, ctx.getPrefix(uri));
	}
	
	/**
	 * Each name in prefixes must resolve to uri, and prefixes[0] is the one getPrefix must return.
	 * getPrefixes must produce exactly these names in array order. The count check after the loop
	 * catches an iterator that yields fewer names than expected.
	 */
	private void assertNamespaceBindings(NamespaceContext ctx, String[] prefixes, String uri)
	{
		for (int i = 0; i < prefixes.length; i++)
			assertEquals("Incorrect URI for '" + prefixes[i] + "' prefix.", uri, ctx.getNamespaceURI(prefixes[i]));
		assertEquals("Incorrect prefix for '" + uri + "' URI.", prefixes[0], ctx.getPrefix(uri));
		Iterator i = ctx.getPrefixes(uri);
		int index = 0;
		while (i.hasNext())
			assertEquals("Incorrect prefix for '" + uri + "' URI.", prefixes[index++], (String)i.next());
		assertEquals("Incorrect # of prefixes for '" + uri + "' URI.", prefixes.length, index);
	}
}
