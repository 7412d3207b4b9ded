/*
 * Accumulates per-message timing, size and retry statistics for an action. Each observed message
 * goes through responseReceived, or through simulateResponse when only a total time exists, which
 * raises counts and folds each measured value into a running sum, maximum and minimum.
 * Long.MAX_VALUE has two roles: it marks an input as not measured, and it is the starting value of
 * every minimum, which the min getters report as 0. The calc methods turn sums and counts into
 * averages and per-second rates, the construct methods format single values for display, and merge
 * folds another instance in so separately gathered results can be combined.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;
import java.text.DecimalFormat;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * The Aegis XmlType annotation places the type in the given XML namespace, and with both
 * extensible flags false it allows no attributes or elements beyond its own properties; the public
 * no-arg constructor and the getter/setter pairs are what a bean binder uses to read and rebuild
 * it.
 */
@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public class ActionStatistics implements Serializable {

  /**
   * Number of responseReceived and simulateResponse calls since the last reset. It counts even
   * calls whose total time was the MAX_VALUE marker, and it is the divisor for the average total
   * time.
   */
  private long totalCount;
  /**
   * Every timing group follows this pattern: a sum, a maximum that starts at 0 and a minimum that
   * starts at Long.MAX_VALUE.
   */
  private long cummulativeTotalTime;
  private long maxTotalTime;
  private long minTotalTime;

  /**
   * Counts only calls whose response time was measured. It is the divisor for the response average
   * and also for the averages of every other per-message metric, including metrics that a given
   * call skipped because they held the marker.
   */
  private long responseCount;
  private long cummulativeResponseTime;
  private long maxResponseTime;
  private long minResponseTime;

  private long cummulativeEstConnTime;
  private long maxEstConnTime;
  private long minEstConnTime;

  private long cummulativeSendTime;
  private long maxSendTime;
  private long minSendTime;

  private long cummulativeReceiveTime;
  private long maxReceiveTime;
  private long minReceiveTime;

  private long cummulativeTTFB;
  private long maxTTFB;
  private long minTTFB;

  private long cummulativeTTLB;
  private long maxTTLB;
  private long minTTLB;

  /**
   * Byte totals are only summed; no minimum or maximum is kept for them.
   */
  private long bytesSent;
  private long bytesReceived;

  /**
   * Retry counts are tracked like times, with a sum, a maximum and a minimum per message.
   */
  private long cummulativePortRetryCount;
  private long maxPortRetryCount;
  private long minPortRetryCount;

  private long cummulativePortRetryTime;
  private long maxPortRetryTime;
  private long minPortRetryTime;

  private long cummulativeDNSLookupDuration;
  private long maxDNSLookupDuration;
  private long minDNSLookupDuration;

  private long cummulativeWaitForConnectionPoolTime;
  private long maxWaitForConnectionPoolTime;
  private long minWaitForConnectionPoolTime;

  /**
   * Count and sum of response times for calls flagged as the page's main message; both change only
   * when that call's response time was measured.
   */
  private long pageMainMessageResponseCount;
  private long cummulativePageMainMessageResponseTime;

  /**
   * Starts from the same defaults as reset, so the first positive sample of a group becomes both
   * its maximum and its minimum.
   */
  public ActionStatistics() {

    reset();
  }

  public long getTotalCount() {

    return totalCount;
  }

  public void setTotalCount(long newValue) {

    totalCount = newValue;
  }

  public long getCummulativeTotalTime() {

    return cummulativeTotalTime;
  }

  public void setCummulativeTotalTime(long newValue) {

    cummulativeTotalTime = newValue;
  }

  /**
   * Hides the Long.MAX_VALUE starting value, so this returns 0 until a measured total time
   * arrives. The other min getters do the same, while responseReceived and merge compare the raw
   * fields.
   */
  public long getMinTotalTime() {

    return (minTotalTime == Long.MAX_VALUE ? 0 : minTotalTime);
  }

  /**
   * Stores the value as given; passing Long.MAX_VALUE returns the minimum to its no-sample state,
   * and the getter will then report 0.
   */
  public void setMinTotalTime(long newValue) {

    minTotalTime = newValue;
  }

  public long getMaxTotalTime() {

    return maxTotalTime;
  }

  public void setMaxTotalTime(long newValue) {

    maxTotalTime = newValue;
  }

  public long getResponseCount() {

    return responseCount;
  }

  public void setResponseCount(long newValue) {

    responseCount = newValue;
  }

  public long getCummulativeResponseTime() {

    return cummulativeResponseTime;
  }

  public void setCummulativeResponseTime(long newValue) {

    cummulativeResponseTime = newValue;
  }

  public long getMinResponseTime() {

    return (minResponseTime == Long.MAX_VALUE ? 0 : minResponseTime);
  }

  public void setMinResponseTime(long newValue) {

    minResponseTime = newValue;
  }

  public long getMaxResponseTime() {

    return maxResponseTime;
  }

  public void setMaxResponseTime(long newValue) {

    maxResponseTime = newValue;
  }

  /**
   * Sum of the bytesSent arguments, skipping calls that passed the marker.
   */
  public long getBytesSent() {

    return bytesSent;
  }

  public void setBytesSent(long newValue) {

    bytesSent = newValue;
  }

  public long getBytesReceived() {

    return bytesReceived;
  }

  public void setBytesReceived(long newValue) {

    bytesReceived = newValue;
  }

  public long getCummulativeEstConnTime() {

    return cummulativeEstConnTime;
  }

  public void setCummulativeEstConnTime(long newValue) {

    cummulativeEstConnTime = newValue;
  }

  public long getMinEstConnTime() {

    return (minEstConnTime == Long.MAX_VALUE ? 0 : minEstConnTime);
  }

  public void setMinEstConnTime(long newValue) {

    minEstConnTime = newValue;
  }

  public long getMaxEstConnTime() {

    return maxEstConnTime;
  }

  public void setMaxEstConnTime(long newValue) {

    maxEstConnTime = newValue;
  }

  public long getCummulativeReceiveTime() {

    return cummulativeReceiveTime;
  }

  public void setCummulativeReceiveTime(long newValue) {

    cummulativeReceiveTime = newValue;
  }

  public long getMinReceiveTime() {

    return (minReceiveTime == Long.MAX_VALUE ? 0 : minReceiveTime);
  }

  public void setMinReceiveTime(long newValue) {

    minReceiveTime = newValue;
  }

  public long getMaxReceiveTime() {

    return maxReceiveTime;
  }

  public void setMaxReceiveTime(long newValue) {

    maxReceiveTime = newValue;
  }

  public long getCummulativeSendTime() {

    return cummulativeSendTime;
  }

  public void setCummulativeSendTime(long newValue) {

    cummulativeSendTime = newValue;
  }

  public long getMinSendTime() {

    return (minSendTime == Long.MAX_VALUE ? 0 : minSendTime);
  }

  public void setMinSendTime(long newValue) {

    minSendTime = newValue;
  }

  public long getMaxSendTime() {

    return maxSendTime;
  }

  public void setMaxSendTime(long newValue) {

    maxSendTime = newValue;
  }

  public long getCummulativeTTFB() {

    return cummulativeTTFB;
  }

  public void setCummulativeTTFB(long newValue) {

    cummulativeTTFB = newValue;
  }

  public long getMinTTFB() {

    return (minTTFB == Long.MAX_VALUE ? 0 : minTTFB);
  }

  public void setMinTTFB(long newValue) {

    minTTFB = newValue;
  }

  public long getMaxTTFB() {

    return maxTTFB;
  }

  public void setMaxTTFB(long newValue) {

    maxTTFB = newValue;
  }

  public long getCummulativeTTLB() {

    return cummulativeTTLB;
  }

  public void setCummulativeTTLB(long newValue) {

    cummulativeTTLB = newValue;
  }

  public long getMinTTLB() {

    return (minTTLB == Long.MAX_VALUE ? 0 : minTTLB);
  }

  public void setMinTTLB(long newValue) {

    minTTLB = newValue;
  }

  public long getMaxTTLB() {

    return maxTTLB;
  }

  public void setMaxTTLB(long newValue) {

    maxTTLB = newValue;
  }

  /**
   * The retry-count minimum follows the same sentinel rule as the time minima.
   */
  public long getMinPortRetryCount() {

    return (minPortRetryCount == Long.MAX_VALUE ? 0 : minPortRetryCount);
  }

  public void setMinPortRetryCount(long newValue) {

    minPortRetryCount = newValue;
  }

  public long getCummulativePortRetryCount() {

    return cummulativePortRetryCount;
  }

  public void setCummulativePortRetryCount(long newValue) {

    cummulativePortRetryCount = newValue;
  }

  public long getMaxPortRetryCount() {

    return maxPortRetryCount;
  }

  public void setMaxPortRetryCount(long newValue) {

    maxPortRetryCount = newValue;
  }

  public long getCummulativePortRetryTime() {

    return cummulativePortRetryTime;
  }

  public void setCummulativePortRetryTime(long newValue) {

    cummulativePortRetryTime = newValue;
  }

  public long getMinPortRetryTime() {

    return (minPortRetryTime == Long.MAX_VALUE ? 0 : minPortRetryTime);
  }

  public void setMinPortRetryTime(long newValue) {

    minPortRetryTime = newValue;
  }

  public long getMaxPortRetryTime() {

    return maxPortRetryTime;
  }

  public void setMaxPortRetryTime(long newValue) {

    maxPortRetryTime = newValue;
  }

  public long getCummulativeDNSLookupDuration() {

    return cummulativeDNSLookupDuration;
  }

  public void setCummulativeDNSLookupDuration(long newValue) {

    cummulativeDNSLookupDuration = newValue;
  }

  public long getMinDNSLookupDuration() {

    return (minDNSLookupDuration == Long.MAX_VALUE ? 0 : minDNSLookupDuration);
  }

  public void setMinDNSLookupDuration(long newValue) {

    minDNSLookupDuration = newValue;
  }

  public long getMaxDNSLookupDuration() {

    return maxDNSLookupDuration;
  }

  public void setMaxDNSLookupDuration(long newValue) {

    maxDNSLookupDuration = newValue;
  }

  public long getCummulativeWaitForConnectionPoolTime() {

    return cummulativeWaitForConnectionPoolTime;
  }

  public void setCummulativeWaitForConnectionPoolTime(long newValue) {

    cummulativeWaitForConnectionPoolTime = newValue;
  }

  public long getMinWaitForConnectionPoolTime() {

    return (minWaitForConnectionPoolTime == Long.MAX_VALUE ? 0 : minWaitForConnectionPoolTime);
  }

  public void setMinWaitForConnectionPoolTime(long newValue) {

    minWaitForConnectionPoolTime = newValue;
  }

  public long getMaxWaitForConnectionPoolTime() {

    return maxWaitForConnectionPoolTime;
  }

  public void setMaxWaitForConnectionPoolTime(long newValue) {

    maxWaitForConnectionPoolTime = newValue;
  }

  public long getPageMainMessageResponseCount() {

    return pageMainMessageResponseCount;
  }

  public void setPageMainMessageResponseCount(long newValue) {

    pageMainMessageResponseCount = newValue;
  }

  public long getCummulativePageMainMessageResponseTime() {

    return cummulativePageMainMessageResponseTime;
  }

  public void setCummulativePageMainMessageResponseTime(long newValue) {

    cummulativePageMainMessageResponseTime = newValue;
  }

  /**
   * Restores the empty state: counts, sums and maxima go to 0, and minima go to Long.MAX_VALUE so
   * the next sample always wins the less-than test. Unlike the update methods, it is not
   * synchronized.
   */
  public void reset() {

    totalCount = 0;
    cummulativeTotalTime = 0;
    maxTotalTime = 0;
    // MAX_VALUE is what lets any real sample replace the minimum on the first comparison; for
    // example, a first total time of 250 gives 250 < MAX_VALUE.
    minTotalTime = Long.MAX_VALUE;

    responseCount = 0;
    cummulativeResponseTime = 0;
    maxResponseTime = 0;
    minResponseTime = Long.MAX_VALUE;

    cummulativeEstConnTime = 0;
    maxEstConnTime = 0;
    minEstConnTime = Long.MAX_VALUE;

    cummulativeSendTime = 0;
    maxSendTime = 0;
    minSendTime = Long.MAX_VALUE;

    cummulativeReceiveTime = 0;
    maxReceiveTime = 0;
    minReceiveTime = Long.MAX_VALUE;

    //
    // Default values: cummulative will be 0 and min will be MAX.
    //
    cummulativeTTFB = 0;
    maxTTFB = 0;
    minTTFB = Long.MAX_VALUE;

    cummulativeTTLB = 0;
    maxTTLB = 0;
    minTTLB = Long.MAX_VALUE;

    bytesSent = 0;
    bytesReceived = 0;

    cummulativePortRetryCount = 0;
    maxPortRetryCount = 0;
    minPortRetryCount = Long.MAX_VALUE;

    cummulativePortRetryTime = 0;
    maxPortRetryTime = 0;
    minPortRetryTime = Long.MAX_VALUE;

    cummulativeDNSLookupDuration = 0;
    maxDNSLookupDuration = 0;
    minDNSLookupDuration = Long.MAX_VALUE;

    cummulativeWaitForConnectionPoolTime = 0;
    maxWaitForConnectionPoolTime = 0;
    minWaitForConnectionPoolTime = Long.MAX_VALUE;

    pageMainMessageResponseCount = 0;
    cummulativePageMainMessageResponseTime = 0;
  }

  /**
   * Folds one message's measurements in while holding this instance's lock. Any argument equal to
   * Long.MAX_VALUE means that measurement is missing, and its group is left untouched. The
   * bytesSent and bytesReceived parameters shadow the fields, hence the this. prefix when summing.
   */
  public synchronized void responseReceived(long totalElapsedTime, long responseElapsedTime,
      long estConnElapsedTime, long sendElapsedTime, long receiveElapsedTime, long ttfb, long ttlb, long bytesSent, long bytesReceived,
      long portRetryCount, long portRetryElapsedTime, long dnsLookupDuration,
      long waitForConnectionPoolTime, boolean isPageMainMessage) {

    // Counted before the marker test, so a call with no total time still adds to the count used
    // for the total-time average.
    totalCount += 1;
    if (totalElapsedTime != Long.MAX_VALUE) {
      cummulativeTotalTime += totalElapsedTime;
      // Example: samples of 120 and then 80 leave max at 120, min at 80 and the sum at 200.
      // Because max starts at 0, a zero or negative sample never raises it.
      if (totalElapsedTime > maxTotalTime) {
        maxTotalTime = totalElapsedTime;
      }
      if (totalElapsedTime < minTotalTime) {
        minTotalTime = totalElapsedTime;
      }
    }

    // Only a measured response time counts as a response; this gate keeps responseCount in step
    // with cummulativeResponseTime.
    if (responseElapsedTime != Long.MAX_VALUE) {
      responseCount += 1;
      cummulativeResponseTime += responseElapsedTime;
      if (responseElapsedTime > maxResponseTime) {
        maxResponseTime = responseElapsedTime;
      }
      if (responseElapsedTime < minResponseTime) {
        minResponseTime = responseElapsedTime;
      }
    }

    if (bytesSent != Long.MAX_VALUE) {
      this.bytesSent += bytesSent;
    }
    if (bytesReceived != Long.MAX_VALUE) {
      this.bytesReceived += bytesReceived;
    }

    // The connection, send, receive, TTFB, TTLB, retry, DNS and pool groups below each run the
    // same sum/max/min step on their own, so one call can update some groups and skip others.
    if (estConnElapsedTime != Long.MAX_VALUE) {
      cummulativeEstConnTime += estConnElapsedTime;
      if (estConnElapsedTime > maxEstConnTime) {
        maxEstConnTime = estConnElapsedTime;
      }
      if (estConnElapsedTime < minEstConnTime) {
        minEstConnTime = estConnElapsedTime;
      }
    }

    if (receiveElapsedTime != Long.MAX_VALUE) {
      cummulativeReceiveTime += receiveElapsedTime;
      if (receiveElapsedTime > maxReceiveTime) {
        maxReceiveTime = receiveElapsedTime;
      }
      if (receiveElapsedTime < minReceiveTime) {
        minReceiveTime = receiveElapsedTime;
      }
    }

    if (sendElapsedTime != Long.MAX_VALUE) {
      cummulativeSendTime += sendElapsedTime;
      if (sendElapsedTime > maxSendTime) {
        maxSendTime = sendElapsedTime;
      }
      if (sendElapsedTime < minSendTime) {
        minSendTime = sendElapsedTime;
      }
    }

    if (ttfb != Long.MAX_VALUE) {
      cummulativeTTFB += ttfb;
      if (ttfb > maxTTFB) {
        maxTTFB = ttfb;
      }
      if (ttfb < minTTFB) {
        minTTFB = ttfb;
      }
    }

    if (ttlb != Long.MAX_VALUE) {
      cummulativeTTLB += ttlb;
      if (ttlb > maxTTLB) {
        maxTTLB = ttlb;
      }
      if (ttlb < minTTLB) {
        minTTLB = ttlb;
      }
    }

    // A message with 0 retries lowers the minimum to 0 but adds nothing to the sum.
    if (portRetryCount != Long.MAX_VALUE) {
      cummulativePortRetryCount += portRetryCount;
      if (portRetryCount > maxPortRetryCount) {
        maxPortRetryCount = portRetryCount;
      }
      if (portRetryCount < minPortRetryCount) {
        minPortRetryCount = portRetryCount;
      }

    }

    if (portRetryElapsedTime != Long.MAX_VALUE) {
      cummulativePortRetryTime += portRetryElapsedTime;
      if (portRetryElapsedTime > maxPortRetryTime) {
        maxPortRetryTime = portRetryElapsedTime;
      }
      if (portRetryElapsedTime < minPortRetryTime) {
        minPortRetryTime = portRetryElapsedTime;
      }
    }

    if (dnsLookupDuration != Long.MAX_VALUE) {
      cummulativeDNSLookupDuration += dnsLookupDuration;
      if (dnsLookupDuration > maxDNSLookupDuration) {
        maxDNSLookupDuration = dnsLookupDuration;
      }
      if (dnsLookupDuration < minDNSLookupDuration) {
        minDNSLookupDuration = dnsLookupDuration;
      }
    }

    if (waitForConnectionPoolTime != Long.MAX_VALUE) {
      cummulativeWaitForConnectionPoolTime += waitForConnectionPoolTime;
      if (waitForConnectionPoolTime > maxWaitForConnectionPoolTime) {
        maxWaitForConnectionPoolTime = waitForConnectionPoolTime;
      }
      if (waitForConnectionPoolTime < minWaitForConnectionPoolTime) {
        minWaitForConnectionPoolTime = waitForConnectionPoolTime;
      }
    }

    // A flagged call with no measured response time changes neither of these fields.
    if (isPageMainMessage && responseElapsedTime != Long.MAX_VALUE) {
      pageMainMessageResponseCount += 1;
      cummulativePageMainMessageResponseTime += responseElapsedTime;
    }
  }

  /**
   * Records a message that has only a total time, using the same lock and the same marker test as
   * responseReceived. It leaves responseCount and every other group unchanged, so the response
   * averages and message rates do not include it.
   */
  public synchronized void simulateResponse(long totalElapsedTime) {

    totalCount += 1;
    if (totalElapsedTime != Long.MAX_VALUE) {
      cummulativeTotalTime += totalElapsedTime;
      if (totalElapsedTime > maxTotalTime) {
        maxTotalTime = totalElapsedTime;
      }
      if (totalElapsedTime < minTotalTime) {
        minTotalTime = totalElapsedTime;
      }
    }
  }

  /**
   * Integer average, truncated toward zero: a sum of 250 over 3 responses gives 83. Returns 0 when
   * no response was measured, which avoids division by zero.
   */
  public long calcAverageResponseTime() {

    if (responseCount == 0) {
      return (0);
    }
    return (cummulativeResponseTime / responseCount);
  }

  /**
   * Divides by responseCount rather than by how many calls carried a connection time, so calls
   * where this value was the marker still count in the denominator. It truncates in the same way
   * as calcAverageResponseTime.
   */
  public long calcAverageEstConnTime() {

    if (responseCount == 0) {
      return (0);
    }
    return (cummulativeEstConnTime / responseCount);
  }

  public long calcAverageSendTime() {

    if (responseCount == 0) {
      return (0);
    }
    return (cummulativeSendTime / responseCount);
  }

  public long calcAverageReceiveTime() {

    if (responseCount == 0) {
      return (0);
    }
    return (cummulativeReceiveTime / responseCount);
  }

  /**
   * Floating-point average formatted with two decimals and thousands grouping; for example, a sum
   * of 1000 over 3 calls gives 333.333…, shown as 333.33. The empty case returns the literal "0",
   * not "0.00".
   */
  public String calcAverageTotalTimeAsString() {

    if (totalCount == 0) {
      return ("0");
    }
    return (formatDecimal(((double) cummulativeTotalTime) / (double) totalCount));
  }

  public String calcAverageResponseTimeAsString() {

    if (responseCount == 0) {
      return ("0");
    }
    return (formatDecimal(((double) cummulativeResponseTime) / (double) responseCount));
  }

  public String calcAverageEstConnTimeAsString() {

    if (responseCount == 0) {
      return ("0");
    }
    return (formatDecimal(((double) cummulativeEstConnTime) / (double) responseCount));
  }

  public String calcAverageSendTimeAsString() {

    if (responseCount == 0) {
      return ("0");
    }
    return (formatDecimal(((double) cummulativeSendTime) / (double) responseCount));
  }

  public String calcAverageReceiveTimeAsString() {

    if (responseCount == 0) {
      return ("0");
    }
    return (formatDecimal(((double) cummulativeReceiveTime) / (double) responseCount));
  }

  /**
   * TTFB and the metrics that follow are also averaged over responseCount.
   */
  public String calcAverageTTFBAsString() {

    if (responseCount == 0) {
      return ("0");
    }
    return (formatDecimal(((double) cummulativeTTFB) / (double) responseCount));
  }

  public String calcAverageTTLBAsString() {

    if (responseCount == 0) {
      return ("0");
    }
    return (formatDecimal(((double) cummulativeTTLB) / (double) responseCount));
  }

  /**
   * Average retries per response; for example, 5 retries across 4 responses shows as 1.25.
   */
  public String calcAveragePortRetryCountAsString() {

    if (responseCount == 0) {
      return ("0");
    }
    return (formatDecimal(((double) cummulativePortRetryCount) / (double) responseCount));
  }

  public String calcAveragePortRetryTimeAsString() {

    if (responseCount == 0) {
      return ("0");
    }
    return (formatDecimal(((double) cummulativePortRetryTime) / (double) responseCount));
  }

  public String calcAverageDNSLookupDurationAsString() {

    if (responseCount == 0) {
      return ("0");
    }
    return (formatDecimal(((double) cummulativeDNSLookupDuration) / (double) responseCount));
  }

  public String calcAverageWaitForConnectionPoolTimeAsString() {

    if (responseCount == 0) {
      return ("0");
    }
    return (formatDecimal(((double) cummulativeWaitForConnectionPoolTime) / (double) responseCount));
  }

  /**
   * Dividing by 1000.0 yields seconds, so the argument is taken as milliseconds, and it is clamped
   * to at least 1 so zero or negative input cannot divide by zero. Example: 50 responses over 2000
   * ms give 25.0. Only responseCount is used, so simulated messages are left out.
   */
  public Double calcEffectiveMessagesPerSecond(long totalElapsedTime) {

    double seconds = Math.max(totalElapsedTime, 1) / 1000.0;
    return (responseCount / seconds);
  }

  /**
   * Same rate as calcEffectiveMessagesPerSecond, formatted with two decimals.
   */
  public String calcEffectiveMessagesPerSecondAsString(long totalElapsedTime) {

    double seconds = Math.max(totalElapsedTime, 1) / 1000.0;
    return (formatDecimal(responseCount / seconds));
  }

  /**
   * Bytes sent plus received per second; the cast makes the sum a double before the division, so
   * 1000 + 500 bytes over 2000 ms give 750.00.
   */
  public String calcEffectiveBytesPerSecondAsString(long totalElapsedTime) {

    double seconds = Math.max(totalElapsedTime, 1) / 1000.0;
    return (formatDecimal(((double) bytesSent + bytesReceived) / seconds));
  }

  public String calcEffectiveBitsPerSecondAsString(long totalElapsedTime) {

    double seconds = Math.max(totalElapsedTime, 1) / 1000.0;
    // Multiplies bytes by 8 to get bits, so the same example gives 6,000.00.
    return (formatDecimal(((double) bytesSent + bytesReceived) * 8.0 / seconds));
  }

  /**
   * Whole numbers are grouped by thousands with no decimals; for example, 1234567 shows as
   * 1,234,567.
   */
  public String constructTotalCountDisplayString() {

    return (formatWholeNumber(totalCount));
  }

  /**
   * Goes through the getter so an untouched minimum shows as 0 instead of the sentinel; the max
   * strings read their fields directly because their empty value is already 0.
   */
  public String constructMinTotalTimeDisplayString() {

    return (formatWholeNumber(getMinTotalTime()));
  }

  public String constructMaxTotalTimeDisplayString() {

    return (formatWholeNumber(maxTotalTime));
  }

  public String constructCummulativeTotalTimeDisplayString() {

    return (formatWholeNumber(cummulativeTotalTime));
  }

  public String constructCummulativeEstConnTimeDisplayString() {

    return (formatWholeNumber(cummulativeEstConnTime));
  }

  public String constructMinEstConnTimeDisplayString() {

    return (formatWholeNumber(getMinEstConnTime()));
  }

  public String constructMaxEstConnTimeDisplayString() {

    return (formatWholeNumber(maxEstConnTime));
  }

  public String constructCummulativeReceiveTimeDisplayString() {

    return (formatWholeNumber(cummulativeReceiveTime));
  }

  public String constructMinReceiveTimeDisplayString() {

    return (formatWholeNumber(getMinReceiveTime()));
  }

  public String constructMaxReceiveTimeDisplayString() {

    return (formatWholeNumber(maxReceiveTime));
  }

  public String constructCummulativeSendTimeDisplayString() {

    return (formatWholeNumber(cummulativeSendTime));
  }

  public String constructMinSendTimeDisplayString() {

    return (formatWholeNumber(getMinSendTime()));
  }

  public String constructMaxSendTimeDisplayString() {

    return (formatWholeNumber(maxSendTime));
  }

  //
  // Display strings for TTFB and TTLB (min/max)
  //
  public String constructMinTTFBDisplayString() {

    return (formatWholeNumber(getMinTTFB()));
  }

  public String constructMaxTTFBDisplayString() {

    return (formatWholeNumber(maxTTFB));
  }

  public String constructMinTTLBDisplayString() {

    return (formatWholeNumber(getMinTTLB()));
  }

  public String constructMaxTTLBDisplayString() {

    return (formatWholeNumber(maxTTLB));
  }

  public String constructMinDNSLookupDurationDisplayString() {

    return (formatWholeNumber(getMinDNSLookupDuration()));
  }

  public String constructMaxDNSLookupDurationDisplayString() {

    return (formatWholeNumber(maxDNSLookupDuration));
  }

  public String constructMinWaitForConnectionPoolTimeDisplayString() {

    return (formatWholeNumber(getMinWaitForConnectionPoolTime()));
  }

  public String constructMaxWaitForConnectionPoolTimeDisplayString() {

    return (formatWholeNumber(maxWaitForConnectionPoolTime));
  }

  public String constructCummulativeWaitForConnectionPoolTimeDisplayString() {

    return (formatWholeNumber(cummulativeWaitForConnectionPoolTime));
  }

  /**
   * Adds the other instance's counts and sums, and keeps the larger maximum and the smaller
   * minimum of each group. Sentinel minima need no special case: an unused minimum in other holds
   * MAX_VALUE and loses every less-than test, and an unused one here is replaced by other's real
   * minimum. Only this instance is locked; other is read without taking its lock.
   */
  public synchronized void merge(ActionStatistics other) {

    // Example: count 2, sum 200 and min 80 here, merged with count 1, sum 50 and min 50, give
    // count 3, sum 250 and min 50.
    totalCount += other.totalCount;
    cummulativeTotalTime += other.cummulativeTotalTime;
    if (other.maxTotalTime > maxTotalTime) {
      maxTotalTime = other.maxTotalTime;
    }
    if (other.minTotalTime < minTotalTime) {
      minTotalTime = other.minTotalTime;
    }
    responseCount += other.responseCount;
    cummulativeResponseTime += other.cummulativeResponseTime;
    if (other.maxResponseTime > maxResponseTime) {
      maxResponseTime = other.maxResponseTime;
    }
    if (other.minResponseTime < minResponseTime) {
      minResponseTime = other.minResponseTime;
    }
    bytesSent += other.bytesSent;
    bytesReceived += other.bytesReceived;
    cummulativeEstConnTime += other.cummulativeEstConnTime;
    if (other.maxEstConnTime > maxEstConnTime) {
      maxEstConnTime = other.maxEstConnTime;
    }
    if (other.minEstConnTime < minEstConnTime) {
      minEstConnTime = other.minEstConnTime;
    }
    cummulativeSendTime += other.cummulativeSendTime;
    if (other.maxSendTime > maxSendTime) {
      maxSendTime = other.maxSendTime;
    }
    if (other.minSendTime < minSendTime) {
      minSendTime = other.minSendTime;
    }
    cummulativeReceiveTime += other.cummulativeReceiveTime;
    if (other.maxReceiveTime > maxReceiveTime) {
      maxReceiveTime = other.maxReceiveTime;
    }
    if (other.minReceiveTime < minReceiveTime) {
      minReceiveTime = other.minReceiveTime;
    }

    //
    // merge the min/max TTLB and TTFB metrics
    //
    cummulativeTTFB += other.cummulativeTTFB;
    if (other.maxTTFB > maxTTFB) {
      maxTTFB = other.maxTTFB;
    }

    if (other.minTTFB < minTTFB) {
      minTTFB = other.minTTFB;
    }

    cummulativeTTLB += other.cummulativeTTLB;
    if (other.maxTTLB > maxTTLB) {
      maxTTLB = other.maxTTLB;
    }

    if (other.minTTLB < minTTLB) {
      minTTLB = other.minTTLB;
    }

    cummulativePortRetryCount += other.cummulativePortRetryCount;
    if (other.maxPortRetryCount > maxPortRetryCount) {
      maxPortRetryCount = other.maxPortRetryCount;
    }
    if (other.minPortRetryCount < minPortRetryCount) {
      minPortRetryCount = other.minPortRetryCount;
    }

    cummulativePortRetryTime += other.cummulativePortRetryTime;
    if (other.maxPortRetryTime > maxPortRetryTime) {
      maxPortRetryTime = other.maxPortRetryTime;
    }
    if (other.minPortRetryTime < minPortRetryTime) {
      minPortRetryTime = other.minPortRetryTime;
    }

    // merge the DNS Lookup Duration metrics
    cummulativeDNSLookupDuration += other.cummulativeDNSLookupDuration;
    if (other.maxDNSLookupDuration > maxDNSLookupDuration) {
      maxDNSLookupDuration = other.maxDNSLookupDuration;
    }
    if (other.minDNSLookupDuration < minDNSLookupDuration) {
      minDNSLookupDuration = other.minDNSLookupDuration;
    }

    // merge the Wait for Connection Pool metrics
    cummulativeWaitForConnectionPoolTime += other.cummulativeWaitForConnectionPoolTime;
    if (other.maxWaitForConnectionPoolTime > maxWaitForConnectionPoolTime) {
      maxWaitForConnectionPoolTime = other.maxWaitForConnectionPoolTime;
    }
    if (other.minWaitForConnectionPoolTime < minWaitForConnectionPoolTime) {
      minWaitForConnectionPoolTime = other.minWaitForConnectionPoolTime;
    }

    // The page main message totals are plain sums, so they are added without any comparison.
    pageMainMessageResponseCount += other.pageMainMessageResponseCount;
    cummulativePageMainMessageResponseTime += other.cummulativePageMainMessageResponseTime;
  }

  /**
   * Shared by every instance; two fraction digits are always shown, and integer digits are grouped
   * by thousands.
   */
  private static DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.00");
  private static DecimalFormat wholeNumberFormat = new DecimalFormat("###,###,###");
  private static final long serialVersionUID = 1L;

  /**
   * DecimalFormat is not thread-safe, and all instances share this formatter, so locking on the
   * formatter itself, not on an instance, keeps concurrent calls from interfering.
   */
  private static String formatDecimal(double value) {

    synchronized (decimalFormat) {
      return decimalFormat.format(value);
    }
  }

  /**
   * Same locking as formatDecimal, applied to the whole-number formatter.
   */
  private static String formatWholeNumber(long value) {

    synchronized (wholeNumberFormat) {
      return wholeNumberFormat.format(value);
    }
  }
}
