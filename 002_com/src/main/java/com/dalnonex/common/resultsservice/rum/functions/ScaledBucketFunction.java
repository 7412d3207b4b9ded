/*
 * Builds a width-scaled, formatted copy of a row's session histogram and stores it in the
 * scaledBucketValue computed field. func reads sessionsHistogram as an int array and shrinks each
 * count in proportion to its bucket's width when that width exceeds 150. It then hands the result,
 * with scale, to BucketsAggregate.formatBuckets. A row without a histogram gets no output value.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.dalnonex.common.resultsservice.rum.RumBucketUtilityBelt;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSessionField;
import com.dalnonex.common.resultsservice.rum.aggregate.BucketsAggregate;

public class ScaledBucketFunction extends RumDomainQuery.Function {

    private static final long serialVersionUID = 1L;

    /**
     * Passed unchanged to BucketsAggregate.formatBuckets.
     */
    private int scale;

    public ScaledBucketFunction() {

    }

    public ScaledBucketFunction(int scale) {

        this.scale = scale;
    }

    public String getSignature() {

        return getClass().getSimpleName();
    }

    @Override
    protected void func(RumResultRow row) {

        int[] bucketsHistogram = (int[]) row.getValue(RumSessionField.sessionsHistogram);

        if (bucketsHistogram == null) {

            return;
        }

        int[] scaledBucketsHistogram = new int[bucketsHistogram.length];

        // The loop is bounded by NUM_BUCKETS, not the array length, so the histogram must hold at
        // least that many entries. Any extra entries stay zero.
        for (int i=0; i< RumBucketUtilityBelt.NUM_BUCKETS; i++) {

            int count = bucketsHistogram[i];

            // A bucket's width runs from the previous boundary, or from zero for the first bucket.
            int start = i == 0 ? 0 : RumBucketUtilityBelt.buckets[i-1];
            int end = RumBucketUtilityBelt.buckets[i];

            // For example, a bucket 300 wide holding 10 sessions becomes 150*10/300 = 5; integer
            // division drops any remainder.
            if (end - start > 150) {
                scaledBucketsHistogram[i] = (150 * count) / (end - start);
            } else {
                scaledBucketsHistogram[i] = count;
            }
        }

        String scaledBuckets = "";

        if (scaledBucketsHistogram != null) {

            scaledBuckets = BucketsAggregate.formatBuckets(scaledBucketsHistogram, scale);
        }

        row.setValue(RumDomainQuery.ComputedFields.scaledBucketValue, scaledBuckets);
    }

    /**
     * The only input field this function declares.
     */
    @Override
    protected RumField[] getFields() {

        return new RumField[]{RumSessionField.sessionsHistogram};
    }

    @Override
    public RumQueryColumn getOutputField() {
        return RumDomainQuery.ComputedFields.scaledBucketValue;
    }
}
