/*
 * Checks how WS-Addressing headers are filled with default values, removed from an existing SOAP
 * envelope and added to one, against the service description loaded before each test. Default
 * filling goes through MessageGenerator and the static MessageHandler.replaceAddressingValues.
 * Removal and addition go through a SoapMessageBuilder built over the same service node, for the
 * binary binding and the Login operation. Source envelopes are kept as XML-escaped strings and run
 * through XmlUtilities.XmlDecode before parsing. Results are checked by serializing the nodes and
 * searching the text.
 */
package com.dalnonex.common.messagegeneration.utest;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.messagegeneration.SoapMessageBuilder;
import com.dalnonex.common.messagehandling.MessageHandler;
import com.dalnonex.common.messagehandling.DocumentCursor;
import com.dalnonex.common.messagehandling.XmlNodeView;
import com.dalnonex.common.misc.TestHelpers;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import junit.framework.TestCase;

import org.w3c.dom.Document;

/**
 * Tests the defaulting, removal and addition of WS Addressing headers.
 *
 */
public class AddOrRemoveWSAddressingTests extends TestCase {
    /**
     * Parsed service description; reloaded in setUp, so a test that changes its DOM cannot affect
     * the next test.
     */
    private Document serviceDocument;
    /**
     * Must name a binding in the service description; every generator and builder call below looks
     * the operation up under this name.
     */
    private final static String binaryBindingName = "BinaryHttpBinding_AuthenticationService";
    /**
     * Escaped envelope whose Header holds only addressing entries (Action, MessageID, ReplyTo,
     * To), inside a repository-namespace Envelope wrapper.
     */
    private final static String loginEnvelopeWithHeader = "<Envelope xmlns=\"http://www.dalnonex.com/services/repository\">&lt;soapenv:Envelope xmlns:soapenv=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\">&lt;soapenv:Header>&lt;a:Action soapenv:mustUnderstand=\"1\">http://tempuri.org/AuthenticationService/Login&lt;/a:Action>&lt;a:MessageID>urn:uuid:f1a646cf-015c-2fa9-664a-8c26b7509401&lt;/a:MessageID>&lt;a:ReplyTo>&lt;a:Address>http://www.w3.org/2005/08/addressing/anonymous&lt;/a:Address>&lt;/a:ReplyTo>&lt;a:To soapenv:mustUnderstand=\"1\">http://qa.service.example/ClientBin/Web-AuthenticationService.svc/binary&lt;/a:To>&lt;/soapenv:Header>&lt;soapenv:Body>&lt;Login xmlns=\"http://tempuri.org/\">&lt;userName>testuser&lt;/userName>&lt;password>PASSWORD&lt;/password>&lt;isPersistent>false&lt;/isPersistent>&lt;customData i:nil=\"true\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">&lt;/customData>&lt;/Login>&lt;/soapenv:Body>&lt;/soapenv:Envelope></Envelope>";
    /**
     * Same envelope with one non-addressing DomainServiceQuery entry placed among the addressing
     * entries, so removal must leave a Header behind.
     */
    private final static String loginEnvelopeWithDomainQuery = "<Envelope xmlns=\"http://www.dalnonex.com/services/repository\">&lt;soapenv:Envelope xmlns:soapenv=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\">&lt;soapenv:Header>&lt;a:Action soapenv:mustUnderstand=\"1\">http://tempuri.org/AuthenticationService/Login&lt;/a:Action>&lt;DomainServiceQuery xmlns=\"DomainServices\">&lt;/DomainServiceQuery>&lt;a:MessageID>urn:uuid:f1a646cf-015c-2fa9-664a-8c26b7509401&lt;/a:MessageID>&lt;a:ReplyTo>&lt;a:Address>http://www.w3.org/2005/08/addressing/anonymous&lt;/a:Address>&lt;/a:ReplyTo>&lt;a:To soapenv:mustUnderstand=\"1\">http://qa.service.example/ClientBin/Web-AuthenticationService.svc/binary&lt;/a:To>&lt;/soapenv:Header>&lt;soapenv:Body>&lt;Login xmlns=\"http://tempuri.org/\">&lt;userName>testuser&lt;/userName>&lt;password>PASSWORD&lt;/password>&lt;isPersistent>false&lt;/isPersistent>&lt;customData i:nil=\"true\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">&lt;/customData>&lt;/Login>&lt;/soapenv:Body>&lt;/soapenv:Envelope></Envelope>";
    /**
     * Envelope whose Header holds only DomainServiceQuery, used to see how addition behaves when a
     * Header already exists.
     */
    private final static String envelopeWithDomainQueryHeader = "<Envelope xmlns=\"http://www.dalnonex.com/services/repository\">&lt;soapenv:Envelope xmlns:soapenv=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\">&lt;soapenv:Header>&lt;DomainServiceQuery xmlns=\"DomainServices\">&lt;/DomainServiceQuery>&lt;/soapenv:Header>&lt;soapenv:Body>&lt;Login xmlns=\"http://tempuri.org/\">&lt;userName>testuser&lt;/userName>&lt;password>PASSWORD&lt;/password>&lt;isPersistent>false&lt;/isPersistent>&lt;customData i:nil=\"true\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">&lt;/customData>&lt;/Login>&lt;/soapenv:Body>&lt;/soapenv:Envelope></Envelope>";
    /**
     * Escaped envelope with a Body and no Header, the starting point for adding addressing
     * headers.
     */
    private final static String loginBodyEnvelope = "&lt;soapenv:Envelope xmlns:soapenv=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\">&lt;soapenv:Body>&lt;Login xmlns=\"http://tempuri.org/\">&lt;userName>testuser&lt;/userName>&lt;password>PASSWORD&lt;/password>&lt;isPersistent>false&lt;/isPersistent>&lt;customData i:nil=\"true\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">&lt;/customData>&lt;/Login>&lt;/soapenv:Body>&lt;/soapenv:Envelope>";
    private final static String loginOperationName = "Login";
    /**
     * Compared as an exact string, so element order, the wsa prefix, each repeated namespace
     * declaration and attribute order must all match. Action and ReplyTo carry literal values,
     * while MessageId and To carry {%%System-property:...%%} placeholders.
     */
    private final static String expectedWsAddressingHeader = "<soapenv:Header xmlns:soapenv=\"http://www.w3.org/2003/05/soap-envelope\"><wsa:Action xmlns:wsa=\"http://www.w3.org/2005/08/addressing\" soapenv:mustUnderstand=\"1\">http://tempuri.org/AuthenticationService/Login</wsa:Action><wsa:MessageId xmlns:wsa=\"http://www.w3.org/2005/08/addressing\">{%%System-property:message:WSA-MessageID%%}</wsa:MessageId><wsa:ReplyTo xmlns:wsa=\"http://www.w3.org/2005/08/addressing\"><wsa:Address>http://www.w3.org/2005/08/addressing/anonymous</wsa:Address></wsa:ReplyTo><wsa:To xmlns:wsa=\"http://www.w3.org/2005/08/addressing\" soapenv:mustUnderstand=\"1\">{%%System-property:message:WSA-To%%}</wsa:To></soapenv:Header>";

    public AddOrRemoveWSAddressingTests() {
    }

    /**
     * JUnit 3 calls this before each test method.
     */
    public void setUp() throws Exception {
       serviceDocument = TestHelpers.loadXmlResource(getClass(), "target/H_R Block Authentication Service.xml");
    }

    public void test_application_of_default_values_for_ws_addressing() throws Exception {

        XmlNode documentNode = new XmlNode(serviceDocument.getDocumentElement());

        // The generator is chosen for the binding and operation pair; the null check turns a
        // failed lookup into a clear message.
        MessageGenerator generator = MessageGenerator.createGenerator(documentNode, binaryBindingName, loginOperationName);
        assertNotNull("message generator null for " + loginOperationName + " operation in " + binaryBindingName, generator);

        // The handler is only checked to be non-null; the header rewrite below uses the static
        // replaceAddressingValues instead.
        MessageHandler messageHandler = MessageHandler.createMessage(generator.getType(),documentNode, binaryBindingName, loginOperationName, 0);
        assertNotNull("message handler null for operation: " + loginOperationName + "in " + binaryBindingName, messageHandler);

        // The generated template is a string and is parsed again here so its Header can be found
        // as a node.
        String templateForGeneratedMessage = generator.generateMessageWithOptions(documentNode, binaryBindingName, loginOperationName, 0, true, false);
        Document generatedMessage = XmlUtilities.getXMLDocument(templateForGeneratedMessage, true);
        // Searches all descendants by the name Header, so the soapenv prefix in the template does
        // not affect the lookup.
        XmlNode header = (new XmlNode(generatedMessage.getDocumentElement())).findDescendentNodeWithName("Header");
        // Rewrites the addressing entries in place inside the header node; the serialization below
        // reads that same node.
        MessageHandler.replaceAddressingValues(header,documentNode,binaryBindingName,loginOperationName);

        String testResultForWsAddressingHeaders = XmlUtilities.serializeNode(header.getNode());
        // Exact equality: extra whitespace or a different prefix in the generated header fails the
        // test.
        assertTrue("generated WS Addressing header with default values not as expected. Got : "+testResultForWsAddressingHeaders+ " expected: " +expectedWsAddressingHeader,testResultForWsAddressingHeaders.equals(expectedWsAddressingHeader) );
    }

    public void test_ws_address_removal_from_source_document() throws  Exception {
        XmlNode repositoryServiceNode = new XmlNode(serviceDocument.getDocumentElement());
        SoapMessageBuilder soapMessageBuilder = new SoapMessageBuilder(repositoryServiceNode, 0);
        // The constant is escaped markup, so it is decoded to real XML before parsing.
        String xmlStringForDocument = XmlUtilities.XmlDecode(loginEnvelopeWithHeader);
        XmlDocument sourceDocument = new XmlDocument(XmlUtilities.getXMLDocument(xmlStringForDocument));
        // Works through a DocumentCursor over the source document; the returned cursor's current
        // view is expected to be an XmlNodeView at the envelope.
        DocumentCursor targetDocumentCursor = (DocumentCursor) soapMessageBuilder.removeAddressingHeaders(binaryBindingName, new DocumentCursor(sourceDocument));
        XmlNode postWsAddressDocumentEnvelopeNode = ((XmlNodeView) targetDocumentCursor.getCurrentView()).getXmlNode();
        String postWSRemovalXml = XmlUtilities.serializeNode(postWsAddressDocumentEnvelopeNode.getNode());
        // No "Header" text anywhere in the output means the whole Header element was dropped once
        // only addressing entries were in it.
        assertTrue("removal of WS Addressing from source document did not remove WS Addressing properly", !postWSRemovalXml.contains("Header"));
    }

    public void test_ws_address_removal_from_source_document_with_residual_header_items() throws  Exception {
        XmlNode repositoryServiceNode = new XmlNode(serviceDocument.getDocumentElement());
        SoapMessageBuilder soapMessageBuilder = new SoapMessageBuilder(repositoryServiceNode, 0);
        String xmlStringForDocument = XmlUtilities.XmlDecode(loginEnvelopeWithDomainQuery);
        XmlDocument sourceDocument = new XmlDocument(XmlUtilities.getXMLDocument(xmlStringForDocument));
        DocumentCursor targetDocumentCursor = (DocumentCursor) soapMessageBuilder.removeAddressingHeaders(binaryBindingName, new DocumentCursor(sourceDocument));
        XmlNode postWsAddressDocumentEnvelopeNode = ((XmlNodeView) targetDocumentCursor.getCurrentView()).getXmlNode();
        String postWSRemovalXml = XmlUtilities.serializeNode(postWsAddressDocumentEnvelopeNode.getNode());
        // Header must survive because DomainServiceQuery is not an addressing entry.
        assertTrue("removal of WS Addressing from source document did not remove WS Addressing properly", postWSRemovalXml.contains("Header"));
        assertTrue("removal of WS Addressing from source document did not remove WS Addressing properly", !postWSRemovalXml.contains("Action"));
        // The source spells the element MessageID, which differs in case from the MessageId that
        // generation produces.
        assertTrue("removal of WS Addressing from source document did not remove WS Addressing properly", !postWSRemovalXml.contains("MessageID"));
        assertTrue("removal of WS Addressing from source document did not remove WS Addressing properly", !postWSRemovalXml.contains("ReplyTo"));
        // This is a plain substring test on the whole serialized envelope, not an element-name
        // match.
        assertTrue("removal of WS Addressing from source document did not remove WS Addressing properly", !postWSRemovalXml.contains("To"));
    }

    public void test_addition_of_ws_addressing() throws Exception {
        XmlNode repositoryServiceNode = new XmlNode(serviceDocument.getDocumentElement());

        SoapMessageBuilder soapMessageBuilder = new SoapMessageBuilder(repositoryServiceNode, 0);

        String xmlStringForDocument = XmlUtilities.XmlDecode(loginBodyEnvelope);
        Document sourceDocument = XmlUtilities.getXMLDocument(xmlStringForDocument);
        // Unlike the removal tests, this path takes and returns a plain DOM Document rather than a
        // cursor.
        Document destinationDocument = soapMessageBuilder.addAddressingHeaders(binaryBindingName, loginOperationName, sourceDocument);
        String serializedTestResult = XmlUtilities.serializeDocument(destinationDocument);

        assertTrue("addition of WS Addressing from source document did not remove WS Addressing properly", serializedTestResult.contains("Header"));
        assertTrue("addition of WS Addressing from source document did not remove WS Addressing properly", serializedTestResult.contains("Action"));
        // Generated headers use MessageId, not the MessageID spelling found in the source
        // envelopes.
        assertTrue("addition of WS Addressing from source document did not remove WS Addressing properly", serializedTestResult.contains("MessageId"));
        assertTrue("addition of WS Addressing from source document did not remove WS Addressing properly", serializedTestResult.contains("ReplyTo"));
        // Plain contains("To") would also hit ReplyTo, so the regex requires an element whose
        // local name is exactly To. Example: "<wsa:To " matches, while "<wsa:ReplyTo" fails
        // because (\w+:)? must be followed directly by To. (?s) lets . cross line breaks.
        assertTrue("addition of WS Addressing from source document did not remove WS Addressing properly", serializedTestResult.matches("(?s).*<(\\w+:)?To[\\s>/].*"));
    }

    public void test_addition_of_ws_addressing_with_preexisting_header() throws Exception {
        XmlNode repositoryServiceNode = new XmlNode(serviceDocument.getDocumentElement());

        SoapMessageBuilder soapMessageBuilder = new SoapMessageBuilder(repositoryServiceNode, 0);

        String xmlStringForDocument = XmlUtilities.XmlDecode(envelopeWithDomainQueryHeader);
        Document sourceDocument = XmlUtilities.getXMLDocument(xmlStringForDocument);
        // The source already has a Header holding only DomainServiceQuery.
        Document destinationDocument = soapMessageBuilder.addAddressingHeaders(binaryBindingName, loginOperationName, sourceDocument);
        String serializedTestResult = XmlUtilities.serializeDocument(destinationDocument);

        assertTrue("addition of WS Addressing from source document did not remove WS Addressing properly", serializedTestResult.contains("Header"));
        // The test expects that an existing Header blocks addition: none of the addressing
        // elements may appear in the output.
        assertTrue("addition of WS Addressing from source document did not remove WS Addressing properly", !serializedTestResult.contains("Action"));
        assertTrue("addition of WS Addressing from source document did not remove WS Addressing properly", !serializedTestResult.contains("MessageId"));
        assertTrue("addition of WS Addressing from source document did not remove WS Addressing properly", !serializedTestResult.contains("ReplyTo"));
        assertTrue("addition of WS Addressing from source document did not remove WS Addressing properly", !serializedTestResult.contains("To"));
    }
}
