/*
 * Merges only the sessionsHistogram column when rows fall into one group. It passes serialNumber
 * to mergeMinMax and adds row2's array into row1 with mergeIntArrays. onStart stores the owning
 * query in aggregator. Unlike SessionsHistogram, it does not override applyPerRow, so it never
 * collapses the merged array into a total itself. SessionsValueComparator orders rows by the
 * Integer in its first column.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.SessionColumn;

public final class SessionsHistogramMerge extends RumDomainQuery.Aggregation {

	private static final long serialVersionUID = 1L;
	protected RumDomainQuery aggregator;

	@Override
	public String getName2() {
		return this.getClass().getSimpleName();
	}

	@Override
	protected void onStart() {
		aggregator = this.getQuery();
	}

	@Override
	protected RumResultRow combine(RumResultRow row1, RumResultRow row2)
	{
		// A null row1 means nothing is gathered yet, so row2 becomes the accumulator.
		if (row1 == null) return row2;
		mergeMinMax(row1, row2, SessionColumn.serialNumber);
		final int[] c2 = (int[])row2.get(SessionColumn.sessionsHistogram);
		// The merged array is stored on row1, and row1 is handed back to collect the next row.
		final int[] c1 = RumDomainQuery.mergeIntArrays(row1, row2, SessionColumn.sessionsHistogram);
		row1.put(SessionColumn.sessionsHistogram, c1);
		return row1;
	}

	public final static class SessionsValueComparator extends RumDomainQuery.ColumnComparator
	{
		private static final long serialVersionUID = 1L;

		public SessionsValueComparator(ColumnDefinition... columns ) {
			super(columns);
		}
		
		public SessionsValueComparator()
		{
			super();
		}
		
		@Override
		public int compare(RumResultRow lhs, RumResultRow rhs) {
			// Sorting uses columns[0] only, and both rows need an Integer there, since a null
			// would throw on unboxing.
			return ((Integer)lhs.get(columns[0])).compareTo((Integer)rhs.get(columns[0]));
		}
		
	}

}
