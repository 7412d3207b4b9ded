/*
 * Defines the 128 columns of a metric record: identifying and dimension fields, page load figures,
 * seven predefined timers and ten custom timers with six columns each, and ten custom metrics.
 * Each constant is built from five flags. A sixth flag, the histogram flag, is derived from the
 * constant's name rather than passed in. The accessors return these flags unchanged, and unique is
 * false for every column.
 */
package com.dalnonex.common.resultsservice.rum;

public enum RumMetricColumn implements Attribute2, AttributeDef {
    //dimension fields:
    id                          (true, false, true, false, false),
    /**
     * Like id, timestamp is immutable and is not in a dimension table.
     */
    timestamp                   (false, false, true, false, false),
    // term dimenions.
    pageGroup                   (false, true, true, false, false),
    abTest                      (false, true, true, false, false),
    userAgent                   (false, true, true, false, false),
    operatingSystem             (false, true, true, false, false),
    // non-term dimensions:
    serialNumber                (false, false, true, false, false),
    country                     (false, false, true, false, false), //dimension
    region                      (false, false, true, false, false),
    bandwidthBlock              (false, false, true, false, false),
    // metric fields:
    beaconTotal                 (false, false, false, false, false),
    pageLoadTimeSum             (false, false, false, false, false),
    pageLoadTimeSumSq           (false, false, false, false, false),
    pageLoadTimeMin             (false, false, false, false, false),
    pageLoadTimeMax             (false, false, false, false, false),
    /**
     * This is the first column built with nullable true. Its histogram flag comes from its name,
     * not from its arguments.
     */
    pageLoadTimeHistogram       (false, false, false, true, false),
    // predefined timers:
    dnsTimerTotal               (false, false, false, true, true  ),
    dnsTimerMin                 (false, false, false, true, true  ),
    dnsTimerMax                 (false, false, false, true, true  ),
    dnsTimerSum                 (false, false, false, true, true  ),
    dnsTimerSumSq               (false, false, false, true, true  ),
    dnsTimerHistogram           (false, false, false, true, false  ),
    tcpTimerTotal               (false, false, false, true, true  ),
    tcpTimerMin                 (false, false, false, true, true  ),
    tcpTimerMax                 (false, false, false, true, true  ),
    tcpTimerSum                 (false, false, false, true, true  ),
    tcpTimerSumSq               (false, false, false, true, true  ),
    tcpTimerHistogram           (false, false, false, true, false  ),
    sslTimerTotal               (false, false, false, true, true  ),
    sslTimerMin                 (false, false, false, true, true  ),
    sslTimerMax                 (false, false, false, true, true  ),
    sslTimerSum                 (false, false, false, true, true  ),
    sslTimerSumSq               (false, false, false, true, true  ),
    sslTimerHistogram           (false, false, false, true, false  ),
    firstByteTimerTotal         (false, false, false, true, true  ),
    firstByteTimerMin           (false, false, false, true, true  ),
    firstByteTimerMax           (false, false, false, true, true  ),
    firstByteTimerSum           (false, false, false, true, true  ),
    firstByteTimerSumSq         (false, false, false, true, true  ),
    firstByteTimerHistogram     (false, false, false, true, false  ),
    firstLastByteTimerTotal     (false, false, false, true, true  ),
    firstLastByteTimerMin       (false, false, false, true, true  ),
    firstLastByteTimerMax       (false, false, false, true, true  ),
    firstLastByteTimerSum       (false, false, false, true, true  ),
    firstLastByteTimerSumSq     (false, false, false, true, true  ),
    firstLastByteTimerHistogram (false, false, false, true, false  ),
    domLoadTimerTotal           (false, false, false, true, true  ),
    domLoadTimerMin             (false, false, false, true, true  ),
    domLoadTimerMax             (false, false, false, true, true  ),
    domLoadTimerSum             (false, false, false, true, true  ),
    domLoadTimerSumSq           (false, false, false, true, true  ),
    domLoadTimerHistogram       (false, false, false, true, false  ),
    domReadyTimerTotal          (false, false, false, true, true  ),
    domReadyTimerMin            (false, false, false, true, true  ),
    domReadyTimerMax            (false, false, false, true, true  ),
    domReadyTimerSum            (false, false, false, true, true  ),
    domReadyTimerSumSq          (false, false, false, true, true  ),
    domReadyTimerHistogram      (false, false, false, true, false  ),
    // custom timers:
    customTimer0Total           (false, false, false, true, true ),
    customTimer0Min             (false, false, false, true, true ),
    customTimer0Max             (false, false, false, true, true ),
    customTimer0Sum             (false, false, false, true, true ),
    customTimer0SumSq           (false, false, false, true, true),
    customTimer0Histogram       (false, false, false, true, false  ),
    customTimer1Total           (false, false, false, true, true  ),
    customTimer1Min             (false, false, false, true, true  ),
    customTimer1Max             (false, false, false, true, true  ),
    customTimer1Sum             (false, false, false, true, true  ),
    customTimer1SumSq           (false, false, false, true, true  ),
    customTimer1Histogram       (false, false, false, true, false  ),
    customTimer2Total           (false, false, false, true, true  ),
    customTimer2Min             (false, false, false, true, true  ),
    customTimer2Max             (false, false, false, true, true  ),
    customTimer2Sum             (false, false, false, true, true  ),
    customTimer2SumSq           (false, false, false, true, true  ),
    customTimer2Histogram       (false, false, false, true, false  ),
    customTimer3Total           (false, false, false, true, true  ),
    customTimer3Min             (false, false, false, true, true  ),
    customTimer3Max             (false, false, false, true, true  ),
    customTimer3Sum             (false, false, false, true, true  ),
    customTimer3SumSq           (false, false, false, true, true  ),
    customTimer3Histogram       (false, false, false, true, false  ),
    customTimer4SumSq           (false, false, false, true, true  ),
    customTimer4Total           (false, false, false, true, true  ),
    customTimer4Min             (false, false, false, true, true  ),
    customTimer4Max             (false, false, false, true, true  ),
    customTimer4Sum             (false, false, false, true, true  ),
    customTimer4Histogram       (false, false, false, true, false  ),
    customTimer5SumSq           (false, false, false, true, true  ),
    customTimer5Total           (false, false, false, true, true  ),
    customTimer5Min             (false, false, false, true, true  ),
    customTimer5Max             (false, false, false, true, true  ),
    customTimer5Sum             (false, false, false, true, true  ),
    customTimer5Histogram       (false, false, false, true, false  ),
    customTimer6SumSq           (false, false, false, true, true  ),
    customTimer6Total           (false, false, false, true, true  ),
    customTimer6Min             (false, false, false, true, true  ),
    customTimer6Max             (false, false, false, true, true  ),
    customTimer6Sum             (false, false, false, true, true  ),
    customTimer6Histogram       (false, false, false, true, false  ),
    customTimer7SumSq           (false, false, false, true, true  ),
    customTimer7Total           (false, false, false, true, true  ),
    customTimer7Min             (false, false, false, true, true  ),
    customTimer7Max             (false, false, false, true, true  ),
    customTimer7Sum             (false, false, false, true, true  ),
    customTimer7Histogram       (false, false, false, true, false  ),
    customTimer8SumSq           (false, false, false, true, true  ),
    customTimer8Total           (false, false, false, true, true  ),
    customTimer8Min             (false, false, false, true, true  ),
    customTimer8Max             (false, false, false, true, true  ),
    customTimer8Sum             (false, false, false, true, true  ),
    customTimer8Histogram       (false, false, false, true, false  ),
    customTimer9SumSq           (false, false, false, true, true  ),
    customTimer9Total           (false, false, false, true, true  ),
    customTimer9Min             (false, false, false, true, true  ),
    customTimer9Max             (false, false, false, true, true  ),
    customTimer9Sum             (false, false, false, true, true  ),
    customTimer9Histogram       (false, false, false, true, false  ),
    /**
     * Custom metrics are single nullable columns that apply a default and have no histogram.
     */
    customMetric0               (false, false, false, true, true),
    customMetric1               (false, false, false, true, true),
    customMetric2               (false, false, false, true, true),
    customMetric3               (false, false, false, true, true),
    customMetric4               (false, false, false, true, true),
    customMetric5               (false, false, false, true, true),
    customMetric6               (false, false, false, true, true),
    customMetric7               (false, false, false, true, true),
    customMetric8               (false, false, false, true, true),
    customMetric9               (false, false, false, true, true),

    /**
     * Declaration order fixes ordinal() and the order of values(), so inserting or moving a
     * constant changes both for every later column.
     */
    ;
    /**
     * Only id is built with indexedFlag true.
     */
    private final boolean indexedFlag;
    private final boolean dimensionTableFlag;
    private final boolean immutableFlag;
    private final boolean nullableFlag;
    /**
     * Set from the constructor's isCustom argument. It is true exactly for the non-histogram timer
     * columns and the custom metrics.
     */
    private final boolean applyDefaultFlag;
    /**
     * Not a constructor argument. It is true for the 18 columns whose names end in Histogram: one
     * for page load time and one per timer.
     */
    private final boolean histogramFlag;
    /**
     * Flags are read in the order indexed, dimension, immutable, nullable, isCustom.
     */
    RumMetricColumn (boolean indexed, boolean dimension, boolean immutable, boolean nullable, boolean isCustom) {
        this.indexedFlag=indexed;
        this.dimensionTableFlag=dimension;
        this.immutableFlag=immutable;
        this.nullableFlag=nullable;
        this.applyDefaultFlag=isCustom;
        // name() already returns the constant's name here because the Enum superclass constructor
        // stores it before this body runs. Renaming a constant to add or drop the Histogram suffix
        // therefore changes isHistogram.
        this.histogramFlag = name().endsWith("Histogram");
    }
    public boolean indexed() {return indexedFlag;}
    /**
     * No column here is unique, unlike the dimension-table enums, whose columns all are.
     */
    public boolean unique() {return false;}
    public boolean isDimensionTable() {return dimensionTableFlag;}
    public boolean isImmutable() {return immutableFlag;}
    public boolean isNullable() {return nullableFlag;}
    /**
     * Every column answering true here also answers true to isNullable.
     */
    public boolean isApplyDefault() {return  applyDefaultFlag;}
    /**
     * For every column, true here goes with isNullable true and isApplyDefault false. A new
     * constant named with a Histogram suffix gets this flag whatever its arguments are.
     */
    public boolean isHistogram() {return  histogramFlag;}
}
