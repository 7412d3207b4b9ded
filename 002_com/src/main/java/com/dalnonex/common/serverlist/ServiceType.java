package com.dalnonex.common.serverlist;

import com.dalnonex.common.localization.Localizer;

import java.io.Serializable;

/**
 * Defines possible service types
 * 
 */
public enum ServiceType implements Serializable
{
	/**
	 * Repository
	 */
	REPOSITORY("Repository", "RepositoryService"),
	
	/**
	 * Engine
	 */
	MAESTRO("Maestro", "Maestro", "maestro.war"),
	
	/**
	 * Coordinator
	 */
	COORDINATOR("Coordinator", "Coordinator"),
	
	/**
	 * Monitoring service
	 */
	MONITOR("Monitor", "MonitorService"),
	
	/**
	 * Results service
	 */
	RESULTS("Results", "ResultsService", "resultsservice.war"),
	
	/**
	 * External Data Service
	 */
	EXTERNAL_DATA("ExternalData", "ExternalDataService"),
	
	/**
	 * Update service
	 */
	UPDATE("Update", "UpdateService"),
	
	/**
	 * Collector
	 */
	COLLECTOR("Collector", "CollectorService", "collector.war"),
	
	REPORTING("Reporting", "ReportingService");
	
	private String displayName;
	private String settingsNodeName;
	private String servicePath;
	/**
	 * Only MAESTRO, RESULTS and COLLECTOR set a file name, so it is null for all other types.
	 */
	private String fileName;
	
	/**
	 * Constructor
	 * @param settingsNodeName Name of the container for settings for this service
	 * @param servicePath Path of this service
	 */
	ServiceType(String settingsNodeName, String servicePath)
	{
		// This must equal the name of the child element under the server body that writeSetting
		// looks up.
		this.settingsNodeName = settingsNodeName;
		this.servicePath = servicePath;
		// The lookup runs once, when the enum is initialized. The key uses the constant name, for
		// example "ServiceType.MAESTRO.DisplayName".
		this.displayName = Localizer.getLocalizedString("ServerList", "ServiceType." + this + ".DisplayName");
	}
	
	/**
	 * Constructor for services that are packaged in a .war file
	 * @param settingsNodeName Name of the container for settings for this service
	 * @param servicePath Path of this service
	 * @param fileName The name of the file for the WAR
	 */
	ServiceType(String settingsNodeName, String servicePath, String fileName)
	{
	  // Delegating keeps the display name set the same way for both constructors.
	  this(settingsNodeName, servicePath);
	  this.fileName = fileName;
	}

	/**
	 * Returns the display name for this service
	 * @return Display name
	 */
	public String getDisplayName()
	{
		return this.displayName;
	}

	/**
	 * Returns the name of the container for all settings for a service
	 * @return Settings node name
	 */
	public String getSettingsNodeName()
	{
		return this.settingsNodeName;
	}
	
	/**
	 * Returns the path of this service
	 * @return Service path
	 */
	public String getServicePath()
	{
		return this.servicePath;
	}
	
	/**
	 * Returns the file name for this service if it is packaged in a .war file (it may be null)
   * @return fileName file name
   */
  public String getFileName()
  {
    return this.fileName;
  }
 
}
