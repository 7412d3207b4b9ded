package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.core.data.query.DataRow;

import java.util.HashMap;
import java.util.Map;

/**
 * A row maps query columns to values, with optional created and modified transaction ids.
 */
public
final
class RumResultRow implements DataRow, Cloneable {

	/** The backing row data */
	private Map<RumQueryColumn, Object> m_row;
	private Long m_createdTxId;
	private Long m_modifiedTxId;

	/**
	 * The given map is used directly, so later changes to it show in this row.
	 */
	public RumResultRow(
		Map<RumQueryColumn, Object> row) {
		m_row = row;
	}

	/**
	 * Copy constructor that copies all the data from the given resultRow. Any values that are arrays
	 * will be cloned since they aren't copied naturally by the map entry copying that happens.
	 * @param row the row to copy
	 */
	public RumResultRow(
		RumResultRow row) throws CloneNotSupportedException {
		// This gives the copy its own map, so it never shares the source map.
		this();
		for (Map.Entry<RumQueryColumn, Object> entry : row.m_row.entrySet()) {
			Object value = entry.getValue();
			// Only int[] and long[] are copied deeply, and any other array type aborts the copy.
			// Non-array values are shared by reference.
			if (value != null && value.getClass().isArray()) {
				if (value instanceof int[]) {
					value = ((int[])value).clone();
				}
				else if (value instanceof long[]) {
					value = ((long[])value).clone();
				}
				else {
					throw new CloneNotSupportedException("Unexpected array type for " +
					  "RumResultRow: " + value.getClass().getSimpleName());
				}
			}
			m_row.put(entry.getKey(), value);
		}
		m_createdTxId = row.m_createdTxId;
		m_modifiedTxId = row.m_modifiedTxId;
	}

	/**
	 * Clears all the values in this row
	 */
	public void clear() {
		m_row.clear();
	}

	public RumResultRow() {
		m_row = new HashMap<RumQueryColumn, Object>();
	}

	/**
	 * NOTE: Make sure to cast return value to correct type.
	 */
	public Object getValue(Object field)
	{
		return m_row.get(field);
	}

	public int getIntValue(RumQueryColumn field)
	{
		// An absent or null value throws NullPointerException here, and a non-Number value throws
		// ClassCastException. Call isNull first.
		return ((Number) m_row.get(field)).intValue();
	}

	public long getLongValue(RumQueryColumn field)
	{
		return ((Number) m_row.get(field)).longValue();
	}

	public double getDoubleValue(RumQueryColumn field)
	{
		return ((Number) m_row.get(field)).doubleValue();
	}

	public RumResultRow setValue(Object field, Object value)
	{
		// A key that is not a RumQueryColumn throws ClassCastException.
		m_row.put((RumQueryColumn)field, value);
		return this;
	}

	public boolean isNull(RumQueryColumn field)
	{
		return m_row.get(field) == null;
	}

	public int size()
	{
		return m_row.size();
	}

	/**
	 * Returns the set of fields present in this result row.  This may not be the
	 * superset of fields in the result set if this is all nulls.
	 */
	public RumQueryColumn[] getFields()
	{
		return m_row.keySet().toArray(new RumQueryColumn[m_row.size()]);
	}

	public String toString()
	{
		return m_row.toString();
	}

	public Long getCreatedTransactionId() {
		return m_createdTxId;
	}

	public void setCreatedTransactionId(Long id) {
		m_createdTxId = id;
	}

	public Long getModifiedTransactionId() {
		return m_modifiedTxId;
	}

	public void setModifiedTransactionId(Long id) {
		m_modifiedTxId = id;
	}

	/**
	 * Cloning goes through the copy constructor, so the same array rules apply.
	 */
	public Object clone() throws CloneNotSupportedException {
		return new RumResultRow(this);
	}

	@Override
	public DataRow createNewInstance() {
		return new RumResultRow();
	}

	@Override
	public boolean isEmpty() {
		return m_row.isEmpty();
	}

}
