/*
 * Orders rows by one summary field in descending order, for example placing a row with 7 before a
 * row with 3.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;

public class
RumPieDataCustomSort
  extends RumDomainQuery.CustomSort
{
  private static final long serialVersionUID = 1L;

  public RumPieDataCustomSort()
  {
    super();
  }

  public RumPieDataCustomSort(RumSummaryField summary)
  {
    super();
    m_summary = summary;
  }

  @Override
  public int compare(RumResultRow row1, RumResultRow row2) {
    // Both values must be non-null Integers. Rows built with the no-argument constructor have no
    // field to read.
    Integer val1 = (Integer)row1.getValue(m_summary);
    Integer val2 = (Integer)row2.getValue(m_summary);
    return val2.compareTo(val1);
  }

  private RumSummaryField m_summary;
}
