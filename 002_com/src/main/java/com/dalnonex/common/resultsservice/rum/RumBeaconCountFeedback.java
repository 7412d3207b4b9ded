/*
 * Converts a concurrent map of per-domain counters into a list of serializable domain ID and
 * beacon count pairs, and back again, so the counts can travel inside a ValueHolder payload.
 */
package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.misc.ValueHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class RumBeaconCountFeedback implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private long domainID;
	private long beaconCount;
	
	public static List<RumBeaconCountFeedback> fromHashMap(ConcurrentHashMap<Long, AtomicLong> hashmap){
		
		// A null map gives null rather than an empty list.
		if (hashmap == null){
			return null;
		}
		
		List<RumBeaconCountFeedback> result = new ArrayList<RumBeaconCountFeedback>();
		Iterator<Map.Entry<Long,AtomicLong>> iter = hashmap.entrySet().iterator();
		RumBeaconCountFeedback next;
		while(iter.hasNext()){
			next = new RumBeaconCountFeedback();
			Map.Entry<Long, AtomicLong> nextEntry = iter.next();
			next.domainID = nextEntry.getKey().longValue();
			// Reads each counter at the moment it is visited; ConcurrentHashMap iteration is
			// weakly consistent, so increments made meanwhile may or may not be included.
			next.beaconCount = nextEntry.getValue().get();
			result.add(next);
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public static ConcurrentHashMap<Long,AtomicLong> toHashMap(Object obj){
		if (obj == null || !(obj instanceof ValueHolder)){
			return null;
		}
		ValueHolder s = (ValueHolder)obj;
		if (s.payload == null || !(s.payload instanceof List)){
			return null;
		}
		try{
			// The unchecked cast cannot fail here; a list holding other element types fails inside
			// the loop of the list overload, and that ClassCastException turns into null.
			return toHashMap((List<RumBeaconCountFeedback>)s.payload);
		} catch(ClassCastException e){
			return null;
		}
	}
	
	public static ConcurrentHashMap<Long,AtomicLong> toHashMap(List<RumBeaconCountFeedback> iss){
		ConcurrentHashMap<Long, AtomicLong> result = new ConcurrentHashMap<Long, AtomicLong>();
		for(RumBeaconCountFeedback i : iss){
			// Each entry gets a fresh AtomicLong; a domain ID that appears twice keeps the later
			// count.
			result.put(i.domainID, new AtomicLong(i.beaconCount));
		}
		return result;
	}
	
	public void setDomainID(long id){
		domainID = id;
	}
	public void setBeaconCount(long count){
		beaconCount  = count;
	}
	public long getDomainID(){
		return domainID;
	}
	public long getBeaconCount(){
		return beaconCount;
	}
}
