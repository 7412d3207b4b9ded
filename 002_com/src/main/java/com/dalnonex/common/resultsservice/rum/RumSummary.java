/*
 * Holds a summary beacon aggregate with location, test and software dimension strings, a timestamp
 * and a two-dimensional array of histogram counts. copyFrom and the merge both copy histogram rows
 * rather than share them, while setHistograms and getHistograms pass the array by reference.
 * mergeFrom applies the beacon and per-timer masks the same way RumCustomMetrics does, then adds
 * histogram counts cell by cell into this object's arrays.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false, extensibleElements =false)
public class RumSummary extends BeaconAggregate implements Serializable {

    private static final long serialVersionUID = 1L;

    private String country;
    private String region;
    private String abTest2;
    private String userAgent;
    private String operatingSystem;
    private long timestamp2;
    /**
     * Holds one int array per histogram. Row lengths may differ, since copying and merging treat
     * each row separately.
     */
    private int[][] histograms;

    public RumSummary() {
        super();
    }

    @Override
    public void copyFrom(RumRecord source) throws NullPointerException, IllegalArgumentException {
        super.copyFrom(source);
        RumSummary src = (RumSummary) source;

        // Each row is cloned, so later in-place merges into this object leave the source's counts
        // unchanged. A null source array sets this one to null.
        if (src.histograms != null) {
            int[][] clone = new int[src.histograms.length][];
            for (int histogram=0;  histogram < src.histograms.length; histogram++) {
                int[] arraySource = src.histograms[histogram];
                clone[histogram] = arraySource.clone();
            }
            this.histograms = clone;
        } else {
            this.histograms = null;
        }
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAbTest2() {
        return abTest2;
    }

    /**
     * Stores into abTest2, which is read back through getAbTest2.
     */
    public void setAbTest(String abTest2) {
        this.abTest2 = abTest2;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public void setTimestamp2(long timestamp2) {
        this.timestamp2 = timestamp2;
    }

    public long getTimestamp2() {
        return timestamp2;
    }

    public int[][] getHistograms() {
        return histograms;
    }

    /**
     * Stores the caller's array itself, so the caller and later merges share its rows.
     */
    public void setHistograms(int[][] histograms) {
        this.histograms = histograms;
    }

    /**
     * Adds mergeFrom into this object where the masks allow. mergeFrom is only read; its
     * histograms are copied, never shared with this object.
     */
    public void mergeFrom(RumSummary mergeFrom, boolean[][] timerMetrics,
            boolean[] customMetrics) {
        mergeInto(this, mergeFrom, timerMetrics, customMetrics);
    }

    /**
     * Requires at least 18 mask rows of five flags and at least ten custom flags, because the
     * indexing reads those positions.
     */
    private static void mergeInto(RumSummary mergeInto, RumSummary mergeFrom,
            boolean[][] timerMetrics, boolean[] customMetrics) {

        // rows 0-16 of the mask are per timer, row 17 holds the beacon level flags
        if (timerMetrics[17][0]) {
            mergeInto.setAbTest(mergeInto.getAbTest() + mergeFrom.getAbTest());
        }

        if (timerMetrics[17][1]) {
            mergeInto.setBeaconTotal(mergeInto.getBeaconTotal()
                    + mergeFrom.getBeaconTotal());
        }

        if (timerMetrics[17][2]) {
            mergeInto.setPageLoadTimeSum(mergeInto.getPageLoadTimeSum()
                    + mergeFrom.getPageLoadTimeSum());
        }

        if (timerMetrics[17][3]) {
            mergeInto.setSerialNumber(Math.min(mergeInto.getSerialNumber(),
                    mergeFrom.getSerialNumber()));
        }

        if (timerMetrics[17][4]) {
            mergeInto.setPageViews(Math.max(mergeInto.getPageViews(),
                    mergeFrom.getPageViews()));
        }

        // For each timer, flag 1 adds sums, flag 2 adds sums of squares, flag 3 keeps the lower
        // minimum and flag 4 the higher maximum.
        for (int idx = 0; idx <= 16; ++idx) {
            if (timerMetrics[idx][0]) {
                mergeInto.setMedian(idx, mergeInto.getMedian(idx)
                        + mergeFrom.getMedian(idx));
            }

            if (timerMetrics[idx][1]) {
                mergeInto.setSum(idx, mergeInto.getSum(idx)
                        + mergeFrom.getSum(idx));
            }

            if (timerMetrics[idx][2]) {
                mergeInto.setSumSquare(idx, mergeInto.getSumSquare(idx)
                        + mergeFrom.getSumSquare(idx));
            }

            if (timerMetrics[idx][3]) {
                mergeInto.setMinimum(idx, Math.min(mergeInto.getMinimum(idx),
                        mergeFrom.getMinimum(idx)));
            }

            if (timerMetrics[idx][4]) {
                mergeInto.setMaximum(idx, Math.max(mergeInto.getMaximum(idx),
                        mergeFrom.getMaximum(idx)));
            }
        }

        // Custom metrics 0 to 9 are added where their flag is set.
        for (int idx = 0; idx < 10; ++idx) {
            if (customMetrics[idx]) {
                mergeInto.setCustomMetric(idx, mergeInto.getCustomMetric(idx)
                        + mergeFrom.getCustomMetric(idx));
            }
        }

        int[][] mergeToHistograms = mergeInto.getHistograms();
        int[][] mergeFromHistograms = mergeFrom.getHistograms();

        // With no histograms of its own, this object takes a row-by-row copy of mergeFrom's
        // array, so later merges never change mergeFrom's counts.
        if (mergeToHistograms == null)  {
            if (mergeFromHistograms != null) {
                int[][] clone = new int[mergeFromHistograms.length][];
                for (int histogram = 0; histogram < mergeFromHistograms.length; histogram++) {
                    clone[histogram] = mergeFromHistograms[histogram].clone();
                }
                mergeInto.setHistograms(clone);
            }
        } else {
            // When only this object has histograms, they stay as they are. When neither object has
            // any, histograms remain null.
            if (mergeFromHistograms != null) {
                 // Both histograms are not null, need to merge
                for (int i = 0; i < mergeToHistograms.length; i++) {
                    // The loops follow this object's row count and row lengths and read mergeFrom
                    // at the same positions. mergeFrom therefore needs at least as many rows, each
                    // at least as long, and its extra cells are ignored. For example, [[1,2],[5]]
                    // plus [[3,4],[1,9]] gives [[4,6],[6]].
                    for (int j = 0; j < mergeToHistograms[i].length; j++) {
                        // Counts grow in place in the arrays this object holds, which
                        // setHistograms may share with a caller.
                        mergeToHistograms[i][j] += mergeFromHistograms[i][j];
                    }
                }
            }
        }
    }
}
