/*
 * Reads a CloudWatch path array: the first part is the namespace and the last part is the metric
 * name. Parts 1 and 2 give the dimension name and value only when there are more than two parts;
 * otherwise both are null.
 */
package com.dalnonex.common.externaldata.cloudwatch;

/**
 * Internal format of all paths in this plug-in.
 *
 */
public final class MetricPath {

    private String[] parts;

    public MetricPath( String[] parts ) {
        //
        // Exception list:
        // - NullPointerException: "parts" is null.
        //

        if( parts == null ) {
            throw new NullPointerException();
        }

        this.parts = parts;
    }

    public String getNamespace() {
        return parts[ 0 ];
    }

    public String getMetricName() {
        return parts[ parts.length - 1 ];
    }

    public String getDimensionName() {
        return hasDimension() ? parts[ 1 ] : null;
    }

    public String getDimensionValue() {
        return hasDimension() ? parts[ 2 ] : null;
    }

    private boolean hasDimension() {
        return parts.length > 2;
    }

}
