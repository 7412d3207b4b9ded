/*
 * Computes a 95% margin of error from three running totals on a row: count N, sum of times, and
 * sum of squared times. The variance is derived from those sums, turned into a standard error,
 * multiplied by 1.96, and stored under a configurable output key. Subclasses reuse the inputs and
 * outputMetric fields and build text on top of the number.
 */
package com.dalnonex.common.resultsservice.rum.computed;

import com.dalnonex.common.resultsservice.rum.BeaconMetric;
import com.dalnonex.common.resultsservice.rum.DerivedMetrics;
import com.dalnonex.common.resultsservice.rum.InputMetric;
import com.dalnonex.common.resultsservice.rum.MetricKey;
import com.dalnonex.common.resultsservice.rum.Row;

public class MarginOfError extends DerivedMetrics.RowMetric {

    private static final long serialVersionUID = 1L;
    /**
     * Read by position: index 0 is the count, 1 the sum and 2 the sum of squares. Any array passed
     * to setInputs must keep that order.
     */
    protected MetricKey[] inputs = new InputMetric[] { BeaconMetric.beaconTotal, BeaconMetric.pageLoadTimeSum, BeaconMetric.pageLoadTimeSumSq };
    protected MetricKey outputMetric = DerivedMetrics.Output.moe;

    @Override
    public String getDisplayName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void computeValue(final Row rm) {

        // MoE = U(0.975) * STDERR = -U(0.025) * STDERR
        // STDERR = STDDEV / Sqrt(N)
        // STDDEV = Sqrt(VAR)
        // VAR = Sum(deltas^2) / N = [N * Sum(PG_TIME_i^2) - Sum(PG_TIME_i)^2]
        // /
        // N^2
        double moe = 0d;

        // An empty row stores 0 without reading any input.
        if (rm.size() != 0) {
            final double N = rm.get((Object) inputs[0]) == null ? 0d : rm.getDouble(inputs[0]);
            final double sum1 = rm.get((Object) inputs[1]) == null ? 0d : rm.getDouble(inputs[1]);
            final double sum2 = rm.get((Object) inputs[2]) == null ? 0d : rm.getDouble(inputs[2]);
            // Math.abs keeps the variance non-negative, so the square root stays a real number.
            // Example: N 4, sum 4000 and sum of squares 4,200,000 give (16,800,000 - 16,000,000) /
            // 16 = 50,000.
            final double var = (Math.abs((N * sum2 - sum1 * sum1) / (N * N)));
            final double stdDev = Math.sqrt(var);
            // With N of 0 the variance divides by zero, so the result is set to 0 instead.
            if (N == 0) {
                moe = 0;
            }
            else {
                final double stdErr = stdDev / Math.sqrt(N);
                // Continuing the example: sqrt(50,000) is about 223.6; divided by sqrt(4) that is
                // 111.8; times 1.96 it is about 219.1.
                moe = 1.96d * stdErr;
            }
        }
        rm.put(outputMetric, moe);
    }

    @Override
    public MetricKey[] getInputs() {
        return inputs;
    }

    public void setInputs(final MetricKey[] inputs) {
        this.inputs = inputs;
    }

    @Override
    public MetricKey getOutputMetric() {
        return outputMetric;
    }

    public final void setOutputMetric(final MetricKey outputMetric) {
        this.outputMetric = outputMetric;
    }
}
