/*
 * Reports one monitor server by ID and name together with its instances, and is the element type
 * of the services array in GlobalStatus.
 */
package com.dalnonex.common.monitor.webservice;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/monitor", extensibleElements = false, extensibleAttributes = false)
public class ServiceStatus implements Serializable
	{
	/**
	 * Stores the array reference it is given, so later changes to that array show through
	 * getInstances.
	 */
	public ServiceStatus(long svrid, String sServerName, InstanceStatus[] insts)
		{
		this.serverID = svrid;
		this.serverName = sServerName;
		this.instances = insts;
		}

	public ServiceStatus()
		{
		}

	@XmlElement(nillable=false, minOccurs = "1")
	public long getServerID()
		{
		return this.serverID;
		}

	public void setServerID(long svrid)
		{
		this.serverID = svrid;
		}

	@XmlElement(nillable=false, minOccurs = "1")
	public String getServerName()
		{
		return this.serverName;
		}

	public void setServerName(String sServerName)
		{
		this.serverName = sServerName;
		}

	@XmlElement(nillable=false, minOccurs = "1")
	public InstanceStatus[] getInstances()
		{
		return this.instances;
		}

	public void setInstances(InstanceStatus[] insts)
		{
		this.instances = insts;
		}

	@Override
	public String toString()
		{
		// Nests each InstanceStatus's own toString. For example, a server with an empty instance
		// array gives [serverID=3, serverName="alpha", instances=[]], and an unset array gives
		// instances=null.
		String sResult =
			"[serverID=" + this.serverID +
			", serverName=\"" + this.serverName + "\"" +
			", instances=" + Arrays.toString(this.instances) + "]";

		return (sResult);
		}

	private static final long serialVersionUID = 1L;

	private long serverID;
	private String serverName;
	private InstanceStatus[] instances;
	}
