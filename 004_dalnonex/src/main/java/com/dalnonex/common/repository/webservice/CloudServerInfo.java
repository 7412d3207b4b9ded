/*
 * Holds one cloud server record and converts it to and from XML. The root element is
 * CloudServerInfo, with one child element per field. Parsing is done either from a full XML string
 * or from an already-parsed DOM node, and writeXML emits the same element names that both read
 * paths look up. The per-element reads and writes, and the m_id field, come from the
 * StatisticalInfo base class. Element names therefore form the contract: renaming one on either
 * side breaks round-tripping.
 */
package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class CloudServerInfo extends StatisticalInfo {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Fields are public and are read and assigned directly by both the parsing code and writeXML.
	 */
	public Long m_parentId;
	public String m_cloudProvider;
	public String m_hashedAccountIdentifier;
	public String m_zone;
	public String m_region;
	public String m_vendorID;
	public String m_publicHostname;
	public String m_serverClassName;
	public String m_serverState;
	public boolean m_testServer;
	public String m_size;
	public String m_uid;
	public Long m_lastDecremented;
	
	/**
	 * Sets eleven fields. m_id, m_publicHostname and m_lastDecremented are not set and keep their
	 * defaults. The primitive parentId is autoboxed into the Long field.
	 */
	public CloudServerInfo(long parentId, String cloudProvider, String hashedAccountIdentifier, String zone, String region, String vendorID, String serverClassName, String serverState, boolean testServer, String size, String uid) {		
		this.m_parentId = parentId;
		this.m_cloudProvider = cloudProvider;
		this.m_hashedAccountIdentifier = hashedAccountIdentifier;
		this.m_zone = zone;
		this.m_region = region;
		this.m_vendorID = vendorID;
		this.m_serverClassName = serverClassName;
		this.m_serverState = serverState;
		this.m_testServer = testServer;
		this.m_size = size;
		this.m_uid = uid;
	}
	
	/**
	 * Parses the whole string and reads the document's root element. The field reads below repeat
	 * loadFromXmlNode line for line, so a new element must be added in both places.
	 */
	public CloudServerInfo(String xml) throws Exception {
		Document document = XmlUtil.parseDocument( xml, true);
		XmlNode xmlNode = new XmlNode( document.getDocumentElement() );

		this.m_id = getLongSetting( xmlNode, "Id" );
		this.m_parentId = getLongSetting( xmlNode, "ParentId" );
		this.m_cloudProvider = getSetting( xmlNode, "CloudProvider" );
		this.m_hashedAccountIdentifier = getSetting( xmlNode, "HashedAccountIdentifier" );
		this.m_vendorID = getSetting( xmlNode, "VendorID" );
		this.m_zone = getSetting( xmlNode, "Zone" );
		this.m_region = getSetting( xmlNode, "Region" );
		this.m_publicHostname = getSetting( xmlNode, "PublicHostname" );
		this.m_serverClassName = getSetting( xmlNode, "ServerClassName" );
		this.m_serverState = getSetting( xmlNode, "ServerState" );
		this.m_testServer = getBoolSetting( xmlNode, "TestServer", true );
		this.m_size = getSetting( xmlNode, "Size" );
		this.m_uid = getSetting( xmlNode, "Uid" );
		this.m_lastDecremented = getLongSetting( xmlNode, "LastDecremented" );
	}
	
	/**
	 * Wraps a DOM node that has already been parsed, for example one element inside a larger
	 * document, and reads it without parsing again.
	 */
	public CloudServerInfo(Node infoNode )
	{
		this.loadFromXmlNode( new XmlNode( infoNode ) );
	}
	
	
	/**
	 * Shared by the Node constructor. The element names must stay in step with the String
	 * constructor and writeXML.
	 */
	private void loadFromXmlNode(XmlNode xmlNode) {

		this.m_id = getLongSetting( xmlNode, "Id" );
		this.m_parentId = getLongSetting( xmlNode, "ParentId" );
		this.m_cloudProvider = getSetting( xmlNode, "CloudProvider" );
		this.m_hashedAccountIdentifier = getSetting( xmlNode, "HashedAccountIdentifier" );
		this.m_vendorID = getSetting( xmlNode, "VendorID" );
		this.m_zone = getSetting( xmlNode, "Zone" );
		this.m_region = getSetting( xmlNode, "Region" );
		this.m_publicHostname = getSetting( xmlNode, "PublicHostname" );
		this.m_serverClassName = getSetting( xmlNode, "ServerClassName" );
		this.m_serverState = getSetting( xmlNode, "ServerState" );
		this.m_testServer = getBoolSetting( xmlNode, "TestServer", true );
		this.m_size = getSetting( xmlNode, "Size" );
		this.m_uid = getSetting( xmlNode, "Uid" );
		this.m_lastDecremented = getLongSetting( xmlNode, "LastDecremented" );		
	}
	
	/**
	 * Leaves every object field null and m_testServer false, for callers that fill the public
	 * fields themselves.
	 */
	public CloudServerInfo() {

	}	
	


	@Override
	public void writeXML(XMLStreamWriter xmlsw) throws XMLStreamException {
		
		// Wraps the children in a CloudServerInfo element. The start and end calls must stay
		// paired, or the writer's output becomes unbalanced for whatever follows.
		xmlsw.writeStartElement( "CloudServerInfo" );
		
		writeTextElement( xmlsw, "Id", this.m_id );
		writeTextElement( xmlsw, "ParentId", this.m_parentId );
		writeTextElement( xmlsw, "CloudProvider", this.m_cloudProvider );
		writeTextElement( xmlsw, "HashedAccountIdentifier", this.m_hashedAccountIdentifier );
		writeTextElement( xmlsw, "VendorID", this.m_vendorID );
		writeTextElement( xmlsw, "Zone", this.m_zone );
		writeTextElement( xmlsw, "Region", this.m_region );
		writeTextElement( xmlsw, "PublicHostname", this.m_publicHostname );
		writeTextElement( xmlsw, "ServerClassName", this.m_serverClassName );
		writeTextElement( xmlsw, "ServerState", this.m_serverState );
		writeTextElement( xmlsw, "TestServer", this.m_testServer );
		writeTextElement( xmlsw, "Size", this.m_size );
		writeTextElement( xmlsw, "Uid", this.m_uid );
		writeTextElement( xmlsw, "LastDecremented", this.m_lastDecremented );
		
		
		xmlsw.writeEndElement();
		
		
	}
	
	

	

}
