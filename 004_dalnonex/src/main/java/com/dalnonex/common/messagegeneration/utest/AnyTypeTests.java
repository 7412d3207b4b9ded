/*
 * Tests message generation for the authentication service, with the focus on substituting a
 * concrete type for an element declared as anyType. Both tests read the service description loaded
 * in setUp. The anyType test also reads a clip document that holds saved input messages, picks two
 * of them by name and generates a SubmitChanges message from each one. It then checks that the
 * output contains a fixed fragment showing the Entity element rewritten to the chosen type. A
 * second test only confirms that removing addressing headers from an envelope returns a non-null
 * cursor.
 */
package com.dalnonex.common.messagegeneration.utest;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.messagegeneration.SoapMessageWriter;
import com.dalnonex.common.messagehandling.DomCursor;
import com.dalnonex.common.misc.TestUtils;
import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import junit.framework.TestCase;

import org.w3c.dom.Document;

/**
 * test case for the 'any' type substitution.
 */
public class AnyTypeTests extends TestCase {	
	private Document sourceDocument; 
  /**
   * Holds the saved Object entries whose Input messages supply the Entity type choices for the
   * anyType test.
   */
  private Document clipDocument;

  private static final String basicBinding = "BasicHttpBinding_AuthenticationService";
  private static final String binaryBinding = "BinaryHttpBinding_AuthenticationService";
	private static final String submitOperation = "SubmitChanges";
  /**
   * Expected output when Entity is typed as User: each optional member is preceded by an Optional
   * comment, and the Roles list carries its occurrence bounds as a comment.
   */
  private static final String userEntityXml =     "<ns:Entity xsi:type=\"ns3:User\"><!--Optional--><ns3:Name/><!--Optional--><ns3:PasswordChangeRequired/><!--Optional--><ns3:ReturnType/><!--Optional--><ns3:Roles><!-- minOccurs=0  maxOccurs=unbounded --><ns2:string/></ns3:Roles></ns:Entity>";
  /**
   * For the xsd:string choice, Entity is expected as an empty element with no child members.
   */
  private static final String stringEntityXml = "<ns5:Entity xsi:type=\"xsd:string\"/>";
	private static final String envelope = "<Envelope xmlns=\"http://www.dalnonex.com/services/repository\">&lt;s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\">&lt;s:Header>&lt;a:Action s:mustUnderstand=\"1\">http://tempuri.org/AuthenticationService/Login&lt;/a:Action>&lt;DomainServiceQuery xmlns=\"DomainServices\">&lt;/DomainServiceQuery>&lt;a:MessageID>urn:uuid:f1a646cf-015c-2fa9-664a-8c26b7509401&lt;/a:MessageID>&lt;a:ReplyTo>&lt;a:Address>http://www.w3.org/2005/08/addressing/anonymous&lt;/a:Address>&lt;/a:ReplyTo>&lt;a:To s:mustUnderstand=\"1\">http://qa.taxservice.example/ClientBin/FillableForms-Web-AuthenticationService.svc/binary&lt;/a:To>&lt;/s:Header>&lt;s:Body>&lt;Login xmlns=\"http://tempuri.org/\">&lt;userName>testuser&lt;/userName>&lt;password>PASSWORD&lt;/password>&lt;isPersistent>false&lt;/isPersistent>&lt;customData i:nil=\"true\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">&lt;/customData>&lt;/Login>&lt;/s:Body>&lt;/s:Envelope></Envelope>";


  @Override
	public void setUp() throws Exception {
    sourceDocument = TestUtils.loadXmlResource(getClass(), "target/H_R Block Authentication Service.xml");
    clipDocument = TestUtils.loadXmlResource(getClass(), "clips/Authentication clip with default types for Entity.xml");
	}


  /**
	 * test the use of types defined in the schema under 'anyType'. The message
   * should be generated with the specified type.
	 */
	public void test_anyType_with_type_from_schema() throws Exception {
    XmlNode sdNode = new XmlNode(sourceDocument.getDocumentElement());
    XmlNode cdNode = new XmlNode(clipDocument.getDocumentElement());

    // The filter names the attribute to match and the value arrays give the value it must have, so
    // one filter serves both lookups.
    String[] userFilter = new String[] { "name" };
    String[] entityUser = new String[] { "Message1" };
    String[] entityString = new String[] { "Message2" };
    XmlNode firstClipNode = cdNode.findChild("Object", userFilter, entityUser);
    XmlNode messageNode1 = firstClipNode.findElement("Input").getChild("Message");
    // One generator is created for the basic binding and reused for both clip messages, and the
    // Message node of each clip is passed in place of the description.
    MessageGenerator mg = MessageGenerator.create(sdNode,basicBinding, submitOperation);

		String m = mg.generateMessage(messageNode1, basicBinding, submitOperation, 0, false, false);

		assertTrue("Entity does not appear to have been replaced with type:User", m.contains(userEntityXml));
    XmlNode secondClipNode = cdNode.findChild("Object", userFilter, entityString);
    XmlNode messageNode2 = secondClipNode.findElement("Input").getChild("Message");

		m = mg.generateMessage(messageNode2, basicBinding, submitOperation, 0, false, false);

		assertTrue("Entity does not appear to have been replaced with type:string", m.contains(stringEntityXml));
	}

  public void test_ws_address_removal_from_source_document() throws Exception {
    XmlNode sdNode = new XmlNode(sourceDocument.getDocumentElement());
    SoapMessageWriter mw = new SoapMessageWriter(sdNode, 0);
    Document sdLoginEnvelopeWithWsaHeaders = XmlUtil.parseDocument(XmlUtil.unescapeXml(AnyTypeTests.envelope));
    DocumentWrapper wraper = new DocumentWrapper(sdLoginEnvelopeWithWsaHeaders);
    DomCursor dc = new DomCursor(wraper);

    // The header mixes DomainServiceQuery among the addressing entries, but this test only checks
    // that a cursor comes back and does not inspect what was removed.
    com.dalnonex.common.messagehandling.DomCursor resultDmcursor = (com.dalnonex.common.messagehandling.DomCursor) mw.removeAddressingHeaders(binaryBinding, dc);

    assertNotNull("Should not get back a null source document.", resultDmcursor);

  }

}
