/*
 * Describes one monitor instance as listed inside a ServiceStatus: its ID, who started it and
 * when, the monitor spec it runs (ID, name and path) and a status string. Every field has a getter
 * and setter so the object can travel through the monitor web service. The XmlElement rules mark
 * every element as required, with only the start time allowed to be nil.
 */
package com.dalnonex.common.monitor.webservice;

import com.dalnonex.common.repository.PathUtilities;

import java.io.Serializable;
import java.util.Calendar;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/monitor", extensibleElements = false, extensibleAttributes = false)
public class InstanceStatus implements Serializable
	{
	public InstanceStatus(String sInstanceID, String sStartingUserName, Calendar calStartTime, long nMonitorSpecID, String sMonitorSpecName, String sMonitorSpecPath, String sStatus)
		{
		this.instanceID = sInstanceID;
		this.startingUserName = sStartingUserName;
		this.startTime = calStartTime;
		this.monitorSpecID = nMonitorSpecID;
		this.monitorSpecName = sMonitorSpecName;
		this.monitorSpecPath = sMonitorSpecPath;
		this.status = sStatus;
		}

	public InstanceStatus()
		{
		}

	@XmlElement(nillable=false, minOccurs = "1")
	public String getInstanceID()
		{
		return this.instanceID;
		}

	public void setInstanceID(String sInstanceID)
		{
		this.instanceID = sInstanceID;
		}

	@XmlElement(nillable=false, minOccurs = "1")
	public String getStartingUserName()
		{
		return this.startingUserName;
		}

	public void setStartingUserName(String sStartingUserName)
		{
		this.startingUserName = sStartingUserName;
		}

	/**
	 * This is the only element declared nillable, so an instance with no start time still appears
	 * in the XML as an explicit nil element rather than being left out.
	 */
	@XmlElement(nillable=true, minOccurs = "1")
	public Calendar getStartTime()
		{
		return this.startTime;
		}

	public void setStartTime(Calendar calStartTime)
		{
		this.startTime = calStartTime;
		}

	@XmlElement(nillable=false, minOccurs = "1")
	public long getMonitorSpecID()
		{
		return this.monitorSpecID;
		}

	public void setMonitorSpecID(long nMonitorSpecID)
		{
		this.monitorSpecID = nMonitorSpecID;
		}

	@XmlElement(nillable=false, minOccurs = "1")
	public String getMonitorSpecName()
		{
		return this.monitorSpecName;
		}

	public void setMonitorSpecName(String sMonitorSpecName)
		{
		this.monitorSpecName = sMonitorSpecName;
		}

	@XmlElement(nillable=false, minOccurs = "1")
	public String getMonitorSpecPath()
		{
		return this.monitorSpecPath;
		}

	public void setMonitorSpecPath(String sMonitorSpecPath)
		{
		this.monitorSpecPath = sMonitorSpecPath;
		}

	@XmlElement(nillable=false, minOccurs = "1")
	public String getStatus()
		{
		return this.status;
		}

	public void setStatus(String sStatus)
		{
		this.status = sStatus;
		}

	@Override
	public String toString()
		{
		// Leaves out the start time and spec ID, and hands path and name to
		// PathUtilities.joinPath. For instance ID i1, user admin and status running, the result
		// begins "instance 'i1', started by admin (running) (", followed by the joined spec path.
		String sResult = "instance '" + this.getInstanceID() + "', " +
			"started by " + this.getStartingUserName() +
			" (" + this.getStatus() + ")" +
			" (" + PathUtilities.joinPath(this.getMonitorSpecPath(), this.getMonitorSpecName()) + ")";

		return (sResult);
		}

	private static final long serialVersionUID = 1L;

	private String instanceID;
	private String startingUserName;
	private Calendar startTime;
	/**
	 * A primitive, so an instance built with the empty constructor reports spec ID 0 until it is
	 * set.
	 */
	private long monitorSpecID;
	private String monitorSpecName;
	private String monitorSpecPath;
	private String status;
	}
