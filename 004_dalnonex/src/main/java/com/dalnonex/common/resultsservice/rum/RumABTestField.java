/*
 * Describes the columns of an A/B test dimension table for RumDimensionField. Each constant sets
 * only whether it is indexed and whether it is a value column; every other answer is the same for
 * all constants, such as unique, immutable and non-nullable. Only name is both indexed and a value
 * column.
 */
package com.dalnonex.common.resultsservice.rum;

public enum RumABTestField implements RumDimensionField {

    /**
     * The arguments are, in order, indexed and isValue.
     */
    id 				(true, false),
    name        	(true, true),
    earliestDate	(false, false),
    latestDate		(false, false),
    created     	(false, false)
    ;

    private final boolean indexed;
    private final boolean isValue;
    
    RumABTestField(boolean indexed, boolean isValue) {
        this.indexed = indexed;
        this.isValue = isValue;
    }
    
    @Override
    public boolean indexed() {
        return this.indexed;
    }

    @Override
    public boolean unique() {
        // Every column, dates included, reports itself unique.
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
		// -1 means the column has no custom-type database slot.
		return -1;
	}

	@Override
    public RumDomainQuery.Flag getAggregationType() {
    	// Null means no aggregation applies to any of these columns.
    	return null;
	}
	
	@Override
	public boolean isValue() {
		return isValue;
	}
	
	@Override
	public boolean isCustomDimension() {
		return false;
	}
	
	@Override
	public boolean isDerived() {
		return false;
	}

	@Override
	public RumDimensionGlobalCategoryMetadata getGlobalCategoryMetadata() {
		return null;
	}
	
	@Override
	public String getCustomSql(String tableName) {
		return null;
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
