package com.dalnonex.common.serverlist;

import com.dalnonex.common.localization.Localizer;

import java.io.Serializable;

/**
 * Defines a setting for a service
 * 
 */
public class ServiceSettingDefinition implements Serializable
{
	/**
	 * The setting's name
	 */
	private String name;

	/**
	 * The setting's description
	 */
	private String description;
	
	/**
	 * The setting's default value
	 */
	private Object defaultValue;
	
	/**
	 * The setting's value type
	 */
	private ServiceSettingValueType valueType;
	
	/**
	 * Whether this setting should be exposed to the user 
	 */
	private boolean exposed;

	/**
	 * Changing this makes previously serialized definitions unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Returns the setting's name
	 * @return Setting name
	 */
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * Returns the setting's description
	 * @return Setting description
	 */
	public String getDescription()
	{
		return this.description;
	}
	
	/**
	 * Returns the setting's default value
	 * @return Default value
	 */
	public Object getDefaultValue()
	{
		// The boxed type follows the constructor used: String, Integer, Long, Boolean or Double.
		// With the constructor that takes a type, it is always a String, whatever valueType says.
		return this.defaultValue;
	}
	
	/**
	 * Returns the setting's value type
	 * @return Value type
	 */
	public ServiceSettingValueType getValueType()
	{
		return this.valueType;
	}
	
	/**
	 * Returns whether the setting should be exposed to the user
	 * @return Whether it's exposed
	 */
	public boolean isExposed()
	{
		return this.exposed;
	}
	
	/**
	 * Initializes a setting with a String value
	 * @param name Name of the setting
	 * @param descriptionIDModule The ID of the module for the setting's description from the localizer
	 * @param descriptionID The setting's description from the localizer
	 * @param defaultValue Default value used for this setting
	 * @param exposed Whether this setting is exposed to the user
	 */
	public ServiceSettingDefinition(String name, String descriptionIDModule, String descriptionID, String defaultValue, boolean exposed)
	{
		this.name = name;
		// The description is resolved once here, not on each getDescription call.
		this.description = Localizer.getLocalizedString(descriptionIDModule, descriptionID);
		this.defaultValue = defaultValue;
		this.valueType = ServiceSettingValueType.STRING;
		this.exposed = exposed;
	}

	/**
	 * Initializes a setting with a String default value and the given value type
	 * @param name Name of the setting
	 * @param descriptionIDModule The ID of the module for the setting's description from the localizer
	 * @param descriptionID The setting's description from the localizer
	 * @param defaultValue Default value used for this setting
	 * @param type Value type
	 * @param exposed Whether this setting is exposed to the user
	 */
	public ServiceSettingDefinition(String name, String descriptionIDModule, String descriptionID, String defaultValue, ServiceSettingValueType type, boolean exposed)
	{
		this.name = name;
		this.description = Localizer.getLocalizedString(descriptionIDModule, descriptionID);
		// The default stays a String even when type is INT, LONG and so on, so readers must
		// convert it according to valueType.
		this.defaultValue = defaultValue;
		this.valueType = type;
		this.exposed = exposed;
	}
	
	/**
	 * Initializes a setting with an int value
	 * @param name Name of the setting
	 * @param descriptionIDModule The ID of the module for the setting's description from the localizer
	 * @param descriptionID The setting's description from the localizer
	 * @param defaultValue Default value used for this setting
	 * @param exposed Whether this setting is exposed to the user
	 */
	public ServiceSettingDefinition(String name, String descriptionIDModule, String descriptionID, int defaultValue, boolean exposed)
	{
		this.name = name;
		this.description = Localizer.getLocalizedString(descriptionIDModule, descriptionID);
		// The default is autoboxed to Integer. An int literal such as 5 selects this overload,
		// while 5L selects the long one.
		this.defaultValue = defaultValue;
		this.valueType = ServiceSettingValueType.INT;
		this.exposed = exposed;
	}

	/**
	 * Initializes a setting with a long value
	 * @param name Name of the setting
	 * @param descriptionIDModule The ID of the module for the setting's description from the localizer
	 * @param descriptionID The setting's description from the localizer
	 * @param defaultValue Default value used for this setting
	 * @param exposed Whether this setting is exposed to the user
	 */
	public ServiceSettingDefinition(String name, String descriptionIDModule, String descriptionID, long defaultValue, boolean exposed)
	{
		this.name = name;
		this.description = Localizer.getLocalizedString(descriptionIDModule, descriptionID);
		this.defaultValue = defaultValue;
		this.valueType = ServiceSettingValueType.LONG;
		this.exposed = exposed;
	}

	/**
	 * Initializes a setting with a boolean value
	 * @param name Name of the setting
	 * @param descriptionIDModule The ID of the module for the setting's description from the localizer
	 * @param descriptionID The setting's description from the localizer
	 * @param defaultValue Default value used for this setting
	 * @param exposed Whether this setting is exposed to the user
	 */
	public ServiceSettingDefinition(String name, String descriptionIDModule, String descriptionID, boolean defaultValue, boolean exposed)
	{
		this.name = name;
		this.description = Localizer.getLocalizedString(descriptionIDModule, descriptionID);
		this.defaultValue = defaultValue;
		this.valueType = ServiceSettingValueType.BOOLEAN;
		this.exposed = exposed;
	}

	/**
	 * Initializes a setting with a double value
	 * @param name Name of the setting
	 * @param descriptionIDModule The ID of the module for the setting's description from the localizer
	 * @param descriptionID The setting's description from the localizer
	 * @param defaultValue Default value used for this setting
	 * @param exposed Whether this setting is exposed to the user
	 */
	public ServiceSettingDefinition(String name, String descriptionIDModule, String descriptionID, double defaultValue, boolean exposed)
	{
		this.name = name;
		this.description = Localizer.getLocalizedString(descriptionIDModule, descriptionID);
		this.defaultValue = defaultValue;
		this.valueType = ServiceSettingValueType.DOUBLE;
		this.exposed = exposed;
	}
	
	@Override
	public String toString()
	{
		// A null type or default prints as "(none)", for example "Timeout (data type: INT,
		// default: 30): text".
		return this.name + " (data type: " +  (this.valueType == null ? "(none)" : this.valueType) + ", default: " + (this.defaultValue == null ? "(none)" : this.defaultValue) + "): " + this.description;
	}
}
