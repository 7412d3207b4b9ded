/*
 * Ties each metric id to the fields that hold it: a summary field, a session histogram field and a
 * computed overall field. The ten CustomMetric constants, 0 through 9, fill all three and set
 * customMetric true. BounceRate, AvgSessionDuration and AvgSessionLength have no summary field and
 * set it false. Lookup works by id string through getByID or by number through
 * getCustomMetricDefinition, and toString returns the id, so getByID(x.toString()) gives x back.
 */
package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery.ComputedFields;

// Canonical definitions for Custom Metrics

/**
 * Defines all the specifics of a given KPI Metric.
 */
public enum RumMetricDefinition {

    CustomMetric0("CustomMetric0", RumSummaryField.customMetric0,
            RumSessionField.customMetric0Histogram,
            ComputedFields.overall_custom_metric0, true),
    CustomMetric1("CustomMetric1", RumSummaryField.customMetric1,
            RumSessionField.customMetric1Histogram,
            ComputedFields.overall_custom_metric1, true),
    CustomMetric2("CustomMetric2", RumSummaryField.customMetric2,
            RumSessionField.customMetric2Histogram,
            ComputedFields.overall_custom_metric2, true),
    CustomMetric3("CustomMetric3", RumSummaryField.customMetric3,
            RumSessionField.customMetric3Histogram,
            ComputedFields.overall_custom_metric3, true),
    CustomMetric4("CustomMetric4", RumSummaryField.customMetric4,
            RumSessionField.customMetric4Histogram,
            ComputedFields.overall_custom_metric4, true),
    CustomMetric5("CustomMetric5", RumSummaryField.customMetric5,
            RumSessionField.customMetric5Histogram,
            ComputedFields.overall_custom_metric5, true),
    CustomMetric6("CustomMetric6", RumSummaryField.customMetric6,
            RumSessionField.customMetric6Histogram,
            ComputedFields.overall_custom_metric6, true),
    CustomMetric7("CustomMetric7", RumSummaryField.customMetric7,
            RumSessionField.customMetric7Histogram,
            ComputedFields.overall_custom_metric7, true),
    CustomMetric8("CustomMetric8", RumSummaryField.customMetric8,
            RumSessionField.customMetric8Histogram,
            ComputedFields.overall_custom_metric8, true),
    CustomMetric9("CustomMetric9", RumSummaryField.customMetric9,
            RumSessionField.customMetric9Histogram,
            ComputedFields.overall_custom_metric9, true),

    BounceRate("BounceRate", null, RumSessionField.bounceSessionsHistogram,
            ComputedFields.overall_bounce_rate, false),

    AvgSessionDuration("AvgSessionDuration", null, RumSessionField.durationHistogram,
            ComputedFields.average_session_duration, false),

    AvgSessionLength("AvgSessionLength", null, RumSessionField.pageCountHistogram,
            ComputedFields.average_session_length, false),

    ;


    public final String id; //matching the enum name
    public final boolean customMetric; //indicates whether the metric refers to a custom metric

    /**
     * Null for the three non-custom constants, so callers must check before using it.
     */
    public final RumSummaryField summaryMetricField;
    public final RumSessionField sessionsMetricField;
    public final ComputedFields computedOverallMetricField;

    /**
     * A linear scan with equalsIgnoreCase, so "custommetric3" finds CustomMetric3. No match, or a
     * null argument (equalsIgnoreCase(null) is false), returns null.
     */
    public static RumMetricDefinition getByID(String customMetricID) {
        for (RumMetricDefinition metric : RumMetricDefinition.values()) {
            if (metric.id.equalsIgnoreCase(customMetricID)) {
                return metric;
            }
        }
        return null;
    }

    /**
     * Get the Custom Metric Definition based on the Custom Metric's enum ID.
     * @param customMetricId should be 0-9
     * @return the Metric Definition
     */
    public static RumMetricDefinition getCustomMetricDefinition(int customMetricId) {
        // Only values above 9 get this message. A negative id such as -1 builds "CustomMetric-1",
        // which valueOf rejects with its own IllegalArgumentException.
        if (customMetricId > 9) {
            throw new IllegalArgumentException("Illegal custom metric: " + customMetricId);
        } else {
            // Builds the constant name from the number, e.g. 4 gives CustomMetric4, so it relies
            // on the constants keeping this naming.
            return RumMetricDefinition.valueOf("CustomMetric" + customMetricId);
        }
    }

    RumMetricDefinition(String id, RumSummaryField summaryMetricField,
                        RumSessionField sessionsMetricField, ComputedFields computedOverallField, boolean customMetric) {
        this.id = id;
        this.summaryMetricField = summaryMetricField;
        this.sessionsMetricField = sessionsMetricField;
        this.computedOverallMetricField = computedOverallField;

        this.customMetric = customMetric;
    }


    /**
     * A zero quotient returns "0" instead of dividing. Otherwise the result is 100 times
     * value/quotient in float, e.g. 1 and 4 give "25.0". Large longs lose precision when cast to
     * float.
     */
    public static String getCustomMetricPercent(long value, long quotient) {
        String result;
        if (quotient == 0L) {
            result = "0";
        } else {
            result = Float.toString(100F * ((float) value / (float) quotient));
        }
        return result;
    }

    /**
     * Returns id instead of the constant name; the two match for every constant here.
     */
    @Override
    public String toString() {
        return this.id;
    }
}
