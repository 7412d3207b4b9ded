/*
 * Computes load-time aggregates for a dimension widget grouped by the output field of a supplied
 * time-grouping function, and sorts rows by day when that field is the timestamp date.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

public class
RumPerMinuteLoadTimeAggregateFunction
    extends RumBaseDimensionWidgetAggregateFunction
{
  private static final long serialVersionUID = 1L;

  public RumPerMinuteLoadTimeAggregateFunction() {
  }

  public RumPerMinuteLoadTimeAggregateFunction(RumTimerDefinition timerDefinition, RumDomainQuery.Function timeGrouping, String debugLabel, int percentile)
  {
    super(timerDefinition, debugLabel);
    this.timeGrouping = timeGrouping;
    // The percentile is assigned to the inherited field directly instead of through setPercentile.
    this.percentile = percentile;

    // getGroupbyField reads timeGrouping, so the assignment above must come first. A date-keyed
    // grouping gets a day sort built on that same field.
    if ( getGroupbyField().equals(RumDomainQuery.ComputedFields.timestampDate) )
    {
      setCustomSort(new RumDayCustomSort(getGroupbyField()));
    }
  }

  @Override
  protected RumQueryColumn getGroupbyField()
  {
    return timeGrouping.getOutputField();
  }

  RumDomainQuery.Function timeGrouping;
}
