/*
 * Builds a per-minute tooltip string: the inherited margin-of-error text followed by the row's
 * beacon count.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.BeaconMetric;
import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.ResultMetric;

/**
 * Computes a tooltip text with the margin of error and the beacon count.
 */
public class ByMinuteTooltip extends MarginOfErrorText {
    private static final long serialVersionUID = 1L;

    public ByMinuteTooltip() {
        // Default sum columns are the beacon count, page-load sum and page-load sum of squares, in
        // the order the margin-of-error formula expects.
        this(new Attribute2[] { BeaconMetric.beaconTotal, BeaconMetric.pageLoadTimeSum, BeaconMetric.pageLoadTimeSumSq });
    }

    public ByMinuteTooltip(final Attribute2[] keys) {
        this.sumKeys = keys;
    }

    @Override
    protected void applyToBucket(final RecordMap entry) {
        // Because getColumn is overridden here, the parent writes its margin-of-error text
        // straight into the tooltip column, which the next lines read back and extend.
        super.applyToBucket(entry);
        // The first sum key is the beacon count and a missing count shows as 0, giving text such
        // as "<br>Margin of Error: <b>1.5s</b><br>Beacons: <b>42</b>".
        final int beacons = (entry.get(this.sumKeys[0]) == null) ? 0 : entry.getInt(this.sumKeys[0]);
        final String value = entry.get(this.getColumn()) + "<br>Beacons: <b>" + beacons + "</b>";
        entry.put(this.getColumn(), value);
    }

    @Override
    public FieldKey getColumn() {
        return ResultMetric.byMinuteToolTip;
    }
}
