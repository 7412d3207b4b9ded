/*
 * Aggregates timer summary rows into the buckets of a date group-by function, merging each group's
 * totals, minimums, maximums and histograms. At the same time aggregate keeps per-timer running
 * totals, mins, maxs and histograms across every row this instance sees, whatever its group.
 * postProcessGroupRow computes the per-row median, p95 and p98 from the row's histogram and an
 * overall median from the running arrays. It then drops rows at or below the cursor's serial
 * number. reset rebuilds all the running arrays.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.Cursor;
import com.dalnonex.common.resultsservice.rum.RumBucketUtilityBelt;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;
import com.dalnonex.common.resultsservice.rum.function.RumQueryFunctionQueryDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RumTimersWidgetAggregateFunction extends RumDomainQuery.AggregateFunction
{
	private static final long serialVersionUID = 1L;

	private List<RumTimerDefinition> timers;
	private RumQueryFunctionQueryDate groupByFunction;
	private Cursor cursor;
	private int percentile = 50;

	private Long[][] data; // [timers][buckets]
	private long[] current;
	/**
	 * mins starts at Integer.MAX_VALUE so the first Math.min takes the row's value; maxs starts at
	 * 0, so a running maximum never drops below 0.
	 */
	private int[] mins;
	private int[] maxs;
	private int[] totals;
	/**
	 * Each timer's running histogram starts null, and addHistograms copies the first one it is
	 * given.
	 */
	private int[][] histo; // [timers][histogram]
	private int[] latest;

	public RumTimersWidgetAggregateFunction( RumQueryFunctionQueryDate groupByFunction, List<RumTimerDefinition> timerList,
		String yAxisColumnName, Cursor cursor, int percentile )
	{
		super( yAxisColumnName );
		timers = timerList;
		this.groupByFunction = groupByFunction;
		this.cursor = cursor;
		this.percentile = percentile;

		// One slot per unit of the group-by function's time window for each timer.
		data = new Long[timerList.size()][groupByFunction.getTimeWindow().countUnits()];
		current = new long[timerList.size()];
		mins = new int[timerList.size()];
		maxs = new int[timerList.size()];
		totals = new int[timerList.size()];
		histo = new int[timerList.size()][];
		latest = new int[timerList.size()];

		Arrays.fill( mins, Integer.MAX_VALUE );

	}

	public RumTimersWidgetAggregateFunction()
	{
	}

	@Override
	public String getSignature()
	{
		List<String> keys = new ArrayList<String>();
		keys.add( getClass().getSimpleName() );

		// Example signature: "RumTimersWidgetAggregateFunction|Timer:3|Timer:8|Percentile:50"; the
		// cursor and the group-by function do not change it.
		for( RumTimerDefinition timer : timers )
		{
			keys.add( "Timer:" + timer.id );
		}

		keys.add( "Percentile:" + percentile );

		return Joiner.on( "|" ).skipNulls().join( keys );
	}

	@Override
	public void reset()
	{
		// Repeats the constructor's allocation so the running arrays start again from empty.
		data = new Long[timers.size()][groupByFunction.getTimeWindow().countUnits()];
		current = new long[timers.size()];
		mins = new int[timers.size()];
		maxs = new int[timers.size()];
		totals = new int[timers.size()];
		histo = new int[timers.size()][];
		latest = new int[timers.size()];

		Arrays.fill( mins, Integer.MAX_VALUE );
	}

	@Override
	protected RumQueryColumn getGroupbyField()
	{
		return groupByFunction.getOutputField();
	}

	@Override
	protected RumResultRow aggregate( RumResultRow oldRow, RumResultRow newRow, Object groupByFieldValue )
	{
		/* First row isn't a match */
		if( oldRow == null )
		{
			/* Start the aggregation before returning this row */
			if( newRow != null )
			{
				for( int i = 0; i < timers.size(); ++i )
				{
					RumTimerDefinition timer = timers.get( i );
					RumSummaryField totalField = timer.summaryTotalField;
					RumSummaryField minField = timer.summaryMinField;
					RumSummaryField MaxField = timer.summaryMaxField;
					RumSummaryField histogramField = timer.summaryHistogramField;

					// On a group's first row only the running arrays change; the row itself is
					// returned as it came in.
					int total = newRow.getIntValue( totalField );
					totals[i] += total;

					int min = newRow.getIntValue( minField );
					mins[i] = Math.min( mins[i], min );

					int max = newRow.getIntValue( MaxField );
					maxs[i] = Math.max( maxs[i], max );

					int[] h1 = (int[]) newRow.getValue( histogramField );

					// addHistograms always returns a new array, so histo[i] never shares an array
					// with a row.
					int[] h2 = addHistograms( histo[i], h1 );

					histo[i] = h2;
				}
			}
			return newRow;
		}

		/* Merge the counter-timer values */
		if( newRow != null )
		{
			/*
			 * Aggregate the serial numbers
			 */
			aggregateSerialNumbers( oldRow, newRow, RumSummaryField.serialNumber );

			for( int i = 0; i < timers.size(); ++i )
			{
				RumTimerDefinition timer = timers.get( i );
				RumSummaryField totalField = timer.summaryTotalField;
				RumSummaryField minField = timer.summaryMinField;
				RumSummaryField MaxField = timer.summaryMaxField;
				RumSummaryField histogramField = timer.summaryHistogramField;

				Integer oldTotal = (Integer) oldRow.getValue( totalField );
				Integer newTotal = (Integer) newRow.getValue( totalField );

				// If either row lacks a total, this timer is skipped entirely, and neither the row
				// nor the running arrays change.
				if( oldTotal == null || newTotal == null ) continue;

				/* Sorry about the variable names here. */
				int total = newRow.getIntValue( totalField );
				// total first holds the new row's count, added to the running total, and is then
				// reused as the row sum; e.g. an old total of 10 and a new one of 4 give totals[i]
				// += 4 and a row total of 14.
				totals[i] += total;
				total = oldRow.getIntValue( totalField ) + total;

				int min = newRow.getIntValue( minField );
				mins[i] = Math.min( mins[i], min );
				min = Math.min( oldRow.getIntValue( minField ), min );

				int max = newRow.getIntValue( MaxField );
				maxs[i] = Math.max( maxs[i], max );
				max = Math.max( oldRow.getIntValue( MaxField ), max );

				// h1 is first the new row's histogram, added into the running histogram, and is
				// then replaced by the sum of the old and new rows, which goes back into oldRow.
				int[] h1 = (int[]) newRow.getValue( histogramField );
				int[] h2 = addHistograms( histo[i], h1 );

				histo[i] = h2;

				int[] h3 = (int[]) oldRow.getValue( histogramField );
				h1 = addHistograms( h3, h1 );

				oldRow.setValue( totalField, total );
				oldRow.setValue( minField, min );
				oldRow.setValue( MaxField, max );
				oldRow.setValue( histogramField, h1 );
			}

		}

		return oldRow;
	}

	/**
	 * Returns null, a copy of the non-null histogram, or their bucket-by-bucket sum; the result
	 * has h1's length and reads h2 at every index, so h2 must be at least as long as h1.
	 */
	private int[] addHistograms( int[] h1, int[] h2 )
	{
		if( h1 == null && h2 == null ) return null;
		if( h1 == null && h2 != null ) return Arrays.copyOf( h2, h2.length );
		if( h2 == null && h1 != null ) return Arrays.copyOf( h1, h1.length );

		// Add the two histograms bucket by bucket
		int[] histogram = new int[h1.length];
		for( int i = 0; i < h1.length; i++ )
		{
			histogram[i] = h1[i] + h2[i];
		}
		return histogram;

	}

	@Override
	protected RumResultRow postProcessGroupRow( RumResultRow resultRow, int rowNum, int resultRows )
	{
		for( int i = 0; i < timers.size(); ++i )
		{
			RumTimerDefinition timer = timers.get( i );
			RumSummaryField totalField = timer.summaryTotalField;
			RumSummaryField minField = timer.summaryMinField;
			RumSummaryField MaxField = timer.summaryMaxField;

			Integer total = (Integer) resultRow.getValue( totalField );
			// A timer with a null total is skipped and gets no percentiles. Later timers and the
			// cursor check still apply.
			if( total == null )
			{
				continue;
			}

			int min = resultRow.getIntValue( minField );
			int max = resultRow.getIntValue( MaxField );
			int[] timerHisto = null;
			Object histoValue = resultRow.getValue( timer.summaryHistogramField );

			// The histogram can arrive as a String, which is parsed into bucket counts before
			// percentiles are taken.
			if( histoValue instanceof String )
			{
				timerHisto = RumHistogramWidgetAggregateFunction.getHistogramFromString( (String) histoValue );
			}
			else
			{
				timerHisto = (int[]) resultRow.getValue( timer.summaryHistogramField );
			}

			int median;
			int p95;
			int p98;
			RumDomainQuery.ComputedFields median_field = timer.computedMedianField;
			RumDomainQuery.ComputedFields p95_field = timer.computedP95Field;
			RumDomainQuery.ComputedFields p98_field = timer.computedP98Field;

			// A row with a total but no histogram gets zero for all three percentiles.
			if( timerHisto == null )
			{
				median = 0;
				p95 = 0;
				p98 = 0;

				resultRow.setValue( median_field, median );
				resultRow.setValue( p95_field, p95 );
				resultRow.setValue( p98_field, p98 );
			}
			else
			{
				median = RumBucketUtilityBelt.getFastPercentile( getDomainSuffixId(), percentile, timerHisto, total, min, max );
				p95 = RumBucketUtilityBelt.getFastPercentile( getDomainSuffixId(), 95.0F, timerHisto, total, min, max );
				p98 = RumBucketUtilityBelt.getFastPercentile( getDomainSuffixId(), 98.0F, timerHisto, total, min, max );

				resultRow.setValue( median_field, median );
				resultRow.setValue( p95_field, p95 );
				resultRow.setValue( p98_field, p98 );
				// After the percentiles are computed, the row's histogram is stored back in String
				// form.
				resultRow.setValue( timer.summaryHistogramField,
					RumHistogramWidgetAggregateFunction.getHistogramString( timerHisto ) );
			}
			// The overall median uses the running arrays, so it reflects every row aggregated by
			// this instance so far, not just this group.
			if( histo[i] != null )
			{
				median = RumBucketUtilityBelt.getFastPercentile( getDomainSuffixId(), percentile, histo[i], totals[i], mins[i], maxs[i] );
				resultRow.setValue( timer.computedOverallMedianField, median );
			}
		}

		/*
		 * Drop rows the cursor has already seen
		 */

		if( cursor != null && cursor.toString() != null )
		{
			// A cursor that is present but has no serial number drops every row.
			if( cursor.getSerialNumber() == null ) return null;

			// With a cursor serial of "100", a row modified at transaction 100 is dropped and one
			// at 101 is kept; a serial that is not numeric makes parseLong throw.
			if( resultRow.getModifiedTransactionId() <= Long.parseLong( cursor.getSerialNumber() ) ) { return null; }
		}

		return resultRow;
	}

}
