package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.misc.HourlyHistogram;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Object used to return statistics from objects.  It keeps track of events
 *  and errors, as well as per-item-type counts of the objects which have been
 *  started, the number which have been completed, and the number which are
 *  yet to be handled.
 *  <p>
 *  The statistics also include histograms for messages, tracks and memory use.
 */
@XmlType(namespace = "http://webservice.maestro.example", extensibleAttributes = false, extensibleElements = false)
public class Statistics implements Cloneable, Serializable {
    
    /** Returns the total number of events which have been generated for this object. */
    public synchronized long getTotalEvents() {
        return m_totalEvents;
    }

    /** Sets the total number of events which have been generated for this object.
     *  @param newTotalEvents - new value for totalEvents.
     */
    public synchronized void setTotalEvents(long newTotalEvents) {
        m_totalEvents = newTotalEvents;
    }

    /** Returns the total number of events which have been written for this object. */
    public synchronized long getEventsWritten() {
        return m_eventsWritten;
    }

    /** Sets the total number of events which have been written for this object.
     *  @param newEventsWritten - new value for eventsWritten.
     */
    public synchronized void setEventsWritten(long newEventsWritten) {
        m_eventsWritten = newEventsWritten;
    }

    /** Returns the total number of error events which have been generated for this object. */
    public synchronized long getTotalErrors() {
        return m_totalErrors;
    }

    /** Sets the total number of error events which have been generated for this object.
     *  @param newTotalErrors - new value for totalErrors.
     */
    public synchronized void setTotalErrors(long newTotalErrors) {
        m_totalErrors = newTotalErrors;
    }
    
    /** Returns an indication of whether the items of this object have had any errors. */
    public boolean getHasErrors() {
        return m_hasErrors;
    }

    /** Sets the value of whether the items of this object has had any errors.  */
    public void setHasErrors(boolean newHasErrors) {
        m_hasErrors = newHasErrors;
    }
    
    /** Returns the statistics for the item-types used by this object, either because
     *  they belong to this object itself, or because they belong to an object which is
     *  used by this object.
     */
    public synchronized ItemStatistic[] getItemStatistics() {
        // An array given to setItemStatistics is returned as the same instance. The map form
        // builds a new array on each call, in HashMap order, which is not fixed.
        if (m_itemStatisticsAsArray != null) {
            return m_itemStatisticsAsArray;
        }
        else if (m_itemStatisticsAsMap != null) {
            return m_itemStatisticsAsMap.values().toArray(new ItemStatistic[m_itemStatisticsAsMap.size()]);
        }
        else {
            return null;
        }
    }
    
    /** Sets the statistics for the item-types used by this object, either because
     *  they belong to this object itself, or because they belong to an object which is
     *  used by this object.
     *  @param itemStatistics - new value for item-statistics.
     */
    public synchronized void setItemStatistics(ItemStatistic[] itemStatistics) {
        // Setting the array discards the map. The next findItemStatistic call turns this array
        // back into a map.
        m_itemStatisticsAsArray = itemStatistics;
        m_itemStatisticsAsMap   = null;
    }

    /** Return data used to indicate when stuff happened */
    public synchronized HistoData getMessageHistogram() {
        if (m_histogramMessages == null) {
            return null;
        }
        else {
            return new HistoData(m_histogramMessages.getData());
        }
    }

    /** Sets the data used to indicate when stuff happened */
    public synchronized void setMessageHistogram(HistoData newData) {
        // Null removes the histogram. Otherwise the data is loaded into the existing instance, or
        // into a new one if none exists yet.
        if (newData == null) {
            m_histogramMessages = null;
        }
        else if (m_histogramMessages == null) {
            m_histogramMessages = new HourlyHistogram(newData);
        }
        else {
            m_histogramMessages.setData(newData);
        }
    }

    /** Return data used to indicate when stuff happened */
    public synchronized HistoData getTrackHistogram() {
        if (m_histogramTracks == null) {
            return null;
        }
        else {
            return new HistoData(m_histogramTracks.getData());
        }
    }

    /** Sets the data used to indicate when stuff happened */
    public synchronized void setTrackHistogram(HistoData newData) {
        if (newData == null) {
            m_histogramTracks = null;
        }
        else if (m_histogramTracks == null) {
            m_histogramTracks = new HourlyHistogram(newData);
        }
        else {
            m_histogramTracks.setData(newData);
        }
    }

    /** Return data about memory being used */
    public synchronized HistoData getGCHistogram() {
        if (m_histogramGC == null) {
            return null;
        }
        else {
            return new HistoData(m_histogramGC.getData());
        }
    }

    /** Sets the data about memory being used  */
    public synchronized void setGCHistogram(HistoData newData) {
        if (newData == null) {
            m_histogramGC = null;
        }
        else if (m_histogramGC == null) {
            m_histogramGC = new HourlyHistogram(newData);
        }
        else {
            m_histogramGC.setData(newData);
        }
    }

    /** Resets all of the information about what's happening with this object.  */
    public synchronized void reset() {
        // m_hasErrors is not cleared here; use setHasErrors(false) for that.
        m_itemStatisticsAsMap     = null;
        m_itemStatisticsAsArray   = null;
        m_totalEvents             = 0;
        m_eventsWritten           = 0;
        m_totalErrors             = 0;
        m_histogramMessages       = null;
        m_histogramTracks         = null;
        m_histogramGC             = null;
        m_memoryInUse             = 0;
    }
    
    /** Returns the count of started items for the specified item-type. */
    public long grabCountStarted(MaestroItemType itemType) {
        // Reading a type that is not yet present creates and stores an entry for it, as do the
        // other grab and put methods.
        return findItemStatistic(itemType).getCountStarted();
    }
    
    /** Returns the count of completed items for the specified item-type. */
    public long grabCountCompleted(MaestroItemType itemType) {
        return findItemStatistic(itemType).getCountCompleted();
    }
    
    /** Returns the count of to-do items for the specified item-type. */
    public long grabCountToDo(MaestroItemType itemType) {
        return findItemStatistic(itemType).getCountToDo();
    }
    
    /** Sets the value for the count of started items for the specified item-type. */
    public void putCountStarted(MaestroItemType itemType, long newValue) {
        findItemStatistic(itemType).setCountStarted(newValue);
    }
    
    /** Sets the value for the count of completed items for the specified item-type. */
    public void putCountCompleted(MaestroItemType itemType, long newValue) {
        findItemStatistic(itemType).setCountCompleted(newValue);
    }
    
    /** Sets the value for the count of to-do items for the specified item-type.
     *  @param newValue - new value for count of to-do items.
     */
    public void putCountToDo(MaestroItemType itemType, long newValue) {
        findItemStatistic(itemType).setCountToDo(newValue);
    }

    /** Increment the count of started items for this object.
     * @param itemType - type of item for which the count of started-items is incremented. 
     */
    public synchronized void incrementItemCountStarted(MaestroItemType itemType) {
        // Slot 0 counts starts and slot 1 counts completions. These are the two series given one
        // character each in startHistograms and passed to format as 0 and 1.
        findItemStatistic(itemType).incrementCountStarted();
        switch (itemType) {
        case MESSAGE:
            if (m_histogramMessages != null) {
                m_histogramMessages.increment(0);
            }
            break;
            
        case TRACK:
            if (m_histogramTracks != null) {
                m_histogramTracks.increment(0);
            }
            break;

        default:
            // NOP
        }
        // Every counter change also samples JVM memory for the GC histogram, when that histogram
        // exists.
        updateGCHistogram();
    }
    
    /** Increment the count of items completed for this object.
     * @param itemType - type of item for which the count of completed-items is incremented. 
     */
    public synchronized void incrementItemCountCompleted(MaestroItemType itemType) {
        findItemStatistic(itemType).incrementCountCompleted();
        switch (itemType) {
        case MESSAGE:
            if (m_histogramMessages != null) {
                m_histogramMessages.increment(1);
            }
            break;
            
        case TRACK:
            if (m_histogramTracks != null) {
                m_histogramTracks.increment(1);
            }
            break;

        default:
            // NOP
        }
        updateGCHistogram();
    }
    
    /** Increment the count of to-do items for this object by the specified amount.
     * @param itemType - type of item for which the count of to-do items is incremented.
     * @param amount - amount to add to the count of to-do items.
     */
    public synchronized void incrementItemCountToDo(MaestroItemType itemType, long amount) {
        // To-do counts have no histogram series.
        findItemStatistic(itemType).incrementCountToDo(amount);
        updateGCHistogram();
    }

    /** Increment the count of total events which have happened to this object.
     */
    public synchronized void incrementTotalEvents() {
        ++m_totalEvents;
        updateGCHistogram();
    }
    
    /** Increment the count of total errors which have happened to this object.
     */
    public synchronized void incrementTotalErrors() {
        // Every counted error also sets the flag. tripErrorFlag sets the flag without counting.
        ++m_totalErrors;
        m_hasErrors = true;
        updateGCHistogram();
    }
    
    /** An event has been handled which is a Maestro-error.  Trip the error flag.
     */
    public void tripErrorFlag() {
        // Not synchronized. The field is volatile, so the write is still seen by other threads.
        m_hasErrors = true;
    }

    /** Start a new set of histograms for this object.  The message and track histograms
     *   are always created; the GC-histogram is only created when requested, starting 
     *   with the amount of memory computed by the computeMemoryInUse method.
     * @param startTime - start time for the histograms. 
     * @param startTimeOffsetFromSystem - offset of the start time from the system time.  
     * @param startGCHistogram - whether or not to start the GC-histogram as well. 
     */
    public synchronized void startHistograms(long startTime, long startTimeOffsetFromSystem, boolean startGCHistogram) {
        // Replaces any existing histograms, so their earlier data is lost.
        m_histogramMessages = new HourlyHistogram(startTime, startTimeOffsetFromSystem, new char[] { '+', '-' });
        m_histogramTracks   = new HourlyHistogram(startTime, startTimeOffsetFromSystem, new char[] { '+', '-' });
        if (startGCHistogram) {
            m_histogramGC = new HourlyHistogram(startTime, startTimeOffsetFromSystem, new char[] { '-', '=' });
            // Sets the baseline that the first updateGCHistogram call compares against.
            m_memoryInUse = computeMemoryInUse();
        }
        else {
            m_histogramGC = null;
            // Zero keeps a later GC histogram from starting with a stale baseline.
            m_memoryInUse = 0;
        }
    }
    
    /** Constructs the message-histogram display-string based on the specified line-width.  
     * @param maxWidth - maximum allowed width for this string.
     * @return constructed string, or null if there is no histogram data.
     */
    public synchronized String constructMessageHistogramDisplayString(int maxWidth) {
        if (m_histogramMessages != null) {
            return m_histogramMessages.format(maxWidth, 0, 1, '*');
        }
        else {
            return null;
        }
    }
    
    /** Constructs the track-histogram display-string based on the specified line-width.  
     * @param maxWidth - maximum allowed width for this string.
     * @return constructed string, or null if there is no histogram data.
     */
    public synchronized String constructTrackHistogramDisplayString(int maxWidth) {
        if (m_histogramTracks != null) {
            return m_histogramTracks.format(maxWidth, 0, 1, '*');
        }
        else {
            return null;
        }
    }
    
    /** Constructs the gc-histogram display-string based on the specified line-width.  
     * @param maxWidth - maximum allowed width for this string.
     * @return constructed string, or null if there is no histogram data.
     */
    public synchronized String constructGCHistogramDisplayString(int maxWidth) {
        if (m_histogramGC != null) {
            return m_histogramGC.format(maxWidth, -1, -1, '*');
        }
        else {
            return null;
        }
    }
    
    /** Merges the specified other object's statistics into this one.
     *  Histograms are only merged when both objects have them.
     *  @param other - object whose statistics should be merged into this object.
     */
    public synchronized void merge(Statistics other) {
        // copy the actual statistics
        m_totalEvents   += other.m_totalEvents;
        m_eventsWritten += other.m_eventsWritten;
        m_totalErrors   += other.m_totalErrors;
        if (other.m_hasErrors) {
            m_hasErrors = true;
        }
        
        // A histogram is merged only when both sides have it. If this object lacks one, the
        // other's data for it is dropped.
        if ((other.m_histogramMessages != null) && (m_histogramMessages != null)) {
            m_histogramMessages.merge(other.m_histogramMessages);
        }
        if ((other.m_histogramTracks != null) && (m_histogramTracks != null)) {
            m_histogramTracks.merge(other.m_histogramTracks);
        }
        if ((other.m_histogramGC != null) && (m_histogramGC != null)) {
            m_histogramGC.merge(other.m_histogramGC);
        }
        
        // copy the individual resource statistics
        ItemStatistic[] stats = other.getItemStatistics();
        // Entries are matched by internalItemType(). Types this object lacks are created first,
        // then merged.
        if (stats != null) {
            for (ItemStatistic stat : stats) {
                findItemStatistic(stat.internalItemType()).merge(stat);
            }
        }
    }
    
    /** Create a copy of the statistics.
     * @return cloned object, null if clone fails (which it shouldn't).
     */
    public synchronized Statistics makeCopy() {
        // The item-statistic map or array and the histograms are copied, not shared with the
        // original.
        return (Statistics)clone();
    }
    
    /** Create a copy of the statistics, with copies of the item statistics and histograms.
     * @return cloned object, null if clone fails (which it shouldn't).
     */
    @Override
    protected Object clone() {
        try {
            Statistics result = (Statistics)super.clone();
            if (result.m_itemStatisticsAsMap != null) {
                result.m_itemStatisticsAsMap = new HashMap<String, ItemStatistic>();
                for (Map.Entry<String, ItemStatistic> entry : m_itemStatisticsAsMap.entrySet()) {
                    result.m_itemStatisticsAsMap.put(entry.getKey(), entry.getValue().makeCopy());
                }
            }
            if (result.m_itemStatisticsAsArray != null) {
                result.m_itemStatisticsAsArray = new ItemStatistic[m_itemStatisticsAsArray.length];
                for (int i = 0; i < m_itemStatisticsAsArray.length; i++) {
                    result.m_itemStatisticsAsArray[i] = m_itemStatisticsAsArray[i].makeCopy();
                }
            }
            if (result.m_histogramMessages != null) {
                result.m_histogramMessages = new HourlyHistogram(result.m_histogramMessages.getData());
            }
            if (result.m_histogramTracks != null) {
                result.m_histogramTracks = new HourlyHistogram(result.m_histogramTracks.getData());
            }
            if (result.m_histogramGC != null) {
                result.m_histogramGC = new HourlyHistogram(result.m_histogramGC.getData());
            }
            return result;
        }
        catch (CloneNotSupportedException exception) {
            return null; // shouldn't be thrown for Statistics.
        }
    }

    /** Finds the ItemStatistic object to grab data for the specified item-type,
     *  creating it if it doesn't exist yet.
     * @param itemType - type of item for which the statistic is found. 
     * @return Found (or newly created) object.
     */
    private synchronized ItemStatistic findItemStatistic(MaestroItemType itemType) {
        // Turns the array form into the map form once. If two entries share a type name, the later
        // one wins. Keys come from getItemType(), while lookups use itemType.toString(), so the
        // two must match or duplicate entries appear.
        if (m_itemStatisticsAsArray != null) {
            m_itemStatisticsAsMap = new HashMap<String, ItemStatistic>();
            for (ItemStatistic stat : m_itemStatisticsAsArray) {
                m_itemStatisticsAsMap.put(stat.getItemType(), stat);
            }
            m_itemStatisticsAsArray = null;
        }
        if (m_itemStatisticsAsMap == null) {
            m_itemStatisticsAsMap = new HashMap<String, ItemStatistic>();
        }
        ItemStatistic statistic = m_itemStatisticsAsMap.get(itemType.toString());
        if (statistic == null) {
            statistic = new ItemStatistic(itemType);
            m_itemStatisticsAsMap.put(itemType.toString(), statistic);
        }
        return statistic;
    }

    /** Returns an estimate of how much memory we believe we're using in this JVM. */
    private long computeMemoryInUse() {
        // Heap in use is total minus free. For example, 512 MB total with 200 MB free gives 312
        // MB.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    /** Add a data-point to the garbage-collection histogram when the
     *  current memory-use of the JVM has dropped.
     */
    private void updateGCHistogram() {
        if (m_histogramGC != null) {
            long newMemoryInUse = computeMemoryInUse();
            // A drop in use is counted as a collection: slot 0 counts drops and slot 1 adds the
            // freed bytes. For example, 300 MB falling to 120 MB adds 1 to slot 0 and 180 MB to
            // slot 1. A rise only moves the baseline.
            if (newMemoryInUse < m_memoryInUse) {
                m_histogramGC.increment(0);
                m_histogramGC.add(1, m_memoryInUse - newMemoryInUse);
            }
            m_memoryInUse = newMemoryInUse;
        }
    }

    /** Total number of events which have been generated in the context of this object. */
    private long m_totalEvents   = 0;
    
    /** Total number of events which have been saved in the context of this object. */
    private long m_eventsWritten = 0;
    
    /** Total number of error events which have been generated in the context of this object. */
    private long m_totalErrors   = 0;
    
    /** Indication that this object, or one of the objects below it has had errors since the last time it had been cleared. */
    private volatile boolean m_hasErrors = false;

    /** Statistics collected for various Maestro objects, keyed by item-type name. */
    private HashMap<String, ItemStatistic> m_itemStatisticsAsMap;
    
    /** Statistics collected for various Maestro objects, as set from an array. */
    private ItemStatistic[] m_itemStatisticsAsArray;
    
    /** Data used to collect what's happened lately with messages/tracks. */
    private HourlyHistogram m_histogramMessages = null;
    private HourlyHistogram m_histogramTracks   = null;

    /** Data used to collect what we're using for memory, for the context holding the associated stats. */
    private HourlyHistogram m_histogramGC;
    /**
     * Meaningful only while m_histogramGC is non-null; otherwise it stays 0.
     */
    private long            m_memoryInUse;
    
    private static final long serialVersionUID = 1L;
}
