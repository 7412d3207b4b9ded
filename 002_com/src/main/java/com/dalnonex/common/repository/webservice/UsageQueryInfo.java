/*
 * Holds a usage query's type, tenant name, status and optional parent id, and converts it to and
 * from a small XML document. The string constructor parses the XML and reads each field from a
 * same-named child of the root element. toXML writes a UsageQueryInfo root with one child per
 * non-null field, so absent fields read back as null.
 */
package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.xml.XmlElement2;
import com.dalnonex.common.xml.XmlUtil;

import java.io.StringWriter;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class UsageQueryInfo
{
    public String m_type;
    public String m_tenantName;
    public String m_status;
    public Long m_parentId;

    public UsageQueryInfo(String type, String tenantName, String status, Long parentId)
    {
        m_type = type;
        m_tenantName = tenantName;
        m_status = status;
        m_parentId = parentId;
    }

    public UsageQueryInfo(String settings) throws Exception
    {
        XmlElement2 queryRootElement = new XmlElement2(XmlUtil.parseXmlString(settings, true).getDocumentElement());

        m_tenantName = getSetting(queryRootElement, "TenantName");
        m_type = getSetting(queryRootElement, "Type");
        m_status = getSetting(queryRootElement, "Status");

        // ParentId is parsed as a number, so the constructor fails with NumberFormatException on
        // text like "abc", while "42" becomes 42L.
        m_parentId = getLongSetting(queryRootElement, "ParentId");
    }

    public final String toXML() throws Exception
    {
        StringWriter sw = new StringWriter();
        XMLStreamWriter xmlsw = XmlUtil.createXmlStreamWriter(sw);

        xmlsw.writeStartElement("UsageQueryInfo");
        writeTextElement(xmlsw, "Type", m_type);
        writeTextElement(xmlsw, "TenantName", m_tenantName);
        writeTextElement(xmlsw, "Status", m_status);
        writeTextElement(xmlsw, "ParentId", m_parentId);
        xmlsw.writeEndElement();
        // Ending the document closes any open elements, and flushing pushes buffered output into
        // the StringWriter before its text is read.
        xmlsw.writeEndDocument();
        xmlsw.flush();

        return (sw.toString());
    }

    private void writeTextElement(XMLStreamWriter xmlsw, String key, java.lang.Object value)
            throws XMLStreamException
    {
        // Null fields are omitted rather than written empty, so getSetting on parse finds no child
        // and returns null, e.g. a null parent id never appears.
        if (value != null)
        {
            xmlsw.writeStartElement(key);
            xmlsw.writeCharacters(value.toString());
            xmlsw.writeEndElement();
        }
    }

    /**
     * Returns null when either the element or the named child is missing.
     */
    private String getSetting(XmlElement2 settings, String key)
    {
        if (settings != null)
        {
            XmlElement2 setting = settings.getChild(key);

            if (setting != null)
            {
                return setting.getTextContent();
            }
        }
        return null;
    }

    private Long getLongSetting(XmlElement2 settings, String key)
    {
        String value = getSetting(settings, key);

        return ((value != null) ? Long.parseLong(value) : null);
    }


}
