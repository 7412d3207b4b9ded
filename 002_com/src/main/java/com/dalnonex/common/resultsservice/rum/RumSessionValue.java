/*
 * Carries one session's descriptive dimensions as strings and its metrics as an array of buckets.
 * generateKey joins the date, A/B test and dimension values into a string key. combine merges
 * another value's buckets into this one slot by slot, copying a bucket that is missing here and
 * merging it into the existing one otherwise. Per-bucket change flags are passed through to each
 * bucket's combine.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Session data as sent from the rum worker to the backend resultservice.
 * <p>
 * The metrics are held in an array of RumSessionValueBucket, indexed by bucket.
 */
@XmlType(namespace="http://www.results.example/services/resultsservice", extensibleAttributes=false, extensibleElements=false)
public class RumSessionValue extends RumTemplatable implements Serializable {
  private final static long serialVersionUID = 1;

  private String m_userAgent;

  private String m_country;
  private String m_region;
  private String m_os;
  private String m_bandwidth;
  private String m_uaModel;
  private String m_isp;
  private String m_ConnectionType;

  @Override
  public String toString()
  {
    return "[dt=" + m_date + ", ab=" + m_abTest + ", cc=" + m_country + ", rg=" + m_region + ", bw=" + m_bandwidth
           + ", ua=" + m_userAgent + ", os=" + m_os + ", md=" + m_uaModel + ", isp=" + m_isp + ", ct="
           + m_ConnectionType + "]";
  }

  /**
   * Starts with ':' and puts ':' between the date, A/B test, country, region, bandwidth, user
   * agent, OS, model, ISP and connection type. A null field is written as "null", so two sessions
   * with the same dimensions produce the same key.
   */
  public String generateKey() {
    StringBuilder sb = new StringBuilder();
    sb.append(':');
    sb.append(m_date);
    sb.append(':');
    sb.append(m_abTest);
    sb.append(':');
    sb.append(m_country);
    sb.append(':');
    sb.append(m_region);
    sb.append(':');
    sb.append(m_bandwidth);
    sb.append(':');
    sb.append(m_userAgent);
    sb.append(':');
    sb.append(m_os);
    sb.append(':');
    sb.append(m_uaModel);
    sb.append(':');
    sb.append(m_isp);
    sb.append(':');
    sb.append(m_ConnectionType);

    return sb.toString();
  }

  public void setUserAgent(String userAgent) {
    m_userAgent = userAgent;
  }

  public String getUserAgent() {
    return m_userAgent;
  }

  public String getCountry() {
    return m_country;
  }

  public void setCountry(String country) {
    m_country = country;
  }

  public String getRegion() {
    return m_region;
  }

  public void setRegion(String region) {
    m_region = region;
  }

  public String getOS() {
    return m_os;
  }

  public void setOS(String OS) {
    m_os = OS;
  }

  public String getUAModel() {
    return m_uaModel;
  }

  public void setUAModel(String UAModel) {
    m_uaModel = UAModel;
  }

  public String getISP() {
    return m_isp;
  }

  public void setISP(String isp) {
    m_isp = isp;
  }

  public String getConnectionType() {
    return m_ConnectionType;
  }

  public void setConnectionType(String ConnectionType) {
    m_ConnectionType = ConnectionType;
  }

  public String getBandwidth() {
    return m_bandwidth;
  }

  public void setBandwidth(String bandwidth) {
    m_bandwidth = bandwidth;
  }

  /**
   * One slot per bucket index; a null slot means the session has no data for that bucket.
   */
  private RumSessionValueBucket[] m_buckets = new RumSessionValueBucket[RumBucketUtilityBelt.NUM_BUCKETS];

  public RumSessionValueBucket[] getBuckets() {
    return m_buckets;
  }

  /**
   * True as soon as any slot holds a bucket; an all-null array gives false.
   */
  public boolean hasValues() {
    for (int i=0; i<m_buckets.length; i++) {
      if (m_buckets[i] != null) {
        return true;
      }
    }
    return false;
  }

  public void setBuckets(RumSessionValueBucket[] buckets) {
    // Copies the array and clones each bucket, so later merges here never change the caller's
    // buckets. The length follows the given array.
    m_buckets = buckets.clone();
    for (int i=0; i<m_buckets.length; i++) {
      try {
        m_buckets[i] = (m_buckets[i] == null ? null : (RumSessionValueBucket) m_buckets[i].clone());
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * An empty slot keeps the given bucket itself rather than a copy. A filled slot merges it in,
   * with changedStats passed to that bucket's combine.
   */
  public void addBucket(RumSessionValueBucket bucket, int index, boolean[] changedStats) {
    if (m_buckets[index] == null) {
      m_buckets[index] = bucket;
    }
    else {
      m_buckets[index].combine(bucket, changedStats);
    }
  }

@Override
public boolean ignoreUndefinedMethods() {
	return true;
}

@Override
public void copyMetrics(RumTemplatable oOther)
throws
	NullPointerException,
	IllegalArgumentException
{
	// The pre-check runs before the cast below.
	super.copyMetricsPreCheck(oOther);

	// Buckets are the only metrics held here
	m_buckets = ((RumSessionValue) oOther).m_buckets;
}

/**
 * Delegates to the superclass clone and narrows the result type.
 */
public RumSessionValue clone() throws CloneNotSupportedException {
  return (RumSessionValue) super.clone();
}

public void combine(RumSessionValue oStat, boolean[][] bChangedBeaconBucketMetrics)
{
  // Folds oStat's buckets into this instance; oStat's own buckets are read but not changed.
  updateStats(this, oStat, bChangedBeaconBucketMetrics);
}

private static void updateStats(RumSessionValue oSum,
                        RumSessionValue oTarget,
                        boolean[][] bChangedBeaconBucketMetrics
                        ) {

  // Update beacon buckets (as opposed to individual metrics)
  RumSessionValueBucket[] arrThisBuckets = oSum.getBuckets();
  RumSessionValueBucket[] arrOtherBuckets = oTarget.getBuckets();

  // With no array here, takes a deep copy of the other side's buckets through setBuckets.
  if (arrThisBuckets == null) {
    oSum.setBuckets(arrOtherBuckets);
  } else {
    // Walks the other side's slots and skips the null ones, so those slots here stay as they are.
    for (int i=0; i<arrOtherBuckets.length; i++) {
      if (arrOtherBuckets[i] != null) {
        if (arrThisBuckets[i] == null) {
          try {
            // Clones rather than stores the reference, so merging into this value later never
            // changes oTarget's bucket.
            arrThisBuckets[i] = (RumSessionValueBucket) arrOtherBuckets[i].clone();
          } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
          }
        } else {
          // Row i of the change matrix goes with bucket i, so the matrix needs a row for every
          // bucket index that is merged here.
          arrThisBuckets[i].combine(arrOtherBuckets[i], bChangedBeaconBucketMetrics[i]);
        }
      }
    }
  }
}
}
