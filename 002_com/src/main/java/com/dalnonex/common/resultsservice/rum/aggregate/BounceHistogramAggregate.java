package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.Cursor;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSessionField;
import com.dalnonex.common.resultsservice.rum.functions.TimeGroupFunction;

/**
 * An aggregate function that correctly aggregates {@link RumSessionField#bounceSessionsHistogram} {@link RumSessionField#sessionsNoBouncesHistogram}
 * related arrays of values. This aggregate is useful for displaying histograms of counts that
 * accumulate and need to be aggregated over time. The {@link BounceHistogramAggregate} uses various fields:
 * 
 * <ul>
 * <li>input {@link RumSessionField#serialNumber} - used for uniqueness</li>
 * <li>output {@link RumSessionField#serialNumber} - used for uniqueness</li>
 * <li>input/output {@link RumSessionField#sessionsHistogram} - used to both input/aggregate and output/summarize {@link RumSessionField#sessionsHistogram} fields</li>
 * <li>input/output {@link RumSessionField#sessionsNoBouncesHistogram} - used to both input/aggregate and output/summarize {@link RumSessionField#sessionsNoBouncesHistogram}
 * fields</li>
 * <li>input/output {@link RumSessionField#bounceSessionsHistogram} - used to both input/aggregate and output/summarize {@link RumSessionField#bounceSessionsHistogram} fields</li>
 * </ul>
 * 
 * 
 */
public class BounceHistogramAggregate extends RumDomainQuery.AggregateFunction {

    /* SVUID for serialization */
    private static final long serialVersionUID = 1L;

    /* The function this aggregate object was created on (if available */
    private TimeGroupFunction function;

    /**
     * Construct an aggregate object for this function.
     *
     * @param func The aggregate function that this aggregate is being created on.
     * @param cursor The cursor of the request; not used by this aggregate.
     */
    public BounceHistogramAggregate(TimeGroupFunction func, Cursor cursor) {
        // The cursor is not kept. This aggregate holds no state, so reset has nothing to clear.
        this.function = func;
    }

    /**
     * Empty constructor used for deserialization
     */
    public BounceHistogramAggregate() {
        // used for deserialization
    }

    /**
     * Returns the signature of this aggregate function. For this object, it is the simple class name.
     */
    @Override
    public String getSignature() {
        return getClass().getSimpleName();
    }

    /**
     * Empty method, no work needed to reset
     */
    @Override
    public void reset() {

    }

    /**
     * Returns the groupby field of the aggregate function.
     */
    @Override
    protected RumQueryColumn getGroupbyField() {
        // function must be set; the empty constructor leaves it null until deserialization.
        return this.function.getOutputField();
    }

    /**
     * {@inheritDoc} In this case the {@link RumSessionField#bounceSessionsHistogram}, {@link RumSessionField#sessionsNoBouncesHistogram} and
     * {@link RumSessionField#sessionsHistogram}
     * fields are all rolled up according to serialNumber.
     */
    @Override
    protected RumResultRow aggregate(RumResultRow row, RumResultRow aggRow) {
        // With no interim row the aggregate row becomes the group row as is.
        if (row == null) {
            return aggRow;
        }
        // With no aggregate row the interim row is returned unchanged.
        if (aggRow != null) {

            // update serial
            aggregateSerialNumbers(row, aggRow, RumSessionField.serialNumber);

            // roll up sessionsHistogram field
            int[] sessionsBounces = RumDomainQuery.getHistogramSum(row, aggRow, RumSessionField.sessionsHistogram);
            // roll up bounceSessionsHistogram field
            int[] bounces = RumDomainQuery.getHistogramSum(row, aggRow, RumSessionField.bounceSessionsHistogram);
            // roll up sessionsNoBouncesHistogram field
            int[] noBounces = RumDomainQuery.getHistogramSum(row, aggRow, RumSessionField.sessionsNoBouncesHistogram);

            // The three fields stay arrays during aggregation; postProcessGroupRow turns them into
            // totals.
            row.setValue(RumSessionField.sessionsHistogram, sessionsBounces);
            row.setValue(RumSessionField.bounceSessionsHistogram, bounces);
            row.setValue(RumSessionField.sessionsNoBouncesHistogram, noBounces);

        }

        return row;
    }

    /**
     * {@inheritDoc} In this case the total number of sessions, the total number of sessions with bounces and the total count of sessions with no bounces are summed up according to the
     * bounce sessions and no bounce sessions histograms.
     */
    @Override
    protected RumResultRow postProcessGroupRow(RumResultRow row, int groupByIndex) {

        // A null group row is passed through without computing totals.
        if (row == null) {
            return null;
        }

        // compute sum of sessionsHistogram
        int sessionTotal = RumDomainQuery.getHistogramSumTotal(row, RumSessionField.sessionsHistogram);
        // compute sum of bounceSessionsHistogram
        int bounceSessionsHistogramTotal = RumDomainQuery.getHistogramSumTotal(row, RumSessionField.bounceSessionsHistogram);
        // compute sum of sessionsNoBouncesHistogram
        int sessionsNoBouncesHistogramTotal = RumDomainQuery.getHistogramSumTotal(row, RumSessionField.sessionsNoBouncesHistogram);

        // Each histogram array is replaced by its int total, so [2, 0, 3] becomes 5. A row must go
        // through this only once and must not be aggregated afterwards.
        row.setValue(RumSessionField.sessionsHistogram, sessionTotal);
        row.setValue(RumSessionField.bounceSessionsHistogram, bounceSessionsHistogramTotal);
        row.setValue(RumSessionField.sessionsNoBouncesHistogram, sessionsNoBouncesHistogramTotal);

        return row;

    }

}
