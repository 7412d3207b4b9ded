/*
 * Writes a SOAP envelope into an in-memory buffer with a StAX stream writer. Calls must run in
 * this order: startEnvelope, startElement for the operation, writeElement for each parameter,
 * finish, and then toString to get the XML text.
 */
package com.dalnonex.common.wily.introscope;

import java.io.StringWriter;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * A really simple SOAP XML request writer, using StAX.
 */
public final class SoapRequestWriter {

    private StringWriter buffer;
    private XMLStreamWriter writer;
    
    private static final String envelopeNamespace = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String xsiNamespace = "http://www.w3.org/2001/XMLSchema-instance";
    
    public void startEnvelope() throws XMLStreamException {
        buffer = new StringWriter();
        XMLOutputFactory factory = XMLOutputFactory.newInstance();
        writer = factory.createXMLStreamWriter(buffer);
        // setPrefix binds the prefix for later qualified start tags, and writeNamespace emits the
        // matching xmlns declaration on the element just opened.
        writer.setPrefix("soapenv", envelopeNamespace);
        writer.setPrefix("xsi", xsiNamespace);
        writer.writeStartElement(envelopeNamespace, "Envelope");
        writer.writeNamespace("soapenv", envelopeNamespace);
        writer.writeNamespace("xsi", xsiNamespace);
        writer.writeStartElement(envelopeNamespace, "Body");
    }

    public void startElement(String elementName, String namespace) throws XMLStreamException {
        writer.setPrefix("ns", namespace);
        writer.writeStartElement(namespace, elementName);
        writer.writeNamespace("ns", namespace);
    }

    public void writeElement(String elementName, String elementValue) throws XMLStreamException {
        // Parameter elements are written without a namespace, so they are unqualified children of
        // the operation element.
        writer.writeStartElement(elementName);

        if (elementValue == null) {
            // A null value becomes xsi:nil="true", which keeps it distinct from an empty string,
            // which writes an empty element.
            writer.writeAttribute(xsiNamespace, "nil", "true");
        }
        else {
            writer.writeCharacters(elementValue);
        }
        
        writer.writeEndElement(); // elementName
    }

    public void finish() throws XMLStreamException {
        // Ends the operation, Body and Envelope elements that are still open.
        writer.writeEndDocument();
        writer.close();
    }

    @Override
    public String toString() {
        // Returns the text written so far; startEnvelope must have run first or buffer is null.
        return buffer.toString();
    }
}
