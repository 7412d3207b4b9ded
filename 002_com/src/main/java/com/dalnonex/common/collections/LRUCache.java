package com.dalnonex.common.collections;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Simple LRU (lease recently used) cache implemented on top of a concurrent hash map that with a non-blocking algorithm (using atomic
 * replace operations). Currently writes are not perfectly synchronized (ie more entries can be put into the cache then allowed in multi
 * threaded env). Implemented so we can keep using a hash map and get the performance improvements of a concurrent hash map without locking.
 * 
 * @param <Key>
 *            key in the map - first parameter of hashmap
 * @param <Value>
 *            value in the map - second parameter of hashmap
 */
public class LRUCache<Key, Value> {
    
    // maximum number of elements allowed in the cache
    public int maxSize;
    
    // internal structure holding all the elements
    private ConcurrentHashMap<Key, Value> map;
    
    // linked queue object holding the order of the elements. The order of the
    // keys is updated when an element is read or inserted. It may be reordered
    // during concurrent read or write accesses to the cache
    private ConcurrentLinkedQueue<Key> order;
    
    /**
     * Constructor for the LRU cache.
     * 
     
     * @param maxSize
     *            - max number of entries in the cache. The cache may be
     *            larger than MaxSize when multiThreaded writes happen to the
     *            cache or if the cache is larger than maxSize and the policy
     *            isOkToRemoveEldestEntry was violated in another thread for all
     *            objects that could be removed. The size of the cache may
     *            temporarily shrink when maxSize is reduced and the cache needs
     *            to be shrunk but the isOkToRemoveEldestEntry policy is
     *            violated for all elements that could be removed from the cache
     *            (e.g. because they are in use and referenced elsewhere).
     * @param allocatedEntries
     *            - initial number off allocated entries in the cache. This is
     *            not a hard limit on the number of elements in the cache (in
     *            multi-threaded env) but specifies the initial allocation size
     *            of the internal data structure. If you run in a
     *            multi-threaded env you should allocate more space than the
     *            maxSize since the cache may temporarily grow larger then
     *            maxSize when several threads write data to it simultanously.
     */
    public LRUCache(int maxSize, int allocatedEntries) {
        super();
        this.maxSize = maxSize;
        // allocatedEntries only sizes the map initially. maxSize alone drives eviction.
        map = new ConcurrentHashMap<Key, Value>(allocatedEntries);
        order = new ConcurrentLinkedQueue<Key>();
    }
    
    /**
     * Add a element object to the LRUCache
     * 
     * @return the value already in the cache for the id, or null if the object was added
     */
    public Value put(Key id,
                     Value object) {
        Value previous = null;
        // An existing key is never replaced. Its current value is returned, its position is
        // refreshed, and the new object is dropped.
        if ((previous = map.get(id)) == null) {
            // boolean to check if a removal was refused
            boolean removeRefused = false;
            
            // check if map is full (and thus the eldest object should be
            // removed)
            // While the map doesn't have the proper size ensure that the
            // first element can be removed
            while (map.size() >= maxSize) {
                
                // the first object in the queue is the oldest element
                Key delete = order.peek();
                
                // A full map with an empty queue means another put has inserted into the map but
                // not yet queued its key. Eviction stops here for this put.
                if (null == delete) {
                    // the order is being updated at this moment no need to try
                    // to remove an object
                    break;
                }
                
                previous = map.get(delete);
                // If the oldest queued key is already gone from the map, it is dropped from
                // the queue and eviction looks at the next one.
                if (previous == null) {
                    // the oldest entry has already been removed from the map
                    order.remove(delete);
                    continue;
                }
                
                // Lets try to remove one element (Note this is a synchronized
                // block that is used as little as possible. This way the cache
                // can be accessed by most threads concurrently
                synchronized (previous) {
                    // Locks on the value itself, so the policy check and removal are serialized
                    // with other code holding that same value's monitor.
                    if (isOkToRemoveEldestEntry(delete, previous)) {
                        // remove the oldest entry
                        remove(delete);
                    } else {
                        // the policy is violated we need to execute the second
                        // step
                        removeRefused = true;
                        // The first refusal ends this loop. Step 2 then scans the remaining keys.
                        break;
                    }
                }
            }
            
            if (removeRefused) {
                // Step 2: the oldest entry may not be removed according to the
                // isOkToRemoveEldestEntry policy.
                // - Walk through all the elements from oldest to newest and
                // remove all elements that are okToRemove
                
                // current number of existing entries in the map
                int currentSize;
                
                // The ConcurrentLinkedQueue iterator is weakly consistent, so removing keys during
                // the walk throws no ConcurrentModificationException.
                for (Key key : order) {
                    // if current size 0 then all objects have been removed
                    // from the cache thus we shouldn't continue
                    currentSize = map.size();
                    // Stops as soon as one slot is free. If every entry refuses, one full pass
                    // runs and the cache stays full.
                    if (currentSize == 0 || currentSize < maxSize) {
                        break;
                    }
                    
                    previous = map.get(key);
                    if (previous == null) {
                        // object has been removed but we are still working with
                        // a leftover object in the queue which will be removed
                        // next
                        continue;
                    }
                    
                    // Lets try to remove one element (Note this is a
                    // synchronized block that is used as little as possible.
                    // This way the cache can be accessed by most threads
                    // concurrently.
                    synchronized (previous) {
                        if (isOkToRemoveEldestEntry(key, previous)) {
                            // remove the oldest entry
                            remove(key);
                        }
                    }
                    
                }
            }
        } else {
            // warning the first space in the queue is the oldest so we don't
            // need to remove the read element
            order.remove(id);
            // ConcurrentLinkedQueue.remove scans linearly, so each refresh costs O(queue length).
            // Re-adding at the tail marks the key most recently used.
            order.add(id);
            return previous;
        }
        
        // we have check if an element was added by another thread
        // in which case we don't want to ignore the other object and
        // return the previous value. There is a minimal chance for a race
        // condition here that two threads put an element to the map at the
        // same time but thats ok and should not happen to frequently.
        previous = map.putIfAbsent(id, object);
        
        // check if the object was successfully added
        if (previous == null) {
            // Only the thread whose putIfAbsent won queues the key, so an insert is queued once.
            order.add(id);
            // not object found so we return null to indicate this
            return null;
        } else {
            // Another thread inserted first. Its value wins, and that thread queues the key.
            return previous;
        }
    }
    
    /*
     * Method to override when we want to remove eldest policy Useful for map
     * that store objects that should never expire.
     */
    public boolean isOkToRemoveEldestEntry(Key id, Value object) {
        // Override this for your beloved element cache.
        return size() >= maxSize;
    }

    /**
     * Moves the key to the tail. This is the same linear remove as in put.
     */
    private void touch(Key id) {
        if (order.remove(id))
            order.add(id);
    }
    
    /**
     * Standard get implementation
     */
    public Value get(Key id) {
        // A miss leaves the order untouched.
        Value object = map.get(id);

        if (object != null)
            touch(id);

        return object;
    }

    /**
     * Peek at a values without moving them up the LRU order
     */
    public Value peekValue(Key id) {
        // Does not touch the order, so reading never protects an entry from eviction.
        return map.get(id);
    }

    public Set<Map.Entry<Key, Value>> entries(){
        // Live view backed by the map. It is not in recency order.
        return map.entrySet();
    }

    /**
     * Removes from both structures. An absent key is a no-op.
     */
    public void remove(Key id) {
        map.remove(id);
        order.remove(id);
    }
    
    public int size() {
        return map.size();
    }

    /**
     * Can differ from size() while puts or removes are in flight.
     */
    public int orderSize() {
        return order.size();
    }

    /**
     * Same value as size().
     */
    public int count() {
        return map.size();
    }

}
