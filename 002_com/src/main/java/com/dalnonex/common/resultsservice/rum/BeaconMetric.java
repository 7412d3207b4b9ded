/*
 * Lists the column attributes of a beacon record, each with five flags set in the constructor and
 * read back through the Attribute2 and AttributeDef methods. The first ten constants describe the
 * record itself. Each of seven named timers and ten custom timers then gets a median, a sum and a
 * sum-of-squares column, followed by one total column per timer and ten custom metric columns, 88
 * constants in all. unique and isHistogram return false for every constant.
 */
package com.dalnonex.common.resultsservice.rum;

public enum
	BeaconMetric
	implements Attribute2, AttributeDef {

	/**
	 * id, pageGroup, timestamp, abTest and serialNumber are the immutable columns; only id and
	 * pageGroup are indexed, and only pageGroup and abTest go to a dimension table.
	 */
	id(true, false, true, false, false),
	pageGroup(true, true, true, false, false),
	timestamp(false, false, true, false, false),
	abTest(false, true, true, false, false),
	serialNumber(false,false,true,false,false),
	/**
	 * beaconTotal through pageViews have every flag false.
	 */
	beaconTotal(false, false, false, false, false),
	pageLoadTimeSum(false, false, false, false, false),
	pageLoadTimeSumSq(false, false, false, false, false),
	median(false,false,false,false,false),
	pageViews(false, false, false, false, false),

	/**
	 * Every timer and custom metric column from here to the end is nullable and takes a default,
	 * and none is indexed, immutable or in a dimension table.
	 */
	dnsTimerMedian(false, false, false, true, true),
	dnsTimerSum(false, false, false, true, true),
	dnsTimerSumSq(false, false, false, true, true),

	tcpTimerMedian(false, false, false, true, true),
	tcpTimerSum(false, false, false, true, true),
	tcpTimerSumSq(false, false, false, true, true),

	sslTimerMedian(false, false, false, true, true),
	sslTimerSum(false, false, false, true, true),
	sslTimerSumSq(false, false, false, true, true),

	firstByteTimerMedian(false, false, false, true, true),
	firstByteTimerSum(false, false, false, true, true),
	firstByteTimerSumSq(false, false, false, true, true),

	firstLastByteTimerMedian(false, false, false, true, true),
	firstLastByteTimerSum(false, false, false, true, true),
	firstLastByteTimerSumSq(false, false, false, true, true),

	domLoadTimerMedian(false, false, false, true, true),
	domLoadTimerSum(false, false, false, true, true),
	domLoadTimerSumSq(false, false, false, true, true),

	domReadyTimerMedian(false, false, false, true, true),
	domReadyTimerSum(false, false, false, true, true),
	domReadyTimerSumSq(false, false, false, true, true),

	customTimer0Median(false, false, false, true, true),
	customTimer0Sum(false, false, false, true, true),
	customTimer0SumSq(false, false, false, true, true),

	customTimer1Median(false, false, false, true, true),
	customTimer1Sum(false, false, false, true, true),
	customTimer1SumSq(false, false, false, true, true),

	customTimer2Median(false, false, false, true, true),
	customTimer2Sum(false, false, false, true, true),
	customTimer2SumSq(false, false, false, true, true),

	customTimer3Median(false, false, false, true, true),
	customTimer3Sum(false, false, false, true, true),
	customTimer3SumSq(false, false, false, true, true),

	customTimer4Median(false, false, false, true, true),
	customTimer4Sum(false, false, false, true, true),
	customTimer4SumSq(false, false, false, true, true),

	customTimer5Median(false, false, false, true, true),
	customTimer5Sum(false, false, false, true, true),
	customTimer5SumSq(false, false, false, true, true),

	customTimer6Median(false, false, false, true, true),
	customTimer6Sum(false, false, false, true, true),
	customTimer6SumSq(false, false, false, true, true),

	customTimer7Median(false, false, false, true, true),
	customTimer7Sum(false, false, false, true, true),
	customTimer7SumSq(false, false, false, true, true),

	customTimer8Median(false, false, false, true, true),
	customTimer8Sum(false, false, false, true, true),
	customTimer8SumSq(false, false, false, true, true),

	customTimer9Median(false, false, false, true, true),
	customTimer9Sum(false, false, false, true, true),
	customTimer9SumSq(false, false, false, true, true),

	/**
	 * One total per timer above, in the same order: the seven named timers, then custom timers 0
	 * to 9.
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

	customMetric0(false, false, false, true, true),
	customMetric1(false, false, false, true, true),
	customMetric2(false, false, false, true, true),
	customMetric3(false, false, false, true, true),
	customMetric4(false, false, false, true, true),
	customMetric5(false, false, false, true, true),
	customMetric6(false, false, false, true, true),
	customMetric7(false, false, false, true, true),
	customMetric8(false, false, false, true, true),
	customMetric9(false, false, false, true, true),

		;

	/**
	 * Fixed per constant when it is built; the enum offers no way to change them.
	 */
	private final boolean indexedFlag;
	private final boolean dimensionTableFlag;
	private final boolean immutableFlag;
	private final boolean nullableFlag;
	private final boolean applyDefaultFlag;

	/**
	 * The third argument, pk, sets the immutable flag and the fourth, n, the nullable flag; the
	 * others map to indexed, dimension table and apply default in that order.
	 */
	private BeaconMetric(boolean idxed, boolean dimTbl, boolean pk, boolean n, boolean applyDValue) {
		indexedFlag = idxed;
		dimensionTableFlag = dimTbl;
		immutableFlag = pk;
		nullableFlag = n;
		applyDefaultFlag = applyDValue;
	}

	public boolean indexed() { return indexedFlag; }
	/**
	 * Constant false, so no column of this enum reports itself unique.
	 */
	public boolean unique() { return false; }
	public boolean isDimensionTable() { return dimensionTableFlag; }
	public boolean isImmutable() { return immutableFlag; }
	public boolean isNullable(){ return nullableFlag; }
	public boolean isApplyDefault(){ return applyDefaultFlag; }
	public boolean isHistogram() { return false; }
}// enum BeaconMetric
