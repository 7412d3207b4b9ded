/*
 * Holds a network device's name, description, location and interfaces, and converts them to XML,
 * back from XML, and to a text summary. writeXml emits elements in a fixed order, and parseXml
 * walks a StAX cursor that expects exactly that order, so the two must change together. Fields are
 * set only in the constructor, but getInterfaces returns the array itself.
 */
package com.dalnonex.common.diagnostics.network;

import com.dalnonex.common.diagnostics.Demographics;
import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.xml.XmlUtil;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public final class NetworkDeviceDemographics implements Demographics {
    
    /**
     * The platform line separator, used only by toString.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    
    private String name;
    private String description;
    private String location;
    /**
     * writeXml reads interfaces.length and so needs a non-null array, while toString accepts null.
     */
    private NetworkInterface2[] interfaces;
    
    public NetworkDeviceDemographics(String name, String description, String location, NetworkInterface2[] interfaces) {
        this.name = name;
        this.description = description;
        this.location = location;
        this.interfaces = interfaces;
    }
    
    public String getName() {
        return name;
    }
    
    public String getDescription() {
        return description;
    }
    
    public String getLocation() {
        return location;
    }
    
    public NetworkInterface2[] getInterfaces() {
        return interfaces;
    }
    
    @Override
    public String toXml() throws Exception {
        // The whole document is built in memory before it is returned.
        StringWriter writer = new StringWriter();
        writeXml(writer);
        return writer.toString();
    }
    
    public void writeXml(Writer writer) throws Exception {
        
        XMLStreamWriter xml = XmlUtil.createXmlWriter(writer);
        
        xml.writeStartDocument();
        xml.writeStartElement("NetworkDeviceDemographics");
        // parseXml compares local names only, so this namespace is written but never checked on
        // input.
        xml.writeDefaultNamespace("http://www.dalnonex.com/services/resultsservice");
        
        xml.writeStartElement("Name");
        xml.writeCharacters(name);
        xml.writeEndElement();
        
        xml.writeStartElement("Description");
        xml.writeCharacters(description);
        xml.writeEndElement();
        
        xml.writeStartElement("Location");
        xml.writeCharacters(location);
        xml.writeEndElement();
        
        xml.writeStartElement("Interfaces");
        // Attributes are written right after each Interface start element, since StAX allows
        // attributes only before any child content.
        for (int i = 0; i < interfaces.length; i ++) {
            NetworkInterface2 iface = interfaces[i];
            xml.writeStartElement("Interface");
            xml.writeAttribute("type", iface.getType().toString());
            xml.writeAttribute("speed", Long.toString(iface.getSpeed()));
            xml.writeAttribute("mtu", Long.toString(iface.getMtu()));
            xml.writeStartElement("Description");
            xml.writeCharacters(iface.getDescription());
            xml.writeEndElement();
            xml.writeStartElement("Address");
            xml.writeCharacters(iface.getAddress());
            xml.writeEndElement();
            xml.writeEndElement();
        }
        xml.writeEndElement();
        
        xml.writeEndElement();
        xml.close();
    }
    
    public static NetworkDeviceDemographics parseXml(String xml) throws XMLStreamException {
        
        StringReader textReader = new StringReader(xml);
        
        XMLInputFactory inputFactory = XMLInputFactory.newInstance();
        // DTDs and external entities are turned off, so the input can neither declare entities nor
        // pull in outside content.
        inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        XMLStreamReader xmlReader = inputFactory.createXMLStreamReader(textReader);
        
        // From the start of the document, nextTag() skips whitespace and comments to reach the
        // root, which must be NetworkDeviceDemographics.
        if ((xmlReader.nextTag() != XMLStreamConstants.START_ELEMENT) || (! xmlReader.getLocalName().equals("NetworkDeviceDemographics"))) {
            throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
        }
        
        // The three text elements must appear in exactly this order; any other order raises
        // ParseXMLError.
        String name = readElementText(xmlReader, "Name");
        String description = readElementText(xmlReader, "Description");
        String location = readElementText(xmlReader, "Location");
        
        List<NetworkInterface2> interfaces = new ArrayList<NetworkInterface2>();
        if ((xmlReader.nextTag() != XMLStreamConstants.START_ELEMENT) || (! xmlReader.getLocalName().equals("Interfaces"))) {
            throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
        }
        // The loop continues while the next tag is an Interface start tag and stops at the
        // Interfaces end tag.
        while ((xmlReader.nextTag() != XMLStreamConstants.END_ELEMENT) && xmlReader.getLocalName().equals("Interface")) {
            // Attributes are read before readElementText moves the cursor, because
            // getAttributeValue works only while the cursor is on the start element.
            String mtuStr = xmlReader.getAttributeValue(null, "mtu");
            String speedStr = xmlReader.getAttributeValue(null, "speed");
            String typeStr = xmlReader.getAttributeValue(null, "type");
            String description2 = readElementText(xmlReader, "Description");
            String address = readElementText(xmlReader, "Address");
            try {
                // mtu is parsed as an int, speed as a long, and type must be the exact enum
                // constant name. NumberFormatException is a subclass of IllegalArgumentException,
                // so its catch must come first or the code would not compile.
                interfaces.add(new NetworkInterface2(description2, Integer.parseInt(mtuStr), Long.parseLong(speedStr), address, InterfaceType.valueOf(typeStr)));
            } catch (NumberFormatException e) {
                throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
            } catch (IllegalArgumentException e) {
                throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
            }
            // move onto the Interface END tag so the loop can go on with the next one
            xmlReader.nextTag();
            // These checks run only when assertions are enabled.
            assert (xmlReader.getEventType() == XMLStreamConstants.END_ELEMENT)
                && (xmlReader.getLocalName().equals("Interface"));
        }
        assert (xmlReader.getEventType() == XMLStreamConstants.END_ELEMENT)
            && (xmlReader.getLocalName().equals("Interfaces"));
        
        // An Interfaces element with no children gives an empty array, never null.
        return new NetworkDeviceDemographics(name, description, location, interfaces.toArray(new NetworkInterface2[interfaces.size()]));
    }
    
    /**
     * Expects the next tag to open elementName and leaves the cursor on its end tag, so successive
     * calls read sibling elements in order.
     */
    private static String readElementText(XMLStreamReader xmlReader, String elementName) throws XMLStreamException {
        if ((xmlReader.nextTag() != XMLStreamConstants.START_ELEMENT) || (! xmlReader.getLocalName().equals(elementName))) {
            throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
        }
        // Both <Name/> and <Name></Name> go straight to the end tag and give "".
        if (xmlReader.next() == XMLStreamConstants.END_ELEMENT) {
            return "";
        } else if (xmlReader.getEventType() != XMLStreamConstants.CHARACTERS) {
            throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
        }
        // The text may be split over several CHARACTERS events,
        // so this loop collects all of them
        StringBuilder nameBuilder = new StringBuilder();
        // next() runs once more after the last text event, which is what moves the cursor onto the
        // end tag.
        do {
            nameBuilder.append(xmlReader.getText());
        } while (xmlReader.next() == XMLStreamConstants.CHARACTERS);
        assert (xmlReader.getEventType() == XMLStreamConstants.END_ELEMENT) && (xmlReader.getLocalName().equals(elementName));
        return nameBuilder.toString();
    }
    
    @Override
    public String toString() {
        // Interfaces are numbered from 1, giving lines such as "  1. " followed by that
        // interface's own toString.
        StringBuilder sbSummary = new StringBuilder();
        sbSummary.append("Name: "); sbSummary.append(name); sbSummary.append(LINE_SEPARATOR);
        sbSummary.append("Description: "); sbSummary.append(description); sbSummary.append(LINE_SEPARATOR);
        sbSummary.append("Location: "); sbSummary.append(location); sbSummary.append(LINE_SEPARATOR);
        sbSummary.append("Interfaces:"); sbSummary.append(LINE_SEPARATOR);
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                sbSummary.append("  "); sbSummary.append(i + 1); sbSummary.append(". "); sbSummary.append(interfaces[i]); sbSummary.append(LINE_SEPARATOR);
            }
        }
        return sbSummary.toString();
    }
}
