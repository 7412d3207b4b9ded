package com.dalnonex.common.resultsservice.rum;

/**
 * Common dimension table column keys.
 * 
 */
public enum NameKeyColumn implements ColumnDefinition {
	/**
	 * The surrogate primary key - id.
	 */
	id(true),
	/**
	 * Name of the dimension. The field is constrained to unique values.
	 */
	name(true);

	/**
	 * Both id and name are indexed. Every constant reports unique, immutable and non-nullable, on
	 * a dimension table.
	 */
	private final boolean indexedFlag;

	private NameKeyColumn(boolean indexed) {
		this.indexedFlag = indexed;
	}

	@Override
	public boolean indexed() {
		return indexedFlag;
	}

	@Override
	public boolean unique() {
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
		// -1 marks a column with no custom timer or metric slot.
		return -1;
	}

}
