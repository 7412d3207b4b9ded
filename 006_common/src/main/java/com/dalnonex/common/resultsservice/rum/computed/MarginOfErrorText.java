/*
 * Extends the numeric margin of error with an HTML snippet. After the parent stores the number in
 * milliseconds under outputMetric, this class reads it back, shows it in seconds to at most three
 * decimals, and writes the text under the key returned by getOutputMetric.
 */
package com.dalnonex.common.resultsservice.rum.computed;

import com.dalnonex.common.resultsservice.rum.DerivedMetrics;
import com.dalnonex.common.resultsservice.rum.MetricKey;
import com.dalnonex.common.resultsservice.rum.Row;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class MarginOfErrorText extends MarginOfError {

    private static final long serialVersionUID = 1L;

    protected MetricKey outputTextMetric = DerivedMetrics.Output.moeText;

    @Override
    protected void computeValue(final Row rm) {
        super.computeValue(rm);
        // format the value (in ms) into a string
        final DecimalFormat formatter = new DecimalFormat("#.###");
        formatter.setRoundingMode(RoundingMode.HALF_UP);

        final double moe = rm.getDouble(outputMetric);
        // A margin of 219.1 ms becomes "0.219", while NaN is shown as "0".
        final String moeText = Double.isNaN(moe) ? "0" : formatter.format(moe / 1000d);
        rm.put(getOutputMetric(), "<br>Margin of Error: <b>" + moeText + "s</b>");
    }

    public void setOutputTextMetric(final MetricKey outputTextMetric) {
        this.outputTextMetric = outputTextMetric;
    }

    /**
     * Subclasses can override this to send the text elsewhere, while the number still goes to
     * outputMetric.
     */
    @Override
    public MetricKey getOutputMetric() {
        return outputTextMetric;
    }
}
