/*
 * Checks that messages generated for the SubmitChanges operation turn an anyType Entity element
 * into the concrete type chosen in a clip document. A second test runs addressing removal on an
 * envelope that uses the s prefix. setUp loads the service description and the clip before each
 * test, and generated output is checked by substring matching.
 */
package com.dalnonex.common.messagegeneration.utest;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.messagegeneration.SoapMessageBuilder;
import com.dalnonex.common.messagehandling.DocumentCursor;
import com.dalnonex.common.misc.TestHelpers;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import junit.framework.TestCase;

import org.w3c.dom.Document;

/**
 * this test various combinations of use cases in the handling of anyType elements within messages
 *
 */
public class AnyTypeTests extends TestCase {

    private Document serviceDocument;
    /**
     * Clip whose Object elements, named by the name attribute, each hold an Input/Message choosing
     * a type for Entity.
     */
    private Document clipDocument;
    private final static String basicBindingName = "BasicHttpBinding_AuthenticationService";
    private final static String binaryBindingName = "BinaryHttpBinding_AuthenticationService";
    private final static String submitChangesOperationName = "SubmitChanges";
    /**
     * Expected fragment for Message1: Entity typed as ns3:User and expanded to that type's child
     * elements, with the comments marking optional and repeated parts.
     */
    private final static String userEntityXml = "<ns:Entity xsi:type=\"ns3:User\"><!--Optional--><ns3:Name/><!--Optional--><ns3:PasswordChangeRequired/><!--Optional--><ns3:ReturnType/><!--Optional--><ns3:Roles><!-- minOccurs=0  maxOccurs=unbounded --><ns2:string/></ns3:Roles></ns:Entity>";
    /**
     * Expected fragment for Message2: Entity typed as xsd:string, left as an empty element.
     */
    private final static String stringEntityXml = "<ns5:Entity xsi:type=\"xsd:string\"/>";
    /**
     * Same shape as the envelope with a residual DomainServiceQuery entry in the addressing tests,
     * but with the SOAP prefix s.
     */
    private final static String envelopeWithDomainQuery = "<Envelope xmlns=\"http://www.dalnonex.com/services/repository\">&lt;s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\">&lt;s:Header>&lt;a:Action s:mustUnderstand=\"1\">http://tempuri.org/AuthenticationService/Login&lt;/a:Action>&lt;DomainServiceQuery xmlns=\"DomainServices\">&lt;/DomainServiceQuery>&lt;a:MessageID>urn:uuid:f1a646cf-015c-2fa9-664a-8c26b7509401&lt;/a:MessageID>&lt;a:ReplyTo>&lt;a:Address>http://www.w3.org/2005/08/addressing/anonymous&lt;/a:Address>&lt;/a:ReplyTo>&lt;a:To s:mustUnderstand=\"1\">http://qa.service.example/ClientBin/Web-AuthenticationService.svc/binary&lt;/a:To>&lt;/s:Header>&lt;s:Body>&lt;Login xmlns=\"http://tempuri.org/\">&lt;userName>testuser&lt;/userName>&lt;password>PASSWORD&lt;/password>&lt;isPersistent>false&lt;/isPersistent>&lt;customData i:nil=\"true\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">&lt;/customData>&lt;/Login>&lt;/s:Body>&lt;/s:Envelope></Envelope>";

    public AnyTypeTests() {
        super();
    }

    public void setUp() throws Exception {
        serviceDocument = TestHelpers.loadXmlResource(getClass(), "target/H_R Block Authentication Service.xml");
        clipDocument = TestHelpers.loadXmlResource(getClass(), "clips/Authentication clip with default types for Entity.xml");
    }

    public void test_anyType_with_type_from_schema() throws Exception {
        XmlNode documentNode = new XmlNode(serviceDocument.getDocumentElement());
        XmlNode source = new XmlNode(clipDocument.getDocumentElement());
        String [] messageNames = {"Message1"};
        // Selects the Object whose name attribute equals Message1, then its Input descendant, then
        // that element's direct Message child.
        XmlNode messageNode = source.findChildNodeWithName("Object", new String [] {"name"} , messageNames)
                .findDescendentNodeWithName("Input")
                .findChildNodeWithName("Message");

        MessageGenerator generator = MessageGenerator.createGenerator(documentNode, basicBindingName, submitChangesOperationName);
        // The clip's message node is passed as the source, so the types it chooses drive how
        // Entity is expanded.
        String resultForTest1 = generator.generateMessageWithOptions(messageNode,basicBindingName, submitChangesOperationName, 0, false, false);

        // Despite the variable name, the fragment must be present in the output.
        String unexpectedMatchTest1 = userEntityXml;
        assertTrue("Entity does not appear to have been replaced with type:User", resultForTest1.contains(unexpectedMatchTest1));

        // The same generator is reused for the second message; only the message node changes.
        messageNames = new String[] {"Message2"};
        messageNode = source.findChildNodeWithName("Object", new String [] {"name"}, messageNames)
                .findDescendentNodeWithName("Input")
                .findChildNodeWithName("Message");

        String resultForTest2 = generator.generateMessageWithOptions(messageNode,basicBindingName, submitChangesOperationName, 0, false, false);
        unexpectedMatchTest1 = stringEntityXml;
        assertTrue("Entity does not appear to have been replaced with type:string", resultForTest2.contains(unexpectedMatchTest1));

    }

    public void test_ws_address_removal_from_source_document() throws  Exception {
        XmlNode repositoryServiceNode = new XmlNode(serviceDocument.getDocumentElement());
        SoapMessageBuilder soapMessageBuilder = new SoapMessageBuilder(repositoryServiceNode, 0);
        String xmlStringForDocument = XmlUtilities.XmlDecode(envelopeWithDomainQuery);
        XmlDocument sourceDocument = new XmlDocument(XmlUtilities.getXMLDocument(xmlStringForDocument));
        // Only checks that removal returns a cursor for this envelope; its contents are not
        // inspected.
        DocumentCursor targetDocumentCursor = (DocumentCursor) soapMessageBuilder.removeAddressingHeaders(binaryBindingName, new DocumentCursor(sourceDocument));
        assertNotNull("Should not get back a null source document.", targetDocumentCursor);
    }
}
