package com.dalnonex.common.misc;

import java.io.Serializable;

/**
 * Holds the data of a TimeHistogram so that it can be extracted for
 * reporting.
 * 
 * @see com.dalnonex.common.misc.TimeHistogram
 */
public class HistogramData implements Serializable {

  /**
   * Copies the data from another histogram.
   *
   * @param source The data to copy.
   */
  public HistogramData(HistogramData source) {
    startTime = source.startTime;
    timeOffset = source.timeOffset;
    
    // Every row is copied so the copy shares no arrays.
    if (source.counts != null) {
      counts = new long[source.counts.length][];
      for (int i = 0; i < counts.length; i++) {
        counts[i] = new long[source.counts[i].length];
        System.arraycopy(source.counts[i], 0, counts[i], 0, source.counts[i].length);
      }
    }
    
    maxIndex = source.maxIndex;
    minIndex = source.minIndex;
    if (source.labels != null) {
      labels = new char[source.labels.length];
      System.arraycopy(source.labels, 0, labels, 0, source.labels.length);
    }
  }
  
  /**
   * Creates an empty instance.
   */
  public HistogramData() {
  }
  
  /**
   * Whole-second start in milliseconds; blocks count seconds from here.
   */
  protected long startTime;
  
  protected long timeOffset;
  
  protected long[][] counts;
  
  protected int maxIndex;
  
  /**
   * MAX_VALUE here with maxIndex 0 means no counts have been recorded.
   */
  protected int minIndex;
  
  protected char[] labels;
  
  private static final long serialVersionUID = 1L;
}
