/*
 * Holds the identity and device counts of one monitor and converts them to and from XML. The
 * string constructor parses a document and reads each child through helpers inherited from
 * StatisticalInfo. writeXML emits a MonitorInfo element with the same child names in the same
 * order, so the two must change together when a field is added. All fields are public and mutable,
 * with no range checks.
 */
package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.Date;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * This object is used to represent information about a monitor.
 */
public class MonitorInfo extends StatisticalInfo
{
	private static final long serialVersionUID = 1L;

	public String m_tenantName;
	public String m_userName;
	public String m_monitorName;
	public String m_monitorStatus;

	public int m_machineCount;
	public int m_JMXServerCount;
	public int m_databaseCount;
	public int m_coldFusionServerCount;
	public int m_networkDeviceCount;
	public int m_mobileDeviceCount;

	/**
	 * The field-based constructor never sets m_endTime, so it stays null unless the XML
	 * constructor or a direct assignment fills it.
	 */
	public Date m_startTime;
	public Date m_endTime;

	//
	// Constructor
	//
	public MonitorInfo(
		String tenantName,
		String userName,
		String monitorName,
		String monitorStatus,
		Date startTime,

		int machineCount,
		int JMXServerCount,
		int databaseCount,
		int coldFusionServerCount,
		int networkDeviceCount,
		int mobileDeviceCount)
	{
		this.m_tenantName = tenantName;
		this.m_userName = userName;
		this.m_monitorName = monitorName;
		this.m_monitorStatus = monitorStatus;

		this.m_machineCount = machineCount;
		this.m_JMXServerCount = JMXServerCount;
		this.m_databaseCount = databaseCount;
		this.m_coldFusionServerCount = coldFusionServerCount;
		this.m_networkDeviceCount = networkDeviceCount;
		this.m_mobileDeviceCount = mobileDeviceCount;

		// Start time is stored last; this constructor does not touch m_id or m_endTime.
		this.m_startTime = startTime;
	}

	/**
	 * Sets only the id; every other field here keeps its Java default of null or 0.
	 */
	public MonitorInfo(long lID)
	{
		m_id = lID;
	}

	public MonitorInfo(String strXML) throws Exception
	{
		// Parses the whole string into a DOM and wraps its root element; malformed XML surfaces as
		// the declared Exception before any field is set.
		XmlNode oNode = new XmlNode(XmlUtilities.getXMLDocument(strXML, true).getDocumentElement());

		// The child names read here must match those writeXML writes, such as "MachineCount", or a
		// value written out will not come back in.
		m_id = parseLong(oNode, "Id");
		m_tenantName = getChildText(oNode, "TenantName");
		m_userName = getChildText(oNode, "UserName");
		m_monitorName = getChildText(oNode, "MonitorName");
		m_monitorStatus = getChildText(oNode, "MonitorStatus");

		m_machineCount = parseInteger(oNode, "MachineCount");
		m_JMXServerCount = parseInteger(oNode, "JMXServerCount");
		m_databaseCount = parseInteger(oNode, "DatabaseCount");
		m_coldFusionServerCount = parseInteger(oNode,"ColdFusionServerCount");
		m_networkDeviceCount = parseInteger(oNode,"NetworkDeviceCount");
		m_mobileDeviceCount = parseInteger(oNode,"MobileDeviceCount");

		m_startTime = parseDate(oNode, "StartTime");
		m_endTime = parseDate(oNode, "EndTime");
	}

	public MonitorInfo()
	{
	}

	@Override
	public void writeXML(XMLStreamWriter oWriter) throws XMLStreamException
	{
		// The root is named MonitorInfo on output, while the parsing constructor reads the
		// children of whatever root it receives without checking its name.
		oWriter.writeStartElement("MonitorInfo");

		writeElement(oWriter, "Id", m_id);
		writeElement(oWriter, "TenantName", m_tenantName);
		writeElement(oWriter, "UserName", m_userName);
		writeElement(oWriter, "MonitorName", m_monitorName);
		writeElement(oWriter, "MonitorStatus", m_monitorStatus);

		// The int counts are boxed with Integer.valueOf before being written, while m_id is passed
		// as it is.
		writeElement(oWriter, "MachineCount", Integer.valueOf(m_machineCount));
		writeElement(oWriter, "JMXServerCount", Integer.valueOf(m_JMXServerCount));
		writeElement(oWriter, "DatabaseCount", Integer.valueOf(m_databaseCount));
		writeElement(oWriter, "ColdFusionServerCount", Integer.valueOf(m_coldFusionServerCount));
		writeElement(oWriter, "NetworkDeviceCount", Integer.valueOf(m_networkDeviceCount));
		writeElement(oWriter, "MobileDeviceCount", Integer.valueOf(m_mobileDeviceCount));

		// Dates go through their own writer; m_endTime can still be null here when the field-based
		// constructor built this object.
		writeDateElement(oWriter, "StartTime", m_startTime);
		writeDateElement(oWriter, "EndTime", m_endTime);

		oWriter.writeEndElement();
	}
}
