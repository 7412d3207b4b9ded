/*
 * Groups timer rows with no group-by column. After TimerAggregate's merging and percentile steps,
 * it adds a buckets column that turns the timer's histogram into text. The static formatBuckets
 * and parseBuckets convert between a count array and that text. Only the timer given to the
 * three-argument constructor feeds the buckets column.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumBucketUtilityBelt;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

final public class BucketsAggregate extends TimerAggregate {
    private static final long serialVersionUID = 1L;
    public static final String BUCKET_SEPARATOR = "!";
    public static final String FIELD_SEPARATOR = "&";
    
    protected RumDomainQuery domainQuery;
    /**
     * Only the three-argument constructor sets this; the no-arg constructor leaves it null, yet
     * postProcessGroupRow reads its histogram field.
     */
    RumTimerDefinition timer;

    public BucketsAggregate(RumTimerDefinition timer, String label, int percentile) {
        super(timer, label);
        this.setPercentile(percentile);
        this.timer = timer;
    }
    
    public BucketsAggregate() {
        super();
    }

    @Override
    protected RumQueryColumn getGroupbyField() {
        return null;
    }
    
    @Override
    protected void preProcess() {
        this.domainQuery = getQuery();
    }
    
    @Override
    protected RumResultRow postProcessGroupRow(RumResultRow row, int num) {
        // The inherited step fills the percentage and per-timer percentile columns first, and the
        // buckets text is then added to the same row.
        row = super.postProcessGroupRow(row, num);
        
        int[] hist = (int[]) row.getValue(timer.summaryHistogramField);
        String buckets = "";
        // A null histogram gives an empty string here, not the null that formatBuckets returns.
        if(hist != null) {
            buckets = formatBuckets(hist);
        }
        
        row.setValue(RumDomainQuery.ComputedFields.buckets, buckets);
        
        return row;
    }

    public static String formatBuckets(int[] hist) {
        return formatBuckets(hist, null);
    }
    
    /**
     * Writes one 'lower&upper&count' entry for each non-empty bucket, joined by '!'. The lower
     * bound is the previous entry of RumBucketUtilityBelt.buckets, or 0 at index 0, so hist [0, 4,
     * 0, 2] gives 'b0&b1&4!b2&b3&2', where bN is the boundary at index N. With maxBucket, the loop
     * stops at the first non-empty bucket whose lower bound exceeds it; empty buckets never
     * trigger the stop. An all-zero array gives "".
     */
    public static String formatBuckets(int[] hist, Integer maxBucket) {
        if(hist == null) {
            return null;
        }

        final StringBuilder builder = new StringBuilder();

        // bucketize!
        
        boolean foundOne = false;
        for (int index = 0; index < hist.length; index++) {
            final int count = hist[index];
            if(count > 0) {
                final int floor = RumBucketUtilityBelt.buckets[index];
                final int min = (index == 0 ? 0 : RumBucketUtilityBelt.buckets[index - 1]);
                if (maxBucket != null && min > maxBucket) {
                    break;
                }
                
                if (foundOne) {
                    builder.append(BUCKET_SEPARATOR);
                }
                builder.append("" + min + FIELD_SEPARATOR + floor + FIELD_SEPARATOR + count); // 'x&y&z'
                foundOne = true;
            }
        }

        return builder.toString();
    }

    /**
     * Reads formatBuckets text back into a NUM_BUCKETS-long array, adding each count at the index
     * bucketIndexOf gives for its upper bound, so repeated upper bounds add up. Entries without
     * exactly three '&' fields are skipped. A non-numeric field makes Integer.parseInt throw
     * NumberFormatException, and null or empty input returns null.
     */
    public static int[] parseBuckets(String bucketString) {
        if (bucketString == null || bucketString.isEmpty()) {
            return null;
        }
        int[] buckets = new int[RumBucketUtilityBelt.NUM_BUCKETS];
        String[] bracks = bucketString.split(BUCKET_SEPARATOR);
        for (String brack : bracks) {
            String[] things = brack.split(FIELD_SEPARATOR);
            if (things.length != 3) {
                continue;
            }
            
            int min = Integer.parseInt(things[0]);
            int floor = Integer.parseInt(things[1]);
            int count = Integer.parseInt(things[2]);
            buckets[RumBucketUtilityBelt.bucketIndexOf(floor)] += count;
        }
        return buckets;
    }
}
