/*
 * Describes each column of the session fact table for code that works through RumField and
 * RumFactTableField. Per-column flags and a custom-metric slot come from constructor arguments,
 * while the histogram flag is derived from the constant's name. The ten custom metric histograms
 * carry slots 0 to 9, matching the order of RumMetricDefinition's custom-metric array.
 */
package com.dalnonex.common.resultsservice.rum;

/**
* Field list for the session table
*/
public enum RumSessionField
implements
  RumField,
 RumFactTableField
{

 // Note: each customMetricXHistogram has X as its customTypeDBIndex
 id(true,false,true,false, false,false,-1),
 /**
  * Arguments are, in order: indexed, dimensionTable, immutable, nullable, applyDefault,
  * isCustomTimerOrMetric and customTypeDBIndex. For example, abTest marks a dimension-table column
  * that is immutable.
  */
 timestamp(false,false,true,false,false,false,-1),
 abTest(false,true,true,false,false,false,-1),
 abTestKey(false,true,true,false,false,false,-1),
 userAgent(false,true,true,false,false,false,-1),
 userAgentKey(false,true,true,false, false,false,-1),
 operatingSystem(false,true,true,false,false,false,-1),
 operatingSystemKey(false,true,true,false, false,false,-1),
 serialNumber(false,false,true,false,false,false,-1),
 
 /**
  * Histogram columns are passed as mutable and nullable, unlike the fixed descriptive columns
  * above.
  */
 sessionsHistogram(false,false,false,true, false,false,-1),
 bounceSessionsHistogram(false,false,false,true, false,false,-1),
 sessionsNoBouncesHistogram(false,false,false,true, false,false,-1),
 pageCountHistogram(false,false,false,true, false,false,-1),
 durationHistogram(false,false,false,true, false,false,-1),
 country(false,false,true,false, false,false,-1),
 region(false,false,true,false, false,false,-1),
 bandwidthBlock(false,false,true,false,false,false,-1),
 /**
  * Only these ten constants set isCustomTimerOrMetric, and each one's last argument is its slot
  * number.
  */
 customMetric0Histogram(false,false,false,true,false,true,0),
 customMetric1Histogram(false,false,false,true,false,true,1),
 customMetric2Histogram(false,false,false,true,false,true,2),
 customMetric3Histogram(false,false,false,true,false,true,3),
 customMetric4Histogram(false,false,false,true,false,true,4),
 customMetric5Histogram(false,false,false,true,false,true,5),
 customMetric6Histogram(false,false,false,true,false,true,6),
 customMetric7Histogram(false,false,false,true,false,true,7),
 customMetric8Histogram(false,false,false,true,false,true,8),
 customMetric9Histogram(false,false,false,true,false,true,9);


private final boolean indexed;
private final boolean dimensionTable;
private final boolean immutable;
private final boolean nullable;
private final boolean applyDefault;
private final boolean histogram;
private final boolean isCustomTimerOrMetric;
private final int customTypeDBIndex;

private RumSessionField(
 boolean indexed,
 boolean dimensionTable,
 boolean immutable,
 boolean nullable,
 boolean applyDefault,
 boolean isCustomTimerOrMetric,
 int customTypeDBIndex
 )
{
 this.indexed = indexed;
 this.dimensionTable = dimensionTable;
 this.immutable = immutable;
 this.nullable = nullable;
 this.applyDefault = applyDefault;
 this.isCustomTimerOrMetric = isCustomTimerOrMetric;
 this.customTypeDBIndex = customTypeDBIndex;

 // The histogram flag comes from the name suffix, so renaming a constant changes it. With the
 // constants listed here, that means the five summary histograms and the ten custom metric
 // histograms.
 this.histogram = this.name().endsWith("Histogram");
}

public boolean indexed() {return this.indexed;}
/**
 * No session column reports itself as unique.
 */
public boolean unique() {return false;}
public boolean isDimensionTable() {return this.dimensionTable;}
public boolean isImmutable() {return this.immutable;}
public boolean isNullable() {return this.nullable;}
public boolean isApplyDefault() {return this.applyDefault;}

public boolean isHistogram()
{
 return this.histogram;
}
/**
* @return true for the custom metric histogram fields
*/
public boolean isCustomTimerOrMetric() {return this.isCustomTimerOrMetric;}

/**
 * -1 for every column except the custom metric histograms.
 */
public int getCustomTypeDBIndex() {return this.customTypeDBIndex;}

}
