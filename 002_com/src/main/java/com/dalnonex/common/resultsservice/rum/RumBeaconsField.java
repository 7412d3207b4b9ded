/*
 * Describes each beacon column for the RumField and RumFactTableField contracts. The constructor
 * stores six flags and a slot index per constant, and the getters read them straight back. unique,
 * histogram, version, case rule, aggregation and custom dimension return fixed answers. The custom
 * timer constants carry slots 0 to 9 and are the only ones flagged as custom.
 */
package com.dalnonex.common.resultsservice.rum;

public enum RumBeaconsField implements RumField, RumFactTableField {
	
	// 				    indexed,	dimension,	immutable,	nullable,	applyDefault,	isCustomTimerOrMetric,	customTypeDBIndex
	id(					true, 		false, 		true, 		false, 		false,			false,					-1),
	/**
	 * userAgent is the only constant both indexed and in a dimension table; pageGroup, abTest and
	 * operatingSystem are dimension-table fields without an index.
	 */
	userAgent(			true, 		true, 		true, 		false, 		false,			false,					-1),
	timestamp(			false, 		false, 		true, 		false, 		false,			false,					-1),
	bucketStartTime(	false, 		false, 		true, 		false, 		false,			false,					-1),
	bucketEndTime(		false, 		false, 		true, 		false, 		false,			false,					-1),
	pageGroup(			false, 		true, 		true, 		false, 		false,			false,					-1),
	abTest(				false, 		true, 		true, 		false, 		false,			false,					-1),
	operatingSystem(	false, 		true, 		true, 		false, 		false,			false,					-1),
	serialNumber(		false, 		false, 		true, 		false, 		false,			false,					-1),
	/**
	 * The count columns beaconsTotal, nodes, aborts and pageViews are the non-timer fields marked
	 * mutable; all others above are immutable.
	 */
	beaconsTotal(		false, 		false, 		false, 		false, 		false,			false,					-1),
	nodes(				false, 		false, 		false,	 	false, 		false,			false,					-1),
	aborts(				false, 		false, 		false,	 	false, 		false,			false,					-1),
	country(			false, 		false, 		true, 		false, 		false,			false,					-1),
	region(				false, 		false, 		true, 		false, 		false,			false,					-1),
	bandwidthBlock(		false, 		false, 		true, 		false, 		false,			false,					-1),
	pageViews(			false, 		false, 		false, 		false, 		false,			false,					-1),
	/**
	 * Every timer total, standard or custom, is nullable and takes a default, unlike all fields
	 * above it.
	 */
	dnsTimerTotal(		false, 		false, 		false, 		true, 		true,			false,					-1),
	tcpTimerTotal(		false, 		false, 		false, 		true, 		true,			false,					-1),
	sslTimerTotal(		false, 		false, 		false, 		true, 		true,			false,					-1),
	firstByteTimerTotal(	false, 		false, 		false, 		true, 		true,			false,					-1),
	firstLastByteTimerTotal(false, 		false, 		false, 		true, 		true,			false,					-1),
	domLoadTimerTotal(	false, 		false, 		false, 		true, 		true,			false,					-1),
	domReadyTimerTotal(	false, 		false, 		false, 		true, 		true,			false,					-1),
	/**
	 * Custom timers map one to one onto database slots 0 through 9; every other constant uses -1
	 * for no slot.
	 */
	customTimer0Total(	false, 		false, 		false, 		true, 		true,			true,					0),
	customTimer1Total(	false, 		false, 		false, 		true, 		true,			true,					1),
	customTimer2Total(	false, 		false, 		false, 		true, 		true,			true,					2),
	customTimer3Total(	false, 		false, 		false, 		true, 		true,			true,					3),
	customTimer4Total(	false, 		false, 		false, 		true, 		true,			true,					4),
	customTimer5Total(	false, 		false, 		false, 		true, 		true,			true,					5),
	customTimer6Total(	false, 		false, 		false, 		true, 		true,			true,					6),
	customTimer7Total(	false, 		false, 		false, 		true, 		true,			true,					7),
	customTimer8Total(	false, 		false, 		false, 		true, 		true,			true,					8),
	customTimer9Total(	false, 		false, 		false, 		true, 		true,			true,					9)
	;

	private final boolean indexed;
	private final boolean dimensionTable;
	private final boolean immutable;
	private final boolean nullable;
	private final boolean applyDefault;
	private final boolean isCustomTimerOrMetric;
	private final int customTypeDBIndex;

	/**
	 * Parameter order matches the column header above each constant; swapping two arguments would
	 * silently swap the flags.
	 */
	private RumBeaconsField(boolean indexed, boolean dimensionTable, boolean immutable, boolean nullable, boolean applyDefault, boolean isCustomTimerOrMetric, int customTypeDBIndex){
		this.indexed = indexed;
		this.dimensionTable = dimensionTable;
		this.immutable = immutable;
		this.nullable = nullable;
		this.applyDefault = applyDefault;
		this.isCustomTimerOrMetric = isCustomTimerOrMetric;
		this.customTypeDBIndex = customTypeDBIndex;
	}

	public boolean indexed(){
		return indexed;
	}

	public boolean unique(){
		// No beacon column is unique, unlike the RumABTestField fields.
		return false;
	}
	
	public boolean isDimensionTable(){
		return dimensionTable;
	}

	public boolean isImmutable(){
		return immutable;
	}

	public boolean isNullable(){
		return nullable;
	}

	public boolean isApplyDefault() {
		return applyDefault;
	}

	public boolean isHistogram(){
		return false;
	}


	public boolean isCustomTimerOrMetric() {
		return isCustomTimerOrMetric;
	}

	public int getCustomTypeDBIndex() {
		return customTypeDBIndex;
	}

	// These beacon fields carry no version, case rule, aggregation or custom dimension.
	public int version() {
		return 0;
	}

	public boolean caseInsensitive() {
		return false;
	}

	public RumDomainQuery.Flag getAggregationType() {
		// Returns null, so callers must handle a missing aggregation type.
		return null;
	}

	public boolean isCustomDimension() {
		return false;
	}
}
