/*
 * Describes the nine columns of a custom dimension table as enum constants, each with two flags of
 * its own. Every other RumDimensionField answer is fixed: unique, case-insensitive, non-nullable
 * and immutable, with no custom SQL and no alias field.
 */
package com.dalnonex.common.resultsservice.rum;

public enum RumCustomDimensionField implements RumDimensionField
{
	/**
	 * Arguments are (indexed, isValue). Only id and name are indexed, and name, value and
	 * numericValue are reported as the selected or grouped value.
	 */
	id(true, false),
	name(true, true),
	value(false, true),
	numericValue(false, true),
	dimensionIndex(false, false),
	earliestDate(false, false),
	latestDate(false, false),
	created(false, false),
	type(false, false),

	;

	private final boolean isValue;
	private final boolean indexed;

	/**
	 * Parameters arrive as indexed, then isValue, in reverse of the field declarations.
	 */
	private RumCustomDimensionField(boolean indexed, boolean isValue)
	{
		this.indexed = indexed;
		this.isValue = isValue;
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
		return false;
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

	@Override
	public RumDimensionField getFieldForAlias()
	{
		return null;
	}

	@Override
	public int getCustomTypeDBIndex()
	{
		// -1 is where this enum differs from its numbered siblings, which return 5 through 9 and
		// otherwise match it constant for constant.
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
