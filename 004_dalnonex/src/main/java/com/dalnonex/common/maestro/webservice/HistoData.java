/*
 * Exposes histogram session values, which are held in fields inherited from SessionState, through
 * bean accessors that the XFire Aegis binding maps into the given namespace. Each accessor reads
 * or writes one inherited field directly, with no checks. The arrays are handed over by reference.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.misc.SessionState;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Histogram Session data
 */
@XmlType(extensibleAttributes = false, extensibleElements = false, namespace = "http://webservice.maestro.dalnonex.com")
public class HistoData extends SessionState implements Serializable
{
    private static final long serialVersionUID = 1L;

    public HistoData()
    {
        super();
    }

    /**
     * Builds the histogram data from an existing session state by passing it to the SessionState
     * constructor.
     */
    public HistoData(SessionState fqSessionState)
    {
        super(fqSessionState);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long newValue) {
        startTime=newValue;
    }

    /**
     * Returns the inherited counters array itself, so any change the caller makes to it shows
     * through this object.
     */
    public long[][] getPointCounts() {
        return counters;
    }

    public void setPointCounts(long[][] newValue) {
        counters=newValue;
    }

    /**
     * The max property is backed by the inherited width field, min by height, and keys by buffer.
     */
    public int getMax() {
        return width;
    }

    public void setMax(int newValue) {
        width=newValue;
    }

    public int getMin() {
        return height;
    }

    public void setMin(int newValue) {
        height=newValue;
    }

    public char[] getKeys() {
        return buffer;
    }

    public void setKeys(char[] newValue) {
        buffer=newValue;
    }
}
