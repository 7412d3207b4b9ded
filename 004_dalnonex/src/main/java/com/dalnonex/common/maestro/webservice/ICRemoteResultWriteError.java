/*
 * Holds one result write error as a time and text pair that the Aegis binding can serialize. It
 * can be built from a ValueEntry, which supplies the time from its value and the text from its
 * key.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.misc.ValueEntry;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Text and time of a result write error.
 */
@XmlType(extensibleAttributes = false, extensibleElements = false, namespace = "http://webservice.maestro.dalnonex.com")
public class ICRemoteResultWriteError implements Serializable
{
    private long m_time;
    private String m_text;

    private static final long serialVersionUID = 1L;

    public ICRemoteResultWriteError()
    {
    }

    /**
     * The entry must not be null. Its value becomes the time and its key the text.
     */
    public ICRemoteResultWriteError (ValueEntry simpleLastNTextListEntry)
    {
        m_time = simpleLastNTextListEntry.value;
        m_text = simpleLastNTextListEntry.key;
    }

    public long getTime(){ return m_time; }
    public void setTime(long newValue) { m_time = newValue; };

    public String getText(){ return m_text; }
    public void setText(String newValue) { m_text = newValue; };
}
