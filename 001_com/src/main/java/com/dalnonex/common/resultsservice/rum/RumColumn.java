/*
 * Describes each column of the RUM results table as an enum constant carrying fixed schema flags:
 * whether it is indexed, joined to a dimension table, immutable, nullable or given a default, and
 * whether it belongs to a custom timer or metric, with that slot's index. The flags are set once
 * through the constructor and read back through the ColumnDefinition accessors, so code that
 * builds or queries the table takes its schema from these constants. The histogram flag is not
 * passed in; it is derived from each constant's name. Because the constants are plain enum values,
 * values() and ordinal() follow declaration order.
 */
package com.dalnonex.common.resultsservice.rum;

/**
 * Constructor arguments come in the order indexed, dimensionTable, immutable, nullable,
 * applyDefault, customTimerOrMetric, customTypeDbIndex, so the four flag columns after the first
 * three are easy to misread when adding a constant.
 */
public enum RumColumn implements ColumnDefinition, DimensionColumn {
    /**
     * Of all the constants, only id is indexed, and id, timestamp and the dimension columns down
     * to bandwidthBlock are the only immutable columns, none of them nullable.
     */
    id(true, false, true, false,false,true, -1),
    timestamp(false, false, true, false,false,false, -1),
    /**
     * pageGroup, abTest, userAgent, operatingSystem and operatingSystemKey report
     * isDimensionTable() true; pageGroupKey, abTestKey and userAgentKey do not.
     */
    pageGroup(false, true, true, false,false,false, -1),
    pageGroupKey(false, false, true, false,false,false, -1),
    abTest(false, true, true, false,false,false, -1),
    abTestKey(false, false, true, false,false,false, -1),
    userAgent(false, true, true, false,false,false, -1),
    userAgentKey(false, false, true, false,false,false, -1),
    operatingSystem(false, true, true, false,false,false, -1),
    operatingSystemKey(false, true, true, false,false,false, -1),
    serialNumber(false, false, true, false,false,false, -1),
    country(false, false, true, false,false,false, -1),
    region(false, false, true, false,false,false, -1),
    bandwidthBlock(false, false, true, false,false,false, -1),


    beaconTotal(false, false, false, false,false,false, -1),               // Number of beacons aggregated
    /**
     * The page load aggregates are neither nullable nor defaulted, unlike the per-timer groups
     * below; pageLoadTimeHistogram is the only nullable one among them.
     */
    pageLoadTimeSum(false, false, false, false,false,false, -1),
    pageLoadTimeSumSq(false, false, false, false,false,false, -1),
    pageLoadTimeMin(false, false, false, false,false,false, -1),
    pageLoadTimeMax(false, false, false, false,false,false, -1),
    pageLoadTimeHistogram(false, false, false, true,false,false, -1),    // Count for each bucket

    /**
     * Each standard timer group has six columns: Total, Min, Max, Sum and SumSq are nullable with
     * applyDefault set, while Histogram is nullable without a default; all of them carry
     * customTypeDbIndex -1.
     */
    dnsTimerTotal(false, false, false, true, true,false, -1),
    dnsTimerMin(false, false, false, true, true,false, -1),
    dnsTimerMax(false, false, false, true, true,false, -1),
    dnsTimerSum(false, false, false, true, true,false, -1),
    dnsTimerSumSq(false, false, false, true, true,false, -1),
    dnsTimerHistogram(false, false, false, true, false,false, -1),

    tcpTimerTotal(false, false, false, true, true,false, -1),
    tcpTimerMin(false, false, false, true, true,false, -1),
    tcpTimerMax(false, false, false, true, true,false, -1),
    tcpTimerSum(false, false, false, true, true,false, -1),
    tcpTimerSumSq(false, false, false, true, true,false, -1),
    tcpTimerHistogram(false, false, false, true, false,false, -1),

    sslTimerTotal(false, false, false, true, true,false, -1),
    sslTimerMin(false, false, false, true, true,false, -1),
    sslTimerMax(false, false, false, true, true,false, -1),
    sslTimerSum(false, false, false, true, true,false, -1),
    sslTimerSumSq(false, false, false, true, true,false, -1),
    sslTimerHistogram(false, false, false, true, false,false, -1),

    firstByteTimerTotal(false, false, false, true, true,false, -1),
    firstByteTimerMin(false, false, false, true, true,false, -1),
    firstByteTimerMax(false, false, false, true, true,false, -1),
    firstByteTimerSum(false, false, false, true, true,false, -1),
    firstByteTimerSumSq(false, false, false, true, true,false, -1),
    firstByteTimerHistogram(false, false, false, true, false,false, -1),

    firstLastByteTimerTotal(false, false, false, true, true,false, -1),
    firstLastByteTimerMin(false, false, false, true, true,false, -1),
    firstLastByteTimerMax(false, false, false, true, true,false, -1),
    firstLastByteTimerSum(false, false, false, true, true,false, -1),
    firstLastByteTimerSumSq(false, false, false, true, true,false, -1),
    firstLastByteTimerHistogram(false, false, false, true, false,false, -1),

    domLoadTimerTotal(false, false, false, true, true,false, -1),
    domLoadTimerMin(false, false, false, true, true,false, -1),
    domLoadTimerMax(false, false, false, true, true,false, -1),
    domLoadTimerSum(false, false, false, true, true,false, -1),
    domLoadTimerSumSq(false, false, false, true, true,false, -1),
    domLoadTimerHistogram(false, false, false, true, false,false, -1),

    domReadyTimerTotal(false, false, false, true, true,false, -1),
    domReadyTimerMin(false, false, false, true, true,false, -1),
    domReadyTimerMax(false, false, false, true, true,false, -1),
    domReadyTimerSum(false, false, false, true, true,false, -1),
    domReadyTimerSumSq(false, false, false, true, true,false, -1),
    domReadyTimerHistogram(false, false, false, true, false,false, -1),

    // Custom types for timer/metrics
    customTimer0Total(false, false, false, true, true,true, 0),
    /**
     * Custom timer columns keep the same six-column shape but set customTimerOrMetric and use the
     * timer's digit as customTypeDbIndex, so customTimer3Max reports 3.
     */
    customTimer0Min(false, false, false, true, true,true, 0),
    customTimer0Max(false, false, false, true, true,true, 0),
    customTimer0Sum(false, false, false, true, true,true, 0),
    customTimer0SumSq(false, false, false, true, true,true, 0),
    customTimer0Histogram(false, false, false, true, false,true, 0),

    customTimer1Total(false, false, false, true, true,true, 1),
    customTimer1Min(false, false, false, true, true,true, 1),
    customTimer1Max(false, false, false, true, true,true, 1),
    customTimer1Sum(false, false, false, true, true,true, 1),
    customTimer1SumSq(false, false, false, true, true,true, 1),
    customTimer1Histogram(false, false, false, true, false,true, 1),

    customTimer2Total(false, false, false, true, true,true, 2),
    customTimer2Min(false, false, false, true, true,true, 2),
    customTimer2Max(false, false, false, true, true,true, 2),
    customTimer2Sum(false, false, false, true, true,true, 2),
    customTimer2SumSq(false, false, false, true, true,true, 2),
    customTimer2Histogram(false, false, false, true, false,true, 2),

    customTimer3Total(false, false, false, true, true,true, 3),
    customTimer3Min(false, false, false, true, true,true, 3),
    customTimer3Max(false, false, false, true, true,true, 3),
    customTimer3Sum(false, false, false, true, true,true, 3),
    customTimer3SumSq(false, false, false, true, true,true, 3),
    customTimer3Histogram(false, false, false, true, false,true, 3),

    /**
     * From timer 4 on, SumSq is declared before Total, so values() and ordinal() list these groups
     * in a different column order than timers 0 to 3; anything iterating in declaration order sees
     * that sequence.
     */
    customTimer4SumSq(false, false, false, true, true,true, 4),
    customTimer4Total(false, false, false, true, true,true, 4),
    customTimer4Min(false, false, false, true, true,true, 4),
    customTimer4Max(false, false, false, true, true,true, 4),
    customTimer4Sum(false, false, false, true, true,true, 4),
    customTimer4Histogram(false, false, false, true, false,true, 4),

    customTimer5SumSq(false, false, false, true, true,true, 5),
    customTimer5Total(false, false, false, true, true,true, 5),
    customTimer5Min(false, false, false, true, true,true, 5),
    customTimer5Max(false, false, false, true, true,true, 5),
    customTimer5Sum(false, false, false, true, true,true, 5),
    customTimer5Histogram(false, false, false, true, false,true, 5),

    customTimer6SumSq(false, false, false, true, true,true, 6),
    customTimer6Total(false, false, false, true, true,true, 6),
    customTimer6Min(false, false, false, true, true,true, 6),
    customTimer6Max(false, false, false, true, true,true, 6),
    customTimer6Sum(false, false, false, true, true,true, 6),
    customTimer6Histogram(false, false, false, true, false,true, 6),

    customTimer7SumSq(false, false, false, true, true,true, 7),
    customTimer7Total(false, false, false, true, true,true, 7),
    customTimer7Min(false, false, false, true, true,true, 7),
    customTimer7Max(false, false, false, true, true,true, 7),
    customTimer7Sum(false, false, false, true, true,true, 7),
    customTimer7Histogram(false, false, false, true, false,true, 7),

    customTimer8SumSq(false, false, false, true, true,true, 8),
    customTimer8Total(false, false, false, true, true,true, 8),
    customTimer8Min(false, false, false, true, true,true, 8),
    customTimer8Max(false, false, false, true, true,true, 8),
    customTimer8Sum(false, false, false, true, true,true, 8),
    customTimer8Histogram(false, false, false, true, false,true, 8),

    customTimer9SumSq(false, false, false, true, true,true, 9),
    customTimer9Total(false, false, false, true, true,true, 9),
    customTimer9Min(false, false, false, true, true,true, 9),
    customTimer9Max(false, false, false, true, true,true, 9),
    customTimer9Sum(false, false, false, true, true,true, 9),
    customTimer9Histogram(false, false, false, true, false,true, 9),

    // Custom metrics
    customMetric0(false, false, false, true, true,true, 0),
    /**
     * Custom metrics reuse the indexes 0 to 9 already used by the custom timers, so
     * getCustomTypeDBIndex() alone cannot tell customMetric2 from customTimer2Sum; the constant
     * itself must be checked too.
     */
    customMetric1(false, false, false, true, true,true, 1),
    customMetric2(false, false, false, true, true,true, 2),
    customMetric3(false, false, false, true, true,true, 3),
    customMetric4(false, false, false, true, true,true, 4),
    customMetric5(false, false, false, true, true,true, 5),
    customMetric6(false, false, false, true, true,true, 6),
    customMetric7(false, false, false, true, true,true, 7),
    customMetric8(false, false, false, true, true,true, 8),
    customMetric9(false, false, false, true, true,true, 9);

    private final boolean histogramFlag; // true when the column name ends with "Histogram"
    private final boolean indexedFlag; // Column needs to be indexed
    private final boolean dimensionTableFlag; // Indicates that column is joined on table with same name as column itself
    private final boolean immutableFlag;  // indicates column data can not be changed
    private final boolean nullableFlag; // if true, column can be null
    private final boolean applyDefaultFlag;
    private final int customTypeDbIndex; // Index of the custom timer or metric, -1 for all other columns
    private final boolean customTimerOrMetricFlag; // true for custom timer and custom metric columns

    RumColumn(boolean indexed, boolean dimensionTable, boolean immutable, boolean nullable, boolean applyDefault, boolean customTimerOrMetric, int customTypeDbIndex) {
        this.indexedFlag = indexed;
        this.dimensionTableFlag = dimensionTable;
        this.immutableFlag = immutable;
        this.nullableFlag = nullable;
        this.applyDefaultFlag = applyDefault;
        this.customTimerOrMetricFlag = customTimerOrMetric;
        this.customTypeDbIndex = customTypeDbIndex;
        // name() is already set when this body runs, so the flag follows the constant's spelling:
        // dnsTimerHistogram gives true and dnsTimerMax gives false, and renaming a constant away
        // from the Histogram suffix changes isHistogram().
        this.histogramFlag = this.name().endsWith("Histogram");
    }

    public boolean indexed() {
        return this.indexedFlag;
    }

    public boolean unique() {
        // Every constant reports false here whatever its other flags are, so no column is treated
        // as unique, even the indexed id.
        return false;
    }

    public boolean isDimensionTable() {
        return this.dimensionTableFlag;
    }

    public boolean isImmutable() {
        return this.immutableFlag;
    }

    public boolean isNullable() {
        return this.nullableFlag;
    }

    public boolean isApplyDefault() {
        return this.applyDefaultFlag;
    }

    public boolean isHistogram() {
        return this.histogramFlag;
    }

    public boolean isCustomTimerOrMetric() {
        return this.customTimerOrMetricFlag;
    }

    /**
     * Returns 0 to 9 for custom timer and metric columns and -1 for all others, exactly as passed
     * to the constructor.
     */
    public int getCustomTypeDBIndex() {
        return this.customTypeDbIndex;
    }

}
