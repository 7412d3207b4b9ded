package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Copies histogram buckets row by row, so the copy never shares bucket arrays with the source.
 * Merges copy them the same way.
 */
@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class RumMetrics extends RumResultRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    private String domain;
    private String tenant;
    private String project;
    private String scenario;
    private String dataset;

    private String browser;
    private String device;
    private String statusCode;
    private String region;

    private long beaconCount;
    private int[][] histogramBuckets;

    @Override
    public void copyFrom(RumBaseRecord src) throws NullPointerException, IllegalArgumentException {
        super.copyFrom(src);

        RumMetrics s = (RumMetrics) src;
        if (s.histogramBuckets != null) {
            int[][] hist = new int[s.histogramBuckets.length][];
            for (int i = 0; i < s.histogramBuckets.length; i++) {
                hist[i] = s.histogramBuckets[i].clone();
            }
            this.histogramBuckets = hist;
        } else this.histogramBuckets = null;
    }

    @Override
    public RumMetrics clone() throws CloneNotSupportedException {
        return (RumMetrics) super.clone();
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getScenario() {
        return scenario;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public String getDataset() {
        return dataset;
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public void setBeaconCount(long beaconCount) {
        this.beaconCount = beaconCount;
    }

    /**
     * @return the beaconCount
     */
    public long getBeaconCount() {
        return beaconCount;
    }

    public int[][] getHistogramBuckets() {
        return histogramBuckets;
    }

    public void setHistogramBuckets(int[][] histogramBuckets) {
        this.histogramBuckets = histogramBuckets;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getStatusCode() {
        return statusCode;
    }

    /**
     * -1 means "no code" and leaves any earlier status code unchanged. Any other value is stored
     * as text, for example 404 becomes "404".
     */
    public void setStatusCodeInt(int code) {
        if (code != -1) this.statusCode = "" + code;
    }

    /**
     * Parsing only validates the value. "abc" throws before the field is assigned, so the old
     * value survives, while null is accepted and clears the code.
     */
    public void setStatusCode(String statusCode) throws NumberFormatException {
        if (statusCode != null) Integer.parseInt(statusCode);
        this.statusCode = statusCode;
    }

    /**
     * @return the region
     */
    public String getRegion() {
        return region;
    }

    /**
     * @param state the region to set
     */
    public void setRegion(String state) {
        this.region = state;
    }

    /**
     * Merges the stats from this other set of metrics into this set based on the specified selection.
     */
    public void mergeFrom(RumMetrics other, boolean selection[][], boolean selectCustomTimer[]) {
        mergeStats(this, other, selection, selectCustomTimer);
    }

    /**
     * Merges stats from one RumMetrics object into another based on the provided selection arrays.
     *
     * @param dest the destination of the stats
     * @param src  the source of the stats
     * @param selection  rows 0-16 select the per-timer stats and row 17 the beacon totals;
     *                   the columns 0-4 select the stat type.
     * @param selectCustomTimer inclusion selection for the 10 custom timers, by index 0-9.
     */
    private static void mergeStats(RumMetrics dest, RumMetrics src, boolean[][] selection, boolean[] selectCustomTimer) {
        if (selection[17][0]) {
            dest.setCount(dest.getCount() + src.getCount());
        }

        if (selection[17][1]) {
            dest.setTotalDuration(dest.getTotalDuration() + src.getTotalDuration());
        }

        if (selection[17][2]) {
            dest.setMaxDuration(dest.getMaxDuration() + src.getMaxDuration());
        }

        if (selection[17][3]) {
            dest.setMinimum(Math.min(dest.getMinimum(), src.getMinimum()));
        }

        if (selection[17][4]) {
            dest.setMaximum(Math.max(dest.getMaximum(), src.getMaximum()));
        }

        // Rows 0 to 16 inclusive, which is 17 per-timer rows. Row 17 was handled above.
        for (int stat = 0; stat <= 16; stat++) {
            if (selection[stat][0]) dest.setIntStat(stat, dest.getIntStat(stat) + src.getIntStat(stat));
            if (selection[stat][1])
                dest.setLongStat(stat, dest.getLongStat(stat) + src.getLongStat(stat));
            if (selection[stat][2])
                dest.setLongStatTotal(stat, dest.getLongStatTotal(stat) + src.getLongStatTotal(stat));
            if (selection[stat][3])
                dest.setIntStatTotal(stat, Math.min(dest.getIntStatTotal(stat), src.getIntStatTotal(stat)));
            if (selection[stat][4])
                dest.setIntStatCount(stat, Math.max(dest.getIntStatCount(stat), src.getIntStatCount(stat)));
        }

        for (int i = 0; i < 10; i++) {
            if (selectCustomTimer[i]) {
                dest.setCustomTimerTotal(i, dest.getCustomTimerTotal(i) + src.getCustomTimerTotal(i));
            }
        }


        int[][] destHist = dest.getHistogramBuckets();
        int[][] srcHist = src.getHistogramBuckets();

        // With no histogram of its own, dest takes a row-by-row copy of src's array, so later
        // merges into dest never change src's buckets.
        if (destHist == null) {
            if (srcHist != null) {
                int[][] hist = new int[srcHist.length][];
                for (int i = 0; i < srcHist.length; i++) {
                    hist[i] = srcHist[i].clone();
                }
                dest.setHistogramBuckets(hist);
            }
        } else if (srcHist != null) {
            // The loop runs over dest's shape, so every src row must be at least as long as the
            // matching dest row, and src needs at least as many rows.
            for (int metric = 0; metric < destHist.length; metric++) {
                for (int bucket = 0; bucket < destHist[metric].length; bucket++) {
                    destHist[metric][bucket] += srcHist[metric][bucket];
                }
            }
        }
    }

}
