package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.misc.TimeHistogram;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Class: Statistics
 * 
 * Purpose: This class is used to hold the statistics collected from a generation run: event and error counts,
 * per-item-type statistics and optional message, track and garbage-collection histograms.
 */
@XmlType( namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false )
public class Statistics implements Cloneable, Serializable {
    /**
     * After setItemStatistics or itemStatisticFor at most one of the map and the array is
     * non-null; while the array is set it is the source of the item statistics.
     */
    private HashMap<String, ItemStatistic> itemStatisticsByType; // the ItemStatistics keyed by item type, built from the "itemStatisticsArray"
                                                                 // array below when needed.

    private ItemStatistic itemStatisticsArray[]; // The ItemStatistics as received through the setter, before being moved into the map

    private long totalEvents = 0; // The total number of events

    private long eventsWritten;

    private long totalErrors = 0; // The total number of errors so far found

    /**
     * Volatile so the unsynchronized getter, setter and tripErrorFlag see the latest value across
     * threads; the counters use synchronized methods instead.
     */
    private volatile boolean hasErrors = false; // Becomes true when the first error is reported.

    /**
     * Histograms used to keep composition history (statistics).
     */
    private TimeHistogram messageHistogram = null;

    private TimeHistogram trackHistogram = null;

    /**
     * The garbage-collection histogram which tracks memory recovered between samples. If this is null, the histogram is
     * not being kept.
     */
    private TimeHistogram gcHistogram;

    /**
     * The last sample of used memory, compared against the next sample.
     */
    private long gcMemoryLastSample;

    private static final long serialVersionUID = 1L;

    public Statistics() {
    }

    public synchronized long getTotalEvents() {
        return this.totalEvents;
    }

    public synchronized void setTotalEvents( long totalEvents ) {
        this.totalEvents = totalEvents;
    }

    public synchronized long getEventsWritten() {
        return this.eventsWritten;
    }

    public synchronized void setEventsWritten( long eventsWritten ) {
        this.eventsWritten = eventsWritten;
    }

    public synchronized long getTotalErrors() {
        return this.totalErrors;
    }

    public synchronized void setTotalErrors( long totalErrors ) {
        this.totalErrors = totalErrors;
    }

    public boolean getHasErrors() {
        return this.hasErrors;
    }

    public void setHasErrors( boolean hasErrors ) {
        this.hasErrors = hasErrors;
    }

    public synchronized ItemStatistic[] getItemStatistics() {
        if( itemStatisticsArray != null ) {
            // The stored array is returned as received. The map branch builds a new array in
            // HashMap order, so the order of types is not stable.
            return itemStatisticsArray;
        } else if( itemStatisticsByType != null ) {
            return itemStatisticsByType.values().toArray( new ItemStatistic[itemStatisticsByType.size()] );
        } else {
            return null;
        }
    }

    public synchronized void setItemStatistics( ItemStatistic[] itemStatistics ) {
        this.itemStatisticsArray = itemStatistics;
        // Dropping the map makes the new array the only source. It is moved into the map on the
        // next per-type access.
        this.itemStatisticsByType = null;
    }

    public synchronized HistoData getMessageHistogram() {
        if( messageHistogram == null ) {
            return null;
        } else {
            // A new HistoData is built from the histogram's current data on each call.
            return new HistoData( messageHistogram.getData() );
        }
    }

    public synchronized void setMessageHistogram( HistoData data ) {
        // Null drops the histogram, which also stops its counting. Otherwise an existing histogram
        // is reused and only its data replaced.
        if( data == null ) {
            messageHistogram = null;
        } else if( messageHistogram == null ) {
            messageHistogram = new TimeHistogram( data );
        } else {
            messageHistogram.setData( data );
        }
    }

    public synchronized HistoData getTrackHistogram() {
        if( trackHistogram == null ) {
            return null;
        } else {
            return new HistoData( trackHistogram.getData() );
        }
    }

    public synchronized void setTrackHistogram( HistoData data ) {
        if( data == null ) {
            trackHistogram = null;
        } else if( trackHistogram == null ) {
            trackHistogram = new TimeHistogram( data );
        } else {
            trackHistogram.setData( data );
        }
    }

    public synchronized HistoData getGCHistogram() {
        if( gcHistogram == null ) {
            return null;
        } else {
            return new HistoData( gcHistogram.getData() );
        }
    }

    public synchronized void setGCHistogram( HistoData data ) {
        if( data == null ) {
            gcHistogram = null;
        } else if( gcHistogram == null ) {
            gcHistogram = new TimeHistogram( data );
        } else {
            gcHistogram.setData( data );
        }
    }

    /**
     * A method used to reset the data collected in this class, including dropping the histograms.
     */
    public synchronized void reset() {
        // Counters, item statistics and histograms are cleared, but hasErrors is left as it is.
        this.itemStatisticsByType = null;
        this.itemStatisticsArray = null;

        this.totalEvents = 0;
        this.eventsWritten = 0;
        this.totalErrors = 0;

        // After reset no histograms are kept until startHistograms is called again.
        this.messageHistogram = null;
        this.trackHistogram = null;
        this.gcHistogram = null;
        this.gcMemoryLastSample = 0;
    }

    /**
     * Method used to fetch the count started for an item type.
     */
    public long grabCountStarted( MaestroItemType type ) {
        // Reading a type that was never counted adds a zero entry for it. Only the lookup holds
        // this object's lock; the read on the ItemStatistic does not.
        return itemStatisticFor( type ).getCountStarted();
    }

    /**
     * Method used to fetch the count completed for an item type.
     */
    public long grabCountCompleted( MaestroItemType type ) {
        return itemStatisticFor( type ).getCountCompleted();
    }

    /**
     * Method used to fetch the count to do for an item type.
     */
    public long grabCountToDo( MaestroItemType type ) {
        return itemStatisticFor( type ).getCountToDo();
    }

    /**
     * Method used to set the count started for an item type.
     */
    public void putCountStarted( MaestroItemType type, long count ) {
        // Only the lookup holds this object's lock; the set on the ItemStatistic does not.
        itemStatisticFor( type ).setCountStarted( count );
    }

    /**
     * Method used to set the count completed for an item type.
     */
    public void putCountCompleted( MaestroItemType type, long count ) {
        itemStatisticFor( type ).setCountCompleted( count );
    }

    /**
     * Method used to set the count to do for an item type.
     */
    public void putCountToDo( MaestroItemType type, long count ) {
        itemStatisticFor( type ).setCountToDo( count );
    }

    /**
     * Increments the count started for an item type, and the message or track histogram if kept.
     * 
     * @param type
     *        The type of item being counted. If it does not exist in the item statistics map, it will be added.
     */
    public synchronized void incrementItemCountStarted( MaestroItemType type ) {
        itemStatisticFor( type ).incrementCountStarted();

        // Only MESSAGE and TRACK keep histograms. Starts go to slot 0 and completions to slot 1,
        // the slots the display methods format.
        switch( type ) {
            case MESSAGE:
                if( messageHistogram != null ) {
                    messageHistogram.increment( 0 );
                }
                break;

            case TRACK:
                if( trackHistogram != null ) {
                    trackHistogram.increment( 0 );
                }
                break;

            default:
                break;
        }

        // Every counting call samples memory, so the GC histogram only sees drops between counting
        // calls.
        sampleGcHistogram();
    }

    /**
     * Increments the count completed for an item type, and the message or track histogram if kept.
     * 
     * @param type
     *        The type of item being counted. If it does not exist in the item statistics map, it will be added.
     */
    public synchronized void incrementItemCountCompleted( MaestroItemType type ) {
        itemStatisticFor( type ).incrementCountCompleted();

        switch( type ) {
            case MESSAGE:
                if( messageHistogram != null ) {
                    messageHistogram.increment( 1 );
                }
                break;

            case TRACK:
                if( trackHistogram != null ) {
                    trackHistogram.increment( 1 );
                }
                break;

            default:
                break;
        }

        sampleGcHistogram();
    }

    /**
     * Increments the count to do for an item type by a given value.
     * 
     * @param type
     *        The type of item being counted. If it does not exist in the item statistics map, it will be added.
     */
    public synchronized void incrementItemCountToDo( MaestroItemType type, long value ) {
        itemStatisticFor( type ).incrementCountToDo( value );

        sampleGcHistogram();
    }

    /**
     * Method used to increment the count of events.
     */
    public synchronized void incrementTotalEvents() {
        totalEvents++;

        sampleGcHistogram();
    }

    /**
     * Method used to increment the count of errors. Also sets the hasErrors flag.
     */
    public synchronized void incrementTotalErrors() {
        totalErrors++;

        // Once set, the flag is only cleared through setHasErrors; reset leaves it alone.
        hasErrors = true;

        sampleGcHistogram();
    }

    /**
     * A simple method used to set the hasErrors flag only.
     */
    public void tripErrorFlag() {
        // Unlike incrementTotalErrors, totalErrors is left unchanged.
        this.hasErrors = true;
    }

    /**
     * The method that sets up the histograms. It must be called explicitly; the histograms are not created by default.
     * 
     * @param startTime
     *            The start time of the histograms.
     * @param timeFromSystem
     *            The offset of the start time from the system time.
     * @param useGCHistogram
     *            Whether or not a garbage-collection histogram should also be set up.
     */
    public synchronized void startHistograms( long startTime, long timeFromSystem, boolean useGCHistogram ) {
        // Any existing histograms are replaced, dropping their data. This method takes this
        // object's lock.
        messageHistogram = new TimeHistogram( startTime, timeFromSystem, new char[] { '+', '-' } );
        trackHistogram = new TimeHistogram( startTime, timeFromSystem, new char[] { '+', '-' } );

        if( useGCHistogram ) {
            gcHistogram = new TimeHistogram( startTime, timeFromSystem, new char[] { '-', '=' } );
            // A baseline sample is taken now so the first counting call compares against memory
            // use at start.
            gcMemoryLastSample = usedMemory();
        } else {
            gcHistogram = null;
            // A zero baseline keeps the GC state consistent with no GC histogram being kept.
            gcMemoryLastSample = 0;
        }
    }

    /**
     * A method used to construct the display string of the message histogram.
     * 
     * @param consoleWidth
     *            The maximum width of the display.
     * @return The message histogram display string, or null if the histogram is not kept.
     */
    public synchronized String constructMessageHistogramDisplayString( int consoleWidth ) {
        if( this.messageHistogram != null ) {
            return messageHistogram.format( consoleWidth, 0, 1, '*' );
        } else {
            return null;
        }
    }

    /**
     * A method used to construct the display string of the track histogram.
     * 
     * @param consoleWidth
     *            The maximum width of the display.
     * @return The track histogram display string, or null if the histogram is not kept.
     */
    public synchronized String constructTrackHistogramDisplayString( int consoleWidth ) {
        if( this.trackHistogram != null ) {
            return trackHistogram.format( consoleWidth, 0, 1, '*' );
        } else {
            return null;
        }
    }

    /**
     * A method used to construct the display string of the GC histogram.
     * 
     * @param consoleWidth
     *            The maximum width of the display.
     * @return The GC histogram display string, or null if the histogram is not kept.
     */
    public synchronized String constructGCHistogramDisplayString( int consoleWidth ) {
        if( this.gcHistogram != null ) {
            return gcHistogram.format( consoleWidth, -1, -1, '*' );
        } else {
            return null;
        }
    }

    /**
     * Merge - A method used to merge a given Statistics object's values into our own. Histograms are only merged when
     * both objects keep them.
     * 
     * @param toMergeWith
     *        The Statistics instance we want to merge into us.
     */
    public synchronized void merge( Statistics toMergeWith ) {
        int itemTypesCount;
        int i;

        // The fields of toMergeWith are read directly without taking its lock.
        this.totalEvents += toMergeWith.totalEvents;
        this.eventsWritten += toMergeWith.eventsWritten;
        this.totalErrors += toMergeWith.totalErrors;
        if( toMergeWith.hasErrors ) {
            this.hasErrors = true;
        }

        // A histogram is merged only when both sides keep it; one kept only by toMergeWith is not
        // adopted.
        if( ( toMergeWith.messageHistogram != null ) &&
                        ( this.messageHistogram != null ) ) {
            this.messageHistogram.merge( toMergeWith.messageHistogram );
        }

        if( ( toMergeWith.trackHistogram != null ) &&
                        ( this.trackHistogram != null ) ) {
            this.trackHistogram.merge( toMergeWith.trackHistogram );
        }

        if( ( toMergeWith.gcHistogram != null ) &&
                        ( this.gcHistogram != null ) ) {
            this.gcHistogram.merge( toMergeWith.gcHistogram );
        }

        ItemStatistic[] itemStatistics = toMergeWith.getItemStatistics();

        if( itemStatistics != null ) {
            itemTypesCount = itemStatistics.length;

            for( i = 0; i < itemTypesCount; i++ ) {
                // Each incoming statistic is merged into the entry for its type, which is created
                // here if missing.
                itemStatisticFor( itemStatistics[i].internalItemType() ).merge( itemStatistics[i] );
            }
        }
    }

    /**
     * makeCopy() - A synchronized method used to make a copy of this object.
     * 
     * @return The generated copy (NULL if impossible)
     */
    public synchronized Statistics makeCopy() {
        // Cloned under this object's lock so the copy sees counters, map and histograms from one
        // consistent moment.
        return (Statistics) this.clone();
    }

    /**
     * clone() - Copies this object; the item statistics and histograms are copied, not shared.
     * 
     * @return The generated copy (NULL if impossible)
     */
    @Override
    protected Object clone() {
        try {
            // The item statistics map and array and each ItemStatistic in them are copied, so
            // later counting on one object leaves the other's item counts alone. The histograms
            // are rebuilt.
            Statistics retval = (Statistics) super.clone();

            if( retval.itemStatisticsByType != null ) {
                retval.itemStatisticsByType = new HashMap<String, ItemStatistic>();

                for( Map.Entry<String, ItemStatistic> entry : itemStatisticsByType.entrySet() ) {
                    retval.itemStatisticsByType.put( entry.getKey(), entry.getValue().makeCopy() );
                }
            }

            if( retval.itemStatisticsArray != null ) {
                retval.itemStatisticsArray = new ItemStatistic[itemStatisticsArray.length];

                for( int i = 0; i < itemStatisticsArray.length; i++ ) {
                    retval.itemStatisticsArray[i] = itemStatisticsArray[i].makeCopy();
                }
            }

            if( retval.messageHistogram != null ) {
                retval.messageHistogram = new TimeHistogram( retval.messageHistogram.getData() );
            }

            if( retval.trackHistogram != null ) {
                retval.trackHistogram = new TimeHistogram( retval.trackHistogram.getData() );
            }

            if( retval.gcHistogram != null ) {
                retval.gcHistogram = new TimeHistogram( retval.gcHistogram.getData() );
            }

            return retval;
        } catch( CloneNotSupportedException e ) {
            // Cannot happen while this class implements Cloneable; null is returned otherwise.
            return null;
        }
    }

    /**
     * itemStatisticFor - A private method used to establish and get the ItemStatistic for a given item type. It first
     * moves any statistics received through the setter into the map.
     * 
     * @param type
     *        The item type for which we need the ItemStatistic
     * @return The ItemStatistic instance that represents the statistical values accumulated for that type.
     */
    synchronized private ItemStatistic itemStatisticFor( MaestroItemType type ) {
        ItemStatistic tmpItemStatistic;

        // The received array is moved into the map on the first per-type access. Entries with the
        // same item type replace earlier ones.
        if( itemStatisticsArray != null ) {
            // Move the received array into the map keyed by item type

            itemStatisticsByType = new HashMap<String, ItemStatistic>();

            for( ItemStatistic tmpItemStatistic1 : itemStatisticsArray ) {
                itemStatisticsByType.put( tmpItemStatistic1.getItemType(), tmpItemStatistic1 );
            }

            itemStatisticsArray = null;
        }

        if( itemStatisticsByType == null ) {
            itemStatisticsByType = new HashMap<String, ItemStatistic>();
        }

        // type must not be null. Map keys come from getItemType() but lookups use type.toString(),
        // so the two must agree for received statistics to be found.
        tmpItemStatistic = itemStatisticsByType.get( type.toString() );

        if( tmpItemStatistic == null ) {
            tmpItemStatistic = new ItemStatistic( type );

            itemStatisticsByType.put( type.toString(), tmpItemStatistic );
        }

        return tmpItemStatistic;
    }

    /**
     * A method used to get the memory currently used by this JVM.
     * 
     * @return The total memory minus the free memory.
     */
    private long usedMemory() {
        // For example, 512 MB total with 200 MB free gives 312 MB in use.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    /**
     * A private method used to sample memory usage into the GC histogram.
     */
    private void sampleGcHistogram() {
        if( gcHistogram != null ) {
            // If used memory dropped since the last sample, count a collection
            // and record the amount of memory recovered.

            long currentUsedMemory = usedMemory();

            // A drop counts one collection in slot 0 and adds the recovered amount to slot 1: from
            // 300 MB down to 250 MB adds 1 and 50 MB. Growth records nothing.
            if( currentUsedMemory < gcMemoryLastSample ) {
                gcHistogram.increment( 0 );
                gcHistogram.add( 1, gcMemoryLastSample - currentUsedMemory );
            }

            // The baseline moves on every sample, so each drop is measured from the previous call
            // only.
            gcMemoryLastSample = currentUsedMemory;
        }
    }
}
