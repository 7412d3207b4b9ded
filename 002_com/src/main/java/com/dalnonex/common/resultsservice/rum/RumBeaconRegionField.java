/*
 * Names the five core region-aggregate columns; only beaconTime is marked indexed.
 */
package com.dalnonex.common.resultsservice.rum;

public enum RumBeaconRegionField {

	beaconTime(true),
	latitude(false),
	longitude(false),
	beaconCount(false),
	totalPageLoadTime(false);

	public final boolean indexed;

	private RumBeaconRegionField(boolean indexed){
		this.indexed = indexed;
	}

}
