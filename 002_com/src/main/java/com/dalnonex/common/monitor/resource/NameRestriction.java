package com.dalnonex.common.monitor.resource;

/**
 * Whether a resource type allows, requires or forbids a resource name.
 */
public enum NameRestriction {
	/**
	 * No restrictions on name.
	 */
	NAME_ALLOWED,
	/**
	 * Name must be provided.
	 */
	NAME_REQUIRED,
	/**
	 * Name must not be provided.
	 */
	NAME_FORBIDDEN
}
