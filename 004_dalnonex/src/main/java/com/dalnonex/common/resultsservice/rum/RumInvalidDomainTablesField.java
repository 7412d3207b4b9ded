/*
 * Columns tableName, id and timestamp, implementing plain RumField rather than RumDimensionField,
 * so none of the dimension-only methods appear. Only id is indexed. All three report unique,
 * case-sensitive, immutable, non-nullable, non-dimension and version 1.
 */
package com.dalnonex.common.resultsservice.rum;

public enum RumInvalidDomainTablesField implements RumField {
	id(true),
	tableName(false),
    timestamp(false),
    /**
     * The trailing comma before the semicolon is legal Java.
     */
    ;

    private final boolean indexed;

    RumInvalidDomainTablesField(boolean indexed) {
        this.indexed = indexed;
    }

    @Override
    public boolean indexed() {
        return indexed;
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
        return false;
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
    public boolean isCustomDimension() {
        return false;
    }
    
    @Override
    public int version() {
        return 1;
    }

}
