/*
 * Computes, for each time group, the average of a session metric per session. Incoming rows hold
 * int histograms for session counts and for the metric. The first row's histograms are expanded to
 * long arrays, and each later row's histograms are added in expanded form. postProcessGroupRow
 * reduces both to totals and divides them. The same fields change type across these phases: an int
 * array, then a long array, then a single long, so postProcessGroupRow must run only after all
 * rows of a group are aggregated.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSessionField;
import com.dalnonex.common.resultsservice.rum.function.RumQueryFunctionQueryDate;

/**
 * Aggregate function for the navigation performance session average duration.
 */
public class
RumNavSessionAverageDurationAggregateFunction
    extends RumDomainQuery.AggregateFunction
{
  private static final long serialVersionUID = 1L;

  public RumNavSessionAverageDurationAggregateFunction(RumQueryFunctionQueryDate timeGrouping, RumSessionField metricField)
  {
    groupByFunction = timeGrouping;
    m_metricField = metricField;
  }

  public RumNavSessionAverageDurationAggregateFunction()
  {
  }

  @Override
  public String getSignature()
  {
    return getClass().getSimpleName();
  }

  @Override
  public void reset()
  {
  }

  @Override
  protected RumQueryColumn getGroupbyField()
  {
    return groupByFunction.getOutputField();
  }

  @Override
  protected RumResultRow aggregate(RumResultRow lastOutputRow, RumResultRow currentRow, Object lastGroupByValue)
  {
    // When there is no running row, currentRow is read directly, so it must be non-null here.
    if ( lastOutputRow == null )
    {
      // Both histograms are converted to long arrays so the running row holds the expanded form
      // that the later expanded sums are combined with.
      long[] newExpandedSessionsHistogram = RumDomainQuery.expandHistogram((int[])currentRow.getValue(RumSessionField.sessionsHistogram));
      long[] newExpandedHistogram = RumDomainQuery.expandHistogram((int[])currentRow.getValue(m_metricField));

      currentRow.setValue(RumSessionField.sessionsHistogram, newExpandedSessionsHistogram);
      currentRow.setValue(m_metricField, newExpandedHistogram);
      return currentRow;
    }

    if ( currentRow != null )
    {
      // Serial numbers are merged before the histograms so the running row records every row
      // folded into it.
      aggregateSerialNumbers(lastOutputRow, currentRow, RumSessionField.serialNumber);

      long[] newExpandedSessionsHistogram = RumDomainQuery.getAndExpandHistogramSum(lastOutputRow, currentRow, RumSessionField.sessionsHistogram);
      long[] newExpandedHistogram = RumDomainQuery.getAndExpandHistogramSum(lastOutputRow, currentRow, m_metricField);

      lastOutputRow.setValue(RumSessionField.sessionsHistogram, newExpandedSessionsHistogram);
      lastOutputRow.setValue(m_metricField, newExpandedHistogram);
    }

    return lastOutputRow;
  }

  @Override
  protected RumResultRow postProcessGroupRow(RumResultRow groupbyRow, int groupByCounter, int groupByCount)
  {
    if ( groupbyRow == null )
      return null;

    // Reduce the expanded histograms down to their totals
    long sessionsCount = RumDomainQuery.getExpandedHistogramSumTotal(groupbyRow, RumSessionField.sessionsHistogram);
    long timerValuesTotal = RumDomainQuery.getExpandedHistogramSumTotal(groupbyRow, m_metricField);

    // Compute the average and total session count
    long averageMetricValue = (sessionsCount == 0) ? 0 : (timerValuesTotal / sessionsCount);
    groupbyRow.setValue(m_metricField, averageMetricValue);
    // After this the sessions histogram field holds a single long count, not an array.
    groupbyRow.setValue(RumSessionField.sessionsHistogram, sessionsCount);

    // Store the metric total in the placeholder field
    groupbyRow.setValue(RumDomainQuery.ComputedFields.placeHolder, timerValuesTotal);

    return groupbyRow;
  }

  private RumSessionField m_metricField;
  private RumQueryFunctionQueryDate groupByFunction;
}
