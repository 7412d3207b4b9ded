/*
 * Groups result rows by a dimension field chosen at construction, then turns each timer's bucket
 * histogram into percentile values and a compact bucket string. The base class does the grouping
 * with the field from getGroupbyField. postProcessGroupRow then reads each inherited timer's
 * total, min, max and histogram fields on a grouped row and writes its computed median, p95 and
 * p98 fields. Every timer that has a total writes the same buckets field, so with several timers
 * the row keeps the string built for the last one.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumBucketUtilityBelt;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

public final class
RumMultiHistogramWidgetAggregateFunction
    extends RumBaseDimensionWidgetAggregateFunction
{
  private static final long serialVersionUID = 1L;
  private RumField m_dimensionFieldId;

  /**
   * The percentile passed here is applied through setPercentile and drives the "median" value; the
   * dimension field becomes the group-by key.
   */
  public RumMultiHistogramWidgetAggregateFunction(RumTimerDefinition timerDefinition, String debugLabel, RumField dimensionFieldId, int percentile)
  {
    super(timerDefinition, debugLabel);
    setPercentile(percentile);
    m_dimensionFieldId = dimensionFieldId;
  }

  /**
   * Leaves the dimension field null, so getGroupbyField returns null for an instance built this
   * way.
   */
  public RumMultiHistogramWidgetAggregateFunction()
  {
  }

  @Override
  protected RumField getGroupbyField()
  {
    return m_dimensionFieldId;
  }

  @Override
  protected RumResultRow postProcessGroupRow(RumResultRow groupbyRow, int groupByCounter, int groupByCount)
  {
    for ( RumTimerDefinition theTimer : timers )
    {
      Integer totalValues = (Integer)groupbyRow.getValue(theTimer.summaryTotalField);
      // A timer with no total is skipped entirely, leaving its computed fields and the buckets
      // field as they were.
      if ( totalValues == null )
        continue;
      int minValue = groupbyRow.getIntValue(theTimer.summaryMinField);
      int maxValue = groupbyRow.getIntValue(theTimer.summaryMaxField);

      // Build the histogram data string and compute the median, p95, and p98 values
      int[] histogram = (int[])groupbyRow.getValue(theTimer.summaryHistogramField);
      int medianValue = 0;
      int p95Value = 0;
      int p98Value = 0;
      // Without a histogram all three values stay 0, and the bucket string below is empty.
      if ( histogram != null )
      {
        // This uses the configured percentile, not a fixed 50, so "median" is only the true median
        // when the percentile is 50.
        medianValue = RumBucketUtilityBelt.getFastPercentile(getDomainSuffixId(), percentile, histogram, totalValues, minValue, maxValue);
        p95Value = RumBucketUtilityBelt.getFastPercentile(getDomainSuffixId(), 95.0F, histogram, totalValues, minValue, maxValue);
        p98Value = RumBucketUtilityBelt.getFastPercentile(getDomainSuffixId(), 98.0F, histogram, totalValues, minValue, maxValue);
      }

      // Build data string
      StringBuilder histogramDataString = new StringBuilder();
      if ( histogram != null )
      {
        boolean firstBucket = true;
        for ( int bucketId = 0 ; bucketId < histogram.length ; bucketId++ )
        {
          int bucketCount = histogram[bucketId];
          // Empty buckets are left out, so the string lists only buckets that hold values.
          if ( bucketCount <= 0 )
            continue;

          // Compute bucket range
          int bucketUpperBound = RumBucketUtilityBelt.buckets[bucketId];
          // Bucket 0 starts at 0 and every other bucket starts at the previous bound. If the
          // bounds were 100 and 200 and the counts 3 and 5, the string would be
          // "0&100&3!100&200&5".
          int bucketLowerBound = (bucketId == 0) ? 0 : RumBucketUtilityBelt.buckets[bucketId - 1];
          if ( !firstBucket )
          {
            // Add bucket separator
            histogramDataString.append("!");
          }
          firstBucket = false;

          // Add the bucket data
          histogramDataString.append("" + bucketLowerBound + "&" + bucketUpperBound + "&" + bucketCount);
        }
      }
      groupbyRow.setValue(RumDomainQuery.ComputedFields.buckets, histogramDataString.toString());

      groupbyRow.setValue(theTimer.computedMedianField, medianValue);
      groupbyRow.setValue(theTimer.computedP95Field, p95Value);
      groupbyRow.setValue(theTimer.computedP98Field, p98Value);
    }

    return groupbyRow;
  }
}
