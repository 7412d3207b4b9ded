/*
 * Bundles one summary status with arrays of instance statuses, service statuses, info strings and
 * failures, plus a flag telling whether details were suppressed, in a serializable bean bound to
 * XML by Aegis. Every array field starts null, so readers must handle null as well as empty. Each
 * setter stores the caller's array reference as is, and each getter returns that same reference.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com" , extensibleAttributes=false , extensibleElements=false )
public class GlobalStatus implements Serializable
	{
	public SummaryStatus getSummaryStatus( ) { return summaryStatus; }
	public void setSummaryStatus( SummaryStatus newValue ) { summaryStatus = newValue; }
	
	public InstanceStatus[] getInstanceStatusList( ) { return instanceStatusList; }
	public void setInstanceStatusList( InstanceStatus[] newList ) { instanceStatusList = newList; }
	
	public ServiceStatus[] getServiceStatusList( ) { return serviceStatusList; }
	public void setServiceStatusList( ServiceStatus[] newList ) { serviceStatusList = newList; }
	
	public String[] getInfoList( ) { return infoList; }
	public void setInfoList( String[] newList ) { infoList = newList; }
	
	public StatusFailure[] getFailureList( ) { return failureList; }
	public void setFailureList( StatusFailure[] newList ) { failureList = newList; }
	
	public boolean getDetailsSuppressed( ) { return detailsSuppressed; }
	public void setDetailsSuppressed( boolean newValue ) { detailsSuppressed = newValue; }
	
	// Instance variables
	private SummaryStatus summaryStatus = null;
	private InstanceStatus[] instanceStatusList = null;
	private ServiceStatus[] serviceStatusList = null;
	private String[] infoList = null;
	private StatusFailure[] failureList = null;
	/**
	 * False unless a producer sets it; nothing in this class ties it to whether the lists are
	 * filled.
	 */
	private boolean detailsSuppressed = false;
	
	private static final long serialVersionUID = 1L;
	}
