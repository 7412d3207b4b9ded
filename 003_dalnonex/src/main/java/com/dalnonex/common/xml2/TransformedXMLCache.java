package com.dalnonex.common.xml2;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * Simple guava-based cache implementation for XML to HTML transformations.
 */
public class TransformedXMLCache {
	/**
	 * Created eagerly at class load; every caller shares this one cache.
	 */
	private static TransformedXMLCache instance = new TransformedXMLCache();
	/**
	 * Soft values let the garbage collector evict entries under memory pressure, so a put never
	 * guarantees a later hit.
	 */
	private Cache<String, String> htmlCache = CacheBuilder.newBuilder().softValues().build();
	private AtomicLong hits = new AtomicLong();
	private AtomicLong misses = new AtomicLong();
	
	private TransformedXMLCache() {
	}
	
	/**
	 * Accessor for the only instance of this class.
	 * 
	 * @return	TransformedXMLCache
	 */
	public static TransformedXMLCache getInstance() {
		return instance;
	}
	
	/**
	 * Retrieve a cached HTML from the cache, if it exists.
	 * 
	 * @param xmlmd5	-	A String containing the MD5 hash of the XML used to create the HTML.
	 * @return	String - A String containing the HTML if it exists in the cache.
	 */
	public String getCachedHTML(String xmlmd5) {
		long localHits = hits.get();
		long localMisses = misses.get();
		// The counters feed only the debug ratio below; for example, 3 hits and 1 miss log 75%.
		String html = htmlCache.getIfPresent(xmlmd5);
		if (html != null) { 
			localHits = hits.incrementAndGet(); 
		}
		else {
			localMisses = misses.incrementAndGet();
		}
		
		if (s_oLog.isDebugEnabled()) {
			s_oLog.debug(new StringBuilder("Cache hit ratio: ").append(hits).append(" / ").append(localHits+localMisses).append(" (").append(((float)localHits / (localHits + localMisses))*100).append("%)").toString());
		}
		
		return html;
	}
	
	/**
	 * Cache a HTML output of XML to HTML transformation.
	 * 
	 * @param xmlmd5	-	A String containing the MD5 hash of the XML used to create the HTML.
	 * @param html		- 	A String containing the HTML to store.
	 */
	public void putCachedHTML(String xmlmd5, String html) {
		htmlCache.put(xmlmd5, html);
	}
	
	public void clear() {
		// Empties the existing cache in place; the hit and miss counters
		// are kept.
		htmlCache.invalidateAll();	
	}
	
	private static Log s_oLog = LogFactory.getLog(com.dalnonex.common.xml2.TransformedXMLCache.class);
}
