/*
 * Describes the five columns of the beacon-type dimension table as RumDimensionField constants.
 * Only the indexed and isValue flags differ per constant. Every other method gives the same fixed
 * answer for all fields: unique, immutable, non-nullable, case-sensitive, version 1, and in a
 * dimension table, with no aggregation type, category metadata or alias.
 */
package com.dalnonex.common.resultsservice.rum;

/**
 * Describes the fields of the beacon type dimension table.
 */
public enum RumBeaconTypeField implements RumDimensionField {
	/**
	 * Each constant passes (indexed, isValue): id and name are indexed, and name is the only value
	 * field.
	 */
	id 				 (true, false),
	name 			 (true, true),
	earliestDate	 (false, false),
	latestDate		 (false, false),
	created 		 (false, false);

	private final boolean indexed;
	private final boolean isValue;

	RumBeaconTypeField(boolean indexed, boolean isValue) {
		this.indexed = indexed;
		this.isValue = isValue;
	}

	@Override
    public boolean indexed() {
		return indexed;
	}
    
    @Override
    public boolean isValue() {
        return isValue;
    }
    
    @Override
    public boolean unique() {
        return true;
    }
    
    @Override
    public boolean caseInsensitive() {
        return false;
    }

	@Override
	public boolean isDimensionTable() {
		return true;
	}

    @Override
    public boolean isImmutable() {
    	return true;
    }

    @Override
    public boolean isNullable() {
        return false;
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
    	return -1;
    }

    @Override
    public RumDomainQuery.Flag getAggregationType() {
    	return null;
    }
    
    @Override
    public boolean isCustomDimension() { return false; }

    @Override
    public boolean isDerived() {
    	return false;
    }

    /**
     * @return NULL here to indicate this field doesn't have metadata you can query.
     */
	@Override
	public RumDimensionGlobalCategoryMetadata getGlobalCategoryMetadata() {
		return null;
	}
    
	/**
	 * @return The SQL that populates the given table with its default row.
	 */
	@Override
	public String getCustomSql(String table) {
		// The table name is concatenated into the SQL unchanged, and the VALUES list is
		// positional, so the column order of the given table decides where each value lands.
		return "INSERT INTO "+table+" VALUES (1, 'page view', 0, 4500000000000, NOW())";
	}
	
	@Override
    public RumDimensionField getFieldForAlias() {
        return null;
    }
	
	@Override
	public int version() {
		return 1;
	}
}
