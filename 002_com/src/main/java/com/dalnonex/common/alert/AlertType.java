package com.dalnonex.common.alert;

/**
 * enum based type of the alert (interface) to be implemented by the different ways to categorize who raised the alert.
 * 
 */
public interface AlertType {
	
	/**
	 * Enums supply name() themselves; level() decides dispatch priority.
	 */
	public String name();
	public Alert.AlertLevel level();
}
