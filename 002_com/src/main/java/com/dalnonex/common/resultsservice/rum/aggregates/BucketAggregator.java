/*
 * Merges records that share a time-group key into one bucket per key, combining the count, min,
 * max and histogram columns of every timer group, then derives median, 95th and 98th percentiles
 * from each bucket's histogram in postProcess. Alongside the per-bucket merge it keeps running
 * per-group totals built from the records handed to merge. postProcess turns those totals into an
 * overall median written into each row. end() resets the totals, so they cover only records merged
 * since construction or the last end(). postProcess also withholds rows whose row version does not
 * exceed the configured limit by returning null.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.PageTimings;
import com.dalnonex.common.resultsservice.rum.Percentiles;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.Aggregator;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.ResultMetric;
import com.dalnonex.common.resultsservice.rum.RumMetricColumn;
import com.dalnonex.common.resultsservice.rum.TimerType;
import com.dalnonex.common.resultsservice.rum.TimestampedValue;
import com.dalnonex.common.resultsservice.rum.functions.TimeGroup;

import java.util.Arrays;
import java.util.List;

/**
 * An aggregator that aggregates a set of performance metrics into a set of buckets.
 */
public class BucketAggregator extends Aggregator {
    private static final long serialVersionUID = 1L;

    /**
     * One entry per timer group; its list index is the slot used in every per-group array below,
     * and it names the count, min, max, histogram and percentile columns that are read and
     * written.
     */
    private List<TimerType> groups;
    private TimeGroup grouping;
    /**
     * Row-version threshold checked at the end of postProcess; when set, only rows whose version
     * is above its numeric value are returned.
     */
    private TimestampedValue limit;

    private Long[][] dailyCounts;
    private long[] totals;
    /**
     * Running per-group accumulators indexed like groups, fed by merge and read by postProcess for
     * the overall median.
     */
    private int[] minValues;
    private int[] maxValues;
    private int[] counts;
    /**
     * A slot stays null until a non-null histogram is merged for that group, and postProcess skips
     * the overall median while it is null.
     */
    private int[][] histograms;
    private int[] sizes;

    /**
     * Sizes every per-group array from groups.size(); groupsPerDay() divides a day by the
     * grouping's size, so a zero group size throws ArithmeticException here.
     */
    public BucketAggregator(PageTimings context, TimeGroup grouping, List<TimerType> groups, String querySerial,
                            final TimestampedValue limit) {
        super(context, querySerial);

        this.groups = groups;
        this.grouping = grouping;
        this.limit = limit;

        dailyCounts = new Long[groups.size()][grouping.groupsPerDay()];
        totals = new long[groups.size()];
        minValues = new int[groups.size()];
        maxValues = new int[groups.size()];
        counts = new int[groups.size()];
        histograms = new int[groups.size()][];
        sizes = new int[groups.size()];

        // We want this to default to large value for the min
        Arrays.fill(minValues, Integer.MAX_VALUE);
    }

    /**
     * Leaves every field null, while end, merge and postProcess all dereference groups.
     */
    public BucketAggregator() {
    }

    /**
     * Drops the running totals by allocating fresh arrays with the same sizes and min sentinel as
     * the constructor, so the next pass starts from zero counts and null histograms.
     */
    @Override
    public void end() {
        dailyCounts = new Long[groups.size()][grouping.groupsPerDay()];
        totals = new long[groups.size()];
        minValues = new int[groups.size()];
        maxValues = new int[groups.size()];
        counts = new int[groups.size()];
        histograms = new int[groups.size()][];
        sizes = new int[groups.size()];
        Arrays.fill(minValues, Integer.MAX_VALUE);
    }

    /**
     * Buckets are keyed by the grouping function's output column, the time-group index that
     * TimeGroup writes into each row.
     */
    @Override
    protected FieldKey getGroupingColumn() {
        return grouping.getColumn();
    }

    /**
     * Merges two buckets.
     * Add their histograms and add their counts, they're counters.
     */
    @Override
    protected RecordMap merge(RecordMap currentBucketRecord, RecordMap newRecord) {
        // The first record for a bucket becomes the bucket itself, unchanged; only the running
        // totals absorb its values.
        if (currentBucketRecord == null) {
            // A null newRecord adds nothing, and the method returns null.
            if (newRecord != null) {
                for (int groupIndex = 0; groupIndex < groups.size(); ++groupIndex) {
                    final TimerType group = groups.get(groupIndex);
                    RumMetricColumn countStats = group.totalStats;
                    RumMetricColumn minStats = group.minStats;
                    RumMetricColumn maxStats = group.maxStats;
                    RumMetricColumn histogramStats = group.histogramStats;

                    int count = newRecord.getInt(countStats);
                    counts[groupIndex] += count;
                    int min = newRecord.getInt(minStats);
                    minValues[groupIndex] = Math.min(minValues[groupIndex], min);
                    int max = newRecord.getInt(maxStats);
                    maxValues[groupIndex] = Math.max(maxValues[groupIndex], max);
                    final int[] newHisto = (int[]) newRecord.get(histogramStats);
                    // Occasionally the histo for a metric is null, ignore it.
                    histograms[groupIndex] = addHistograms(histograms[groupIndex], newHisto);
                }
            }
            return newRecord;
        }

        // Find the higher version of the record.
        maxInt(currentBucketRecord, newRecord, RumMetricColumn.serialNumber);

        for (int groupIndex = 0; groupIndex < groups.size(); ++groupIndex) {
            final TimerType group = groups.get(groupIndex);
            final RumMetricColumn countStats = group.totalStats;
            final RumMetricColumn minStats = group.minStats;
            final RumMetricColumn maxStats = group.maxStats;
            final RumMetricColumn histogramStats = group.histogramStats;
            // Counts are read as Integer objects so a missing column shows up as null and that
            // group is left as it is.
            Integer cur = (Integer) currentBucketRecord.get(countStats);
            Integer newValue = (Integer) newRecord.get(countStats);
            // Occasionally the counter for a metric is null, ignore it.
            if (cur != null && newValue != null) {
                // The running totals take only the new record's values, while the bucket combines
                // both records: a bucket with count 10, min 120, max 900 merged with count 5, min
                // 80, max 1000 becomes 15, 80, 1000.
                int count = newRecord.getInt(countStats);
                counts[groupIndex] += count;
                count = currentBucketRecord.getInt(countStats) + count;
                int min = newRecord.getInt(minStats);
                minValues[groupIndex] = Math.min(minValues[groupIndex], min);
                min = Math.min(currentBucketRecord.getInt(minStats), min);
                int max = newRecord.getInt(maxStats);
                maxValues[groupIndex] = Math.max(maxValues[groupIndex], max);
                max = Math.max(currentBucketRecord.getInt(maxStats), max);
                final int[] newHisto = (int[]) newRecord.get(histogramStats);
                // Occasionally the histo for a metric is null, ignore it.
                histograms[groupIndex] = addHistograms(histograms[groupIndex], newHisto);
                // addHistograms returns a new array or null, so neither record's histogram array
                // is changed in place.
                int[] bucket = (int[]) currentBucketRecord.get(histogramStats);
                final int[] mergedHisto = addHistograms(bucket, newHisto);

                currentBucketRecord.put(countStats, count);
                currentBucketRecord.put(minStats, min);
                currentBucketRecord.put(maxStats, max);
                currentBucketRecord.put(histogramStats, mergedHisto);
            }
        }
        // The same bucket instance is returned after being updated in place.
        return currentBucketRecord;
    }

    /**
     * Merges two histograms by summing the counts of each of the buckets.
     */
    private int[] addHistograms(int[] hist1, final int[] hist2) {
        // Each non-null result is a new array, so the stored running histograms never share an
        // array with a record.
        if (hist1 == null && hist2 == null) {
            return null;
        }
        if (hist1 == null && hist2 != null) {
            return Arrays.copyOf(hist2, hist2.length);
        }
        if (hist2 == null && hist1 != null) {
            return Arrays.copyOf(hist1, hist1.length);
        }
        // The result takes hist1's length, so hist2 must be at least as long; for example [1,2,3]
        // plus [0,4,1] gives [1,6,4].
        int[] retval = new int[hist1.length];
        for (int i = 0; i < hist1.length; ++i) {
            retval[i] = hist1[i] + hist2[i];
        }
        return retval;
    }

    /**
     * Runs once per finished bucket row: fills in its percentile columns, re-encodes its
     * histogram, adds the overall median from the running totals and then applies the row-version
     * limit.
     */
    @Override
    protected RecordMap postProcess(RecordMap recordMap, int queryOperatorIndex) {
        // Compute the proper percentiles for each of the groups.
        for (int groupIndex = 0; groupIndex < groups.size(); ++groupIndex) {
            final TimerType group = groups.get(groupIndex);

            Integer count = (Integer) recordMap.get(group.totalStats);
            // Skipping here moves on to the next group; the limit check below still runs.
            if (count == null) {
                // No count for this group, leave this group as it is
                continue;
            }
            // Min and max bound the value range the percentile lookup interpolates over, together
            // with the bucket counts.
            final int min = recordMap.getInt(group.minStats);
            final int max = recordMap.getInt(group.maxStats);
            final Object histo;
            int[] buckets;
            histo = recordMap.get(group.histogramStats);
            // The histogram may arrive either as an encoded String or as a raw int array, so both
            // forms are normalised to int[] here.
            if (histo instanceof String) {
                buckets = BucketsAggregator.decodeBuckets((String) histo);
            } else {
                buckets = (int[]) recordMap.get(group.histogramStats);
            }
            final ResultMetric medianMetric = group.medianMetric;
            final ResultMetric p95Metric = group.p95Metric;
            final ResultMetric p98Metric = group.p98Metric;
            if (buckets != null) {
                // Each percentile is computed from the same bucket counts, total count and min/max
                // range, changing only the requested percentage.
                int median = Percentiles.getPercentileFromCounts(getName2(), 50f, buckets, count, min, max);
                int p95th = Percentiles.getPercentileFromCounts(getName2(), 95f, buckets, count, min, max);
                int p98th = Percentiles.getPercentileFromCounts(getName2(), 98f, buckets, count, min, max);
                recordMap.put(medianMetric, median);
                recordMap.put(p95Metric, p95th);
                recordMap.put(p98Metric, p98th);
                // The histogram is written back in encoded String form, replacing any int array
                // left by merge.
                recordMap.put(group.histogramStats, BucketsAggregator.encodeBuckets(buckets));
            } else {
                // Set them to 0
                recordMap.put(medianMetric, 0);
                recordMap.put(p95Metric, 0);
                recordMap.put(p98Metric, 0);
            }

            // The overall median uses the running totals from all merged records, not this row's
            // own histogram, so every row of a group gets the same value.
            if (histograms[groupIndex] != null) {
                // For aggregates it's possible that there are no counts, in which case, the histogram is null
                recordMap.put(group.overallMedianMetric, Percentiles.getPercentileFromCounts(getName2(), 50f,
                                                                                             histograms[groupIndex],
                                                                                             counts[groupIndex],
                                                                                             minValues[groupIndex],
                                                                                             maxValues[groupIndex]));
            }

        }
        if (limit != null && limit.toString() != null) {
            // With a limit value of "100", a row at version 100 returns null and one at 101 is
            // kept; a non-numeric value throws NumberFormatException.
            if (limit.getValue() == null ||
                    recordMap.getRowVersion() <= Long.parseLong(limit.getValue())) {
                return null;
            }
        }
        return recordMap;
    }
}
