/*
 * Wraps a list of RumResultRow values as a query result and adds a merged flag for callers to set
 * and read; empty() and copyEmpty() build a new list whose flag is false.
 */
package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.core.data.cache.QueryResult;

import java.util.ArrayList;
import java.util.List;

public final class RumEntryList extends QueryResult<RumResultRow> {

	public static RumEntryList empty() {
		return new RumEntryList(new ArrayList<RumResultRow>());
	}
	
	public RumEntryList(List<RumResultRow> entries) {
		super(entries);
	}

	@Override
	public QueryResult<RumResultRow> copyEmpty() {
		return RumEntryList.empty();
	}

	private boolean merged;

	public void setMerged(boolean merged) {
		this.merged = merged;
	}
	
	public boolean getMerged() {
		return this.merged;
	}
}
