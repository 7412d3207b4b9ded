/*
 * Holds one aggregated RUM record identified by its timestamp, label and eight dimension strings,
 * along with per-bucket count arrays for totals, sums, minimums, maximums and sums of squares,
 * plus ten histogram rows. Callers allocate the arrays, fill in the dimensions, then call
 * buildKey(); hashCode() and equals() compare only that stored key, so records group by
 * dimensions, and records with matching keys can be combined with mergeFrom(). clone() and
 * copyFrom() give the copy its own arrays, while the array getters and setters pass the live
 * arrays in and out.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/*
 * A record identified by its dimension values. Equality and hashing use the key
 * built by buildKey().
 */
@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class RumDimensionKey extends RumBaseRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private String userAgent;
    private String country;
    private String region;
    private String operatingSystem;
    private String bandwidth;
    private String device;
    private String isp;
    private String connectionType;


    private int[] totalCounts = null;
    private int[] sumCounts = null;
    private int[] minCounts = null;
    private int[] maxCounts = null;
    private int[] sumSqCounts = null;
    private int[][] histogramCounts = null;

    /**
     * This method will allocate the private fields within this instance to
     * have a length defined by Percentiles.bucketCount.
     */
    public void allocate() {
        // Each call replaces any existing arrays with new zeroed ones and discards counts already
        // gathered; the histogram gets 10 rows of bucketCount entries each.
        totalCounts = new int[Percentiles.bucketCount];
        sumCounts = new int[Percentiles.bucketCount];
        minCounts = new int[Percentiles.bucketCount];
        maxCounts = new int[Percentiles.bucketCount];
        sumSqCounts = new int[Percentiles.bucketCount];
        histogramCounts = new int[10][Percentiles.bucketCount];
    }

    public void mergeFrom(RumDimensionKey other) {
        // An unallocated record ignores merges: with totalCounts null, nothing is added. Otherwise
        // other must be allocated too, because its histogram rows are read for each of this
        // record's rows.
        if (totalCounts == null) return;
        Percentiles.mergeCounts(this.totalCounts, other.totalCounts);
        Percentiles.mergeCounts(this.sumCounts, other.sumCounts);
        Percentiles.mergeCounts(this.minCounts, other.minCounts);
        Percentiles.mergeCounts(this.maxCounts, other.maxCounts);
        Percentiles.mergeCounts(this.sumSqCounts, other.sumSqCounts);
        for (int i = 0; i < histogramCounts.length; i++)
            Percentiles.mergeCounts(this.histogramCounts[i], other.histogramCounts[i]);
    }

    @Override
    public RumDimensionKey clone() throws CloneNotSupportedException {
        RumDimensionKey copy = (RumDimensionKey) super.clone();
        // The arrays are cloned so the copy's counts can change without touching this record;
        // every array and histogram row must be non-null here, so clone only after allocate() or
        // after all count setters have run.
        copy.totalCounts = this.totalCounts.clone();
        copy.sumCounts = this.sumCounts.clone();
        copy.minCounts = this.minCounts.clone();
        copy.maxCounts = this.maxCounts.clone();
        copy.sumSqCounts = this.sumSqCounts.clone();
        copy.histogramCounts = new int[histogramCounts.length][];
        for (int i = 0; i < copy.histogramCounts.length; i++) copy.histogramCounts[i] = this.histogramCounts[i].clone();
        return copy;
    }

    @Override
    public String toString() {
        return ("[dt=" + this.timestamp + ", ab=" + this.label + ", cc=" + this.country + ", rg=" + this.region + ", bw=" + this.bandwidth + ", ua=" +
                this.userAgent + ", os=" + this.operatingSystem + ", md=" + this.device + ", isp=" + this.isp + ", ct=" + this.connectionType + "]");
    }

    public String buildKey() {
        // The key is stored as well as returned, and the setters do not refresh it, so call this
        // again after changing any dimension. Null fields appear as the text null: timestamp 5 and
        // label A with the rest unset give :5:A followed by eight :null segments.
        return this.key = ":" + this.timestamp + ":" + this.label + ":" + this.country + ":" + this.region + ":" + this.bandwidth + ":" +
                this.userAgent + ":" + this.operatingSystem + ":" + this.device + ":" + this.isp + ":" + this.connectionType;
    }

    /**
     * Checks for each bucket that the min and sum counts have the same sign as the total count
     * and do not exceed it in magnitude, and that the sum count stays within the total less the min.
     *
     * @return true if the data is valid and consistent, false otherwise
     */
    public boolean isValid() {

        // Only totalCounts, minCounts and sumCounts are checked, and each needs at least
        // bucketCount entries. Example: total 10 with min 3 allows sum 0 to 7, so sum 8 fails;
        // total -10 with min -3 allows sum -7 to 0.
        for (int i = 0; i < Percentiles.bucketCount; i++) {
            int total = totalCounts[i];
            int min = minCounts[i];
            int sum = sumCounts[i];
            if (total >= 0) {
                if (min < 0 || min > total) return false;
                if (sum < 0 || sum > total - min) return false;
            } else {
                if (min > 0 || min < total) return false;
                if (sum > 0 || sum < total - min) return false;
            }
        }

        // Everything checks out ok.
        return true;
    }

    @Override
    public void copyFrom(RumBaseRecord source) throws NullPointerException, IllegalArgumentException {
        // The cast throws ClassCastException for any other record type. The stored key is copied
        // as is rather than rebuilt, and a null histogram row stays null in the copy.
        RumDimensionKey other = (RumDimensionKey) source;
        this.timestamp = other.timestamp;
        this.label = other.label;
        this.key = other.key;
        this.userAgent = other.userAgent;
        this.country = other.country;
        this.region = other.region;
        this.operatingSystem = other.operatingSystem;
        this.bandwidth = other.bandwidth;
        this.device = other.device;
        this.isp = other.isp;
        this.connectionType = other.connectionType;
        this.totalCounts = other.totalCounts == null ? null : other.totalCounts.clone();
        this.sumCounts = other.sumCounts == null ? null : other.sumCounts.clone();
        this.minCounts = other.minCounts == null ? null : other.minCounts.clone();
        this.maxCounts = other.maxCounts == null ? null : other.maxCounts.clone();
        this.sumSqCounts = other.sumSqCounts == null ? null : other.sumSqCounts.clone();
        if (other.histogramCounts == null) {
            this.histogramCounts = null;
        } else {
            this.histogramCounts = new int[other.histogramCounts.length][];
            for (int i = 0; i < this.histogramCounts.length; i++)
                this.histogramCounts[i] = other.histogramCounts[i] == null ? null : other.histogramCounts[i].clone();
        }
    }

    // --- Getters and setters ------------------------------------------------------
    public String getUserAgent() {
        return this.userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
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

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getIsp() {
        return isp;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    /**
     * The array getters return the live arrays and the setters store the given array without
     * copying, so a caller's changes show up in this record's counts.
     */
    public int[] getTotalCounts() {
        return this.totalCounts;
    }

    public void setTotalCounts(int[] totalCounts) {
        this.totalCounts = totalCounts;
    }

    public int[] getSumCounts() {
        return this.sumCounts;
    }

    public void setSumCounts(int[] sumCounts) {
        this.sumCounts = sumCounts;
    }

    public int[] getMinCounts() {
        return this.minCounts;
    }

    public void setMinCounts(int[] minCounts) {
        this.minCounts = minCounts;
    }

    public int[] getMaxCounts() {
        return this.maxCounts;
    }

    public void setMaxCounts(int[] maxCounts) {
        this.maxCounts = maxCounts;
    }

    public int[] getSumSqCounts() {
        return this.sumSqCounts;
    }

    public void setSumSqCounts(int[] sumSqCounts) {
        this.sumSqCounts = sumSqCounts;
    }

    public int[][] getHistogramCounts() {
        return this.histogramCounts;
    }

    public void setHistogramCounts(int[][] histogramCounts) {
        this.histogramCounts = histogramCounts;
    }

    @Override
    public boolean isPlaceholder() {
        // Every instance reports itself as a placeholder.
        return true;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the key takes part, so two records hash alike when their built keys match; a record
        // with a null key hashes to 31.
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // instanceof lets a subclass instance equal a RumDimensionKey with the same key, and two
        // records that never had buildKey() or setKey() called compare equal because both keys are
        // null.
        if (!(obj instanceof RumDimensionKey)) return false;
        RumDimensionKey other = (RumDimensionKey) obj;
        if (key == null) {
            if (other.key != null) return false;
        } else if (!key.equals(other.key)) return false;
        return true;
    }
}
