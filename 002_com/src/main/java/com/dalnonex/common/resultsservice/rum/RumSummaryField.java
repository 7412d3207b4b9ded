/*
 * Lists every column of the summary fact table, with a fixed set of flags for each constant. Each
 * constant passes, in order, indexed, dimension-table, immutable, nullable and apply-default
 * flags, then a custom-timer-or-metric flag and a custom slot index. The constructor stores them
 * and derives the histogram flag from the constant's name. The overridden accessors then just
 * return these stored values, except unique, which is always false. The constants fall into the
 * id, the dimensions, the built-in page load and timer metrics, and ten custom timers and ten
 * custom metrics.
 */
package com.dalnonex.common.resultsservice.rum;

/**
 * Definition of Summary Dimensions, and Metrics
 */
public enum RumSummaryField implements RumField, RumFactTableField {

  /**
   * The id is the only constant with indexed set; all constants from here through bandwidthBlock
   * are immutable and, like every other non-custom constant, carry slot -1.
   */
  id(true, false, true, false, false, false, -1),

  // Dimensions
  timestamp(false, false, true, false, false, false, -1),

  /**
   * Only pageGroup, abTest, userAgent, operatingSystem and operatingSystemKey set the
   * dimension-table flag; the other Key constants and the location fields leave it false.
   */
  pageGroup(false, true, true, false, false, false, -1),
  pageGroupKey(false, false, true, false, false, false, -1),

  abTest(false, true, true, false, false, false, -1),
  abTestKey(false, false, true, false, false, false, -1),

  userAgent(false, true, true, false, false, false, -1),
  userAgentKey(false, false, true, false, false, false, -1),

  operatingSystem(false, true, true, false, false, false, -1),
  operatingSystemKey(false, true, true, false, false, false, -1),

  serialNumber(false, false, true, false, false, false, -1),
  country(false, false, true, false, false, false, -1),
  region(false, false, true, false, false, false, -1),
  bandwidthBlock(false, false, true, false, false, false, -1),


  // Metrics
  beaconTotal(false, false, false, false, false, false, -1),

  /**
   * The page load sum, sum of squares, min and max, like beaconTotal, are neither nullable nor
   * given a default, unlike the other timer families.
   */
  pageLoadTimeSum(false, false, false, false, false, false, -1),
  pageLoadTimeSumSq(false, false, false, false, false, false, -1),
  pageLoadTimeMin(false, false, false, false, false, false, -1),
  pageLoadTimeMax(false, false, false, false, false, false, -1),
  /**
   * Every Histogram constant is nullable but has apply-default false, whatever its family.
   */
  pageLoadTimeHistogram(false, false, false, true, false, false, -1),

  /**
   * Each built-in timer family has the same six constants: total, min, max, sum and sum of squares
   * are nullable with a default applied, and the histogram is nullable without one.
   */
  dnsTimerTotal(false, false, false, true, true, false, -1),
  dnsTimerMin(false, false, false, true, true, false, -1),
  dnsTimerMax(false, false, false, true, true, false, -1),
  dnsTimerSum(false, false, false, true, true, false, -1),
  dnsTimerSumSq(false, false, false, true, true, false, -1),
  dnsTimerHistogram(false, false, false, true, false, false, -1),

  tcpTimerTotal(false, false, false, true, true, false, -1),
  tcpTimerMin(false, false, false, true, true, false, -1),
  tcpTimerMax(false, false, false, true, true, false, -1),
  tcpTimerSum(false, false, false, true, true, false, -1),
  tcpTimerSumSq(false, false, false, true, true, false, -1),
  tcpTimerHistogram(false, false, false, true, false, false, -1),

  sslTimerTotal(false, false, false, true, true, false, -1),
  sslTimerMin(false, false, false, true, true, false, -1),
  sslTimerMax(false, false, false, true, true, false, -1),
  sslTimerSum(false, false, false, true, true, false, -1),
  sslTimerSumSq(false, false, false, true, true, false, -1),
  sslTimerHistogram(false, false, false, true, false, false, -1),

  firstByteTimerTotal(false, false, false, true, true, false, -1),
  firstByteTimerMin(false, false, false, true, true, false, -1),
  firstByteTimerMax(false, false, false, true, true, false, -1),
  firstByteTimerSum(false, false, false, true, true, false, -1),
  firstByteTimerSumSq(false, false, false, true, true, false, -1),
  firstByteTimerHistogram(false, false, false, true, false, false, -1),

  firstLastByteTimerTotal(false, false, false, true, true, false, -1),
  firstLastByteTimerMin(false, false, false, true, true, false, -1),
  firstLastByteTimerMax(false, false, false, true, true, false, -1),
  firstLastByteTimerSum(false, false, false, true, true, false, -1),
  firstLastByteTimerSumSq(false, false, false, true, true, false, -1),
  firstLastByteTimerHistogram(false, false, false, true, false, false, -1),

  domLoadTimerTotal(false, false, false, true, true, false, -1),
  domLoadTimerMin(false, false, false, true, true, false, -1),
  domLoadTimerMax(false, false, false, true, true, false, -1),
  domLoadTimerSum(false, false, false, true, true, false, -1),
  domLoadTimerSumSq(false, false, false, true, true, false, -1),
  domLoadTimerHistogram(false, false, false, true, false, false, -1),

  domReadyTimerTotal(false, false, false, true, true, false, -1),
  domReadyTimerMin(false, false, false, true, true, false, -1),
  domReadyTimerMax(false, false, false, true, true, false, -1),
  domReadyTimerSum(false, false, false, true, true, false, -1),
  domReadyTimerSumSq(false, false, false, true, true, false, -1),
  domReadyTimerHistogram(false, false, false, true, false, false, -1),

  /**
   * The custom timer constants set the custom flag and carry the timer number as their slot index,
   * so customTimer0Min and customTimer0Histogram both report 0.
   */
  customTimer0Total(false, false, false, true, true, true, 0),
  customTimer0Min(false, false, false, true, true, true, 0),
  customTimer0Max(false, false, false, true, true, true, 0),
  customTimer0Sum(false, false, false, true, true, true, 0),
  customTimer0SumSq(false, false, false, true, true, true, 0),
  customTimer0Histogram(false, false, false, true, false, true, 0),

  customTimer1Total(false, false, false, true, true, true, 1),
  customTimer1Min(false, false, false, true, true, true, 1),
  customTimer1Max(false, false, false, true, true, true, 1),
  customTimer1Sum(false, false, false, true, true, true, 1),
  customTimer1SumSq(false, false, false, true, true, true, 1),
  customTimer1Histogram(false, false, false, true, false, true, 1),

  customTimer2Total(false, false, false, true, true, true, 2),
  customTimer2Min(false, false, false, true, true, true, 2),
  customTimer2Max(false, false, false, true, true, true, 2),
  customTimer2Sum(false, false, false, true, true, true, 2),
  customTimer2SumSq(false, false, false, true, true, true, 2),
  customTimer2Histogram(false, false, false, true, false, true, 2),

  customTimer3Total(false, false, false, true, true, true, 3),
  customTimer3Min(false, false, false, true, true, true, 3),
  customTimer3Max(false, false, false, true, true, true, 3),
  customTimer3Sum(false, false, false, true, true, true, 3),
  customTimer3SumSq(false, false, false, true, true, true, 3),
  customTimer3Histogram(false, false, false, true, false, true, 3),

  /**
   * From customTimer4 onward SumSq is declared before Total; values() and ordinal() follow
   * declaration order, so code iterating the constants sees that order.
   */
  customTimer4SumSq(false, false, false, true, true, true, 4),
  customTimer4Total(false, false, false, true, true, true, 4),
  customTimer4Min(false, false, false, true, true, true, 4),
  customTimer4Max(false, false, false, true, true, true, 4),
  customTimer4Sum(false, false, false, true, true, true, 4),
  customTimer4Histogram(false, false, false, true, false, true, 4),

  customTimer5SumSq(false, false, false, true, true, true, 5),
  customTimer5Total(false, false, false, true, true, true, 5),
  customTimer5Min(false, false, false, true, true, true, 5),
  customTimer5Max(false, false, false, true, true, true, 5),
  customTimer5Sum(false, false, false, true, true, true, 5),
  customTimer5Histogram(false, false, false, true, false, true, 5),

  customTimer6SumSq(false, false, false, true, true, true, 6),
  customTimer6Total(false, false, false, true, true, true, 6),
  customTimer6Min(false, false, false, true, true, true, 6),
  customTimer6Max(false, false, false, true, true, true, 6),
  customTimer6Sum(false, false, false, true, true, true, 6),
  customTimer6Histogram(false, false, false, true, false, true, 6),

  customTimer7SumSq(false, false, false, true, true, true, 7),
  customTimer7Total(false, false, false, true, true, true, 7),
  customTimer7Min(false, false, false, true, true, true, 7),
  customTimer7Max(false, false, false, true, true, true, 7),
  customTimer7Sum(false, false, false, true, true, true, 7),
  customTimer7Histogram(false, false, false, true, false, true, 7),

  customTimer8SumSq(false, false, false, true, true, true, 8),
  customTimer8Total(false, false, false, true, true, true, 8),
  customTimer8Min(false, false, false, true, true, true, 8),
  customTimer8Max(false, false, false, true, true, true, 8),
  customTimer8Sum(false, false, false, true, true, true, 8),
  customTimer8Histogram(false, false, false, true, false, true, 8),

  customTimer9SumSq(false, false, false, true, true, true, 9),
  customTimer9Total(false, false, false, true, true, true, 9),
  customTimer9Min(false, false, false, true, true, true, 9),
  customTimer9Max(false, false, false, true, true, true, 9),
  customTimer9Sum(false, false, false, true, true, true, 9),
  customTimer9Histogram(false, false, false, true, false, true, 9),

  /**
   * Custom metrics reuse slot indices 0-9, the same values as the custom timers, so the slot index
   * alone does not tell a timer from a metric.
   */
  customMetric0(false, false, false, true, true, true, 0),
  customMetric1(false, false, false, true, true, true, 1),
  customMetric2(false, false, false, true, true, true, 2),
  customMetric3(false, false, false, true, true, true, 3),
  customMetric4(false, false, false, true, true, true, 4),
  customMetric5(false, false, false, true, true, true, 5),
  customMetric6(false, false, false, true, true, true, 6),
  customMetric7(false, false, false, true, true, true, 7),
  customMetric8(false, false, false, true, true, true, 8),
  customMetric9(false, false, false, true, true, true, 9);

  /** Sets the field flags; histogram is derived from the field name. */
  private RumSummaryField(boolean indexed, boolean dimensionTable, boolean immutable, boolean nullable, boolean applyDefault, boolean isCustomTimerOrMetric, int customTypeDBIndex) {
    // The flags are assigned in parameter order; a constant's argument list must follow the same
    // order or its meaning shifts.
    this.indexed = indexed;
    this.dimensionTable = dimensionTable;
    this.immutable = immutable;
    this.nullable = nullable;
    this.applyDefault = applyDefault;
    this.isCustomTimerOrMetric = isCustomTimerOrMetric;
    this.customTypeDBIndex = customTypeDBIndex;
    // name() already works inside the constructor, so every constant whose name ends in Histogram,
    // seventeen in all, gets histogram true without a separate argument.
    histogram = name().endsWith("Histogram");
  }

  @Override
  public boolean indexed() {
    return indexed;
  }

  /**
   * No constant is unique, whatever its other flags.
   */
  @Override
  public boolean unique() {
    return false;
  }

  /**
   * True only for the five dimension constants named at pageGroup.
   */
  @Override
  public boolean isDimensionTable() {
    return dimensionTable;
  }

  /**
   * True for the id and every dimension, false for every metric.
   */
  @Override
  public boolean isImmutable() {
    return immutable;
  }

  /**
   * True for every timer family field, the page load histogram and the custom metrics; false for
   * the id, the dimensions, beaconTotal and the other page load values.
   */
  @Override
  public boolean isNullable() {
    return nullable;
  }

  /**
   * True for the non-histogram timer fields and the custom metrics; false for every histogram and
   * for the id, the dimensions, beaconTotal and the page load values.
   */
  @Override
  public boolean isApplyDefault() {
    return applyDefault;
  }

  @Override
  public boolean isHistogram() {
    return histogram;
  }

  /**
   * These final fields are declared after the methods but are still set once per constant by the
   * constructor.
   */
  private final boolean indexed;
  private final boolean dimensionTable;
  private final boolean immutable;
  private final boolean nullable;
  private final boolean applyDefault;
  private final boolean histogram;
  /**
   * True for all custom timer and custom metric constants and false for every other constant.
   */
  private final boolean isCustomTimerOrMetric;
  /**
   * Values 0-9 for custom constants and -1 for the rest, so a negative value means the field has
   * no custom slot.
   */
  private final int customTypeDBIndex;

  @Override
  public boolean isCustomTimerOrMetric() {
    return isCustomTimerOrMetric;
  }

  /**
   * Callers can test for -1 instead of first checking isCustomTimerOrMetric, since the two always
   * agree for these constants.
   */
  @Override
  public int getCustomTypeDBIndex() {
    return customTypeDBIndex;
  }

}
