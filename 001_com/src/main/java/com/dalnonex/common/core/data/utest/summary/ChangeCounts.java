package com.dalnonex.common.core.data.utest.summary;

import com.dalnonex.common.core.data.query.cache.QueryResult;

import java.util.List;

/**
 * Query result that also carries insert, update and delete counts.
 * 
 */
public class ChangeCounts extends QueryResult<SummaryRow> {
	/**
	 * The counts are zero until set and are never derived from the rows.
	 */
	private int insertCount;
	private int updateCount;
	private int deleteCount;
	
	/**
	 * Constructor for the parent class
	 * 
	 * @param rows the rows of the result
	 */
	public ChangeCounts(final List<SummaryRow> rows) {
		super(rows);
	}
	
	/**
	 * @return the insertCount
	 */
	public int getInsertCount() {
		return insertCount;
	}

	/**
	 * @param insertCount the insertCount to set
	 */
	public void setInsertCount(final int insertCount) {
		this.insertCount = insertCount;
	}

	/**
	 * @return the updateCount
	 */
	public int getUpdateCount() {
		return updateCount;
	}

	/**
	 * @param updateCount the updateCount to set
	 */
	public void setUpdateCount(final int updateCount) {
		this.updateCount = updateCount;
	}

	/**
	 * @return the deleteCount
	 */
	public int getDeleteCount() {
		return deleteCount;
	}

	/**
	 * @param deleteCount the deleteCount to set
	 */
	public void setDeleteCount(final int deleteCount) {
		this.deleteCount = deleteCount;
	}
	
 	/* (non-Javadoc)
 	 * @see com.dalnonex.common.core.data.query.cache.QueryResult#copyEmpty()
 	 */
 	@Override
	public QueryResult copyEmpty() {
 		// The empty copy has null rows and zeroed counts; the counts of this instance are not
 		// carried over.
 		return new ChangeCounts(null);
 	}
}
