/*
 * Produces top-N windows of a result as changes against what the caller received earlier. Each
 * filterResult call diffs the new result against a baseline window looked up by the caller's
 * cursor. Changed rows are emitted whole and unchanged rows are reduced to their key. The full new
 * window is then stored under the result's maximum cursor, so a later call passing that cursor can
 * diff against it. Each instance also records itself in a weak-keyed static set, which lets
 * cleanUpAll flush baselines across all live decorators without keeping them reachable.
 */
package com.dalnonex.common.core.data.cache.topn;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.dalnonex.common.core.data.DataObject;
import com.dalnonex.common.core.data.query.DataChangeListener;
import com.dalnonex.common.core.data.cache.CachingQuery;
import com.dalnonex.common.core.data.cache.QueryResult;
import com.dalnonex.common.core.data.cache.Row;
import com.dalnonex.common.core.data.diff.ChangeType;
import com.dalnonex.common.core.data.query.cache.diff.RowDiff;
import com.dalnonex.common.core.data.diff.RowDiffer;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class TopNDecorator<DataObjectType extends DataObject<DataObjectType>,
                                 DataObjectQueryType,
                                 RowType extends Row,
                                 DataObjectQueryResult extends QueryResult<RowType>>
  extends QueryDecorator<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult>
  implements RemovalListener<Long, QueryResult<RowType>>
{
  /**
   * These settings are copied from the base query at construction, so later changes to that
   * query's getters do not affect an existing decorator.
   */
  private final int topN;
  private final Object rowKeyField;
  private final Object sortField;
  private final Object changeField;
  private final Object ordinalField;
  final boolean descending;
  private final boolean cursorEnabled;

  /**
   * Baseline windows keyed by the max cursor of the result they came from. Entries expire after
   * 300 seconds without access, values are softly held, and removals are logged through onRemoval.
   */
  private final Cache<Long, QueryResult<RowType>> topNCache;

  /**
   * Weak keys let a decorator be collected once nothing else refers to it. The Boolean value
   * carries no meaning.
   */
  private static final Cache<TopNDecorator<?, ?, ?, ?>, Boolean> instances = CacheBuilder.newBuilder()
                                                                                         .weakKeys()
                                                                                         .build();

  private static final Log log = LogFactory.getLog(TopNDecorator.class);

  public TopNDecorator(CachingQuery<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> baseQuery)
  {
    super(baseQuery);

      descending = baseQuery.isCacheable();
    topN = baseQuery.getTopN();
    sortField = baseQuery.getSortField();
    rowKeyField = baseQuery.getRowKeyField();
    changeField = baseQuery.getChangeField();
    ordinalField = baseQuery.getOrdinalField();
    cursorEnabled = baseQuery.isCursorEnabled();

    this.topNCache = CacheBuilder.newBuilder()
                                 .expireAfterAccess(300L,
                                                    TimeUnit.SECONDS)
                                 .softValues()
                                 .removalListener(this)
                                 .build();

    // Registration makes this decorator reachable from cleanUpAll for as long as it stays live.
    instances.put(this, true);
  }

  /**
   * Data changes are not acted on here; each call to filterResult diffs the result it is given
   * instead.
   */
  @Override
  public void onDataChanged(DataChangeListener<DataObjectType, ?> changeListener)
  {
    // Ignore changes
  }

  @Override
  public void onRemoval(RemovalNotification<Long, QueryResult<RowType>> remove)
  {
    if (log.isDebugEnabled())
      log.debug("Removing QueryTopNDecorator result set entry: " + getBaseQuery().getQueryName()
                + "(" + remove.getKey() + ")");
  }

  @Override
  @SuppressWarnings("unchecked")
  public DataObjectQueryResult filterResult(DataObjectQueryResult result,
                                            CachingQuery<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> caller)
  {

    // If an earlier call stored a window under max cursor 42, a caller passing cursor 42 gets it
    // loaded as the baseline, so only rows that differ from it come back whole. A cursor with no
    // stored window, or no cursor at all, leaves the differ without a baseline and fromCache
    // false.
    Long cursor = caller.getCursor();
    RowDiffer<RowType, DataObjectQueryResult> rowDiffer = new RowDiffer<RowType, DataObjectQueryResult>(new TopNRowFactory<RowType, DataObjectQueryResult>(this),
                                                                                                        rowKeyField,
                                                                                                        sortField,
                                                                                                        ordinalField != null,
                                                                                                        cursorEnabled);

    rowDiffer.loadTarget(result);
    boolean fromCache = false;

    if (cursor != null)
    {
      DataObjectQueryResult cachedResult = (DataObjectQueryResult) topNCache.getIfPresent(cursor);
      if (cachedResult != null)
      {
        fromCache = true;
        rowDiffer.loadBaseline(cachedResult);
        if (log.isDebugEnabled())
        {

          log.debug("Cache hit: Top N results cache : Query: "
                    + getBaseQuery().getQueryName() + " Cursor: "
                    + cursor
                    + " Stats: "
                    + topNCache.stats());
        }
      }
      else
      {
        fromCache = false;
        if (log.isDebugEnabled())
        {
          log.debug("Cache miss: Top N results cache : Query: "
                    + getBaseQuery().getQueryName() + " Cursor: "
                    + cursor
                    + " Stats: "
                    + topNCache.stats());
        }
      }

    }

    DataObjectQueryResult topNResult = (DataObjectQueryResult) result.copyEmpty();
    // topNResult is what the caller receives. topNResultFullToCache is filled by diffRow with the
    // full window and becomes the baseline stored below.
    DataObjectQueryResult topNResultFullToCache = (DataObjectQueryResult) result.copyEmpty();
    topNResult.setFromCache(fromCache);

    RowDiff.TopNResult<RowType, DataObjectQueryResult> topNRows = rowDiffer.diffRow(topN,
                                                                                    topNResultFullToCache,
                                                                                    caller);

    for (RowDiff.RowChange<RowType, DataObjectQueryResult> change : topNRows.changes)
    {
      RowType row;
      // Noop rows are rebuilt as empty rows carrying only the row key, so the caller can keep its
      // copy without receiving the data again.
      if (change.changeType == ChangeType.Noop)
      {
        // Unchanged rows are sent with their key only
        row = (RowType) change.row.createEmpty();
        row.setValue(rowKeyField, change.row.getValue(rowKeyField));
      }
      else
      {
        row = change.row;

      }
      topNResult.addRow(row);
      // The change type and ordinal are written onto the emitted row; for a changed row, that is
      // the differ's own row object.
      if (changeField != null && change.row != null)
      {
        row.setValue(changeField, change.changeType);
      }

      if (ordinalField != null && change.row != null)
      {
        row.setValue(ordinalField, change.ordinal);
      }
    }

    // The rows just before and after the window are attached to the result, with their change type
    // written to changeField.
    topNResult.setPreviousRow(topNRows.previous.row);
    if (topNRows.previous.row != null)
    {
      topNRows.previous.row.setValue(changeField, topNRows.previous.changeType);
    }
    topNResult.setNextRow(topNRows.next.row);
    if (topNRows.next.row != null)
    {
      topNRows.next.row.setValue(changeField, topNRows.next.changeType);
    }

    // Stored under the highest cursorTo in the result, not under the caller's cursor. A result
    // whose rows carry no cursorTo stores nothing, so the next call finds no baseline.
    Long maxCursor = result.getMaxCursor();
    if (maxCursor != null)
    {
      topNCache.put(maxCursor, topNResultFullToCache);
    }
    return topNResult;
  }

  /**
   * Builds the key used both for CachingQuery's decorator cache and as this decorator's
   * description. (10, "score", true) gives "Top(10,score)" and (10, "score", false) gives
   * "Bottom(10,score)".
   */
  public static String buildCacheKey(Integer max, String sortField, boolean descending)
  {
    return descending ? "Top(" + max + "," + sortField + ")" : "Bottom("
                                                               + max + ","
                                                               + sortField
                                                               + ")";
  }

  @Override
  public String getDescription()
  {
    return buildCacheKey(topN, sortField.toString(), descending);
  }

  /**
   * Runs pending expiry and eviction in the baseline cache, which Guava otherwise carries out only
   * as part of other operations on that cache.
   */
  public void cleanUp()
  {
    topNCache.cleanUp();
  }

  /**
   * Flushes the baseline cache of every live decorator. Any exception is logged as a warning and
   * not rethrown.
   */
  public static void cleanUpAll()
  {
    try
    {
      if (instances == null)
      {
        return;
      }
      ConcurrentMap<TopNDecorator<?, ?, ?, ?>, Boolean> map = instances.asMap();

      if (map == null)
      {
        return;
      }

      Set<Map.Entry<TopNDecorator<?, ?, ?, ?>, Boolean>> entries = map.entrySet();
      if (entries == null)
      {
        return;
      }

      for (Map.Entry<TopNDecorator<?, ?, ?, ?>, Boolean> entry : entries)
      {
        TopNDecorator<?, ?, ?, ?> cache = entry.getKey();
        if (cache != null)
        {
          cache.cleanUp();
        }
      }
    }
    catch (Exception ex)
    {
      log.warn("An exception occurred while attempting to clean up the Top N decorator cache.",
               ex);
    }
  }
}
