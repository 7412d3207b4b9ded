/*
 * For each timer with a nonzero total, computes the configured percentile and the 95th and 98th
 * percentiles from the group's summary histogram, bounded by the group's min and max. It writes
 * them into the timer's median, p95 and p98 fields. The timers, the percentile and the grouping
 * come from RumBaseDimensionWidgetAggregateFunction.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumBucketUtilityBelt;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

public final class RumSummaryWidgetAggregateFunction extends RumBaseDimensionWidgetAggregateFunction
{
	private static final long serialVersionUID = 1L;

	public RumSummaryWidgetAggregateFunction( RumTimerDefinition i_timerDef,
		String i_yAxisName, int i_percentile )
	{
		super( i_timerDef, i_yAxisName );
		// This percentile is the one written into the median field, so a value of 90 puts the 90th
		// percentile there.
		setPercentile( i_percentile );
	}

	public RumSummaryWidgetAggregateFunction()
	{
	}

	@Override
	protected RumResultRow postProcessGroupRow( RumResultRow resultRow, int rowNum, int resultRows )
	{
		for( RumTimerDefinition timerDef : timers )
		{
			Integer total = (Integer) resultRow.getValue( timerDef.summaryTotalField );
			// Timers with a null or zero total are skipped and their computed fields are left
			// unset, which also keeps getFastPercentile from being called with a zero count.
			if( total == null || total == 0 )
			{
				continue;
			}

			int[] timerHisto = (int[]) resultRow.getValue( timerDef.summaryHistogramField );
			int median;
			int p95;
			int p98;

			// A total with no histogram still yields zeros rather than leaving the fields unset.
			if( timerHisto == null || timerHisto.length == 0 )
			{
				median = 0;
				p95 = 0;
				p98 = 0;
			}
			else
			{
				int groupMin = resultRow.getIntValue( timerDef.summaryMinField );
				int groupMax = resultRow.getIntValue( timerDef.summaryMaxField );
				// The group's min and max bound the percentile estimate taken from the bucket
				// counts.
				median = RumBucketUtilityBelt.getFastPercentile( getDomainSuffixId(), percentile, timerHisto, total, groupMin, groupMax );
				p95 = RumBucketUtilityBelt.getFastPercentile( getDomainSuffixId(), 95.0F, timerHisto, total, groupMin, groupMax );
				p98 = RumBucketUtilityBelt.getFastPercentile( getDomainSuffixId(), 98.0F, timerHisto, total, groupMin, groupMax );
			}

			resultRow.setValue( timerDef.computedMedianField, median );
			resultRow.setValue( timerDef.computedP95Field, p95 );
			resultRow.setValue( timerDef.computedP98Field, p98 );
		}

		return resultRow;
	}

}
