package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Used to store RUM summary data returned in a query.
 */
@XmlType(namespace = "http://www.resultsservice.example/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class RumSummaryValue extends RumBeaconsValueBase implements Serializable {

  private static final long serialVersionUID = 1L;

  /** User Agent for this stat */
  private String m_userAgent;

  /** Country for this stat */
  private String m_country;

  /** Region for this stat */
  private String m_region;

  /** OS for this stat */
  private String m_os;

  /** Bandwidth for this stat */
  private String m_bandwidth;

  /** The model of the device */
  private String m_uaModel;

  /** The ISP */
  private String m_isp;

  /** HTTP error code */
  private String m_httpErrorCode;

  /** The detailed mobile connection type */
  private String m_connectionType;

  /** id for this stat */
  private long m_id;

  /**
   * 2D matrix contains timer bucket counts for a given beacon
   * for a set of timer types.
   */
  private int[][] m_aBeaconTimerBuckets;

  /**
   * Copy metrics from other RumTemplatable, including a deep copy of the beacon timer buckets.
   *
   * @param other RumTemplatable to copy from.
   * @throws NullPointerException
   * @throws IllegalArgumentException
   */
  @Override
  public void copyMetrics(RumTemplatable other) throws NullPointerException, IllegalArgumentException {
    // The base metrics are copied before the cast below. If other is not a RumSummaryValue, the
    // ClassCastException comes after that copy has already been made.
    super.copyMetrics(other);

    RumSummaryValue summaryVOtherValue = (RumSummaryValue) other;
    int[][] aBeaconTimerBuckets = null;
    if(summaryVOtherValue.m_aBeaconTimerBuckets != null) {
      // Each row is cloned, so the in-place += in updateStats cannot write into other's arrays. A
      // null row in other throws NullPointerException here.
      aBeaconTimerBuckets = new int[summaryVOtherValue.m_aBeaconTimerBuckets.length][];
      for(int i = 0; i < summaryVOtherValue.m_aBeaconTimerBuckets.length; i++) {
        aBeaconTimerBuckets[i] = (int[]) summaryVOtherValue.m_aBeaconTimerBuckets[i].clone();
      }
    }

    m_aBeaconTimerBuckets = aBeaconTimerBuckets;
  }

  @Override
  public RumSummaryValue clone() throws CloneNotSupportedException {
    // This method does no copying of its own. The deep copy of the timer buckets happens only in
    // copyMetrics.
    return (RumSummaryValue) super.clone();
  }

  public String getUserAgent() {
    return m_userAgent;
  }

  public void setUserAgent(String ua) {
    m_userAgent = ua;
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

  public void setOS(String os) {
    m_os = os;
  }

  public String getBandwidth() {
    return m_bandwidth;
  }

  public void setBandwidth(String bandwidth) {
    m_bandwidth = bandwidth;
  }

  public void setId(long id) {
    m_id = id;
  }

  public long getId() {
    return m_id;
  }

  public int[][] getBeaconTimerBuckets() {
    return m_aBeaconTimerBuckets;
  }

  public void setBeaconTimerBuckets(int[][] aBeaconTimerBuckets) {
    m_aBeaconTimerBuckets = aBeaconTimerBuckets;
  }

  public String getUAModel() {
    return m_uaModel;
  }

  public void setUAModel(String uaModel) {
    m_uaModel = uaModel;
  }

  public String getISP() {
    return m_isp;
  }

  public void setISP(String isp) {
    m_isp = isp;
  }

  public String getHttpErrorCode() {
    return m_httpErrorCode;
  }

  /**
   * @param httpErrorCode the http error code (e.g. 200, 404, 500, etc); -1 leaves the stored value unchanged
   */
  public void setHttpErrorCode(int httpErrorCode) {
    // -1 means "no code". It leaves any earlier value in place rather than storing "-1".
    if(httpErrorCode != -1) {
      m_httpErrorCode = "" + httpErrorCode;
    }
  }

  /**
   * @param httpErrorCodeStr can be null, but if not null needs to be able to be parsed with Integer.parseInt()
   */
  public void setHttpErrorCode(String httpErrorCodeStr) throws NumberFormatException {
    if(httpErrorCodeStr != null) {
      // The parsed value is discarded. The original text is what gets stored, so "404" is kept as
      // "404". Integer.parseInt does not trim, so " 404" throws.
      Integer.parseInt(httpErrorCodeStr); // ensure the string is an int (will throw an exception if not)
    }

    m_httpErrorCode = httpErrorCodeStr;
  }

  public String getConnectionType() {
    return m_connectionType;
  }

  public void setConnectionType(String mobileConnectionType) {
    m_connectionType = mobileConnectionType;
  }

  /**
   * bChangedStatTimers needs at least 18 rows of at least 5 flags each. bChangedStatMetrics needs
   * at least 10 flags. Smaller arrays throw ArrayIndexOutOfBoundsException.
   */
  public void combine(RumSummaryValue statForMetrics, boolean[][] bChangedStatTimers, boolean[] bChangedStatMetrics) {
    updateStats(this, statForMetrics, bChangedStatTimers, bChangedStatMetrics);
  }

  /**
   * Adds the changed values of source into target. Row 17 of bChangedTimer flags the page load values,
   * rows 0-16 the timers; bChangedMetric flags the 10 custom metrics.
   */
  private static void updateStats(RumSummaryValue target, RumSummaryValue source, boolean[][] bChangedTimer, boolean[] bChangedMetric) {
    // Columns 0-4 flag count, sum, sum of squares, min and max. Those columns apply to row 17 and
    // to each timer row.
    if(bChangedTimer[17][0]) {
      target.setTotalBeaconsDelta(target.getTotalBeaconsDelta() + source.getTotalBeaconsDelta());
    }
    if(bChangedTimer[17][1]) {
      target.setSumPageLoadTimeDelta(target.getSumPageLoadTimeDelta() + source.getSumPageLoadTimeDelta());
    }
    if(bChangedTimer[17][2]) {
      target.setSumSquarePageLoadTimeDelta(target.getSumSquarePageLoadTimeDelta() + source.getSumSquarePageLoadTimeDelta());
    }
    if(bChangedTimer[17][3]) {
      // Min and max are merged with Math.min and Math.max rather than added.
      target.setPageLoadTimeMin(Math.min(target.getPageLoadTimeMin(), source.getPageLoadTimeMin()));
    }
    if(bChangedTimer[17][4]) {
      target.setPageLoadTimeMax(Math.max(target.getPageLoadTimeMax(), source.getPageLoadTimeMax()));
    }
    for(int i = 0; i <= 16; i++) {
      if(bChangedTimer[i][0]) {
        target.setTimerCount(i, target.getTimerCount(i) + source.getTimerCount(i));
      }
      if(bChangedTimer[i][1]) {
        target.setTimerSum(i, target.getTimerSum(i) + source.getTimerSum(i));
      }
      if(bChangedTimer[i][2]) {
        target.setTimerSumOfSquares(i, target.getTimerSumOfSquares(i) + source.getTimerSumOfSquares(i));
      }
      if(bChangedTimer[i][3]) {
        target.setTimerMin(i, Math.min(target.getTimerMin(i), source.getTimerMin(i)));
      }
      if(bChangedTimer[i][4]) {
        target.setTimerMax(i, Math.max(target.getTimerMax(i), source.getTimerMax(i)));
      }
    }
    for(int i = 0; i < 10; ++i) {
      if(bChangedMetric[i]) {
        target.setCustomMetric(i, target.getCustomMetric(i) + source.getCustomMetric(i));
      }
    }

    // The timer buckets are merged whatever the flags say.
    int[][] aBeaconTimerBuckets = target.getBeaconTimerBuckets();
    int[][] aBeaconTimerBucketsNew = source.getBeaconTimerBuckets();
    if(aBeaconTimerBuckets == null) {
      // The target takes a row-by-row copy of the source's array, so later combines into the
      // target never change the source's buckets.
      if(aBeaconTimerBucketsNew != null) {
        aBeaconTimerBuckets = new int[aBeaconTimerBucketsNew.length][];
        for(int i = 0; i < aBeaconTimerBucketsNew.length; i++) {
          aBeaconTimerBuckets[i] = (int[]) aBeaconTimerBucketsNew[i].clone();
        }
        target.setBeaconTimerBuckets(aBeaconTimerBuckets);
      }
    } else if(aBeaconTimerBucketsNew != null) {
      // Loops over the target's shape, so the source needs at least as many rows, and at least as
      // many entries in each row. Extra source entries are ignored.
      for(int i = 0; i < aBeaconTimerBuckets.length; i++) {
        for(int j = 0; j < aBeaconTimerBuckets[i].length; j++) {
          aBeaconTimerBuckets[i][j] += aBeaconTimerBucketsNew[i][j];
        }
      }
    }
  }
}
