/*
 * Groups per-timer summary rows by time and derives percentiles from their merged histograms. For
 * each row, aggregate() folds the item's total, min, max and histogram for every timer into the
 * group row. It also folds them into instance-wide accumulators that are indexed like the timers
 * list. postProcessGroupRow() then computes the configured percentile, p95 and p98 for each group
 * from that group's histogram. It adds an overall percentile from the accumulators, which cover
 * every row aggregated since construction or the last reset().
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
import com.dalnonex.common.resultsservice.rum.functions.TimeGroupFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HistogramAggregate extends RumDomainQuery.AggregateFunction {
	private static final long serialVersionUID = 1L;

	/**
	 * Each accumulator array below is sized from this list and indexed by the same loop index, so
	 * index i refers to timers.get(i).
	 */
	private List<RumTimerDefinition> timers; 
	private TimeGroupFunction histogramSpec; /* specifies time grouping */
	/**
	 * When non-null, postProcessGroupRow() compares each row against its serial number and may
	 * return null instead of the row.
	 */
	private Cursor cursor;
	/**
	 * The percentile written to each timer's computedMedianField and overall median field; the
	 * value 50 remains only when the no-arg constructor is used.
	 */
	private int percentile = 50;
	private Long[][] bucketCounts; 
	private long[] sumTotals;
	/**
	 * Filled with Integer.MAX_VALUE below, so the first item's min always replaces it; maxValues
	 * start at 0, so the overall max never drops below 0.
	 */
	private int[] minValues;
	private int[] maxValues;
	/**
	 * Running sum of item totals per timer, passed as the count when the overall percentile is
	 * computed.
	 */
	private int[] totals;
	/**
	 * Per-timer histogram merged over all aggregated items; an entry stays null until some item
	 * carries a histogram for that timer.
	 */
	private int[][] histograms;
	private int[] counts;
	
	public HistogramAggregate(TimeGroupFunction histogramSpec, List<RumTimerDefinition> timers, String serializedKey, Cursor cursor, int percentileNumber) {
		super(serializedKey);
		this.timers = timers;
		this.histogramSpec = histogramSpec;
		this.cursor = cursor;
		this.percentile = percentileNumber;
		
		this.bucketCounts = new Long[timers.size()][histogramSpec.getGroupsPerDay()];
		this.sumTotals = new long[timers.size()];
		this.minValues = new int[timers.size()];
		this.maxValues = new int[timers.size()];
		this.totals = new int[timers.size()];
		this.histograms = new int[timers.size()][];
		this.counts = new int[timers.size()];
		Arrays.fill(this.minValues, Integer.MAX_VALUE);
	}
	
	/**
	 * Leaves timers, histogramSpec and the accumulators null; the other methods dereference them,
	 * so they must be populated first.
	 */
	public HistogramAggregate() { } 

	@Override
	public String getSignature() {
		List<String> signatureTokens = new ArrayList<String>();

		signatureTokens.add(this.getClass().getSimpleName()); 
		
		for (RumTimerDefinition timer: this.timers) {
			signatureTokens.add("Timer:"+timer.id);			
		}
		
		// Class name plus one token per timer id, e.g. HistogramAggregate|Timer:3|Timer:7.
		return Joiner.on("|").skipNulls().join(signatureTokens);
	}
	
	/*
	 * Recreates the per-timer accumulators that aggregate() and
	 * postProcessGroupRow() work on.
	 */
	@Override
	public void reset() {
		this.bucketCounts = new Long[timers.size()][histogramSpec.getGroupsPerDay()];
		this.sumTotals = new long[timers.size()];
		this.minValues = new int[timers.size()];
		this.maxValues = new int[timers.size()];
		this.totals = new int[timers.size()];
		this.histograms = new int[timers.size()][];
		this.counts = new int[timers.size()];
		Arrays.fill(this.minValues, Integer.MAX_VALUE);
	}

	@Override
	protected RumQueryColumn getGroupbyField() {
		return histogramSpec.getOutputField();
	}

	@Override
	protected RumResultRow aggregate(RumResultRow group, RumResultRow item) {
		// The first item of a group only feeds the overall accumulators; the item itself becomes
		// the group row unchanged.
		if (group == null) {
			if (null != item) {
				for (int index = 0; index < timers.size(); index ++) {
					RumTimerDefinition timer = timers.get(index);
					RumSummaryField timerTotalField = timer.summaryTotalField;					
					RumSummaryField timerMinField = timer.summaryMinField;
					RumSummaryField timerMaxField = timer.summaryMaxField; 
					RumSummaryField histogramField = timer.summaryHistogramField;
					int total =item.getIntValue(timerTotalField);
					this.totals[index]+=total;
					
					int min = item.getIntValue(timerMinField);
					minValues[index] = Math.min(minValues[index], min);
					
					int max = item.getIntValue(timerMaxField);
					maxValues[index] =  Math.max(maxValues[index], max);	
					int[] itemHistogram = (int[]) item.getValue(histogramField);
					this.histograms[index] = mergeHistograms(this.histograms[index], itemHistogram);
				
				}
			}
			
			// Returned even when null, so a null first item leaves the group null.
			return item;
		} 

		if (null != item) {
			aggregateSerialNumbers(group, item, RumSummaryField.serialNumber);
			
			for (int index = 0; index < timers.size(); index ++) {
				RumTimerDefinition timer = timers.get(index);
				RumSummaryField timerTotalField = timer.summaryTotalField;
				RumSummaryField timerMinField = timer.summaryMinField;
				RumSummaryField timerMaxField = timer.summaryMaxField; 
				RumSummaryField histogramField = timer.summaryHistogramField;			
				Integer groupTotal = (Integer) group.getValue(timerTotalField);
				Integer itemTotal = (Integer) item.getValue(timerTotalField);	
				// A timer with no total on either row is skipped, leaving both the group row and
				// the overall accumulators unchanged for that timer.
				if (groupTotal == null || itemTotal == null)
					continue;
				
				int total =item.getIntValue(timerTotalField);
				this.totals[index]+=total;
				
				// The item total has already gone into the accumulator, and total is now reused as
				// the group's new value, e.g. group 40 plus item 10 gives 50.
				total = group.getIntValue(timerTotalField)+total;
				
				
				int min = item.getIntValue(timerMinField);
				minValues[index] = Math.min(minValues[index], min);
				// Min and max are tracked twice: once in the accumulators across all groups, and
				// once as the group's own value that is written back below.
				min = Math.min(group.getIntValue(timerMinField),min);
				
					
				int max = item.getIntValue(timerMaxField);
				maxValues[index] =  Math.max(maxValues[index], max);					
				max =  Math.max(group.getIntValue(timerMaxField),max);	

				 
				int[] itemHistogram = (int[]) item.getValue(histogramField);
				this.histograms[index] = mergeHistograms(this.histograms[index], itemHistogram);
								
				int[] groupHistogram = (int[]) group.getValue(histogramField);
				// A freshly merged array is stored on the group, so the group's previous histogram
				// array is never changed in place.
				int[] tempHistogram = mergeHistograms(groupHistogram, itemHistogram);
				
				group.setValue(timerTotalField,total);				
				group.setValue(timerMinField,min);
				group.setValue(timerMaxField,max);
				group.setValue(histogramField,tempHistogram);	
			}
		}
		
		return group;
	}

	/**
	 * Sums two histograms bucket by bucket, e.g. [1,2,0] and [3,0,5] give [4,2,5]. A null side
	 * yields a copy of the other, and both null gives null. The sum takes the first array's
	 * length, so the second must be at least that long, and any extra entries it has are dropped.
	 */
	private int[] mergeHistograms(int[] groupHistogram, int[] itemHistogram) {
		int[] histogram = null;
		if (groupHistogram == null  && itemHistogram == null){
			return null;
		} else if (groupHistogram == null  && itemHistogram != null){
			histogram = Arrays.copyOf(itemHistogram, itemHistogram.length);
		} else if (itemHistogram == null  && groupHistogram != null){
			histogram = Arrays.copyOf(groupHistogram, groupHistogram.length);
		} else{
			histogram = new int[groupHistogram.length];
			for (int i = 0; i < groupHistogram.length; i++ ){
				histogram[i] = groupHistogram[i]+itemHistogram[i];
			}
		}
		return histogram;
	}

	@Override
	protected RumResultRow postProcessGroupRow(RumResultRow input, int rowNum) {
		 for (int index = 0; index < timers.size(); index ++) {
			RumTimerDefinition timer = timers.get(index);
			Integer total = (Integer) input.getValue(timer.summaryTotalField);

			// A timer without a total is skipped and gets no percentiles. Later timers and
			// the cursor filter still apply.
			if (total == null)
				continue;
			
			int min = input.getIntValue(timer.summaryMinField);
			int max = input.getIntValue(timer.summaryMaxField);
			int[] histogram;      
		
			Object histogramObj = input.getValue(timer.summaryHistogramField);
			// The histogram field may hold either a String or an int[]; a String is parsed back
			// into bucket counts first.
			if (histogramObj instanceof String){
				histogram = BucketsAggregate.parseBuckets((String) histogramObj);
			}else{
				histogram = (int[]) input.getValue(timer.summaryHistogramField);
			}
			RumDomainQuery.ComputedFields bucketTimeMedianField = timer.computedMedianField;
			RumDomainQuery.ComputedFields bucketTimeP95Field = timer.computedP95Field;
			RumDomainQuery.ComputedFields bucketTimeP98Field = timer.computedP98Field;
			if (histogram != null ){
				int median = 0;
	
				// The configured percentile, not necessarily the 50th, goes into the median field;
				// all three values use this group's own total, min and max.
				median = RumBucketUtilityBelt.getFastPercentile(getDomainSuffixId(), percentile, histogram, total, min, max);
				int p95 =  RumBucketUtilityBelt.getFastPercentile(getDomainSuffixId(), 95.0F, histogram, total, min, max);
				int p98 =  RumBucketUtilityBelt.getFastPercentile(getDomainSuffixId(), 98.0F, histogram, total, min, max);					
	
				
				input.setValue(bucketTimeMedianField, median);
				input.setValue(bucketTimeP95Field,p95);	
				input.setValue(bucketTimeP98Field,p98);
				// After this step the field holds the String form, which is the form the branch
				// above parses.
				input.setValue(timer.summaryHistogramField,BucketsAggregate.formatBuckets(histogram));
			}  else {
				// without a histogram the percentiles of this group are zero
				input.setValue(bucketTimeMedianField, 0);
				input.setValue(bucketTimeP95Field,0);	
				input.setValue(bucketTimeP98Field,0);
			}

			// Uses the accumulators filled by aggregate(), so every group row gets the same
			// overall value, covering the rows aggregated so far.
			if (histograms[index] != null){
				RumDomainQuery.ComputedFields computedOverallMedianField = timer.computedOverallMedianField;
				input.setValue(computedOverallMedianField,RumBucketUtilityBelt.getFastPercentile(getDomainSuffixId(), percentile, histograms[index], totals[index], minValues[index], maxValues[index]));
			}	

		}	
		
		// Returns null instead of the row when a cursor with a non-null toString is set and it
		// either has no serial number or the row's modified transaction id is at or below that
		// serial. For example, serial "500" drops id 500 and keeps 501. A non-numeric serial makes
		// Long.parseLong throw NumberFormatException.
		if ((cursor != null) && (cursor.toString() != null) && 
				((cursor.getSerialNumber() != null && (input.getModifiedTransactionId() <= Long.parseLong(cursor.getSerialNumber())))
				|| (cursor.getSerialNumber() == null))) {

				return null;

		}
		return input;
	}
}
