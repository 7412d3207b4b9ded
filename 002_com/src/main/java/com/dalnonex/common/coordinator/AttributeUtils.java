/*
 * Looks up name/value pairs by exact, case-sensitive name and converts the found value to int or
 * boolean, with defaults when absent.
 */
package com.dalnonex.common.coordinator;

import com.dalnonex.common.coordinator.webservice.NVPair;

public class AttributeUtils {

	public static final String ERROR = "Error";
	public static final String EXCEPTION_ID = "ExceptionId";

	/**
	 * The first matching pair wins; no match gives null.
	 */
	static public String findValue(NVPair[] attrs, String name) {
		String value = null;
		for (int i = 0; i < attrs.length; i++) {
			NVPair attr = attrs[i];
			if (attr.getName().equals(name)) {
				value = attr.getValue();
				break;
			}
		}
		return value;
	}

	static public int findIntValue(NVPair[] attrs, String name) {
		String value = findValue(attrs, name);
		if (value == null)
			return 0;
		// An absent name gives 0, but non-numeric text throws NumberFormatException.
		return Integer.parseInt(value);
	}

	static public boolean findBooleanValue(NVPair[] attrs, String name) {
		String value = findValue(attrs, name);
		if (value == null)
			return false;
		// Only "true", in any letter case, gives true.
		return Boolean.parseBoolean(value);
	}
}
