package com.dalnonex.common.monitor.webservice;

import com.dalnonex.common.repository.ObjectPaths;

import java.io.Serializable;
import java.util.Calendar;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Provides status information for monitor instances.
 */
@XmlType(
	namespace = "http://www.dalnonex.com/services/monitor",
	extensibleAttributes = false,
	extensibleElements = false
)
public class InstanceStatus implements Serializable
{
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Full constructor for an instance status.
	 */
	public InstanceStatus(String instanceID, String startingUserName, Calendar startTime,
		long monitorSpecID, String monitorSpecName, String monitorSpecPath, String status)
	{
		// References are stored as given; the Calendar is not copied, so later changes by the
		// caller show through.
		m_instanceID = instanceID;
		m_startingUserName = startingUserName;
		m_startTime = startTime;
		m_monitorSpecID = monitorSpecID;
		m_monitorSpecName = monitorSpecName;
		m_monitorSpecPath = monitorSpecPath;
		m_status = status;
	}
	
	/**
	 * No-arg constructor.
	 */
	public InstanceStatus()
	{
	}

	/**
	 * Returns the monitor instance id.
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public String getInstanceID()
	{
		return m_instanceID;
	}

	/**
	 * Sets the monitor instance id.
	 */
	public void setInstanceID(String instanceID)
	{
		m_instanceID = instanceID;
	}

	/**
	 * Returns the starting user name.
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public String getStartingUserName()
	{
		return m_startingUserName;
	}

	/**
	 * Sets the starting user name.
	 */
	public void setStartingUserName(String startingUserName)
	{
		m_startingUserName = startingUserName;
	}

	/**
	 * Returns the start time.
	 */
	@XmlElement(nillable=true, minOccurs="1")
	public Calendar getStartTime()
	{
		// This is the only element declared nillable; every other element is non-nillable and
		// required.
		return m_startTime;
	}

	/**
	 * Sets the start time.
	 */
	public void setStartTime(Calendar startTime)
	{
		m_startTime = startTime;
	}

	/**
	 * Returns the monitor spec id.
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public long getMonitorSpecID()
	{
		// A primitive, so an instance built with the no-arg constructor reports 0 until the ID is
		// set.
		return m_monitorSpecID;
	}

	/**
	 * Sets the monitor spec id.
	 */
	public void setMonitorSpecID(long monitorSpecID)
	{
		m_monitorSpecID = monitorSpecID;
	}

	/**
	 * Returns the monitor spec's name.
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public String getMonitorSpecName()
	{
		return m_monitorSpecName;
	}

	/**
	 * Sets the monitor spec's name.
	 */
	public void setMonitorSpecName(String monitorSpecName)
	{
		m_monitorSpecName = monitorSpecName;
	}

	/**
	 * Returns the monitor spec's parent path.
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public String getMonitorSpecPath()
	{
		return m_monitorSpecPath;
	}

	/**
	 * Sets the monitor spec's parent path.
	 */
	public void setMonitorSpecPath(String monitorSpecPath)
	{
		m_monitorSpecPath = monitorSpecPath;
	}

	/**
	 * Returns the instance status.
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public String getStatus()
	{
		return m_status;
	}

	/**
	 * Sets the instance status.
	 */
	public void setStatus(String status)
	{
		m_status = status;
	}

	/**
	 * Returns a string description.
	 */
	@Override
	public String toString()
	{
		// String concatenation prints unset name, user or status values as "null".
		return "instance '" + getInstanceID() + "', started by " + getStartingUserName() + " (" + getStatus() + ") ("
			+ ObjectPaths.join(getMonitorSpecPath(), getMonitorSpecName()) + ")";
	}

	/** The monitor instance id */
	private String m_instanceID;
	/** The user name that started the instance */
	private String m_startingUserName;
	/** The start time */
	private Calendar m_startTime;
	/** The monitor spec id */
	private long m_monitorSpecID;
	/** The monitor spec's name */
	private String m_monitorSpecName;
	/** The monitor spec's parent path */
	private String m_monitorSpecPath;
	/** The instance status */
	private String m_status;
}
