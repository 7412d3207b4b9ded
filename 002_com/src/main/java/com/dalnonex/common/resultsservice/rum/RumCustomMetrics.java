/*
 * Holds a beacon aggregate extended with a bandwidth block and an array of custom metric values,
 * and merges two such aggregates field by field under caller-supplied masks. mergeFrom hands this
 * object and the other to a static helper that writes only to this object and only reads the
 * other. Each mask flag selects one field, and an unset flag leaves the target value as it was.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false, extensibleElements =false)
public class RumCustomMetrics extends BeaconAggregate implements Serializable {

    private static final long serialVersionUID = 1L;

    private short bandwidthBlock;
    /**
     * Neither copyFrom nor mergeFrom reads or writes this array, and getCustomMetrics returns it
     * without copying.
     */
    private Integer[] customMetrics2;

    public RumCustomMetrics() {
        super();
    }

    public short getBandwidthBlock() {
        return bandwidthBlock;
    }
    public void setBandwidthBlock(short bandwidthBlock) {
        this.bandwidthBlock = bandwidthBlock;
    }

    @Override
    public void copyFrom(RumRecord source) throws NullPointerException, IllegalArgumentException {
        super.copyFrom(source);
        this.bandwidthBlock = ((RumCustomMetrics)source).bandwidthBlock;
    }

    public void mergeFrom(RumCustomMetrics mergeFrom, boolean[][] timerMetrics,
            boolean[] customMetrics) {
        mergeInto(this, mergeFrom, timerMetrics, customMetrics);
    }

    /**
     * timerMetrics needs at least 18 rows of at least five flags, and customMetrics needs at least
     * ten flags, or the indexing throws ArrayIndexOutOfBoundsException.
     */
    private static void mergeInto(RumCustomMetrics mergeInto, RumCustomMetrics mergeFrom,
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

        // In each timer row, flags 1 and 2 add sums and sums of squares, flag 3 keeps the smaller
        // minimum and flag 4 the larger maximum. For example, minima 120 and 95 leave 95.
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

        // Custom metric slots 0 to 9 are added pairwise where their flag is set.
        for (int idx = 0; idx < 10; ++idx) {
            if (customMetrics[idx]) {
                mergeInto.setCustomMetric(idx, mergeInto.getCustomMetric(idx)
                        + mergeFrom.getCustomMetric(idx));
            }
        }
    }

    public Integer[] getCustomMetrics() {
        return customMetrics2;
    }

    public void setCustomMetrics(Integer[] customMetrics2) {
        this.customMetrics2 = customMetrics2;
    }

}
