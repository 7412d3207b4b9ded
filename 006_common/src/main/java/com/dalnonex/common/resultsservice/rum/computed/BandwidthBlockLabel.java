/*
 * Turns the bandwidth block code, stored on a row as a string, into one of eight readable range
 * labels and writes the label under the bandwidth block description output. A row with no code
 * gets "All". The metric declares that code as its only input.
 */
package com.dalnonex.common.resultsservice.rum.computed;

import com.dalnonex.common.resultsservice.rum.BeaconMetric;
import com.dalnonex.common.resultsservice.rum.DerivedMetrics;
import com.dalnonex.common.resultsservice.rum.InputMetric;
import com.dalnonex.common.resultsservice.rum.MetricKey;
import com.dalnonex.common.resultsservice.rum.Row;

/**
 * This is a computed metric. The source value is a number and we convert it
 * to a readable label for charts, etc.
 */
public final class BandwidthBlockLabel extends DerivedMetrics.RowMetric {
    private static final long serialVersionUID = 1L;

    /**
     * Indexed by the parsed block code, so code "3" gives "2-6 Mbps". The order of entries is what
     * ties each code to its label.
     */
    public final static String[] bandwidthLabels = { 
        "Less than 64 Kbps", 
        "64-512 Kbps", 
        "512 Kbps - 2 Mbps", 
        "2-6 Mbps", 
        "6-10 Mbps",
        "10-100 Mbps", 
        "100-1000 Mbps", 
        "More than 1 Gbps", 
    };

    @Override
    public String getDisplayName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void computeValue(final Row rm) {
        final String bwts = (String) rm.get((Object) BeaconMetric.bandwidthBlock);
        String value = null;
        if (bwts == null) {
            value = "All";
        }
        else {
            // The string must parse to an integer from 0 to 7. A non-number throws
            // NumberFormatException, and any other number throws ArrayIndexOutOfBoundsException.
            value = bandwidthLabels[Integer.valueOf(bwts)];
        }
        rm.put(DerivedMetrics.Output.bandwidthBlockDescription, value);
    }

    @Override
    public InputMetric[] getInputs() {
        return new InputMetric[] { BeaconMetric.bandwidthBlock };
    }

    @Override
    public MetricKey getOutputMetric() {
        return DerivedMetrics.Output.bandwidthBlockDescription;
    }
}
