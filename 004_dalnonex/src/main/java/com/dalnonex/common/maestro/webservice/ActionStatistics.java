/*
 * Accumulates statistics over a series of recorded actions, mostly elapsed times plus byte totals
 * and port retry counts. Most metrics are kept as a group of four longs: a running sum, a maximum,
 * a minimum and a sample count. Long.MAX_VALUE serves two roles: it is the "not measured" marker
 * for inputs, and it is the empty value of every minimum. actionDone and simulateResponse add
 * samples, merge folds in another instance, and reset restores the empty state. Readers take
 * averages as sum over count, rates over a caller-supplied span in milliseconds, and display
 * strings from two shared DecimalFormat instances.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;
import java.text.DecimalFormat;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * The XFire Aegis binding maps the class to an XML type in the given namespace. With both
 * extensible flags false, that type declares no open slots for extra attributes or elements, so
 * the bean's getter/setter pairs define its wire shape.
 */
@XmlType(namespace="http://webservice.maestro.dalnonex.com",
         extensibleAttributes = false,
         extensibleElements = false)
public class ActionStatistics
implements Serializable
{
    /**
     * reset is needed here, not just Java's default zeros. With a default minimum of 0, a sample
     * of 120 would never beat it, and every minimum would stay 0 for good.
     */
    public ActionStatistics()
    {
        reset();
    }
    
    /**
     * This is the numerator of the actions-per-second rates. actionDone raises it only when
     * wasCompleted is true, and simulateResponse raises it on every call, so it can differ from
     * getTotalTimeCount.
     */
    public long getCompletedCount()
    {
        return m_completedCount;
    }
    
    /**
     * Setters store the value as given, with no checks. A caller that sets inconsistent sums and
     * counts gets averages computed from exactly those numbers.
     */
    public void setCompletedCount( long newValue )
    {
        m_completedCount = newValue;
    }
    
    public long getCummulativeTotalTime()
    {
        return m_cummulativeTotalTime;
    }
    
    public void setCummulativeTotalTime( long newValue )
    {
        m_cummulativeTotalTime = newValue;
    }
    
    // Long.MAX_VALUE means no sample has been recorded yet; report 0 in that case.
    public long getMinTotalTime()
    {
        return m_minTotalTime == Long.MAX_VALUE ? 0 : m_minTotalTime;
    }
    
    /**
     * The raw value is stored. Setting Long.MAX_VALUE marks the minimum as empty again, and the
     * getter then reports 0.
     */
    public void setMinTotalTime( long newValue )
    {
        m_minTotalTime = newValue;
    }
    
    /**
     * Reports 0 when no sample has been recorded, because reset starts every maximum at 0. For the
     * same reason, samples that are all negative never raise it above 0.
     */
    public long getMaxTotalTime()
    {
        return m_maxTotalTime;
    }
    
    public void setMaxTotalTime( long newValue )
    {
        m_maxTotalTime = newValue;
    }
    
    /**
     * Counts only the samples that were not Long.MAX_VALUE. It is the divisor in
     * calcAverageTotalTimeAsString, and a value of 0 makes that method return "0" instead of
     * dividing.
     */
    public long getTotalTimeCount()
    {
        return m_totalTimeCount;
    }
    
    public void setTotalTimeCount( long newValue )
    {
        m_totalTimeCount = newValue;
    }
    
    public long getCummulativeResponseTime()
    {
        return m_cummulativeResponseTime;
    }
    
    public void setCummulativeResponseTime( long newValue )
    {
        m_cummulativeResponseTime = newValue;
    }
    
    public long getMinResponseTime()
    {
        return m_minResponseTime == Long.MAX_VALUE ? 0 : m_minResponseTime;
    }
    
    public void setMinResponseTime( long newValue )
    {
        m_minResponseTime = newValue;
    }
    
    public long getMaxResponseTime()
    {
        return m_maxResponseTime;
    }
    
    public void setMaxResponseTime( long newValue )
    {
        m_maxResponseTime = newValue;
    }
    
    /**
     * Divisor for both response-time averages; each actionDone call with a measured
     * responseElapsedTime adds one.
     */
    public long getResponseTimeCount()
    {
        return m_responseTimeCount;
    }
    
    public void setResponseTimeCount( long newValue )
    {
        m_responseTimeCount = newValue;
    }
    
    /**
     * Byte totals are plain sums with no sample count, minimum or maximum.
     * calcEffectiveBytesPerSecondAsString and calcEffectiveBitsPerSecondAsString add them
     * together.
     */
    public long getBytesSent()
    {
        return m_bytesSent;
    }
    
    public void setBytesSent( long newValue )
    {
        m_bytesSent = newValue;
    }
    
    public long getBytesReceived()
    {
        return m_bytesReceived;
    }
    
    public void setBytesReceived( long newValue )
    {
        m_bytesReceived = newValue;
    }
    
    /**
     * Like the other sums, this one is only raised by samples that were not Long.MAX_VALUE.
     * Divided by getEstConnTimeCount it gives the average.
     */
    public long getCummulativeEstConnTime()
    {
        return m_cummulativeEstConnTime;
    }
    
    public void setCummulativeEstConnTime( long newValue )
    {
        m_cummulativeEstConnTime = newValue;
    }
    
    public long getMinEstConnTime()
    {
        return m_minEstConnTime == Long.MAX_VALUE ? 0 : m_minEstConnTime;
    }
    
    public void setMinEstConnTime( long newValue )
    {
        m_minEstConnTime = newValue;
    }
    
    public long getMaxEstConnTime()
    {
        return m_maxEstConnTime;
    }
    
    public void setMaxEstConnTime( long newValue )
    {
        m_maxEstConnTime = newValue;
    }
    
    public long getEstConnTimeCount()
    {
        return m_estConnTimeCount;
    }
    
    public void setEstConnTimeCount( long newValue )
    {
        m_estConnTimeCount = newValue;
    }
    
    public long getCummulativeReceiveTime()
    {
        return m_cummulativeReceiveTime;
    }
    
    public void setCummulativeReceiveTime( long newValue )
    {
        m_cummulativeReceiveTime = newValue;
    }
    
    public long getMinReceiveTime()
    {
        return m_minReceiveTime == Long.MAX_VALUE ? 0 : m_minReceiveTime;
    }
    
    public void setMinReceiveTime( long newValue )
    {
        m_minReceiveTime = newValue;
    }
    
    public long getMaxReceiveTime()
    {
        return m_maxReceiveTime;
    }
    
    public void setMaxReceiveTime( long newValue )
    {
        m_maxReceiveTime = newValue;
    }
    
    public long getReceiveTimeCount()
    {
        return m_receiveTimeCount;
    }
    
    public void setReceiveTimeCount( long newValue )
    {
        m_receiveTimeCount = newValue;
    }
    
    public long getCummulativeSendTime()
    {
        return m_cummulativeSendTime;
    }
    
    public void setCummulativeSendTime( long newValue )
    {
        m_cummulativeSendTime = newValue;
    }
    
    public long getMinSendTime()
    {
        return m_minSendTime == Long.MAX_VALUE ? 0 : m_minSendTime;
    }
    
    public void setMinSendTime( long newValue )
    {
        m_minSendTime = newValue;
    }
    
    public long getMaxSendTime()
    {
        return m_maxSendTime;
    }
    
    public void setMaxSendTime( long newValue )
    {
        m_maxSendTime = newValue;
    }
    
    public long getSendTimeCount()
    {
        return m_sendTimeCount;
    }
    
    public void setSendTimeCount( long newValue )
    {
        m_sendTimeCount = newValue;
    }
    
    /**
     * The TTFB and TTLB groups have only string averages here (calcAverageTTFBAsString,
     * calcAverageTTLBAsString), computed from this sum and its count.
     */
    public long getCummulativeTTFB()
    {
        return m_cummulativeTTFB;
    }
    
    public void setCummulativeTTFB( long newValue )
    {
        m_cummulativeTTFB = newValue;
    }
    
    public long getMinTTFB()
    {
        return m_minTTFB == Long.MAX_VALUE ? 0 : m_minTTFB;
    }
    
    public void setMinTTFB( long newValue )
    {
        m_minTTFB = newValue;
    }
    
    public long getMaxTTFB()
    {
        return m_maxTTFB;
    }
    
    public void setMaxTTFB( long newValue )
    {
        m_maxTTFB = newValue;
    }
    
    public long getTTFBCount()
    {
        return m_ttfbCount;
    }
    
    public void setTTFBCount( long newValue )
    {
        m_ttfbCount = newValue;
    }
    
    public long getCummulativeTTLB()
    {
        return m_cummulativeTTLB;
    }
    
    public void setCummulativeTTLB( long newValue )
    {
        m_cummulativeTTLB = newValue;
    }
    
    public long getMinTTLB()
    {
        return m_minTTLB == Long.MAX_VALUE ? 0 : m_minTTLB;
    }
    
    public void setMinTTLB( long newValue )
    {
        m_minTTLB = newValue;
    }
    
    public long getMaxTTLB()
    {
        return m_maxTTLB;
    }
    
    public void setMaxTTLB( long newValue )
    {
        m_maxTTLB = newValue;
    }
    
    public long getTTLBCount()
    {
        return m_ttlbCount;
    }
    
    public void setTTLBCount( long newValue )
    {
        m_ttlbCount = newValue;
    }
    
    /**
     * Same sentinel rule as the time minimums: an empty minimum reports 0. A real minimum of 0
     * retries also reports 0, so the two cases look alike from here.
     */
    public long getMinPortRetryCount()
    {
        return m_minPortRetryCount == Long.MAX_VALUE ? 0 : m_minPortRetryCount;
    }
    
    public void setMinPortRetryCount( long newValue )
    {
        m_minPortRetryCount = newValue;
    }
    
    /**
     * Holds the total number of retries across all samples. getPortRetryCount holds the number of
     * samples, so the average retries per action is this value divided by that one.
     */
    public long getCummulativePortRetryCount()
    {
        return m_cummulativePortRetryCount;
    }
    
    public void setCummulativePortRetryCount( long newValue )
    {
        m_cummulativePortRetryCount = newValue;
    }
    
    public long getMaxPortRetryCount()
    {
        return m_maxPortRetryCount;
    }
    
    public void setMaxPortRetryCount( long newValue )
    {
        m_maxPortRetryCount = newValue;
    }
    
    /**
     * Despite its name, this is a sample count: each actionDone call with a measured
     * portRetryCount adds exactly one, even when that action reported 0 retries.
     */
    public long getPortRetryCount()
    {
        return m_portRetryCount;
    }
    
    public void setPortRetryCount( long newValue )
    {
        m_portRetryCount = newValue;
    }
    
    public long getCummulativePortRetryTime()
    {
        return m_cummulativePortRetryTime;
    }
    
    public void setCummulativePortRetryTime( long newValue )
    {
        m_cummulativePortRetryTime = newValue;
    }
    
    public long getMinPortRetryTime()
    {
        return m_minPortRetryTime == Long.MAX_VALUE ? 0 : m_minPortRetryTime;
    }
    
    public void setMinPortRetryTime( long newValue )
    {
        m_minPortRetryTime = newValue;
    }
    
    public long getMaxPortRetryTime()
    {
        return m_maxPortRetryTime;
    }
    
    public void setMaxPortRetryTime( long newValue )
    {
        m_maxPortRetryTime = newValue;
    }
    
    public long getPortRetryTimeCount()
    {
        return m_portRetryTimeCount;
    }
    
    public void setPortRetryTimeCount( long newValue )
    {
        m_portRetryTimeCount = newValue;
    }
    
    public long getCummulativeDNSLookupDuration()
    {
        return m_cummulativeDNSLookupDuration;
    }
    
    public void setCummulativeDNSLookupDuration( long newValue )
    {
        m_cummulativeDNSLookupDuration = newValue;
    }
    
    public long getMinDNSLookupDuration()
    {
        return m_minDNSLookupDuration == Long.MAX_VALUE ? 0 : m_minDNSLookupDuration;
    }
    
    public void setMinDNSLookupDuration( long newValue )
    {
        m_minDNSLookupDuration = newValue;
    }
    
    public long getMaxDNSLookupDuration()
    {
        return m_maxDNSLookupDuration;
    }
    
    public void setMaxDNSLookupDuration( long newValue )
    {
        m_maxDNSLookupDuration = newValue;
    }
    
    /**
     * Divisor for calcAverageDNSLookupDurationAsString. It counts only calls whose
     * dnsLookupDuration was not Long.MAX_VALUE.
     */
    public long getDNSLookupDurationCount()
    {
        return m_dnsLookupDurationCount;
    }
    
    public void setDNSLookupDurationCount( long newValue )
    {
        m_dnsLookupDurationCount = newValue;
    }
    
    public long getCummulativeWaitForConnectionPoolTime()
    {
        return m_cummulativeWaitForConnectionPoolTime;
    }
    
    public void setCummulativeWaitForConnectionPoolTime( long newValue )
    {
        m_cummulativeWaitForConnectionPoolTime = newValue;
    }
    
    public long getMinWaitForConnectionPoolTime()
    {
        return m_minWaitForConnectionPoolTime == Long.MAX_VALUE ? 0 : m_minWaitForConnectionPoolTime;
    }
    
    public void setMinWaitForConnectionPoolTime( long newValue )
    {
        m_minWaitForConnectionPoolTime = newValue;
    }
    
    public long getMaxWaitForConnectionPoolTime()
    {
        return m_maxWaitForConnectionPoolTime;
    }
    
    public void setMaxWaitForConnectionPoolTime( long newValue )
    {
        m_maxWaitForConnectionPoolTime = newValue;
    }
    
    /**
     * Divisor for calcAverageWaitForConnectionPoolTimeAsString; it follows the same
     * skip-on-sentinel rule as the other counts.
     */
    public long getWaitForConnectionPoolTimeCount()
    {
        return m_waitForConnectionPoolTimeCount;
    }
    
    public void setWaitForConnectionPoolTimeCount( long newValue )
    {
        m_waitForConnectionPoolTimeCount = newValue;
    }
    
    
    
    /**
     * A subset of the response samples, with only a count and a sum and no minimum or maximum. It
     * rises only when actionDone is told isPageMainMessage and also has a measured response time,
     * so it never exceeds getResponseTimeCount for the same calls.
     */
    public long getPageMainMessageResponseCount()
    {
        return m_pageMainMessageResponseCount;
    }
    
    public void setPageMainMessageResponseCount( long newValue )
    {
        m_pageMainMessageResponseCount = newValue;
    }
    
    /**
     * This is the sum of responseElapsedTime over the page-main samples. Dividing it by
     * getPageMainMessageResponseCount gives their mean.
     */
    public long getCummulativePageMainMessageResponseTime()
    {
        return m_cummulativePageMainMessageResponseTime;
    }
    
    public void setCummulativePageMainMessageResponseTime( long newValue )
    {
        m_cummulativePageMainMessageResponseTime = newValue;
    }
    
    
    /**
     * Sums, maximums, counts and byte totals go to 0, and every minimum goes to Long.MAX_VALUE.
     * That way the first real sample, being smaller than Long.MAX_VALUE, always becomes the
     * minimum. The constructor depends on this.
     */
    public void reset()
    {
        m_completedCount = 0;
        
        m_cummulativeTotalTime = 0;
        m_maxTotalTime = 0;
        // Example: after reset, a first sample of 120 passes 120 < Long.MAX_VALUE and becomes the
        // minimum. The getter meanwhile reports 0 until that happens.
        m_minTotalTime = Long.MAX_VALUE;
        m_totalTimeCount = 0;
        
        m_cummulativeResponseTime = 0;
        m_maxResponseTime = 0;
        m_minResponseTime = Long.MAX_VALUE;
        m_responseTimeCount = 0;
        
        m_cummulativeEstConnTime = 0;
        m_maxEstConnTime = 0;
        m_minEstConnTime = Long.MAX_VALUE;
        m_estConnTimeCount = 0;
        
        m_cummulativeSendTime = 0;
        m_maxSendTime = 0;
        m_minSendTime = Long.MAX_VALUE;
        m_sendTimeCount = 0;
        
        m_cummulativeReceiveTime = 0;
        m_maxReceiveTime = 0;
        m_minReceiveTime = Long.MAX_VALUE;
        m_receiveTimeCount = 0;
        
        m_cummulativeTTFB = 0;
        m_maxTTFB = 0;
        m_minTTFB = Long.MAX_VALUE;
        m_ttfbCount = 0;
        
        m_cummulativeTTLB = 0;
        m_maxTTLB = 0;
        m_minTTLB = Long.MAX_VALUE;
        m_ttlbCount = 0;
        
        // Only sums exist for bytes, so resetting them is just zeroing.
        m_bytesSent = 0;
        m_bytesReceived = 0;
        
        m_cummulativePortRetryCount = 0;
        m_maxPortRetryCount = 0;
        m_minPortRetryCount = Long.MAX_VALUE;
        m_portRetryCount = 0;
        
        m_cummulativePortRetryTime = 0;
        m_maxPortRetryTime = 0;
        m_minPortRetryTime = Long.MAX_VALUE;
        m_portRetryTimeCount = 0;
        
        m_cummulativeDNSLookupDuration = 0;
        m_maxDNSLookupDuration = 0;
        m_minDNSLookupDuration = Long.MAX_VALUE;
        m_dnsLookupDurationCount = 0;
        
        m_cummulativeWaitForConnectionPoolTime = 0;
        m_maxWaitForConnectionPoolTime = 0;
        m_minWaitForConnectionPoolTime = Long.MAX_VALUE;
        m_waitForConnectionPoolTimeCount = 0;
        
        // The page-main pair has no minimum, so no sentinel is needed here.
        m_pageMainMessageResponseCount = 0;
        m_cummulativePageMainMessageResponseTime = 0;
    }//end reset
    
    
    /**
     * Records one action. Each long argument equal to Long.MAX_VALUE means "not measured" and
     * leaves its group untouched; any other value adds one to the count, adds to the sum and may
     * move the maximum and minimum. The groups are independent, so their order here does not
     * matter. The method is synchronized on this instance, so concurrent callers cannot lose
     * increments between the read and write of a sum or count.
     */
    public synchronized void actionDone(
            boolean wasCompleted,
            long totalElapsedTime,
            long responseElapsedTime,
            long estConnElapsedTime,
            long sendElapsedTime,
            long receiveElapsedTime,
            long ttfb,
            long ttlb,
            long bytesSent,
            long bytesReceived,
            long portRetryCount,
            long portRetryElapsedTime,
            long dnsLookupDuration,
            long waitForConnectionPoolTime,
            boolean isPageMainMessage
            )
    {
        // Completion is tracked separately from timing: an action reported as not completed still
        // contributes any times it measured.
        if( wasCompleted ){
            m_completedCount++;
        }
        
        // Trace after reset: totals 100, 300 and Long.MAX_VALUE give count 2, sum 400, maximum 300
        // and minimum 100. calcAverageTotalTimeAsString then yields "200.00"; the third call only
        // counts toward completion if wasCompleted was set.
        if( totalElapsedTime != Long.MAX_VALUE ){
            m_totalTimeCount++;
            m_cummulativeTotalTime += totalElapsedTime;
            
            // The maximum and minimum checks are separate ifs rather than else-if. The first
            // sample must update both: 50 is above the starting maximum 0 and below the starting
            // minimum Long.MAX_VALUE.
            if( totalElapsedTime > m_maxTotalTime ){
                m_maxTotalTime = totalElapsedTime;
            }
            if( totalElapsedTime < m_minTotalTime ){
                m_minTotalTime = totalElapsedTime;
            }
        }
        
        if( responseElapsedTime != Long.MAX_VALUE ){
            m_responseTimeCount++;
            m_cummulativeResponseTime += responseElapsedTime;
            
            if( responseElapsedTime > m_maxResponseTime ){
                m_maxResponseTime = responseElapsedTime;
            }
            if( responseElapsedTime < m_minResponseTime ){
                m_minResponseTime = responseElapsedTime;
            }
        }
        
        // Bytes use the same sentinel to skip an unmeasured side. A measured 0 adds nothing either
        // way.
        if( bytesSent != Long.MAX_VALUE ){
            m_bytesSent += bytesSent;
        }
        
        if( bytesReceived != Long.MAX_VALUE ){
            m_bytesReceived += bytesReceived;
        }
        
        if( estConnElapsedTime != Long.MAX_VALUE ){
            m_estConnTimeCount++;
            m_cummulativeEstConnTime += estConnElapsedTime;
            
            if( estConnElapsedTime > m_maxEstConnTime ){
                m_maxEstConnTime = estConnElapsedTime;
            }
            if( estConnElapsedTime < m_minEstConnTime ){
                m_minEstConnTime = estConnElapsedTime;
            }
        }
        
        if( receiveElapsedTime != Long.MAX_VALUE ){
            m_receiveTimeCount++;
            m_cummulativeReceiveTime += receiveElapsedTime;
            
            if( receiveElapsedTime > m_maxReceiveTime ){
                m_maxReceiveTime = receiveElapsedTime;
            }
            if( receiveElapsedTime < m_minReceiveTime ){
                m_minReceiveTime = receiveElapsedTime;
            }
        }
        
        if( sendElapsedTime != Long.MAX_VALUE ){
            m_sendTimeCount++;
            m_cummulativeSendTime += sendElapsedTime;
            
            if( sendElapsedTime > m_maxSendTime ){
                m_maxSendTime = sendElapsedTime;
            }
            if( sendElapsedTime < m_minSendTime ){
                m_minSendTime = sendElapsedTime;
            }
        }
        
        if( ttfb != Long.MAX_VALUE ){
            m_ttfbCount++;
            m_cummulativeTTFB += ttfb;
            
            if( ttfb > m_maxTTFB ){
                m_maxTTFB = ttfb;
            }
            if( ttfb < m_minTTFB ){
                m_minTTFB = ttfb;
            }
        }
        
        if( ttlb != Long.MAX_VALUE ){
            m_ttlbCount++;
            m_cummulativeTTLB += ttlb;
            
            if( ttlb > m_maxTTLB ){
                m_maxTTLB = ttlb;
            }
            if( ttlb < m_minTTLB ){
                m_minTTLB = ttlb;
            }
        }
        
        // Retries are summed like times, but the count tracks samples. Example: two actions
        // reporting 0 and 3 retries give m_portRetryCount 2, a sum of 3, a minimum of 0 and a
        // maximum of 3; the average string is "1.50".
        if( portRetryCount != Long.MAX_VALUE ){
            m_portRetryCount++;
            m_cummulativePortRetryCount += portRetryCount;
            
            if( portRetryCount > m_maxPortRetryCount ){
                m_maxPortRetryCount = portRetryCount;
            }
            if( portRetryCount < m_minPortRetryCount ){
                m_minPortRetryCount = portRetryCount;
            }
        }
        
        if( portRetryElapsedTime != Long.MAX_VALUE ){
            m_portRetryTimeCount++;
            m_cummulativePortRetryTime += portRetryElapsedTime;
            
            if( portRetryElapsedTime > m_maxPortRetryTime ){
                m_maxPortRetryTime = portRetryElapsedTime;
            }
            if( portRetryElapsedTime < m_minPortRetryTime ){
                m_minPortRetryTime = portRetryElapsedTime;
            }
        }
        
        if( dnsLookupDuration != Long.MAX_VALUE ){
            m_dnsLookupDurationCount++;
            m_cummulativeDNSLookupDuration += dnsLookupDuration;
            
            if( dnsLookupDuration > m_maxDNSLookupDuration ){
                m_maxDNSLookupDuration = dnsLookupDuration;
            }
            if( dnsLookupDuration < m_minDNSLookupDuration ){
                m_minDNSLookupDuration = dnsLookupDuration;
            }
        }
        
        if( waitForConnectionPoolTime != Long.MAX_VALUE ){
            m_waitForConnectionPoolTimeCount++;
            m_cummulativeWaitForConnectionPoolTime += waitForConnectionPoolTime;
            
            if( waitForConnectionPoolTime > m_maxWaitForConnectionPoolTime ){
                m_maxWaitForConnectionPoolTime = waitForConnectionPoolTime;
            }
            if( waitForConnectionPoolTime < m_minWaitForConnectionPoolTime ){
                m_minWaitForConnectionPoolTime = waitForConnectionPoolTime;
            }
        }
        
        
        // Reuses the response time argument instead of a separate one. A page-main action without
        // a measured response time is therefore not counted here at all.
        if( isPageMainMessage && responseElapsedTime != Long.MAX_VALUE ){
            m_pageMainMessageResponseCount++;
            m_cummulativePageMainMessageResponseTime += responseElapsedTime;
        }
        
    }//end actionDone
    
    /**
     * Records a simulated action, counting only its total time
     * (no breakdowns of other types).
     */
    public synchronized void simulateResponse( long totalElapsedTime )
    {
        // The count rises even when totalElapsedTime is Long.MAX_VALUE. So repeated calls can
        // raise getCompletedCount without adding any time sample.
        m_completedCount++;
        
        if( totalElapsedTime != Long.MAX_VALUE ){
            m_totalTimeCount++;
            m_cummulativeTotalTime += totalElapsedTime;
            
            if( totalElapsedTime > m_maxTotalTime ){
                m_maxTotalTime = totalElapsedTime;
            }
            if( totalElapsedTime < m_minTotalTime ){
                m_minTotalTime = totalElapsedTime;
            }
        }
    }
    
    
    /**
     * Integer division truncates toward zero: a sum of 1000 over 3 samples returns 333. A count of
     * 0 returns 0 rather than throwing ArithmeticException.
     */
    public long calcAverageResponseTime()
    {
        if( m_responseTimeCount == 0 ){
            return 0;
        }
        else{
            return m_cummulativeResponseTime / m_responseTimeCount;
        }
    }
    
    
    public long calcAverageEstConnTime()
    {
        if( m_estConnTimeCount == 0 ){
            return 0;
        }
        else{
            return m_cummulativeEstConnTime / m_estConnTimeCount;
        }
    }
    
    public long calcAverageSendTime()
    {
        if( m_sendTimeCount == 0 ){
            return 0;
        }
        else{
            return m_cummulativeSendTime / m_sendTimeCount;
        }
    }
    
    public long calcAverageReceiveTime()
    {
        if( m_receiveTimeCount == 0 ){
            return 0;
        }
        else{
            return m_cummulativeReceiveTime / m_receiveTimeCount;
        }
    }

    
    
    /**
     * Divides in double so fractions survive: a sum of 1000 over 3 samples gives "333.33". An
     * empty group returns the bare "0" rather than the formatted "0.00", so output differs in
     * shape between empty and non-empty groups.
     */
    public String calcAverageTotalTimeAsString()
    {
        if( m_totalTimeCount == 0 ){
            return "0";
        }
        else{
            return formatDecimal(
                    (double) m_cummulativeTotalTime / (double) m_totalTimeCount );
        }
    }
    
    public String calcAverageResponseTimeAsString()
    {
        if( m_responseTimeCount == 0 ){
            return "0";
        }
        else{
            return formatDecimal(
                    (double) m_cummulativeResponseTime / (double) m_responseTimeCount );
        }
    }
    
    public String calcAverageEstConnTimeAsString()
    {
        if( m_estConnTimeCount == 0 ){
            return "0";
        }
        else{
            return formatDecimal(
                    (double) m_cummulativeEstConnTime / (double) m_estConnTimeCount );
        }
    }
    
    public String calcAverageSendTimeAsString()
    {
        if( m_sendTimeCount == 0 ){
            return "0";
        }
        else{
            return formatDecimal(
                    (double) m_cummulativeSendTime / (double) m_sendTimeCount );
        }
    }
    
    public String calcAverageReceiveTimeAsString()
    {
        if( m_receiveTimeCount == 0 ){
            return "0";
        }
        else{
            return formatDecimal(
                    (double) m_cummulativeReceiveTime / (double) m_receiveTimeCount );
        }
    }
    
    public String calcAverageTTFBAsString()
    {
        if( m_ttfbCount == 0 ){
            return "0";
        }
        else{
            return formatDecimal(
                    (double) m_cummulativeTTFB / (double) m_ttfbCount );
        }
    }
    
    public String calcAverageTTLBAsString()
    {
        if( m_ttlbCount == 0 ){
            return "0";
        }
        else{
            return formatDecimal(
                    (double) m_cummulativeTTLB / (double) m_ttlbCount );
        }
    }
    
    /**
     * Average retries per sampled action, not per retry. Its divisor is the sample count held in
     * m_portRetryCount.
     */
    public String calcAveragePortRetryCountAsString()
    {
        if( m_portRetryCount == 0 ){
            return "0";
        }
        else{
            return formatDecimal(
                    (double) m_cummulativePortRetryCount / (double) m_portRetryCount );
        }
    }
    
    public String calcAveragePortRetryTimeAsString()
    {
        if( m_portRetryTimeCount == 0 ){
            return "0";
        }
        else{
            return formatDecimal(
                    (double) m_cummulativePortRetryTime / (double) m_portRetryTimeCount );
        }
    }
    
    public String calcAverageDNSLookupDurationAsString()
    {
        if( m_dnsLookupDurationCount == 0 ){
            return "0";
        }
        else{
            return formatDecimal(
                    (double) m_cummulativeDNSLookupDuration / (double) m_dnsLookupDurationCount );
        }
    }
    
    public String calcAverageWaitForConnectionPoolTimeAsString()
    {
        if( m_waitForConnectionPoolTimeCount == 0 ){
            return "0";
        }
        else{
            return formatDecimal(
                    (double) m_cummulativeWaitForConnectionPoolTime / (double) m_waitForConnectionPoolTimeCount );
        }
    }
    


    /**
     * Treats the argument as milliseconds. Math.max clamps 0 or negative spans to 1 ms, which
     * avoids dividing by zero. Example: 50 completed actions over 20000 ms gives 50 / 20.0 = 2.5.
     * The result is returned as a boxed Double.
     */
    public Double calcEffectiveActionsPerSecond( long totalElapsedTime )
    {
        double seconds = (double) Math.max( totalElapsedTime, 1 ) / 1000.0;
        return (double) m_completedCount / seconds;
    }

    /**
     * Same arithmetic as calcEffectiveActionsPerSecond, passed through the shared two-decimal
     * format. For example, 2.5 becomes "2.50".
     */
    public String calcEffectiveActionsPerSecondAsString( long totalElapsedTime )
    {
        double seconds = (double) Math.max( totalElapsedTime, 1 ) / 1000.0;
        return formatDecimal( (double) m_completedCount / seconds );
    }
    
    /**
     * Sent and received bytes are added in double, so large totals do not overflow long here.
     * Example: 3000 plus 1000 bytes over 2000 ms gives 4000 / 2.0, shown as "2,000.00".
     */
    public String calcEffectiveBytesPerSecondAsString( long totalElapsedTime )
    {
        double seconds = (double) Math.max( totalElapsedTime, 1 ) / 1000.0;
        return formatDecimal( ((double) m_bytesSent + (double) m_bytesReceived ) / seconds );
    }    

    /**
     * The same byte rate multiplied by 8. The example above becomes 32000 / 2.0, shown as
     * "16,000.00".
     */
    public String calcEffectiveBitsPerSecondAsString( long totalElapsedTime )
    {
        double seconds = (double) Math.max( totalElapsedTime, 1 ) / 1000.0;
        return formatDecimal( ((double) m_bytesSent + (double) m_bytesReceived ) * 8.0 / seconds );
    }
    
    /**
     * Display strings format whole longs with grouping and no fraction digits. For example,
     * 1234567 becomes "1,234,567".
     */
    public String constructCompletedCountDisplayString()
    {
        return formatLong( m_completedCount );
    }
    
    /**
     * Minimum display strings go through the getter so that an empty group shows 0 rather than the
     * Long.MAX_VALUE sentinel. Maximum strings read the field directly because an empty maximum is
     * already 0.
     */
    public String constructMinTotalTimeDisplayString()
    {
        return formatLong( getMinTotalTime() );
    }
    
    public String constructMaxTotalTimeDisplayString()
    {
        return formatLong( m_maxTotalTime );
    }
    
    public String constructCummulativeTotalTimeDisplayString()
    {
        return formatLong( m_cummulativeTotalTime );
    }
    
    
    public String constructCummulativeEstConnTimeDisplayString()
    {
        return formatLong( m_cummulativeEstConnTime );
    }
    
    public String constructMinEstConnTimeDisplayString()
    {
        return formatLong( getMinEstConnTime() );
    }
    
    public String constructMaxEstConnTimeDisplayString()
    {
        return formatLong( m_maxEstConnTime );
    }
    
    public String constructCummulativeReceiveTimeDisplayString()
    {
        return formatLong( m_cummulativeReceiveTime );
    }
    
    public String constructMinReceiveTimeDisplayString()
    {
        return formatLong( getMinReceiveTime() );
    }
    
    public String constructMaxReceiveTimeDisplayString()
    {
        return formatLong( m_maxReceiveTime );
    }
    
    public String constructCummulativeSendTimeDisplayString()
    {
        return formatLong( m_cummulativeSendTime );
    }
    
    public String constructMinSendTimeDisplayString()
    {
        return formatLong( getMinSendTime() );
    }
    
    public String constructMaxSendTimeDisplayString()
    {
        return formatLong( m_maxSendTime );
    }
    
    public String constructMinTTFBDisplayString()
    {
        return formatLong( getMinTTFB() );
    }
    
    public String constructMaxTTFBDisplayString()
    {
        return formatLong( m_maxTTFB );
    }
    
    public String constructMinTTLBDisplayString()
    {
        return formatLong( getMinTTLB() );
    }
    
    public String constructMaxTTLBDisplayString()
    {
        return formatLong( m_maxTTLB );
    }
    
    public String constructMinDNSLookupDurationDisplayString()
    {
        return formatLong( getMinDNSLookupDuration() );
    }
    
    public String constructMaxDNSLookupDurationDisplayString()
    {
        return formatLong( m_maxDNSLookupDuration );
    }
    
    public String constructMinWaitForConnectionPoolTimeDisplayString()
    {
        return formatLong( getMinWaitForConnectionPoolTime() );
    }
    
    public String constructMaxWaitForConnectionPoolTimeDisplayString()
    {
        return formatLong( m_maxWaitForConnectionPoolTime );
    }
    
    public String constructCummulativeWaitForConnectionPoolTimeDisplayString()
    {
        return formatLong( m_cummulativeWaitForConnectionPoolTime );
    }
    
    /**
     * The formats are shared by all instances and are not thread-safe, so each use holds the
     * format's lock.
     */
    private static String formatDecimal( double value )
    {
        synchronized( s_decimalFormat )
        {
            return s_decimalFormat.format( value );
        }
    }
    
    /**
     * Calls the long overload of format, so the value is not converted to double and large counts
     * keep every digit.
     */
    private static String formatLong( long value )
    {
        synchronized( s_longFormat )
        {
            return s_longFormat.format( value );
        }
    }
    
    
    
    
    
    /**
     * Combines another instance into this one: sums, counts and byte totals add, and maximums and
     * minimums take the larger and the smaller. Only this instance's lock is held. Passing null
     * throws NullPointerException at the first field read, before anything changes.
     */
    public synchronized void merge( ActionStatistics otherStatisticsToMerge )
    {
        m_completedCount += otherStatisticsToMerge.m_completedCount;
        
        m_cummulativeTotalTime += otherStatisticsToMerge.m_cummulativeTotalTime;
        // An empty other instance has maximums of 0 and minimums of Long.MAX_VALUE, so neither
        // comparison fires and merging it changes no extremes. Example: this min 40, max 90, count
        // 2, sum 130 merged with other min 10, max 60, count 1, sum 10 gives min 10, max 90, count
        // 3, sum 140.
        if( otherStatisticsToMerge.m_maxTotalTime > m_maxTotalTime ){
            m_maxTotalTime = otherStatisticsToMerge.m_maxTotalTime;
        }
        // The raw fields are compared, not the getters. The getters would turn an empty minimum
        // into 0, and that 0 would wrongly win the comparison.
        if( otherStatisticsToMerge.m_minTotalTime < m_minTotalTime ){
            m_minTotalTime = otherStatisticsToMerge.m_minTotalTime;
        }
        m_totalTimeCount += otherStatisticsToMerge.m_totalTimeCount;
        
        m_cummulativeResponseTime += otherStatisticsToMerge.m_cummulativeResponseTime;
        if( otherStatisticsToMerge.m_maxResponseTime > m_maxResponseTime ){
            m_maxResponseTime = otherStatisticsToMerge.m_maxResponseTime;
        }
        if( otherStatisticsToMerge.m_minResponseTime < m_minResponseTime ){
            m_minResponseTime = otherStatisticsToMerge.m_minResponseTime;
        }
        m_responseTimeCount += otherStatisticsToMerge.m_responseTimeCount;
        
        m_bytesSent += otherStatisticsToMerge.m_bytesSent;
        m_bytesReceived += otherStatisticsToMerge.m_bytesReceived;
        
        m_cummulativeEstConnTime += otherStatisticsToMerge.m_cummulativeEstConnTime;
        if( otherStatisticsToMerge.m_maxEstConnTime > m_maxEstConnTime ){
            m_maxEstConnTime = otherStatisticsToMerge.m_maxEstConnTime;
        }
        if( otherStatisticsToMerge.m_minEstConnTime < m_minEstConnTime ){
            m_minEstConnTime = otherStatisticsToMerge.m_minEstConnTime;
        }
        m_estConnTimeCount += otherStatisticsToMerge.m_estConnTimeCount;
        
        m_cummulativeSendTime += otherStatisticsToMerge.m_cummulativeSendTime;
        if( otherStatisticsToMerge.m_maxSendTime > m_maxSendTime ){
            m_maxSendTime = otherStatisticsToMerge.m_maxSendTime;
        }
        if( otherStatisticsToMerge.m_minSendTime < m_minSendTime ){
            m_minSendTime = otherStatisticsToMerge.m_minSendTime;
        }
        m_sendTimeCount += otherStatisticsToMerge.m_sendTimeCount;
        
        m_cummulativeReceiveTime += otherStatisticsToMerge.m_cummulativeReceiveTime;
        if( otherStatisticsToMerge.m_maxReceiveTime > m_maxReceiveTime ){
            m_maxReceiveTime = otherStatisticsToMerge.m_maxReceiveTime;
        }
        if( otherStatisticsToMerge.m_minReceiveTime < m_minReceiveTime ){
            m_minReceiveTime = otherStatisticsToMerge.m_minReceiveTime;
        }
        m_receiveTimeCount += otherStatisticsToMerge.m_receiveTimeCount;
        
        m_cummulativeTTFB += otherStatisticsToMerge.m_cummulativeTTFB;
        if( otherStatisticsToMerge.m_maxTTFB > m_maxTTFB ){
            m_maxTTFB = otherStatisticsToMerge.m_maxTTFB;
        }
        if( otherStatisticsToMerge.m_minTTFB < m_minTTFB ){
            m_minTTFB = otherStatisticsToMerge.m_minTTFB;
        }
        m_ttfbCount += otherStatisticsToMerge.m_ttfbCount;
        
        m_cummulativeTTLB += otherStatisticsToMerge.m_cummulativeTTLB;
        if( otherStatisticsToMerge.m_maxTTLB > m_maxTTLB ){
            m_maxTTLB = otherStatisticsToMerge.m_maxTTLB;
        }
        if( otherStatisticsToMerge.m_minTTLB < m_minTTLB ){
            m_minTTLB = otherStatisticsToMerge.m_minTTLB;
        }
        m_ttlbCount += otherStatisticsToMerge.m_ttlbCount;
        
        m_cummulativePortRetryCount += otherStatisticsToMerge.m_cummulativePortRetryCount;
        if( otherStatisticsToMerge.m_maxPortRetryCount > m_maxPortRetryCount ){
            m_maxPortRetryCount = otherStatisticsToMerge.m_maxPortRetryCount;
        }
        if( otherStatisticsToMerge.m_minPortRetryCount < m_minPortRetryCount ){
            m_minPortRetryCount = otherStatisticsToMerge.m_minPortRetryCount;
        }
        m_portRetryCount += otherStatisticsToMerge.m_portRetryCount;
        
        m_cummulativePortRetryTime += otherStatisticsToMerge.m_cummulativePortRetryTime;
        if( otherStatisticsToMerge.m_maxPortRetryTime > m_maxPortRetryTime ){
            m_maxPortRetryTime = otherStatisticsToMerge.m_maxPortRetryTime;
        }
        if( otherStatisticsToMerge.m_minPortRetryTime < m_minPortRetryTime ){
            m_minPortRetryTime = otherStatisticsToMerge.m_minPortRetryTime;
        }
        m_portRetryTimeCount += otherStatisticsToMerge.m_portRetryTimeCount;
        
        m_cummulativeDNSLookupDuration += otherStatisticsToMerge.m_cummulativeDNSLookupDuration;
        if( otherStatisticsToMerge.m_maxDNSLookupDuration > m_maxDNSLookupDuration ){
            m_maxDNSLookupDuration = otherStatisticsToMerge.m_maxDNSLookupDuration;
        }
        if( otherStatisticsToMerge.m_minDNSLookupDuration < m_minDNSLookupDuration ){
            m_minDNSLookupDuration = otherStatisticsToMerge.m_minDNSLookupDuration;
        }
        m_dnsLookupDurationCount += otherStatisticsToMerge.m_dnsLookupDurationCount;
        
        m_cummulativeWaitForConnectionPoolTime += otherStatisticsToMerge.m_cummulativeWaitForConnectionPoolTime;
        if( otherStatisticsToMerge.m_maxWaitForConnectionPoolTime > m_maxWaitForConnectionPoolTime ){
            m_maxWaitForConnectionPoolTime = otherStatisticsToMerge.m_maxWaitForConnectionPoolTime;
        }
        if( otherStatisticsToMerge.m_minWaitForConnectionPoolTime < m_minWaitForConnectionPoolTime ){
            m_minWaitForConnectionPoolTime = otherStatisticsToMerge.m_minWaitForConnectionPoolTime;
        }
        m_waitForConnectionPoolTimeCount += otherStatisticsToMerge.m_waitForConnectionPoolTimeCount;
        
        
        // The page-main pair merges as a plain sum of counts and sums, matching how actionDone
        // builds it.
        m_pageMainMessageResponseCount += otherStatisticsToMerge.m_pageMainMessageResponseCount;
        m_cummulativePageMainMessageResponseTime += otherStatisticsToMerge.m_cummulativePageMainMessageResponseTime;
    }
    
    
    
    /**
     * Raised per completed action, independent of every timing group below.
     */
    private long                        m_completedCount;
    
    /**
     * Each timing group below keeps the same four fields in order: sum, maximum, minimum and
     * sample count. Every average divides a sum by its own group's count.
     */
    private long                        m_cummulativeTotalTime;
    private long                        m_maxTotalTime;
    /**
     * Holds Long.MAX_VALUE while the group is empty; read it through getMinTotalTime to get 0 in
     * that case.
     */
    private long                        m_minTotalTime;
    private long                        m_totalTimeCount;
    
    private long                        m_cummulativeResponseTime;
    private long                        m_maxResponseTime;
    private long                        m_minResponseTime;
    private long                        m_responseTimeCount;
    
    private long                        m_cummulativeEstConnTime;
    private long                        m_maxEstConnTime;
    private long                        m_minEstConnTime;
    private long                        m_estConnTimeCount;
    
    private long                        m_cummulativeSendTime;
    private long                        m_maxSendTime;
    private long                        m_minSendTime;
    private long                        m_sendTimeCount;
    
    private long                        m_cummulativeReceiveTime;
    private long                        m_maxReceiveTime;
    private long                        m_minReceiveTime;
    private long                        m_receiveTimeCount;
    
    private long                        m_cummulativeTTFB;
    private long                        m_maxTTFB;
    private long                        m_minTTFB;
    private long                        m_ttfbCount;
    
    private long                        m_cummulativeTTLB;
    private long                        m_maxTTLB;
    private long                        m_minTTLB;
    private long                        m_ttlbCount;
    
    /**
     * Byte totals have no count or extremes; each is the plain sum of measured values.
     */
    private long                            m_bytesSent;
    private long                            m_bytesReceived;
    
    private long                            m_cummulativePortRetryCount;
    private long                            m_maxPortRetryCount;
    private long                            m_minPortRetryCount;
    /**
     * Number of samples that reported a port retry count, not the number of retries, which sits in
     * m_cummulativePortRetryCount.
     */
    private long                            m_portRetryCount;

    private long                            m_cummulativePortRetryTime;
    private long                            m_maxPortRetryTime;
    private long                            m_minPortRetryTime;
    private long                            m_portRetryTimeCount;

    private long                            m_cummulativeDNSLookupDuration;
    private long                            m_maxDNSLookupDuration;
    private long                            m_minDNSLookupDuration;
    private long                            m_dnsLookupDurationCount;
    
    private long                            m_cummulativeWaitForConnectionPoolTime;
    private long                            m_maxWaitForConnectionPoolTime;
    private long                            m_minWaitForConnectionPoolTime;
    private long                            m_waitForConnectionPoolTimeCount;
    
    /**
     * A count and sum of response times for page-main actions only, with no minimum or maximum.
     */
    private long                            m_pageMainMessageResponseCount;
    private long                            m_cummulativePageMainMessageResponseTime;
    
    
    /**
     * The pattern gives at least one integer digit, exactly two fraction digits and grouping by
     * threes. Separators follow the default locale. DecimalFormat's default half-even rounding
     * applies, so 2.345 may round to "2.34" or "2.35" depending on its binary value.
     */
    private static DecimalFormat        s_decimalFormat = new DecimalFormat( "###,###,##0.00" );
    /**
     * The same grouping with no fraction digits, used only for whole-number display strings.
     */
    private static DecimalFormat        s_longFormat    = new DecimalFormat( "###,###,###" );
    /**
     * A fixed stream identifier means Java serialization does not compute one from the class
     * shape. Streams written before a field change still pass the identifier check.
     */
    private static final long serialVersionUID = 1L;
    
}//end ActionStatistics
