/*
 * Converts a single time value in milliseconds into seconds and stores it under the median output,
 * so 1500 becomes 1.5. A row without that value gets 0.
 */
package com.dalnonex.common.resultsservice.rum.computed;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.DerivedMetrics;
import com.dalnonex.common.resultsservice.rum.InputMetric;
import com.dalnonex.common.resultsservice.rum.MetricKey;
import com.dalnonex.common.resultsservice.rum.Row;

import java.util.ArrayList;
import java.util.List;

public class MedianTime extends DerivedMetrics.RowMetric {
    private static final long serialVersionUID = 1L;
    private InputMetric[] inputs;

    public MedianTime(final InputMetric input) {
        this.inputs = new InputMetric[] { input };
    }

    /**
     * Leaves inputs null. Both getDisplayName and computeValue read inputs[0], so setInputs has to
     * be called first.
     */
    public MedianTime() {
    }

    @Override
    public String getDisplayName() {
        List<String> pieces = new ArrayList<String>();
        pieces.add(getClass().getSimpleName());
        // Produces names such as "MedianTime|<input name>".
        pieces.add(inputs[0].name());
        return Joiner.on("|").skipNulls().join(pieces);
    }

    @Override
    protected void computeValue(final Row rm) {
        double medianInSeconds = 0d;
        if (rm.get((Object) inputs[0]) != null) {
            medianInSeconds = rm.getDouble(inputs[0]) / 1000d;
        }
        rm.put(DerivedMetrics.Output.medianInSeconds, medianInSeconds);
    }

    @Override
    protected InputMetric[] getInputs() {
        return inputs;
    }

    protected void setInputs(final InputMetric[] inputs) {
        this.inputs = inputs;
    }

    @Override
    public MetricKey getOutputMetric() {
        return DerivedMetrics.Output.medianInSeconds;
    }
}
