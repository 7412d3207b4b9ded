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
     * Because either match is enough, two traces whose drop codes are both null compare equal
     * whatever their trace IDs are.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof BeaconTrace) {
            BeaconTrace referencedBeaconTrace = (BeaconTrace)o;
            // Two traces are equal when either their trace IDs or their drop codes match.
            return (Objects.equal(traceId, referencedBeaconTrace.getTraceId()) ||
                    Objects.equal(referencedBeaconTrace.getDropCode(), dropCode)) ? true : false;
        }
        return false;
    }
}
