/*
 * Base for statistics records that read their fields from parsed XML nodes and write themselves
 * back out as XML text. The protected parse helpers all go through getChildText, which turns a
 * missing node or child into null, so a missing value becomes null or the given default.
 * Subclasses implement writeXML with writeElement and writeDateElement, which skip null values.
 * toXML runs writeXML over an in-memory writer and returns the finished string.
 */
package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.Date;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public abstract class StatisticalInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** The internal ID value. */
    public Long m_id;

    protected Date parseDate(XmlNode node, String name) throws Exception
    {
        String strDate = getChildText(node, name);
        return((strDate != null) ? XmlUtilities.getXmlDate(strDate) : null);
    }

    protected Long parseLong(XmlNode node, String name)
    {
        String strValue = getChildText(node, name);
        // Text that is present but not a valid long throws NumberFormatException instead of
        // returning null.
        return((strValue != null) ? Long.parseLong(strValue) : null);
    }

    protected Integer parseInteger(XmlNode node, String name)
    {
        String strValue = getChildText(node, name);
        return((strValue != null) ? Integer.parseInt(strValue) : null);
    }

    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case, so present text such as
     * "1" or "yes" gives false, not defaultValue.
     */
    protected boolean parseBoolean(XmlNode node, String name, boolean defaultValue)
    {
        String strValue = getChildText(node, name);
        return((strValue == null) ? defaultValue : Boolean.parseBoolean(strValue));
    }

    protected String getChildText(XmlNode node, String name)
    {
        if(node != null)
        {
            XmlNode child = node.findChildNodeWithName(name);
            if(child != null)
            {
                return(child.getTextContent());
            }
        }

        return(null);
    }

    public final String toXML() throws Exception
    {
        StringWriter writer = new StringWriter();
        XMLStreamWriter xmlWriter = XmlUtilities.getXMLStreamWriter(writer);
        writeXML(xmlWriter);
        // Closes any elements writeXML left open, then flushes, so the string is read only after
        // all output has reached the StringWriter.
        xmlWriter.writeEndDocument();
        xmlWriter.flush();
        return(writer.toString());
    }

    public abstract void writeXML(XMLStreamWriter writer) throws XMLStreamException;

    /**
     * A null value writes no element at all, rather than an empty one.
     */
    protected void writeElement(XMLStreamWriter writer, String name, java.lang.Object value) throws XMLStreamException
    {
        if(value != null)
        {
            writer.writeStartElement(name);
            writer.writeCharacters(value.toString());
            writer.writeEndElement();
        }
    }

    protected void writeDateElement(XMLStreamWriter writer, String name, Date date) throws XMLStreamException
    {
        writeElement(writer, name, (date == null) ? null : XmlUtilities.getDateXml(date));
    }
}
