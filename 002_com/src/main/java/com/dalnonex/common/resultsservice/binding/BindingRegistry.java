/*
 * Keeps three independent maps from a Long ID to a ResultsServiceAccessor, each with its own get
 * and put pair. Lookups return null for unknown IDs, and a put replaces any earlier accessor for
 * the same ID. HashMap is not synchronized, so threads that share one registry must guard it
 * themselves.
 */
package com.dalnonex.common.resultsservice.binding;

import java.util.HashMap;

public class BindingRegistry {

	private HashMap<Long,ResultsServiceAccessor>bindingsOne;
	private HashMap<Long,ResultsServiceAccessor>bindingsTwo;
	private HashMap<Long,ResultsServiceAccessor>bindingsThree;

	
	public BindingRegistry() {
		bindingsOne = new HashMap<Long,ResultsServiceAccessor>();
		bindingsTwo = new HashMap<Long,ResultsServiceAccessor>();
		bindingsThree = new HashMap<Long,ResultsServiceAccessor>();
	}

	public ResultsServiceAccessor getBindingOne(Long id) {
		return bindingsOne.get(id);
	}

	public ResultsServiceAccessor getBindingTwo(Long id) {
		return bindingsTwo.get(id);
	}
	
	public ResultsServiceAccessor getBindingThree(Long id) {
		return bindingsThree.get(id);
	}

	public void putBindingOne(Long id, ResultsServiceAccessor binding) {
		bindingsOne.put(id, binding);
	}

	public void putBindingTwo(Long id, ResultsServiceAccessor binding) {
		bindingsTwo.put(id, binding);
	}
	
	public void putBindingThree(Long id, ResultsServiceAccessor binding) {
		bindingsThree.put(id, binding);
	}

}
