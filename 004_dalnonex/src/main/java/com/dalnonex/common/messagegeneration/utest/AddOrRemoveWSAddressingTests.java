/*
 * Tests how addressing headers are added to and removed from SOAP messages built for the
 * authentication binding's Login operation. Each test loads the service description in setUp,
 * wraps its root in an XmlNode and gives it to a MessageGenerator, a MessageHandler or a
 * SoapMessageWriter, along with the binding and operation names. The envelope constants are stored
 * escaped, so each test unescapes them before parsing. Results are checked by serializing the
 * resulting header, document or cursor root to a string and then matching it exactly or searching
 * it for substrings.
 */
package com.dalnonex.common.messagegeneration.utest;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.messagegeneration.SoapMessageWriter;
import com.dalnonex.common.messagehandling.DomCursor;
import com.dalnonex.common.messagehandling.MessageHandler;
import com.dalnonex.common.messagehandling.ElementView;
import com.dalnonex.common.misc.TestUtils;
import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import junit.framework.TestCase;

import org.w3c.dom.Document;

public class AddOrRemoveWSAddressingTests extends TestCase {

  /**
   * Reloaded by setUp before each test, so a test that changes the description cannot affect the
   * next one.
   */
  private Document sourceDocument;
  private static final String authBinding = "BinaryHttpBinding_AuthenticationService";
  /**
   * After unescaping, this parses to an outer repository Envelope whose child is a full SOAP
   * envelope with Action, MessageID, ReplyTo and To headers and a Login body.
   */
  private static final String loginRequestEnvelope = "<Envelope xmlns=\"http://www.dalnonex.com/services/repository\">&lt;soapenv:Envelope xmlns:soapenv=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\">&lt;soapenv:Header>&lt;a:Action soapenv:mustUnderstand=\"1\">http://tempuri.org/AuthenticationService/Login&lt;/a:Action>&lt;a:MessageID>urn:uuid:f1a646cf-015c-2fa9-664a-8c26b7509401&lt;/a:MessageID>&lt;a:ReplyTo>&lt;a:Address>http://www.w3.org/2005/08/addressing/anonymous&lt;/a:Address>&lt;/a:ReplyTo>&lt;a:To soapenv:mustUnderstand=\"1\">http://qa.taxservice.example/ClientBin/FillableForms-Web-AuthenticationService.svc/binary&lt;/a:To>&lt;/soapenv:Header>&lt;soapenv:Body>&lt;Login xmlns=\"http://tempuri.org/\">&lt;userName>testuser&lt;/userName>&lt;password>PASSWORD&lt;/password>&lt;isPersistent>false&lt;/isPersistent>&lt;customData i:nil=\"true\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">&lt;/customData>&lt;/Login>&lt;/soapenv:Body>&lt;/soapenv:Envelope></Envelope>";
  /**
   * Same as the envelope above, except that the header also holds a DomainServiceQuery element,
   * which is not an addressing header and should survive removal.
   */
  private static final String loginEnvelopeWithDomainQuery = "<Envelope xmlns=\"http://www.dalnonex.com/services/repository\">&lt;soapenv:Envelope xmlns:soapenv=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\">&lt;soapenv:Header>&lt;a:Action soapenv:mustUnderstand=\"1\">http://tempuri.org/AuthenticationService/Login&lt;/a:Action>&lt;DomainServiceQuery xmlns=\"DomainServices\">&lt;/DomainServiceQuery>&lt;a:MessageID>urn:uuid:f1a646cf-015c-2fa9-664a-8c26b7509401&lt;/a:MessageID>&lt;a:ReplyTo>&lt;a:Address>http://www.w3.org/2005/08/addressing/anonymous&lt;/a:Address>&lt;/a:ReplyTo>&lt;a:To soapenv:mustUnderstand=\"1\">http://qa.taxservice.example/ClientBin/FillableForms-Web-AuthenticationService.svc/binary&lt;/a:To>&lt;/soapenv:Header>&lt;soapenv:Body>&lt;Login xmlns=\"http://tempuri.org/\">&lt;userName>testuser&lt;/userName>&lt;password>PASSWORD&lt;/password>&lt;isPersistent>false&lt;/isPersistent>&lt;customData i:nil=\"true\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">&lt;/customData>&lt;/Login>&lt;/soapenv:Body>&lt;/soapenv:Envelope></Envelope>";
  /**
   * The header holds only a DomainServiceQuery, so this is a pre-existing header that has no
   * addressing entries.
   */
  private static final String loginEnvelopeWithHeaderQuery = "<Envelope xmlns=\"http://www.dalnonex.com/services/repository\">&lt;soapenv:Envelope xmlns:soapenv=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\">&lt;soapenv:Header>&lt;DomainServiceQuery xmlns=\"DomainServices\">&lt;/DomainServiceQuery>&lt;/soapenv:Header>&lt;soapenv:Body>&lt;Login xmlns=\"http://tempuri.org/\">&lt;userName>testuser&lt;/userName>&lt;password>PASSWORD&lt;/password>&lt;isPersistent>false&lt;/isPersistent>&lt;customData i:nil=\"true\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">&lt;/customData>&lt;/Login>&lt;/soapenv:Body>&lt;/soapenv:Envelope></Envelope>";
  /**
   * A bare SOAP envelope with a Body and no Header and no repository wrapper, used as input when
   * addressing headers are added.
   */
  private static final String loginBodyEnvelope = "&lt;soapenv:Envelope xmlns:soapenv=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\">&lt;soapenv:Body>&lt;Login xmlns=\"http://tempuri.org/\">&lt;userName>testuser&lt;/userName>&lt;password>PASSWORD&lt;/password>&lt;isPersistent>false&lt;/isPersistent>&lt;customData i:nil=\"true\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">&lt;/customData>&lt;/Login>&lt;/soapenv:Body>&lt;/soapenv:Envelope>";
  private static final String loginOperation = "Login";
  /**
   * Exact expected output of applyAddressing. MessageId and To hold placeholder tokens instead of
   * literal values, and Action and ReplyTo hold literal defaults. Because the check is string
   * equality, the prefixes, the attribute order and the per-element namespace declarations must
   * all match.
   */
  private static final String expectedWsaHeader = "<soapenv:Header xmlns:soapenv=\"http://www.w3.org/2003/05/soap-envelope\"><wsa:Action xmlns:wsa=\"http://www.w3.org/2005/08/addressing\" soapenv:mustUnderstand=\"1\">http://tempuri.org/AuthenticationService/Login</wsa:Action>" +
      "<wsa:MessageId xmlns:wsa=\"http://www.w3.org/2005/08/addressing\">{%%System-property:message:WSA-MessageID%%}</wsa:MessageId><wsa:ReplyTo xmlns:wsa=\"http://www.w3.org/2005/08/addressing\"><wsa:Address>http://www.w3.org/2005/08/addressing/anonymous</wsa:Address></wsa:ReplyTo><wsa:To xmlns:wsa=\"http://www.w3.org/2005/08/addressing\" soapenv:mustUnderstand=\"1\">{%%System-property:message:WSA-To%%}</wsa:To></soapenv:Header>";


  public void setUp() throws Exception {
    sourceDocument = TestUtils.loadXmlResource(getClass(), "target/H_R Block Authentication Service.xml");
  }

  /**
   * Generates the Login message from the description, then applies default addressing values to
   * its header and compares the result with expectedWsaHeader.
   */
  public void test_application_of_default_values_for_ws_addressing() throws Exception {
    XmlNode sdNode = new XmlNode(sourceDocument.getDocumentElement());
    MessageGenerator mg;
    Document generatedMessage;
    XmlNode messageHeaderNode;
    String testResults;

    //directly test the message generator for ws-adressing headers
    mg = MessageGenerator.create(sdNode, authBinding, loginOperation);
    assertNotNull("message generator null for " + loginOperation + " operation in " + authBinding, mg);
    // The handler is only checked for null, which shows that a handler exists for the generator's
    // kind at message index 0.
    MessageHandler mh = MessageHandler.createForType(mg.getKind(), sdNode, authBinding, loginOperation, 0);
    assertNotNull("message handler null for operation: " + loginOperation + "in " + authBinding, mh);

    //generate the message
    String newlyGeneratedMessage = mg.generateMessage(sdNode, authBinding, loginOperation, 0, true, false);

    // The generated message is a string, so it is parsed again into a DOM before its Header
    // element can be found and changed.
    generatedMessage = XmlUtil.reparseDocument(newlyGeneratedMessage, true);
    messageHeaderNode = (new XmlNode(generatedMessage.getDocumentElement())).findElement("Header");
    //header node represents the generated soap header.

    MessageHandler.applyAddressing(messageHeaderNode, sdNode, authBinding, loginOperation);
    testResults = XmlUtil.nodeToString(messageHeaderNode.getNode());
    assertTrue("generated WS Addressing header with default values not as expected. Got : " + testResults + " expected: " + expectedWsaHeader, testResults.equals(expectedWsaHeader));
  }

  /**
   * When every header entry is an addressing entry, removal is expected to drop the Header element
   * itself, not to leave an empty one.
   */
  public void test_ws_address_removal_from_source_document() throws Exception {
    XmlNode sdNode = new XmlNode(sourceDocument.getDocumentElement());
    SoapMessageWriter mw = new SoapMessageWriter(sdNode, 0);
    String testResults;
    // Unescaping turns the inner envelope into real elements, so the cursor walks a nested SOAP
    // envelope instead of a text node.
    Document sdLoginEnvelopeWithWsaHeaders = XmlUtil.parseDocument(XmlUtil.unescapeXml(loginRequestEnvelope));
    DocumentWrapper wraper = new DocumentWrapper(sdLoginEnvelopeWithWsaHeaders);
    DomCursor dc = new DomCursor(wraper);

    // The result is cast back to DomCursor so its root can be read as an ElementView.
    com.dalnonex.common.messagehandling.DomCursor resultDmcursor = (com.dalnonex.common.messagehandling.DomCursor) mw.removeAddressingHeaders(authBinding, dc);
    ElementView testEV = (ElementView)resultDmcursor.getRoot();
    XmlNode testXNode = testEV.getElement();
    testResults = XmlUtil.nodeToString(testXNode.getNode());

    // Any occurrence of "Header" in the serialized root, whether an open tag, a close tag or an
    // empty tag, fails this check.
    assertTrue("removal of WS Addressing from source document did not remove WS Addressing properly", !testResults.contains("Header"));
  }

  /**
   * DomainServiceQuery is the one non-addressing header entry, so Header must remain while each
   * addressing element is gone.
   */
  public void test_ws_address_removal_from_source_document_with_residual_header_items() throws Exception {
    XmlNode sdNode = new XmlNode(sourceDocument.getDocumentElement());
    SoapMessageWriter mw = new SoapMessageWriter(sdNode, 0);
    String testResults;
    Document sdLoginEnvelopeWithWsaHeaders = XmlUtil.parseDocument(XmlUtil.unescapeXml(loginEnvelopeWithDomainQuery));
    DocumentWrapper wraper = new DocumentWrapper(sdLoginEnvelopeWithWsaHeaders);
    DomCursor dc = new DomCursor(wraper);

    com.dalnonex.common.messagehandling.DomCursor resultDmcursor = (com.dalnonex.common.messagehandling.DomCursor) mw.removeAddressingHeaders(authBinding, dc);
    ElementView testEV = (ElementView)resultDmcursor.getRoot();
    XmlNode testXNode = testEV.getElement();
    testResults = XmlUtil.nodeToString(testXNode.getNode());

    assertTrue("removal of WS Addressing from source document did not remove WS Addressing properly", testResults.contains("Header"));
    assertTrue("removal of WS Addressing from source document did not remove WS Addressing properly", !testResults.contains("Action"));
    assertTrue("removal of WS Addressing from source document did not remove WS Addressing properly", !testResults.contains("MessageID"));
    assertTrue("removal of WS Addressing from source document did not remove WS Addressing properly", !testResults.contains("ReplyTo"));
    assertTrue("removal of WS Addressing from source document did not remove WS Addressing properly", !testResults.contains("To"));
  }

  /**
   * Starting from a body-only envelope, adding addressing is expected to create a Header that
   * holds all four addressing elements.
   */
  public void test_addition_of_ws_addressing() throws Exception {
    XmlNode sdNode = new XmlNode(sourceDocument.getDocumentElement());
    SoapMessageWriter mw = new SoapMessageWriter(sdNode, 0);
    String testResults;

    // addAddressingHeaders takes the parsed Document directly and returns the Document to inspect,
    // with no cursor wrapping.
    Document testDoc = 	mw.addAddressingHeaders(authBinding, loginOperation, XmlUtil.parseDocument(XmlUtil.unescapeXml(loginBodyEnvelope)));
    testResults = XmlUtil.documentToString(testDoc);

    assertTrue("addition of WS Addressing from source document did not remove WS Addressing properly", testResults.contains("Header"));
    assertTrue("addition of WS Addressing from source document did not remove WS Addressing properly", testResults.contains("Action"));
    // The check uses the spelling MessageId, matching the element name in expectedWsaHeader, not
    // the MessageID used in the input envelopes.
    assertTrue("addition of WS Addressing from source document did not remove WS Addressing properly", testResults.contains("MessageId"));
    assertTrue("addition of WS Addressing from source document did not remove WS Addressing properly", testResults.contains("ReplyTo"));
    // The regex matches only a To element with an optional prefix. For example, "<wsa:To "
    // matches, but "<wsa:ReplyTo>" does not, because after "<wsa:" the next characters are "Re"
    // and not "To".
    assertTrue("addition of WS Addressing from source document did not remove WS Addressing properly", testResults.matches("(?s).*<(\\w+:)?To[\\s>/].*"));
  }

  /**
   * With a Header already present that holds only DomainServiceQuery, the test expects
   * addAddressingHeaders to add no addressing elements and to keep the Header.
   */
  public void test_addition_of_ws_addressing_with_preexisting_header() throws Exception {
    XmlNode sdNode = new XmlNode(sourceDocument.getDocumentElement());
    SoapMessageWriter mw = new SoapMessageWriter(sdNode, 0);
    String testResults;

    Document testDoc = 	mw.addAddressingHeaders(authBinding, loginOperation, XmlUtil.parseDocument(XmlUtil.unescapeXml(loginEnvelopeWithHeaderQuery)));
    testResults = XmlUtil.documentToString(testDoc);

    assertTrue("addition of WS Addressing from source document did not remove WS Addressing properly", testResults.contains("Header"));
    assertTrue("addition of WS Addressing from source document did not remove WS Addressing properly", !testResults.contains("Action"));
    assertTrue("addition of WS Addressing from source document did not remove WS Addressing properly", !testResults.contains("MessageId"));
    assertTrue("addition of WS Addressing from source document did not remove WS Addressing properly", !testResults.contains("ReplyTo"));
    assertTrue("addition of WS Addressing from source document did not remove WS Addressing properly", !testResults.contains("To"));
  }
}
