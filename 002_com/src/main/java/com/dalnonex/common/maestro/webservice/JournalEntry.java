/*
 * Serializable record of one journal entry: a sequence number, a long time value, an int type
 * code, a text and optional details. The no-arg constructor and getter/setter pairs let the
 * binding build it. The value constructors set entryNumber to -1, and it keeps that value until
 * setEntryNumber assigns one.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(extensibleAttributes = false, extensibleElements = false,
    namespace = "http://webservice.maestro.dalnonex.com")
public class JournalEntry
        implements Serializable
{
    private long entryNumber;
    private long time;
    private int type;
    private String text;
    private String details;

    private static final long serialVersionUID = 1L;

    /**
     * Leaves entryNumber at 0 and the strings null, unlike the value constructors, which use -1.
     */
    public JournalEntry()
    {
    }

    /**
     * Same as the four-argument constructor with details set to null.
     */
    public JournalEntry(final long aTime, final int aType, final String aText)
    {
        this.entryNumber = -1;
        this.time = aTime;
        this.type = aType;
        this.text = aText;
        this.details = null;
    }

    public JournalEntry(final long aTime, final int aType, final String aText,
                        final String aDetails)
    {
        this.entryNumber = -1;
        this.time = aTime;
        this.type = aType;
        this.text = aText;
        this.details = aDetails;
    }

    public long getEntryNumber()
    {
        return this.entryNumber;
    }

    public void setEntryNumber(final long entryNumber)
    {
        this.entryNumber = entryNumber;
    }

    public long getTime()
    {
        return this.time;
    }

    public void setTime(final long time)
    {
        this.time = time;
    }

    public int getType()
    {
        return this.type;
    }

    public void setType(final int type)
    {
        this.type = type;
    }

    public String getText()
    {
        return this.text;
    }

    public void setText(final String text)
    {
        this.text = text;
    }

    public String getDetails()
    {
        return this.details;
    }

    public void setDetails(final String details)
    {
        this.details = details;
    }
}
