/*
 * Describes the columns of a URL dimension as RumDimensionField constants. Only id is indexed;
 * scheme, subdomain, domain and path are the value columns; the date and created columns are
 * neither. Every constant reports unique, immutable, non-nullable, case-sensitive, part of a
 * dimension table and version 1. None has custom SQL, an alias, an aggregation flag, category
 * metadata or a custom index (it reports -1).
 */
package com.dalnonex.common.resultsservice.rum;

public enum RumUrlField implements RumDimensionField
{
	/**
	 * The first argument sets indexed and the second isValue.
	 */
	id(true, false),
	scheme(false, true),
	subdomain(false, true),
	domain(false, true),
	path(false, true),
	earliestDate(false, false),
	latestDate(false, false),
	created(false, false);
	
	private final boolean indexed;
	private final boolean isValue;
	private RumUrlField(boolean indexed, boolean isValue) {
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
		// -1 here means the field has no custom-type index.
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
	public int version() {
		return 1;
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
	public String getCustomSql(String customDimension) {
		return null;
	}

	@Override
	public RumDimensionField getFieldForAlias() {
		return null;
	}
}
