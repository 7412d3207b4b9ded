/*
 * Holds a snapshot of one application server: host, JVM, J2EE product, operating system and
 * maximum heap. toString renders it as labelled lines. toXML and writeXml emit a JMXDemographics
 * element with JVM, J2EE, OperatingSystem and MaximumHeap children in that order. fromXml reads
 * exactly that order back and rejects any other element sequence. Because the host name is never
 * written, the rebuilt instance has a null host, and no member changes the fields after
 * construction.
 */
package com.dalnonex.common.diagnostics.jmx;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.XmlSerializable;
import com.dalnonex.common.diagnostics.machine.OperatingSystem;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 *  Holds important demographic data about application servers.
 *
 *  @see OperatingSystem
 */
public final class ServerDemographics
    implements XmlSerializable
{
    /**
     * Read once from the running JVM, so toString output uses that platform's line ending.
     */
    private         static  final   String  LINE_SEPARATOR =
        System.getProperty("line.separator");

    private         String          hostName;
    private         JavaInfo        jvmInfo;
    private         J2eeInfo        j2eeInfo;
    private         OperatingSystem osInfo;
    /**
     * JmxMonitor takes this from the heap MemoryUsage max entry, in bytes, where -1 means no
     * defined limit.
     */
    private         long            maxHeap;


    /**
     *  Creates a {@link ServerDemographics} instance from the given parameters.
     *
     *  @param  hostName    the DNS name or IP address of the host
     *  @param  jvmInfo     the Java VM version
     *  @param  j2eeInfo    the J2EE implementation and version
     *  @param  osInfo      the OS release information
     *  @param  maxHeap     the maximum JVM heap
     */
    public ServerDemographics(  String          hostName,
                                JavaInfo        jvmInfo,
                                J2eeInfo        j2eeInfo,
                                OperatingSystem osInfo,
                                long            maxHeap)
    {
        this.hostName = hostName;
        this.jvmInfo = jvmInfo;
        this.j2eeInfo = j2eeInfo;
        this.osInfo = osInfo;
        this.maxHeap = maxHeap;
    }

    /**
     *  Returns the DNS name or IP address of the host.
     */
    public String getHostName()
    {
        return hostName;
    }

    /**
     *  Returns the Java VM version.
     */
    public JavaInfo getJvmInfo()
    {
        return jvmInfo;
    }

    /**
     *  Returns the J2EE implementation and version.
     */
    public J2eeInfo getJ2eeInfo()
    {
        return j2eeInfo;
    }

    /**
     *  Returns the OS release information.
     */
    public OperatingSystem getOsInfo()
    {
        return osInfo;
    }

    /**
     *  Returns the maximum JVM heap.
     */
    public long getMaxHeap()
    {
        return maxHeap;
    }

    /**
     *  Generates a multiline String representation of the data.
     */
    @Override
    public String toString()
    {
        // The host name is left out; the nested objects print through their own toString, and a
        // null one prints as "null".
        return (
            "J2EE:  " + j2eeInfo + LINE_SEPARATOR +
            "JVM:  " + jvmInfo + LINE_SEPARATOR +
            "OS:  " + osInfo + LINE_SEPARATOR +
            "Maximum heap:  " + maxHeap
        );
    }


    /**
     *  Returns an XML representation of this ServerDemographics instance.
     *
     *  @throws Exception
     *      if the XML cannot be written.
     */
    @Override
    public String toXML()
        throws Exception
    {
        StringWriter    out;

        out = new StringWriter();
        writeXml(out);

        return out.toString();
    }

    /**
     *  Writes the XML representation of this instance to the given writer.
     */
    public void writeXml(   Writer                  output)
        throws Exception
    {
        XMLStreamWriter     out;

        out = XmlUtilities.getXMLStreamWriter(output);

        out.writeStartDocument();

        // The children share the default namespace declared on the root, so they are written
        // without a prefix.
        out.writeStartElement("JMXDemographics");
        out.writeDefaultNamespace("http://www.company.example/services/resultsservice");

        out.writeStartElement("JVM");
        out.writeAttribute("name", jvmInfo.getName());
        out.writeAttribute("vendor", jvmInfo.getVendor());
        out.writeAttribute("version", jvmInfo.getVersion());
        out.writeEndElement();

        out.writeStartElement("J2EE");
        out.writeAttribute("name", j2eeInfo.getName());
        out.writeAttribute("version", j2eeInfo.getVersion());
        out.writeEndElement();

        out.writeStartElement("OperatingSystem");
        // The OperatingSystem ID goes into the name attribute and the release name into version;
        // fromXml passes these back as the first two constructor arguments.
        out.writeAttribute("name", osInfo.getID());
        out.writeAttribute("version", osInfo.getReleaseName());
        out.writeEndElement();

        out.writeStartElement("MaximumHeap");
        // Written as plain decimal text, for example 536870912, which fromXml reads back with
        // Long.parseLong.
        out.writeCharacters(Long.toString(maxHeap));
        out.writeEndElement();

        out.writeEndElement();
        out.close();
    }

    /**
     *  Recreates an object from an XML document stored as a String.
     */
    public static ServerDemographics fromXml(   String      xml)
        throws XMLStreamException
    {
        StringReader        reader;
        XMLInputFactory     factory;
        XMLStreamReader     in;
        JavaInfo            jvmInfo;
        String              vendor, version, name;
        J2eeInfo            j2eeInfo;
        OperatingSystem     osInfo;
        long                maxHeap;

        reader = new StringReader(xml);
        // A new factory is created for each call, so the property changes below affect only this
        // parse.
        factory = XMLInputFactory.newInstance();
        //  Never resolve DTDs or external entities.
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        in = factory.createXMLStreamReader(reader);

        // nextTag skips whitespace, comments and processing instructions, so each check fails only
        // on a wrong element name or an end tag; stray non-whitespace text makes nextTag itself
        // throw XMLStreamException.
        if (in.nextTag() != XMLStreamConstants.START_ELEMENT ||
            !in.getLocalName().equals("JMXDemographics"))
        {
            // DiagnosticsException is thrown here although the method declares only
            // XMLStreamException, so it must be an unchecked exception.
            throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
        }
        if (in.nextTag() != XMLStreamConstants.START_ELEMENT ||
            !in.getLocalName().equals("JVM"))
        {
            throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
        }

        // A missing attribute comes back as null from getAttributeValue and is passed on
        // unchanged.
        vendor = in.getAttributeValue(null, "vendor");
        version = in.getAttributeValue(null, "version");
        name = in.getAttributeValue(null, "name");
        jvmInfo = new JavaInfo(vendor, version, name);

        in.nextTag();
        // These assertions run only when assertions are enabled; without them, an element with
        // children is caught only because the next start-tag check then sees an end tag instead.
        assert in.getEventType() == XMLStreamConstants.END_ELEMENT && in.getLocalName().equals("JVM");

        if (in.nextTag() != XMLStreamConstants.START_ELEMENT ||
            !in.getLocalName().equals("J2EE"))
        {
            throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
        }

        name = in.getAttributeValue(null, "name");
        version = in.getAttributeValue(null, "version");
        j2eeInfo = new J2eeInfo(name, version);

        in.nextTag();
        assert in.getEventType() == XMLStreamConstants.END_ELEMENT && in.getLocalName().equals("J2EE");

        if (in.nextTag() != XMLStreamConstants.START_ELEMENT ||
            !in.getLocalName().equals("OperatingSystem"))
        {
            throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
        }

        name = in.getAttributeValue(null, "name");
        version = in.getAttributeValue(null, "version");
        osInfo = new OperatingSystem(name, version, null);

        in.nextTag();
        assert in.getEventType() == XMLStreamConstants.END_ELEMENT && in.getLocalName().equals("OperatingSystem");

        // The heap value must follow the start tag directly as text, so an empty MaximumHeap
        // element is rejected here.
        if (in.nextTag() != XMLStreamConstants.START_ELEMENT ||
            !in.getLocalName().equals("MaximumHeap") ||
            in.next() != XMLStreamConstants.CHARACTERS)
        {
            throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
        }

        // Non-numeric text makes parseLong throw NumberFormatException rather than a
        // DiagnosticsException, and nothing after this text is read, including the closing tags.
        maxHeap = Long.parseLong(in.getText());

        return new ServerDemographics(null, jvmInfo, j2eeInfo, osInfo, maxHeap);
    }
}
