package com.dalnonex.common.serverlist;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Defines a list of possible settings for a service
 * 
 */
public class ServiceSettingDefinitionList implements Serializable
{
	/**
	 * LinkedHashMap keeps the order of the given array for getAllSettings and toString.
	 */
	private LinkedHashMap<String, ServiceSettingDefinition> settings;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Creates a new ServiceSettingDefinitionList from an array of setting definitions
	 * @param list Array of settings definitions
	 */
	public ServiceSettingDefinitionList(ServiceSettingDefinition[] list)
	{
		this.settings = new LinkedHashMap<String, ServiceSettingDefinition>();

		for(ServiceSettingDefinition setting : list)
		{
			// The array must not be null. A later definition with an equal name replaces the
			// earlier one but keeps the earlier position.
			this.settings.put(setting.getName(), setting);
		}
	}

	/**
	 * Returns the setting with the given name, or null if no setting was found
	 * @param settingName Name of the setting
	 * @return The setting with the given name, or null if no setting was found
	 */
	public ServiceSettingDefinition getSetting(String settingName)
	{
		return this.settings.get(settingName);
	}
	
	/**
	 * Returns a list of all settings in this list
	 * @return All settings
	 */
	public ServiceSettingDefinition[] getAllSettings()
	{
		// A new array is built on every call, but the definitions in it are shared.
		return this.settings.values().toArray(new ServiceSettingDefinition[this.settings.size()]);
	}
	
	@Override
	public String toString()
	{
	    // Every entry, including the last, is followed by the platform line separator.
	    String lineSeperator = System.getProperty("line.separator");
	    
		StringBuilder sb = new StringBuilder();
		for(ServiceSettingDefinition setting : this.settings.values())
		{
			sb.append(setting);
			sb.append(lineSeperator);
		}
		
		return sb.toString();	
	}
}
