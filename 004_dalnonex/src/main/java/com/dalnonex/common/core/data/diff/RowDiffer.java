/*
 * Computes row-level changes between a previous and a current set of keyed rows, each carrying a
 * metric and its source data row. addPrevious and addCurrent store every row both in a
 * comparator-sorted set and in a map by id. diff then ranks both sets and labels each current row
 * Insert, Update, Move, Noop or Delete. It also folds rows past the top N into an aggregated other
 * row, aggregates a total, and writes other and total back onto the query result. Row and
 * DiffResult are inner classes, so each belongs to the differ that created it.
 */
package com.dalnonex.common.core.data.diff;

import com.google.common.base.Objects;
import com.dalnonex.common.core.data.query.DataRow;
import com.dalnonex.common.core.data.query.QueryResult;
import com.dalnonex.common.core.data.query.RowAggregator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings({"StringConcatenationMissingWhitespace", "ReuseOfLocalVariable"})
public class RowDiffer<IdType, MetricType, DataType extends DataRow> {

    // One entry on either side; command starts as Unknown until diff sets it, and order is the
    // rank diff assigns in comparator order.
    public class Row {
        public IdType     rowId;

        public MetricType metric;

        public Command    command;

        public DataType   data;

        public int        order;

        @Override
        public boolean equals(final Object o) {
            if (o == null) {
                return false;
            }

            if (!(o instanceof RowDiffer.Row)) {
                return false;
            }

            final Row rhs = (Row) o;

            // Equality looks only at rowId, so a null rowId throws NullPointerException here.
            return this.rowId.equals(rhs.rowId);
        }

        @Override
        public String toString() {
            return "command=" + this.command + ", id=" + this.rowId + ", metric=" + this.metric + ", order=" + this.order + ", data=" + this.data;
        }

    }

    // The caller's comparator also decides what counts as a duplicate: a row it ranks equal to one
    // already present is not added, although the id map below still records it.
    private final SortedSet<Row>     previousRows;

    private final SortedSet<Row>     currentRows;

    // A later row with the same id replaces the earlier entry.
    private final Map<IdType, Row>   previousById;

    private final Map<IdType, Row>   currentById;

    private final Comparator<Row>    comparator;

    private final boolean            detectMoves;

    private final boolean            keepNoops;

    private static Log               log = LogFactory.getLog(RowDiffer.class);

    public RowDiffer(final Comparator<Row> comparator, final boolean detectMoves, final boolean keepNoops) {
        this.comparator = comparator;
        this.previousRows = new TreeSet<Row>(comparator);
        this.currentRows = new TreeSet<Row>(comparator);
        this.previousById = new HashMap<IdType, Row>();
        this.currentById = new HashMap<IdType, Row>();
        this.detectMoves = detectMoves;
        this.keepNoops = keepNoops;
    }

    public void addPrevious(final IdType rowId, final MetricType metric, final DataType data) {
        final Row row = new Row();
        row.rowId = rowId;
        row.metric = metric;
        row.command = Command.Unknown;
        row.data = data;
        this.previousRows.add(row);
        this.previousById.put(rowId, row);
    }

    public void addCurrent(final IdType rowId, final MetricType metric, final DataType data) {
        final Row row = new Row();
        row.rowId = rowId;
        row.metric = metric;
        row.command = Command.Unknown;
        row.data = data;
        // A row with a null metric goes into neither the current set nor the map, so diff treats
        // its id as absent and reports a previous row with that id as Delete.
        if (metric == null) {
            log.error("metric null for " + rowId);
            return;
        }
        this.currentRows.add(row);
        this.currentById.put(rowId, row);
    }

    // rows holds the reported current rows in rank order, then the deletions of vanished previous
    // rows; other and total are never null, but their data stays null when nothing was aggregated.
    public class DiffResult {
        public List<Row> rows;

        public Row       other;

        public Row       total;

        @Override
        public String toString() {
            return "Rows=" + this.rows + ", Other=" + this.other + ", Total=" + this.total;
        }
    }

    public DiffResult diff(final Integer topN, final QueryResult<DataType> queryResult, final RowAggregator<DataType> aggregator) {
        final List<DataType> rows = queryResult.getRows();
        final List<DataType> others = new ArrayList<DataType>();
        final List<DataType> aggregates = new ArrayList<DataType>();
        final List<Row> resultRows = new ArrayList<Row>();
        final DiffResult result = new DiffResult();
        result.rows = resultRows;
        result.other = new Row();
        result.total = new Row();

        Integer countdown;

        // A null topN means no cut-off.
        if (topN == null) {
            countdown = Integer.MAX_VALUE;
        } else {
            countdown = topN;
        }

        int order = 0;
        // Ranks previous rows 0, 1, 2 and so on in comparator order, so a Move can compare
        // positions.
        for (final Row row : this.previousRows) {
            row.order = order++;
        }

        // Rows past the first topN are folded into the "other" aggregate
        order = 0;
        for (final Row row : this.currentRows) {
            // countdown drops before the test. With topN = 2, the first two rows see 1 and 0 and
            // stay in the top; the third sees -1 and is folded into other. With topN = 0, every
            // row goes to other.
            countdown--;
            row.order = order++;
            if (this.previousById.containsKey(row.rowId)) {
                final Row prev = this.previousById.get(row.rowId);
                if (countdown >= 0) {
                    if (rows != null) {
                        rows.add(row.data);
                    }
                    aggregates.add(row.data);
                    if (!Objects.equal(prev.metric, row.metric)) {
                        row.command = Command.Update;
                    } else {
                        // Example: previous ranks B, A and current ranks A, B with equal metrics.
                        // With detectMoves, A has order 0 against 1 and becomes Move; without it,
                        // A is Noop.
                        if (this.detectMoves && prev.order != row.order) {
                            row.command = Command.Move;
                        } else {
                            row.command = Command.Noop;
                            if (!this.keepNoops) {
                                // Skipping here keeps an unchanged row out of resultRows, though
                                // its data was already added to aggregates.
                                continue;
                            }
                        }
                    }
                } else {
                    // A known row that fell below the cut-off is reported as Delete, and its data
                    // goes to the other aggregate.
                    row.command = Command.Delete;
                    others.add(row.data);
                }
                resultRows.add(row);
            } else {
                if (countdown >= 0) {
                    row.command = Command.Insert;
                    resultRows.add(row);
                    if (rows != null) {
                        rows.add(row.data);
                    }
                    aggregates.add(row.data);
                } else {
                    // A new row below the cut-off is never reported; its data only feeds other.
                    row.command = Command.Noop;
                    others.add(row.data);
                }
            }
        }

        if (!others.isEmpty()) {
            // The other aggregate then joins the top rows in aggregates, so the total covers both.
            result.other.data = aggregator.aggregate(others, Integer.MIN_VALUE, "##Other##");
            if (result.other.data != null) {
                aggregates.add(result.other.data);
            }
        }

        if (!aggregates.isEmpty()) {
            result.total.data = aggregator.aggregate(aggregates, -Integer.MAX_VALUE, "##Total##");
        }

        // Previous rows that no longer exist are deleted
        for (final Row row : this.previousRows) {
            // Checked against currentById, so a previous id whose current row was dropped for a
            // null metric is also deleted.
            if (this.currentById.containsKey(row.rowId)) {
                continue;
            }
            row.command = Command.Delete;
            resultRows.add(row);
        }

        // Written back even when null, which replaces whatever the query result held before.
        queryResult.setOtherRow(result.other.data);
        queryResult.setTotalRow(result.total.data);

        return result;
    }
}
