/*
 * Pairs a key with a string field map, copying the given map; only this package can construct one.
 */
package com.dalnonex.common.resultsservice.rum;

import java.util.HashMap;

public class RumBeaconMeta {
	public final String key;
	public final HashMap<String, String> fields;

	RumBeaconMeta(){
		key = null;
		fields = null;
	}

	RumBeaconMeta(String key, HashMap<String, String> fields){
		this.key = key;
		this.fields = new HashMap<String, String>(fields);
	}
}
