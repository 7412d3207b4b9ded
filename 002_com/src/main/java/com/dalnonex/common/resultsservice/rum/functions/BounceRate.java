/*
 * Derives bounceRate for each row as bounced sessions divided by eligible sessions, meaning total
 * sessions minus no-bounce sessions, scaled to a percentage when asPercent is set. Rows with no
 * bounces, or with fewer eligible sessions than minSessions, get 0. Without a total column the raw
 * bounce count is written instead.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.BucketColumn2;
import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.QueryFunction;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.ResultMetric;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes the bounce rate from the bounced sessions and the total sessions.
 */
public class BounceRate extends QueryFunction {
    private static final long serialVersionUID = 1L;

    private BucketColumn2 bounceSessions;
    private BucketColumn2 sessionsNoBounces;
    private BucketColumn2 sessionsTotal;
    /**
     * Smallest number of eligible sessions (total minus no-bounce) needed before a rate is
     * reported.
     */
    private int minSessions;
    private boolean asPercent;

    /**
     * Uses the standard bucket session columns and reports the rate as a percentage.
     */
    public BounceRate(final int minSessions) {
        this(BucketColumn2.bounceSessionsTotal, BucketColumn2.sessionsNoBouncesTotal, BucketColumn2.sessionsTotal, minSessions, true);
    }

    public BounceRate(final BucketColumn2 bounceSessions, final BucketColumn2 sessionsNoBounces, final BucketColumn2 sessionsTotal, final int minSessions, final boolean asPercent) {
        this.asPercent = false;
        this.bounceSessions = bounceSessions;
        this.sessionsNoBounces = sessionsNoBounces;
        this.sessionsTotal = sessionsTotal;
        this.minSessions = minSessions;
        this.asPercent = asPercent;
    }

    /**
     * Leaves all three columns null, so getRequiredColumns then lists a null bounce column.
     */
    public BounceRate() {
        this.asPercent = false;
    }

    @Override
    protected void applyToBucket(final RecordMap entry) {
        double value = 0.0;
        if (!entry.isNull(this.bounceSessions)) {
            final double successes = entry.getDouble(this.bounceSessions);
            if (successes > 0.0) {
                double failures = 0.0;
                double total = 0.0;
                if (this.sessionsTotal == null) {
                    value = successes;
                }
                else {
                    total = entry.getDouble(this.sessionsTotal);
                    if (this.sessionsNoBounces != null) {
                        failures = entry.getDouble(this.sessionsNoBounces);
                    }
                    // For 30 bounces, 200 sessions and 50 no-bounce sessions, 150 are eligible and
                    // the rate is 30 / 150 * 100 = 20.0; the non-zero test stops a division by
                    // zero when minSessions is 0 or below.
                    if (total - failures >= this.minSessions && total - failures != 0) {
                        value = successes / (total - failures) * (this.asPercent ? 100.0 : 1.0);
                    }
                }
            }
        }
        entry.put(ResultMetric.bounceRate, value);
    }

    @Override
    protected Attribute2[] getRequiredColumns() {
        // The bounce column is always listed first; the other two are listed only when configured.
        final List<BucketColumn2> list = new ArrayList<BucketColumn2>();
        list.add(this.bounceSessions);
        if (this.sessionsNoBounces != null) {
            list.add(this.sessionsNoBounces);
        }
        if (this.sessionsTotal != null) {
            list.add(this.sessionsTotal);
        }
        return list.toArray(new Attribute2[list.size()]);
    }

    @Override
    public FieldKey getColumn() {
        return ResultMetric.bounceRate;
    }
}
