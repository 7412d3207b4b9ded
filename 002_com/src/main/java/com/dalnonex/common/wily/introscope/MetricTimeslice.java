package com.dalnonex.common.wily.introscope;

import java.util.Arrays;
import java.util.Calendar;

/**
 * A metrics timeslice is a collection of IntroscopeDataPoint objects 
 * representing the set of all metrics for a collection of agents for a snapshot in time.  
 * It also includes the actual start and end times represented by this timeslice.
 */
public final class MetricTimeslice {

    private Calendar startTime;
    private Calendar endTime;
    private IntroscopeDataPoint[] data;
    
    /**
     * The array is stored by reference. MetricDataClient fills it after construction through
     * getData.
     */
    public MetricTimeslice(Calendar startTime, Calendar endTime, IntroscopeDataPoint[] data) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.data = data;
    }

    public Calendar getStartTime() {
        return startTime;
    }
    
    public Calendar getEndTime() {
        return endTime;
    }

    public IntroscopeDataPoint[] getData() {
        return data;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MetricTimeslice) {
            MetricTimeslice other = (MetricTimeslice)obj;
            // Data points are compared element by element. Times are equal if both are null or
            // equal as Calendars.
            return Arrays.equals(data, other.data)
                   && (startTime == other.startTime || (startTime != null && startTime.equals(other.startTime)))
                   && (endTime == other.endTime || (endTime != null && endTime.equals(other.endTime)));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(data);
        result = 31 * result + (startTime == null ? 0 : startTime.hashCode());
        result = 31 * result + (endTime == null ? 0 : endTime.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // This throws NullPointerException if either time or the data array is null.
        return "[startTime=" + startTime.getTime() 
                + ", endTime=" + endTime.getTime() 
                + ", data.length=" + data.length + "]";
    }
}
