package com.dalnonex.common.misc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Maintains per-second event counts for an hour-long period.
 *
 * The counts are kept in a 2-dimensional array of longs with one row per
 * character label; the labels are also used in displays.
 */
public class TimeHistogram implements Serializable {
  
  /**
   * Initialize the instance with the given start-time, server-offset and
   * character labels.
   *
   * <p>The labels are used both in displays and to identify each column of
   * counts.  All counts will be identified by index in calls to
   * {@link #increment} and {@link #add} and retrieved as a block in
   * {@link #getData}
   *
   * @param startTime The time the histogram should begin.  Counts will be
   * aggregated into 1 second intervals since this time, truncated to the
   * whole second.
   *
   * @param serverOffset A Server UTC to Local server time offset.
   *
   * @param labels Character labels (one per data column, one histogram
   * row for each column index up to the length of the array.)
   */
  public TimeHistogram(long startTime, long serverOffset, char[] labels) {
    data = new HistogramData();
    // One row per label, one slot per second of the hour.
    data.counts = new long[labels.length][MAX_SECONDS];
    data.maxIndex = 0;
    // minIndex at MAX_VALUE with maxIndex 0 marks a histogram with no counts; merge tests for
    // exactly this pair.
    data.minIndex = Integer.MAX_VALUE;
    
    data.labels = labels;
    // Truncated to the whole second: 12,345,678 becomes 12,345,000.
    data.startTime = (startTime / 1000) * 1000;
    
    data.timeOffset = serverOffset;
  }
  /**
   * A copy constructor.
   */
  public TimeHistogram(HistogramData data)  {
    // Deep copy, so later increments do not change the source's counts.
    this.data = new HistogramData(data);
  }

  /**
   * Creates an instance without any data.
   */
  protected TimeHistogram() {
    // data stays null until setData is called; other methods need it set.
    super();
  }
  
  /**
   * Getter for the internal data.
   * @return The current histogram data.
   */
  public HistogramData getData() {
    return data;
  }
  
  /**
   * Setter for the reporting histogram data.
   * @param data The data to use for reporting.
   */
  public void setData(HistogramData data) {
    this.data = data;
  }
  
  /**
   * Increments the given column of counts in the current second.
   * @param column The index of the column to be incremented (0..).
   */
  public void increment(int column) {
    // The block is whole seconds since start in server time; earlier times land in block 0 and
    // seconds from 3600 on are dropped.
    int block = Math.max(0,(int) (((now() - data.startTime) / 1000)));
    if (block < MAX_SECONDS) {
      // Count and bounds change under one lock so the bounds always cover every counted block.
      synchronized (this) {
	data.counts[column][block]++;
	if (block > data.maxIndex) data.maxIndex = block;
	if (block < data.minIndex) data.minIndex = block;
      }
    }
  }

  /**
   * Adds the given number of counts to the given column.
   * @param column The index of the column to be incremented.
   * @param count The number of counts to add.
   */
  public void add(int column, long count) {
    int block = Math.max(0, (int) (((now() - data.startTime) / 1000)));
    if (block < MAX_SECONDS) {
      synchronized (this) {
	data.counts[column][block] += count;
	if (block > data.maxIndex) data.maxIndex = block;
	if (block < data.minIndex) data.minIndex = block;
      }
    }
  }
  
  /**
   * Formats this histogram into a human-readable string for display.
   *
   * @param width The desired width of the longest rows, in characters.
   *
   * @param plusIndex The index of the column whose counts should be added
   * to the {@code minusIndex} column to produce a count of calls in
   * progress (-1 if no such column)
   *
   * @param minusIndex The index of the column whose counts should be
   * subtracted from the {@code plusIndex} column to produce a count of
   * calls in progress. (-1 if no such column)
   *
   * @param inProgressLabel The character label of the column to display
   * counts of in-progress calls in. (ignored if {@code plusIndex} is -1)
   *
   * @return A multi-line, space-padded string containing a time column,
   * a bar graph and a count for each second in the histogram's interval.
   */
  public String format(int width, int plusIndex, int minusIndex, char inProgressLabel) {
    StringBuilder sb = new StringBuilder();
    long max = 0;
    
    // Scan the data for the maximum count...
    for (int i = 0; i < data.labels.length; i++) {
	// Only the recorded span is scanned; with no counts minIndex exceeds maxIndex and the output
	// is empty.
	for (int k = data.minIndex; k <= data.maxIndex; k++) {
	  if (data.counts[i][k] > max) max = data.counts[i][k];
	}
    }
    
    // Check to see if we have to add any in-progress column and
    // add its counts to the maximum as well ...
    if (plusIndex >= 0) {
	long running = 0;
	
	for (int k = data.minIndex; k <= data.maxIndex; k++) {
	  // The running difference is the in-progress count: starts 3 then 2 against ends 1 then 4
	  // gives 2 then 0.
	  running += data.counts[plusIndex][k] - data.counts[minusIndex][k];
	  if (running > max) max = running;
	}
    }
    
    // Compute the width to use for count columns ...
    double factor = (double) width / max;
    // Bars are only ever scaled down: width 50 and max 200 give 0.25, so a count of 80 draws 20
    // characters. A max of 0 gives infinity, capped here to 1.0.
    if (factor > 1.0) factor = 1.0;
    
    // Write output for each second ...
    long srv = 0;
    for (int k = data.minIndex; k <= data.maxIndex; k++) {
      // Time is minutes:seconds since the histogram start.
      appendTime(sb, k);
      
      for (int i = 0; i < data.labels.length; i++) {
        if (i == 0) {
          sb.append(" ");
          sb.append(data.labels[i]);
          sb.append(" ]");
        } else {
          sb.append("      ");
          sb.append(data.labels[i]);
          sb.append(" ]");
        }
	appendBar(sb, data.counts[i][k], factor, data.labels[i]);
	sb.append("  ");
	sb.append(countFormat.format(data.counts[i][k]));
	sb.append("\n");
      }
      
      if (plusIndex >= 0) {
	// Same cumulative difference as the max scan, so the in-progress bar shares the scale.
	srv += data.counts[plusIndex][k] - data.counts[minusIndex][k];
	
	sb.append("      ");
	sb.append(inProgressLabel);
	sb.append(" ]");
	appendBar(sb, srv, factor, inProgressLabel);
	sb.append("  ");
	sb.append(countFormat.format(srv));
	sb.append("\n");
      }
    }
    return sb.toString();
  }

  /**
   * Merges another histogram into this one.
   */
  public synchronized void merge(TimeHistogram other) {
    // A histogram that never recorded a count is skipped.
    if (other.data.maxIndex == 0 && other.data.minIndex == Integer.MAX_VALUE) return;
    
    // offset maps the other's blocks onto this one: a start 10 seconds later puts its block 5 into
    // block 15.
    long diff = (other.data.startTime - data.startTime) / 1000;
    if (diff >= MAX_SECONDS || diff <= -MAX_SECONDS) return;
    
    int offset = (int) diff;
    int otherMin = other.data.minIndex + offset;
    // Blocks that would fall before the start or past the hour are clamped, so their counts are
    // not added.
    if (otherMin < 0) otherMin = 0;
    if (otherMin >= MAX_SECONDS) otherMin = MAX_SECONDS - 1;
    
    int otherMax = other.data.maxIndex + offset;
    if (otherMax < 0) otherMax = 0;
    if (otherMax >= MAX_SECONDS) otherMax = MAX_SECONDS - 1;
    
    if (otherMin < data.minIndex) data.minIndex = otherMin;
    if (otherMax > data.maxIndex) data.maxIndex = otherMax;
    
    // Iterates this histogram's label rows; the other must have at least as many.
    for (int i = 0; i < data.counts.length; i++) {
      int si = otherMin - offset;
      for (int di = otherMin; di <= otherMax; di++, si++) {
	data.counts[i][di] += other.data.counts[i][si];
      }
    }
  }
  
  private void appendTime(StringBuilder sb, int time) {
    int m = time / 60;
    int s = time - (m * 60);
    
    sb.append(timeFormat.format(m));
    sb.append(":");
    sb.append(timeFormat.format(s));
  }
  
  private void appendBar(StringBuilder sb, long amount, double factor, char ch) {
    // Rounds half up: 2.5 draws 3 characters.
    int count = (int) ((amount * factor) + 0.5);
    while (count-- > 0) sb.append(ch);
  }
  
  private long now() {
    // timeOffset shifts the local clock to server time before computing blocks.
    return System.currentTimeMillis() + data.timeOffset;
  }
  
  private HistogramData data;
  private transient DecimalFormat timeFormat = new DecimalFormat("00");
  private transient DecimalFormat countFormat = new DecimalFormat("###,###,###");

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    timeFormat = new DecimalFormat("00");
    countFormat = new DecimalFormat("###,###,###");
  }

  private static final int MAX_SECONDS = 60 * 60;
  private static final long serialVersionUID = 1L;
}
