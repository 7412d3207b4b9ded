/*
 * Derives a ratio for each result row from session totals and stores it in the bounceRate computed
 * column. The row's metric total is divided by the divisor total minus an optional excluded total,
 * and the result is optionally scaled to a percentage. getFields reports every field func reads,
 * and getSignature names the same fields, so functions configured alike share one identifier. The
 * one-argument constructor fixes the three histogram fields and turns on percent output.
 */
package com.dalnonex.common.resultsservice.rum.function;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSessionField;

import java.util.ArrayList;
import java.util.List;

public class RumQueryFunctionBounceRate extends RumDomainQuery.Function {
    private static final long serialVersionUID = 1L;

    /**
     * Numerator of the ratio; func writes 0 when the row has no value for it.
     */
    private RumSessionField metricField;

    /**
     * Optional; its total is subtracted from the divisor total before dividing.
     */
    private RumSessionField negativeMetricField;

    /**
     * Optional denominator; when it is null, the metric total is written without any division.
     */
    private RumSessionField divisorField;

    /**
     * Smallest reduced divisor accepted; it is compared after the excluded total has been
     * subtracted.
     */
    private int minimumDivisorFieldValue;

    private boolean isPercent = false;

    public RumQueryFunctionBounceRate(int minimumDivisorFieldValue) {
        this(RumSessionField.bounceSessionsHistogram, RumSessionField.sessionsNoBouncesHistogram,
                RumSessionField.sessionsHistogram, minimumDivisorFieldValue, true);
    }

    public RumQueryFunctionBounceRate(RumSessionField metricField, RumSessionField negativeMetricField, RumSessionField divisorField,
                                      int minimumDivisorFieldValue, boolean isPercent) {
        this.metricField = metricField;
        this.negativeMetricField = negativeMetricField;
        this.divisorField = divisorField;
        this.minimumDivisorFieldValue = minimumDivisorFieldValue;
        this.isPercent = isPercent;
    }

    /**
     * Leaves all three fields null and the threshold at 0.
     */
    public RumQueryFunctionBounceRate() {
    }

    @Override
    public String getSignature() {
        List<String> funcIdentifiers = new ArrayList<>();
        funcIdentifiers.add(this.getClass().getSimpleName());
        // Null fields are left out, so with the one-argument constructor the signature reads
        // RumQueryFunctionBounceRate|Metric:bounceSessionsHistogram|Exclude:sessionsNoBouncesHistogram|Divisor:sessionsHistogram.
        funcIdentifiers.add("Metric:" + this.metricField.name());
        if (negativeMetricField != null) {
            funcIdentifiers.add("Exclude:" + this.negativeMetricField.name());
        }
        if (divisorField != null) {
            funcIdentifiers.add("Divisor:" + this.divisorField.name());
        }
        return Joiner.on("|").skipNulls().join(funcIdentifiers);
    }

    @Override
    public void func(RumResultRow row) {

        double metricFieldValue = 0;
        double divisorFieldValue = 0;
        double negativeMetricFieldValue = 0;

        if (row.getValue(metricField) != null) {
            metricFieldValue = RumDomainQuery.getIntTotalFromField(row, metricField);
            // A total of 0 or less skips the division and is written unchanged.
            if (metricFieldValue > 0) {
                if (this.divisorField == null) {
                    // The metric field is the result, no division is needed.
                    divisorFieldValue = metricFieldValue;
                } else {
                    // Get the divisor value (ex. sessions)
                    divisorFieldValue = RumDomainQuery.getIntTotalFromField(row, this.divisorField);
                    if (negativeMetricField != null) {
                        negativeMetricFieldValue = RumDomainQuery.getIntTotalFromField(row, this.negativeMetricField);

                    }
                    // Example: metric 30, divisor 200 and excluded 50 give a divisor of 150, and
                    // with percent output 30 / 150 * 100 = 20; with a minimum of 200 the same row
                    // yields 0.
                    double divisor = divisorFieldValue - negativeMetricFieldValue;
                    // A divisor below minimumDivisorFieldValue, or of 0, yields 0 instead of a ratio.
                    if (divisor >= minimumDivisorFieldValue && divisor != 0) {
                        metricFieldValue = metricFieldValue / divisor * (isPercent ? 100 : 1);
                    } else {
                        metricFieldValue = 0;
                    }
                }
            }
        }

        // Written on every call, including when the metric is absent.
        row.setValue(RumDomainQuery.ComputedFields.bounceRate, metricFieldValue);
    }

    @Override
    public RumField[] getFields() {
        // The order matches getSignature: metric, then excluded, then divisor, each only if set.
        ArrayList<RumField> fields = new ArrayList<>();
        fields.add(this.metricField);
        if (this.negativeMetricField != null) {
            fields.add(this.negativeMetricField);
        }
        if (this.divisorField != null) {
            fields.add(this.divisorField);
        }
        return fields.toArray(new RumField[fields.size()]);
    }

    public RumQueryColumn getOutputField() {
        return RumDomainQuery.ComputedFields.bounceRate;
    }
}
