/*
 * Turns a timer's histogram bucket counts into a compact text form for the histogram widget, and
 * parses that form back into counts. The widget has no group-by field. postProcessGroupRow encodes
 * the timer's histogram and stores it in the buckets computed field. Each non-empty bucket becomes
 * "start&end&size", and the entries are joined with "!".
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumBucketUtilityBelt;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

public final class RumHistogramWidgetAggregateFunction extends RumBaseDimensionWidgetAggregateFunction {
	/**
	 * Neither separator is special in a regular expression, so String.split in
	 * getHistogramFromString treats them literally.
	 */
	public static final String value_separator = "!";
	public static final String element_separator = "&";
	private static final long serialVersionUID = 1L;
	RumTimerDefinition timerDef;
	
	public RumHistogramWidgetAggregateFunction(RumTimerDefinition timerDef, String description, int percentile) {
		super(timerDef, description);
		setPercentile(percentile);
		this.timerDef = timerDef;
	}
	
	// For serialization
	public RumHistogramWidgetAggregateFunction() {
	}
	
	@Override
	protected RumQueryColumn getGroupbyField() {
		return null;
	}

	@Override
	protected RumResultRow postProcessGroupRow(RumResultRow groupbyRow, int index, int numberOfGroupRows) {
		RumResultRow retRow = super.postProcessGroupRow(groupbyRow, index, numberOfGroupRows);
		
		int[] buckets = (int[])groupbyRow.getValue(timerDef.summaryHistogramField);
		// A row without a histogram gets an empty string rather than null.
		String bucketstr = "";
		
		if (buckets != null) {
			bucketstr = getHistogramString(buckets);
		}
		groupbyRow.setValue(RumDomainQuery.ComputedFields.buckets, bucketstr);
		return retRow;
	}

	public static String getHistogramString(int[] buckets) {
		return getHistogramString(buckets, null, null);
	}
	
	public static String getHistogramString(int[] buckets, Integer min, Integer max) {
		
		if (buckets == null) {
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		boolean started = false;
		for (int i = 0; i < buckets.length; i++) {
			int size = buckets[i];
			if (size > 0) {
				int end = RumBucketUtilityBelt.buckets[i];
				// Bucket i spans from the previous bound (or 0 for the first bucket) to bound i.
				// If bucket 1 holds 4 beacons, the entry is buckets[0]&buckets[1]&4.
				int start = ((i == 0) ? 0 : RumBucketUtilityBelt.buckets[i - 1]);
				// Empty buckets are never tested against min or max. A bucket that starts below
				// min is skipped. The first non-empty bucket that starts above max ends the loop,
				// so later buckets are not examined.
				if ((min != null) && (start < min)) {
					continue;
				}
				if ((max != null) && (start > max)) {
					break;
				}
				if (started) {
					sb.append(value_separator);
				}
				sb.append("" + start + element_separator + end + element_separator + size);
				started = true;
			}
		}
		return sb.toString(); 	// start&end&size!start&end&size!start&end&size
	}
	
	/**
	 * Null or empty input gives null. Entries without exactly three parts are ignored, and
	 * non-numeric parts throw NumberFormatException. Each entry is placed by its end bound through
	 * bucketIndexOf. Sizes are added, so two entries with the same end sum into one bucket.
	 */
	public static int[] getHistogramFromString(String str) {
		if ((str == null) || (str.isEmpty())) {
			return null;
		}
		int[] buckets = new int[RumBucketUtilityBelt.NUM_BUCKETS];
		String[] values = str.split(value_separator);
		for (String bstr : values) {
			String[] elements = bstr.split(element_separator);
			if (elements.length == 3) {
				int start = Integer.parseInt(elements[0]);
				int end = Integer.parseInt(elements[1]);
				int size = Integer.parseInt(elements[2]);

				// normalize everything back to the bucket values
				int index = RumBucketUtilityBelt.bucketIndexOf(end);
				buckets[index] += size;
			}
		}
		return buckets;
	}
}
