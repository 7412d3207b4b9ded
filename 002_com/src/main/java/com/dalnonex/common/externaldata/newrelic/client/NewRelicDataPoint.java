package com.dalnonex.common.externaldata.newrelic.client;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * Represents the data points returned from the New Relic service for a single metrics field.
 **/
public final class NewRelicDataPoint
{
    /** The metric's application name. */
    private String app;

    /** The beginning of the measurement period. */
    private Date begin;

    /** The end of the measurement period. */
    private Date end;

    /** The metric name. */
    private String name;

    /** Values of properties not mapped above, keyed by field name. */
    private Map<String, Object> fields = new HashMap<String, Object>();

    // Instance methods.

    public String getApp()
    {
        return this.app;
    }

    public void setApp(String strApp)
    {
        this.app = strApp;
    }

    /**
     * Returns the measurement period beginning.
     *
     * @return Date The measurement period beginning.
     **/
    public Date getBegin()
    {
        return this.begin;
    }

    /**
     * Sets the measurement period beginning.
     *
     * @param datePeriodBegin The measurement period beginning.
     **/
    public void setBegin(Date datePeriodBegin)
    {
        this.begin = datePeriodBegin;
    }

    /**
     * Returns the measurement period end.
     *
     * @return The measurement period end.
     **/
    public Date getEnd()
    {
        return this.end;
    }

    /**
     * Sets the measurement period end.
     *
     * @param datePeriodEnd The measurement period end.
     **/
    public void setEnd(Date datePeriodEnd)
    {
        this.end = datePeriodEnd;
    }

    /**
     * Returns the metric's name.
     *
     * @return The metric's name.
     **/
    public String getName()
    {
        return this.name;
    }

    /**
     * Sets the metric's name.
     *
     * @param strName The metric's name.
     **/
    public void setName(String strName)
    {
        this.name = strName;
    }

    /**
     * Returns null when the response had no property of that name, and queryData skips such
     * points.
     */
    public Object getField(String strName)
    {
        return fields.get(strName);
    }
    
    /**
     * Stores any JSON property without a matching setter as a field value.
     **/
    @JsonAnySetter
    public void handleUnknown(String strKey, Object oValue)
    {
        // Receives every JSON property that does not match a setter, such as the value of the
        // requested field. A repeated key keeps the last value.
        fields.put(strKey, oValue);
    }
}
