package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.core.data.query.DataRowResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The result collection of RumResultRows
 */
public final class RumResultSet extends DataRowResult<RumResultRow>
{
	/**
	 * Defaults to false. Instances from empty() and createNewInstance always start with it false.
	 */
	private boolean m_masterCopy;

	/**
	  * Returns an empty result set with no rows, a size of zero
	  */
	public static RumResultSet empty()
	{
		return new RumResultSet(new ArrayList<RumResultRow>());
	}

	public RumResultSet(
			List<RumResultRow> rows
	)
	{
		super(rows);
	}

	/**
	 * The new instance is always empty, regardless of this set's rows.
	 */
	@Override
	public DataRowResult<RumResultRow> createNewInstance() {
		return RumResultSet.empty();
	}

	public void setMasterCopy(boolean masterCopy) {
		m_masterCopy = masterCopy;
	}

	public boolean isMasterCopy() {
		return m_masterCopy;
	}
}
