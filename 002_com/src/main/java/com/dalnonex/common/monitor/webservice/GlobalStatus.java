/*
 * Pairs an array of per-server ServiceStatus entries with an array of ServiceStatusFailure
 * entries, and is the return type of MonitorService.getGlobalStatus. Each array has a getter and
 * setter, and the getters' XmlElement rules declare both elements required and not nillable.
 */
package com.dalnonex.common.monitor.webservice;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/monitor", extensibleElements = false, extensibleAttributes = false)
public class GlobalStatus implements Serializable
	{
	public GlobalStatus(ServiceStatus[] srvstats, ServiceStatusFailure[] sserrfails)
		{
		this.services = srvstats;
		this.failures = sserrfails;
		}

	public GlobalStatus()
		{
		}

	@XmlElement(nillable=false, minOccurs = "1")
	public ServiceStatus[] getServices()
		{
		return this.services;
		}

	public void setServices(ServiceStatus[] srvstats)
		{
		this.services = srvstats;
		}

	@XmlElement(nillable=false, minOccurs = "1")
	public ServiceStatusFailure[] getFailures()
		{
		return this.failures;
		}

	public void setFailures(ServiceStatusFailure[] sserrfails)
		{
		this.failures = sserrfails;
		}

	@Override
	public String toString()
		{
		// Uses the platform line separator, and Arrays.toString prints "null" for an unset array.
		// A fresh instance therefore gives "Server statuses: null", then "Failures: null" on the
		// next line.
		String sNewLine = System.getProperty("line.separator");

		String sResult = "Server statuses: " + Arrays.toString(this.services)
			+ sNewLine
			+ "Failures: " + Arrays.toString(this.failures);

		return (sResult);
		}

	private static final long serialVersionUID = 1L;

	private ServiceStatus[] services;
	private ServiceStatusFailure[] failures;
	}
