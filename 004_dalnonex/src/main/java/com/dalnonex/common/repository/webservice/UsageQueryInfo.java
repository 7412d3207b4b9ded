/*
 * Holds four usage-query criteria (type, tenant name, status, parent ID) and converts them to and
 * from a small XML document. toXML writes a UsageQueryInfo root with one child element per
 * non-null field, and the String constructor reads those children back by name, so a null field
 * round-trips as null.
 */
package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.io.StringWriter;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Document;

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

	/**
	 * Reads each field from the document element's child of that name, so child order and the
	 * root's own name do not matter, and any missing child leaves its field null.
	 */
	public UsageQueryInfo(String xml) throws Exception
	{
		Document doc = XmlUtil.parseDocument(xml, true);
		XmlNode root = new XmlNode(doc.getDocumentElement());
		m_tenantName = getSetting(root, "TenantName");
		m_type = getSetting(root, "Type");
		m_status = getSetting(root, "Status");
		m_parentId = getLongSetting(root, "ParentId");
	}

	public final String toXML() throws Exception
	{
		StringWriter writer = new StringWriter();
		XMLStreamWriter w = XmlUtil.createXmlWriter(writer);
		w.writeStartElement("UsageQueryInfo");

		writeTextElement(w, "Type", m_type);
		writeTextElement(w, "TenantName", m_tenantName);
		writeTextElement(w, "Status", m_status);
		// The Long is written through toString, e.g. 42L becomes "42", which getLongSetting parses
		// back to 42L.
		writeTextElement(w, "ParentId", m_parentId);

		w.writeEndElement();
		w.writeEndDocument();
		w.flush();
		return writer.toString();
	}

	/**
	 * A null value writes no element at all, which getSetting later reads back as null.
	 */
	private void writeTextElement(XMLStreamWriter writer, String name, java.lang.Object o) throws XMLStreamException
	{
		if (o != null)
		{
			writer.writeStartElement(name);
			writer.writeCharacters(o.toString());
			writer.writeEndElement();
		}
	}

	private String getSetting(XmlNode root, String name)
	{
		if (root != null)
		{
			XmlNode node = root.getChild(name);
			if (node != null)
			{
				return node.getTextContent();
			}
		}

		return null;
	}

	/**
	 * Returns null when the element is absent; non-numeric text such as "abc" makes Long.parseLong
	 * throw NumberFormatException, which reaches the caller of the String constructor.
	 */
	private Long getLongSetting(XmlNode root, String name)
	{
		String s = getSetting(root, name);
		if (s != null)
		{
			return Long.parseLong(s);
		}

		return null;
	}
}
