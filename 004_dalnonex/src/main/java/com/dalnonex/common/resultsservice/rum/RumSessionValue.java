/*
 * Holds the summable histograms of one session aggregate: five int arrays of NUM_BUCKETS counts
 * each, plus ten custom metric rows of the same size. The arrays stay null until initHistograms
 * allocates them. combine then adds another value's arrays into these bucket by bucket, and
 * copyMetrics and clone build on that. Dimension state lives in the RumTemplatable superclass.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@Deprecated
@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class RumSessionValue extends RumTemplatable implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until initHistograms or a setter runs. combine tests this field alone to decide whether
     * the object has histograms.
     */
    private int[] sessionsHistogram = null;
    private int[] bouncesHistogram = null;
    private int[] nonBouncesHistogram = null;

    private int[] pageCountsHistogram = null;

    private int[] durationHistogram = null;

    private int[][] customMetricsHistogram = null;

    /**
     * Allocates zeroed arrays, replacing any that exist, so earlier counts are discarded.
     */
    public void initHistograms() {
        sessionsHistogram = new int[RumBucketUtilityBelt.NUM_BUCKETS];
        bouncesHistogram = new int[RumBucketUtilityBelt.NUM_BUCKETS];
        nonBouncesHistogram = new int[RumBucketUtilityBelt.NUM_BUCKETS];

        pageCountsHistogram = new int[RumBucketUtilityBelt.NUM_BUCKETS];

        durationHistogram = new int[RumBucketUtilityBelt.NUM_BUCKETS];

        customMetricsHistogram = new int[10][RumBucketUtilityBelt.NUM_BUCKETS];
    }

    public void combine(RumSessionValue other) {

        // A value with a null sessions histogram counts as empty, and other's counts are ignored.
        // Whenever this array exists, the other arrays are taken to exist too.
        if (sessionsHistogram == null) {
            return;
        }

        RumBucketUtilityBelt.sum(sessionsHistogram, other.sessionsHistogram);
        RumBucketUtilityBelt.sum(bouncesHistogram, other.bouncesHistogram);
        RumBucketUtilityBelt.sum(nonBouncesHistogram, other.nonBouncesHistogram);

        RumBucketUtilityBelt.sum(pageCountsHistogram, other.pageCountsHistogram);

        RumBucketUtilityBelt.sum(durationHistogram, other.durationHistogram);

        // The loop runs over this object's rows, so other needs a non-null custom metrics array
        // with at least as many rows.
        for (int i = 0; i < customMetricsHistogram.length; i++) {
            RumBucketUtilityBelt.sum(customMetricsHistogram[i], other.customMetricsHistogram[i]);
        }
    }

    @Override
    public void copyMetrics(RumTemplatable other) throws NullPointerException,
            IllegalArgumentException {

        copyMetricsPreCheck(other);

        // The cast throws ClassCastException unless other is a RumSessionValue. A new value has no
        // histograms yet; they are made here so that other's counts are copied into them.
        if (sessionsHistogram == null && ((RumSessionValue) other).sessionsHistogram != null) {
            initHistograms();
        }
        combine((RumSessionValue) other);
    }

    @Override
    public RumSessionValue clone() throws CloneNotSupportedException {

        final RumSessionValue clone = (RumSessionValue) super.clone();

        // The arrays are copied so that later combine calls on either object leave the other
        // unchanged. Histograms never initialised stay null.
        clone.sessionsHistogram = sessionsHistogram == null ? null : sessionsHistogram.clone();
        clone.bouncesHistogram = bouncesHistogram == null ? null : bouncesHistogram.clone();
        clone.nonBouncesHistogram = nonBouncesHistogram == null ? null : nonBouncesHistogram.clone();

        clone.pageCountsHistogram = pageCountsHistogram == null ? null : pageCountsHistogram.clone();

        clone.durationHistogram = durationHistogram == null ? null : durationHistogram.clone();

        // Cloning the outer array alone would leave both objects sharing rows, so each row is
        // cloned separately.
        if (customMetricsHistogram != null) {
            clone.customMetricsHistogram = new int[customMetricsHistogram.length][];

            for (int i = 0; i < clone.customMetricsHistogram.length; i++) {
                clone.customMetricsHistogram[i] = customMetricsHistogram[i].clone();
            }
        }

        return clone;
    }

    /**
     * Checks, for each bucket, that non-bounces lie between 0 and sessions and bounces between 0
     * and sessions minus non-bounces. A negative session count gets the same bounds mirrored below
     * zero. For example, sessions 10 and non-bounces 7 allow bounces of at most 3, so 4 fails;
     * sessions -10 and non-bounces -7 allow bounces from -3 to 0. All three arrays must hold at
     * least NUM_BUCKETS entries.
     */
    public boolean sanityCheckSessionsVsBounces() {

        for (int i = 0; i < RumBucketUtilityBelt.NUM_BUCKETS; i++) {

            int ss = sessionsHistogram[i];
            int ns = nonBouncesHistogram[i];
            int bs = bouncesHistogram[i];

            if (ss >= 0) {

                if (ns < 0 || ns > ss) {
                    return false;
                }

                if (bs < 0 || bs > (ss - ns)) {
                    return false;
                }

            } else {

                if (ns > 0 || ns < ss) {
                    return false;
                }

                if (bs > 0 || bs < (ss - ns)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Getters and setters hand over the array itself, not a copy, so a caller's changes reach this
     * object's counts.
     */
    public int[] getSessionsHistogram() {
        return sessionsHistogram;
    }

    public void setSessionsHistogram(int[] v) {
        sessionsHistogram = v;
    }

    public int[] getBouncesHistogram() {
        return bouncesHistogram;
    }

    public void setBouncesHistogram(int[] v) {
        bouncesHistogram = v;
    }

    public int[] getNonBouncesHistogram() {
        return nonBouncesHistogram;
    }

    public void setNonBouncesHistogram(int[] v) {
        nonBouncesHistogram = v;
    }

    public int[] getPageCountsHistogram() {
        return pageCountsHistogram;
    }

    public void setPageCountsHistogram(int[] v) {
        pageCountsHistogram = v;
    }

    public int[] getDurationHistogram() {
        return durationHistogram;
    }

    public void setDurationHistogram(int[] v) {
        durationHistogram = v;
    }

    public int[][] getCustomMetricsHistogram() {
        return customMetricsHistogram;
    }

    public void setCustomMetricsHistogram(int[][] v) {
        customMetricsHistogram = v;
    }

}
