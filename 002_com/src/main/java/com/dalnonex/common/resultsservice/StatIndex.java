/*
 * Hands out consecutive zero-based slot numbers for seven kinds of statistics collections and
 * records how many slots each kind and the largest kind needs. Each kind is one of the seven
 * StatIndex instances, each with its own counter. Each int constant below gets its value from its
 * kind's allocateIndex() while the class initializes, so a constant's value is its position among
 * the constants of the same kind. The JVM runs these initializers in textual order, once, under
 * its class-initialization lock. Because of that, reordering, inserting or removing a constant
 * renumbers every later constant of that kind.
 */
package com.dalnonex.common.resultsservice;

/**
 * This controls the statistics index numbers.  Each collection type hands out its
 * indexes in the order the constants below are declared.
 */
public final class StatIndex
{
    /**
     * Number of slots handed out so far for this kind. It is also the next index allocateIndex()
     * will return, so after initialization it equals the array size the kind needs.
     */
    public int m_iCount = 0;
    /**
     * Private so that the seven instances declared below are the only kinds.
     */
    private StatIndex() {}
    /**
     * Slot count for this kind, which is one more than its highest index: 24 for COMPOSITION and
     * 14 for BAND.
     */
    public int count() { return m_iCount; }
    /**
     * Largest count() over all kinds, suitable for one array size that fits any kind; after
     * initialization this is COLLECTION's 25.
     */
    public static int maxCount() { return s_iMaxCount; }
    // Returns the next index of this type and keeps the largest count of all types up to date
    private int allocateIndex()
    {
        // Post-increment pattern: the first call on a fresh kind returns 0 and leaves the count at
        // 1.
        int iRet = m_iCount;
        m_iCount++;
        // Keeps the shared maximum current on every call, so maxCount() needs no pass over the
        // kinds.
        s_iMaxCount = Math.max(s_iMaxCount, m_iCount);
        return iRet;
    }
    /**
     * This initializer must stay above every allocateIndex() call. Static initializers run in
     * textual order, so an initializer placed after the index constants would reset the maximum to
     * 0 once they had raised it.
     */
    public static int s_iMaxCount = 0;
    
    /*
     * The different collection types
     */
    public static final StatIndex COMPOSITION = new StatIndex();
    /**
     * Each kind numbers from 0 on its own, so indexes of different kinds overlap:
     * BAND_ResponseCount and COMPOSITION_ResponseCount are both 0. An index is only meaningful
     * together with its kind.
     */
    public static final StatIndex BAND = new StatIndex();
    public static final StatIndex TRACK = new StatIndex();
    public static final StatIndex CLIP = new StatIndex();
    public static final StatIndex COLLECTION = new StatIndex();
    public static final StatIndex CLIPELEMENT = new StatIndex();
    public static final StatIndex TRANSPORT = new StatIndex();

    /*
     * Composition Stats
     */
    public static final int COMPOSITION_ResponseCount = StatIndex.COMPOSITION.allocateIndex();
    /**
     * The first four slots of most kinds follow one pattern: ResponseCount 0, MinResponseTime 1,
     * MaxResponseTime 2, TotalResponseTime 3. Port retry counts take 4 to 6 and retry times 7 to
     * 9.
     */
    public static final int COMPOSITION_MinResponseTime = StatIndex.COMPOSITION.allocateIndex();
    public static final int COMPOSITION_MaxResponseTime = StatIndex.COMPOSITION.allocateIndex();
    public static final int COMPOSITION_TotalResponseTime = StatIndex.COMPOSITION.allocateIndex();
    public static final int COMPOSITION_MinPortRetryCount = StatIndex.COMPOSITION.allocateIndex();
    public static final int COMPOSITION_MaxPortRetryCount = StatIndex.COMPOSITION.allocateIndex();
    public static final int COMPOSITION_TotalPortRetryCount = StatIndex.COMPOSITION.allocateIndex();
    public static final int COMPOSITION_MinPortRetryTime = StatIndex.COMPOSITION.allocateIndex();
    public static final int COMPOSITION_MaxPortRetryTime = StatIndex.COMPOSITION.allocateIndex();
    public static final int COMPOSITION_TotalPortRetryTime = StatIndex.COMPOSITION.allocateIndex();
    public static final int COMPOSITION_TotalBytesReceived = StatIndex.COMPOSITION.allocateIndex();
    public static final int COMPOSITION_TotalBytesSent = StatIndex.COMPOSITION.allocateIndex();
    /**
     * After the shared block ends with TotalBytesSent at 11, COMPOSITION continues with play
     * counts from 12 (MessagePlayCount) through 20 (DatabaseActionPlayCount).
     */
    public static final int COMPOSITION_MessagePlayCount = StatIndex.COMPOSITION.allocateIndex();
    public static final int COMPOSITION_BrowserActionPlayCount = StatIndex.COMPOSITION.allocateIndex();
    public static final int COMPOSITION_ScriptPlayCount = StatIndex.COMPOSITION.allocateIndex();
    public static final int COMPOSITION_CheckpointPlayCount = StatIndex.COMPOSITION.allocateIndex();
    public static final int COMPOSITION_DelayPlayCount = StatIndex.COMPOSITION.allocateIndex();
    public static final int COMPOSITION_NopPlayCount = StatIndex.COMPOSITION.allocateIndex();
    public static final int COMPOSITION_ControlPlayCount = StatIndex.COMPOSITION.allocateIndex();
    public static final int COMPOSITION_AppActionPlayCount = StatIndex.COMPOSITION.allocateIndex();
    public static final int COMPOSITION_DatabaseActionPlayCount = StatIndex.COMPOSITION.allocateIndex();
    public static final int COMPOSITION_MaxThreads = StatIndex.COMPOSITION.allocateIndex();
    public static final int COMPOSITION_EffectiveDuration = StatIndex.COMPOSITION.allocateIndex();
    /**
     * Last COMPOSITION slot, index 23, giving COMPOSITION.count() of 24.
     */
    public static final int COMPOSITION_EffectiveStartOffset = StatIndex.COMPOSITION.allocateIndex();
    
    /*
     * Band Stats
     */
    public static final int BAND_ResponseCount = StatIndex.BAND.allocateIndex();
    public static final int BAND_MinResponseTime = StatIndex.BAND.allocateIndex();
    public static final int BAND_MaxResponseTime = StatIndex.BAND.allocateIndex();
    public static final int BAND_TotalResponseTime = StatIndex.BAND.allocateIndex();
    public static final int BAND_MinPortRetryCount = StatIndex.BAND.allocateIndex();
    public static final int BAND_MaxPortRetryCount = StatIndex.BAND.allocateIndex();
    public static final int BAND_TotalPortRetryCount = StatIndex.BAND.allocateIndex();
    public static final int BAND_MinPortRetryTime = StatIndex.BAND.allocateIndex();
    public static final int BAND_MaxPortRetryTime = StatIndex.BAND.allocateIndex();
    public static final int BAND_TotalPortRetryTime = StatIndex.BAND.allocateIndex();
    public static final int BAND_TotalBytesReceived = StatIndex.BAND.allocateIndex();
    public static final int BAND_TotalBytesSent = StatIndex.BAND.allocateIndex();
    /**
     * BAND adds TotalTime at 12 and StartTime at 13 after the shared block, for a count of 14.
     */
    public static final int BAND_TotalTime = StatIndex.BAND.allocateIndex();
    public static final int BAND_StartTime = StatIndex.BAND.allocateIndex();
    
    /*
     * Track Stats
     */
    public static final int TRACK_ResponseCount = StatIndex.TRACK.allocateIndex();
    /**
     * TRACK repeats BAND's layout slot for slot, so each TRACK index equals the BAND index of the
     * same name and both counts are 14.
     */
    public static final int TRACK_MinResponseTime = StatIndex.TRACK.allocateIndex();
    public static final int TRACK_MaxResponseTime = StatIndex.TRACK.allocateIndex();
    public static final int TRACK_TotalResponseTime = StatIndex.TRACK.allocateIndex();
    public static final int TRACK_MinPortRetryCount = StatIndex.TRACK.allocateIndex();
    public static final int TRACK_MaxPortRetryCount = StatIndex.TRACK.allocateIndex();
    public static final int TRACK_TotalPortRetryCount = StatIndex.TRACK.allocateIndex();
    public static final int TRACK_MinPortRetryTime = StatIndex.TRACK.allocateIndex();
    public static final int TRACK_MaxPortRetryTime = StatIndex.TRACK.allocateIndex();
    public static final int TRACK_TotalPortRetryTime = StatIndex.TRACK.allocateIndex();
    public static final int TRACK_TotalBytesReceived = StatIndex.TRACK.allocateIndex();
    public static final int TRACK_TotalBytesSent = StatIndex.TRACK.allocateIndex();
    public static final int TRACK_TotalTime = StatIndex.TRACK.allocateIndex();
    public static final int TRACK_StartTime = StatIndex.TRACK.allocateIndex();
    
    /*
     * Clip Stats
     */
    public static final int CLIP_ResponseCount = StatIndex.CLIP.allocateIndex();
    public static final int CLIP_MinResponseTime = StatIndex.CLIP.allocateIndex();
    public static final int CLIP_MaxResponseTime = StatIndex.CLIP.allocateIndex();
    public static final int CLIP_TotalResponseTime = StatIndex.CLIP.allocateIndex();
    public static final int CLIP_MinPortRetryCount = StatIndex.CLIP.allocateIndex();
    public static final int CLIP_MaxPortRetryCount = StatIndex.CLIP.allocateIndex();
    public static final int CLIP_TotalPortRetryCount = StatIndex.CLIP.allocateIndex();
    public static final int CLIP_MinPortRetryTime = StatIndex.CLIP.allocateIndex();
    public static final int CLIP_MaxPortRetryTime = StatIndex.CLIP.allocateIndex();
    public static final int CLIP_TotalPortRetryTime = StatIndex.CLIP.allocateIndex();
    public static final int CLIP_TotalBytesReceived = StatIndex.CLIP.allocateIndex();
    public static final int CLIP_TotalBytesSent = StatIndex.CLIP.allocateIndex();
    public static final int CLIP_TotalTime = StatIndex.CLIP.allocateIndex();
    public static final int CLIP_StartTime = StatIndex.CLIP.allocateIndex();
    /**
     * CLIP adds five slots beyond the BAND layout, from DeltaScheduledDuration at 14 to
     * TotalMainMessageResponseCount at 18, for a count of 19.
     */
    public static final int CLIP_DeltaScheduledDuration = StatIndex.CLIP.allocateIndex();
    public static final int CLIP_DeltaScheduledStart = StatIndex.CLIP.allocateIndex();
    public static final int CLIP_StartOffsetFromContainer = StatIndex.CLIP.allocateIndex();
    public static final int CLIP_TotalMainMessageResponseTime = StatIndex.CLIP.allocateIndex();
    public static final int CLIP_TotalMainMessageResponseCount = StatIndex.CLIP.allocateIndex();
    
    /*
     * Collection Stats
     */
    public static final int COLLECTION_ResponseCount = StatIndex.COLLECTION.allocateIndex();
    public static final int COLLECTION_MinResponseTime = StatIndex.COLLECTION.allocateIndex();
    public static final int COLLECTION_MaxResponseTime = StatIndex.COLLECTION.allocateIndex();
    public static final int COLLECTION_TotalResponseTime = StatIndex.COLLECTION.allocateIndex();
    public static final int COLLECTION_MinPortRetryCount = StatIndex.COLLECTION.allocateIndex();
    public static final int COLLECTION_MaxPortRetryCount = StatIndex.COLLECTION.allocateIndex();
    public static final int COLLECTION_TotalPortRetryCount = StatIndex.COLLECTION.allocateIndex();
    public static final int COLLECTION_MinPortRetryTime = StatIndex.COLLECTION.allocateIndex();
    public static final int COLLECTION_MaxPortRetryTime = StatIndex.COLLECTION.allocateIndex();
    public static final int COLLECTION_TotalPortRetryTime = StatIndex.COLLECTION.allocateIndex();
    public static final int COLLECTION_TotalBytesReceived = StatIndex.COLLECTION.allocateIndex();
    public static final int COLLECTION_TotalBytesSent = StatIndex.COLLECTION.allocateIndex();
    /**
     * In COLLECTION, slot 12 holds Duration, not TotalTime as in BAND, TRACK and CLIP, so the same
     * slot number carries a different statistic in different kinds.
     */
    public static final int COLLECTION_Duration = StatIndex.COLLECTION.allocateIndex();
    public static final int COLLECTION_StartTime = StatIndex.COLLECTION.allocateIndex();
    public static final int COLLECTION_MessagePlayCount = StatIndex.COLLECTION.allocateIndex();
    public static final int COLLECTION_BrowserActionPlayCount = StatIndex.COLLECTION.allocateIndex();
    public static final int COLLECTION_ScriptPlayCount = StatIndex.COLLECTION.allocateIndex();
    public static final int COLLECTION_AppActionPlayCount = StatIndex.COLLECTION.allocateIndex();
    public static final int COLLECTION_DatabaseActionPlayCount = StatIndex.COLLECTION.allocateIndex();
    public static final int COLLECTION_DelayPlayCount = StatIndex.COLLECTION.allocateIndex();
    /**
     * COLLECTION_DeltaScheduledStart is 20 while CLIP_DeltaScheduledStart is 15, because each kind
     * places its extra statistics after its own earlier ones.
     */
    public static final int COLLECTION_DeltaScheduledStart = StatIndex.COLLECTION.allocateIndex();
    public static final int COLLECTION_StartOffsetFromContainer = StatIndex.COLLECTION.allocateIndex();
    public static final int COLLECTION_TotalMainMessageResponseTime = StatIndex.COLLECTION.allocateIndex();
    public static final int COLLECTION_TotalMainMessageResponseCount = StatIndex.COLLECTION.allocateIndex();
    /**
     * Final COLLECTION slot, index 24. With a count of 25 COLLECTION is the largest kind, which is
     * what sets s_iMaxCount and maxCount() to 25.
     */
    public static final int COLLECTION_PageEffectiveDuration = StatIndex.COLLECTION.allocateIndex();
    
    /*
     * Transport Stats
     */
    public static final int TRANSPORT_ResponseCount = StatIndex.TRANSPORT.allocateIndex();
    public static final int TRANSPORT_MinResponseTime = StatIndex.TRANSPORT.allocateIndex();
    public static final int TRANSPORT_MaxResponseTime = StatIndex.TRANSPORT.allocateIndex();
    public static final int TRANSPORT_TotalResponseTime = StatIndex.TRANSPORT.allocateIndex();
    public static final int TRANSPORT_MinPortRetryCount = StatIndex.TRANSPORT.allocateIndex();
    public static final int TRANSPORT_MaxPortRetryCount = StatIndex.TRANSPORT.allocateIndex();
    public static final int TRANSPORT_TotalPortRetryCount = StatIndex.TRANSPORT.allocateIndex();
    public static final int TRANSPORT_MinPortRetryTime = StatIndex.TRANSPORT.allocateIndex();
    public static final int TRANSPORT_MaxPortRetryTime = StatIndex.TRANSPORT.allocateIndex();
    public static final int TRANSPORT_TotalPortRetryTime = StatIndex.TRANSPORT.allocateIndex();
    public static final int TRANSPORT_TotalBytesReceived = StatIndex.TRANSPORT.allocateIndex();
    public static final int TRANSPORT_TotalBytesSent = StatIndex.TRANSPORT.allocateIndex();
    /**
     * TRANSPORT ends right after the shared block with StartTime at 12, for a count of 13.
     */
    public static final int TRANSPORT_StartTime = StatIndex.TRANSPORT.allocateIndex();
    
    /*
     * Clip Element Stats
     */
    public static final int CLIPELEMENT_StartTime = StatIndex.CLIPELEMENT.allocateIndex();
    /**
     * The CLIPELEMENT instance is declared before TRANSPORT, yet its slots are allocated after
     * TRANSPORT's. Only the order within one kind affects numbering. Here StartTime takes index 0
     * instead of ResponseCount.
     */
    public static final int CLIPELEMENT_SendTime = StatIndex.CLIPELEMENT.allocateIndex();
    public static final int CLIPELEMENT_ReceiveTime = StatIndex.CLIPELEMENT.allocateIndex();
    public static final int CLIPELEMENT_ConnectionEstablishTime = StatIndex.CLIPELEMENT.allocateIndex();
    public static final int CLIPELEMENT_Duration = StatIndex.CLIPELEMENT.allocateIndex();
    public static final int CLIPELEMENT_DeltaScheduledStart = StatIndex.CLIPELEMENT.allocateIndex();
    public static final int CLIPELEMENT_DeltaScheduledDuration = StatIndex.CLIPELEMENT.allocateIndex();
    public static final int CLIPELEMENT_ValidationError = StatIndex.CLIPELEMENT.allocateIndex();
    public static final int CLIPELEMENT_TotalPortRetryCount = StatIndex.CLIPELEMENT.allocateIndex();
    public static final int CLIPELEMENT_TotalPortRetryTime = StatIndex.CLIPELEMENT.allocateIndex();
    /**
     * CLIPELEMENT lists bytes sent before bytes received, so CLIPELEMENT_TotalBytesSent is 10 and
     * CLIPELEMENT_TotalBytesReceived is 11. For the other kinds it is the reverse, with
     * TotalBytesReceived at 10 and TotalBytesSent at 11.
     */
    public static final int CLIPELEMENT_TotalBytesSent = StatIndex.CLIPELEMENT.allocateIndex();
    public static final int CLIPELEMENT_TotalBytesReceived = StatIndex.CLIPELEMENT.allocateIndex();
    public static final int CLIPELEMENT_TotalTime = StatIndex.CLIPELEMENT.allocateIndex();
    public static final int CLIPELEMENT_TotalBytesTruncated = StatIndex.CLIPELEMENT.allocateIndex();
    public static final int CLIPELEMENT_TTFB = StatIndex.CLIPELEMENT.allocateIndex();
    public static final int CLIPELEMENT_TTLB = StatIndex.CLIPELEMENT.allocateIndex();
    public static final int CLIPELEMENT_DNSLookupDuration = StatIndex.CLIPELEMENT.allocateIndex();
    public static final int CLIPELEMENT_StartOffsetFromContainer = StatIndex.CLIPELEMENT.allocateIndex();
    /**
     * Last CLIPELEMENT slot, index 18, giving CLIPELEMENT.count() of 19. Adding a slot here raises
     * only this kind's count, and maxCount() changes only once the count passes 25.
     */
    public static final int CLIPELEMENT_WaitForConnectionPoolTime = StatIndex.CLIPELEMENT.allocateIndex();
}
