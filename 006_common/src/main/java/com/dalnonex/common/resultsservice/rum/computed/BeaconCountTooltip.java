/*
 * Builds an HTML tooltip for the by-minute output. The inherited margin-of-error steps write
 * "<br>Margin of Error: ..." under that key, and this class then appends the beacon count taken
 * from its first input.
 */
package com.dalnonex.common.resultsservice.rum.computed;

import com.dalnonex.common.resultsservice.rum.BeaconMetric;
import com.dalnonex.common.resultsservice.rum.DerivedMetrics;
import com.dalnonex.common.resultsservice.rum.InputMetric;
import com.dalnonex.common.resultsservice.rum.MetricKey;
import com.dalnonex.common.resultsservice.rum.Row;

public class BeaconCountTooltip extends MarginOfErrorText {

    private static final long serialVersionUID = 1L;

    public BeaconCountTooltip() {
        // The default inputs follow the order the inherited margin calculation reads them: count,
        // then sum of page load times, then sum of their squares.
        this(new InputMetric[] { BeaconMetric.beaconTotal, BeaconMetric.pageLoadTimeSum, BeaconMetric.pageLoadTimeSumSq });
    }
    
    public BeaconCountTooltip(final InputMetric[] inputs) {
        this.inputs = inputs;
    }

    @Override
    protected void computeValue(final Row rm) {
        super.computeValue(rm);
        // super computes moe tool tip <br>Margin of Error: 0.258s
        // now add to it
        final int N = rm.get((Object) inputs[0]) == null ? 0 : rm.getInt(inputs[0]);
        final String countText = "<br>Beacons: <b>" + N + "</b>";
        // Reads back the margin text that super.computeValue stored under the same key. That text
        // is only there because getOutputMetric below redirects the parent's output to this key.
        final String tipText = rm.get((Object) getOutputMetric()) + countText;
        rm.put(getOutputMetric(), tipText);
    }

    @Override
    public MetricKey getOutputMetric() {
        return DerivedMetrics.Output.byMinuteToolTip;
    }
}
