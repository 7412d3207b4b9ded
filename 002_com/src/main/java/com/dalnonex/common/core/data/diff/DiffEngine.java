package com.dalnonex.common.core.data.diff;

import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class contains our generic diffing code, which will do all the diffing process. The only extra information it knows about rows is: 1) The ID of the row; and 2) The values to be
 * diffed within the row.
 *
 * @param MetricType The type of data used to determine what fields in a row match or not.
 * @param IdType The type of the key for the rows.
 * @param DataType The type of the data that owns the key and metric values.
 */
public class DiffEngine<IdType, MetricType, DataType>
{
    /**
     * A convenient representation of the basic data contained within a row, along with any other metadata of interest that applies to the row.
     */
    public class Row
    {
        /** The unique identifier of the row. */
        public IdType rowId;

        /** The matching metric associated with the row. */
        public MetricType metric;

        /** The type of matching change that is to be applied to the row. */
        public ChangeType changeType;

        /** Any additional data the wrapping application might associate with the row. */
        public DataType data;

        /** The index of the row in its owning sorted set (old or new rows), assigned during the comparison phase. */
        public int index;
    }

    /**
     * Creates a new instance of the engine.
     *
     * @param comparator The comparator used to establish the order of rows when inserting them.
     * @param detectMoves Indicates if Move change types should be detected and applied.
     */
    public DiffEngine(Comparator<Row> comparator, boolean detectMoves)
    {
        this.comparator = comparator;
        // The TreeSet uses the comparator as its equality test, so a row that compares as 0 to a
        // row already in the set is not added to the set.
        sortedOldRows = new TreeSet<Row>(comparator);
        sortedNewRows = new TreeSet<Row>(comparator);
        // Lookups by ID use the ID's equals and hashCode, independently of the comparator used by
        // the sorted sets.
        oldRowsById = new HashMap<IdType, Row>();
        newRowsById = new HashMap<IdType, Row>();
        this.detectMoves = detectMoves;
    }

    /**
     * Adds an old data row to the engine.
     *
     * @param rowId The unique identifier for the row.
     * @param metric The matching metric associated with the row.
     */
    public void addOldRow(IdType rowId, MetricType metric)
    {
        Row row = new Row();
        row.rowId = rowId;
        row.metric = metric;
        // Old rows never carry data, so deletes reported from the old set have null data.
        row.changeType = ChangeType.Unknown;

        // A row the comparator ranks equal to an existing one is dropped here but still mapped by
        // ID below. A repeated ID replaces the earlier map entry, while the sorted set may keep
        // both rows.
        this.sortedOldRows.add(row);
        this.oldRowsById.put(rowId, row);
    }

    /**
     * Adds a new data row to the engine.
     *
     * @param rowId The unique identifier for the row.
     * @param metric The matching metric associated with the row.
     * @param data The data the owns the row and metric.
     */
    public void addNewRow(IdType rowId, MetricType metric, DataType data)
    {
        Row row = new Row();
        row.rowId = rowId;
        row.metric = metric;
        row.changeType = ChangeType.Unknown;
        row.data = data;

        // The same comparator and duplicate-ID rules as for old rows apply here.
        this.sortedNewRows.add(row);
        this.newRowsById.put(rowId, row);
    }

    /**
     * Computes the differences between all the added data and creates concrete row change objects that contain a simple "yes/no" delta between the old row set and the new row set. Note that
     * unchanged rows that exist in both sets are not added to the list of created rows.
     *
     * @param maxRows The maximum number of rows to include in the diff - useful if the number of rows affected (added, in this case) is desired to be limited.
     * @param outData A list that, when provided, will get filled with the data row corresponding to the metric and used when generating the row. Only new rows within the maximum are added
     *        (inserted, updated, moved or unchanged ones); deleted rows do not get added.
     * @return A list of atomic row changes that comprise the delta between old and new data sets describing all the necessary operations that can be used to apply changes and turn an old set of
     *         rows into a new set of rows.
     */
    public List<Row> computeChanges(Integer maxRows, List<DataType> outData)
    {
        List<Row> rowChanges = new ArrayList<Row>();

        // A null maximum means no limit.
        if (maxRows == null)
            maxRows = Integer.MAX_VALUE;

        int newRow = 0;
        int oldRow = 0;

        // Positions follow comparator order. They are compared with the new positions below to
        // detect moves.
        for (Row row : this.sortedOldRows)
            row.index = oldRow++;

        // With maxRows 2, the first two new rows see a remaining budget of 1 and 0 and fall within
        // the limit, and the third sees -1 and is past it. A maximum of 0 or less puts every new
        // row past the limit.
        for (Row row : this.sortedNewRows)
        {
            // Remaining row budget once this row is counted
            Integer currentRow = --maxRows;
            row.index = newRow++;

            // Does the row exist in the old data set?
            if (this.oldRowsById.containsKey(row.rowId))
            {
                // Positions are absolute, so one insert ahead shifts every later row. For example,
                // with old A,B and new X,A,B, A moves from 0 to 1 and is reported as a Move when
                // moves are detected.
                Row oldRow_ = this.oldRowsById.get(row.rowId);

                // We are below the maximum, add it
                if (currentRow >= 0)
                {
                    // Add this data row to the list of data the caller is interested in getting back, if they provided a list
                    if (outData != null)
                        outData.add(row.data);

                    // Does the row metric match?
                    if (Objects.equal(oldRow_.metric, row.metric))
                    {
                        // Yes; when moves are detected a changed position makes it a move, otherwise the row is unchanged and not reported
                        if (this.detectMoves && (oldRow_.index != row.index))
                            row.changeType = ChangeType.Move;
                        else
                        {
                            // Unchanged rows are still added to outData but are left out of the
                            // returned changes.
                            row.changeType = ChangeType.Noop;
                            continue;
                        }
                    }
                    else
                        row.changeType = ChangeType.Update;
                }

                // We have hit the maximum, flag is as a delete
                else
                    row.changeType = ChangeType.Delete;

                // A row past the limit that also exists in the old set is reported as a Delete
                // carrying the new row. Because its ID is in the new map, the loop below does not
                // report it a second time.
                rowChanges.add(row);
            }

            // The row does not exist in old data, so its a new row; but only add it if we are under
            // the maximune, otherwise it gets marked as a no-op; there is no sense inserting a row only
            // to mark it as deleted in the next step, which is how you would think about it if you are new to diffing
            else
            {
                // We are below the maximum, add it
                if (currentRow >= 0)
                {
                    // Inserts past the limit are dropped silently, so they never appear as a
                    // change or in outData.
                    row.changeType = ChangeType.Insert;
                    rowChanges.add(row);

                    // Add this data row to the list of data the caller is interested in getting back, if they provided a list
                    if (outData != null)
                        outData.add(row.data);
                }

                // We have hit the maximum, so get rid of the row since we never really added it to the list and mark as no-op
                else
                    row.changeType = ChangeType.Noop;
            }
        }

        // Handle deletes for old data rows that no longer exist in the new data set
        for (Row row : this.sortedOldRows)
        {
            // Does the row exist in the new data set?
            if (this.newRowsById.containsKey(row.rowId))
                continue;

            // The row does not exist in new data, so its a delete
            row.changeType = ChangeType.Delete;
            // These are the old Row objects, with null data. They follow all new-row changes, in
            // old-set order.
            rowChanges.add(row);
        }

        // Each call reassigns indices and change types on the same Row objects, and rows
        // accumulate across addOldRow and addNewRow calls.
        return rowChanges;
    }

    /**
     * Our log object.
     */
    private static Log log = LogFactory.getLog(DiffEngine.class);

    /**
     * The set of old rows being compared.
     */
    private final SortedSet<Row> sortedOldRows;

    /**
     * The set of new rows being compared.
     */
    private final SortedSet<Row> sortedNewRows;

    /**
     * This is a map of row IDs to old rows that contain key/value metrics.
     */
    private final Map<IdType, Row> oldRowsById;

    /**
     * This is a map of row IDs to new rows that contain key/value metrics.
     */
    private final Map<IdType, Row> newRowsById;

    /**
     * The comparator for the rows owned by this diff.
     */
    private final Comparator<Row> comparator;

    /**
     * A flag that, when set, instructs the diff to detect row position changes and assign a move rather than a noop.
     */
    private final boolean detectMoves;
}
