/*
 * Describes the columns of the active-session fact table through RumField and RumFactTableField.
 * Each constant carries seven settings in the order given by the header comment above the first
 * constant, and the getters return them unchanged. The ten customDimensionNKey constants are the
 * only nullable ones and the only custom dimensions, each with a database index equal to its
 * digit, 0 to 9; every other constant uses -1. Answers not stored per constant, such as unique,
 * caseInsensitive, isHistogram and getAggregationType, are fixed for all constants.
 */
package com.dalnonex.common.resultsservice.rum;

public enum RumActiveSessionField implements RumField, RumFactTableField {

  //                                         indexed, dimTable, immutable, nullable, dbIndex, isCustomDimension, version
	id                                   (true,    false,    true,      false,    -1,      false,             1),
	timestamp                            (false,   false,    true,      false,    -1,      false,             1),
	abTest                               (false,   true,     true,      false,    -1,      false,             1),
	abTestKey                            (false,   true,     true,      false,    -1,      false,             1),
	userAgent                            (false,   true,     true,      false,    -1,      false,             1),
	userAgentKey                         (false,   true,     true,      false,    -1,      false,             1),
	operatingSystem                      (false,   true,     true,      false,    -1,      false,             1),
	operatingSystemKey                   (false,   true,     true,      false,    -1,      false,             1),
	device                               (false,   true,     true,      false,    -1,      false,             1),
	
	/**
	 * Device type and manufacturer columns and their keys report version 775, the custom dimension
	 * keys 725, and every other column 1.
	 */
	deviceType                           (false,   true,     true,      false,    -1,      false,             775),
	deviceManufacturer                   (false,   true,     true,      false,    -1,      false,             775),
	deviceKey                            (false,   true,     true,      false,    -1,      false,             1),
	deviceTypeKey                        (false,   true,     true,      false,    -1,      false,             775),
	deviceManufacturerKey                (false,   true,     true,      false,    -1,      false,             775),
	
	isp                                  (false,   true,     true,      false,    -1,      false,             1),
	ispKey                               (false,   true,     true,      false,    -1,      false,             1),
	connType                             (false,   true,     true,      false,    -1,      false,             1),
	connTypeKey                          (false,   true,     true,      false,    -1,      false,             1),
	/**
	 * These descriptive columns, with serialNumber, are not in a dimension table, unlike the
	 * paired name and key columns around them.
	 */
	country                              (false,   false,    true,      false,    -1,      false,             1),
	region                               (false,   false,    true,      false,    -1,      false,             1),
	bandwidthBlock                       (false,   false,    true,      false,    -1,      false,             1),
	siteVersion                          (false,   true,     true,      false,    -1,      false,             1),
	siteVersionKey                       (false,   true,     true,      false,    -1,      false,             1),
	serialNumber                         (false,   false,    true,      false,    -1,      false,             1),
	/**
	 * These five counters and flags are the only columns not marked immutable.
	 */
	activeTotalCheckpoint                (false,   false,    false,     false,    -1,      false,             1),
	createdNowCount                      (false,   false,    false,     false,    -1,      false,             1),
	expiredNowCount                      (false,   false,    false,     false,    -1,      false,             1),
	valid                                (false,   false,    false,     false,    -1,      false,             1),
	firstForPeriod                       (false,   false,    false,     false,    -1,      false,             1),
	// custom dimensions
	customDimension0Key                  (false,   true,     true,      true,     0,       true,              725),
	customDimension1Key                  (false,   true,     true,      true,     1,       true,              725),
	customDimension2Key                  (false,   true,     true,      true,     2,       true,              725),
	customDimension3Key                  (false,   true,     true,      true,     3,       true,              725),
	customDimension4Key                  (false,   true,     true,      true,     4,       true,              725),
	customDimension5Key                  (false,   true,     true,      true,     5,       true,              725),
	customDimension6Key                  (false,   true,     true,      true,     6,       true,              725),
	customDimension7Key                  (false,   true,     true,      true,     7,       true,              725),
	customDimension8Key                  (false,   true,     true,      true,     8,       true,              725),
	customDimension9Key                  (false,   true,     true,      true,     9,       true,              725)
	;

    /**
     * One field per constructor argument, each read back by a single getter.
     */
    private final boolean indexed;
    private final boolean dimensionTable;
    private final boolean immutable;
    private final boolean nullable;
    private final int customTypeDBIndex;
    private final boolean isCustomDimension;
    private final int version;

    /**
     * Four adjacent booleans come first, so swapping two of them in a constant compiles but
     * silently changes that column's description.
     */
    RumActiveSessionField(boolean indexed, boolean dimensionTable, boolean immutable, boolean nullable, int customTypeDBIndex, boolean isCustomDimension, int version) {
        this.indexed = indexed;
        this.dimensionTable = dimensionTable;
        this.immutable = immutable;
        this.nullable = nullable;
        this.customTypeDBIndex = customTypeDBIndex;
        this.isCustomDimension = isCustomDimension;
        this.version = version;
    }
    
    @Override
    public boolean indexed() {
        // Only id is indexed.
        return this.indexed;
    }


    @Override
    public boolean unique() {
        // No column in this table is unique.
        return false;
    }


	@Override
	public boolean caseInsensitive() {
		return false;
	}


	@Override
	public boolean isDimensionTable() {
		return dimensionTable;
	}
	
	@Override
	public boolean isImmutable() {
		return immutable;
	}
	
	@Override
	public boolean isNullable() {
		return nullable;
	}

	@Override
	public boolean isApplyDefault() {
		return false;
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
	public int getCustomTypeDBIndex() {
		// -1 for ordinary columns; 0 to 9 for the custom dimension keys.
		return this.customTypeDBIndex; 
	}
	

	@Override
    public RumDomainQuery.Flag getAggregationType() {
    	return null;
	}
	
	@Override
	public boolean isCustomDimension() {
		return this.isCustomDimension;
	}
	
	@Override
	public int version() {
		// Returns the per-constant number: 1, 725 or 775.
		return this.version;
	}
}
