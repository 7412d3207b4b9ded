/*
 * Holds one row of aggregated run statistics as a serializable bean that the XFire Aegis binding
 * maps to an XML type in the results service namespace. Four fields place the row: a second
 * offset, two location IDs and a short error type. Fifty long counters hold totals per element
 * kind. Every kind has a started, an ended and an error total, except tracks, which have only
 * started and ended. Callers fill the bean through setters and read it through getters annotated
 * as required, non-nillable elements. equals and hashCode both cover all 54 instance fields, so
 * two rows match only when their placement and every counter agree.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * The total stats, grouped here for each second offset, errorID, and location.
 */
@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false,
        extensibleElements = false)
public class CompElementTimeAggregateStatistics implements Serializable
{
    /**
     * The version stays at 1, so Java serialization keeps reading streams written before a field
     * was added or removed. A field missing from an older stream reads back as 0, which cannot be
     * told apart from a real zero count.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The four placement fields start here. equals and hashCode treat them exactly like the
     * counters, so two rows with the same offset and locations but different counts are unequal.
     */
    private long secondOffset;
    private long targetGeoLocationID;
    private long maestroLocationID;
    /**
     * This is the only short field. hashCode widens it to long, so -1 becomes -1L with all 64 bits
     * set before it is folded into the hash.
     */
    private short errorTypeID;
    /**
     * Each counter is a plain long with no range check, so its setter accepts negative values as
     * well. Tracks have only this started total and the ended total below.
     */
    private long totalTracksStarted;
    private long totalTracksEnded;
    private long totalClipsStarted;
    private long totalClipsEnded;
    private long totalErrorClips;
    private long totalChainsStarted;
    private long totalChainsEnded;
    private long totalErrorChains;
    private long totalPagesStarted;
    private long totalPagesEnded;
    private long totalErrorPages;
    private long totalGroupsStarted;
    private long totalGroupsEnded;
    private long totalErrorGroups;
    private long totalTransactionsStarted;
    private long totalTransactionsEnded;
    private long totalErrorTransactions;
    private long totalIfsStarted;
    private long totalIfsEnded;
    private long totalErrorIfs;
    private long totalSwitchesStarted;
    private long totalSwitchesEnded;
    private long totalErrorSwitches;
    private long totalBurstsStarted;
    private long totalBurstsEnded;
    private long totalErrorBursts;
    private long totalEventGroupsStarted;
    private long totalEventGroupsEnded;
    private long totalErrorEventGroups;
    /**
     * The websocket counters start here: seven started/ended/error triples after the nine
     * element-kind triples above. With the track pair that makes 2 + 16 × 3 = 50 counters.
     */
    private long totalWebsocketEventHandlersStarted;
    private long totalWebsocketEventHandlersEnded;
    private long totalErrorWebsocketEventHandlers;
    private long totalWebsocketOpensStarted;
    private long totalWebsocketOpensEnded;
    private long totalErrorWebsocketOpens;
    private long totalWebsocketClosesStarted;
    private long totalWebsocketClosesEnded;
    private long totalErrorWebsocketCloses;
    private long totalWebsocketEventErrorsStarted;
    private long totalWebsocketEventErrorsEnded;
    private long totalErrorWebsocketEventErrors;
    private long totalWebsocketIdlesStarted;
    private long totalWebsocketIdlesEnded;
    private long totalErrorWebsocketIdles;
    private long totalWebsocketEventMessagesStarted;
    private long totalWebsocketEventMessagesEnded;
    private long totalErrorWebsocketEventMessages;
    private long totalWebsocketMessageDefaultsStarted;
    private long totalWebsocketMessageDefaultsEnded;
    private long totalErrorWebsocketMessageDefaults;

    /**
     * minOccurs 1 and nillable false mark the element as required and never nil. A primitive long
     * always has a value, so a bean whose offset was never set still reports 0.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getSecondOffset()
    {
        return secondOffset;
    }

    /**
     * @param secondOffset the secondOffset to set
     */
    public void setSecondOffset(long secondOffset)
    {
        // Plain assignment with no check. The field feeds equals and hashCode, so changing it on
        // an instance already held in a HashSet or used as a HashMap key leaves that instance
        // filed under its old hash.
        this.secondOffset = secondOffset;
    }

    /**
     * The ID is passed through as stored; no lookup or validation of it happens in this bean, and
     * an unset ID reads as 0.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTargetGeoLocationID()
    {
        return targetGeoLocationID;
    }

    /**
     * @param targetGeoLocationID the targetGeoLocationID to set
     */
    public void setTargetGeoLocationID(long targetGeoLocationID)
    {
        this.targetGeoLocationID = targetGeoLocationID;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getMaestroLocationID()
    {
        return maestroLocationID;
    }

    /**
     * @param maestroLocationID the maestroLocationID to set
     */
    public void setMaestroLocationID(long maestroLocationID)
    {
        this.maestroLocationID = maestroLocationID;
    }

    /**
     * The element is typed as a short, so only -32768 to 32767 fit. An int caller must cast, and
     * the cast wraps: (short) 40000 gives 40000 - 65536 = -25536.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public short getErrorTypeID()
    {
        return errorTypeID;
    }

    /**
     * @param errorTypeID the errorTypeID to set
     */
    public void setErrorTypeID(short errorTypeID)
    {
        this.errorTypeID = errorTypeID;
    }

    /**
     * Tracks are the one kind with no error total; only this started value and the ended value
     * below exist for them.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalTracksStarted()
    {
        return totalTracksStarted;
    }

    /**
     * @param totalTracksStarted the totalTracksStarted to set
     */
    public void setTotalTracksStarted(long totalTracksStarted)
    {
        // The setter overwrites rather than adds. Setting 3 and then 4 leaves 4, not 7, so any
        // summing across rows has to happen before the value is set.
        this.totalTracksStarted = totalTracksStarted;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalTracksEnded()
    {
        return totalTracksEnded;
    }

    /**
     * @param totalTracksEnded the totalTracksEnded to set
     */
    public void setTotalTracksEnded(long totalTracksEnded)
    {
        this.totalTracksEnded = totalTracksEnded;
    }

    /**
     * Clips carry the first full started, ended and error triple. The three values are independent
     * longs, so ended may exceed started and nothing in this class reacts to it.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalClipsStarted()
    {
        return totalClipsStarted;
    }

    /**
     * @param totalClipsStarted the totalClipsStarted to set
     */
    public void setTotalClipsStarted(long totalClipsStarted)
    {
        this.totalClipsStarted = totalClipsStarted;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalClipsEnded()
    {
        return totalClipsEnded;
    }

    /**
     * @param totalClipsEnded the totalClipsEnded to set
     */
    public void setTotalClipsEnded(long totalClipsEnded)
    {
        this.totalClipsEnded = totalClipsEnded;
    }

    /**
     * Error totals are stored on their own and are not derived from the other two. With 10 started
     * and 8 ended, this field can hold any value, not necessarily 2.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorClips()
    {
        return totalErrorClips;
    }

    /**
     * @param totalErrorClips the totalErrorClips to set
     */
    public void setTotalErrorClips(long totalErrorClips)
    {
        this.totalErrorClips = totalErrorClips;
    }

    /**
     * Chain totals are unrelated to clip totals here; no field is computed from another, and no
     * ordering between them is checked.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalChainsStarted()
    {
        return totalChainsStarted;
    }

    /**
     * @param totalChainsStarted the totalChainsStarted to set
     */
    public void setTotalChainsStarted(long totalChainsStarted)
    {
        this.totalChainsStarted = totalChainsStarted;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalChainsEnded()
    {
        return totalChainsEnded;
    }

    /**
     * @param totalChainsEnded the totalChainsEnded to set
     */
    public void setTotalChainsEnded(long totalChainsEnded)
    {
        this.totalChainsEnded = totalChainsEnded;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorChains()
    {
        return totalErrorChains;
    }

    /**
     * @param totalErrorChains the totalErrorChains to set
     */
    public void setTotalErrorChains(long totalErrorChains)
    {
        this.totalErrorChains = totalErrorChains;
    }

    /**
     * @param totalPagesStarted the totalPagesStarted to set
     */
    public void setTotalPagesStarted(long totalPagesStarted)
    {
        // From pages onward each setter comes before its getter. Bean introspection pairs them by
        // property name, so member order does not change the mapped properties.
        this.totalPagesStarted = totalPagesStarted;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalPagesStarted()
    {
        return totalPagesStarted;
    }

    /**
     * @param totalPagesEnded the totalPagesEnded to set
     */
    public void setTotalPagesEnded(long totalPagesEnded)
    {
        this.totalPagesEnded = totalPagesEnded;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalPagesEnded()
    {
        return totalPagesEnded;
    }

    /**
     * @param totalErrorPages the totalErrorPages to set
     */
    public void setTotalErrorPages(long totalErrorPages)
    {
        this.totalErrorPages = totalErrorPages;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorPages()
    {
        return totalErrorPages;
    }

    /**
     * @param totalGroupsStarted the totalGroupsStarted to set
     */
    public void setTotalGroupsStarted(long totalGroupsStarted)
    {
        this.totalGroupsStarted = totalGroupsStarted;
    }

    /**
     * Groups and event groups are separate counter sets; a value set here does not feed
     * totalEventGroupsStarted or any other field.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalGroupsStarted()
    {
        return totalGroupsStarted;
    }

    /**
     * @param totalGroupsEnded the totalGroupsEnded to set
     */
    public void setTotalGroupsEnded(long totalGroupsEnded)
    {
        this.totalGroupsEnded = totalGroupsEnded;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalGroupsEnded()
    {
        return totalGroupsEnded;
    }

    /**
     * @param totalErrorGroups the totalErrorGroups to set
     */
    public void setTotalErrorGroups(long totalErrorGroups)
    {
        this.totalErrorGroups = totalErrorGroups;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorGroups()
    {
        return totalErrorGroups;
    }

    /**
     * @param totalTransactionsStarted the totalTransactionsStarted to set
     */
    public void setTotalTransactionsStarted(long totalTransactionsStarted)
    {
        this.totalTransactionsStarted = totalTransactionsStarted;
    }

    /**
     * Like every counter this is a 64-bit total that holds up to 9223372036854775807. Java long
     * addition wraps silently past that limit instead of failing.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalTransactionsStarted()
    {
        return totalTransactionsStarted;
    }

    /**
     * @param totalTransactionsEnded the totalTransactionsEnded to set
     */
    public void setTotalTransactionsEnded(long totalTransactionsEnded)
    {
        this.totalTransactionsEnded = totalTransactionsEnded;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalTransactionsEnded()
    {
        return totalTransactionsEnded;
    }

    /**
     * @param totalErrorTransactions the totalErrorTransactions to set
     */
    public void setTotalErrorTransactions(long totalErrorTransactions)
    {
        this.totalErrorTransactions = totalErrorTransactions;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorTransactions()
    {
        return totalErrorTransactions;
    }

    /**
     * @param totalIfsStarted the totalIfsStarted to set
     */
    public void setTotalIfsStarted(long totalIfsStarted)
    {
        this.totalIfsStarted = totalIfsStarted;
    }

    /**
     * Ifs and switches, like every kind here, are separate bean properties rather than entries in
     * a map, so each becomes its own required element in the XML.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalIfsStarted()
    {
        return totalIfsStarted;
    }

    /**
     * @param totalIfsEnded the totalIfsEnded to set
     */
    public void setTotalIfsEnded(long totalIfsEnded)
    {
        this.totalIfsEnded = totalIfsEnded;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalIfsEnded()
    {
        return totalIfsEnded;
    }

    /**
     * @param totalErrorIfs the totalErrorIfs to set
     */
    public void setTotalErrorIfs(long totalErrorIfs)
    {
        this.totalErrorIfs = totalErrorIfs;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorIfs()
    {
        return totalErrorIfs;
    }

    /**
     * @param totalSwitchesStarted the totalSwitchesStarted to set
     */
    public void setTotalSwitchesStarted(long totalSwitchesStarted)
    {
        this.totalSwitchesStarted = totalSwitchesStarted;
    }

    /**
     * The getter returns the field directly with no copy or computation: whatever the last setter
     * stored, or 0 if none ran.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalSwitchesStarted()
    {
        return totalSwitchesStarted;
    }

    /**
     * @param totalSwitchesEnded the totalSwitchesEnded to set
     */
    public void setTotalSwitchesEnded(long totalSwitchesEnded)
    {
        this.totalSwitchesEnded = totalSwitchesEnded;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalSwitchesEnded()
    {
        return totalSwitchesEnded;
    }

    /**
     * @param totalErrorSwitches the totalErrorSwitches to set
     */
    public void setTotalErrorSwitches(long totalErrorSwitches)
    {
        this.totalErrorSwitches = totalErrorSwitches;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorSwitches()
    {
        return totalErrorSwitches;
    }

    /**
     * @param totalBurstsStarted the totalBurstsStarted to set
     */
    public void setTotalBurstsStarted(long totalBurstsStarted)
    {
        this.totalBurstsStarted = totalBurstsStarted;
    }

    /**
     * Because the element is required and non-nillable, a row whose burst counters were never set
     * still emits 0 for each of them rather than leaving them out.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalBurstsStarted()
    {
        return totalBurstsStarted;
    }

    /**
     * @param totalBurstsEnded the totalBurstsEnded to set
     */
    public void setTotalBurstsEnded(long totalBurstsEnded)
    {
        this.totalBurstsEnded = totalBurstsEnded;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalBurstsEnded()
    {
        return totalBurstsEnded;
    }

    /**
     * @param totalErrorBursts the totalErrorBursts to set
     */
    public void setTotalErrorBursts(long totalErrorBursts)
    {
        this.totalErrorBursts = totalErrorBursts;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorBursts()
    {
        return totalErrorBursts;
    }

    /**
     * @param totalEventGroupsStarted the totalEventGroupsStarted to set
     */
    public void setTotalEventGroupsStarted(long totalEventGroupsStarted)
    {
        this.totalEventGroupsStarted = totalEventGroupsStarted;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalEventGroupsStarted()
    {
        return totalEventGroupsStarted;
    }

    /**
     * @param totalErrorEventGroups the totalErrorEventGroups to set
     */
    public void setTotalErrorEventGroups(long totalErrorEventGroups)
    {
        this.totalErrorEventGroups = totalErrorEventGroups;
    }

    /**
     * For event groups the error accessors sit between started and ended. equals and hashCode
     * still take these counters in started, ended, error order, whatever the order of the methods.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorEventGroups()
    {
        return totalErrorEventGroups;
    }

    /**
     * @param totalEventGroupsEnded the totalEventGroupsEnded to set
     */
    public void setTotalEventGroupsEnded(long totalEventGroupsEnded)
    {
        this.totalEventGroupsEnded = totalEventGroupsEnded;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalEventGroupsEnded()
    {
        return totalEventGroupsEnded;
    }

    /**
     * @param totalWebsocketEventHandlersStarted the totalWebsocketEventHandlersStarted to set
     */
    public void setTotalWebsocketEventHandlersStarted(long totalWebsocketEventHandlersStarted)
    {
        this.totalWebsocketEventHandlersStarted = totalWebsocketEventHandlersStarted;
    }

    /**
     * The getter name sets the bean property name, so renaming this method or any other getter
     * changes the property the binding maps.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalWebsocketEventHandlersStarted()
    {
        return totalWebsocketEventHandlersStarted;
    }

    /**
     * @param totalWebsocketEventHandlersEnded the totalWebsocketEventHandlersEnded to set
     */
    public void setTotalWebsocketEventHandlersEnded(long totalWebsocketEventHandlersEnded)
    {
        this.totalWebsocketEventHandlersEnded = totalWebsocketEventHandlersEnded;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalWebsocketEventHandlersEnded()
    {
        return totalWebsocketEventHandlersEnded;
    }

    /**
     * @param totalErrorWebsocketEventHandlers the totalErrorWebsocketEventHandlers to set
     */
    public void setTotalErrorWebsocketEventHandlers(long totalErrorWebsocketEventHandlers)
    {
        this.totalErrorWebsocketEventHandlers = totalErrorWebsocketEventHandlers;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorWebsocketEventHandlers()
    {
        return totalErrorWebsocketEventHandlers;
    }

    /**
     * @param totalWebsocketOpensStarted the totalWebsocketOpensStarted to set
     */
    public void setTotalWebsocketOpensStarted(long totalWebsocketOpensStarted)
    {
        this.totalWebsocketOpensStarted = totalWebsocketOpensStarted;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalWebsocketOpensStarted()
    {
        return totalWebsocketOpensStarted;
    }

    /**
     * @param totalWebsocketOpensEnded the totalWebsocketOpensEnded to set
     */
    public void setTotalWebsocketOpensEnded(long totalWebsocketOpensEnded)
    {
        this.totalWebsocketOpensEnded = totalWebsocketOpensEnded;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalWebsocketOpensEnded()
    {
        return totalWebsocketOpensEnded;
    }

    /**
     * @param totalErrorWebsocketOpens the totalErrorWebsocketOpens to set
     */
    public void setTotalErrorWebsocketOpens(long totalErrorWebsocketOpens)
    {
        this.totalErrorWebsocketOpens = totalErrorWebsocketOpens;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorWebsocketOpens()
    {
        return totalErrorWebsocketOpens;
    }

    /**
     * @param totalWebsocketClosesStarted the totalWebsocketClosesStarted to set
     */
    public void setTotalWebsocketClosesStarted(long totalWebsocketClosesStarted)
    {
        this.totalWebsocketClosesStarted = totalWebsocketClosesStarted;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalWebsocketClosesStarted()
    {
        return totalWebsocketClosesStarted;
    }

    /**
     * @param totalWebsocketClosesEnded the totalWebsocketClosesEnded to set
     */
    public void setTotalWebsocketClosesEnded(long totalWebsocketClosesEnded)
    {
        this.totalWebsocketClosesEnded = totalWebsocketClosesEnded;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalWebsocketClosesEnded()
    {
        return totalWebsocketClosesEnded;
    }

    /**
     * @param totalErrorWebsocketCloses the totalErrorWebsocketCloses to set
     */
    public void setTotalErrorWebsocketCloses(long totalErrorWebsocketCloses)
    {
        this.totalErrorWebsocketCloses = totalErrorWebsocketCloses;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorWebsocketCloses()
    {
        return totalErrorWebsocketCloses;
    }

    /**
     * @param totalWebsocketEventErrorsStarted the totalWebsocketEventErrorsStarted to set
     */
    public void setTotalWebsocketEventErrorsStarted(long totalWebsocketEventErrorsStarted)
    {
        this.totalWebsocketEventErrorsStarted = totalWebsocketEventErrorsStarted;
    }

    /**
     * This pair and totalErrorWebsocketEventErrors are three more independent longs. None of them
     * is tied to errorTypeID, which is a single short for the whole row.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalWebsocketEventErrorsStarted()
    {
        return totalWebsocketEventErrorsStarted;
    }

    /**
     * @param totalWebsocketEventErrorsEnded the totalWebsocketEventErrorsEnded to set
     */
    public void setTotalWebsocketEventErrorsEnded(long totalWebsocketEventErrorsEnded)
    {
        this.totalWebsocketEventErrorsEnded = totalWebsocketEventErrorsEnded;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalWebsocketEventErrorsEnded()
    {
        return totalWebsocketEventErrorsEnded;
    }

    /**
     * @param totalErrorWebsocketEventErrors the totalErrorWebsocketEventErrors to set
     */
    public void setTotalErrorWebsocketEventErrors(long totalErrorWebsocketEventErrors)
    {
        this.totalErrorWebsocketEventErrors = totalErrorWebsocketEventErrors;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorWebsocketEventErrors()
    {
        return totalErrorWebsocketEventErrors;
    }

    /**
     * @param totalWebsocketIdlesStarted the totalWebsocketIdlesStarted to set
     */
    public void setTotalWebsocketIdlesStarted(long totalWebsocketIdlesStarted)
    {
        this.totalWebsocketIdlesStarted = totalWebsocketIdlesStarted;
    }

    /**
     * equals checks every counter, so two rows for the same offset and locations that differ only
     * in an idle total are unequal.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalWebsocketIdlesStarted()
    {
        return totalWebsocketIdlesStarted;
    }

    /**
     * @param totalWebsocketIdlesEnded the totalWebsocketIdlesEnded to set
     */
    public void setTotalWebsocketIdlesEnded(long totalWebsocketIdlesEnded)
    {
        this.totalWebsocketIdlesEnded = totalWebsocketIdlesEnded;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalWebsocketIdlesEnded()
    {
        return totalWebsocketIdlesEnded;
    }

    /**
     * @param totalErrorWebsocketIdles the totalErrorWebsocketIdles to set
     */
    public void setTotalErrorWebsocketIdles(long totalErrorWebsocketIdles)
    {
        this.totalErrorWebsocketIdles = totalErrorWebsocketIdles;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorWebsocketIdles()
    {
        return totalErrorWebsocketIdles;
    }

    /**
     * @param totalWebsocketEventMessagesStarted the totalWebsocketEventMessagesStarted to set
     */
    public void setTotalWebsocketEventMessagesStarted(long totalWebsocketEventMessagesStarted)
    {
        this.totalWebsocketEventMessagesStarted = totalWebsocketEventMessagesStarted;
    }

    /**
     * As with event groups, the error accessors come between started and ended; equals and
     * hashCode still use started, ended, error order.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalWebsocketEventMessagesStarted()
    {
        return totalWebsocketEventMessagesStarted;
    }

    /**
     * @param totalErrorWebsocketEventMessages the totalErrorWebsocketEventMessages to set
     */
    public void setTotalErrorWebsocketEventMessages(long totalErrorWebsocketEventMessages)
    {
        this.totalErrorWebsocketEventMessages = totalErrorWebsocketEventMessages;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorWebsocketEventMessages()
    {
        return totalErrorWebsocketEventMessages;
    }

    /**
     * @param totalWebsocketEventMessagesEnded the totalWebsocketEventMessagesEnded to set
     */
    public void setTotalWebsocketEventMessagesEnded(long totalWebsocketEventMessagesEnded)
    {
        this.totalWebsocketEventMessagesEnded = totalWebsocketEventMessagesEnded;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalWebsocketEventMessagesEnded()
    {
        return totalWebsocketEventMessagesEnded;
    }

    /**
     * @param totalWebsocketMessageDefaultsStarted the totalWebsocketMessageDefaultsStarted to set
     */
    public void setTotalWebsocketMessageDefaultsStarted(long totalWebsocketMessageDefaultsStarted)
    {
        this.totalWebsocketMessageDefaultsStarted = totalWebsocketMessageDefaultsStarted;
    }

    /**
     * This is the last counter triple. It sits at the end of the hashCode array, so its values are
     * multiplied by the fewest powers of 31, and the very last element is multiplied by 1.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalWebsocketMessageDefaultsStarted()
    {
        return totalWebsocketMessageDefaultsStarted;
    }

    /**
     * @param totalWebsocketMessageDefaultsEnded the totalWebsocketMessageDefaultsEnded to set
     */
    public void setTotalWebsocketMessageDefaultsEnded(long totalWebsocketMessageDefaultsEnded)
    {
        this.totalWebsocketMessageDefaultsEnded = totalWebsocketMessageDefaultsEnded;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalWebsocketMessageDefaultsEnded()
    {
        return totalWebsocketMessageDefaultsEnded;
    }

    /**
     * @param totalErrorWebsocketMessageDefaults the totalErrorWebsocketMessageDefaults to set
     */
    public void setTotalErrorWebsocketMessageDefaults(long totalErrorWebsocketMessageDefaults)
    {
        this.totalErrorWebsocketMessageDefaults = totalErrorWebsocketMessageDefaults;
    }

    /**
     * This is the last of the fifty counters and closes both the equals chain and the hashCode
     * array. A field appended after it has to be added in both places.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getTotalErrorWebsocketMessageDefaults()
    {
        return totalErrorWebsocketMessageDefaults;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        // instanceof is false for null, so equals(null) returns false without a separate check. A
        // subclass instance also passes this test and is compared on these fields alone.
        if (obj instanceof CompElementTimeAggregateStatistics)
        {
            CompElementTimeAggregateStatistics celtas = (CompElementTimeAggregateStatistics) obj;
            // Every field is compared with ==, which is exact for long and short primitives. The
            // && chain stops at the first mismatch, and the placement fields come first, so rows
            // from different offsets or locations are told apart after a few checks.
            return ((this.secondOffset == celtas.secondOffset) && (this.targetGeoLocationID == celtas.targetGeoLocationID)
                    && (this.maestroLocationID == celtas.maestroLocationID) && (this.errorTypeID == celtas.errorTypeID)
                    && (this.totalTracksStarted == celtas.totalTracksStarted)
                    && (this.totalTracksEnded == celtas.totalTracksEnded)
                    && (this.totalClipsStarted == celtas.totalClipsStarted)
                    && (this.totalClipsEnded == celtas.totalClipsEnded)
                    && (this.totalErrorClips == celtas.totalErrorClips)
                    && (this.totalChainsStarted == celtas.totalChainsStarted)
                    && (this.totalChainsEnded == celtas.totalChainsEnded)
                    && (this.totalErrorChains == celtas.totalErrorChains)
                    && (this.totalPagesStarted == celtas.totalPagesStarted)
                    && (this.totalPagesEnded == celtas.totalPagesEnded)
                    && (this.totalErrorPages == celtas.totalErrorPages)
                    && (this.totalGroupsStarted == celtas.totalGroupsStarted)
                    && (this.totalGroupsEnded == celtas.totalGroupsEnded)
                    && (this.totalErrorGroups == celtas.totalErrorGroups)
                    && (this.totalTransactionsStarted == celtas.totalTransactionsStarted)
                    && (this.totalTransactionsEnded == celtas.totalTransactionsEnded)
                    && (this.totalErrorTransactions == celtas.totalErrorTransactions)
                    && (this.totalIfsStarted == celtas.totalIfsStarted) && (this.totalIfsEnded == celtas.totalIfsEnded)
                    && (this.totalErrorIfs == celtas.totalErrorIfs)
                    && (this.totalSwitchesStarted == celtas.totalSwitchesStarted)
                    && (this.totalSwitchesEnded == celtas.totalSwitchesEnded)
                    && (this.totalErrorSwitches == celtas.totalErrorSwitches)
                    && (this.totalBurstsStarted == celtas.totalBurstsStarted)
                    && (this.totalBurstsEnded == celtas.totalBurstsEnded)
                    && (this.totalErrorBursts == celtas.totalErrorBursts)
                    && (this.totalEventGroupsStarted == celtas.totalEventGroupsStarted)
                    && (this.totalEventGroupsEnded == celtas.totalEventGroupsEnded)
                    && (this.totalErrorEventGroups == celtas.totalErrorEventGroups)
                    && (this.totalWebsocketEventHandlersStarted == celtas.totalWebsocketEventHandlersStarted)
                    && (this.totalWebsocketEventHandlersEnded == celtas.totalWebsocketEventHandlersEnded)
                    && (this.totalErrorWebsocketEventHandlers == celtas.totalErrorWebsocketEventHandlers)
                    && (this.totalWebsocketOpensStarted == celtas.totalWebsocketOpensStarted)
                    && (this.totalWebsocketOpensEnded == celtas.totalWebsocketOpensEnded)
                    && (this.totalErrorWebsocketOpens == celtas.totalErrorWebsocketOpens)
                    && (this.totalWebsocketClosesStarted == celtas.totalWebsocketClosesStarted)
                    && (this.totalWebsocketClosesEnded == celtas.totalWebsocketClosesEnded)
                    && (this.totalErrorWebsocketCloses == celtas.totalErrorWebsocketCloses)
                    && (this.totalWebsocketEventErrorsStarted == celtas.totalWebsocketEventErrorsStarted)
                    && (this.totalWebsocketEventErrorsEnded == celtas.totalWebsocketEventErrorsEnded)
                    && (this.totalErrorWebsocketEventErrors == celtas.totalErrorWebsocketEventErrors)
                    && (this.totalWebsocketIdlesStarted == celtas.totalWebsocketIdlesStarted)
                    && (this.totalWebsocketIdlesEnded == celtas.totalWebsocketIdlesEnded)
                    && (this.totalErrorWebsocketIdles == celtas.totalErrorWebsocketIdles)
                    && (this.totalWebsocketEventMessagesStarted == celtas.totalWebsocketEventMessagesStarted)
                    && (this.totalWebsocketEventMessagesEnded == celtas.totalWebsocketEventMessagesEnded)
                    && (this.totalErrorWebsocketEventMessages == celtas.totalErrorWebsocketEventMessages)
                    && (this.totalWebsocketMessageDefaultsStarted == celtas.totalWebsocketMessageDefaultsStarted)
                    && (this.totalWebsocketMessageDefaultsEnded == celtas.totalWebsocketMessageDefaultsEnded) && (this.totalErrorWebsocketMessageDefaults == celtas.totalErrorWebsocketMessageDefaults));
        }
        else
        {
            // Any other type, including null, is never equal. A java.lang.Long holding the same
            // offset does not match either.
            return false;
        }
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // All 54 fields go into one long array in the same order as in equals, so equal objects
        // build identical arrays and therefore get the same hash. errorTypeID is widened from
        // short here.
        long[] toHash = {
                this.secondOffset, 
                this.targetGeoLocationID,
                this.maestroLocationID,
                this.errorTypeID,
                this.totalTracksStarted,
                this.totalTracksEnded,
                this.totalClipsStarted,
                this.totalClipsEnded,
                this.totalErrorClips,
                this.totalChainsStarted,
                this.totalChainsEnded,
                this.totalErrorChains, 
                this.totalPagesStarted,
                this.totalPagesEnded,
                this.totalErrorPages,
                this.totalGroupsStarted,
                this.totalGroupsEnded,
                this.totalErrorGroups,
                this.totalTransactionsStarted,
                this.totalTransactionsEnded,
                this.totalErrorTransactions, 
                this.totalIfsStarted,
                this.totalIfsEnded,
                this.totalErrorIfs,
                this.totalSwitchesStarted,
                this.totalSwitchesEnded,
                this.totalErrorSwitches,
                this.totalBurstsStarted,
                this.totalBurstsEnded,
                this.totalErrorBursts,
                this.totalEventGroupsStarted,
                this.totalEventGroupsEnded,
                this.totalErrorEventGroups,
                this.totalWebsocketEventHandlersStarted,
                this.totalWebsocketEventHandlersEnded,
                this.totalErrorWebsocketEventHandlers,
                this.totalWebsocketOpensStarted,
                this.totalWebsocketOpensEnded,
                this.totalErrorWebsocketOpens,
                this.totalWebsocketClosesStarted,
                this.totalWebsocketClosesEnded,
                this.totalErrorWebsocketCloses,
                this.totalWebsocketEventErrorsStarted,
                this.totalWebsocketEventErrorsEnded,
                this.totalErrorWebsocketEventErrors,
                this.totalWebsocketIdlesStarted,
                this.totalWebsocketIdlesEnded,
                this.totalErrorWebsocketIdles,
                this.totalWebsocketEventMessagesStarted,
                this.totalWebsocketEventMessagesEnded,
                this.totalErrorWebsocketEventMessages, 
                this.totalWebsocketMessageDefaultsStarted,
                this.totalWebsocketMessageDefaultsEnded,
                this.totalErrorWebsocketMessageDefaults
        };
        // Arrays.hashCode starts at 1 and, for each element v, computes 31 * result + (int)(v ^ (v
        // >>> 32)). For v = 4294967297 the fold is (int)(4294967297 ^ 1), which is (int)
        // 4294967296, or 0, so values that differ only in their high bits can collide. A new array
        // is built on every call.
        return Arrays.hashCode(toHash);
    }

}
