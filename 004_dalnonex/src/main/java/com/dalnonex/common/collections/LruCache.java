package com.dalnonex.common.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * LruCache is a simple LRU (least recently used) cache that uses a concurrent hash map for the entries and a
 * concurrent queue for the access order as its underlying data structures.
 * It is bounded by a maximum size and once the max size is reached, it will free entries starting from the eldest until there
 * is room for a new entry.  This process is repeated for every entry added to the LRU Cache.
 * 
 * Subclasses may override the isOkToRemoveEldestEntry(Key, Value) method to keep entries from being evicted.
 * The method is called while synchronized on the value of the entry about to be removed.  If the eldest entry
 * may not be removed, the other entries are checked in access order until the cache is no longer full.
 * 
 * 
 * @param <Key> Key type
 * @param <Value> Value type
 */

public class LruCache<Key, Value> {
	
	/**
	 * Overrides of isOkToRemoveEldestEntry read this field to tell whether the cache is still
	 * full.
	 */
	public int maxSize;
	private ConcurrentHashMap<Key, Value> map;
	/**
	 * Holds each key once, with the eldest at the head; get and put move a key to the tail.
	 */
	private ConcurrentLinkedQueue<Key> order;
  
  public LruCache(int iMaxSize, int iInitialSize) {
    super();
    maxSize = iMaxSize;
    map = new ConcurrentHashMap<Key, Value>(iInitialSize);
    order = new ConcurrentLinkedQueue<Key>();
  }

	public Value put(Key key, Value val) {

		Value oldVal = map.get(key);
		// if in map already
		if (oldVal != null) {
			// mark as most recently used and return old value
			
			order.remove(key);
			order.add(key);
			
			// The comparison is by identity, so an equal but distinct object still replaces the
			// stored value.
			if (oldVal != val) {
				map.put(key, val);
			}
			// An existing key never reaches the eviction loop or putIfAbsent below.
			return oldVal;
		} else {
			boolean bTooBig=false;
			// Evicts from the head until below maxSize; with maxSize 5 and five entries, one entry
			// goes before the sixth is added.
			while (map.size() >= maxSize) {
				// remove eldest
				Key oEldKey = order.peek();				
				
				if (null==oEldKey) {
					break;
				}
				
				Value oEldVal = map.get(oEldKey);
				
				// The entry may have been removed by another thread in the meantime
				if (null==oEldVal) {
					// Drops the stale key and checks the size again.
					order.remove(oEldKey);
					continue;
				}
				
				synchronized (oEldVal) {
					if (isOkToRemoveEldestEntry(oEldKey, oEldVal)) {
						remove(oEldKey);
					} else {
						// Hands over to a scan of the whole queue that skips entries the override
						// refuses.
						bTooBig=true;
						break;
					}
				}
			}
			
			if (bTooBig) {
				// ConcurrentLinkedQueue iterators are weakly consistent, so keys removed during
				// this scan cause no ConcurrentModificationException.
				Iterator<Key> itr = order.iterator();
				while (itr.hasNext()) {
					 // Keep purging only while the cache is still full
					int entries=map.size();
					// The size is checked before every step, so only as many entries as needed are
					// removed; entries!=0 ends the scan on an empty map.
					if (entries!=0 && entries>=maxSize){
						Key oEldKey = itr.next();
						Value oEldVal = map.get(oEldKey);
						// The entry may have been removed by another thread in the meantime
						if (null==oEldVal) {
							continue;
						}
						
						synchronized (oEldVal) {
							if (isOkToRemoveEldestEntry(oEldKey, oEldVal)) {
								remove(oEldKey);
							} else {
								continue;
							}
						}
					} else {
						break;
					}    						
				}
			}			
		}

		// Another thread may have added this key since the get above; its value is then returned
		// and the key is not queued twice.
		oldVal = map.putIfAbsent(key, val);
		
		if (oldVal != null) {
			return oldVal;
		}
		
		// add to queue
		order.add(key);

		return null;
	}

	/**
	 * Called by put(key, value) when a new entry is added to a full cache,
	 * for each entry that is about to be removed.
	 * The call is made while synchronized on the value of that entry.
	 * By default an entry may be removed as long as the cache is full.
	 * @param key	key of the entry to remove
	 * @param val value of the entry to remove
	 * @return boolean.  True if the entry may be removed. 
	 */
	public boolean isOkToRemoveEldestEntry(Key key,Value val) {
		// Because of this size test, a removal by another thread stops further eviction.
		if (size() >= maxSize)
			return true;
		
		return false;
	}

	private void touch(Key oKey) {
		// ConcurrentLinkedQueue.remove scans from the head, so each touch takes time linear in the
		// number of keys.
		if (order.remove(oKey))
			order.add(oKey);
	}

	public Value get(Key key) {
		Value oRet = map.get(key);
		if (oRet != null)
			touch(key);
		return oRet;
	}

	/**
	 * Unlike get, this leaves the access order unchanged.
	 */
	public Value peek(Key key) {
		return map.get(key);
	}

	/**
	 * Live view of the map; iterating it does not touch the access order.
	 */
	public Set<Map.Entry<Key, Value>> entrySet() {
		return map.entrySet();
	}

	public void remove(Key key) {
		map.remove(key);
		order.remove(key);
	}

	public int size() {
		return map.size();
	}

	/**
	 * Can differ from size() while a put is between putIfAbsent and order.add.
	 */
	public int orderSize() {
		return order.size();
	}

	public int entryCount() {
		return map.size();
	}

}
