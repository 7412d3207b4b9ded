/*
 * Carries a flat set of per-component measurements as a serializable bean in the same XFire
 * namespace as Component. These cover response counts and times, port retry counts and times, byte
 * totals, durations, play counts and timing fields. Every value is a boxed Long or Boolean, so an
 * unset statistic stays null and differs from zero. Getters and setters only store and return
 * values; nothing is computed, converted or validated here.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.vendor.example/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class ComponentStatistics  implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so code that unboxes into a primitive long must check for null first or it throws
     * NullPointerException.
     */
    private Long responseCount;
    /**
     * The min, max and total values for response time, port retry count and port retry time are
     * set independently. Nothing here derives one from the others or checks that min does not
     * exceed max.
     */
    private Long minResponseTime;
    private Long maxResponseTime;
    private Long totalResponseTime;
    private Long minPortRetryCount;
    private Long maxPortRetryCount;
    private Long totalPortRetryCount;
    private Long minPortRetryTime;
    private Long maxPortRetryTime;
    private Long totalPortRetryTime;
    private Long totalBytesReceived;
    private Long totalBytesSent;
    /**
     * Time and duration values carry no unit or origin in this class; they are stored exactly as
     * set.
     */
    private Long duration;
    private Long startTime;
    /**
     * Nine play counts whose names match the nine clip element kinds in ComponentType, from
     * message through database action.
     */
    private Long messagePlayCount;
    private Long browserActionPlayCount;
    private Long scriptPlayCount;
    private Long checkpointPlayCount;
    private Long delayPlayCount;
    private Long nopPlayCount;
    private Long controlPlayCount;
    private Long appActionPlayCount;
    private Long databaseActionPlayCount;
    private Long maxThreads;
    private Long effectiveDuration;
    private Long pageEffectiveDuration;
    private Long deltaScheduledDuration;
    private Long deltaScheduledStart;
    /**
     * Held as Long, whereas ComponentCompletionStatus codes are short; looking up a constant needs
     * a cast, and no conversion happens here.
     */
    private Long completionStatus;
    private Long sendTime;
    private Long receiveTime;
    private Long connectionEstablishTime;
    private Long validationError;
    private Long totalTime;
    /**
     * The accessors for ttfb, ttlb and dnsLookupDuration use capitalised names. By JavaBeans
     * naming, a name whose first two letters are capitals keeps its case, so the properties are
     * 'TTFB', 'TTLB' and 'DNSLookupDuration'.
     */
    private Long ttfb;
    private Long ttlb;
    private Long dnsLookupDuration;
    private Long waitForConnectionPoolTime;
    private Long offsetInContainer;
    /**
     * Boolean rather than boolean, so it may be null. Both isResponseTruncated and
     * getResponseTruncated return it.
     */
    private Boolean responseTruncated;
    
    /**
     * Leaves every statistic null until a setter is called.
     */
    public ComponentStatistics() {
    }
    
    public Long getResponseCount() {
        return responseCount;
    }
    public void setResponseCount(Long val) {
        this.responseCount = val;
    }
    public Long getMinResponseTime() {
        return minResponseTime;
    }
    public void setMinResponseTime(Long val) {
        this.minResponseTime = val;
    }
    public Long getMaxResponseTime() {
        return maxResponseTime;
    }
    public void setMaxResponseTime(Long val) {
        this.maxResponseTime = val;
    }
    public Long getTotalResponseTime() {
        return totalResponseTime;
    }
    public void setTotalResponseTime(Long val) {
        this.totalResponseTime = val;
    }
    public Long getMinPortRetryCount() {
        return minPortRetryCount;
    }
    public void setMinPortRetryCount(Long val) {
        this.minPortRetryCount = val;
    }
    public Long getMaxPortRetryCount() {
        return maxPortRetryCount;
    }
    public void setMaxPortRetryCount(Long val) {
        this.maxPortRetryCount = val;
    }
    public Long getTotalPortRetryCount() {
        return totalPortRetryCount;
    }
    public void setTotalPortRetryCount(Long val) {
        this.totalPortRetryCount = val;
    }
    public Long getMaxPortRetryTime() {
        return maxPortRetryTime;
    }
    public void setMaxPortRetryTime(Long val) {
        this.maxPortRetryTime = val;
    }
    public Long getMinPortRetryTime() {
        return minPortRetryTime;
    }
    public void setMinPortRetryTime(Long val) {
        this.minPortRetryTime = val;
    }
    public Long getTotalPortRetryTime() {
        return totalPortRetryTime;
    }
    public void setTotalPortRetryTime(Long val) {
        this.totalPortRetryTime = val;
    }
    public Long getTotalBytesReceived() {
        return totalBytesReceived;
    }
    public void setTotalBytesReceived(Long val) {
        this.totalBytesReceived = val;
    }
    public Long getTotalBytesSent() {
        return totalBytesSent;
    }
    public void setTotalBytesSent(Long val) {
        this.totalBytesSent = val;
    }
	public Long getCompletionStatus() {
        return completionStatus;
    }
    public void setCompletionStatus(Long val) {
        this.completionStatus = val;
    }
    public Long getDuration() {
        return duration;
    }
    public void setDuration(Long val) {
        this.duration = val;
    }
    public Long getStartTime() {
        return startTime;
    }
    public void setStartTime(Long val) {
        this.startTime = val;
    }
    public Long getMessagePlayCount() {
		return messagePlayCount;
	}
	public void setMessagePlayCount(Long messagePlayCount) {
		this.messagePlayCount = messagePlayCount;
	}
	public Long getBrowserActionPlayCount() {
		return browserActionPlayCount;
	}
	public void setBrowserActionPlayCount(Long browserActionPlayCount) {
		this.browserActionPlayCount = browserActionPlayCount;
	}
	public Long getScriptPlayCount() {
		return scriptPlayCount;
	}
	public void setScriptPlayCount(Long scriptPlayCount) {
		this.scriptPlayCount = scriptPlayCount;
	}
	
	public Long getCheckpointPlayCount() {
		return checkpointPlayCount;
	}
	public void setCheckpointPlayCount(Long checkpointPlayCount) {
		this.checkpointPlayCount = checkpointPlayCount;
	}
	
	public Long getDelayPlayCount() {
		return delayPlayCount;
	}

	public void setDelayPlayCount(Long delayPlayCount) {
		this.delayPlayCount = delayPlayCount;
	}
	
	public Long getNopPlayCount() {
		return nopPlayCount;
	}

	public void setNopPlayCount(Long nopPlayCount) {
		this.nopPlayCount = nopPlayCount;
	}
	
	public Long getControlPlayCount() {
		return controlPlayCount;
	}

	public void setControlPlayCount(Long controlPlayCount) {
		this.controlPlayCount = controlPlayCount;
	}
	public Long getAppActionPlayCount() {
		return appActionPlayCount;
	}

	public void setAppActionPlayCount(Long appActionPlayCount) {
		this.appActionPlayCount = appActionPlayCount;
	}
	
	public Long getDatabaseActionPlayCount() {
		return databaseActionPlayCount;
	}

	public void setDatabaseActionPlayCount(Long databaseActionPlayCount) {
		this.databaseActionPlayCount = databaseActionPlayCount;
	}
	
	public Long getMaxThreads() {
		return maxThreads;
	}
	public void setMaxThreads(Long maxThreads) {
		this.maxThreads = maxThreads;
	}
	
	public Long getEffectiveDuration() {
		return effectiveDuration;
	}
	public void setEffectiveDuration(Long effectiveDuration) {
		this.effectiveDuration = effectiveDuration;
	}
	public Long getPageEffectiveDuration() {
		return pageEffectiveDuration;
	}

	public void setPageEffectiveDuration(Long pageEffectiveDuration) {
		this.pageEffectiveDuration = pageEffectiveDuration;
	}
	
	public Long getDeltaScheduledDuration() {
		return deltaScheduledDuration;
	}
	public void setDeltaScheduledDuration(Long deltaScheduledDuration) {
		this.deltaScheduledDuration = deltaScheduledDuration;
	}
	
	public Long getDeltaScheduledStart() {
		return deltaScheduledStart;
	}
	public void setDeltaScheduledStart(Long deltaScheduledStart) {
		this.deltaScheduledStart = deltaScheduledStart;
	}
	
	public Long getSendTime() {
		return sendTime;
	}

	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}

	public Long getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(Long receiveTime) {
		this.receiveTime = receiveTime;
	}

	public Long getConnectionEstablishTime() {
		return connectionEstablishTime;
	}

	public void setConnectionEstablishTime(Long connectionEstablishTime) {
		this.connectionEstablishTime = connectionEstablishTime;
	}

	public Long getValidationError() {
		return validationError;
	}

	public void setValidationError(Long validationError) {
		this.validationError = validationError;
	}

	public Long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(Long totalTime) {
		this.totalTime = totalTime;
	}
	
	public Long getTTFB() {
		return ttfb;
	}

	public void setTTFB(Long ttfb) {
		this.ttfb = ttfb;
	}
	
	public Long getTTLB() {
		return ttlb;
	}

	public void setTTLB(Long ttlb) {
		this.ttlb = ttlb;
	}

	public Long getDNSLookupDuration() {
		return dnsLookupDuration;
	}

	public void setDNSLookupDuration(Long dnsLookupDuration) {
		this.dnsLookupDuration = dnsLookupDuration;
	}

	public Long getWaitForConnectionPoolTime() {
		return waitForConnectionPoolTime;
	}

	public void setWaitForConnectionPoolTime(Long waitforConnectionPoolTime) {
		this.waitForConnectionPoolTime = waitforConnectionPoolTime;
	}

	public Long getOffsetInContainer() {
		return offsetInContainer;
	}

	public void setOffsetInContainer(Long offsetInContainer) {
		this.offsetInContainer = offsetInContainer;
	}

	/**
	 * Returns the Boolean itself; using a null value directly in an if condition unboxes it and
	 * throws NullPointerException.
	 */
	public Boolean isResponseTruncated() {
		return responseTruncated;
	}

	/**
	 * JavaBeans introspection takes the responseTruncated property from this getter, since the is-
	 * prefix is recognised only for primitive boolean.
	 */
	public Boolean getResponseTruncated() {
		return responseTruncated;
	}

	public void setResponseTruncated(Boolean responseTruncated) {
		this.responseTruncated = responseTruncated;
	}

}
