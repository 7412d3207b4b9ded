/*
 * Lists the session table columns with the same flag layout as RumMetricColumn; each constant
 * fixes its flags, and the accessors return them unchanged. Apart from the seven constructor
 * arguments, each constant derives its histogram flag from whether its own name ends in
 * "Histogram". Only the ten custom metric histograms carry a custom index, 0 to 9, matching their
 * names. Every other column uses -1, and no column is unique.
 */
package com.dalnonex.common.resultsservice.rum;

/**
 * Session table column keys.
 * 
 */
public enum SessionColumn implements ColumnDefinition, DimensionColumn {
	/**
	 * Only id is indexed. The abTest, userAgent and operatingSystem columns and their Key variants
	 * are the dimension-table columns.
	 */
	id(true, false, true, false, false, false, -1),
	timestamp(false, false, true, false, false, false, -1),
	abTest(false, true, true, false, false, false, -1),
	abTestKey(false, true, true, false, false, false, -1),
	userAgent(false, true, true, false, false, false, -1),
	userAgentKey(false, true, true, false, false, false, -1),
	operatingSystem(false, true, true, false, false, false, -1),
	operatingSystemKey(false, true, true, false, false, false, -1),
	serialNumber(false, false, true, false, false, false, -1),
	/**
	 * Histogram columns are nullable and mutable, unlike the columns above them.
	 */
	sessionsHistogram(false, false, false, true, false, false, -1),
	bounceSessionsHistogram(false, false, false, true, false, false, -1),
	sessionsNoBouncesHistogram(false, false, false, true, false, false, -1),
	pageCountHistogram(false, false, false, true, false, false, -1),
	durationHistogram(false, false, false, true, false, false, -1),
	country(false, false, true, false, false, false, -1),
	region(false, false, true, false, false, false, -1),
	bandwidthBlock(false, false, true, false, false, false, -1),
	customMetric0Histogram(false, false, false, true, false, true, 0),
	customMetric1Histogram(false, false, false, true, false, true, 1),
	customMetric2Histogram(false, false, false, true, false, true, 2),
	customMetric3Histogram(false, false, false, true, false, true, 3),
	customMetric4Histogram(false, false, false, true, false, true, 4),
	customMetric5Histogram(false, false, false, true, false, true, 5),
	customMetric6Histogram(false, false, false, true, false, true, 6),
	customMetric7Histogram(false, false, false, true, false, true, 7),
	customMetric8Histogram(false, false, false, true, false, true, 8),
	customMetric9Histogram(false, false, false, true, false, true, 9);

	/**
	 * Matches the ten customMetricNHistogram constants, indexed 0 to 9.
	 */
	public static final int CUSTOM_METRICS = 10;

	private final boolean indexedFlag;
	private final boolean dimensionTableFlag;
	private final boolean immutableFlag;
	private final boolean nullableFlag;
	private final boolean applyDefaultFlag;
	private final boolean histogramFlag;
	private final boolean customTimerFlag;
	private final int customTypeIndex;

	private SessionColumn(boolean indexed, boolean dimensionTable, boolean immutable, boolean nullable, boolean applyDefault, boolean customTimer,
			int customType) {
		this.indexedFlag = indexed;
		this.dimensionTableFlag = dimensionTable;
		this.immutableFlag = immutable;
		this.nullableFlag = nullable;
		this.applyDefaultFlag = applyDefault;
		this.customTimerFlag = customTimer;
		this.customTypeIndex = customType;
		// name() works inside an enum constructor because the name is set before the constructor
		// body runs; for example, customMetric4Histogram gets true and country gets false.
		this.histogramFlag = name().endsWith("Histogram");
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
		return histogramFlag;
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
