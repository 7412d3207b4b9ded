/*
 * Builds a green/yellow/red histogram aggregation grouped by operating system. Every constructor
 * argument goes unchanged to the superclass, and the only behavior of its own is the fixed
 * group-by field.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

public final class
RumOSWidgetAggregateFunction
    extends RumGreenYellowRedHistogramAggregateFunction
{
  private static final long serialVersionUID = 1L;

  /**
   * The green and yellow limits are boxed Integers, so they may be null; they are passed through
   * as given.
   */
  public RumOSWidgetAggregateFunction(
                                       RumTimerDefinition timerDefinition,
                                       String debugLabel,
                                       RumDomainQuery.ComputedFields percent,
                                       RumField totalField,
                                       int percentile,
                                       Integer greenLimit,
                                       Integer yellowLimit
                                     )
  {
    super(timerDefinition, debugLabel, percent, totalField, percentile, greenLimit, yellowLimit);
  }

  public RumOSWidgetAggregateFunction()
  {
  }

  @Override
  protected RumField getGroupbyField()
  {
    return RumSummaryField.operatingSystemKey;
  }
}
