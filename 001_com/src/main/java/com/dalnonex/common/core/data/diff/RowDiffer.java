package com.dalnonex.common.core.data.diff;

import com.google.common.base.Objects;
import com.dalnonex.common.core.data.cache.Row;
import com.dalnonex.common.core.data.query.cache.QueryResult;
import com.dalnonex.common.core.data.cache.RowFactory;

import java.util.Comparator;
import java.util.List;

/**
 * A single row's diff generator. This works with the row index to perform a topN diff,
 * and identifies the change type of the previous and next rows against the baseline.
 */
public final class RowDiffer<IdType, MetricType, RowType extends Row> {
    private final RowIndex<IdType, MetricType, RowType> index;
    private final Object keyColumn;
    private final Object valueColumn;
    private QueryResult<RowType> baseline;
    private QueryResult<RowType> target;

    /**
     * Create a new RowDiffer.
     * 
     * @param sorter used to sort topN
     * @param key identifies the key column
     * @param value identifies the value column
     * @param previousRowRequired true if we need a previous row, false if we don't
     * @param nextRowRequired true if we need a next row, false if we don't
     */
    public RowDiffer(final Comparator<RowIndex<IdType, MetricType, RowType>.IndexedRow> sorter, final Object key, final Object value, final boolean previousRowRequired, final boolean nextRowRequired) {
        index = new RowIndex<IdType, MetricType, RowType>(sorter, previousRowRequired, nextRowRequired);
        keyColumn = key;
        valueColumn = value;
    }

    /**
     * Load the baseline rows into the index.
     *
     * @param baselineQueryResult the query result containing the baseline rows
     */
    public void loadBaseline(final QueryResult<RowType> baselineQueryResult) {
        // Kept so that diffRow can compare against the baseline's previous and next rows; a null
        // baseline makes both neighbours Insert.
        baseline = baselineQueryResult;
        List<RowType> rows = baselineQueryResult.getRows();
        for (int i = 0; i < rows.size(); i++) {
            RowType row = rows.get(i);
            Object id = row.getValue(keyColumn);
            index.addBaseline((IdType) id, row.getValue(valueColumn));
        }
    }

    /**
     * Load the target rows into the index.
     *
     * @param targetQueryResult the query result containing the target rows
     */
    public void loadTarget(final QueryResult<RowType> targetQueryResult) {
        target = targetQueryResult;
        List<RowType> rows = targetQueryResult.getRows();
        for (int i = 0; i < rows.size(); i++) {
            RowType row = rows.get(i);
            Object id = row.getValue(keyColumn);
            index.addTarget((IdType) id, row.getValue(valueColumn), row);
        }
    }

    /**
     * Diff a row.
     *
     * @param topN topN row.
     * @param rows remaining rows in the target.
     * @param rowFactory creates new rows when needed
     * @return the topN result with the change types of the previous and next rows
     */
    public RowIndex<IdType, MetricType, RowType>.TopNResult diffRow(final Integer topN, final QueryResult<RowType> rows, final RowFactory<RowType> rowFactory) {
        // getTopN fills in the previous and next rows around topN; their change types are then
        // decided below against the baseline.
        RowIndex<IdType, MetricType, RowType>.TopNResult retval = index.getTopN(topN, rows, rowFactory);


        // With no baseline loaded, both neighbours are marked Insert without checking whether a
        // row is present.
        if (baseline == null) {
            retval.previous.changeType = ChangeType.Insert;
            retval.next.changeType = ChangeType.Insert;
        } else {
            // Only a present next row is classified; a null next row keeps the change type getTopN
            // gave it.
            if (retval.next.row != null) {
                // The baseline had no next row, so any next row now counts as new.
                if (baseline.getNextRow() == null) {
                    retval.next.changeType = ChangeType.Insert;
                } else if (Objects.equal(retval.next.row.getValue(valueColumn), baseline.getNextRow().getValue(valueColumn))) {
                    retval.next.changeType = ChangeType.Noop;
                    // The row is cleared on Noop so that only changed neighbours carry a row back
                    // to the caller.
                    retval.next.row = null;
                } else {
                    retval.next.changeType = ChangeType.Update;
                }
            }
            // The previous row follows the same rules as the next row: Insert if the baseline has
            // none, Noop if the values match, otherwise Update.
            if (retval.previous.row != null) {
                if (baseline.getPreviousRow() == null) {
                    retval.previous.changeType = ChangeType.Insert;
                } else if (Objects.equal(retval.previous.row.getValue(valueColumn), baseline.getPreviousRow().getValue(valueColumn))) {
                    retval.previous.changeType = ChangeType.Noop;
                    retval.previous.row = null;
                } else {
                    retval.previous.changeType = ChangeType.Update;
                }
            }
        }
        return retval;
    }
}
