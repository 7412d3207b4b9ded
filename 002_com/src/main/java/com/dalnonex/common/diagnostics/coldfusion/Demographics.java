/*
 * Carries the server version string taken from cfinfo and round-trips it through a one-element XML
 * document. toXML and writeXml write a ColdFusionDemographics element in a fixed default
 * namespace, with the version as an attribute. parse reads such a document back into a new
 * instance.
 */
package com.dalnonex.common.diagnostics.coldfusion;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.XmlSerializable;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public final class Demographics implements XmlSerializable {
  
  private String version;
  
  public Demographics (String version) {
    this.version = version;
  }
  
  public String getVersion () {
    return version;
  }
  
  @Override
  public String toXML () throws Exception {
    StringWriter writer = new StringWriter ();
    writeXml (writer);
    return writer.toString ();
  }
  
  public void writeXml (Writer writer) throws Exception {
    XMLStreamWriter out = XmlUtilities.getXMLStreamWriter (writer);
    out.writeStartDocument ();
    out.writeStartElement ("ColdFusionDemographics");
    out.writeDefaultNamespace ("http://www.vendor.example/services/resultsservice");
    out.writeAttribute ("version", version);
    out.writeEndElement ();
    out.close ();
  }
  
  public static Demographics parse (String xml) throws XMLStreamException {
    StringReader reader = new StringReader (xml);
    XMLInputFactory factory = XMLInputFactory.newInstance ();
    // With DTD support off, the input cannot bring in a document type definition.
    factory.setProperty (XMLInputFactory.SUPPORT_DTD, false);
    XMLStreamReader in = factory.createXMLStreamReader (reader);
    // nextTag skips whitespace and comments to reach the root. Only the local name is compared, so
    // the namespace that writeXml writes is not checked here.
    if ((in.nextTag () != XMLStreamConstants.START_ELEMENT)
        || ! in.getLocalName ().equals ("ColdFusionDemographics")) {
      throw new DiagnosticsException (DiagnosticsException.PARSE_XML_ERROR);
    }
    // A null namespace URI matches the unprefixed attribute that writeXml writes; if the attribute
    // is missing, version is null.
    String version = in.getAttributeValue (null, "version");
    in.nextTag ();
    // Checked only when assertions are enabled; otherwise the event after the root start tag is
    // not checked.
    assert (in.getEventType () == XMLStreamConstants.END_ELEMENT &&
        in.getLocalName ().equals ("ColdFusionDemographics"));
    return new Demographics (version);
  }
  
  @Override
  public String toString () {
    return version;
  }
  
}
