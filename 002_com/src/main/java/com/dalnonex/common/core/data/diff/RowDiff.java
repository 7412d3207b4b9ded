package com.dalnonex.common.core.data.diff;

import com.dalnonex.common.core.data.query.QueryResult;
import com.dalnonex.common.core.data.query.QueryRow;

import java.util.Comparator;
import java.util.List;

/**
 * Provides a diff object suitable for the computation of intelligent deltas for collections of rows of data.
 *
 * @param IdType The type of the id of the data rows being compared.
 * @param MetricType The type of the metrics conprised in the data rows being compared.
 * @param RowType The type of each row of data being compared.
 */
public final class RowDiff<IdType, MetricType, RowType extends QueryRow>
{
    /**
     * Creates a new row differ instance.
     *
     * @param comparator The row comparator to use for the operation.
     * @param idKey The ID key to use for the operation.
     * @param metricKey The metric key to use for the operation.
     * @param detectMoves Indicates if the diffs should be configured to detect row positions changes (which leads to move commands) in their output.
     */
    public RowDiff(Comparator<DiffEngine<IdType, MetricType, RowType>.Row> comparator, Object idKey, Object metricKey, boolean detectMoves)
    {
        // One engine per instance, so rows added by repeated calls accumulate and are never
        // cleared.
        engine = new DiffEngine<IdType, MetricType, RowType>(comparator, detectMoves);

        this.idKey = idKey;
        this.metricKey = metricKey;
    }

    /**
     * Adds all old rows as returned from the original query. Old rows correspond to data that would be applied to the row to turn it into the "new" row.
     *
     * @param results The result returned by reading the old data.
     */
    public void addOldRows(QueryResult<RowType> results)
    {
        final List<RowType> rows = results.getRows();

        for (int index = 0; index < rows.size(); ++index)
        {
            RowType row = rows.get(index);
            // The cast to a type variable is unchecked. A field of the wrong type is not caught
            // here, but only later where the value is used, for example in the comparator.
            IdType id = (IdType) row.getField(idKey);
            // Only the ID and the metric are kept for old rows. The row itself is not passed on,
            // so deletes of old rows carry no data.
            engine.addOldRow(id, (MetricType) row.getField(metricKey));
        }
    }

    /**
     * Adds all new rows as returned from the latest query. New rows correspond to data that we are trying to converge to - the calculated delta is used to apply to the corresponding row to
     * turn the old row into this new row.
     *
     * @param results The result returned by reading the new data.
     */
    public void addNewRows(QueryResult<RowType> results)
    {
        final List<RowType> rows = results.getRows();

        for (int index = 0; index < rows.size(); ++index)
        {
            RowType row = rows.get(index);
            IdType id = (IdType) row.getField(idKey);
            // The query row itself is handed over as data, so outData receives the caller's
            // original row objects.
            engine.addNewRow(id, (MetricType) row.getField(metricKey), row);
        }
    }

    /**
     * Computes the difference between the old result set and the new result set given all the rows that have been added, and produces a diff list (given which rows need to change to
     * turn the old set into the new set).
     *
     * @param maxRows The maximum number of rows to include in the diff (op).
     * @param outData A list, when provided, gets filled with the new rows that fall within the maximum and are not deleted.
     *
     * @return A list of row diffs describing all applicable row diff changes.
     */
    public List<DiffEngine<IdType, MetricType, RowType>.Row> computeChanges(Integer maxRows, List<RowType> outData)
    {
        // A null maxRows means no limit. Calling this again recomputes over all rows added so far.
        return engine.computeChanges(maxRows, outData);
    }

    /**
     * The diff engine.
     */
    private final DiffEngine<IdType, MetricType, RowType> engine;

    /**
     * The key to use for retrieving the ID field value from each row.
     */
    private final Object idKey;

    /**
     * The key to use for retrieving the metric field value from each row.
     */
    private final Object metricKey;
}
