package com.dalnonex.common.appdynamics;

/**
 * Plain holder filled by AppDynamicsClient.parseMetricItem: a folder or a metric of the tree.
 */
public final class AppDynamicsMetricInfo {

    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String _name) {
        name = _name;
    }

    /**
     * "folder", or the kind of a leaf metric.
     */
    public String getType() {
        return type;
    }

    public void setType(String _type) {
        type = _type;
    }

}
