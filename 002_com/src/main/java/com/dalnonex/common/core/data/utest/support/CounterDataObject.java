package com.dalnonex.common.core.data.utest.support;

import com.dalnonex.common.core.data.CommandCache;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A data object that contains three integer counters, each of which can be incremented or reported.
 */
public class CounterDataObject extends CommandCache<CounterDataObject>
{
    /**
     * Creates a new data object instance.
     * 
     * @param sessionStart The value passed on to the cache.
     */
    public CounterDataObject(long sessionStart)
    {
        // The session start is passed on unchanged.
        super(sessionStart);
    }

    /**
     * @return The first counter.
     */
    public AtomicInteger getFirstCounter()
    {
        // Returns the live counter, so callers change the object's state directly.
        return firstCounter;
    }

    /**
     * @return The second counter.
     */
    public AtomicInteger getSecondCounter()
    {
        return secondCounter;
    }

    /**
     * @return The third counter.
     */
    public AtomicInteger getThirdCounter()
    {
        return thirdCounter;
    }

    /**
     * The first counter.
     */
    private AtomicInteger firstCounter = new AtomicInteger(0);

    /**
     * The second counter.
     */
    private AtomicInteger secondCounter = new AtomicInteger(0);

    /**
     * The third counter.
     */
    private AtomicInteger thirdCounter = new AtomicInteger(0);
}
