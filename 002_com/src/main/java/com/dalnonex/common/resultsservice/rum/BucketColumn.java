/*
 * Lists the column attributes of a bucket record, with the same five flags and accessors as
 * BeaconMetric. unique and isHistogram are false for every constant, and only id and userAgent are
 * indexed.
 */
package com.dalnonex.common.resultsservice.rum;

public enum
	BucketColumn
	implements Attribute2, AttributeDef {

	id(true, false, true, false, false),
	/**
	 * userAgent, pageGroup, abTest and operatingSystem are the only columns placed in a dimension
	 * table.
	 */
	userAgent(true, true, true, false, false),
	timestamp(false, false, true, false, false),
	bucketStartTime(false, false, true, false, false),
	bucketEndTime(false, false, true, false, false),
	pageGroup(false, true, true, false, false),
	abTest(false, true, true, false, false),
	operatingSystem(false, true, true, false, false),
	serialNumber(false,false,true,false,false),
	/**
	 * beaconsTotal, nodes, aborts and pageViews are the only columns with every flag false;
	 * country, region and bandwidthBlock are immutable, like the identifying columns above them.
	 */
	beaconsTotal(false, false, false, false, false),
	nodes(false, false, false, false, false),
	aborts(false, false, false, false, false),
	country(false, false, true, false, false),
	region(false, false, true, false, false),
	bandwidthBlock(false, false, true, false, false),
	pageViews(false, false, false, false, false),
	/**
	 * The 17 timer totals are nullable and take a default, matching the total columns of
	 * BeaconMetric.
	 */
	dnsTimerTotal(false, false, false, true, true),
	tcpTimerTotal(false, false, false, true, true),
	sslTimerTotal(false, false, false, true, true),
	firstByteTimerTotal(false, false, false, true, true),
	firstLastByteTimerTotal(false, false, false, true, true),
	domLoadTimerTotal(false, false, false, true, true),
	domReadyTimerTotal(false, false, false, true, true),
	customTimer0Total(false, false, false, true, true),
	customTimer1Total(false, false, false, true, true),
	customTimer2Total(false, false, false, true, true),
	customTimer3Total(false, false, false, true, true),
	customTimer4Total(false, false, false, true, true),
	customTimer5Total(false, false, false, true, true),
	customTimer6Total(false, false, false, true, true),
	customTimer7Total(false, false, false, true, true),
	customTimer8Total(false, false, false, true, true),
	customTimer9Total(false, false, false, true, true),
		;

	private final boolean indexedFlag;
	private final boolean dimensionTableFlag;
	private final boolean immutableFlag;
	private final boolean nullableFlag;
	private final boolean applyDefaultFlag;

	/**
	 * Arguments in order: indexed, dimension table, immutable, nullable, apply default.
	 */
	private BucketColumn(boolean idxed, boolean dimTbl, boolean pk, boolean n, boolean applyDValue) {
		indexedFlag = idxed;
		dimensionTableFlag = dimTbl;
		immutableFlag = pk;
		nullableFlag = n;
		applyDefaultFlag = applyDValue;
	}

	public boolean indexed() { return indexedFlag; }
	public boolean unique() { return false; }
	public boolean isDimensionTable() { return dimensionTableFlag; }
	public boolean isImmutable() { return immutableFlag; }
	public boolean isNullable(){ return nullableFlag; }
	public boolean isApplyDefault(){ return applyDefaultFlag; }
	public boolean isHistogram() { return false; }
}// enum BucketColumn
