/*
 * Holds a database's product name, version text and connection limit, and converts them to and
 * from one XML element whose three attributes carry those values. writeXml streams the element
 * through the writer from XmlUtilities, toXML collects that output in a string, and fromXml reads
 * the first element back with a StAX reader to rebuild the object. toString gives a two-line form
 * for people to read.
 */
package com.dalnonex.common.diagnostics.database;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.XmlSerializable;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public final class DatabaseDemographics implements XmlSerializable {
    /**
     * Platform line separator, so the second line of toString breaks the way the local system
     * expects.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private String productName;
    private String version;
    private long maxConnections;

    public DatabaseDemographics(String productName, String version, long maxConnections) {
        this.productName = productName;
        this.version = version;
        this.maxConnections = maxConnections;
    }

    public String getProductName() {
        return productName;
    }

    public String getVersion() {
        return version;
    }

    public String toXML() throws Exception {
        StringWriter sw = new StringWriter();
        writeXml(sw);
        return sw.toString();
    }

    public void writeXml(Writer w) throws Exception {
        XMLStreamWriter writer = XmlUtilities.getXMLStreamWriter(w);
        writer.writeStartDocument();
        writer.writeStartElement("DatabaseDemographics");
        // fromXml compares only the local element name, so this namespace is written out but never
        // checked on the way back in.
        writer.writeDefaultNamespace("http://www.vendor.example/services/resultsservice");

        writer.writeAttribute("productName", productName);
        writer.writeAttribute("version", version);
        // Written as decimal text; fromXml turns it back into a long with Long.parseLong.
        writer.writeAttribute("maxConnections", Long.toString(maxConnections));

        writer.writeEndElement();

        writer.close();
    }

    public String toString() {
        // For example "MySQL", "8.0.33" and 151 give "MySQL, version 8.0.33", then a line break,
        // then "  Max connections: 151".
        return productName + ", version " + version + LINE_SEPARATOR + "  " + "Max connections: " + maxConnections;
    }

    /**
     * A missing productName or version attribute leaves that field null, but a missing
     * maxConnections makes Long.parseLong throw NumberFormatException. Any root element with
     * another name raises a DiagnosticsException.
     */
    public static DatabaseDemographics fromXml(String xml) throws XMLStreamException {
        StringReader in = new StringReader(xml);
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // Disable DTDs and external entities
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        XMLStreamReader reader = factory.createXMLStreamReader(in);

        String productName;
        String version;
        String maxConnections;

        // nextTag skips the prolog, whitespace and comments and stops at the first element;
        // non-whitespace text before that element makes it throw XMLStreamException.
        if (reader.nextTag() == XMLStreamReader.START_ELEMENT && reader.getLocalName().equals("DatabaseDemographics")) {
            productName = reader.getAttributeValue(null, "productName");
            version = reader.getAttributeValue(null, "version");
            maxConnections = reader.getAttributeValue(null, "maxConnections");

            // The element is expected to be empty, so the next tag should be its own end; the
            // assert checks this only when assertions are enabled.
            reader.nextTag();
            assert reader.getEventType() == XMLStreamReader.END_ELEMENT &&
                   reader.getLocalName().equals("DatabaseDemographics");
        } else {
            throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
        }

        return new DatabaseDemographics(productName, version, Long.parseLong(maxConnections));
    }
}
