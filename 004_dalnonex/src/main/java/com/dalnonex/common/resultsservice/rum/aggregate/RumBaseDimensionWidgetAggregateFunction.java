/*
 * Merges summary rows of one group into a running row: beacon, install and crash counts are summed
 * as longs, and each timer's total, histogram, sum, sum of squares, min and max are combined.
 * Custom metric values are summed too. Alongside the merge, aggregate keeps instance state that
 * spans groups: a running total of percentBasedField and, per group-by value, beacon counts for
 * each network error code. postProcessGroupRow reads that state to write a percent-of-total string
 * and a "code:count" list into each group row, and turns the merged histograms into the configured
 * percentile plus p95 and p98. reset clears the state; without it, totals and error counts carry
 * into the next use of the instance.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.RumBucketUtilityBelt;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumMetricDefinition;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RumBaseDimensionWidgetAggregateFunction
		extends
		RumDomainQuery.AggregateFunction {
	private static final long serialVersionUID = 1L;
	/**
	 * Timers whose summary fields are merged per row; aggregate skips RumTimerDefinition.None.
	 */
	protected List<RumTimerDefinition> timers;
	protected List<RumMetricDefinition> m_customMetrics;
	protected String debugLabel;
	protected RumDomainQuery.ComputedFields computedPercentField;
	protected RumField percentBasedField;
	/**
	 * Sum of percentBasedField over every non-null input row of every group, not per group. It is
	 * the divisor for each group's computed percent.
	 */
	protected int totalMetric = 0;
	protected RumField serialNumberField;
	/**
	 * Percentile written to each timer's computedMedianField; p95 and p98 are always computed as
	 * well.
	 */
	protected int percentile = 50;
	protected int[] offsets;
	protected RumDomainQuery.ComputedFields computednetworkErrorList;
	/**
	 * Maps group-by value to a map of network error code to summed beacon count. It is filled by
	 * aggregateNetworkError and read in postProcessGroupRow.
	 */
	protected Map<Object, Map<Integer, Long>> m_networkErrors = new HashMap<Object, Map<Integer, Long>>();

	/**
	 * Wraps the single timer in a list, with no custom metrics, percent or error-list fields, and
	 * a 50th percentile.
	 */
	public RumBaseDimensionWidgetAggregateFunction(final RumTimerDefinition timer, final String debugLabel) {
		this(Arrays.asList(timer), null, debugLabel, null, null, null, 50);
	}

	/**
	 * Defaults to a 50th percentile
	 * 
	 * @param timer
	 * @param customMetrics
	 * @param debugLabel
	 */
	public RumBaseDimensionWidgetAggregateFunction(final List<RumTimerDefinition> timer, 
			final List<RumMetricDefinition> customMetrics, final String debugLabel) {
		this(timer, customMetrics, debugLabel, null, null, null, 50);
	}

	/**
	 * computedPercentField receives the percent of total of percentBasedField
	 * 
	 * @param timer
	 * @param customMetrics
	 * @param debugLabel
	 * @param computedPercentField
	 * @param computednetworkErrorList
	 * @param percentBasedField
	 * @param percentile
	 */
	public RumBaseDimensionWidgetAggregateFunction(final List<RumTimerDefinition> timer,
			final List<RumMetricDefinition> customMetrics, final String debugLabel,
			final RumDomainQuery.ComputedFields computedPercentField, final RumDomainQuery.ComputedFields computednetworkErrorList,
			final RumField percentBasedField, final int percentile) {
		this.timers = timer;
		this.m_customMetrics = customMetrics;
		this.debugLabel = debugLabel;
		// The serial number field is fixed to the summary serial number for all constructed
		// instances.
		this.serialNumberField = RumSummaryField.serialNumber;
		this.computedPercentField = computedPercentField;
		this.percentBasedField = percentBasedField;
		this.percentile = percentile;
		this.computednetworkErrorList = computednetworkErrorList;
	}

	/**
	 * Fields keep their declared defaults: percentile 50, and the timer, metric and computed
	 * fields null.
	 */
	public RumBaseDimensionWidgetAggregateFunction() {
	}

	public void setPercentile(final int percentile) {
		this.percentile = percentile;
	}

	@Override
	public void reset() {
		// The running percent total and the network error counts are cleared here.
		this.totalMetric = 0;
		this.m_networkErrors.clear();
	}

	@Override
	public String getSignature() {
		// Builds a "|"-joined key from the class name, each non-null timer and metric id, the
		// optional computed and percent fields, and the percentile, for example
		// "ClassName|Timer:<id>|Percentile:95". Instances with equal settings therefore produce
		// equal strings.
		final List<String> strings = new ArrayList<String>();
		strings.add(this.getClass().getSimpleName());
		if (null != this.timers) {
			for (final RumTimerDefinition pair : this.timers) {
				if (null != pair) strings.add("Timer:" + pair.id);
			}
		}
		if (null != this.m_customMetrics) {
			for (final RumMetricDefinition pair : this.m_customMetrics) {
				if (null != pair) strings.add("Metric:" + pair.id);
			}
		}
		if (null != this.computedPercentField) {
			strings.add("ComputedPercentField:" + this.computedPercentField);
		}
		if (null != this.percentBasedField) {
			strings.add("percentBasedField:" + this.percentBasedField);
		}
		if (null != this.computednetworkErrorList) {
			strings.add("computednetworkErrorList:" + this.computednetworkErrorList);
		}
		strings.add("Percentile:" + this.percentile);
		return Joiner.on("|").skipNulls().join(strings);
	}

	/**
	 * Acts only when the input row has a timer total. If the aggregate has no total yet, the
	 * input's six values are copied over; otherwise they are combined. For example, totals 3 and 4
	 * give 7, mins 10 and 8 give 8, and histograms are summed bucket by bucket.
	 */
	private static RumResultRow aggregateTimerFields(final RumTimerDefinition def, final RumResultRow aggregateResult,
			final RumResultRow inputRow) {
		final Integer base = (Integer) aggregateResult.getValue(def.summaryTotalField);
		final Integer aggregate = (Integer) inputRow.getValue(def.summaryTotalField);
		if (null != aggregate) {
			int total = inputRow.getIntValue(def.summaryTotalField);
			int[] bucketData = (int[]) inputRow.getValue(def.summaryHistogramField);
			long sum = inputRow.getLongValue(def.summarySumField);
			long sumSquares = inputRow.getLongValue(def.summarySumSquaresField);
			int minimum = inputRow.getIntValue(def.summaryMinField);
			int maximum = inputRow.getIntValue(def.summaryMaxField);
			if (null != base) {
				total += aggregateResult.getIntValue(def.summaryTotalField);
				bucketData = RumDomainQuery.getHistogramSum(aggregateResult, inputRow, def.summaryHistogramField);
				sum = aggregateResult.getLongValue(def.summarySumField) + inputRow.getLongValue(def.summarySumField);
				// sumSquares already holds the input value, so adding the aggregate's value gives
				// the same combined result as the sum line above.
				sumSquares += aggregateResult.getLongValue(def.summarySumSquaresField);
				minimum = Math.min(aggregateResult.getIntValue(def.summaryMinField), minimum);
				maximum = Math.max(aggregateResult.getIntValue(def.summaryMaxField), maximum);
			}
			aggregateResult.setValue(def.summaryTotalField, total);
			aggregateResult.setValue(def.summaryHistogramField, bucketData);
			aggregateResult.setValue(def.summarySumField, sum);
			aggregateResult.setValue(def.summarySumSquaresField, sumSquares);
			aggregateResult.setValue(def.summaryMinField, minimum);
			aggregateResult.setValue(def.summaryMaxField, maximum);
		}
		return aggregateResult;
	}

	/**
	 * A null input value leaves the aggregate untouched. A null aggregate value takes the input
	 * value, and otherwise both are added as longs.
	 */
	private static RumResultRow aggregateMetricFields(final RumMetricDefinition def, final RumResultRow aggregateResult,
			final RumResultRow inputRow) {
		if (!inputRow.isNull(def.summaryMetricField)) {
			long aggregate = inputRow.getLongValue(def.summaryMetricField);
			if (!aggregateResult.isNull(def.summaryMetricField)) {
				aggregate += aggregateResult.getLongValue(def.summaryMetricField);
			}
			aggregateResult.setValue(def.summaryMetricField, aggregate);
		}
		return aggregateResult;
	}

	private static RumResultRow aggregateStandardMetrics(final RumSummaryField field,
			final RumResultRow aggregateResult, final RumResultRow inputRow) {
		// Values are read as Number, so any numeric type is accepted, and the result is always
		// stored back as a long. For example, an Integer 5 and a Long 7 give 12L.
		final Number base = (Number) aggregateResult.getValue(field);
		final Number aggregate = (Number) inputRow.getValue(field);
		if (null != aggregate) {
			if (null != base) {
				aggregateResult.setValue(field, base.longValue() + aggregate.longValue());
			}
			else {
				aggregateResult.setValue(field, aggregate.longValue());
			}
		}
		return aggregateResult;
	}

	/**
	 * Rows without a network error code are ignored. For example, two rows in group "X" with code
	 * 404 and beacon counts 3 and 2 leave m_networkErrors as {X:{404:5}}.
	 */
	private void aggregateNetworkError(final RumResultRow inputRow, final Object groupByValue) {
		final Number networkErrorType = (Number) inputRow.getValue(RumSummaryField.networkErrorCode);
		final Number beaconCount = (Number) inputRow.getValue(RumSummaryField.beaconTotal);
		if (null != this.computednetworkErrorList && null != networkErrorType) {

			if (this.m_networkErrors.containsKey(groupByValue)) {
				final Map<Integer, Long> networkErrorMap = this.m_networkErrors.get(groupByValue);
				if (networkErrorMap.containsKey(networkErrorType.intValue())) {
					Long numOfErrors = networkErrorMap.get(networkErrorType.intValue());
					numOfErrors = numOfErrors + beaconCount.longValue();
					networkErrorMap.put(networkErrorType.intValue(), numOfErrors);
				}
				else {
					networkErrorMap.put(networkErrorType.intValue(), beaconCount.longValue());
				}
			}
			else {
				final Map<Integer, Long> networkErrorMap = new HashMap<Integer, Long>();
				networkErrorMap.put(networkErrorType.intValue(), beaconCount.longValue());
				this.m_networkErrors.put(groupByValue, networkErrorMap);
			}
		}
	}

	@Override
	protected RumResultRow aggregate(final RumResultRow aggregateResult, final RumResultRow inputRow,
			final Object groupByValue) {

		// Both running totals are updated before the null-aggregate check, so the first row of a
		// group is counted too.
		if (null != this.percentBasedField) {
			if (null != inputRow) {
				totalMetric += inputRow.getIntValue(this.percentBasedField);
			}
		}

		if (null != this.computednetworkErrorList) {
			if (null != inputRow) {
				aggregateNetworkError(inputRow, groupByValue);
			}
		}

		// With no aggregate yet, the input row is returned unchanged as the starting aggregate.
		if (null == aggregateResult) {
			return inputRow;
		}
		else {
			// Later rows are folded into aggregateResult in place, and that same object is
			// returned.
			aggregateSerialNumbers(aggregateResult, inputRow, this.serialNumberField);
			aggregateStandardMetrics(RumSummaryField.beaconTotal, aggregateResult, inputRow);
			aggregateStandardMetrics(RumSummaryField.installsTotal, aggregateResult, inputRow);
			aggregateStandardMetrics(RumSummaryField.crashesTotal, aggregateResult, inputRow);
			if (this.timers != null) {
				for (RumTimerDefinition timer : this.timers) {
					if (timer.equals(RumTimerDefinition.None)) continue;
					aggregateTimerFields(timer, aggregateResult, inputRow);
				}
			}
			if (this.m_customMetrics != null) {
				for (RumMetricDefinition metric : this.m_customMetrics) {
					if (null != metric) {
						aggregateMetricFields(metric, aggregateResult, inputRow);
					}
				}
			}
		}
		return aggregateResult;
	}

	@Override
	protected RumResultRow postProcessGroupRow(final RumResultRow aggregateResult, final int groupNumber,
			final int totalGroups) {

		// Writes the group's share of totalMetric as a string. For example, 25 out of 200 gives
		// 100.0*25/200 = "12.5". A zero grand total or zero group value gives "0.0", which also
		// avoids dividing by zero.
		if (null != this.percentBasedField && null != this.computedPercentField) {
			if (this.totalMetric == 0) {
				aggregateResult.setValue(this.computedPercentField, "0.0");
			}
			else {
				final Integer bucketPercent = aggregateResult.getIntValue(this.percentBasedField);
				if (bucketPercent == null || bucketPercent == 0) {
					aggregateResult.setValue(this.computedPercentField, "0.0");
				}
				else {
					final double valueDesiredPercent = (100.0 * bucketPercent.intValue()) / totalMetric;
					aggregateResult.setValue(this.computedPercentField, Double.toString(valueDesiredPercent));
				}
			}
		}

		if (null != this.computednetworkErrorList && this.m_networkErrors.size() > 0) {
			RumQueryColumn groupByField = null;
			if (null != getGroupbyField()) {
				groupByField = getGroupbyField();
			}

			// The group row's own group-by value selects which error map belongs to it.
			final Map<Integer, Long> networkErrors = this.m_networkErrors.get(aggregateResult.getValue(groupByField));
			if (networkErrors != null) {
				// Each entry is appended as "code:count,"; the order follows HashMap iteration.
				// Every stored map holds at least one entry, so trimming one character drops only
				// the trailing comma, e.g. "404:5,500:1".
				final StringBuffer errorStringBuffer = new StringBuffer();
				for (final Map.Entry<Integer, Long> entry : networkErrors.entrySet()) {
					errorStringBuffer.append(entry.getKey() + ":" + entry.getValue() + ",");
				}
				errorStringBuffer.setLength(errorStringBuffer.length() - 1);
				aggregateResult.setValue(this.computednetworkErrorList, errorStringBuffer.toString());
			}
		}

		if (this.timers != null) {
			for (RumTimerDefinition timer : this.timers) {
				// We're just going to set this up for the computation of
				// median as required by a percentile function
				final Integer totalSamples = (Integer) aggregateResult.getValue(timer.summaryTotalField);
				// Timers with no merged total get no computed fields at all.
				if (totalSamples == null) continue;
				final int minimumValue = aggregateResult.getIntValue(timer.summaryMinField);
				final int maximumValue = aggregateResult.getIntValue(timer.summaryMaxField);
				final int[] bucketData = (int[]) aggregateResult.getValue(timer.summaryHistogramField);

				// A missing histogram leaves median, p95 and p98 at 0, and they are still written.
				int median = 0, p95 = 0, p98 = 0; // Should not be a null
													// pointer!
				if (bucketData != null) {
					median = RumBucketUtilityBelt.getFastPercentile(getDomainSuffixId(), percentile, bucketData,
							totalSamples, minimumValue, maximumValue);
					p95 = RumBucketUtilityBelt.getFastPercentile(getDomainSuffixId(), 95f, bucketData, totalSamples,
							minimumValue, maximumValue);
					p98 = RumBucketUtilityBelt.getFastPercentile(getDomainSuffixId(), 98f, bucketData, totalSamples,
							minimumValue, maximumValue);
				}
				aggregateResult.setValue(timer.computedMedianField, median);
				aggregateResult.setValue(timer.computedP95Field, p95);
				aggregateResult.setValue(timer.computedP98Field, p98);
			}
		}

		return aggregateResult;
	}

	
	/**
	 * Orders rows by the numeric first column in descending order, so 10 comes before 7. Ties are
	 * broken by the second column's string value, ascending, with null first.
	 */
	public static final class Sort extends
			RumDomainQuery.CustomSort {
		private static final long serialVersionUID = 1L;

		public Sort(final RumQueryColumn... queryColumn) {
			super(queryColumn);
		}

		public Sort() {
			super();
		}

		@Override
		public int compare(final RumResultRow row1, final RumResultRow row2) {
			// The first column must hold a non-null Number for toInt.
			final int p1 = toInt(row1.getValue(this.columns[0]));
			final int p2 = toInt(row2.getValue(this.columns[0]));
			int c = Integer.valueOf(p2).compareTo(p1);
			if (0 != c) return c;
			// If counts match then sort by the second column's string value
			try {
				final Object v1 = row1.getValue(this.columns[1]);
				final Object v2 = row2.getValue(this.columns[1]);
				if (null != v1) {
					// A null v2 sorts before a non-null v1, matching the null v1 case below.
					if (null == v2) return 1;
					return v1.toString().compareTo((v2 == null ? null : v2.toString()));
				}
				else if (null != v2) return -1;
				else return 0;
			}
			catch (final NullPointerException npe) {
				return 0;
			}
		}

		private int toInt(final Object p1) {
			Number n = (Number) p1;
			return n.intValue();
		}
	}
}
