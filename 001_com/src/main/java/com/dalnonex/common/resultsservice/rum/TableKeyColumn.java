package com.dalnonex.common.resultsservice.rum;

/**
 * Common table meta data column keys.
 * 
 */
public enum TableKeyColumn implements ColumnDefinition {
	/**
	 * The surrogate primary key - id.
	 */
	id(true),
	/**
	 * Name of the table. The field is constrained to unique values.
	 */
	tableName(false),
	/**
	 * The table start time.
	 */
	timestamp(false);

	/**
	 * Only id is indexed. Every constant reports unique, immutable and non-nullable, on a
	 * dimension table.
	 */
	private final boolean indexedFlag;

	private TableKeyColumn(boolean indexed) {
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
