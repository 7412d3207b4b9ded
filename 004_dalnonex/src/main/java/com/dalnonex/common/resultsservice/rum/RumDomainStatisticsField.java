package com.dalnonex.common.resultsservice.rum;

/**
 * Columns of the domain statistics table. The constructor takes (indexed, immutable): only id is
 * indexed, and only id, timestamp and domainId are immutable. Every column is non-nullable,
 * non-unique and at version 1, with defaults applied.
 */
public enum RumDomainStatisticsField implements RumField, RumFactTableField {
	id(true, true), 
	timestamp(false, true), 
	domainId(false, true),
	/** Beacons received over all by the AE beacon endpoint */
	beaconCount(false, false), 
	/** Beacons received over all by the AE beacon endpoint that were invalid */
	invalidBeaconCount(false, false),
	/** Config records received over all by the AE config endpoint */
	configRequests(false, false),
	/** Config records received over all by the AE config endpoint that were invalid */
	invalidConfigRequests(false, false),
	/** Config records received over all by the AE config endpoint that were rate-limited */
	rateLimitedConfigRequests(false, false),
	/** Boomerang records received over all by the AE beacon endpoint */
	boomerangRequests(false, false),
	/** Boomerang records received over all by the AE beacon endpoint that were invalid */
	invalidBoomerangRequests(false, false),
	/** Errors that have occurred while processing beacons, configs, boomerangs in AE beacon and config endpoints */
	errorCount(false, false),
	/** Requests that were dropped due to rate-limiting */
	droppedRequests(false, false),
	/** Server serial number */
	serialNumber(false, false);
	
	private final boolean indexed;
	private final boolean immutable;
	
	private RumDomainStatisticsField(boolean indexed, boolean immutable) {
		this.indexed = indexed;
		this.immutable = immutable;
	}
	
	@Override
	public boolean indexed() {
		return indexed;
	}
	
	@Override
	public boolean unique() {
		return false;
	}
	
	@Override
	public int version() {
		return 1;
	}

	@Override
	public boolean caseInsensitive() {
		return false;
	}

	@Override
	public boolean isDimensionTable() {
		return false;
	}

	@Override
	public boolean isImmutable() {
		return this.immutable;
	}

	@Override
	public boolean isNullable() {
		return false;
	}
	
	@Override
	public boolean isApplyDefault(){
		return true;
	}

	@Override
	public boolean isHistogram() {
		return false;
	}

	@Override
	public boolean isCustomTimerOrMetric() {
		return false;
	}

	@Override
	public boolean isCustomDimension() {
		return false;
	}

	@Override
	public int getCustomTypeDBIndex() {
		return -1;
	}

	@Override
	public RumDomainQuery.Flag getAggregationType() {
		// None of these columns declares an aggregation type; callers get null.
		return null;
	}

}
