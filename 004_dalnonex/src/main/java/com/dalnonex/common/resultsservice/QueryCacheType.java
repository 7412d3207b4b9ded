/*
 * Enumerates three query cache kinds, each mapped to a fixed short code, 1 to 3, returned by
 * getValue.
 */
package com.dalnonex.common.resultsservice;

public enum QueryCacheType {
	ComponentHistoryCache(1), 
	ComponentElementCache(2), 
	ComponentAggregateCache(3);

	private QueryCacheType(int val) { 
		m_val = (short) val;
	}

	public short getValue() {
		return m_val;
	}

	private short m_val;
}
