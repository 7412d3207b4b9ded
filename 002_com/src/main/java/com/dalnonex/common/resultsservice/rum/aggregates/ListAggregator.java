/*
 * Aggregates several timer columns at once, grouped by a key the caller chooses; no percentages
 * are computed, since no count column is passed to the base.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.TimerType;

import java.util.List;

public class ListAggregator extends Aggregator {
	
	private static final long serialVersionUID = 1L;

	Attribute2 key = null;
	
	public ListAggregator(List<TimerType> columns, Attribute2 key, String domainName) {
		super(columns, domainName);
		this.key = key;
		
	}

	public ListAggregator() {
	}
	
	/**
	 * Null when built with the no-argument constructor.
	 */
	@Override
    protected FieldKey getGroupingColumn() {
		return this.key;
	}

}
