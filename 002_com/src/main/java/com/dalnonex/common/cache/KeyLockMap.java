package com.dalnonex.common.cache;

import com.google.common.collect.MapMaker;

import java.util.concurrent.ConcurrentMap;

/**
 * The KeyLockMap provides a synchronized map where you lock based on a key.
 * 
 * To use this, simply synchronize on the KeyLockMap.getLock(key) result. 
 * Sample Usage:
 * <pre>
 * 
 * synchronized( lockMap.getLock("my key") )
 * {
 * 		// First do a get operation on a fast concurrent map
 *		Object result = map.get("my key");
 *		if( result != null )
 *		{
 * 			return result;
 *		}
 * 
 * 		// Not in the map yet. Create the value
 * 		result = ...complex lookup stuff...;
 * 
 * 		// Insert into the map
 * 		map.put( "my key", result);
 *      
 *      return result;
 * }
 * </pre>
 */
public final class KeyLockMap
{
    /**
     * Internal map of locks: one unique Object instance per key.
     */
    private final ConcurrentMap<String, Object> locks;

    /**
     * Construct a key lock map with the specified capacity.
     */
    public KeyLockMap( int capacity )
    {
        // Lock objects are held weakly: one is dropped only when no thread still refers to it, so
        // a lock in use is never replaced. The capacity is used as the initial size of the map.
        this.locks = new MapMaker().initialCapacity(capacity).weakValues().makeMap();
    }

    /**
     * Get a lock for the key that you could synchronize on.
     */
    public Object getLock( String key )
    {
        // putIfAbsent makes concurrent callers for one key get the same object. The losing
        // thread's newLock is simply discarded.
        Object newLock = new Object();
        Object result = locks.putIfAbsent(key, newLock);
        if( result == null )
        {
            return newLock;
        }
        else
        {
            return result;
        }
    }
}
