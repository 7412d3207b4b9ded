/*
 * Defines the columns of a summary fact table as enum constants, each fixing how its column is
 * stored and queried: indexed or not, held in a dimension table, mutable, nullable, given a
 * default, tied to a numbered custom timer, metric or dimension slot, how rows are combined, and a
 * version value. Every setting comes straight from the constructor arguments except the histogram
 * flag, which is worked out from the constant's own name. The getters only hand these stored
 * values back to RumField and RumFactTableField callers, and unique and caseInsensitive answer
 * false for every constant.
 */
package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery.Flag;

/**
 * Constants fall into groups: the id key, descriptive columns with their Key companions, six
 * measure columns per timer, ten custom metrics and ten custom dimension keys. Declaration order
 * sets ordinal() and the order of values(), so inserting or moving a constant changes both.
 */
public enum RumSummaryField implements RumField, RumFactTableField {

  // 1st Group: Dimension Key

  // Parameter order: indexed, dimensionTable, immutable, nullable, applyDefault, isCustomTimerOrMetric, customTypeDBIndex, aggregationType (sum/min/max), isCustomDimension, version
  id(true, false, true, false, false, false, -1, null, false, 1),

  // 2nd Group: Summary Fields
  timestamp(       false, false, true,  false, false, false, -1, null, false, 1),
  /**
   * Descriptive columns are immutable and have no aggregation type. The dimensionTable flag is set
   * column by column, so pageGroup is true while pageGroupKey is false.
   */
  pageGroup(       false, true,  true,  false, false, false, -1, null, false, 1),
  pageGroupKey(    false, false, true,  false, false, false, -1, null, false, 1),
  abTest(          false, true,  true,  false, false, false, -1, null, false, 1),
  abTestKey(       false, false, true,  false, false, false, -1, null, false, 1),
  userAgent(       false, true,  true,  false, false, false, -1, null, false, 1),
  userAgentKey(    false, false, true,  false, false, false, -1, null, false, 1),
  operatingSystem( false, true,  true,  false, false, false, -1, null, false, 1),
  operatingSystemKey(false, true, true, false, false, false, -1, null, false, 1),

  device(             false, true,  true, false, false, false, -1, null, false, 1),
  /**
   * deviceType, deviceManufacturer and their Key columns carry version 775 rather than 1, as do
   * beaconType and beaconTypeKey at the end of the list.
   */
  deviceType(         false, true,  true, false, false, false, -1, null, false, 775),
  deviceManufacturer( false, true,  true, false, false, false, -1, null, false, 775),

  deviceKey(                false, true,  true, false, false, false, -1, null, false,       1),
  deviceTypeKey(            false, true,  true, false, false, false, -1, null, false,     775),
  deviceManufacturerKey(    false, true,  true, false, false, false, -1, null, false,     775),
  isp(                      false, true,  true, false, false, false, -1, null, false,       1),
  ispKey(                   false, true,  true, false, false, false, -1, null, false,       1),
  connType(                 false, true,  true, false, false, false, -1, null, false,       1),
  connTypeKey(              false, true,  true, false, false, false, -1, null, false,       1),
  url(                      false, true,  true, false, false, false, -1, null, false,       1),
  urlKey(                   false, true,  true, false, false, false, -1, null, false,       1),
  /**
   * serialNumber is the only immutable, non-measure column with an aggregation type, so when rows
   * are combined it takes the largest value.
   */
  serialNumber(             false, false, true, false, false, false, -1, Flag.max,false,    1),
  country(                  false, false, true, false, false, false, -1, null, false,       1),
  region(                   false, false, true, false, false, false, -1, null, false,       1),
  bandwidthBlock(           false, false, true, false, false, false, -1, null, false,       1),
  /**
   * networkErrorCode is the only nullable column before the measure columns, and it is given no
   * default.
   */
  networkErrorCode(         false, false, true, true,  false, false, -1, null, false,       1),
  siteVersion(              false, true,  true, false, false, false, -1, null, false,       1),
  siteVersionKey(           false, true,  true, false, false, false, -1, null, false,       1),

  /**
   * From here on the measure columns are mutable and aggregated. beaconTotal may never be null,
   * while installsTotal and crashesTotal are nullable and receive a default.
   */
  beaconTotal(              false, false, false, false, false, false, -1, Flag.sum, false, 1),
  installsTotal(            false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  crashesTotal(             false, false, false, true,  true,  false, -1, Flag.sum, false, 1),

  /**
   * The pageLoadTime columns are non-nullable and take no default, unlike the timer groups below.
   * Its Histogram column is the exception here, being nullable but still without a default.
   */
  pageLoadTimeTotal(        false, false, false, false, false, false, -1, Flag.sum, false, 1),
  pageLoadTimeMin(          false, false, false, false, false, false, -1, Flag.min, false, 1),
  pageLoadTimeMax(          false, false, false, false, false, false, -1, Flag.max, false, 1),
  pageLoadTimeSum(          false, false, false, false, false, false, -1, Flag.sum, false, 1),
  pageLoadTimeSumSq(        false, false, false, false, false, false, -1, Flag.sum, false, 1),
  pageLoadTimeHistogram(    false, false, false, true,  false, false, -1, Flag.sum, false, 1),
  /**
   * Each built-in timer has six columns. Total, Sum and SumSq aggregate by sum, Min by min and Max
   * by max. All six are nullable, and all except the Histogram column receive a default.
   */
  dnsTimerTotal(            false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  dnsTimerMin(              false, false, false, true,  true,  false, -1, Flag.min, false, 1),
  dnsTimerMax(              false, false, false, true,  true,  false, -1, Flag.max, false, 1),
  dnsTimerSum(              false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  dnsTimerSumSq(            false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  dnsTimerHistogram(        false, false, false, true,  false, false, -1, Flag.sum, false, 1),
  tcpTimerTotal(            false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  tcpTimerMin(              false, false, false, true,  true,  false, -1, Flag.min, false, 1),
  tcpTimerMax(              false, false, false, true,  true,  false, -1, Flag.max, false, 1),
  tcpTimerSum(              false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  tcpTimerSumSq(            false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  tcpTimerHistogram(        false, false, false, true,  false, false, -1, Flag.sum, false, 1),
  sslTimerTotal(            false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  sslTimerMin(              false, false, false, true,  true,  false, -1, Flag.min, false, 1),
  sslTimerMax(              false, false, false, true,  true,  false, -1, Flag.max, false, 1),
  sslTimerSum(              false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  sslTimerSumSq(            false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  sslTimerHistogram(        false, false, false, true,  false, false, -1, Flag.sum, false, 1),
  firstByteTimerTotal(      false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  firstByteTimerMin(        false, false, false, true,  true,  false, -1, Flag.min, false, 1),
  firstByteTimerMax(        false, false, false, true,  true,  false, -1, Flag.max, false, 1),
  firstByteTimerSum(        false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  firstByteTimerSumSq(      false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  firstByteTimerHistogram(  false, false, false, true,  false, false, -1, Flag.sum, false, 1),
  firstLastByteTimerTotal(  false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  firstLastByteTimerMin(    false, false, false, true,  true,  false, -1, Flag.min, false, 1),
  firstLastByteTimerMax(    false, false, false, true,  true,  false, -1, Flag.max, false, 1),
  firstLastByteTimerSum(    false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  firstLastByteTimerSumSq(  false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  firstLastByteTimerHistogram(false,false, false, true, false, false, -1, Flag.sum, false, 1),
  domLoadTimerTotal(        false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  domLoadTimerMin(          false, false, false, true,  true,  false, -1, Flag.min, false, 1),
  domLoadTimerMax(          false, false, false, true,  true,  false, -1, Flag.max, false, 1),
  domLoadTimerSum(          false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  domLoadTimerSumSq(        false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  domLoadTimerHistogram(    false, false, false, true,  false, false, -1, Flag.sum, false, 1),
  domReadyTimerTotal(       false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  domReadyTimerMin(         false, false, false, true,  true,  false, -1, Flag.min, false, 1),
  domReadyTimerMax(         false, false, false, true,  true,  false, -1, Flag.max, false, 1),
  domReadyTimerSum(         false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  domReadyTimerSumSq(       false, false, false, true,  true,  false, -1, Flag.sum, false, 1),
  domReadyTimerHistogram(   false, false, false, true,  false, false, -1, Flag.sum, false, 1),
  /**
   * Custom timers repeat the same six-column pattern, with isCustomTimerOrMetric true and
   * customTypeDBIndex set to the slot number 0 through 9. For example, customTimer3Max reports
   * index 3 and aggregation max.
   */
  customTimer0Total(        false, false, false, true,  true,  true,   0, Flag.sum, false, 1),
  customTimer0Min(          false, false, false, true,  true,  true,   0, Flag.min, false, 1),
  customTimer0Max(          false, false, false, true,  true,  true,   0, Flag.max, false, 1),
  customTimer0Sum(          false, false, false, true,  true,  true,   0, Flag.sum, false, 1),
  customTimer0SumSq(        false, false, false, true,  true,  true,   0, Flag.sum, false, 1),
  customTimer0Histogram(    false, false, false, true,  false, true,   0, Flag.sum, false, 1),
  customTimer1Total(        false, false, false, true,  true,  true,   1, Flag.sum, false, 1),
  customTimer1Min(          false, false, false, true,  true,  true,   1, Flag.min, false, 1),
  customTimer1Max(          false, false, false, true,  true,  true,   1, Flag.max, false, 1),
  customTimer1Sum(          false, false, false, true,  true,  true,   1, Flag.sum, false, 1),
  customTimer1SumSq(        false, false, false, true,  true,  true,   1, Flag.sum, false, 1),
  customTimer1Histogram(    false, false, false, true,  false, true,   1, Flag.sum, false, 1),
  customTimer2Total(        false, false, false, true,  true,  true,   2, Flag.sum, false, 1),
  customTimer2Min(          false, false, false, true,  true,  true,   2, Flag.min, false, 1),
  customTimer2Max(          false, false, false, true,  true,  true,   2, Flag.max, false, 1),
  customTimer2Sum(          false, false, false, true,  true,  true,   2, Flag.sum, false, 1),
  customTimer2SumSq(        false, false, false, true,  true,  true,   2, Flag.sum, false, 1),
  customTimer2Histogram(    false, false, false, true,  false, true,   2, Flag.sum, false, 1),
  customTimer3Total(        false, false, false, true,  true,  true,   3, Flag.sum, false, 1),
  customTimer3Min(          false, false, false, true,  true,  true,   3, Flag.min, false, 1),
  customTimer3Max(          false, false, false, true,  true,  true,   3, Flag.max, false, 1),
  customTimer3Sum(          false, false, false, true,  true,  true,   3, Flag.sum, false, 1),
  customTimer3SumSq(        false, false, false, true,  true,  true,   3, Flag.sum, false, 1),
  customTimer3Histogram(    false, false, false, true,  false, true,   3, Flag.sum, false, 1),
  /**
   * In slots 4 to 9 the SumSq constant is declared before Total. This moves its ordinal but leaves
   * its flags identical to those in slots 0 to 3.
   */
  customTimer4SumSq(        false, false, false, true,  true,  true,   4, Flag.sum, false, 1),
  customTimer4Total(        false, false, false, true,  true,  true,   4, Flag.sum, false, 1),
  customTimer4Min(          false, false, false, true,  true,  true,   4, Flag.min, false, 1),
  customTimer4Max(          false, false, false, true,  true,  true,   4, Flag.max, false, 1),
  customTimer4Sum(          false, false, false, true,  true,  true,   4, Flag.sum, false, 1),
  customTimer4Histogram(    false, false, false, true,  false, true,   4, Flag.sum, false, 1),
  customTimer5SumSq(        false, false, false, true,  true,  true,   5, Flag.sum, false, 1),
  customTimer5Total(        false, false, false, true,  true,  true,   5, Flag.sum, false, 1),
  customTimer5Min(          false, false, false, true,  true,  true,   5, Flag.min, false, 1),
  customTimer5Max(          false, false, false, true,  true,  true,   5, Flag.max, false, 1),
  customTimer5Sum(          false, false, false, true,  true,  true,   5, Flag.sum, false, 1),
  customTimer5Histogram(    false, false, false, true,  false, true,   5, Flag.sum, false, 1),
  customTimer6SumSq(        false, false, false, true,  true,  true,   6, Flag.sum, false, 1),
  customTimer6Total(        false, false, false, true,  true,  true,   6, Flag.sum, false, 1),
  customTimer6Min(          false, false, false, true,  true,  true,   6, Flag.min, false, 1),
  customTimer6Max(          false, false, false, true,  true,  true,   6, Flag.max, false, 1),
  customTimer6Sum(          false, false, false, true,  true,  true,   6, Flag.sum, false, 1),
  customTimer6Histogram(    false, false, false, true,  false, true,   6, Flag.sum, false, 1),
  customTimer7SumSq(        false, false, false, true,  true,  true,   7, Flag.sum, false, 1),
  customTimer7Total(        false, false, false, true,  true,  true,   7, Flag.sum, false, 1),
  customTimer7Min(          false, false, false, true,  true,  true,   7, Flag.min, false, 1),
  customTimer7Max(          false, false, false, true,  true,  true,   7, Flag.max, false, 1),
  customTimer7Sum(          false, false, false, true,  true,  true,   7, Flag.sum, false, 1),
  customTimer7Histogram(    false, false, false, true,  false, true,   7, Flag.sum, false, 1),
  customTimer8SumSq(        false, false, false, true,  true,  true,   8, Flag.sum, false, 1),
  customTimer8Total(        false, false, false, true,  true,  true,   8, Flag.sum, false, 1),
  customTimer8Min(          false, false, false, true,  true,  true,   8, Flag.min, false, 1),
  customTimer8Max(          false, false, false, true,  true,  true,   8, Flag.max, false, 1),
  customTimer8Sum(          false, false, false, true,  true,  true,   8, Flag.sum, false, 1),
  customTimer8Histogram(    false, false, false, true,  false, true,   8, Flag.sum, false, 1),
  customTimer9SumSq(        false, false, false, true,  true,  true,   9, Flag.sum, false, 1),
  customTimer9Total(        false, false, false, true,  true,  true,   9, Flag.sum, false, 1),
  customTimer9Min(          false, false, false, true,  true,  true,   9, Flag.min, false, 1),
  customTimer9Max(          false, false, false, true,  true,  true,   9, Flag.max, false, 1),
  customTimer9Sum(          false, false, false, true,  true,  true,   9, Flag.sum, false, 1),
  customTimer9Histogram(    false, false, false, true,  false, true,   9, Flag.sum, false, 1),

  /**
   * Custom metrics have one summed column per slot, nullable with a default. Their indexes 0 to 9
   * repeat those of the custom timers, so customMetric2 and customTimer2Total both report index 2.
   */
  customMetric0(            false, false, false, true,  true,  true,   0, Flag.sum, false, 1),
  customMetric1(            false, false, false, true,  true,  true,   1, Flag.sum, false, 1),
  customMetric2(            false, false, false, true,  true,  true,   2, Flag.sum, false, 1),
  customMetric3(            false, false, false, true,  true,  true,   3, Flag.sum, false, 1),
  customMetric4(            false, false, false, true,  true,  true,   4, Flag.sum, false, 1),
  customMetric5(            false, false, false, true,  true,  true,   5, Flag.sum, false, 1),
  customMetric6(            false, false, false, true,  true,  true,   6, Flag.sum, false, 1),
  customMetric7(            false, false, false, true,  true,  true,   7, Flag.sum, false, 1),
  customMetric8(            false, false, false, true,  true,  true,   8, Flag.sum, false, 1),
  customMetric9(            false, false, false, true,  true,  true,   9, Flag.sum, false, 1),

  /**
   * Custom dimension keys refer to dimension tables and are immutable and nullable. They are not
   * custom timers or metrics, yet still carry a slot index 0 to 9, and they report
   * isCustomDimension true with version 725.
   */
  customDimension0Key(      false, true,  true, true,  false, false, 0, null, true, 725),
  customDimension1Key(      false, true,  true, true,  false, false, 1, null, true, 725),
  customDimension2Key(      false, true,  true, true,  false, false, 2, null, true, 725),
  customDimension3Key(      false, true,  true, true,  false, false, 3, null, true, 725),
  customDimension4Key(      false, true,  true, true,  false, false, 4, null, true, 725),
  customDimension5Key(      false, true,  true, true,  false, false, 5, null, true, 725),
  customDimension6Key(      false, true,  true, true,  false, false, 6, null, true, 725),
  customDimension7Key(      false, true,  true, true,  false, false, 7, null, true, 725),
  customDimension8Key(      false, true,  true, true,  false, false, 8, null, true, 725),
  customDimension9Key(      false, true,  true, true,  false, false, 9, null, true, 725),
  /**
   * beaconType is marked as a dimension-table column, but its Key companion is not.
   */
  beaconType(      false, true,  true,  false, false, false, -1, null, false, 775),
  beaconTypeKey(    false, false, true, false,  false, false, -1, null, false, 775);

  /**
   * All settings are final and fixed once per constant when the enum class is initialised.
   */
  private final boolean indexed;
  private final boolean dimensionTable;
  private final boolean immutable;
  private final boolean nullable;
  private final boolean applyDefault;
  /**
   * histogram is the only field not passed to the constructor; it is filled in from the constant
   * name.
   */
  private final boolean histogram;
  private final boolean isCustomTimerOrMetric;
  /**
   * -1 for columns outside the custom slots, otherwise the slot number 0 to 9 shared across
   * timers, metrics and dimension keys.
   */
  private final int     customTypeDBIndex;
  /**
   * null for columns that are not aggregated, otherwise sum, min or max.
   */
  private final Flag    aggregationType;
  private final boolean isCustomDimension;
  private final int version;

  /**
   * Parameters follow the order given in the comment above the id constant. histogram is not among
   * them, so every argument list has ten entries.
   */
  RumSummaryField(final boolean indexed, final boolean dimensionTable, final boolean immutable,
      final boolean nullable, final boolean applyDefault, final boolean isCustomTimerOrMetric,
      final int customTypeDBIndex, final Flag aggregationType, final boolean isCustomDimension,
    final int version ) {
    this.indexed = indexed;
    this.dimensionTable = dimensionTable;
    this.immutable = immutable;
    this.nullable = nullable;
    this.applyDefault = applyDefault;
    this.isCustomTimerOrMetric = isCustomTimerOrMetric;
    this.customTypeDBIndex = customTypeDBIndex;
    // pageLoadTimeHistogram ends with Histogram and gets true, while pageLoadTimeSum gets false,
    // so renaming a constant changes this flag. name() already works here because the Enum
    // superclass constructor sets the name before this body runs.
    histogram = name().endsWith("Histogram");
    this.aggregationType = aggregationType;
    this.isCustomDimension = isCustomDimension;
    this.version = version;
  }

  // BEGIN RumField Interface

  @Override
  public boolean indexed() {
    return indexed;
  }

  /**
   * Fixed false for every summary column, whereas the site-version dimension fields return true.
   */
  @Override
  public boolean unique() {
    return false;
  }

  /**
   * Also fixed false, so no summary column is treated as case-insensitive.
   */
  @Override
  public boolean caseInsensitive() {
    return false;
  }

  /**
   * True for descriptive columns backed by a dimension table and for custom dimension keys, false
   * for measures and for some Key columns such as pageGroupKey.
   */
  @Override
  public boolean isDimensionTable() {
    return dimensionTable;
  }

  /**
   * Immutable columns are id, the descriptive columns and the custom dimension keys; every measure
   * column returns false.
   */
  @Override
  public boolean isImmutable() {
    return immutable;
  }

  /**
   * pageLoadTime measures and beaconTotal return false, while the other timers, custom timers,
   * metrics and dimension keys return true.
   */
  @Override
  public boolean isNullable() {
    return nullable;
  }

  /**
   * True only for Total, Min, Max, Sum and SumSq timer columns, installsTotal, crashesTotal and
   * custom metrics. No Histogram column receives a default.
   */
  @Override
  public boolean isApplyDefault() {
    return applyDefault;
  }

  /**
   * Returns the flag derived from the name, which holds for the 18 Histogram constants: eight
   * built-in timers plus ten custom timers.
   */
  @Override
  public boolean isHistogram() {
    return histogram;
  }

  /**
   * True for custom timers and custom metrics; custom dimension keys return false even though they
   * carry a slot index.
   */
  @Override
  public boolean isCustomTimerOrMetric() {
    return isCustomTimerOrMetric;
  }

  /**
   * Custom timer, metric and dimension key constants return their slot 0 to 9; every other column
   * returns -1.
   */
  @Override
  public int getCustomTypeDBIndex() {
    return customTypeDBIndex;
  }

  @Override
  public Flag getAggregationType() {
    // Returns null for columns that are not aggregated, so callers must check for null before
    // using the result.
    return aggregationType;
  }

  @Override
  public boolean isCustomDimension() {
    // True only for the ten customDimensionNKey constants.
    return isCustomDimension;
  }

  // END RumField Interface

  @Override
  public int version() {
    // Returns the per-constant value: 1 for most columns, 775 for the device type, device
    // manufacturer and beacon type columns, and 725 for the custom dimension keys.
    return version;
  }

}
