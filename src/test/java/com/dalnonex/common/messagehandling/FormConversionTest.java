/*
 * Converts recorded messages to FORM XML and back for two bindings of the same GetQuote operation
 * in one WSDL. One binding is document/literal SOAP; the other is HTTP GET with a urlEncoded input
 * and a mimeXml output. For each binding the test sets raw content, reads the form, changes the
 * symbol by text replacement, sets the edited form and checks the wire content. It then generates
 * an example response for the HTTP binding.
 */
package com.dalnonex.common.messagehandling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

/**
 * M4: a recorded SOAP message and a recorded REST call become editable FORM XML, and an edited FORM
 * becomes the wire message again (values under an element of a named type that extends another
 * kept); the message type comes from the WSDL binding. A REST binding's mimeXml output gives an
 * example response.
 */
public class FormConversionTest
{
    /**
     * SoapIn has one element part, GetQuote, whose order has the derived type Order. HttpIn has
     * two typed parts, symbol and count, which become URL parameters. Out's part Body is the Price
     * element of type double, and the HTTP output names it in mime:mimeXml.
     */
    private static final String TARGET = "<Object><ServiceDefinition><WSDL>"
        + "<wsdl:definitions xmlns:wsdl='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
        + " xmlns:http='http://schemas.xmlsoap.org/wsdl/http/' xmlns:mime='http://schemas.xmlsoap.org/wsdl/mime/'"
        + " xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:quotes' xmlns:q='urn:quotes:types' targetNamespace='urn:quotes'>"
        + "<wsdl:types><xsd:schema targetNamespace='urn:quotes:types' elementFormDefault='qualified'>"
        + "<xsd:complexType name='Quote'><xsd:sequence><xsd:element name='symbol' type='xsd:string'/></xsd:sequence></xsd:complexType>"
        + "<xsd:complexType name='Order'><xsd:complexContent><xsd:extension base='q:Quote'><xsd:sequence>"
        + "<xsd:element name='count' type='xsd:int'/></xsd:sequence></xsd:extension></xsd:complexContent></xsd:complexType>"
        + "<xsd:element name='GetQuote'><xsd:complexType><xsd:sequence><xsd:element name='order' type='q:Order'/>"
        + "</xsd:sequence></xsd:complexType></xsd:element>"
        + "<xsd:element name='Price' type='xsd:double'/></xsd:schema></wsdl:types>"
        + "<wsdl:message name='SoapIn'><wsdl:part name='parameters' element='q:GetQuote'/></wsdl:message>"
        + "<wsdl:message name='HttpIn'><wsdl:part name='symbol' type='xsd:string'/><wsdl:part name='count' type='xsd:int'/></wsdl:message>"
        + "<wsdl:message name='Out'><wsdl:part name='Body' element='q:Price'/></wsdl:message>"
        + "<wsdl:portType name='SoapPort'><wsdl:operation name='GetQuote'><wsdl:input message='tns:SoapIn'/><wsdl:output message='tns:Out'/></wsdl:operation></wsdl:portType>"
        + "<wsdl:portType name='HttpPort'><wsdl:operation name='GetQuote'><wsdl:input message='tns:HttpIn'/><wsdl:output message='tns:Out'/></wsdl:operation></wsdl:portType>"
        + "<wsdl:binding name='QuoteSoap' type='tns:SoapPort'><soap:binding style='document' transport='http://schemas.xmlsoap.org/soap/http'/>"
        + "<wsdl:operation name='GetQuote'><soap:operation soapAction='urn:GetQuote'/><wsdl:input><soap:body use='literal'/></wsdl:input>"
        + "<wsdl:output><soap:body use='literal'/></wsdl:output></wsdl:operation></wsdl:binding>"
        + "<wsdl:binding name='QuoteHttpGet' type='tns:HttpPort'><http:binding verb='GET'/>"
        + "<wsdl:operation name='GetQuote'><http:operation location='/GetQuote'/><wsdl:input><http:urlEncoded/></wsdl:input>"
        + "<wsdl:output><mime:mimeXml part='Body'/></wsdl:output></wsdl:operation></wsdl:binding>"
        + "</wsdl:definitions></WSDL></ServiceDefinition></Object>";

    @Test
    public void recordedMessagesConvertToFormAndBack() throws Exception
    {
        XmlNode target = new XmlNode(XmlUtilities.getXMLDocument(TARGET).getDocumentElement());

        // The message type is chosen from the binding: a soap:binding gives "SOAP".
        MessageHandler soap = MessageHandler.createMessage(null, target, "QuoteSoap", "GetQuote", 0);
        assertEquals("SOAP", soap.getMessageTypeName());
        // The recorded order has symbol ACME and count 3.
        soap.setRawContent("<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/' xmlns:q='urn:quotes:types'>"
            + "<s:Body><q:GetQuote><q:order><q:symbol>ACME</q:symbol><q:count>3</q:count></q:order></q:GetQuote></s:Body></s:Envelope>");
        String form = soap.getFormContent();
        XmlNode formNode = new XmlNode(XmlUtilities.getXMLDocument(form).getDocumentElement());
        // The form's root is named FORM, and the values sit under their element names.
        assertEquals("FORM", formNode.getNodeName());
        assertEquals("ACME", formNode.findDescendentNodeWithName("symbol").getInnerText());
        // The edit replaces ACME with XYZ in the form text.
        soap.setFormMessage(form.replace("ACME", "XYZ"));
        XmlNode wire = new XmlNode(XmlUtilities.getXMLDocument(soap.getContent()).getDocumentElement());
        assertEquals("Envelope", wire.getNodeNameWithoutPrefix());
        assertEquals("XYZ", wire.findDescendentNodeWithName("symbol").getInnerText());
        // count belongs to the Order extension; it still reads 3 after the round trip, so values
        // under the derived type are kept.
        assertEquals("3", wire.findDescendentNodeWithName("count").getInnerText());

        MessageHandler rest = MessageHandler.createMessage(null, target, "QuoteHttpGet", "GetQuote", 0);
        // An http:binding gives "REST".
        assertEquals("REST", rest.getMessageTypeName());
        // Parsed, &amp; becomes &, so the parameters read symbol=ACME&count=3.
        rest.setRawContent("<Content><REST verb=\"GET\"><Params>symbol=ACME&amp;count=3</Params></REST></Content>");
        form = rest.getFormContent();
        // Each URL parameter becomes an element, in the same order as in the query.
        assertTrue(form, form.contains("<symbol>ACME</symbol><count>3</count>"));
        rest.setFormMessage(form.replace("ACME", "XYZ"));
        // The content has the same shape as the recording, with XYZ in place of ACME and & written
        // as &amp; again.
        assertEquals("<Content><REST verb=\"GET\"><Params>symbol=XYZ&amp;count=3</Params></REST></Content>", rest.getContent());

        // the example response of the REST binding, whose output is a mime:mimeXml part
        String response = MessageGenerator.createGenerator(target, "QuoteHttpGet", "GetQuote").generateMessage("GetQuote", 1, false);
        // The example Price element appears inside Document as escaped text, not as child markup.
        assertTrue(response, response.contains("<Document>&lt;Price"));
    }
}
