/*
 * Carries a database's product name, version and connection limit, and moves them to and from one
 * XML element. writeXml writes a DatabaseDemographics element in the results-service namespace
 * with all three values as attributes, and toXml returns that text. fromXml parses the same shape
 * back. It uses a StAX factory with DTDs and external entities disabled and rejects any other root
 * element.
 */
package com.dalnonex.common.diagnostics.database;

import com.dalnonex.common.diagnostics.Demographics;
import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.xml.XmlUtil;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.XMLEvent;

public final class DatabaseDemographics implements Demographics {
	/**
	 * The platform's line separator, read once when the class loads and used only by toString.
	 */
	private static final String lineSeparator = System.getProperty("line.separator");
	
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

	@Override
	public String toXml() throws Exception {
		StringWriter w = new StringWriter();
		writeXml(w);
		return w.toString();
	}

	public void writeXml(Writer w) throws Exception {
		XMLStreamWriter xmlWriter = XmlUtil.createXmlWriter(w);
		xmlWriter.writeStartDocument();

		xmlWriter.writeStartElement("DatabaseDemographics");
		xmlWriter.writeDefaultNamespace("http://www.vendor.example/services/resultsservice");

		xmlWriter.writeAttribute("productName", productName);
		xmlWriter.writeAttribute("version", version);
		// Written as decimal text so that fromXml can read it back with Long.parseLong.
		xmlWriter.writeAttribute("maxConnections", Long.toString(maxConnections));
		
		xmlWriter.writeEndElement();

		xmlWriter.close();
	}
	
    @Override
    public String toString() {
    	// Gives two lines: e.g. X, Y and 100 become "X, version Y", then a line break, then "  Max
    	// connections: 100".
    	return productName + ", version " + version + lineSeparator + "  Max connections: " + maxConnections;
    }

    public static DatabaseDemographics fromXml(String d) throws XMLStreamException {
    	StringReader sr = new StringReader(d);
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// no DTDs or external entities
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		XMLStreamReader sreader = factory.createXMLStreamReader(sr);
		// nextTag skips leading whitespace and comments; a different first element fails with the
		// parseXmlError key.
		if(sreader.nextTag() != XMLEvent.START_ELEMENT || !sreader.getLocalName().equals("DatabaseDemographics")) {
			throw new DiagnosticsException(DiagnosticsException.parseXmlError);
		}

		String productName = sreader.getAttributeValue(null, "productName");
		String version = sreader.getAttributeValue(null, "version");
		String maxConnections = sreader.getAttributeValue(null, "maxConnections");
		
		sreader.nextTag();
		assert sreader.getEventType() == XMLEvent.END_ELEMENT && sreader.getLocalName().equals("DatabaseDemographics");
		// A missing maxConnections attribute makes parseLong receive null and throw
		// NumberFormatException. A missing name or version simply stays null.
		return new DatabaseDemographics(productName, version, Long.parseLong(maxConnections));
    }
}
