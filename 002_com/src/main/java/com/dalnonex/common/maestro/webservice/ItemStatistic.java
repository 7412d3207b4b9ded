/*
 * Counts the items of one type that are to do, started and completed. Every counter method is
 * synchronized on the instance, so concurrent updates to one statistic do not interleave.
 * incrementCountToDo adds queued work, incrementCountStarted moves one unit from to-do to started,
 * and incrementCountCompleted counts a finish; merge adds another statistic's counters into this
 * one. makeCopy takes a snapshot under the same lock through a shallow clone, which copies every
 * field because they are all primitives, an enum reference or a String.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(extensibleAttributes = false, extensibleElements = false,
    namespace = "http://webservice.maestro.dalnonex.com")
public class ItemStatistic
        implements Cloneable, Serializable
{
    private MaestroItemType itemType;
    /**
     * This is what getItemType returns; setItemType changes only this name and not itemType, so
     * the two can diverge.
     */
    private String itemTypeName;
    private long countStarted;
    private long countCompleted;
    private long countToDo;

    private static final long serialVersionUID = 1L;

    /**
     * Leaves itemType null and shows "?" as the type name.
     */
    public ItemStatistic()
    {
        this.itemTypeName = "?";
        this.countStarted = 0;
        this.countCompleted = 0;
        this.countToDo = 0;
    }

    /**
     * type must be non-null, because toString is called on it.
     */
    public ItemStatistic(final MaestroItemType type)
    {
        this.itemType = type;
        this.itemTypeName = type.toString();
        this.countStarted = 0;
        this.countCompleted = 0;
        this.countToDo = 0;
    }

    public synchronized String getItemType()
    {
        return this.itemTypeName;
    }

    public synchronized void setItemType(final String value)
    {
        this.itemTypeName = value;
    }

    public synchronized long getCountStarted()
    {
        return this.countStarted;
    }

    public synchronized void setCountStarted(final long value)
    {
        this.countStarted = value;
    }

    public synchronized long getCountCompleted()
    {
        return this.countCompleted;
    }

    public synchronized void setCountCompleted(final long value)
    {
        this.countCompleted = value;
    }

    public synchronized long getCountToDo()
    {
        return this.countToDo;
    }

    public synchronized void setCountToDo(final long value)
    {
        this.countToDo = value;
    }

    /**
     * To-do is not floored at zero; on a fresh statistic one call gives started 1 and to-do -1.
     */
    public synchronized void incrementCountStarted()
    {
        this.countStarted++;
        this.countToDo--;
    }

    public synchronized void incrementCountCompleted()
    {
        this.countCompleted++;
    }

    public synchronized void incrementCountToDo(final long value)
    {
        this.countToDo += value;
    }

    /**
     * Only the counters are added; itemType and itemTypeName stay unchanged.
     */
    public synchronized void merge(final ItemStatistic o)
    {
        this.countStarted += o.countStarted;
        this.countCompleted += o.countCompleted;
        this.countToDo += o.countToDo;
    }

    public synchronized ItemStatistic makeCopy()
    {
        return (ItemStatistic)(this.clone());
    }

    /**
     * Not synchronized; itemType has no setter and is assigned only at construction or copied by
     * clone.
     */
    public MaestroItemType internalItemType()
    {
        return this.itemType;
    }

    @Override
    protected Object clone()
    {
        try
        {
            return (ItemStatistic)super.clone();
        }
        catch (final CloneNotSupportedException e)
        {
            return null;
        }
    }

}
