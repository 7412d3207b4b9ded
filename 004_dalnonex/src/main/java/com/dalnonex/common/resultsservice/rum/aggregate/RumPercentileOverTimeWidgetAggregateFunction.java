/*
 * Groups rows by the output field of a time-grouping function and, for each timer, writes the
 * configured percentile of its histogram as a string into the computed median field. Date-keyed
 * groupings get a day sort. postProcessGroupRow reads each inherited timer's total, min, max and
 * histogram fields on a grouped row and computes the percentile from them.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumBucketUtilityBelt;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

public final class
RumPercentileOverTimeWidgetAggregateFunction
    extends RumBaseDimensionWidgetAggregateFunction
{
  private static final long serialVersionUID = 1L;

  public RumPercentileOverTimeWidgetAggregateFunction(RumTimerDefinition timerDefinition, RumDomainQuery.Function percentileOverTimeGrouping, String debugLabel, int percentile)
  {
    super(timerDefinition, debugLabel);
    setPercentile(percentile);
    dayGrouping = percentileOverTimeGrouping;

    // dayGrouping must be set before this check because getGroupbyField reads it. The day sort
    // here is built without a column.
    if ( getGroupbyField().equals(RumDomainQuery.ComputedFields.timestampDate) )
    {
      setCustomSort(new RumDayCustomSort());
    }
  }

  public RumPercentileOverTimeWidgetAggregateFunction()
  {
  }

  @Override
  protected RumQueryColumn getGroupbyField()
  {
    return dayGrouping.getOutputField();
  }

  @Override
  protected RumResultRow postProcessGroupRow(RumResultRow groupbyRow, int groupByCounter, int groupByCount)
  {
    for ( RumTimerDefinition currentTimer : timers )
    {
      Integer totalValues = (Integer)groupbyRow.getValue(currentTimer.summaryTotalField);
      // A timer with a null or zero total is skipped, so its median field is left unset rather
      // than set to a placeholder.
      if ( totalValues == null || (totalValues == 0) )
        continue;

      int minValue = groupbyRow.getIntValue(currentTimer.summaryMinField);
      int maxValue = groupbyRow.getIntValue(currentTimer.summaryMaxField);

      // Get the requested percentile for this timer
      int[] histogram = (int[])groupbyRow.getValue(currentTimer.summaryHistogramField);
      // A missing histogram still yields a value, "0.00", so the output row always gets a median
      // for timers that have a total.
      if ( histogram == null )
      {
        // Without a histogram the value is "0.00", and processing moves on to the next timer.
        groupbyRow.setValue(currentTimer.computedMedianField, "0.00");
        continue;
      }

      long medianPercentileValue = RumBucketUtilityBelt.getFastPercentile(getDomainSuffixId(), percentile, histogram, totalValues, minValue, maxValue);

      // The percentile is written as a whole-number string, so a result of 1234 becomes "1234",
      // without the decimals of the "0.00" case.
      groupbyRow.setValue(currentTimer.computedMedianField, Long.toString(medianPercentileValue));
    }
    return groupbyRow;
  }

  private RumDomainQuery.Function dayGrouping;
}
