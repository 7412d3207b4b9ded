/*
 * Lists the seven columns of the device dimension table, each constant carrying indexed, isValue
 * and isDerived flags in that argument order. Every other RumDimensionField answer is fixed for
 * all constants, so the table reads as unique, case-insensitive, non-nullable and immutable, with
 * no custom SQL, no alias field and no custom type index.
 */
package com.dalnonex.common.resultsservice.rum;

public enum RumDeviceField implements RumDimensionField
{
    /**
     * No constant passes true for isDerived, so isDerived() is false throughout the enum. name,
     * deviceTypeKey and deviceManufacturerKey report isValue true, and only id and name are
     * indexed.
     */
    id(true, false, false),
    name(true, true, false),
    deviceTypeKey(false, true, false),
    deviceManufacturerKey(false, true, false),
    earliestDate(false, false, false),
    latestDate(false, false, false),
    created(false, false, false),
    ;

    private final boolean indexed;
    private final boolean isValue;
    private final boolean isDerived;

    private RumDeviceField(boolean indexed, boolean isValue, boolean isDerived)
    {
        this.indexed = indexed;
        this.isValue = isValue;
        this.isDerived = isDerived;
    }

    @Override
    public int version()
    {
        return 1;
    }

    @Override
    public boolean indexed()
    {
        return indexed;
    }

    @Override
    public boolean unique()
    {
        return true;
    }

    @Override
    public boolean caseInsensitive()
    {
        return true;
    }

    @Override
    public boolean isDimensionTable()
    {
        return true;
    }

    @Override
    public boolean isNullable()
    {
        return false;
    }

    @Override
    public RumDomainQuery.Flag getAggregationType()
    {
        return null;
    }

    @Override
    public boolean isValue()
    {
        return isValue;
    }

    @Override
    public boolean isCustomDimension()
    {
        return false;
    }

    @Override
    public boolean isDerived()
    {
        return isDerived;
    }

    @Override
    public RumDimensionGlobalCategoryMetadata getGlobalCategoryMetadata()
    {
        return null;
    }

    @Override
    public String getCustomSql(String tableName)
    {
        return null;
    }

    public RumDimensionField getFieldForAlias()
    {
        return null;
    }

    @Override
    public int getCustomTypeDBIndex()
    {
        // -1 here, as in the unnumbered custom dimension enum, while the numbered custom dimension
        // enums return 5 to 9.
        return -1;
    }

    @Override
    public boolean isHistogram()
    {
        return false;
    }

    @Override
    public boolean isImmutable()
    {
        return true;
    }

    @Override
    public boolean isCustomTimerOrMetric()
    {
        return false;
    }

    @Override
    public boolean isApplyDefault()
    {
        return false;
    }
}
