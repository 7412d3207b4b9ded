/*
 * Hands out consecutive array positions for stat values, with one independent counter per element
 * kind. Seven shared instances act as the counters. Each int constant below takes the next free
 * slot from its instance during class initialization, so a group's constants run 0, 1, 2 and so on
 * in declaration order. Each allocation also raises a class-wide maximum. After initialization,
 * count() gives the array length one kind needs and maxCount() gives the largest length over all
 * kinds.
 */
package com.dalnonex.common.resultsservice;

/**
 * StatIndex assigns the consecutive indexes into the per-element stat arrays.
 */
public final class StatIndex
{
	/**
	 * Must stay declared above the instance and index constants. Static initializers run in
	 * textual order, so if this line moved below them, its = 0 would run last and wipe out the
	 * maximum they built. After initialization it holds 33, the size of the COLLECTION group and
	 * the largest of the seven.
	 */
	public static int s_iMaxCount = 0; // tracks the maximum space we need for all StatIndex arrays 
    /**
     * Private, so the seven constants below are the only counters created.
     */
    private StatIndex()
	{
	}

    /**
     * Returns how many indexes this kind has allocated, which is one more than its highest index;
     * for COMPOSITION that is 31, covering indexes 0 to 30.
     */
    public int count()
    {
        return m_iCount;
    }

    /**
     * Reading this from outside the class triggers class initialization first if needed, so such a
     * caller sees the value after every constant below has been allocated.
     */
    public static int maxCount()
    {
        return s_iMaxCount;
    }

    /**
     * Allocates one slot: returns the current count as the new index, then grows both this count
     * and the shared maximum.
     */
    private int nextIndex()
    {
        // Post-increment returns the old value, so the first call yields 0 and leaves the count at
        // 1; the returned index is one below the new count.
        int iIndex = m_iCount++;

        // Compares against the count rather than the index because the count is the array length
        // needed; COLLECTION's last call returns 32 and raises the maximum to 33.
        s_iMaxCount = Math.max( s_iMaxCount, m_iCount);

        return iIndex;
    }

    /**
     * Per-kind counter advanced by nextIndex. Each instance starts at 0, so every group numbers
     * from zero independently of the others.
     */
    public int m_iCount = 0;

	/**
	 * These instances must be created before any index constant below. The constants call
	 * nextIndex on them during the same static initialization and would hit a null reference if
	 * these were declared later.
	 */
	public static final StatIndex COMPOSITION = new StatIndex();
	public static final StatIndex BAND = new StatIndex();
	public static final StatIndex TRACK = new StatIndex();
	public static final StatIndex CLIP = new StatIndex();
	public static final StatIndex COLLECTION = new StatIndex();
	public static final StatIndex CLIPELEMENT = new StatIndex();
	public static final StatIndex TRANSPORT = new StatIndex();


    /**
     * Each constant here draws from the COMPOSITION counter in order: ResponseCount gets 0,
     * MinResponseTime gets 1, and so on up to EffectiveStartOffset at 30. Inserting a line inside
     * a group shifts every later constant of that group up by one, while appending at its end only
     * adds one to its count.
     */
    public static final int COMPOSITION_ResponseCount = COMPOSITION.nextIndex();
	public static final int COMPOSITION_MinResponseTime = COMPOSITION.nextIndex();
	public static final int COMPOSITION_MaxResponseTime = COMPOSITION.nextIndex();
	public static final int COMPOSITION_TotalResponseTime = COMPOSITION.nextIndex();
	public static final int COMPOSITION_MinPortRetryCount = COMPOSITION.nextIndex();
	public static final int COMPOSITION_MaxPortRetryCount = COMPOSITION.nextIndex();
	public static final int COMPOSITION_TotalPortRetryCount = COMPOSITION.nextIndex();
	public static final int COMPOSITION_MinPortRetryTime = COMPOSITION.nextIndex();
	public static final int COMPOSITION_MaxPortRetryTime = COMPOSITION.nextIndex();
	public static final int COMPOSITION_TotalPortRetryTime = COMPOSITION.nextIndex();
	public static final int COMPOSITION_TotalBytesReceived = COMPOSITION.nextIndex();
	public static final int COMPOSITION_TotalBytesSent = COMPOSITION.nextIndex();
	public static final int COMPOSITION_MessagePlayCount = COMPOSITION.nextIndex();
	public static final int COMPOSITION_BrowserActionPlayCount = COMPOSITION.nextIndex();
	public static final int COMPOSITION_ScriptPlayCount = COMPOSITION.nextIndex();
	public static final int COMPOSITION_CheckpointPlayCount = COMPOSITION.nextIndex();
	public static final int COMPOSITION_DelayPlayCount = COMPOSITION.nextIndex();
	public static final int COMPOSITION_NopPlayCount = COMPOSITION.nextIndex();
	public static final int COMPOSITION_ControlPlayCount = COMPOSITION.nextIndex();
	public static final int COMPOSITION_AppActionPlayCount = COMPOSITION.nextIndex();
	public static final int COMPOSITION_DatabaseActionPlayCount = COMPOSITION.nextIndex();
	public static final int COMPOSITION_UIAutomationScriptPlayCount = COMPOSITION.nextIndex();
	public static final int COMPOSITION_SendMessageWebSocketPlayCount = COMPOSITION.nextIndex();
	public static final int COMPOSITION_EventMessageWebSocketPlayCount = COMPOSITION.nextIndex();
	public static final int COMPOSITION_OpenWebSocketPlayCount = COMPOSITION.nextIndex();
	public static final int COMPOSITION_CloseWebSocketPlayCount = COMPOSITION.nextIndex();
	public static final int COMPOSITION_WaitPlayCount = COMPOSITION.nextIndex();
	public static final int COMPOSITION_LaunchCompositionPlayCount = COMPOSITION.nextIndex();
	public static final int COMPOSITION_MaxThreads = COMPOSITION.nextIndex();
	public static final int COMPOSITION_EffectiveDuration = COMPOSITION.nextIndex();
	public static final int COMPOSITION_EffectiveStartOffset = COMPOSITION.nextIndex();

    /**
     * BAND numbers its 14 constants from 0 to 13, unaffected by the COMPOSITION allocations above,
     * because each group has its own counter.
     */
    public static final int BAND_ResponseCount = BAND.nextIndex();
	public static final int BAND_MinResponseTime = BAND.nextIndex();
	public static final int BAND_MaxResponseTime = BAND.nextIndex();
	public static final int BAND_TotalResponseTime = BAND.nextIndex();
	public static final int BAND_MinPortRetryCount = BAND.nextIndex();
	public static final int BAND_MaxPortRetryCount = BAND.nextIndex();
	public static final int BAND_TotalPortRetryCount = BAND.nextIndex();
	public static final int BAND_MinPortRetryTime = BAND.nextIndex();
	public static final int BAND_MaxPortRetryTime = BAND.nextIndex();
	public static final int BAND_TotalPortRetryTime = BAND.nextIndex();
	public static final int BAND_TotalBytesReceived = BAND.nextIndex();
	public static final int BAND_TotalBytesSent = BAND.nextIndex();
	public static final int BAND_TotalTime = BAND.nextIndex();
	public static final int BAND_StartTime = BAND.nextIndex();

    /**
     * TRACK repeats the BAND layout for its first 14 slots, so the shared stats land on the same
     * positions, such as TotalTime at 12 and StartTime at 13. ErrorsInDescendents adds slot 14,
     * for a count of 15.
     */
    public static final int TRACK_ResponseCount = TRACK.nextIndex();
	public static final int TRACK_MinResponseTime = TRACK.nextIndex();
	public static final int TRACK_MaxResponseTime = TRACK.nextIndex();
	public static final int TRACK_TotalResponseTime = TRACK.nextIndex();
	public static final int TRACK_MinPortRetryCount = TRACK.nextIndex();
	public static final int TRACK_MaxPortRetryCount = TRACK.nextIndex();
	public static final int TRACK_TotalPortRetryCount = TRACK.nextIndex();
	public static final int TRACK_MinPortRetryTime = TRACK.nextIndex();
	public static final int TRACK_MaxPortRetryTime = TRACK.nextIndex();
	public static final int TRACK_TotalPortRetryTime = TRACK.nextIndex();
	public static final int TRACK_TotalBytesReceived = TRACK.nextIndex();
	public static final int TRACK_TotalBytesSent = TRACK.nextIndex();
	public static final int TRACK_TotalTime = TRACK.nextIndex();
	public static final int TRACK_StartTime = TRACK.nextIndex();
	public static final int TRACK_ErrorsInDescendents = TRACK.nextIndex();



    /**
     * CLIP keeps TRACK's first 15 positions in the same order. It then adds the three delta and
     * offset slots at 15 to 17 and the main-message and duration slots at 18 to 20, for a count of
     * 21.
     */
    public static final int CLIP_ResponseCount = CLIP.nextIndex();
	public static final int CLIP_MinResponseTime = CLIP.nextIndex();
	public static final int CLIP_MaxResponseTime = CLIP.nextIndex();
	public static final int CLIP_TotalResponseTime = CLIP.nextIndex();
	public static final int CLIP_MinPortRetryCount = CLIP.nextIndex();
	public static final int CLIP_MaxPortRetryCount = CLIP.nextIndex();
	public static final int CLIP_TotalPortRetryCount = CLIP.nextIndex();
	public static final int CLIP_MinPortRetryTime = CLIP.nextIndex();
	public static final int CLIP_MaxPortRetryTime = CLIP.nextIndex();
	public static final int CLIP_TotalPortRetryTime = CLIP.nextIndex();
	public static final int CLIP_TotalBytesReceived = CLIP.nextIndex();
	public static final int CLIP_TotalBytesSent = CLIP.nextIndex();
	public static final int CLIP_TotalTime = CLIP.nextIndex();	
	public static final int CLIP_StartTime = CLIP.nextIndex();
	public static final int CLIP_ErrorsInDescendents = CLIP.nextIndex();
	public static final int CLIP_DeltaScheduledDuration = CLIP.nextIndex(); // accumulates the delta between actual and target durations
	public static final int CLIP_DeltaScheduledStart = CLIP.nextIndex(); // accumulates the delta between actual and target start times
	public static final int CLIP_StartOffsetFromContainer = CLIP.nextIndex(); // tells us when a clip started relative to its parent start time

	public static final int CLIP_TotalMainMessageResponseTime = CLIP.nextIndex();
	public static final int CLIP_TotalMainMessageResponseCount = CLIP.nextIndex();
    public static final int CLIP_EffectiveDuration = CLIP.nextIndex();


	

    /**
     * COLLECTION follows the same order up to TotalBytesSent at 11 but puts Duration at 12, where
     * CLIP holds TotalTime. From that point on, some positions name different stats in the two
     * groups.
     */
    public static final int COLLECTION_ResponseCount = COLLECTION.nextIndex();
	public static final int COLLECTION_MinResponseTime = COLLECTION.nextIndex();
	public static final int COLLECTION_MaxResponseTime = COLLECTION.nextIndex();
	public static final int COLLECTION_TotalResponseTime = COLLECTION.nextIndex();

	public static final int COLLECTION_MinPortRetryCount = COLLECTION.nextIndex();
	public static final int COLLECTION_MaxPortRetryCount = COLLECTION.nextIndex();
	public static final int COLLECTION_TotalPortRetryCount = COLLECTION.nextIndex();
	public static final int COLLECTION_MinPortRetryTime = COLLECTION.nextIndex();
	public static final int COLLECTION_MaxPortRetryTime = COLLECTION.nextIndex();
	public static final int COLLECTION_TotalPortRetryTime = COLLECTION.nextIndex();

	public static final int COLLECTION_TotalBytesReceived = COLLECTION.nextIndex();
	public static final int COLLECTION_TotalBytesSent = COLLECTION.nextIndex();

	public static final int COLLECTION_Duration = COLLECTION.nextIndex();
	public static final int COLLECTION_StartTime = COLLECTION.nextIndex();
	public static final int COLLECTION_ErrorsInDescendents = COLLECTION.nextIndex();

	/**
	 * This play-count block sits at 15 to 27. Its order differs from COMPOSITION's, where
	 * Checkpoint and Delay follow Script, so the same play count has a different position in each
	 * group; Delay is 27 here but 16 there.
	 */
	public static final int COLLECTION_MessagePlayCount = COLLECTION.nextIndex();
	public static final int COLLECTION_BrowserActionPlayCount = COLLECTION.nextIndex();
	public static final int COLLECTION_ScriptPlayCount = COLLECTION.nextIndex();
	public static final int COLLECTION_AppActionPlayCount = COLLECTION.nextIndex();
	public static final int COLLECTION_DatabaseActionPlayCount = COLLECTION.nextIndex();
	public static final int COLLECTION_UIAutomationScriptPlayCount = COLLECTION.nextIndex();
	public static final int COLLECTION_SendMessageWebSocketPlayCount = COLLECTION.nextIndex();
	public static final int COLLECTION_EventMessageWebSocketPlayCount = COLLECTION.nextIndex();
	public static final int COLLECTION_OpenWebSocketPlayCount = COLLECTION.nextIndex();
	public static final int COLLECTION_CloseWebSocketPlayCount = COLLECTION.nextIndex();
	public static final int COLLECTION_WaitPlayCount = COLLECTION.nextIndex();
	public static final int COLLECTION_LaunchCompositionPlayCount = COLLECTION.nextIndex();
	public static final int COLLECTION_DelayPlayCount = COLLECTION.nextIndex();

	public static final int COLLECTION_DeltaScheduledStart =	COLLECTION.nextIndex();
	public static final int COLLECTION_StartOffsetFromContainer = COLLECTION.nextIndex();

	public static final int COLLECTION_TotalMainMessageResponseTime = COLLECTION.nextIndex();
	public static final int COLLECTION_TotalMainMessageResponseCount = COLLECTION.nextIndex();
	/**
	 * Last COLLECTION slot, at index 32. This group's count of 33 is the largest of the seven, so
	 * it is the one that sets maxCount.
	 */
	public static final int COLLECTION_EffectiveDuration = COLLECTION.nextIndex();


	/**
	 * TRANSPORT shares the first 12 stats with the other groups but has StartTime at 12 rather
	 * than 13, because it has no TotalTime slot; its count is 13.
	 */
	public static final int TRANSPORT_ResponseCount = TRANSPORT.nextIndex();
	public static final int TRANSPORT_MinResponseTime = TRANSPORT.nextIndex();
	public static final int TRANSPORT_MaxResponseTime = TRANSPORT.nextIndex();
	public static final int TRANSPORT_TotalResponseTime = TRANSPORT.nextIndex();
	public static final int TRANSPORT_MinPortRetryCount = TRANSPORT.nextIndex();
	public static final int TRANSPORT_MaxPortRetryCount = TRANSPORT.nextIndex();
	public static final int TRANSPORT_TotalPortRetryCount = TRANSPORT.nextIndex();
	public static final int TRANSPORT_MinPortRetryTime = TRANSPORT.nextIndex();
	public static final int TRANSPORT_MaxPortRetryTime = TRANSPORT.nextIndex();
	public static final int TRANSPORT_TotalPortRetryTime = TRANSPORT.nextIndex();
	public static final int TRANSPORT_TotalBytesReceived = TRANSPORT.nextIndex();
	public static final int TRANSPORT_TotalBytesSent = TRANSPORT.nextIndex();
	public static final int TRANSPORT_StartTime = TRANSPORT.nextIndex();

    /**
     * CLIPELEMENT's slots are allocated last even though its instance is created before
     * TRANSPORT's. Only the order of calls within one group affects the numbers. Its layout starts
     * with timing fields and is its own, though a few positions coincide with other groups, such
     * as TotalTime at 12.
     */
    public static final int CLIPELEMENT_StartTime = CLIPELEMENT.nextIndex();
	public static final int CLIPELEMENT_SendTime = CLIPELEMENT.nextIndex();
	public static final int CLIPELEMENT_ReceiveTime = CLIPELEMENT.nextIndex();
	public static final int CLIPELEMENT_ConnectionEstablishTime = CLIPELEMENT.nextIndex();
	public static final int CLIPELEMENT_Duration = CLIPELEMENT.nextIndex();
	public static final int CLIPELEMENT_DeltaScheduledStart = CLIPELEMENT.nextIndex();
	public static final int CLIPELEMENT_DeltaScheduledDuration = CLIPELEMENT.nextIndex();
	public static final int CLIPELEMENT_ValidationError = CLIPELEMENT.nextIndex();
	public static final int CLIPELEMENT_TotalPortRetryCount = CLIPELEMENT.nextIndex();
	public static final int CLIPELEMENT_TotalPortRetryTime = CLIPELEMENT.nextIndex();
	public static final int CLIPELEMENT_TotalBytesSent = CLIPELEMENT.nextIndex();
	public static final int CLIPELEMENT_TotalBytesReceived = CLIPELEMENT.nextIndex();
	public static final int CLIPELEMENT_TotalTime = CLIPELEMENT.nextIndex();
	public static final int CLIPELEMENT_TotalBytesTruncated = CLIPELEMENT.nextIndex();
	public static final int CLIPELEMENT_TTFB = CLIPELEMENT.nextIndex();
	public static final int CLIPELEMENT_TTLB = CLIPELEMENT.nextIndex();
	public static final int CLIPELEMENT_DNSLookupDuration = CLIPELEMENT.nextIndex();
	public static final int CLIPELEMENT_StartOffsetFromContainer = CLIPELEMENT.nextIndex();
	/**
	 * Final slot, index 18, which leaves CLIPELEMENT with a count of 19.
	 */
	public static final int CLIPELEMENT_WaitForConnectionPoolTime = CLIPELEMENT.nextIndex();
}
