/*
 * Holds one agent name, metric name, type code and value, set once by the constructor, with
 * equality over all four fields and a hash over two of them.
 */
package com.dalnonex.common.wily.introscope;

/**
 * One metric value of a timeslice returned by the metrics data service.
 */
public final class IntroscopeDataPoint {

    private String agentName;
    private String metricName;
    private int metricType;
    private String metricValue;

    public IntroscopeDataPoint(String agentName, String metricName, int metricType, String metricValue) {
        this.agentName = agentName;
        this.metricName = metricName;
        this.metricType = metricType;
        this.metricValue = metricValue;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getMetricName() {
        return metricName;
    }

    /**
     * The service's type code of the value, such as 0x102.
     */
    public int getMetricType() {
        return metricType;
    }

    public String getMetricValue() {
        return metricValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IntroscopeDataPoint) {
            IntroscopeDataPoint other = (IntroscopeDataPoint)obj;
            // The int type is compared directly, and the strings go through equal, so a null field
            // matches only null.
            return metricType == other.metricType
                   && equal(agentName, other.agentName)
                   && equal(metricName, other.metricName)
                   && equal(metricValue, other.metricValue);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Only metricName and metricType feed the hash, which keeps equal points hashing alike; a
        // null name counts as 0, so type 0x102 with no name hashes to 258.
        return (metricName == null ? 0 : metricName.hashCode()) * 31 + metricType;
    }

    private static boolean equal(String a, String b) {
        // Null-tolerant string comparison used by equals.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return "[agentName=" + agentName + ", metricName=" + metricName
                + ", metricType=" + metricType + ", metricValue=" + metricValue + "]";
    }
}
