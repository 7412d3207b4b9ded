/*
 * Describes a named metric and links it to its custom-timer column, histogram column and overall
 * query metric, while keeping a static name-to-definition registry. Each constructor call
 * registers the new instance under its name, so the ten custom metrics and the bounce-rate metric
 * can be found by name once the class is initialised. Lookups go through findByName or through
 * getCustomMetric by index, and equality and hashing use only the metric name.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the single metric definition.
 * 
 */
public class MetricDefinition implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Filled only as a side effect of the constructor, keyed by metric name.
	 */
	static private final Map<String, MetricDefinition> registry = new HashMap<String, MetricDefinition>();

	/**
	 * Index i holds CustomMetric i, paired with the RumColumn, SessionColumn histogram and overall
	 * metric of the same number.
	 */
	static public final MetricDefinition[] customMetrics = {
			new MetricDefinition("CustomMetric0", RumColumn.customMetric0, SessionColumn.customMetric0Histogram, RumDomainQuery.RumMetric.overall_custom_metric0),
			new MetricDefinition("CustomMetric1", RumColumn.customMetric1, SessionColumn.customMetric1Histogram, RumDomainQuery.RumMetric.overall_custom_metric1),
			new MetricDefinition("CustomMetric2", RumColumn.customMetric2, SessionColumn.customMetric2Histogram, RumDomainQuery.RumMetric.overall_custom_metric2),
			new MetricDefinition("CustomMetric3", RumColumn.customMetric3, SessionColumn.customMetric3Histogram, RumDomainQuery.RumMetric.overall_custom_metric3),
			new MetricDefinition("CustomMetric4", RumColumn.customMetric4, SessionColumn.customMetric4Histogram, RumDomainQuery.RumMetric.overall_custom_metric4),
			new MetricDefinition("CustomMetric5", RumColumn.customMetric5, SessionColumn.customMetric5Histogram, RumDomainQuery.RumMetric.overall_custom_metric5),
			new MetricDefinition("CustomMetric6", RumColumn.customMetric6, SessionColumn.customMetric6Histogram, RumDomainQuery.RumMetric.overall_custom_metric6),
			new MetricDefinition("CustomMetric7", RumColumn.customMetric7, SessionColumn.customMetric7Histogram, RumDomainQuery.RumMetric.overall_custom_metric7),
			new MetricDefinition("CustomMetric8", RumColumn.customMetric8, SessionColumn.customMetric8Histogram, RumDomainQuery.RumMetric.overall_custom_metric8),
			new MetricDefinition("CustomMetric9", RumColumn.customMetric9, SessionColumn.customMetric9Histogram, RumDomainQuery.RumMetric.overall_custom_metric9) };

	/**
	 * Has no custom timer column, so customTimerType stays null.
	 */
	static public final MetricDefinition bounceRate = new MetricDefinition("BounceRate", null, SessionColumn.bounceSessionsHistogram,
			RumDomainQuery.RumMetric.overall_bounce_rate);

	static public MetricDefinition findByName(String name) {
		// Returns null for a name that was never registered.
		return registry.get(name);
	}

	static public MetricDefinition getCustomMetric(int i) {
		// Only the upper bound is checked: 10 throws IllegalArgumentException, while a negative
		// index throws ArrayIndexOutOfBoundsException from the array access.
		if (i > customMetrics.length - 1) {
			throw new IllegalArgumentException("Illegal custom metric: " + i);
		}
		return customMetrics[i];
	}

	/**
	 * The name of the metric.
	 */
	public String metricName;
	/**
	 * Set to the {@link RumColumn} instance for custom metrics.
	 */
	public RumColumn customTimerType;
	/**
	 * Set to the {@link SessionColumn} instance for the metric histogram.
	 */
	public SessionColumn histogramColumn;
	/**
	 * Set for the custom metrics to the overall {@link RumDomainQuery.RumMetric} counterparts.
	 */
	public RumDomainQuery.RumMetric overallMetric;

	public MetricDefinition(String name, RumColumn customTimerType, SessionColumn histogramColumn, RumDomainQuery.RumMetric overallMetric) {
		this.metricName = name;
		this.customTimerType = customTimerType;
		this.histogramColumn = histogramColumn;
		this.overallMetric = overallMetric;

		// A definition created later under the same name replaces the earlier registry entry.
		registry.put(name, this);
	}

	/**
	 * Returns count as a percentage of total, or "0" when total is zero.
	 */
	static public String percentOf(long count, long total) {
		// Example: percentOf(1, 4) computes 100 * 0.25 and returns "25.0", while a zero total
		// returns "0" with no decimal point.
		if (total == 0) {
			return "0";
		}
		return Float.toString(100 * ((float) count / (float) total));
	}

	@Override
	public int hashCode() {
		// Consistent with equals, which also compares only metricName.
		return metricName.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null) {
			return false;
		}
		if (!(o instanceof MetricDefinition)) {
			return false;
		}

		MetricDefinition other = (MetricDefinition) o;
		if (metricName == null && other.metricName != null) {
			return false;
		}

		return metricName.equals(other.metricName);
	}

	@Override
	public String toString() {
		return metricName;
	}

}
