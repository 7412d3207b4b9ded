/*
 * Within each group, merges serial numbers and sums the sessions histogram of every row into the
 * first row. The nested Sort orders rows in ascending order of the Integer value in their first
 * sort column.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSessionField;

public final class
RumSessionLoadTimeWidgetAggregateFunction
    extends RumDomainQuery.AggregateFunction
{
  private static final long serialVersionUID = 1L;

  public RumSessionLoadTimeWidgetAggregateFunction()
  {
  }

  @Override
  public String getSignature()
  {
    return getClass().getSimpleName();
  }

  @Override
  protected RumResultRow aggregate(RumResultRow lastOutputRow, RumResultRow currentRow, Object lastGroupByValue)
  {
    if ( lastOutputRow == null )
      return currentRow;

    // Once a running row exists, currentRow is read without a check, so it must be non-null here.
    aggregateSerialNumbers(lastOutputRow, currentRow, RumSessionField.serialNumber);
    int[] duplicateOfCurrentRowSessionsHistogram = (int[])currentRow.getValue(RumSessionField.sessionsHistogram);
    // The summed histogram replaces the running row's value, so the first row of a group ends up
    // holding the group's total histogram.
    int[] newSessionsHistogram = RumDomainQuery.getHistogramSum(lastOutputRow, currentRow, RumSessionField.sessionsHistogram);
    lastOutputRow.setValue(RumSessionField.sessionsHistogram, newSessionsHistogram);

    return lastOutputRow;
  }

  public static final class
  Sort
      extends RumDomainQuery.CustomSort
  {
    private static final long serialVersionUID = 1L;

    public Sort(RumField ... columns)
    {
      super(columns);
    }

    public Sort()
    {
      super();
    }

    /**
     * Only the first configured column is compared. Values 3 and 7 put the row with 3 first, and
     * both values must be non-null Integers.
     */
    @Override
    public int compare(RumResultRow row1, RumResultRow row2)
    {
      Integer val1 = (Integer)row1.getValue(columns[0]);
      Integer val2 = (Integer)row2.getValue(columns[0]);

      return val1.compareTo(val2);
    }
  }
}
