/*
 * Holds per-instance options passed to MonitorService.load: a mode saying how mobile monitoring
 * treats an app, and the ID of the mobile app concerned.
 */
package com.dalnonex.common.monitor.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/monitor", extensibleElements = false, extensibleAttributes = false)
public class InstanceSettings implements Serializable
	{
	@XmlType(namespace = "http://www.dalnonex.com/services/monitor", extensibleElements = false, extensibleAttributes = false)
	public enum MobileMonitoringMode
		{
		DO_NOT_LAUNCH_APP,
		LAUNCH_APP,
		START_AND_WAIT_FOR_APP_LAUNCH
		}

	/**
	 * The empty constructor lets a binding create the object and fill it through the setters; both
	 * fields stay null until then.
	 */
	public InstanceSettings()
		{
		}

	public InstanceSettings(Long mobileAppID, MobileMonitoringMode eMobileMonitoringMode)
		{
		this.mobileMonitoringMode = eMobileMonitoringMode;
		this.mobileAppID = mobileAppID;
		}

	public MobileMonitoringMode getMobileMonitoringMode()
		{
		return (this.mobileMonitoringMode);
		}

	public void setMobileMonitoringMode(MobileMonitoringMode eMobileMonitoringMode)
		{
		this.mobileMonitoringMode = eMobileMonitoringMode;
		}

	public Long getMobileAppID()
		{
		return this.mobileAppID;
		}

	public void setMobileAppID(Long nMobileAppID)
		{
		this.mobileAppID = nMobileAppID;
		}

	private static final long serialVersionUID = 1L;
	private MobileMonitoringMode mobileMonitoringMode;
	/**
	 * Boxed so that it can be null when no app is set, which a primitive long could not be.
	 */
	private Long mobileAppID;
	}
