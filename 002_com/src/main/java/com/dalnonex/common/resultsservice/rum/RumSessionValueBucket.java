/*
 * Holds one time bucket's session statistics as signed deltas: session, bounce, not-for-bounce
 * session, page count and duration counts, plus ten long custom metric slots. Callers build the
 * deltas with the setters or the chaining add methods, then use hasDeltas to tell whether anything
 * changed and sanityCheck to test that the bucket's times and session counts agree. combine folds
 * another bucket into this one, adding only the fields its flag array marks. clone gives the copy
 * its own custom metric array, so a copy and its source never share slots.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.resultsservice.example/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class RumSessionValueBucket implements Serializable, Cloneable {

  private static final long serialVersionUID = 1L;

  /**
   * Not read by equals, hasDeltas, sanityCheck or toString, so two buckets with different ids can
   * still compare equal.
   */
  private Long m_id;

  /**
   * Start and end are plain ints; sanityCheck rejects the bucket unless the end is strictly after
   * the start.
   */
  private int m_bucketStartTime;

  private int m_bucketEndTime;

  /**
   * The delta counts start at zero and may go negative; sanityCheck constrains how their signs
   * relate.
   */
  private int m_totalSessionsDelta = 0;

  private int m_totalBounceSessionsDelta = 0;

  private int m_totalSessionsNotConsideredForBouncesDelta = 0;

  private int m_totalPageCountDelta = 0;

  private int m_durationDelta = 0;

  /**
   * Always ten slots, so the custom metric accessors accept indices 0-9 and combine reads flags
   * 0-9 for them.
   */
  private long[] m_customMetrics = new long[10];

  public String toString() {
    // Only the start time is printed; S, N, B, P, D and M stand for sessions, not-for-bounce
    // sessions, bounces, pages, duration and the metric array.
    return "[" + m_bucketStartTime + ": " + "S=" + m_totalSessionsDelta + ", " + "N=" + m_totalSessionsNotConsideredForBouncesDelta + ", " + "B=" + m_totalBounceSessionsDelta + ", "
        + "P=" + m_totalPageCountDelta + ", " + "D=" + m_durationDelta + ", " + "M=" + Arrays.toString(m_customMetrics) +  "]";
  }

  public Long getId() {
    return m_id;
  }

  public void setId(Long id) {
    m_id = id;
  }

  public int getBucketStartTime() {
    return m_bucketStartTime;
  }

  public void setBucketStartTime(int startTime) {
    m_bucketStartTime = startTime;
  }

  public int getBucketEndTime() {
    return m_bucketEndTime;
  }

  public void setBucketEndTime(int endTime) {
    m_bucketEndTime = endTime;
  }

  public int getTotalSessionsDelta() {
    return m_totalSessionsDelta;
  }

  public void setTotalSessionsDelta(int delta) {
    m_totalSessionsDelta = delta;
  }

  /**
   * The id and the times play no part; a new bucket returns false, and any one nonzero count or
   * metric slot makes it true.
   */
  public boolean hasDeltas() {
    if((m_totalSessionsDelta != 0) || (m_totalBounceSessionsDelta != 0) || (m_totalSessionsNotConsideredForBouncesDelta != 0) || (m_totalPageCountDelta != 0) || (m_durationDelta != 0)) {
      return true;
    } else {
      for(long l : m_customMetrics) {
        if(l != 0) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Bounces may only come from sessions that count for bounces. For example, 10 sessions with 3
   * not considered allow bounces of 0 to 7.
   */
  public boolean sanityCheck() {
    int totalSessions = m_totalSessionsDelta;
    int totalSessionsNotConsideredForBounces = m_totalSessionsNotConsideredForBouncesDelta;
    int totalBounces = m_totalBounceSessionsDelta;

    if(m_bucketEndTime <= m_bucketStartTime) {
      return false;
    }
    // A zero session delta forces the other two deltas to be zero as well.
    if(totalSessions >= 0) {
      if((totalSessionsNotConsideredForBounces < 0) || (totalSessionsNotConsideredForBounces > totalSessions)) {
        return false;
      }
      if((totalBounces < 0) || (totalBounces > totalSessions - totalSessionsNotConsideredForBounces)) {
        return false;
      }
    } else {
      // Negative session delta: the other deltas must be non-positive and bounded by it
      if((totalSessionsNotConsideredForBounces > 0) || (totalSessionsNotConsideredForBounces < totalSessions)) {
        // This mirrors the positive case: with sessions -10 and not-considered -3, bounces must
        // lie between -7 and 0.
        return false;
      }
      if((totalBounces > 0) || (totalBounces < totalSessions - totalSessionsNotConsideredForBounces)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Each add method returns this so calls can be chained; int addition wraps silently on overflow.
   */
  public RumSessionValueBucket addDeltaSessions(int deltaSessions) {
    m_totalSessionsDelta += deltaSessions;
    return this;
  }

  public int getTotalBounceSessionsDelta() {
    return m_totalBounceSessionsDelta;
  }

  public void setTotalBounceSessionsDelta(int delta) {
    m_totalBounceSessionsDelta = delta;
  }

  public RumSessionValueBucket addDeltaBounces(int deltaBounces) {
    m_totalBounceSessionsDelta += deltaBounces;
    return this;
  }

  public int getTotalSessionsNotConsideredForBouncesDelta() {
    return m_totalSessionsNotConsideredForBouncesDelta;
  }

  public void setTotalSessionsNotConsideredForBouncesDelta(int delta) {
    m_totalSessionsNotConsideredForBouncesDelta = delta;
  }

  public RumSessionValueBucket addDeltaSessionsNotConsideredForBounces(int deltaSessionsNotConsideredForBounces) {
    m_totalSessionsNotConsideredForBouncesDelta += deltaSessionsNotConsideredForBounces;
    return this;
  }

  public int getTotalPageCountDelta() {
    return m_totalPageCountDelta;
  }

  public void setTotalPageCountDelta(int delta) {
    m_totalPageCountDelta = delta;
  }

  public RumSessionValueBucket addDeltaPageCount(int deltaPageCount) {
    m_totalPageCountDelta += deltaPageCount;
    return this;
  }

  public int getDurationDelta() {
    return m_durationDelta;
  }

  public void setDurationDelta(int delta) {
    m_durationDelta = delta;
  }

  public RumSessionValueBucket addDeltaDuration(int deltaDuration) {
    m_durationDelta += deltaDuration;
    return this;
  }

  /**
   * Sets the delta of the custom metric at the supplied index.
   * @param metricIndex : Index of the custom metric.
   * @param customMetric : New delta value.
   * @throws ArrayIndexOutOfBoundsException
   */
  public void setCustomMetricDelta(Integer metricIndex, long customMetric) throws ArrayIndexOutOfBoundsException {
    // The Integer index is auto-unboxed, so null throws NullPointerException, and an index outside
    // 0-9 throws the declared exception.
    m_customMetrics[metricIndex] = customMetric;
  }

  public void addCustomMetricDelta(Integer metricIndex, long customMetric) throws ArrayIndexOutOfBoundsException {
    m_customMetrics[metricIndex] = m_customMetrics[metricIndex] + customMetric;
  }

  public long getCustomMetricDelta(Integer metricIndex) throws ArrayIndexOutOfBoundsException {
    return m_customMetrics[metricIndex];
  }

  /**
   * Adds into this bucket and leaves stat unchanged; the flag array needs at least 15 entries, or
   * updateStats throws ArrayIndexOutOfBoundsException.
   */
  public void combine(RumSessionValueBucket stat, boolean[] bChangedStatMetrics) {
    updateStats(this, stat, bChangedStatMetrics);

  }

  /**
   * Adds the changed values of source into target. Indices 0-9 of bChangedMetric flag the custom
   * metrics, 10-14 flag sessions, bounces, sessions not considered for bounces, page count and duration.
   */
  private static void updateStats(RumSessionValueBucket target, RumSessionValueBucket source, boolean[] bChangedMetric) {
    // Fields whose flag is false keep the target's value, even when the source holds a nonzero
    // delta.
    if(bChangedMetric[10]) {
      target.setTotalSessionsDelta(target.getTotalSessionsDelta() + source.getTotalSessionsDelta());
    }
    if(bChangedMetric[11]) {
      target.setTotalBounceSessionsDelta(target.getTotalBounceSessionsDelta() + source.getTotalBounceSessionsDelta());
    }
    if(bChangedMetric[12]) {
      target.setTotalSessionsNotConsideredForBouncesDelta(target.getTotalSessionsNotConsideredForBouncesDelta() + source.getTotalSessionsNotConsideredForBouncesDelta());
    }
    if(bChangedMetric[13]) {
      target.setTotalPageCountDelta(target.getTotalPageCountDelta() + source.getTotalPageCountDelta());
    }
    if(bChangedMetric[14]) {
      target.setDurationDelta(target.getDurationDelta() + source.getDurationDelta());
    }

    // Each flagged slot is the sum of both buckets, e.g. target 4 plus source 6 gives 10.
    for(int i = 0; i < 10; ++i) {
      if(bChangedMetric[i]) {
        target.setCustomMetricDelta(i, target.getCustomMetricDelta(i) + source.getCustomMetricDelta(i));
      }
    }
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj) {
    // A null argument fails the instanceof test and returns false.
    if(!(obj instanceof RumSessionValueBucket)) {
      return false;
    }

    RumSessionValueBucket comparisonSVB = (RumSessionValueBucket) obj;

    // The end time, the five counts and the metric contents are compared, but not the id or start
    // time, so buckets that differ only in start time are equal.
    return ((m_bucketEndTime == comparisonSVB.m_bucketEndTime) && (m_totalSessionsDelta == comparisonSVB.m_totalSessionsDelta)
        && (m_durationDelta == comparisonSVB.m_durationDelta) && (m_totalBounceSessionsDelta == comparisonSVB.m_totalBounceSessionsDelta)
        && (m_totalPageCountDelta == comparisonSVB.m_totalPageCountDelta)
        && (m_totalSessionsNotConsideredForBouncesDelta == comparisonSVB.m_totalSessionsNotConsideredForBouncesDelta) && Arrays.equals(m_customMetrics, comparisonSVB.m_customMetrics));
  }

  /**
   * @see java.lang.Object#clone()
   */
  public Object clone() throws CloneNotSupportedException {
    // super.clone copies fields shallowly; re-cloning the array below stops the copy and the
    // original from sharing custom metric slots.
    RumSessionValueBucket duplicate = (RumSessionValueBucket) super.clone();

    duplicate.m_customMetrics = this.m_customMetrics.clone();

    return duplicate;
  }
}
