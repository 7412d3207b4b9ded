/*
 * Describes each column of the session fact table as an enum constant whose fixed traits the
 * RumField and RumFactTableField interfaces read through plain getters. The constructor takes ten
 * positional values in a fixed order and derives an eleventh, the histogram flag, from the
 * constant's own name. All fields are final, so a column's traits never change after the class
 * loads.
 */
package com.dalnonex.common.resultsservice.rum;

public enum RumSessionField implements RumField, RumFactTableField {

    // CALCULATED DIMENSIONS
    // =====================

    id(true, false, true, false, false, false, -1, null, false, 1),
    /**
     * Like country, region and bandwidthBlock, timestamp passes false for the dimension-table
     * flag, while the value and Key pairs around them pass true.
     */
    timestamp(false, false, true, false, false, false, -1, null, false, 1),

    abTest(false, true, true, false, false, false, -1, null, false, 1),
    abTestKey(false, true, true, false, false, false, -1, null, false, 1),

    userAgent(false, true, true, false, false, false, -1, null, false, 1),
    userAgentKey(false, true, true, false, false, false, -1, null, false, 1),

    operatingSystem(false, true, true, false, false, false, -1, null, false, 1),
    operatingSystemKey(false, true, true, false, false, false, -1, null, false, 1),

    device(false, true, true, false, false, false, -1, null, false, 1),
    /**
     * deviceType, deviceManufacturer and their Key constants carry version 775, while device and
     * deviceKey keep 1; version() returns the number unchanged.
     */
    deviceType(false, true, true, false, false, false, -1, null, false, 775),
    deviceManufacturer(false, true, true, false, false, false, -1, null, false, 775),
    deviceKey(false, true, true, false, false, false, -1, null, false, 1),
    deviceTypeKey(false, true, true, false, false, false, -1, null, false, 775),
    deviceManufacturerKey(false, true, true, false, false, false, -1, null, false, 775),

    isp(false, true, true, false, false, false, -1, null, false, 1),
    ispKey(false, true, true, false, false, false, -1, null, false, 1),

    connType(false, true, true, false, false, false, -1, null, false, 1),
    connTypeKey(false, true, true, false, false, false, -1, null, false, 1),

    country(false, false, true, false, false, false, -1, null, false, 1),
    region(false, false, true, false, false, false, -1, null, false, 1),

    bandwidthBlock(false, false, true, false, false, false, -1, null, false, 1),

      siteVersion(false, true, true, false, false, false, -1, null, false, 1),
      siteVersionKey(false, true, true, false, false, false, -1, null, false, 1),

    // OPTIONAL INFO COLUMNS
    // =====================

    serialNumber(false, false, true, false, false, false, -1, RumDomainQuery.Flag.max, false, 1),

    // AGGREGATES (SUMMABLE VALUES)
    // ============================
    sessionsHistogram(false, false, false, true, false, false, -1, RumDomainQuery.Flag.sum, false, 1),
    /**
     * Like sessionsHistogram above, each aggregate passes false for immutable, true for nullable
     * and the sum aggregation, and ends in Histogram, so its histogram flag comes out true.
     */
    bounceSessionsHistogram(false, false, false, true, false, false, -1, RumDomainQuery.Flag.sum, false, 1),
    sessionsNoBouncesHistogram(false, false, false, true, false, false, -1, RumDomainQuery.Flag.sum, false, 1),
    pageCountHistogram(false, false, false, true, false, false, -1, RumDomainQuery.Flag.sum, false, 1),

    durationHistogram(false, false, false, true, false, false, -1, RumDomainQuery.Flag.sum, false, 1),

    /**
     * The ten custom metric columns are the only constants flagged as custom timer or metric.
     * Their DB index runs 0 to 9 and matches the digit in the name, while non-custom constants
     * pass -1.
     */
    customMetric0Histogram(false, false, false, true, false, true, 0, RumDomainQuery.Flag.sum, false, 1),
    customMetric1Histogram(false, false, false, true, false, true, 1, RumDomainQuery.Flag.sum, false, 1),
    customMetric2Histogram(false, false, false, true, false, true, 2, RumDomainQuery.Flag.sum, false, 1),
    customMetric3Histogram(false, false, false, true, false, true, 3, RumDomainQuery.Flag.sum, false, 1),
    customMetric4Histogram(false, false, false, true, false, true, 4, RumDomainQuery.Flag.sum, false, 1),
    customMetric5Histogram(false, false, false, true, false, true, 5, RumDomainQuery.Flag.sum, false, 1),
    customMetric6Histogram(false, false, false, true, false, true, 6, RumDomainQuery.Flag.sum, false, 1),
    customMetric7Histogram(false, false, false, true, false, true, 7, RumDomainQuery.Flag.sum, false, 1),
    customMetric8Histogram(false, false, false, true, false, true, 8, RumDomainQuery.Flag.sum, false, 1),
    customMetric9Histogram(false, false, false, true, false, true, 9, RumDomainQuery.Flag.sum, false, 1),

    /**
     * The custom dimension keys are the only constants flagged as custom dimensions and take the
     * same 0 to 9 index. Their names lack the Histogram suffix, so isHistogram() is false for them
     * although they are nullable.
     */
    customDimension0Key(false, true, true, true, false, false, 0, null, true, 725),
    customDimension1Key(false, true, true, true, false, false, 1, null, true, 725),
    customDimension2Key(false, true, true, true, false, false, 2, null, true, 725),
    customDimension3Key(false, true, true, true, false, false, 3, null, true, 725),
    customDimension4Key(false, true, true, true, false, false, 4, null, true, 725),
    customDimension5Key(false, true, true, true, false, false, 5, null, true, 725),
    customDimension6Key(false, true, true, true, false, false, 6, null, true, 725),
    customDimension7Key(false, true, true, true, false, false, 7, null, true, 725),
    customDimension8Key(false, true, true, true, false, false, 8, null, true, 725),
    customDimension9Key(false, true, true, true, false, false, 9, null, true, 725);

    /**
     * Enum's own constructor runs first, so name() already returns the constant's name here;
     * renaming a constant to add or drop the Histogram suffix flips isHistogram() for it.
     */
    private RumSessionField(boolean indexed, boolean dimensionTable, boolean immutable,
            boolean nullable, boolean applyDefault, boolean isCustomTimerOrMetric, int customTypeDBIndex,
            RumDomainQuery.Flag aggregationType, boolean isCustomDimension, int version) {

        this.indexed = indexed;
        this.isDimensionTable = dimensionTable;
        this.immutable = immutable;
        this.nullable = nullable;
        this.applyDefault = applyDefault;
        this.isCustomTimerOrMetric = isCustomTimerOrMetric;
        this.customTypeDBIndex = customTypeDBIndex;
        // histogram columns are recognised by their name suffix
        this.histogram = name().endsWith("Histogram");
        this.aggregationType = aggregationType;
        this.isCustomDimension = isCustomDimension;
        this.version = version;
    }

    private final boolean indexed;
    private final boolean isDimensionTable;
    private final boolean immutable;
    private final boolean nullable;
    private final boolean applyDefault;
    private final boolean histogram;
    private final boolean isCustomTimerOrMetric;
    private final int customTypeDBIndex;
    private final RumDomainQuery.Flag aggregationType;
    private final boolean isCustomDimension;
    private final int version;

    @Override
    public boolean indexed() {
        return indexed;
    }

    @Override
    public boolean unique() {
        // No column is declared unique, whatever its flags.
        return false;
    }

    @Override
    public boolean caseInsensitive() {
        // Likewise no column is matched case-insensitively.
        return false;
    }

    @Override
    public boolean isDimensionTable() {
        return isDimensionTable;
    }

    @Override
    public boolean isImmutable() {
        return immutable;
    }

    @Override
    public boolean isNullable() {
        return nullable;
    }

    @Override
    public boolean isApplyDefault() {
        // Every constant passes false here.
        return applyDefault;
    }

    @Override
    public boolean isHistogram() {
        return histogram;
    }

    @Override
    public boolean isCustomTimerOrMetric() {
        return isCustomTimerOrMetric;
    }

    @Override
    public int getCustomTypeDBIndex() {
        // Returns 0 to 9 for custom metric and custom dimension columns and -1 for all others.
        return customTypeDBIndex;
    }

    @Override
    public RumDomainQuery.Flag getAggregationType() {
        // null for calculated dimensions and custom dimension keys, max for serialNumber, sum for
        // the histogram aggregates.
        return aggregationType;
    }

    @Override
    public boolean isCustomDimension() {
        return isCustomDimension;
    }

    @Override
    public int version() {
        return version;
    }

}
