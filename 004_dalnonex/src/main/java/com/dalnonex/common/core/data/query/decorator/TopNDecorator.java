/*
 * Cuts a query result down to its top or bottom N rows by one field, and reports them as changes
 * against the final result a caller saw earlier. Its settings are copied from the wrapped query
 * once, at construction. Each applyTopN ranks rows with a KeyedRowDiffer and diffs against the
 * final result cached under the requester's cursor, when one is present. It returns a fresh result
 * whose rows can carry the row command and the previous order in configured fields. The new final
 * result is cached under the highest modified transaction id of the input. Every instance is
 * tracked weakly so that clearAllCaches can reach it.
 */
package com.dalnonex.common.core.data.query.decorator;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.dalnonex.common.core.data.DataObject;
import com.dalnonex.common.core.data.cache.DataChange;
import com.dalnonex.common.core.data.query.AbstractQueryCache;
import com.dalnonex.common.core.data.query.DataRow;
import com.dalnonex.common.core.data.query.QueryResult;
import com.dalnonex.common.core.data.diff.KeyedRowDiffer;
import com.dalnonex.common.core.data.cache.query.diff.RowCommand;
import com.dalnonex.common.core.data.diff.RowDiffer;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class TopNDecorator<DataObjectType extends DataObject<DataObjectType>, DataObjectQueryType, RowType extends DataRow, DataObjectQueryResult extends QueryResult<RowType>>
        extends AbstractQueryDecorator<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> implements RemovalListener<Long,QueryResult<RowType>>{
  private final int topN;
  private final Object rankField;
  private final Object topField;
  private final Object cursorField;
  private final Object previousField;
  /**
   * When false, the comparator reverses the metric order so the smallest values come first.
   */
  final boolean top;
  /**
   * Copied from the wrapped query's isBottom and passed to the differ.
   */
  private final boolean distinct;
  /**
   * Maps a transaction id to the final result computed for it. Entries expire after 300 seconds
   * without access and values are soft; a removal is only logged.
   */
  private final Cache<Long, QueryResult<RowType>> resultCache;

  /**
   * Weak keys let a decorator dropped elsewhere be collected. The Boolean value is never read.
   */
  private static final Cache<TopNDecorator<?, ?, ?, ?>, Boolean> INSTANCES = CacheBuilder.newBuilder().weakKeys().build();

  private static final Log LOG = LogFactory.getLog(TopNDecorator.class);

  public TopNDecorator(AbstractQueryCache<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> query) {
    super(query);

    this.top = query.isTop();
    // Unboxes getTopNCount, so a null count throws here. The base class builds a decorator only
    // when the count is non-null.
    this.topN = query.getTopNCount();
    this.topField = query.getTopNField();
    this.rankField = query.getRankField();
    this.cursorField = query.getCursorField();
    this.previousField = query.getPreviousField();
    this.distinct = query.isBottom();
    this.resultCache = CacheBuilder.newBuilder().expireAfterAccess(300L, TimeUnit.SECONDS).softValues().removalListener(this).build();
    INSTANCES.put(this, true);
  }

  /**
   * Does nothing, so data changes leave the cached final results in place.
   */
  public void propagateChange(DataChange<DataObjectType, ?> dataChange)
  {
  }

  @Override
  public void onRemoval(final RemovalNotification<Long, QueryResult<RowType>> removalNotification) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Removing QueryTopNDecorator result set entry: " + getDelegate().getDescription() + "(" + removalNotification.getKey() + ")");
    }
  }

  public DataObjectQueryResult applyTopN(DataObjectQueryResult result, AbstractQueryCache<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> requester) {
    Long cursor = requester.getCursor();
    // Orders rows by metric (descending for top, ascending for bottom), ties broken by row id.
    KeyedRowDiffer<RowType> differ = new KeyedRowDiffer(new Comparator<RowDiffer.Row>()
    {
      public int compare(RowDiffer.Row o1, RowDiffer.Row o2) {
        // Metrics that are equal by equals tie-break on the row id string.
        if (((Number)o1.metric).equals(o2.metric)) {
          return o1.rowId.toString().compareTo(o2.rowId.toString());
        }
        // Compares as long first, with o2 before o1 so larger values rank first. Doubles decide
        // when the longs tie: 2.7 and 2.2 both truncate to 2, and the double comparison then puts
        // 2.7 ahead.
        int result = Long.compare(((Number)o2.metric).longValue(), ((Number)o1.metric).longValue());
        if (result == 0) {
          result = Double.compare(((Number)o2.metric).doubleValue(), ((Number)o1.metric).doubleValue());
        }
        if (result == 0) {
          // Values that compare equal but are not equals, such as Integer 5 and Long 5, fall back
          // to the row id. This tie-break returns before the bottom flip, so it stays ascending
          // either way.
          return o1.rowId.toString().compareTo(o2.rowId.toString());
        }
        if (!TopNDecorator.this.top) {
          result *= -1;
        }

        return result;
      }
    }
            , this.rankField, this.topField, this.previousField != null, this.distinct);

    differ.setCurrent(result);
    boolean deltaLimit = false;
    if (LOG.isDebugEnabled()) {
      LOG.debug("Current resultset: " + result);
    }
    // With no cursor, or on a cache miss, no previous result is set and deltas stay flagged as not
    // delta.
    if (cursor != null) {
      QueryResult<RowType> previous = (QueryResult)this.resultCache.getIfPresent(cursor);
      if (previous != null) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Previous resultset(" + cursor + "): " + previous);
        }
        deltaLimit = true;

        differ.setPrevious(previous);

        if (LOG.isDebugEnabled())
          LOG.debug("Cache hit: Top N results cache : Query: " + getDelegate().getDescription() + " Cursor: " + cursor + " Stats: " + this.resultCache.stats());
      }
      else {
        deltaLimit = false;
        if (LOG.isDebugEnabled())
          LOG.debug("Cache miss: Top N results cache : Query: " + getDelegate().getDescription() + " Cursor: " + cursor + " Stats: " + this.resultCache.stats());
      }
    }
    // Two empty results of the input's kind are built. The deltas result goes back to the caller,
    // and final_ is handed to the differ and kept as the baseline for later cursors.
    DataObjectQueryResult deltas = (DataObjectQueryResult)result.createNewInstance();
    DataObjectQueryResult final_ = (DataObjectQueryResult)result.createNewInstance();

    deltas.setDelta(deltaLimit);

    RowDiffer.DiffResult dr = differ.diff(Integer.valueOf(this.topN), final_, requester);

    for (RowDiffer.Row row : dr.rows) {
      RowType here;
      // An unchanged row is sent as a new empty row carrying only its row id in the rank field.
      if (row.command == RowCommand.Noop) {
        here = (RowType) row.data.createNewInstance();
        here.setValue(this.rankField, row.rowId);
      } else {
        here = (RowType) row.data;
      }

      // A row with no data is left out.
      if (here != null) {
        deltas.addRow(here);

        if (this.cursorField != null) {
          here.setValue(this.cursorField, row.command);
        }

        if (this.previousField != null) {
          here.setValue(this.previousField, row.order);
        }
      }

    }

    // The other and total rows are set even when null, and only non-null ones get the command in
    // the cursor field.
    deltas.setOtherRow((RowType)dr.other.data);
    if ((this.cursorField != null) && (dr.other.data != null)) {
      dr.other.data.setValue(this.cursorField, dr.other.command);
    }

    deltas.setTotalRow((RowType)dr.total.data);
    if ((this.cursorField != null) && (dr.total.data != null)) {
      dr.total.data.setValue(this.cursorField, dr.total.command);
    }

    // When no row has an id, nothing is cached, and a later request has no baseline to diff
    // against.
    Long modifiedTransactionId = result.getMaxModifiedTransactionId();

    if (LOG.isDebugEnabled()) {
      LOG.debug("Final resultset(" + modifiedTransactionId + "): " + final_);
      LOG.debug("Deltas: " + deltas);
    }
    if (modifiedTransactionId != null) {
      this.resultCache.put(modifiedTransactionId, final_);
    }

    return deltas;
  }

  /**
   * Example: describe(5, "cpu", false) gives "Bottom(5,cpu)". The base class uses the same format
   * to key its decorator cache.
   */
  public static String describe(Integer topN, String topField, boolean top) {
    if (top) {
      return "Top(" + topN + "," + topField + ")";
    }
    return "Bottom(" + topN + "," + topField + ")";
  }

  public String getCacheKey()
  {
    return describe(Integer.valueOf(this.topN), this.topField.toString(), this.top);
  }

  /**
   * Guava's cleanUp only runs pending maintenance, such as evicting expired entries. Live entries
   * stay.
   */
  public void clearCache() {
    this.resultCache.cleanUp();
  }

  /**
   * An exception is logged as a warning and not rethrown, so any instances not yet reached keep
   * their entries.
   */
  public static void clearAllCaches() {
    ConcurrentMap insts;
    Set entries;
    try {
      if (INSTANCES == null) {
        return;
      }

      insts = INSTANCES.asMap();

      if (insts == null) {
        return;
      }

      entries = insts.entrySet();

      if (entries == null) {
        return;
      }

      for (Object element : entries) {
        Map.Entry entry = (Map.Entry)element;
        TopNDecorator instance = (TopNDecorator)entry.getKey();

        if (instance != null)
          instance.clearCache();
      }
    }
    catch (Exception e)
    {
      LOG.warn("An exception occurred while attempting to clean up the Top N decorator cache.", e);
    }
  }
}
