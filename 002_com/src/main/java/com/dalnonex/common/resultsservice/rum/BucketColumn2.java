/*
 * Describes the 26 columns of a bucket record as attribute definitions: identifiers and bucket
 * times, session totals, location fields and ten custom metrics. Each constant carries five flags
 * fixed at construction, and the accessor methods report them unchanged. unique and isHistogram
 * answer false for every column.
 */
package com.dalnonex.common.resultsservice.rum;

public enum BucketColumn2 implements Attribute2, AttributeDef {
    //dimensions:
    id (true, false, true, false, false),
    timestamp (false, false, true, false, false),
    abTest (false, true, true, false, false),
    userAgent (false, true, true, false, false),
    operatingSystem (false, true, true, false, false),
    bucketStartTime (false, false, true, false, false),
    bucketEndTime (false, false, true, false, false),

    serialNumber (false, false, true, false, false),

    /**
     * The session totals and duration are the only columns with every flag false: not indexed, not
     * in a dimension table, mutable and not nullable.
     */
    sessionsTotal (false, false, false, false, false),
    bounceSessionsTotal (false, false, false, false, false),
    sessionsNoBouncesTotal (false, false, false, false, false),
    pageCountTotal (false, false, false, false, false),
    duration (false, false, false, false, false),

    country (false, false, true, false, false),
    region (false, false, true, false, false),
    bandwidthBlock (false, false, true, false, false),

    /**
     * The ten custom metrics are the only nullable columns here, and the only ones whose default
     * is applied.
     */
    customMetric0 (false, false, false, true, true),
    customMetric1 (false, false, false, true, true),
    customMetric2 (false, false, false, true, true),
    customMetric3 (false, false, false, true, true),
    customMetric4 (false, false, false, true, true),
    customMetric5 (false, false, false, true, true),
    customMetric6 (false, false, false, true, true),
    customMetric7 (false, false, false, true, true),
    customMetric8 (false, false, false, true, true),
    customMetric9 (false, false, false, true, true),
    ;
    private final boolean indexedFlag;
    private final boolean dimensionTableFlag;
    private final boolean immutableFlag;
    private final boolean nullableFlag;
    private final boolean applyDefaultFlag;
    /**
     * Arguments are read in the order indexed, dimension, immutable, nullable, isCustom, and
     * isCustom is stored as the apply-default flag.
     */
    BucketColumn2(boolean indexed, boolean dimension, boolean immutable, boolean nullable, boolean isCustom){
        this.indexedFlag=indexed;
        this.dimensionTableFlag=dimension;
        this.immutableFlag=immutable;
        this.nullableFlag=nullable;
        this.applyDefaultFlag=isCustom;
    }
    public boolean indexed() {return indexedFlag;}
    public boolean unique() {return false;}
    public boolean isDimensionTable() {return dimensionTableFlag;}
    public boolean isImmutable() {return immutableFlag;}
    public boolean isNullable() {return nullableFlag;}
    public boolean isApplyDefault() {return  applyDefaultFlag;}
    public boolean isHistogram() {return  false;}
}
