/*
 * Lists dimension-table columns as RumDimensionField constants with fixed property answers;
 * indexed and isValue are set per constant. Only id is indexed; name and version are the value
 * columns, and the date columns are neither. Every constant reports unique, case-insensitive,
 * immutable, non-nullable, non-custom and version 1, with null aggregation, metadata, SQL and
 * alias. The constant named version and the method version() coexist because Java keeps fields and
 * methods in separate namespaces.
 */
package com.dalnonex.common.resultsservice.rum;

public enum RumOSField implements RumDimensionField {
    id(true, false),
    name(false, true),
    version(false, true),
    earliestDate(false, false),
    latestDate(false, false),
    created(false, false);

    private final boolean indexed;
    private final boolean isValue;

    /**
     * The first argument feeds indexed(), the second isValue().
     */
    RumOSField(boolean indexed, boolean isValue) {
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

    /**
     * Unrelated to the version constant: returns 1 for every constant, including version itself.
     */
    @Override
    public int version() {
        return 1;
    }

}
