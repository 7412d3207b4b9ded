/*
 * Lists dimension-table columns as RumDimensionField constants with fixed answers for every
 * property. Only indexed and isValue vary: id is indexed, name is both indexed and the value
 * column, and the three date columns are neither. Every constant reports unique, case-insensitive,
 * immutable, non-nullable, non-custom and version 1. Aggregation, category metadata, custom SQL
 * and alias are all null.
 */
package com.dalnonex.common.resultsservice.rum;

public enum RumISPField implements RumDimensionField {
    id(true, false),
    name(true, true),
    earliestDate(false, false),
    latestDate(false, false),
    created(false, false);

    private final boolean indexed;
    private final boolean isValue;

    /**
     * The first argument feeds indexed(), the second isValue().
     */
    RumISPField(boolean indexed, boolean isValue) {
        this.indexed = indexed;
        this.isValue = isValue;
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
        return true;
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
        // -1 for every constant, alongside isCustomTimerOrMetric returning false.
        return -1;
    }

    @Override
    public RumDomainQuery.Flag getAggregationType() {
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
    public String getCustomSql(String modifier) {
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
