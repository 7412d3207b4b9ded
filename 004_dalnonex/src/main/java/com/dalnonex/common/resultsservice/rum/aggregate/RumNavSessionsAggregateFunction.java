/*
 * For each time group, sums three session-count histograms (all sessions, bounce sessions and
 * sessions without bounces) plus the histogram of each requested session metric.
 * postProcessGroupRow then collapses each summed histogram into one int total and stores it in the
 * same field. The list of requested metrics is shared by both phases, so the same fields are
 * summed and then reduced. The histogram fields hold arrays while rows are aggregated and plain
 * counts afterwards, so post-processing must come after all aggregation for a group.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.Cursor;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumMetricDefinition;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSessionField;
import com.dalnonex.common.resultsservice.rum.function.RumQueryFunctionQueryDate;

import java.util.ArrayList;

/**
 * Aggregate function for navigation performance session counts.
 */
public class
RumNavSessionsAggregateFunction
    extends RumDomainQuery.AggregateFunction
{
  private static final long serialVersionUID = 1L;

  /**
   * The cursor argument is not kept; only the time grouping and the requested metrics are stored.
   */
  public RumNavSessionsAggregateFunction(RumQueryFunctionQueryDate timeGrouping, ArrayList<RumMetricDefinition> requestedSessionMetrics, Cursor cursor)
  {
    groupByFunction = timeGrouping;
    m_requestedSessionMetrics = requestedSessionMetrics;
  }

  public RumNavSessionsAggregateFunction()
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
    // The first row of a group becomes the running row and is modified in place by later calls.
    if ( lastOutputRow == null )
      return currentRow;

    if ( currentRow != null )
    {
      // Serial numbers of both rows are merged into the running row before its histograms are
      // replaced.
      aggregateSerialNumbers(lastOutputRow, currentRow, RumSessionField.serialNumber);

      // Each sum combines the histograms of both rows into a new array, which then replaces the
      // running row's value.
      int[] newSessionsHistogram = RumDomainQuery.getHistogramSum(lastOutputRow, currentRow, RumSessionField.sessionsHistogram);
      int[] newBounceSessionsHistogram = RumDomainQuery.getHistogramSum(lastOutputRow, currentRow, RumSessionField.bounceSessionsHistogram);
      int[] newSessionsNoBouncesHistogram = RumDomainQuery.getHistogramSum(lastOutputRow, currentRow, RumSessionField.sessionsNoBouncesHistogram);

      lastOutputRow.setValue(RumSessionField.sessionsHistogram, newSessionsHistogram);
      lastOutputRow.setValue(RumSessionField.bounceSessionsHistogram, newBounceSessionsHistogram);
      lastOutputRow.setValue(RumSessionField.sessionsNoBouncesHistogram, newSessionsNoBouncesHistogram);

      // Each requested metric is summed with the same helper, so its field must hold a histogram
      // on both rows.
      for ( RumMetricDefinition metricDefinition : m_requestedSessionMetrics )
      {
        int[] newMetricsTotal = RumDomainQuery.getHistogramSum(lastOutputRow, currentRow, metricDefinition.sessionsMetricField);
        lastOutputRow.setValue(metricDefinition.sessionsMetricField, newMetricsTotal);
      }
    }

    return lastOutputRow;
  }

  @Override
  protected RumResultRow postProcessGroupRow(RumResultRow groupbyRow, int groupByCounter, int groupByCount)
  {
    // A null group row passes through unchanged.
    if ( groupbyRow == null )
      return null;

    // Reduce the histograms down to their total

    int sessionsCount = RumDomainQuery.getHistogramSumTotal(groupbyRow, RumSessionField.sessionsHistogram);
    int bounceSessionsCount = RumDomainQuery.getHistogramSumTotal(groupbyRow, RumSessionField.bounceSessionsHistogram);
    int sessionsNoBouncesCount = RumDomainQuery.getHistogramSumTotal(groupbyRow, RumSessionField.sessionsNoBouncesHistogram);

    groupbyRow.setValue(RumSessionField.sessionsHistogram, sessionsCount);
    groupbyRow.setValue(RumSessionField.bounceSessionsHistogram, bounceSessionsCount);
    groupbyRow.setValue(RumSessionField.sessionsNoBouncesHistogram, sessionsNoBouncesCount);

    for ( RumMetricDefinition metricDefinition : m_requestedSessionMetrics )
    {
      int metricTotal = RumDomainQuery.getHistogramSumTotal(groupbyRow, metricDefinition.sessionsMetricField);
      groupbyRow.setValue(metricDefinition.sessionsMetricField, metricTotal);
    }

    return groupbyRow;
  }

  /**
   * The same list drives both the summing in aggregate and the reduction in postProcessGroupRow.
   */
  ArrayList<RumMetricDefinition> m_requestedSessionMetrics;
  private RumQueryFunctionQueryDate groupByFunction;
}
