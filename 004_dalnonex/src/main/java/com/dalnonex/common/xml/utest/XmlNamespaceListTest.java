/*
 * Checks that XmlNamespaceContext, after registerDocument on a namespace-aware parsed document,
 * maps prefixes to URIs and URIs back to prefixes. Each test parses a SOAP-style envelope,
 * registers it, and then checks the declared prefixes together with the reserved xml and xmlns
 * bindings through two helpers. The cases cover a plain prefix, several prefixes bound to one URI,
 * and default namespaces. The context exposes a default namespace under the generated prefix
 * Anonymous-1, which XPath queries through XmlUtil.selectNodes can then use.
 */
package com.dalnonex.common.xml.utest;

import com.dalnonex.common.xml.XmlNamespaceContext;
import com.dalnonex.common.xml.XmlUtil;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * JUnit test case for {@link com.dalnonex.common.xml.XmlNamespaceContext XmlNamespaceContext}
 */
public class XmlNamespaceListTest
extends TestCase {
  /**
   * Verifies basic namespace recognition.
   * 
   * @throws Exception if there's a problem.
   */
  public void test_1()
    throws Exception {
    // The true flag turns on namespace awareness, without which DOM nodes carry no prefix or local
    // name for the context to register.
    final Document doc = XmlUtil.parseDocument(
      "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"  " +
      "xmlns:rep=\"http://www.dalnonex.com/services/repository\">" +
      "  <soapenv:Body>" +
      "   <rep:getObjectByName>" +
      "      <rep:strToken>Token here</rep:strToken>" +
      "      <rep:strObjectType>Type here</rep:strObjectType>" +
      "      <rep:strPath>Path here</rep:strPath>" +
      "      <rep:strName>Name here</rep:strName>" +
      "   </rep:getObjectByName>" +
      "  </soapenv:Body>" +
      "</soapenv:Envelope>",
      true);

    final XmlNamespaceContext nlc = new XmlNamespaceContext();
    nlc.registerDocument(doc);

    assertNamespace(nlc, "rep", "http://www.dalnonex.com/services/repository");
    // Neither xmlns nor xml is declared in the text, so these checks show the context reports the
    // reserved XML bindings on its own.
    assertNamespace(nlc, "xmlns", "http://www.w3.org/2000/xmlns/");
    assertNamespace(nlc, "xml", "http://www.w3.org/XML/1998/namespace");
    assertNamespace(nlc, "soapenv", "http://schemas.xmlsoap.org/soap/envelope/");

    System.out.println("Test XmlNamespaceListTest.test_1 completed successfully.");
  }

  /**
   * Verifies basic namespace recognition.
   * 
   * @throws Exception if there's a problem.
   */
  public void test_2()
    throws Exception {
    // rep2 and rep3 rebind the same URI as rep on inner elements, so one URI ends up with three
    // prefixes.
    final Document doc = XmlUtil.parseDocument(
      "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"  " +
      "xmlns:rep=\"http://www.dalnonex.com/services/repository\">" +
      "  <soapenv:Body>" +
      "   <rep:getObjectByName>" +
      "      <rep:strToken>Token here</rep:strToken>" +
      "      <rep2:strObjectType xmlns:rep2=\"http://www.dalnonex.com/services/repository\">Type here</rep2:strObjectType>" +
      "      <rep:strPath>Path here</rep:strPath>" +
      "      <rep3:strName xmlns:rep3=\"http://www.dalnonex.com/services/repository\">Name here</rep3:strName>" +
      "   </rep:getObjectByName>" +
      "  </soapenv:Body>" +
      "</soapenv:Envelope>",
      true);

    final XmlNamespaceContext nlc = new XmlNamespaceContext();
    nlc.registerDocument(doc);

    // The URI is expected to map back to rep, the first declared prefix, and getPrefixes must
    // yield rep, rep2 and rep3 in that order.
    assertNamespaces(nlc, new String[] { "rep", "rep2", "rep3" }, "http://www.dalnonex.com/services/repository");
    assertNamespace(nlc, "xmlns", "http://www.w3.org/2000/xmlns/");
    assertNamespace(nlc, "xml", "http://www.w3.org/XML/1998/namespace");
    assertNamespace(nlc, "soapenv", "http://schemas.xmlsoap.org/soap/envelope/");

    System.out.println("Test XmlNamespaceListTest.test_2 completed successfully.");
  }

  /**
   * Verifies basic namespace recognition.
   * 
   * @throws Exception if there's a problem.
   */
  public void test_3()
    throws Exception {
    // The repository URI is the unprefixed default namespace here, so the text gives no prefix for
    // it.
    final Document doc = XmlUtil.parseDocument(
      "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"  " +
      "xmlns=\"http://www.dalnonex.com/services/repository\">" +
      "  <soapenv:Body>" +
      "   <getObjectByName>" +
      "      <strToken>Token here</strToken>" +
      "      <strObjectType>Type here</strObjectType>" +
      "      <strPath>Path here</strPath>" +
      "      <strName>Name here</strName>" +
      "   </getObjectByName>" +
      "  </soapenv:Body>" +
      "</soapenv:Envelope>",
      true);

    final XmlNamespaceContext nlc = new XmlNamespaceContext();
    nlc.registerDocument(doc);

    // The default namespace must appear under the generated name Anonymous-1 in both lookup
    // directions.
    assertNamespace(nlc, "Anonymous-1", "http://www.dalnonex.com/services/repository");
    assertNamespace(nlc, "xmlns", "http://www.w3.org/2000/xmlns/");
    assertNamespace(nlc, "xml", "http://www.w3.org/XML/1998/namespace");
    assertNamespace(nlc, "soapenv", "http://schemas.xmlsoap.org/soap/envelope/");

    // In XPath, an unprefixed step matches only elements in no namespace, so elements in the
    // default namespace must be addressed through the generated prefix.
    final NodeList nl = XmlUtil.selectNodes(doc, "/soapenv:Envelope/soapenv:Body/Anonymous-1:getObjectByName/Anonymous-1:strPath", nlc);
    assertNotNull(nl);
    // The body holds exactly one strPath, so any other count means the path resolved wrongly.
    assertEquals("Incorrect # of nodes returned.", 1, nl.getLength());

    // For an element holding only text, the inner XML is that bare text.
    final String path = XmlUtil.getInnerXml(nl.item(0));
    assertEquals("Incorrect node value.", "Path here", path);

    System.out.println("Retrieved value: \"" + path + "\"");
    System.out.println("Test XmlNamespaceListTest.test_3 completed successfully.");
  }

  /**
   * Verifies basic namespace recognition.
   * 
   * @throws Exception if there's a problem.
   */
  public void test_4()
    throws Exception {
    // The default namespace is declared twice with the same URI, on connectResponse and again on
    // out. The assertions expect both declarations to share the single prefix Anonymous-1 rather
    // than gaining a second one. The xsd and xsi declarations are present but not asserted.
    final Document doc = XmlUtil.parseDocument(
      "<?xml version='1.0' encoding='UTF-8'?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" +
      "  <soap:Body>" +
      "    <connectResponse xmlns=\"http://www.dalnonex.com/services/repository\">" +
      "      <out xmlns=\"http://www.dalnonex.com/services/repository\">TokenValueHere</out>" +
      "    </connectResponse>" +
      "  </soap:Body>" +
      "</soap:Envelope>",
      true);

    final XmlNamespaceContext nlc = new XmlNamespaceContext();
    nlc.registerDocument(doc);

    assertNamespace(nlc, "Anonymous-1", "http://www.dalnonex.com/services/repository");
    assertNamespace(nlc, "xmlns", "http://www.w3.org/2000/xmlns/");
    assertNamespace(nlc, "xml", "http://www.w3.org/XML/1998/namespace");
    assertNamespace(nlc, "soap", "http://schemas.xmlsoap.org/soap/envelope/");

    NodeList nl = XmlUtil.selectNodes(doc, "/soap:Envelope/soap:Body", nlc);
    assertNotNull(nl);
    assertEquals(1, nl.getLength());

    // The expected string shows that the inner XML keeps the whitespace text around the child and
    // writes out the repeated xmlns declarations as they appear in the source.
    String body = XmlUtil.getInnerXml(nl.item(0));
    assertEquals("Incorrect node value.",
      "    <connectResponse xmlns=\"http://www.dalnonex.com/services/repository\">" +
      "      <out xmlns=\"http://www.dalnonex.com/services/repository\">TokenValueHere</out>" +
      "    </connectResponse>" +
      "  ",
      body);
    System.out.println("Retrieved value: \"" + body + "\"");

    // Both steps use Anonymous-1, which works only because the repeated default declaration maps
    // to the same generated prefix.
    nl = XmlUtil.selectNodes(doc, "/soap:Envelope/soap:Body/Anonymous-1:connectResponse/Anonymous-1:out", nlc);
    assertNotNull(nl);
    assertEquals("Incorrect # of nodes returned.", 1, nl.getLength());

    body = XmlUtil.getInnerXml(nl.item(0));
    assertEquals("Incorrect node value.", "TokenValueHere", body);
    System.out.println("Retrieved value: \"" + body + "\"");
    System.out.println("Test XmlNamespaceListTest.test_4 completed successfully.");
  }

  /**
   * Asserts that the namespace context returns the correct prefix and URI.
   * 
   * @param nlc        The list to test.
   * @param prefix     The expected prefix.
   * @param namespace  The expected namespace URI.
   */
  private void assertNamespace(final NamespaceContext nlc, final String prefix, final String namespace) {
    // The reverse check requires the URI to map back to this exact prefix, so a URI bound to
    // several prefixes belongs in assertNamespaces instead.
    assertEquals("Incorrect URI for '" + prefix + "' prefix.", namespace, nlc.getNamespaceURI(prefix));
    assertEquals("Incorrect prefix for '" + namespace + "' URI.", prefix, nlc.getPrefix(namespace));
  }

  /**
   * Asserts that the namespace context returns the correct prefixes and URI.
   * 
   * @param nlc        The list to test.
   * @param prefixes   The expected set of prefixes.
   * @param namespace  The expected namespace URI.
   */
  @SuppressWarnings("rawtypes")
  private void assertNamespaces(final NamespaceContext nlc, final String[] prefixes, final String namespace) {
    for (int i = 0; i < prefixes.length; i++)
      assertEquals("Incorrect URI for '" + prefixes[i] + "' prefix.", namespace, nlc.getNamespaceURI(prefixes[i]));

    // getPrefix must return the first array element, so callers list prefixes in the order the
    // context reports them.
    assertEquals("Incorrect prefix for '" + namespace + "' URI.", prefixes[0], nlc.getPrefix(namespace));
    int index = 0;
    // index walks the array alongside the iterator, so the order must match. An iterator that
    // yields more prefixes than the array holds ends in ArrayIndexOutOfBoundsException rather than
    // an assertion failure.
    final Iterator iter = nlc.getPrefixes(namespace);
    while (iter.hasNext())
      assertEquals("Incorrect prefix for '" + namespace + "' URI.", prefixes[index++], (String) iter.next());
    // This catches an iterator that yields fewer prefixes than expected, which the loop alone
    // would let pass.
    assertEquals("Incorrect # of prefixes for '" + namespace + "' URI.", prefixes.length, index);
  }
}
