/*
 * Names the two kinds of shard map that ShardMapEntry records.
 */
package com.dalnonex.common.resultsservice;

public enum ShardMapType {
	RUM_FACT,
	RUM_DIMENSION,
}
