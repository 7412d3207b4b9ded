package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

/**
 * CustomSort implementation to sort query results by date.
 * The date grouping is one of the columns from the query.
 */
public final class RumDayCustomSort extends RumDomainQuery.CustomSort
{
   private static final long serialVersionUID = 1L;

   /**
    * The column holding the day used for grouping.
    */
   private RumQueryColumn dayGrouping = RumDomainQuery.ComputedFields.timestampDate;

   public RumDayCustomSort()
   {
      super();
   }

   public RumDayCustomSort(RumQueryColumn columnForDay)
   {
      super();

      this.dayGrouping = columnForDay;
   }

   /**
    * Ascending by the Long in the day column; both rows must hold a non-null Long there.
    */
   @Override
   public int compare(RumResultRow lhs, RumResultRow rhs)
   {
      Long lhsBeaconTimestamp = (Long) lhs.getValue(this.dayGrouping);
      Long rhsBeaconTimestamp = (Long) rhs.getValue(this.dayGrouping);

      return lhsBeaconTimestamp < rhsBeaconTimestamp ? -1 : lhsBeaconTimestamp > rhsBeaconTimestamp ? 1 : 0;
   }
}
