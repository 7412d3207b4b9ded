/*
 * Holds one domain's beacon count as plain fields and converts between a list of these and a
 * concurrent map from domain ID to an atomic count.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class RumBeaconCountFeedback implements Serializable {

	/**
	 * serialVersionUID for Serializable
	 */
	private static final long serialVersionUID = 1L;

	private long domainID;
	private long beaconCount;

	/**
	 * Reads each count once as it goes, so the list is a snapshot; its order follows map
	 * iteration, and a null map gives null.
	 */
	public static List<RumBeaconCountFeedback> fromHashMap(ConcurrentHashMap<Long, AtomicLong> hashMap) {

		if (hashMap == null) {
			return null;
		}

		List<RumBeaconCountFeedback> outList = new ArrayList<RumBeaconCountFeedback>();

		for (Map.Entry<Long, AtomicLong> entry : hashMap.entrySet()) {

			RumBeaconCountFeedback item = new RumBeaconCountFeedback();
			item.domainID = entry.getKey().longValue();
			item.beaconCount = entry.getValue().get();
			outList.add(item);
		}

		return outList;
	}

	/**
	 * Each item gets a new AtomicLong, and if two items share a domain ID the later one in the
	 * list wins.
	 */
	public static ConcurrentHashMap<Long, AtomicLong> toHashMap(List<RumBeaconCountFeedback> input) {

		if (input == null) {
			return null;
		}

		try {
			ConcurrentHashMap<Long, AtomicLong> rv = new ConcurrentHashMap<Long, AtomicLong>();
			for (RumBeaconCountFeedback item : input) {
				rv.put(Long.valueOf(item.domainID), new AtomicLong(item.beaconCount));
			}
			return rv;
		} catch (ClassCastException cce) {
			return null;
		}
	}

	public RumBeaconCountFeedback() {

		super();
	}

	public void setDomainID(long domainID) {

		this.domainID = domainID;
	}

	public void setBeaconCount(long beaconCount) {

		this.beaconCount = beaconCount;
	}

	public long getDomainID() {

		return domainID;
	}

	public long getBeaconCount() {

		return beaconCount;
	}
}
