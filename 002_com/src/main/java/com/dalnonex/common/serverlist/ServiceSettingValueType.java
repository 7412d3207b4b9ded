package com.dalnonex.common.serverlist;

import java.io.Serializable;

/**
 * Defines possible settings types for a service setting
 * 
 */
public enum ServiceSettingValueType implements Serializable
{
	/**
	 * A String
	 */
	STRING,
	
	/**
	 * A long
	 */
	LONG,
	
	/**
	 * A double
	 */
	DOUBLE,

	/**
	 * An int
	 */
	INT,
	
	/**
	 * A boolean
	 */
	BOOLEAN,
	
	/**
	 * A String that represents a password
	 */
	PASSWORD;
}
