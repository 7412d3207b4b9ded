/*
 * Tracks servers with recent communication failures in a static concurrent map keyed by server ID,
 * so all instances share the records while listVersion and retryDelay belong to each instance.
 * addFailedServer creates or refreshes a record, removeFailedServer drops one, and
 * isRecentlyFailed reports a server as failed only until retryDelay milliseconds have passed since
 * its last failure. updateListVersion clears every record when the server list version changes.
 */
package com.dalnonex.common.resultsservice.utilities;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * List of servers which have recent communication failures. 
 * 
 * Keep track of recently failed servers when a batch is being forwarded to a server.
 */
public class FailedServerList {
	
	/**
	 * Atomic fields let concurrent callers refresh a shared record without locking; a new record
	 * starts with a count of 1.
	 */
	protected class FailureRecord {
		
		protected AtomicLong lastFailureTime;
		protected AtomicLong failureCount;
		
		public FailureRecord(long timeNow) {
			this.lastFailureTime = new AtomicLong();
			this.failureCount = new AtomicLong();
			
			this.lastFailureTime.set(timeNow);
			
			this.failureCount.set(1);
		}
	}
	
	/**
	 * Records the current time, not the timestamp argument.
	 */
	public void addFailedServer(long timestamp, long serverID) {
		FailureRecord FailedServer = new FailureRecord(System.currentTimeMillis());
		// putIfAbsent keeps one record per server; a repeat failure refreshes the existing
		// record's time and increments its count, so the second failure leaves count 2.
		FailureRecord existingRecord = failedServers.putIfAbsent(serverID, FailedServer);
		if (existingRecord != null) {
			existingRecord.lastFailureTime.set(System.currentTimeMillis());
			existingRecord.failureCount.incrementAndGet();
		}
		log.info("Adding failed server to list: " + serverID);	
	}
	
	public Object removeFailedServer(long serverID) {
		FailureRecord record = failedServers.remove(serverID);
		if (record != null)
			log.info("Remove server from list of failed servers: " + serverID);
		return record;
	}
	
	public boolean isRecentlyFailed(Long serverID) {
		// With retryDelay 60000 and a last failure at time 0, the server counts as failed through
		// time 60000 and is tried again from 60001. The record stays in the map after the delay
		// expires.
		FailureRecord record = failedServers.get(serverID);
		if (record == null)
			return false; // server has never been added to failed list
		else if (System.currentTimeMillis() - record.lastFailureTime.get() > retryDelay) {
			log.info("Will try failed server:" + serverID);
			return false;
		} else
			return true;
	}
	
	/**
	 * A new instance starts at version -1, so its first call with any other version clears the
	 * shared map for every instance.
	 */
	public void updateListVersion(long serverListVersion, long retryDelay) {
		if (this.listVersion != serverListVersion) {
			// server list changed 
			failedServers.clear();
			this.listVersion = serverListVersion;
			this.retryDelay = retryDelay;
		}
	}
	
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("Failed server list size:" + failedServers.size());
		for (Iterator it = failedServers.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry)it.next();
			buf.append(" Failed Server ID: " + entry.getKey() + " count:" + 
										((FailureRecord)entry.getValue()).failureCount + 
										" time: " + ((FailureRecord)entry.getValue()).lastFailureTime.get());
		}
		return buf.toString();
	}
	
	/**
	 * retryDelay stays 0 until a version change sets it, so before then any record older than 1 ms
	 * counts as expired.
	 */
	private long listVersion = -1;
	private long retryDelay;
	/**
	 * Static, so records survive across instances and are cleared by any instance's version
	 * change.
	 */
	private static ConcurrentHashMap<Long, FailureRecord> failedServers = new ConcurrentHashMap<Long, FailureRecord>();
	private final static Log log = LogFactory.getLog(FailedServerList.class);
}
