/*
 * Merges rows for a list of timers, summing counts and histograms and keeping the minimum and
 * maximum. It then writes the 50th (by default), 95th and 98th percentiles into each finished row.
 * combine folds each incoming row into the aggregate row for its group. It also adds the row into
 * per-timer running arrays that span every group seen since the last reset. applyPerRow then reads
 * both the row's own figures and those running arrays. It may drop the row by comparing its end id
 * to the query context's limit value.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.MetricDef;
import com.dalnonex.common.resultsservice.rum.Percentiles;
import com.dalnonex.common.resultsservice.rum.QueryContext;
import com.dalnonex.common.resultsservice.rum.RumColumn;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.derived.TimestampMetric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TimerAggregation
		extends RumDomainQuery.Aggregation{
	private static final long serialVersionUID=1L;
	/**
	 * Timer definitions; index x here is also the index into every per-timer array below.
	 */
	private List<MetricDef> timers;
	private TimestampMetric source;
	/**
	 * Optional query context whose limit value filters rows in applyPerRow; null disables
	 * filtering.
	 */
	private QueryContext limit;
	/**
	 * Percentile passed for the p50 column and for percentileColumn; 50 unless the constructor
	 * sets it.
	 */
	private int sampleSize=50;
	
	private Long[][] perTimerValues; // timer, time unit
	private long[] totals; // timer
	/**
	 * Running minimum per timer, started at Integer.MAX_VALUE so the first Math.min takes the
	 * row's value.
	 */
	private int[] minimums; // timer
	/**
	 * Running maximum per timer, started at 0, so it never reports below 0.
	 */
	private int[] maximums; // timer
	private int[] counts; // timer
	/**
	 * Running summed histogram per timer; stays null until a row brings one.
	 */
	private int[][] histograms; // timer, bucket
	private int[] bucketTotals; // timer
	
	/**
	 * Array sizes come from the timer count and from the number of units in the source's date
	 * range.
	 */
	public TimerAggregation(TimestampMetric source, List<MetricDef> timers, String name, QueryContext limit, int sampleSize){
		super(name);
		this.timers=timers;
		this.source=source;
		this.limit=limit;
		this.sampleSize=sampleSize;
		perTimerValues=new Long[timers.size()][source.getHistogramSource().countUnits()];
		totals=new long[timers.size()];
		minimums=new int[timers.size()];
		maximums=new int[timers.size()];
		counts=new int[timers.size()];
		histograms=new int[timers.size()][];
		bucketTotals=new int[timers.size()];
		Arrays.fill(minimums,Integer.MAX_VALUE);
	}
	
	public TimerAggregation(){}
	
	@Override
	public String getName2(){
		List<String> names=new ArrayList<String>();
		names.add(getClass().getSimpleName());
		for(MetricDef metric:timers){
			names.add("Timer:"+metric.timerName);
		}
		return Joiner.on("|").skipNulls().join(names);
	}
	
	@Override
	public void reset(){
		perTimerValues=new Long[timers.size()][source.getHistogramSource().countUnits()];
		totals=new long[timers.size()];
		minimums=new int[timers.size()];
		maximums=new int[timers.size()];
		counts=new int[timers.size()];
		histograms=new int[timers.size()][];
		bucketTotals=new int[timers.size()];
		Arrays.fill(minimums,Integer.MAX_VALUE);
	}
	
	@Override
	protected ColumnKey getDefaultField(){
		return source.getMetric();
	}
	
	@Override
	protected RumResultRow combine(RumResultRow agg_row,RumResultRow row){
		if(agg_row==null){// first
			if(row!=null){
				for(int x=0;x<timers.size();x++){
					MetricDef timer=timers.get(x);
					RumColumn countColumn=timer.countColumn;
					RumColumn minColumn=timer.minColumn;
					RumColumn maxColumn=timer.maxColumn;
					RumColumn histogramColumn=timer.histogramColumn;
					// getInt is used unguarded here, so a first row must carry count, min and max
					// for every timer.
					int count=row.getInt(countColumn);
					counts[x]+=count;
					int min=row.getInt(minColumn);
					minimums[x]=Math.min(minimums[x],min);
					int max=row.getInt(maxColumn);
					maximums[x]=Math.max(maximums[x],max);
					int[] histogram=row.get(histogramColumn);
					histograms[x]=addArrays(histograms[x],histogram);
				}
			}
			return row;
		}else if(row!=null){
			// The aggregate keeps the highest serial number seen in the group.
			maxInt(agg_row,row,RumColumn.serialNumber);
			for(int x=0;x<timers.size();x++){
				MetricDef timer=timers.get(x);
				RumColumn countColumn=timer.countColumn;
				RumColumn minColumn=timer.minColumn;
				RumColumn maxColumn=timer.maxColumn;
				RumColumn histogramColumn=timer.histogramColumn;
				Integer aggCount=agg_row.get(countColumn);
				Integer count=row.get(countColumn);
				// A timer is merged only when both rows have a count; if either lacks one, this
				// row adds nothing for that timer, not even to the running arrays.
				if(aggCount!=null&&count!=null){
					count=row.getInt(countColumn);
					counts[x]+=count;
					// Example: aggregate count 10 with min 80, row count 5 with min 60 gives count
					// 15 and min 60, and the two histograms are added bucket by bucket.
					int aggCombinationCount=agg_row.getInt(countColumn)+count;
					int min2=row.getInt(minColumn);
					minimums[x]=Math.min(minimums[x],min2);
					int aggCombinationMin=Math.min(agg_row.getInt(minColumn),min2);
					int max2=row.getInt(maxColumn);
					maximums[x]=Math.max(maximums[x],max2);
					int aggCombinationMax=Math.max(agg_row.getInt(maxColumn),max2);
					int[] histogram=row.get(histogramColumn);
					histograms[x]=addArrays(histograms[x],histogram);
					int[] aggHistogram=agg_row.get(histogramColumn);
					int[] aggCombinationHistogram=addArrays(aggHistogram,histogram);
					agg_row.put(countColumn,aggCombinationCount);
					agg_row.put(minColumn,aggCombinationMin);
					agg_row.put(maxColumn,aggCombinationMax);
					agg_row.put(histogramColumn,aggCombinationHistogram);
				}
			}
		}
		return agg_row;
	}
	
	/**
	 * Returns a new array, so the result never aliases either input; null means no histogram.
	 */
	private int[] addArrays(int[] array0,int[] array1){
		if(array0==null&&array1==null){
			return null;
		}else if(array0==null&&array1!=null){
			return Arrays.copyOf(array1,array1.length);
		}else if(array1==null&&array0!=null){
			return Arrays.copyOf(array0,array0.length);
		}else{
			// The length follows array0, so array1 must be at least that long; any extra buckets
			// in array1 are ignored.
			int[] rval=new int[array0.length];
			for(int x=0;x<array0.length;x++){
				rval[x]=array0[x]+array1[x];
			}
			return rval;
		}
	}
	
	@Override
	protected RumResultRow applyPerRow(RumResultRow agg_row,int row_index){
		for(int x=0;x<timers.size();x++){
			MetricDef timer=timers.get(x);
			// Timers with no count in this row get no percentile columns at all.
			Integer count=agg_row.get(timer.countColumn);
			if(count==null){
				continue;
			}
			int min=agg_row.getInt(timer.minColumn);
			int max=agg_row.getInt(timer.maxColumn);
			int[] histogram=null;
			Object histogramObj=agg_row.get(timer.histogramColumn);
			// The histogram may arrive as an encoded bucket string, and it is decoded before use.
			if(histogramObj instanceof String){
				histogram=BucketsAggregator.parseBuckets((String)histogramObj);
			}else{
				histogram=agg_row.get(timer.histogramColumn);
			}
			if(histogram!=null){
				// Percentiles are read from the row's own summed histogram, count, min and max; a
				// missing histogram gives 0 for all three.
				int p50=Percentiles.getPercentileFromCounts(getAggregationName(),sampleSize,histogram,count,min,max);
				int p95=Percentiles.getPercentileFromCounts(getAggregationName(),95f,histogram,count,min,max);
				int p98=Percentiles.getPercentileFromCounts(getAggregationName(),98f,histogram,count,min,max);
				agg_row.put(timer.p50Metric,p50);
				agg_row.put(timer.p95Metric,p95);
				agg_row.put(timer.p98Metric,p98);
				// The histogram column is written back in encoded string form.
				agg_row.put(timer.histogramColumn,BucketsAggregator.encodeBuckets(histogram));
			}else{
				agg_row.put(timer.p50Metric,0);
				agg_row.put(timer.p95Metric,0);
				agg_row.put(timer.p98Metric,0);
			}
			// percentileColumn uses the running totals across every group merged so far, not just
			// this row.
			if(histograms[x]!=null){
				agg_row.put(timer.percentileColumn,Percentiles.getPercentileFromCounts(getAggregationName(),sampleSize,histograms[x],counts[x],minimums[x],maximums[x]));
			}
		}
		// With no limit, or a limit whose toString is null, the row is kept. Otherwise it is
		// dropped (null) when the limit value is null or the row's end id is at or below that
		// value. Example: a limit of "100" drops end id 100 and keeps 101.
		return limit==null||limit.toString()==null?agg_row:limit.getLimitValue()==null||(agg_row.getEndId()<=Long.parseLong(limit.getLimitValue()))?null:agg_row;
	}
}
