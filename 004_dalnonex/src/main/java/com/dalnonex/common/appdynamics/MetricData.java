/*
 * Holds one metric series from a metric-data reply: its path, its name and its array of timed
 * values, as plain fields set one at a time with no checks.
 */
package com.dalnonex.common.appdynamics;

public final class MetricData {

    private String path;
    private String name;
    private AppDynamicsMetricValue[] values;

    public String getPath() {
        return path;
    }

    public void setPath(String _path) {
        path = _path;
    }

    public String getName() {
        return name;
    }

    public void setName(String _name) {
        name = _name;
    }

    public AppDynamicsMetricValue[] getValues() {
        return values;
    }

    public void setValues(AppDynamicsMetricValue[] _values) {
        values = _values;
    }

}
