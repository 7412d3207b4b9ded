package com.dalnonex.common.resultsservice;

/**
 * This enum is used to indicate the type of URL tracking that is done.
 */
public enum URLTrackingMode {
	/**
	 * Full URL tracking.
	 */
	FULL("full"),
	/** Full URL tracking for known assets.
	 */
	FULL_FOR_KNOWN_ASSETS("full-for-known-assets"),
	/** Tracking of host and port only.
	 */
	HOST_ONLY("host-and-port-only");
	
	/**
	 * This is the external string form and differs from the constant name; for example HOST_ONLY
	 * is "host-and-port-only". getName returns it, not name().
	 */
	private String name;
	
	URLTrackingMode(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
}
