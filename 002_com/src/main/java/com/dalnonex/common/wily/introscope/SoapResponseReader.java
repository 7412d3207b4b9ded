/*
 * Reads a SOAP response one step at a time with a StAX stream reader over the given text. open
 * must be called first; it moves past Envelope and Body. The expect and read methods each advance
 * the cursor and check the expected element, throwing IntroscopeException on a mismatch.
 * readArrayLength and readId inspect the current start tag without moving. The clients call these
 * in the exact order of the elements they expect.
 */
package com.dalnonex.common.wily.introscope;

import com.dalnonex.common.xml2.XmlUtilities;

import java.io.Reader;
import java.io.StringReader;
import java.text.ParseException;
import java.util.Calendar;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * A rather lightweight SOAP reader, just enough for what the Wily classes 
 * in this package need to do.
 */
public final class SoapResponseReader {

    private XMLStreamReader streamReader;
    private Reader reader;
    
    private static final String encodingNamespace = "http://schemas.xmlsoap.org/soap/encoding/";
    
    public SoapResponseReader(String xmlText) {
        // Wraps the string; nothing is parsed until open.
        this(new StringReader(xmlText));
    }
    
    public SoapResponseReader(Reader in) {
        reader = in;
    }
    
    public void open() throws XMLStreamException {
        XMLInputFactory inputFactory = XMLInputFactory.newInstance();
        // SOAP responses carry no DTD; refuse DTDs and external entities
        inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        // element text is delivered as a single event
        inputFactory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
        streamReader = inputFactory.createXMLStreamReader(reader);
        // skip over soap envelope
        expectElement("Envelope");
        // Afterwards the cursor sits on the Body start tag, so the caller's first expectElement
        // reads the operation's response element.
        expectElement("Body");
    }
    
    public String nextElementName() 
        throws XMLStreamException 
    {
        // nextTag skips whitespace and comments; reaching an end tag means there are no more
        // children, which is reported as invalidSoapResponse.
        if (streamReader.nextTag() != XMLStreamConstants.START_ELEMENT) {
            throw new IntroscopeException(IntroscopeException.invalidSoapResponse);
        }
        return streamReader.getLocalName();
    }
    
    public void expectElement(String name) 
        throws XMLStreamException 
    {
        if (streamReader.nextTag() != XMLStreamConstants.START_ELEMENT
            || !streamReader.getLocalName().equals(name)) {
            // The parameters give the expected name, the name actually found and the parser
            // location for the message.
            throw new IntroscopeException(IntroscopeException.invalidSoapResponseMissingElement, 
                                          name, streamReader.getLocalName(), streamReader.getLocation());
        }
    }

    /**
     * The cursor must be on the array's start tag; each child href gets the next index from 0 in
     * document order.
     */
    public NameIndex readReferences(String elementName) 
        throws XMLStreamException 
    {
        int arrayLength = readArrayLength();
        NameIndex references = new NameIndex(arrayLength);
       
        for (int i = 0; i < arrayLength; ++i) {
            references.add(readHref(elementName));
        }
        return references;
    }

    public String readHref(String elementName) 
        throws XMLStreamException 
    {
        expectElement(elementName);
        // Read before moving on, since the attribute belongs to the current start tag; it is null
        // when absent.
        String href = streamReader.getAttributeValue(null, "href");
        expectEndElement(elementName); // href is empty element
        return href;
    }

    public int readArrayLength() 
        throws XMLStreamException 
    {
        // Uses the SOAP-encoding arrayType attribute of the current start tag; for a value such as
        // "xsd:string[3]" the text between the brackets gives 3.
        String arrayTypeAttribute = streamReader.getAttributeValue(encodingNamespace, "arrayType");
        
        if (arrayTypeAttribute == null || arrayTypeAttribute.length() == 0) {
            throw new IntroscopeException(IntroscopeException.invalidSoapResponse);
        }
        
        int openSquareBracket = arrayTypeAttribute.indexOf('[');

        if (openSquareBracket < 0) {
            throw new IntroscopeException(IntroscopeException.invalidSoapResponse);
        }
        
        int closeSquareBracket = arrayTypeAttribute.indexOf(']', openSquareBracket);
        
        if (closeSquareBracket < 0) {
            throw new IntroscopeException(IntroscopeException.invalidSoapResponse);
        }
 
        // Empty or non-numeric text between the brackets, as in "[]", makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(arrayTypeAttribute.substring(openSquareBracket + 1, closeSquareBracket));
    }

    public String readId() throws XMLStreamException {
        // Returns null when the current element has no id attribute.
        return streamReader.getAttributeValue(null, "id");
    }

    public String readElementText(String elementName) 
        throws XMLStreamException 
    {
        expectElement(elementName);
        String text = readText();
        // After the text the next tag must close the same element; an empty element fails earlier,
        // in readText.
        if (streamReader.nextTag() != XMLStreamConstants.END_ELEMENT
                || !streamReader.getLocalName().equals(elementName)) {
            throw new IntroscopeException(IntroscopeException.invalidSoapResponse);
        }
        return text;
    }

    public String readText() 
        throws XMLStreamException 
    {
        // With coalescing on, the whole text content arrives as one event; any other event, such
        // as an end tag, is rejected.
        int eventType = streamReader.next();
        
        if (eventType != XMLStreamConstants.CHARACTERS 
            && eventType != XMLStreamConstants.CDATA) {
            throw new IntroscopeException(IntroscopeException.invalidSoapResponse);
        }
        
        return streamReader.getText();
    }

    public Calendar readCalendarElement(String elementName) 
            throws XMLStreamException, ParseException 
    {
        String calendarText = readElementText(elementName);
        // The parsed date is set on a Calendar in the default time zone and locale.
        Calendar timestamp = Calendar.getInstance();
        timestamp.setTime(XmlUtilities.getXmlDate(calendarText));
        return timestamp;
    }

    public Calendar readCalendar() 
            throws XMLStreamException, ParseException 
    {
        String calendarText = readText();
        Calendar timestamp = Calendar.getInstance();
        timestamp.setTime(XmlUtilities.getXmlDate(calendarText));
        return timestamp;
    }

    public int readIntElement(String elementName) 
            throws XMLStreamException 
    {
        return Integer.parseInt(readElementText(elementName));
    }

    public int readInt() 
            throws XMLStreamException 
    {
        // Throws NumberFormatException when the text is not a decimal int.
        return Integer.parseInt(readText());
    }

    public void expectEndElement(String elementName) 
        throws XMLStreamException 
    {
        if (streamReader.nextTag() != XMLStreamConstants.END_ELEMENT
            || !streamReader.getLocalName().equals(elementName)) {
            throw new IntroscopeException(IntroscopeException.invalidSoapResponse);
        }
    }

    public void close() throws XMLStreamException {
        streamReader.close();
    }
}
