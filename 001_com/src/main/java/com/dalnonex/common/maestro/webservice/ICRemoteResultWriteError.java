/*
 * Serializable bean holding one error entry as a time value and its text, mapped for Aegis by the
 * XmlType annotation so that status reports can carry an array of them.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.misc.TimedText;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType (namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public class ICRemoteResultWriteError implements Serializable
{
    private static final long serialVersionUID = 1L;

    private long time;

    private String text;

    public ICRemoteResultWriteError()
    {
        // Needed for Aegis
    }

    // Copies the entry's time and text fields directly, so the argument must not be null.
    public ICRemoteResultWriteError(TimedText simpleLastNTextListEntry)
    {
        time = simpleLastNTextListEntry.time;
        text = simpleLastNTextListEntry.text;
    }

    public long getTime()
    {
        return time;
    }

    public void setTime(long newValue)
    {
        time = newValue;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String newValue)
    {
        text = newValue;
    }
}
