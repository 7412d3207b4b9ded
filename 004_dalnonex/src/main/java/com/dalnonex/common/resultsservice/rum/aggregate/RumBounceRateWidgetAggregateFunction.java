/*
 * Merges session histogram fields: a metric, an optional excluded metric and an optional divisor,
 * each summed element by element through RumDomainQuery helpers. When expandTo64Bit is set, the
 * first row's int[] histograms are widened to long[], and later rows are summed with the expanding
 * helper. Otherwise int[] sums are kept. No post-processing is done here. Sort orders rows by an
 * Integer first column, ascending.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSessionField;

import java.util.ArrayList;
import java.util.List;

public final class RumBounceRateWidgetAggregateFunction
		extends
		RumDomainQuery.AggregateFunction {

	private static final long serialVersionUID = 1L;
	/**
	 * Each of the three fields may be null, and aggregate then skips that field.
	 */
	private RumSessionField metricField;
	private RumSessionField negativeMetricField;
	private RumSessionField divisorField;
	/**
	 * Selects long[] histogram sums instead of int[] ones.
	 */
	private boolean expandTo64Bit;

	public RumBounceRateWidgetAggregateFunction(final RumSessionField metricField,
			final RumSessionField negativeMetricField, final RumSessionField divisorField, final boolean expandTo64Bit) {
		this.metricField = metricField;
		this.negativeMetricField = negativeMetricField;
		this.divisorField = divisorField;
		this.expandTo64Bit = expandTo64Bit;
	}

	public RumBounceRateWidgetAggregateFunction() {
	}

	@Override
	public String getSignature() {
		final List<String> strings = new ArrayList<String>();
		strings.add(this.getClass().getSimpleName());
		strings.add("Metric:" + this.metricField.name());
		if (null != this.negativeMetricField)
			strings.add("Exclude:" + this.negativeMetricField.name());
		if (null != this.divisorField) strings.add("Divisor:" + this.divisorField.name());
		return Joiner.on("|").skipNulls().join(strings);
	}

	@Override
	protected RumResultRow aggregate(
			final RumResultRow aggregateResult,
			final RumResultRow inputRow, final Object groupByValue) {
		if (null == aggregateResult) {
			// Do 32/64 bit switch here
			if (this.expandTo64Bit) {
				if (null != this.metricField) {
					final long[] result = RumDomainQuery.expandHistogram((int[]) inputRow.getValue(this.metricField));
					inputRow.setValue(this.metricField, result);
				}
				if (null != this.divisorField) {
					final long[] result = RumDomainQuery.expandHistogram((int[]) inputRow.getValue(this.divisorField));
					inputRow.setValue(this.divisorField, result);
				}
				if (null != this.negativeMetricField) {
					final long[] result = RumDomainQuery.expandHistogram((int[]) inputRow.getValue(this.negativeMetricField));
					inputRow.setValue(this.negativeMetricField, result);
				}
			}
			return inputRow;
		}
		// Later rows are summed into aggregateResult field by field, and serial numbers are merged
		// first.
		aggregateSerialNumbers(aggregateResult, inputRow, RumSessionField.serialNumber);
		// If any field does not have an entry, just ignore it
		if (null != this.metricField) {
			if (this.expandTo64Bit) {
				final long[] result = RumDomainQuery.getAndExpandHistogramSum(aggregateResult, inputRow, this.metricField);
				aggregateResult.setValue(this.metricField, result);
			}
			else {
				final int[] result = RumDomainQuery.getHistogramSum(aggregateResult, inputRow, this.metricField);
				aggregateResult.setValue(this.metricField, result);
			}
		}
		if (null != this.divisorField) {
			if (this.expandTo64Bit) {
				final long[] result = RumDomainQuery.getAndExpandHistogramSum(aggregateResult, inputRow, this.divisorField);
				aggregateResult.setValue(this.divisorField, result);
			}
			else {
				final int[] result = RumDomainQuery.getHistogramSum(aggregateResult, inputRow, this.divisorField);
				aggregateResult.setValue(this.divisorField, result);
			}
		}
		if (null != this.negativeMetricField) {
			if (this.expandTo64Bit) {
				final long[] result = RumDomainQuery.getAndExpandHistogramSum(aggregateResult, inputRow, this.negativeMetricField);
				aggregateResult.setValue(this.negativeMetricField, result);
			}
			else {
				final int[] result = RumDomainQuery.getHistogramSum(aggregateResult, inputRow, this.negativeMetricField);
				aggregateResult.setValue(this.negativeMetricField, result);
			}
		}
		return aggregateResult;
	}

	
	public static final class Sort extends
			RumDomainQuery.CustomSort {
		private static final long serialVersionUID = 1L;

		public Sort(final RumField... queryColumn) {
			super(queryColumn);
		}

		public Sort() {
			super();
		}

		@Override
		public int compare(final RumResultRow row1, final RumResultRow row2) {
			final Integer p1 = (Integer) row1.getValue(this.columns[0]);
			final Integer p2 = (Integer) row2.getValue(this.columns[0]);
			return p1.compareTo(p2);
		}
	}
}
