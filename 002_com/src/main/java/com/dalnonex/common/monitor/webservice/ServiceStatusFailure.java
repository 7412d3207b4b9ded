/*
 * Pairs a server ID and name with failure text, and is the element type of the failures array in
 * GlobalStatus.
 */
package com.dalnonex.common.monitor.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/monitor", extensibleElements = false, extensibleAttributes = false)
public class ServiceStatusFailure implements Serializable
	{
	/**
	 * Leaves serverID at 0 and both strings null until the setters run, which lets a binding build
	 * the object empty.
	 */
	public ServiceStatusFailure()
		{
		}

	public ServiceStatusFailure(long nServerID, String sServerName, String sFailureText)
		{
		this.serverID = nServerID;
		this.serverName = sServerName;
		this.failureText = sFailureText;
		}

	@XmlElement(nillable=false, minOccurs = "1")
	public long getServerID()
		{
		return this.serverID;
		}

	public void setServerID(long nServerID)
		{
		this.serverID = nServerID;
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
	public String getFailureText()
		{
		return this.failureText;
		}

	public void setFailureText(String sFailureText)
		{
		this.failureText = sFailureText;
		}

	@Override
	public String toString()
		{
		// Quotes the name and text but not the ID. A failure for server 3 named alpha with text
		// timeout prints [serverID=3, serverName="alpha", failureText="timeout"], and a null
		// string prints as "null" inside the quotes.
		String sResult =
			"[serverID=" + this.serverID +
			", serverName=\"" + this.serverName + "\"" +
			", failureText=\"" + this.failureText + "\"]";

		return (sResult);
		}

	private static final long serialVersionUID = 1L;

	private long serverID;
	private String serverName;
	private String failureText;
	}
