/*
 * Groups rows by the date output of a time-grouping function and sums each requested summary
 * metric over the rows that fall into the same group. The base class calls aggregate with the
 * running output row and the next row. The first row becomes the running row, and each later row
 * has its serial numbers merged and each metric added in. getSignature builds a key from the class
 * name and the metric ids.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.Cursor;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumMetricDefinition;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.function.RumQueryFunctionQueryDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Aggregate function for navigation performance metrics.
 */
public class
RumNavMetricsAggregateFunction
    extends RumDomainQuery.AggregateFunction
{
  private static final long serialVersionUID = 1L;

  public RumNavMetricsAggregateFunction(RumQueryFunctionQueryDate timeGrouping, ArrayList<RumMetricDefinition> summaryMetrics, Cursor cursor)
  {
    m_summaryMetrics = summaryMetrics;
    m_cursor = cursor;
    groupByFunction = timeGrouping;
  }

  public RumNavMetricsAggregateFunction()
  {
  }

  @Override
  public String getSignature()
  {
    // With metrics whose ids are a and b, the result is
    // "RumNavMetricsAggregateFunction|Metric:a|Metric:b", so instances with different metric lists
    // get different signatures.
    List<String> flattenedList = new ArrayList<String>();
    flattenedList.add(getClass().getSimpleName());
    for ( RumMetricDefinition metricDefinition : m_summaryMetrics )
    {
      flattenedList.add("Metric:" + metricDefinition.id);
    }
    return Joiner.on("|").skipNulls().join(flattenedList);
  }

  @Override
  protected RumQueryColumn getGroupbyField()
  {
    return groupByFunction.getOutputField();
  }

  @Override
  protected RumResultRow aggregate(RumResultRow lastOutputRow, RumResultRow currentRow, Object lastGroupByValue)
  {
    // The first row of a group is adopted as the running row and is modified in place by later
    // calls.
    if ( lastOutputRow == null )
      return currentRow;

    if ( currentRow != null )
    {
      aggregateSerialNumbers(lastOutputRow, currentRow, RumSummaryField.serialNumber);
      for ( int metricId = 0 ; metricId < m_summaryMetrics.size() ; metricId++ )
      {
        RumSummaryField summaryField = m_summaryMetrics.get(metricId).summaryMetricField;
        // A missing value on either side counts as zero. A running value of 5 plus a null gives 5,
        // and 5 plus 7 gives 12.
        int newValue = (lastOutputRow.getValue(summaryField) == null) ? 0 : lastOutputRow.getIntValue(summaryField);
        newValue += (currentRow.getValue(summaryField) == null) ? 0 : currentRow.getIntValue(summaryField);
        lastOutputRow.setValue(summaryField, newValue);
      }
    }

    return lastOutputRow;
  }

  private List<RumMetricDefinition> m_summaryMetrics;
  private RumQueryFunctionQueryDate groupByFunction;
  private Cursor m_cursor;
}
