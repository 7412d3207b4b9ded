/*
 * Holds one monitor's record as a StatisticalInfo: tenant, user, monitor name and status, six
 * resource counts, and start and end times. The String constructor parses an XML document into
 * these fields. writeXML emits a MonitorInfo element with the same child names, so its output can
 * be read back by that constructor.
 */
package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.util.Date;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class MonitorInfo extends StatisticalInfo {
    private static final long serialVersionUID = 1L;
    public String m_tenantName, m_userName, m_monitorName, m_monitorStatus;
    public int m_machineCount, m_JMXServerCount, m_databaseCount, m_coldFusionServerCount,
            m_networkDeviceCount, m_mobileDeviceCount;
    public Date m_startTime, m_endTime;

    /**
     * Fills every field except m_id and m_endTime; all six counts are stored as given.
     */
    public MonitorInfo(String tenantName, String userName, String monitorName, String monitorStatus, Date startTime,
		int machineCount, int JMXServerCount, int databaseCount, int coldFusionServerCount, int networkDeviceCount,
		int mobileDeviceCount){
		m_tenantName = tenantName;
		m_userName = userName;
		m_monitorName = monitorName;
		m_monitorStatus = monitorStatus;
		m_machineCount = machineCount;
		m_JMXServerCount = JMXServerCount;
		m_databaseCount = databaseCount;
		m_coldFusionServerCount = coldFusionServerCount;
		m_networkDeviceCount = networkDeviceCount;
		m_mobileDeviceCount = mobileDeviceCount;
		m_startTime = startTime;
    }

    /**
     * Sets only the id; strings and dates stay null and counts stay 0.
     */
    public MonitorInfo(long id){
		m_id = id;
    }
    
	/**
	 * Reads each field by element name under the root through StatisticalInfo helpers; exceptions
	 * from parsing or conversion leave this constructor, so no partly built object is returned.
	 */
	public MonitorInfo(String xml) throws Exception {
		XmlNode node = new XmlNode(
		                XmlUtil.parseDocument(xml, true).getDocumentElement());
		m_id = getLongSetting(node, "Id");
		m_tenantName = getSetting(node, "TenantName");
		m_userName = getSetting(node, "UserName");
		m_monitorName = getSetting(node, "MonitorName");
		m_monitorStatus = getSetting(node, "MonitorStatus");
		m_machineCount = getIntSetting(node, "MachineCount");
		m_JMXServerCount = getIntSetting(node, "JMXServerCount");
		m_databaseCount = getIntSetting(node, "DatabaseCount");
		m_coldFusionServerCount = getIntSetting(node, "ColdFusionServerCount");
		m_networkDeviceCount = getIntSetting(node, "NetworkDeviceCount");
		m_mobileDeviceCount = getIntSetting(node, "MobileDeviceCount");
		m_startTime = getDateSetting(node, "StartTime");
		m_endTime = getDateSetting(node, "EndTime");
	}
	
	public MonitorInfo(){}
	
	@Override
	public void writeXML(XMLStreamWriter xmlsw) throws XMLStreamException {
		// Children follow the order and names the XML constructor reads, so keep the two in step
		// when adding a field.
		xmlsw.writeStartElement("MonitorInfo");
		writeTextElement(xmlsw, "Id", m_id);
		writeTextElement(xmlsw, "TenantName", m_tenantName);
		writeTextElement(xmlsw, "UserName", m_userName);
		writeTextElement(xmlsw, "MonitorName", m_monitorName);
		writeTextElement(xmlsw, "MonitorStatus", m_monitorStatus);
		writeTextElement(xmlsw, "MachineCount", m_machineCount);
		writeTextElement(xmlsw, "JMXServerCount", m_JMXServerCount);
		writeTextElement(xmlsw, "DatabaseCount", m_databaseCount);
		writeTextElement(xmlsw, "ColdFusionServerCount", m_coldFusionServerCount);
		writeTextElement(xmlsw, "NetworkDeviceCount", m_networkDeviceCount);
		writeTextElement(xmlsw, "MobileDeviceCount", m_mobileDeviceCount);
        writeDateElement(xmlsw, "StartTime", m_startTime);
		writeDateElement(xmlsw, "EndTime", m_endTime);
		xmlsw.writeEndElement();
	}
}
