/*
 * Abstract base for the RUM aggregations, which fold result rows into one combined row per group
 * and then finish each row. combine merges each incoming record into the combined row:
 * serial-number min and max, each timer's count, histogram, duration total, sum, min and max, and
 * each counter's running sum, while adding the record's countKey value to total. applyPerRow then
 * turns that total into a percentage string and reads percentile, p95 and p98 from each timer's
 * histogram. Every record has to be combined before applyPerRow runs, because the percentage
 * divides by total; reset clears total for the next run. Subclasses choose the grouping column
 * through getDefaultField.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.MetricDef;
import com.dalnonex.common.resultsservice.rum.MetricDefinition;
import com.dalnonex.common.resultsservice.rum.Percentiles;
import com.dalnonex.common.resultsservice.rum.RumColumn;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseAggregator extends RumDomainQuery.Aggregation
{ 
	private static final long	serialVersionUID	= 1L;
	protected String			name;
	protected ColumnDefinition serialKey;
	protected RumDomainQuery.RumMetric outputKey;
	protected ColumnDefinition countKey;
	/**
	 * Sum of the countKey column over every record passed to combine; it is only accumulated when
	 * countKey is set.
	 */
	protected int				total				= 0;
	/**
	 * 50 unless a constructor or setPercentile supplies another value.
	 */
	protected int				percentile			= 50;
	protected RumDomainQuery		computed;
	protected int[]				buckets;
	protected List<MetricDef> timers;
	protected List<MetricDefinition> counters;

	/**
	 * One timer and no counters; outputKey and countKey stay null, so applyPerRow writes no
	 * percentage.
	 */
	public BaseAggregator(MetricDef timer,String aggName)
	{
		this(Arrays.asList(timer), null, aggName, null, null);
	}
	
	public BaseAggregator(MetricDef timer,String aggName, RumDomainQuery.RumMetric outputMetric,ColumnDefinition percentMetric,int percent) 
	{
		this(Arrays.asList(timer),null,aggName,outputMetric,percentMetric,percent);
	}

	public BaseAggregator(List<MetricDef> timers,List<MetricDefinition> counters,String aggName)
	{
		this(timers,counters,aggName,null,null);
	}

	public BaseAggregator(List<MetricDef> timers,List<MetricDefinition> counters,String aggName,
				RumDomainQuery.RumMetric outputMetric,ColumnDefinition percentMetric)
	{
		this(timers,counters,aggName,outputMetric,percentMetric,50);
	}

	/**
	 * Every other constructor ends here; serialKey is always the serial-number column.
	 */
	public BaseAggregator(List<MetricDef> timers,List<MetricDefinition> counters,String aggName,
				RumDomainQuery.RumMetric outputMetric,ColumnDefinition percentMetric,int percent)
	{
		this.timers = timers;
		this.counters = counters;
		name = aggName;
		serialKey = RumColumn.serialNumber;
		outputKey = outputMetric;
		countKey = percentMetric;
		percentile = percent;
	}
	
	/**
	 * Leaves every field at its default, including null timers, which getName2 and applyPerRow
	 * loop over directly.
	 */
	public BaseAggregator()
	{
		
	}
	
	public void setPercentile(int percentile) 
	{
		this.percentile = percentile;
	}

	@Override
	public void reset()
	{
		total = 0;

	}

	/**
	 * Joins the class name, one "Timer:" entry per timer and the percentile with "|", e.g.
	 * "GroupAggregator|Timer:load|Percentile:50"; skipNulls drops null list entries.
	 */
	@Override
	public String getName2()
	{
		List<String> l = new ArrayList<String>();
		l.add(this.getClass().getSimpleName());
		for(MetricDef def : timers)
		{
			l.add("Timer:" + def.timerName);
		}
		l.add("Percentile:" + percentile);
		return Joiner.on("|").skipNulls().join(l);
	}

	@Override
	protected void onStart()
	{
		computed = getQuery();
	}
	
	/**
	 * A record without this timer's count leaves combined untouched; if only combined lacks it,
	 * the record's values are copied over. Otherwise they are merged: combined count 3, min 10,
	 * max 40 with record count 2, min 5, max 30 gives count 5, min 5, max 40.
	 */
	private static RumResultRow mergeTimer(MetricDef timer,RumResultRow combined,RumResultRow record)
	{
		Integer combinedTimerCount = (Integer)combined.getValue(timer.count);
		Integer recordTimerCount = (Integer)record.getValue(timer.count);
		if(recordTimerCount != null)
		{  
			int timerCount = record.getInt(timer.count);
			int[] bucketData = (int[])record.getValue(timer.histogram);
			long timerSumDurations = record.getLong(timer.durationTotal);
			long timerSum = record.getLong(timer.sum);
			int timerMin = record.getInt(timer.min);
			int timerMax = record.getInt(timer.max);
			//merge in the values
			if(combinedTimerCount != null)
			{
				timerCount += combined.getInt(timer.count);
				bucketData = RumDomainQuery.mergeIntArrays(combined, record, timer.histogram);
				// The duration total is summed from both rows anew, while count and sum add
				// combined's value to the record value already read; either way the result is the
				// sum of the two rows.
				timerSumDurations = combined.getLong(timer.durationTotal) + record.getLong(timer.durationTotal);
				timerSum += combined.getLong(timer.sum);
				//update min
				timerMin = Math.min(combined.getInt(timer.min),timerMin);
				//update max
				timerMax = Math.max(combined.getInt(timer.max),timerMax);
			}

			//write out the values
			combined.setValue(timer.count, new Integer(timerCount));
			combined.setValue(timer.histogram, bucketData);
			combined.setValue(timer.durationTotal, new Long(timerSumDurations));
			combined.setValue(timer.sum, new Long(timerSum));
			combined.setValue(timer.min, new Integer(timerMin));
			combined.setValue(timer.max, new Integer(timerMax));
		}
		return combined;
	}
	/**
	 * Counters are Long values in the customTimerType column; combined 7 and record 5 give 12, and
	 * a record with no value leaves combined as it is.
	 */
	private static RumResultRow mergeCounter(MetricDefinition counter,RumResultRow combined,RumResultRow record)
	{
		Long combinedCounterCount = (Long)combined.getValue(counter.customTimerType);
		Long recordCounterCount = (Long)record.getValue(counter.customTimerType);
		if(recordCounterCount != null)
		{
			long counterCount = record.getLong(counter.customTimerType);
			if(combinedCounterCount != null)
			{
				counterCount += combined.getLong(counter.customTimerType);
			}
			//write out the values
			combined.setValue(counter.customTimerType,new Long(counterCount));
		}//end of if not null 
		return combined;
	}
	/**
	 * total is added before the null check, so the first record, which is returned as-is and
	 * becomes the combined row for later merges, is counted too.
	 */
	@Override
	protected RumResultRow combine(RumResultRow combined,RumResultRow record)
	{
		//separate the total values for percent place holder
		if((countKey != null) && (record != null))
		{
			total += record.getInt(countKey);
		}
		if(combined == null)
		{
			return record;
		}
		//make sure the min/max are correct
		mergeMinMax(combined, record, serialKey);
		
		if(timers != null)
		{
			for(MetricDef timer : timers)
			{
				mergeTimer(timer, combined, record);
			}			
		}
		if(counters != null)
		{ 
			for(MetricDefinition counter : counters)
			{
				mergeCounter(counter,combined,record);
			}
		}
		return combined;
	}

	/**
	 * Fills in the percentage and percentile values of one result row.
	 */
	@Override
	protected RumResultRow applyPerRow(RumResultRow row, int rowIndex)
	{
		// Percentage of this row's count in the grand total: count 25 of total 200 gives 100.0 *
		// 25 / 200 = 12.5, stored as the string "12.5"; a zero total or a missing or zero count
		// stores "0.0".
		if((countKey != null) && (outputKey != null))
		{
			if(total == 0)
			{
				row.setValue(outputKey, "0.0");
			}
			else
			{
				Integer cnt = row.getInt(countKey);
				if((cnt == null) || (cnt == 0))
				{
					row.setValue(outputKey, "0.0");
				}
				else
				{
					double temp = 100.0 * cnt / total;
					row.setValue(outputKey, Double.toString(temp));
				}
			}
		}
		
		// Timers with no count in this row are skipped; a timer with a count but no histogram
		// still gets 0 for percentile, p95 and p98.
		for(MetricDef timer : timers)
		{
			Integer timerCount = (Integer)row.getValue(timer.count);
			if(timerCount == null)
			{
				continue;
			}
			int min = row.getInt(timer.min);
			int max = row.getInt(timer.max);
			int[] bucketData = (int[])row.getValue(timer.histogram);
			int row_P98 = 0;
			int row_P95 = 0;
			int row_percentileValue = 0;
			if(bucketData != null)
			{
				row_percentileValue = Percentiles.getPercentileFromCounts(getAggregationName(),percentile,bucketData,timerCount,min,max);
				row_P95 = Percentiles.getPercentileFromCounts(getAggregationName(),95.0f,bucketData,timerCount,min,max);
				row_P98 = Percentiles.getPercentileFromCounts(getAggregationName(),98.0f,bucketData,timerCount,min,max);
			}
			row.setValue(timer.percentileValue, new Integer(row_percentileValue));
			row.setValue(timer.p95, new Integer(row_P95));
			row.setValue(timer.p98, new Integer(row_P98));
		}
		return row;
	}
	/**
	 * Sorts by the first column's Integer descending, then by the second column's String
	 * ascending; a missing string makes the rows compare equal, while a missing Integer in the
	 * first column throws.
	 */
	public static final class ResultComparator extends RumDomainQuery.ColumnComparator
	{
		private static final long	serialVersionUID	= 1L;

		public ResultComparator(ColumnDefinition... col)
		{
			super(col);
		}
		public ResultComparator()
		{
			
		}
		@Override
		public int compare(RumResultRow rec1,RumResultRow rec2)
		{
			Integer value1 = (Integer) rec1.getValue(columns[0]);
			Integer value2 = (Integer) rec2.getValue(columns[0]);

			// sort by first column descending
			int ct = value2.compareTo(value1);
			if(ct != 0)
			{
				return ct;
			}

			try
			{
				String string1 = (String) rec1.getValue(columns[1]);
				String string2 = (String) rec2.getValue(columns[1]);
				return string1.compareTo(string2);
			}
			catch(NullPointerException nex)
			{
				return 0;
			}
		}
	}

}
