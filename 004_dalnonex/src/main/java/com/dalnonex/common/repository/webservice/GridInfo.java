/*
 * Holds one grid's record as a StatisticalInfo: tenant, user, grid name, status, and start and end
 * times. The XML constructor and writeXML use the same child element names, so output from
 * writeXML can be parsed again by the String constructor.
 */
package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.util.Date;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class GridInfo extends StatisticalInfo {
    private static final long serialVersionUID = 1L;
    public String m_tenantName, m_userName, m_gridName, m_gridStatus;
    public Date m_startTime, m_endTime;

    /**
     * Sets neither m_id nor m_endTime.
     */
    public GridInfo(String tenantName, String userName, String gridName, String gridStatus, Date startTime){
		m_tenantName = tenantName;
		m_userName = userName;
		m_gridName = gridName;
		m_gridStatus = gridStatus;
		m_startTime = startTime;
    }

    public GridInfo(long id){
		m_id = id;
    }
    
	/**
	 * Parses the whole document and reads each field by element name under the root through
	 * StatisticalInfo helpers; parse failures propagate as exceptions.
	 */
	public GridInfo(String xml) throws Exception {
		XmlNode node = new XmlNode(
		                XmlUtil.parseDocument(xml, true).getDocumentElement());
		m_id = getLongSetting(node, "Id");
		m_tenantName = getSetting(node, "TenantName");
		m_userName = getSetting(node, "UserName");
		m_gridName = getSetting(node, "GridName");
		m_gridStatus = getSetting(node, "GridStatus");
		m_startTime = getDateSetting(node, "StartTime");
		m_endTime = getDateSetting(node, "EndTime");
	}
	
	public GridInfo(){}
	
	@Override
	public void writeXML(XMLStreamWriter xmlsw) throws XMLStreamException {
		// Element order and names here match what the XML constructor reads, so keep the two in
		// step when adding a field.
		xmlsw.writeStartElement("GridInfo");
		writeTextElement(xmlsw, "Id", m_id);
		writeTextElement(xmlsw, "TenantName", m_tenantName);
		writeTextElement(xmlsw, "UserName", m_userName);
		writeTextElement(xmlsw, "GridName", m_gridName);
		writeTextElement(xmlsw, "GridStatus", m_gridStatus);
        writeDateElement(xmlsw, "StartTime", m_startTime);
		writeDateElement(xmlsw, "EndTime", m_endTime);
		xmlsw.writeEndElement();
	}
}
