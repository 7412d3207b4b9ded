/*
 * Sums one summary field within each time group and also keeps a running total of that field over
 * every row this instance aggregates. postProcessGroupRow writes that total onto each group row in
 * the chosen overall-total field. Each row receives whatever total has built up when
 * postProcessGroupRow runs. reset zeroes it.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.function.RumQueryFunctionQueryDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Aggregate function for the navigation performance overall summary total.
 */
public class
RumNavOverallSummaryTotalAggregateFunction
    extends RumDomainQuery.AggregateFunction
{
  private static final long serialVersionUID = 1L;

  public RumNavOverallSummaryTotalAggregateFunction(RumQueryFunctionQueryDate timeGrouping, RumSummaryField summaryField, RumDomainQuery.ComputedFields overallTotalField)
  {
    groupByFunction = timeGrouping;
    m_field = summaryField;
    m_overallTotalField = overallTotalField;
  }

  public RumNavOverallSummaryTotalAggregateFunction()
  {
  }

  @Override
  public void reset()
  {
    // The running total lives on the instance, so without this reset a reused instance would carry
    // totals over into the next run.
    m_overallTotal = 0;
  }

  @Override
  public String getSignature()
  {
    // Only the class name goes into the signature, so instances with different fields or time
    // groupings get the same signature.
    List<String> flattenedList = new ArrayList<String>();
    flattenedList.add(getClass().getSimpleName());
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
    if ( lastOutputRow == null )
    {
      // The first row of each group is added to the overall total too. The total is therefore the
      // sum of the field over every non-null row seen.
      if ( currentRow != null )
        m_overallTotal += currentRow.getIntValue(m_field);
      return currentRow;
    }

    if ( currentRow != null )
    {
      aggregateSerialNumbers(lastOutputRow, currentRow, RumSummaryField.serialNumber);

      // Despite the names these values are added, not averaged. A running 4 and a current 6 leave
      // 10 in the row and add 6 to the overall total.
      int lastAvgValue = lastOutputRow.getIntValue(m_field);
      int currentAvgValue = currentRow.getIntValue(m_field);
      m_overallTotal += currentAvgValue;

      lastOutputRow.setValue(m_field, lastAvgValue + currentAvgValue);
    }

    return lastOutputRow;
  }

  @Override
  protected RumResultRow postProcessGroupRow(RumResultRow groupbyRow, int groupByCounter, int groupByCount)
  {
    if ( groupbyRow != null )
    {
      groupbyRow.setValue(m_overallTotalField, m_overallTotal);
    }
    return groupbyRow;
  }

  private RumSummaryField m_field;
  private int m_overallTotal;
  private RumDomainQuery.ComputedFields m_overallTotalField;
  private RumQueryFunctionQueryDate groupByFunction;
}
