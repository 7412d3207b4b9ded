/*
 * Lists the columns of the device type dimension table with indexed, isValue and isDerived flags
 * and an optional alias field. id aliases shortId, which is the only derived column. Unlike the
 * manufacturer enum, there is no custom SQL, and name is indexed directly. All remaining answers
 * are fixed across constants: unique, case-insensitive, non-nullable and immutable.
 */
package com.dalnonex.common.resultsservice.rum;

public enum RumDeviceTypeField implements RumDimensionField
{
    /**
     * Declared first so that id can pass it as its alias, since a reference to an enum constant
     * declared later would not compile.
     */
    shortId(true, false, true),
    id(true, false, false, shortId),
    /**
     * name is the only column flagged as the value, and one of the three indexed columns along
     * with id and shortId.
     */
    name(true, true, false),
    earliestDate(false, false, false),
    latestDate(false, false, false),
    created(false, false, false),
    ;

    private final boolean indexed;
    private final boolean isValue;
    private final boolean isDerived;

    /**
     * Holds the alias target for id. The three-argument constructor stores null, so every other
     * constant reports no alias.
     */
    private RumDimensionField fieldForAlias;

    private RumDeviceTypeField(boolean indexed, boolean isValue, boolean isDerived)
    {
        this.indexed = indexed;
        this.isValue = isValue;
        this.isDerived = isDerived;
        this.fieldForAlias = null;
    }

    private RumDeviceTypeField(boolean indexed, boolean isValue, boolean isDerived, RumDimensionField field)
    {
        this.indexed = indexed;
        this.isValue = isValue;
        this.isDerived = isDerived;
        this.fieldForAlias = field;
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
        return fieldForAlias;
    }

    @Override
    public int getCustomTypeDBIndex()
    {
        // -1, the same as the device and manufacturer enums and the unnumbered custom dimension
        // enum.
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
