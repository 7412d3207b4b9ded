/*
 * Holds a server's JVM, application server, operating system and maximum heap details, and
 * converts them to text, to XML and back from XML. writeXml writes a root element with the
 * children JVM, J2EE, OperatingSystem and MaximumHeap in that order, and parse reads them back in
 * the same fixed order. The fields are set only by the constructor.
 */
package com.dalnonex.common.diagnostics.jmx;

import com.dalnonex.common.diagnostics.Demographics;
import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.machine.OperatingSystemInfo;
import com.dalnonex.common.xml.XmlUtil;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public final class JmxDemographics implements Demographics
{
    private static final String LINE_SEPARATOR =
	System.getProperty("line.separator");

    /**
     * Only held in memory: writeXml never writes it, so an instance rebuilt by parse has a null
     * name.
     */
    private String name;
    private JvmInfo jvmInfo;
    private J2eeServerInfo serverInfo;
    private OperatingSystemInfo osInfo;
    private long maxHeap;

    public JmxDemographics(String name,
			   JvmInfo jvmInfo,
                           J2eeServerInfo serverInfo, 
                           OperatingSystemInfo osInfo,
			   long maxHeap)
    {
	this.name = name;
        this.jvmInfo = jvmInfo;
        this.serverInfo = serverInfo;
        this.osInfo = osInfo;
	this.maxHeap = maxHeap;
    }

    public String getName()
    {
	return name;
    }

    public JvmInfo getJvmInfo()
    {
	return jvmInfo;
    }

    public J2eeServerInfo getServerInfo()
    {
	return serverInfo;
    }

    public OperatingSystemInfo getOsInfo()
    {
	return osInfo;
    }

    public long getMaxHeap()
    {
	return maxHeap;
    }

    @Override
    public String toString()
    {    
        StringBuilder buffer = new StringBuilder();
        // Each line ends with the platform line separator except the last, so there is no trailing
        // separator; the name is not included.
        buffer.append("J2EE:  " + serverInfo + LINE_SEPARATOR);
        buffer.append("JVM:  " + jvmInfo + LINE_SEPARATOR);
        buffer.append("OS:  " + osInfo + LINE_SEPARATOR);
        buffer.append("Maximum heap:  " + maxHeap);     
        return buffer.toString();
    }

    @Override
    public String toXml() throws Exception 
    {    
        StringWriter writer = new StringWriter();
        writeXml(writer);
        return writer.toString();
    }
    
    public void writeXml(Writer out) throws Exception 
    {                
        // Each info object is dereferenced below, so a null jvmInfo, serverInfo or osInfo fails
        // with a NullPointerException partway through the document.
        XMLStreamWriter writer = XmlUtil.createXmlWriter(out);
        writer.writeStartDocument();    
        writer.writeStartElement("JMXDemographics");
	// The children inherit this default namespace. parse compares local names only, so it accepts
	// these elements in any namespace.
	writer.writeDefaultNamespace("http://www.vendor.example/services/resultsservice");
        
        // Write JVM info
        writer.writeStartElement("JVM");
        writer.writeAttribute("name", jvmInfo.getName());
        writer.writeAttribute("vendor", jvmInfo.getVendor());
        writer.writeAttribute("version", jvmInfo.getVersion());
        writer.writeEndElement();
        
        writer.writeStartElement("J2EE");
        writer.writeAttribute("name", serverInfo.getName());
        writer.writeAttribute("version", serverInfo.getVersion());                
        writer.writeEndElement();
        
        writer.writeStartElement("OperatingSystem");
        writer.writeAttribute("name", osInfo.getName());
        writer.writeAttribute("version", osInfo.getVersion());                
        writer.writeEndElement();
        
        writer.writeStartElement("MaximumHeap");
        // Written as decimal text, for example 536870912 becomes "536870912", which parse turns
        // back into a long with Long.parseLong.
        writer.writeCharacters(Long.toString(maxHeap));
        writer.writeEndElement();
        
        // Closes the root element before the writer is closed, so the document is complete when
        // toXml reads the buffer.
        writer.writeEndElement();                            
        writer.close();
    }
    
    public static JmxDemographics parse(String xml) throws XMLStreamException 
    {
	StringReader reader = new StringReader(xml);
	XMLInputFactory factory = XMLInputFactory.newInstance();
	// Do not resolve DTDs or external entities from the input
	factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
	factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
	XMLStreamReader streamReader =
	    factory.createXMLStreamReader(reader);

	// nextTag skips whitespace, comments and the document start, and throws XMLStreamException on
	// other text. Every element must come in the exact order writeXml uses; a missing or reordered
	// element throws DiagnosticsException.
	if (streamReader.nextTag() != XMLStreamReader.START_ELEMENT
	    || !streamReader.getLocalName().equals("JMXDemographics")) {
	    throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
	}

	if (streamReader.nextTag() != XMLStreamReader.START_ELEMENT
	    || !streamReader.getLocalName().equals("JVM")) {
	    throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
	}
	// A missing attribute gives null, which is passed on unchanged. JvmInfo takes vendor, version
	// and name in that order, which differs from the order the attributes are written.
	String vendor = streamReader.getAttributeValue(null, "vendor");
	String version = streamReader.getAttributeValue(null, "version");
	String name = streamReader.getAttributeValue(null, "name");
	JvmInfo jvmInfo =
	    new JvmInfo(vendor, version, name);
	streamReader.nextTag();
	// Checked only when assertions are enabled. Otherwise extra content here is not caught at this
	// point; it fails at the next start-element check instead.
	assert streamReader.getEventType() == XMLStreamReader.END_ELEMENT
	    && streamReader.getLocalName().equals("JVM");

	if (streamReader.nextTag() != XMLStreamReader.START_ELEMENT
	    || !streamReader.getLocalName().equals("J2EE")) {
	    throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
	}
	name = streamReader.getAttributeValue(null, "name");
	version = streamReader.getAttributeValue(null, "version");
	J2eeServerInfo serverInfo =
	    new J2eeServerInfo(name, version);
	streamReader.nextTag();
	assert streamReader.getEventType() == XMLStreamReader.END_ELEMENT
	    && streamReader.getLocalName().equals("J2EE");

	if (streamReader.nextTag() != XMLStreamReader.START_ELEMENT
	    || !streamReader.getLocalName().equals("OperatingSystem")) {
	    throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
	}
	name = streamReader.getAttributeValue(null, "name");
	version = streamReader.getAttributeValue(null, "version");
	OperatingSystemInfo osInfo =
	    new OperatingSystemInfo(name, version, null);
	streamReader.nextTag();
	assert streamReader.getEventType() == XMLStreamReader.END_ELEMENT
	    && streamReader.getLocalName().equals("OperatingSystem");

	if (streamReader.nextTag() != XMLStreamReader.START_ELEMENT
	    || !streamReader.getLocalName().equals("MaximumHeap")) {
	    throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
	}
	// The text must directly follow the start tag. An empty element yields END_ELEMENT and throws,
	// and padded text such as " 42 " makes parseLong throw NumberFormatException.
	if (streamReader.next() != XMLStreamReader.CHARACTERS) {
	    throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
	}
	long maxHeap = Long.parseLong(streamReader.getText());

	// Parsing stops after the heap value, so the closing tags are never read or checked.
	return new JmxDemographics(null, jvmInfo, serverInfo, osInfo, maxHeap);
    }
}
