/*
 * Computes a ratio or a plain total for a result row and stores it in the computed column. The row
 * total of the metric field is divided by the divisor total minus the optional excluded total, and
 * multiplied by 100 when isPercent is set. Without a divisor field, the metric total itself is
 * stored. Rows with no metric value, a metric total of zero or less, or a net divisor below the
 * minimum or equal to zero get 0.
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

public class RumQueryFunctionAverage extends RumDomainQuery.Function {

    private static final long serialVersionUID = 1L;
    private RumDomainQuery.ComputedFields computedField;
    private RumSessionField metricField;
    /**
     * Optional; its total is subtracted from the divisor total, and it is only read when
     * divisorField is set.
     */
    private RumSessionField negativeMetricField;
    private RumSessionField divisorField;
    /**
     * The smallest net divisor accepted; below it the stored result stays 0.
     */
    private int minimumDivisorFieldValue;
    private boolean isPercent = false;

    public RumQueryFunctionAverage(RumDomainQuery.ComputedFields computedField,
                                   RumSessionField metricField,
                                   RumSessionField negativeMetricField,
                                   RumSessionField divisorField,
                                   int minimumDivisorFieldValue,
                                   boolean isPercent) {
        this.computedField = computedField;
        this.metricField = metricField;
        this.negativeMetricField = negativeMetricField;
        this.divisorField = divisorField;
        this.minimumDivisorFieldValue = minimumDivisorFieldValue;
        this.isPercent = isPercent;
    }

    @SuppressWarnings("unused")
    public RumQueryFunctionAverage() {
    }

    /**
     * Joins the class name, the metric, and the optional excluded and divisor names with |, e.g.
     * RumQueryFunctionAverage|Metric:a|Divisor:b. The output column, the minimum and isPercent are
     * not part of it.
     */
    @Override
    public String getSignature() {
        List<String> list = new ArrayList<>();
        list.add(this.getClass().getSimpleName());
        list.add("Metric:" + metricField.name());
        if (negativeMetricField != null) {
            list.add("Exclude:" + negativeMetricField.name());
        }
        if (divisorField != null) {
            list.add("Divisor:" + divisorField.name());
        }
        return Joiner.on("|").skipNulls().join(list);
    }

    @Override
    public void func(RumResultRow row) {
        double returnValue = 0;

        if (row.getValue(metricField) != null) {
            double metricFieldLongTotal = RumDomainQuery.getLongTotalFromField(row, metricField);

            if (metricFieldLongTotal > 0) {
                double negativeMetricFieldLongTotal = 0;
                double divisorFieldLongTotal = 0;

                if (divisorField == null) {
                    returnValue = metricFieldLongTotal;
                } else {
                    divisorFieldLongTotal = RumDomainQuery.getLongTotalFromField(row, divisorField);

                    if (negativeMetricField != null) {
                        negativeMetricFieldLongTotal = RumDomainQuery.getLongTotalFromField(row, negativeMetricField);
                    }
                    // Example: metric 50, divisor 200, excluded 0, minimum 10 and isPercent true
                    // give 50 / 200 * 100 = 25. With divisor 15 and excluded 10, the net 5 is
                    // below 10, so 0 is kept. The != 0 test still matters when the minimum is 0 or
                    // negative.
                    if (divisorFieldLongTotal - negativeMetricFieldLongTotal >= minimumDivisorFieldValue && divisorFieldLongTotal - negativeMetricFieldLongTotal != 0) {
                        returnValue = metricFieldLongTotal / (divisorFieldLongTotal - negativeMetricFieldLongTotal) * (isPercent ? 100 : 1);
                    }
                }
            }
        }
        row.setValue(computedField, returnValue);
    }

    /**
     * Declares the input columns in the order metric, excluded, divisor, leaving out the optional
     * ones that are unset.
     */
    @Override
    public RumField[] getFields() {
        ArrayList<RumField> fields = new ArrayList<>();
        fields.add(metricField);

        if (negativeMetricField != null) {
            fields.add(negativeMetricField);
        }
        if (divisorField != null) {
            fields.add(divisorField);
        }
        return fields.toArray(new RumField[fields.size()]);
    }

    @Override
    public RumQueryColumn getOutputField() {
        return computedField;
    }
}
