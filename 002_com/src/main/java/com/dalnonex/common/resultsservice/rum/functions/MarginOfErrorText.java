/*
 * Formats the inherited margin of error, taken as milliseconds, into a seconds string with up to
 * three decimals, and stores it in the column returned by getColumn.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.ResultMetric;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Computes a text value that is a margin of error in seconds.
 */
public class MarginOfErrorText extends MarginOfError {
    private static final long serialVersionUID = 1L;

    @Override
    protected void applyToBucket(final RecordMap entry) {
        super.applyToBucket(entry);
        final DecimalFormat format = new DecimalFormat("#.###");
        format.setRoundingMode(RoundingMode.HALF_UP);
        final double value = entry.getDouble(ResultMetric.moe);
        // NaN shows as "0"; otherwise 1500 becomes "1.5" and 2000 becomes "2".
        final String v = Double.isNaN(value) ? "0" : format.format(value / 1000.0);
        // getColumn is resolved on the runtime class, so subclasses such as ByMinuteTooltip
        // receive this text in their own column.
        entry.put(this.getColumn(), "<br>Margin of Error: <b>" + v + "s</b>");
    }

    @Override
    public FieldKey getColumn() {
        return ResultMetric.moeText;
    }
}
