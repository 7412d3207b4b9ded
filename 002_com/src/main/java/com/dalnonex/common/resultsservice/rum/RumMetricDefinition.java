/*
 * Holds the fixed set of user-definable RUM metric definitions, each tying a string id to a
 * summary-table field, a session-table histogram field and a computed overall field. Every
 * constructor call registers the new instance in a static id map, so the ten custom-metric
 * definitions and the bounce-rate definition become findable by id through getByID once the class
 * is initialized. Callers can also fetch a custom metric by number, and a static helper formats a
 * ratio as a percentage string.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Set of definitions for a given RUM metric. This represents the limited number of user-definable
 * metrics
 */
public class RumMetricDefinition
implements
	Serializable
{

	private final static long serialVersionUID = 1;
	/**
	 * Must stay declared above the static definitions: static initializers run in text order, and
	 * each constructor call writes into this map, so moving it lower would leave it null while
	 * they are built.
	 */
	private final static Map<String,RumMetricDefinition> s_definitionsByID = new HashMap<String, RumMetricDefinition>();
	
	public static RumMetricDefinition getByID(
		String id
		)
	{
		// Returns null for an id that was never constructed.
		return s_definitionsByID.get(id);
	}

	public String id;
	/**
	 * Field used in RumSummary table
	 */
	public RumSummaryField summaryMetricField;
	/**
	 * Field used in RumSession table
	 */
	public RumSessionField sessionsMetricField;

	/**
	 * Filled in from RumDomainQuery.ComputedFields; the bounce-rate definition uses this together
	 * with a session histogram and has no summary field.
	 */
	public RumDomainQuery.ComputedFields computedOverallMetricField;

	/**
	 * Definitions for the custom metrics 0 to 9
	 */
	public static final RumMetricDefinition[] s_metricDefinitions = 
	{
		new RumMetricDefinition(
			"CustomMetric0",
			RumSummaryField.customMetric0,
			RumSessionField.customMetric0Histogram,
			RumDomainQuery.ComputedFields.overall_custom_metric0
			),
		new RumMetricDefinition(
			"CustomMetric1",
			RumSummaryField.customMetric1,
			RumSessionField.customMetric1Histogram,
			RumDomainQuery.ComputedFields.overall_custom_metric1
			),
		new RumMetricDefinition(
			"CustomMetric2",
			RumSummaryField.customMetric2,
			RumSessionField.customMetric2Histogram,
			RumDomainQuery.ComputedFields.overall_custom_metric2
			),
		new RumMetricDefinition(
			"CustomMetric3",
			RumSummaryField.customMetric3,
			RumSessionField.customMetric3Histogram,
			RumDomainQuery.ComputedFields.overall_custom_metric3
			),
		new RumMetricDefinition(
			"CustomMetric4",
			RumSummaryField.customMetric4,
			RumSessionField.customMetric4Histogram,
			RumDomainQuery.ComputedFields.overall_custom_metric4
			),
		new RumMetricDefinition(
			"CustomMetric5",
			RumSummaryField.customMetric5,
			RumSessionField.customMetric5Histogram,
			RumDomainQuery.ComputedFields.overall_custom_metric5
			),
		new RumMetricDefinition(
			"CustomMetric6",
			RumSummaryField.customMetric6,
			RumSessionField.customMetric6Histogram,
			RumDomainQuery.ComputedFields.overall_custom_metric6
			),
		new RumMetricDefinition(
			"CustomMetric7",
			RumSummaryField.customMetric7,
			RumSessionField.customMetric7Histogram,
			RumDomainQuery.ComputedFields.overall_custom_metric7
			),
		new RumMetricDefinition(
			"CustomMetric8",
			RumSummaryField.customMetric8,
			RumSessionField.customMetric8Histogram,
			RumDomainQuery.ComputedFields.overall_custom_metric8
			),
		new RumMetricDefinition(
			"CustomMetric9",
			RumSummaryField.customMetric9,
			RumSessionField.customMetric9Histogram,
			RumDomainQuery.ComputedFields.overall_custom_metric9
			)
	};

	/**
	  * Definition for the bounce rate, which has no summary field
	  */
	public static final RumMetricDefinition s_bounceRateDefinition =
		new RumMetricDefinition(
			"BounceRate",
			null,
			RumSessionField.bounceSessionsHistogram,
			RumDomainQuery.ComputedFields.overall_bounce_rate
			);

	/**
	 * Returns the custom metric definition
	 * @param nCustomMetricID number of custom metric in range (0,9)
	 * @return metric definition matching the id in the range
	 * @throws IllegalArgumentException when id larger than range above
	 */
	public static RumMetricDefinition getCustomMetricDefinition(
		int nCustomMetricID
		)
	{
		// Only the upper bound is checked: 10 gives 10 > 9 and throws IllegalArgumentException. A
		// negative number passes this test and fails on the array access with
		// ArrayIndexOutOfBoundsException.
		if(nCustomMetricID > s_metricDefinitions.length-1) {
			throw new IllegalArgumentException("Illegal custom metric: " + nCustomMetricID);
		}
		return s_metricDefinitions[nCustomMetricID];
	}

	public RumMetricDefinition(
		String id,
		RumSummaryField summaryMetricField,
		RumSessionField sessionsMetricField,
		RumDomainQuery.ComputedFields computedOverallMetricField
		)
	{
		this.id = id;
		this.summaryMetricField = summaryMetricField;
		this.sessionsMetricField = sessionsMetricField;
		this.computedOverallMetricField = computedOverallMetricField;
		// Any instance, including one built outside this class, is registered. A second definition
		// with an existing id replaces the earlier one in the lookup map.
		s_definitionsByID.put(id, this);
	}

	/**
	 * Returns numerator as a percentage of denominator, or "0" if denominator==0
	 */
	public static String getCustomMetricPercent(
		long lNumerator,
		long lDenominator
		)
	{
		// A zero denominator gives the string "0", not "0.0" as the float path would.
		if(lDenominator == 0) {
			return "0";
		}
		// Example: 1 and 4 give 100 * 0.25, so the result is "25.0".
		return Float.toString(
			100 * ((float)lNumerator / (float)lDenominator) // float division, not integer division
			);
	}
	
	@Override
	public int hashCode() {
		return this.id.hashCode();
	}

	@Override
	public boolean equals(
		Object obj
		)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof RumMetricDefinition)) return false;

		RumMetricDefinition oRumMetricDefinition = (RumMetricDefinition) obj;

		if(this.id == null && oRumMetricDefinition.id != null) return false;

		// Two definitions are equal when their ids match, which keeps this consistent with
		// hashCode.
		return this.id.equals(oRumMetricDefinition.id);
	}
}
