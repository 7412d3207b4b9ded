package com.dalnonex.common.resultsservice.rum;

import java.util.Map;

/**
 * This is the beacon represents individual beacon instances
 * written by the Yahoo! Boomerang library.
 * Individual beacon instances can be assigned to boomerang sessions,
 * but despite some overlap between RumSessionValue and IBeacon,
 * you should consider them seperate entities.
 */
public interface IBeacon {
	/**
	 * Retrieves the custom metrics for this beacon.
	 * @return The custom metrics, if any, for this beacon
	 */
	public abstract Map<Integer, Long> getCustomMetrics();

	/**
	 * Determines if the beacon contains the parameter, returns a boolean whether it does or not.
	 * 
	 * @param param The parameter for which to search
	 */
	public abstract boolean containsParam(String param);

}
