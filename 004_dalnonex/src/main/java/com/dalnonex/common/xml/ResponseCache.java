/*
 * A process-wide string cache shared through one eagerly created instance. store puts a value
 * under a key, and lookup returns that value or null, counting each call as a hit or a miss. clear
 * drops every entry. Values are held softly, so the collector may reclaim them when memory runs
 * low, and a later lookup for that key then misses.
 */
package com.dalnonex.common.xml;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResponseCache {

  private static ResponseCache instance = new ResponseCache();

  private Cache<String, String> cache;

  private AtomicLong hits;
  private AtomicLong misses;

  private static Log log = LogFactory.getLog(ResponseCache.class);

  private ResponseCache() {
    cache = CacheBuilder.newBuilder().softValues().build();
    hits = new AtomicLong();
    misses = new AtomicLong();
  }

  public static ResponseCache getInstance() {
    return instance;
  }

  public String lookup(final String trx) {
    // Both counters are read first, and only the one matching this lookup's outcome is replaced by
    // its incremented value, so the logged total includes this call.
    long currentHits = hits.get();
    long currentMisses = misses.get();
    String value = cache.getIfPresent(trx);
    if (value != null) {
      currentHits = hits.incrementAndGet();
    }
    else {
      currentMisses = misses.incrementAndGet();
    }
    if (log.isDebugEnabled())
      log.debug("Cache hit ratio: " + hits + " / " + (currentHits + currentMisses) + " (" + (float) currentHits / (currentHits + currentMisses) * 100.0f + "%)");
    return value;
  }

  public void store(final String key, final String val) {
    cache.put(key, val);
  }

  public void clear() {
    // Empties the whole cache; hit and miss counters keep their totals.
    cache.invalidateAll();
    
  }
}
