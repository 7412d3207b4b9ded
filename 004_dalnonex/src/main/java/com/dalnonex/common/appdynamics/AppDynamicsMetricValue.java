/*
 * Pairs one metric reading with the Calendar at which its time slice starts.
 */
package com.dalnonex.common.appdynamics;

import java.util.Calendar;

/**
 * Plain holder filled by AppDynamicsClient.parseMetricValues.
 */
public final class AppDynamicsMetricValue {

    private Calendar startTime;
    private long value;

    public Calendar getStartTime() {
        return startTime;
    }

    /**
     * Stores the given Calendar object itself, so later changes to it show through getStartTime.
     */
    public void setStartTime(Calendar _startTime) {
        startTime = _startTime;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long _value) {
        value = _value;
    }

}
