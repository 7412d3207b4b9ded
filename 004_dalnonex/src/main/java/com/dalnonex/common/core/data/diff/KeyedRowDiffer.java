/*
 * Adapts query results to a RowDiffer by reading each row's key and metric from two configured
 * columns, then gives a command to the aggregate total and other rows, which RowDiffer leaves
 * without one. Callers load the earlier result with setPrevious and the new one with setCurrent,
 * then call diff. The previous result's total and other rows are the ones an earlier diff stored
 * on it through setTotalRow and setOtherRow, so the output of one round can serve as the baseline
 * for the next.
 */
package com.dalnonex.common.core.data.diff;

import com.google.common.base.Objects;
import com.dalnonex.common.core.data.query.DataRow;
import com.dalnonex.common.core.data.query.QueryResult;
import com.dalnonex.common.core.data.query.RowAggregator;

import java.util.Comparator;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class KeyedRowDiffer<IdType, MetricType, RowType extends DataRow> {
	private final RowDiffer<IdType, MetricType, RowType> rowDiffer;
	private final Object keyColumn;
	private final Object valueColumn;
	// Stays null until setPrevious runs; diff reads null as having no baseline and marks both
	// total and other as Insert.
	private QueryResult<RowType> previousData;
	@SuppressWarnings("unused")
	private QueryResult<RowType> currentData;
	private boolean keepUnchangedData;

	@SuppressWarnings({"StringConcatenationMissingWhitespace", "BooleanParameter"})
	public KeyedRowDiffer(final Comparator<RowDiffer<IdType, MetricType, RowType>.Row> comparator, final Object keyColumn, final Object valueColumn,
			final boolean detectMoves, final boolean keepNoops)
	{
		this.rowDiffer = new RowDiffer<IdType, MetricType, RowType>(comparator, detectMoves, keepNoops);
		this.keyColumn = keyColumn;
		this.valueColumn = valueColumn;
		// The same flag is passed to RowDiffer as keepNoops, so unchanged rows and unchanged
		// aggregates are dropped or kept together.
		this.keepUnchangedData = keepNoops;
	}

	@SuppressWarnings("unchecked")
	public void setPrevious(final QueryResult<RowType> previous) {
		this.previousData = previous;

		final List<RowType> rows = previous.getRows();
		for (int i = 0; i < rows.size(); i++) {
			final DataRow row = rows.get(i);
			final Object id = row.getValue(this.keyColumn);
			final Object value = row.getValue(this.valueColumn);
			// The casts are unchecked, so a column value of the wrong type fails where the id or
			// metric is later used as its concrete type, not here.
			this.rowDiffer.addPrevious((IdType) id, (MetricType) value, (RowType) row);
		}
	}

	@SuppressWarnings("unchecked")
	public void setCurrent(final QueryResult<RowType> current) {
		this.currentData = current;

		final List<RowType> rows = current.getRows();
		for (int i = 0; i < rows.size(); i++) {
			final DataRow row = rows.get(i);
			final Object id = row.getValue(this.keyColumn);
			final Object value = row.getValue(this.valueColumn);
			// RowDiffer logs and drops a row whose metric is null, so that row takes no part in
			// the diff.
			this.rowDiffer.addCurrent((IdType) id, (MetricType) value, (RowType) row);
		}
	}

	// RowDiffer.diff fills the rows list and the total and other rows of the currentData passed
	// here, not of the result stored by setCurrent.
	public RowDiffer<IdType, MetricType, RowType>.DiffResult diff(final Integer topN, final QueryResult<RowType> currentData,
			final RowAggregator<RowType> aggregator)
	{
		final RowDiffer<IdType, MetricType, RowType>.DiffResult result = this.rowDiffer.diff(topN, currentData, aggregator);

		if (this.previousData == null) {
			// With no baseline, only the commands are set here; their data may still be null when
			// RowDiffer had nothing to aggregate.
			result.other.command = Command.Insert;
			result.total.command = Command.Insert;
			return result;
		}

		if (result.total.data != null) {
			if (this.previousData.getTotalRow() == null) {
				result.total.command = Command.Insert;
			} else if (Objects.equal(result.total.data.getValue(this.valueColumn), this.previousData.getTotalRow().getValue(this.valueColumn))) {
				result.total.command = Command.Noop;
				if (!this.keepUnchangedData) {
					result.total.data = null;
				}
			} else {
				result.total.command = Command.Update;
			}
		}

		if (result.other.data != null) {
			// Same rule as the total: Insert if the baseline had no other row, Noop if the values
			// are equal, otherwise Update.
			if (this.previousData.getOtherRow() == null) {
				result.other.command = Command.Insert;
			} else {
				if (Objects.equal(result.other.data.getValue(this.valueColumn), this.previousData.getOtherRow().getValue(this.valueColumn))) {
					result.other.command = Command.Noop;
					if (!this.keepUnchangedData) {
						result.other.data = null;
					}
				} else {
					result.other.command = Command.Update;
				}
			}
		}

		return result;
	}
}
