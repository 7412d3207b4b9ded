package com.dalnonex.common.collector.webservice;

import com.google.common.base.Objects;

import java.io.Serializable;

/**
 * Contains information corresponding to an incoming beacon that has had tracing enabled.
 *
 */
public class BeaconTrace implements Serializable {
    /**
     * Changing this value makes previously serialized BeaconTrace instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private final String traceId;
    private String dropCode;
    
    public BeaconTrace(String traceId) {
        this.traceId = traceId;
    }

    /**
     * Unique trace ID assigned to a beacon that has tracing enabled.
     */
    public String getTraceId() {
        return traceId;
    }

    /**
     * Drop code identifying the cause of a dropped beacon.
     */
    public String getDropCode() {
        return dropCode;
    }

    public void setDropCode(String dropCode) {
        this.dropCode = dropCode;
    }

    /**
     * Two traces with different trace IDs never compare equal, whatever their drop codes are.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof BeaconTrace) {
            BeaconTrace referencedBeaconTrace = (BeaconTrace)o;
            // Two traces are equal when their trace IDs match.
            return Objects.equal(traceId, referencedBeaconTrace.getTraceId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(traceId);
    }
}
