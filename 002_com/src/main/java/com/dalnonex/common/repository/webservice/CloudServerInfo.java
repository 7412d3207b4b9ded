/*
 * Describes one cloud server as a StatisticalInfo subclass that can be built from field values,
 * from an XML string or from a DOM node, and written back out as XML. Both XML constructors pass
 * through populateFromXml, which reads child elements under the same names that writeXML emits, so
 * a new field needs an entry in both lists. The fields are public and are read and set directly by
 * other code rather than through accessors.
 */
package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Node;

public class CloudServerInfo extends StatisticalInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * The inherited m_id is set by populateFromXml and written first by writeXML, but it is never
	 * declared in this class.
	 */
	public Long				m_parentId;
	public String			m_cloudProvider;
	public String			m_hashedAccountIdentifier;
	public String     m_zone;
	public String     m_region;
	public String			m_vendorID;
	public String	    m_publicHostname;
	public String     m_serverClassName;
	public String     m_serverState;
	public boolean    m_testServer;
	public String     m_size;
	public String     m_uid;
	public Long				m_lastDecremented;
	
	/**
	 * This constructor leaves m_zone, m_region, m_publicHostname and m_lastDecremented null and
	 * does not touch m_id; only the XML constructors fill those fields. The long parentId is boxed
	 * into the Long field.
	 */
	public CloudServerInfo(long parentId,
							           String cloudProvider,
							           String hashedAccountIdentifier,
							           String vendorID,
							           String serverClassName,
							           String serverState,
							           boolean testServer,
							           String size,
                         String uid)
	{
	  m_parentId = parentId;
    m_cloudProvider = cloudProvider;
    m_hashedAccountIdentifier = hashedAccountIdentifier;
    m_vendorID = vendorID;
	  m_serverClassName = serverClassName;
	  m_serverState = serverState;
	  m_testServer = testServer;
	  m_size = size;
	  m_uid = uid;
	}
	
	/**
	 * Parses the whole string into a document and reads from its root element; any parse failure
	 * is passed on to the caller as the declared Exception.
	 */
	public CloudServerInfo(String xml) throws Exception
	{
		// Create a parse tree for the XML.
        populateFromXml(new XmlNode(XmlUtilities.getXMLDocument(xml, true).getDocumentElement()));
     
	}
	
	public CloudServerInfo(Node infoNode)
	{
	  populateFromXml(new XmlNode(infoNode));
	}
	
	private void populateFromXml(XmlNode node)
	{
	   m_id = parseLong(node, "Id");
	   m_parentId = parseLong(node, "ParentId");
	   m_cloudProvider = getChildText(node, "CloudProvider");
	   m_hashedAccountIdentifier = getChildText(node, "HashedAccountIdentifier");
	   m_vendorID = getChildText(node, "VendorID");
	   m_zone = getChildText(node, "Zone");
	   m_region = getChildText(node, "Region");
	   m_publicHostname = getChildText(node, "PublicHostname");
	   m_serverClassName = getChildText(node, "ServerClassName");
	   m_serverState = getChildText(node, "ServerState");
	   m_testServer = parseBoolean(node, "TestServer", true);
	   m_size = getChildText(node, "Size");
	   m_uid = getChildText(node, "Uid");
	   m_lastDecremented = parseLong(node, "LastDecremented");
	}

	/**
	 * Leaves every field at its Java default, which is null for the object fields and false for
	 * m_testServer.
	 */
	public CloudServerInfo() {
	}
	
  @Override
	public void writeXML(XMLStreamWriter xmlsw) throws XMLStreamException
  {
    xmlsw.writeStartElement("CloudServerInfo");
    writeElement(xmlsw, "Id", m_id);
    writeElement(xmlsw, "ParentId", m_parentId);
    writeElement(xmlsw, "CloudProvider", m_cloudProvider);
    writeElement(xmlsw, "HashedAccountIdentifier", m_hashedAccountIdentifier);
    writeElement(xmlsw, "VendorID", m_vendorID);
    writeElement(xmlsw, "Zone", m_zone);
    writeElement(xmlsw, "Region", m_region);
    writeElement(xmlsw, "PublicHostname", m_publicHostname);
    writeElement(xmlsw, "ServerClassName", m_serverClassName);
    writeElement(xmlsw, "ServerState", m_serverState);
    writeElement(xmlsw, "TestServer", Boolean.valueOf(m_testServer));
    writeElement(xmlsw, "Size", m_size);
    writeElement(xmlsw, "Uid", m_uid);
    writeElement(xmlsw, "LastDecremented", m_lastDecremented);
    // Closes the CloudServerInfo element opened at the start, so every field write must come
    // before this call to end up inside that element.
    xmlsw.writeEndElement();
    
  }
}
