package com.dalnonex.common.externaldata.newrelic.client;

import java.util.Arrays;

/**
 * Represents a New Relic metric.
 **/
public final class NewRelicMetric
{
    /** The name of the metric. */
    private String name;

    /** The fields belonging to the metric. */
    private String[] fields;


    /**
     * Returns the metric name.
     *
     * @return The metric name.
     **/
    public String getName()
    {
        return this.name;
    }

    /**
     * Sets the metric name.
     *
     * @param strName The metric name.
     **/
    public void setName(String strName)
    {
        // The name is split on "/" to place the metric in the MetricTree.
        this.name = strName;
    }

    /**
     * Returns an array of the metric's fields.
     *
     * @return An array of the metric's fields.
     **/
    public String[] getFields()
    {
        // Returns the stored array itself, not a copy. Its entries become the queryable field
        // nodes under the metric.
        return this.fields;
    }

    /**
     * Sets the array of fields for the metric.
     *
     * @param astrFields The array of fields for the metric.
     **/
    public void setFields(String[] astrFields)
    {
        this.fields = astrFields;
    }


    // java.lang.Object interface.

    /**
     * Returns a string form of the object, for debugging purposes.
     *
     * @return A string for the object, for debugging purposes.
     **/
    @Override
    public String toString()
    {
        return "[NewRelicMetric(name=" + this.name + ", fields=" + Arrays.toString(this.fields) + ")]";
    }
}
