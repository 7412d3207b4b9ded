/*
 * Holds a database's product name, version and maximum connection count, and turns them into one
 * XML element and back. writeXml streams a single empty DatabaseDemographics element with the
 * three values as attributes in a default namespace, and toXML collects that output in a string.
 * parse reads the same shape back from a string. The connection limit goes out as a decimal string
 * and comes back through Long.parseLong.
 */
package com.dalnonex.common.diagnostics.database;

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

public final class DatabaseDemographics implements XmlSerializable
{
  /**
   * Taken from the running platform, so toString puts the connection limit on its own line with
   * that system's line ending.
   */
  private static final String LINE_SEPARATOR = System.getProperty("line.separator");

  private String productName;
  private String version;
  private long maxConnections;

  /**
   * Initialize with the provided values
   */
  public DatabaseDemographics(String productName, String version, long maxConnections)
  {
    this.productName = productName;
    this.version = version;
    this.maxConnections = maxConnections;
  }

  public String getProductName()
  {
    return this.productName;
  }

  public String getVersion()
  {
    return this.version;
  }

  @Override
  public String toXML() throws Exception
  {
    StringWriter writer = new StringWriter();
    this.writeXml(writer);
    return writer.toString();
  }

  public void writeXml(Writer out) throws Exception
  {
    XMLStreamWriter xwr = XmlUtilities.getXMLStreamWriter(out);

    xwr.writeStartDocument();

    xwr.writeStartElement("DatabaseDemographics");
    xwr.writeDefaultNamespace("http://www.results.example/services/resultsservice");

    xwr.writeAttribute("productName",  this.productName);
    xwr.writeAttribute("version", this.version);
    xwr.writeAttribute("maxConnections", Long.toString(this.maxConnections));

    xwr.writeEndElement();

    xwr.close();
  }

  @Override
  public String toString()
  {
    return this.productName + ", version " + this.version + LINE_SEPARATOR +
           "  Max connections: " + this.maxConnections;
  }

  public static DatabaseDemographics parse(String xml)
    throws XMLStreamException
  {
    StringReader rdr = new StringReader(xml);
    XMLInputFactory factory = XMLInputFactory.newInstance();
    // Do not process DTDs or external entities in the input
    factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
    factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    XMLStreamReader xrdr = factory.createXMLStreamReader(rdr);

    // nextTag skips whitespace and comments up to the first element; a root with any other name
    // falls through to the DiagnosticsException below.
    if ((xrdr.nextTag() == XMLStreamConstants.START_ELEMENT) &&
        (xrdr.getLocalName().equals("DatabaseDemographics")))
    {
      String productName = xrdr.getAttributeValue(null, "productName");
      String version = xrdr.getAttributeValue(null, "version");
      // A missing attribute comes back as null; for maxConnections that makes Long.parseLong throw
      // NumberFormatException.
      String maxConnections = xrdr.getAttributeValue(null, "maxConnections");
      xrdr.nextTag();
      // Checked only when assertions are enabled; the element is expected to be empty, so the next
      // tag is its own end tag.
      assert(xrdr.getEventType() == XMLStreamConstants.END_ELEMENT) && (xrdr.getLocalName().equals("DatabaseDemographics"));
      return new DatabaseDemographics(productName, version, Long.parseLong(maxConnections));
    }

    throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
  }
}
