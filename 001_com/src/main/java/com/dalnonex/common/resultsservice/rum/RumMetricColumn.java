/*
 * Lists the RUM metric table columns. Each enum constant fixes its column flags at declaration,
 * and the accessors return them unchanged. The constructor arguments are, in order: indexed,
 * dimension table, immutable, nullable, apply default, custom timer and custom index. No column is
 * unique or a histogram. Only the ten custom timer totals carry a custom index, 0 to 9, matching
 * the digit in their name; every other column uses -1.
 */
package com.dalnonex.common.resultsservice.rum;

/**
 * RUM metric table column keys.
 * 
 */
public enum RumMetricColumn implements ColumnDefinition, DimensionColumn {
	/**
	 * Only id and userAgent are indexed. userAgent, pageGroup, abTest and operatingSystem are the
	 * dimension-table columns.
	 */
	id(true, false, true, false, false, false, -1),
	userAgent(true, true, true, false, false, false, -1),
	timestamp(false, false, true, false, false, false, -1),
	bucketStartTime(false, false, true, false, false, false, -1),
	bucketEndTime(false, false, true, false, false, false, -1),
	pageGroup(false, true, true, false, false, false, -1),
	abTest(false, true, true, false, false, false, -1),
	operatingSystem(false, true, true, false, false, false, -1),
	serialNumber(false, false, true, false, false, false, -1),
	beaconsTotal(false, false, false, false, false, false, -1),
	nodes(false, false, false, false, false, false, -1),
	aborts(false, false, false, false, false, false, -1),
	country(false, false, true, false, false, false, -1),
	region(false, false, true, false, false, false, -1),
	bandwidthBlock(false, false, true, false, false, false, -1),
	pageViews(false, false, false, false, false, false, -1),
	/**
	 * Timer totals are nullable and take a default value, unlike every column above them.
	 */
	dnsTimerTotal(false, false, false, true, true, false, -1),
	tcpTimerTotal(false, false, false, true, true, false, -1),
	sslTimerTotal(false, false, false, true, true, false, -1),
	firstByteTimerTotal(false, false, false, true, true, false, -1),
	firstLastByteTimerTotal(false, false, false, true, true, false, -1),
	domLoadTimerTotal(false, false, false, true, true, false, -1),
	domReadyTimerTotal(false, false, false, true, true, false, -1),
	/**
	 * Custom timers also set the custom flag and a slot index; for example, customTimer3Total
	 * reports isCustomTimerOrMetric true and getCustomTypeDBIndex 3.
	 */
	customTimer0Total(false, false, false, true, true, true, 0),
	customTimer1Total(false, false, false, true, true, true, 1),
	customTimer2Total(false, false, false, true, true, true, 2),
	customTimer3Total(false, false, false, true, true, true, 3),
	customTimer4Total(false, false, false, true, true, true, 4),
	customTimer5Total(false, false, false, true, true, true, 5),
	customTimer6Total(false, false, false, true, true, true, 6),
	customTimer7Total(false, false, false, true, true, true, 7),
	customTimer8Total(false, false, false, true, true, true, 8),
	customTimer9Total(false, false, false, true, true, true, 9);

	private final boolean indexedFlag;
	private final boolean dimensionTableFlag;
	private final boolean immutableFlag;
	private final boolean nullableFlag;
	private final boolean applyDefaultFlag;
	private final boolean customTimerFlag;
	private final int customTypeIndex;

	/**
	 * The argument order must match the constant lists above, because swapping two booleans there
	 * silently changes a column's flags.
	 */
	private RumMetricColumn(boolean indexed, boolean dimensionTable, boolean immutable, boolean nullable, boolean applyDefault, boolean customTimer,
			int customType) {
		this.indexedFlag = indexed;
		this.dimensionTableFlag = dimensionTable;
		this.immutableFlag = immutable;
		this.nullableFlag = nullable;
		this.applyDefaultFlag = applyDefault;
		this.customTimerFlag = customTimer;
		this.customTypeIndex = customType;
	}

	@Override
	public boolean indexed() {
		return indexedFlag;
	}

	@Override
	public boolean unique() {
		return false;
	}

	@Override
	public boolean isDimensionTable() {
		return dimensionTableFlag;
	}

	@Override
	public boolean isImmutable() {
		return immutableFlag;
	}

	@Override
	public boolean isNullable() {
		return nullableFlag;
	}

	@Override
	public boolean isApplyDefault() {
		return applyDefaultFlag;
	}

	@Override
	public boolean isHistogram() {
		return false;
	}

	@Override
	public boolean isCustomTimerOrMetric() {
		return customTimerFlag;
	}

	@Override
	public int getCustomTypeDBIndex() {
		return customTypeIndex;
	}

}
