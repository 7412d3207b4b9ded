package com.dalnonex.common.resultsservice.rum;

/**
 * Key type for RecordMap values; setField casts every name to it.
 */
public interface FieldKey {
		   // marker interface only
	}// interface FieldKey
