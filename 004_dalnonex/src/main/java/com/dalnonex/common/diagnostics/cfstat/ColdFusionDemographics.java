/*
 * Holds a single version string and moves it to and from XML. writeXml emits one empty
 * ColdFusionDemographics element in the results-service namespace, carrying only a version
 * attribute, and toXml returns that text. fromXml reads such a document back, using a StAX factory
 * with DTDs and external entities turned off.
 */
package com.dalnonex.common.diagnostics.cfstat;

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

public final class ColdFusionDemographics implements Demographics {
    private String version;

    public ColdFusionDemographics(String version) {
        this.version = version;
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

        xmlWriter.writeStartElement("ColdFusionDemographics");
        xmlWriter.writeDefaultNamespace("http://www.vendor.example/services/resultsservice");

        xmlWriter.writeAttribute("version", version);
        
        xmlWriter.writeEndElement();

        xmlWriter.close();
    }

    public static ColdFusionDemographics fromXml(String d) throws XMLStreamException {
    	StringReader sr = new StringReader(d);
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// no DTDs or external entities
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		XMLStreamReader sreader = factory.createXMLStreamReader(sr);
		// nextTag skips whitespace and comments up to the first element; any other root name
		// throws with the parseXmlError key.
		if(sreader.nextTag() != XMLEvent.START_ELEMENT || !sreader.getLocalName().equals("ColdFusionDemographics")) {
			throw new DiagnosticsException(DiagnosticsException.parseXmlError);
		}
        // Null when the attribute is missing, and the object is then built with a null version.
        String version = sreader.getAttributeValue(null, "version");
		sreader.nextTag();
		// Checked only when assertions are enabled; otherwise nothing after the start tag is
		// examined.
		assert sreader.getEventType() == XMLEvent.END_ELEMENT && sreader.getLocalName().equals("ColdFusionDemographics");
		return new ColdFusionDemographics(version);
    }
    
    @Override
    public String toString() {
    	// Bare version text, which can be null.
    	return version;
    }
}
