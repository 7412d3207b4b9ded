/*
 * Caches the result of one query for a data object and serves later executions from that result
 * until the subclass reports it dirty. Both execute and executeAt go through fetch. Fetch does one
 * of three things: it returns the stored result, it defers to a cache already registered on the
 * data object under the same key, or it loads fresh rows through the subclass's loadWithCursor.
 * When it loads, a shareable cache first registers itself on the data object. Every returned
 * result passes through applyTopN, which reuses a per-key TopNDecorator or wraps the requester in
 * a SimpleDecorator. Subclasses supply dirtiness, loading, sharing and the cursor, and the Top N
 * hooks default to none.
 */
package com.dalnonex.common.core.data.query;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.dalnonex.common.core.data.DataObject;
import com.dalnonex.common.core.data.cache.AbstractDataCache;
import com.dalnonex.common.core.data.cache.DataChange;
import com.dalnonex.common.core.data.cache.query.decorator.SimpleDecorator;
import com.dalnonex.common.core.data.query.decorator.TopNDecorator;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.util.interval.TimeInterval;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractQueryCache<DataObjectType extends DataObject<DataObjectType>,
        DataObjectQueryType,
        RowType extends DataRow,
        DataObjectQueryResult extends QueryResult<RowType>> extends AbstractDataCache<DataObjectType, DataObjectQueryResult> implements RowAggregator<RowType> {
  protected static final String SEPARATOR = "->";

  protected final DataObjectQueryType query;
  /**
   * Last loaded result. A cursor-less call reuses it only while isDirty is false.
   */
  protected DataObjectQueryResult cachedResult;
  /**
   * Epoch milliseconds of the last load, left at 0 until the first load.
   */
  protected long lastUpdated = 0L;

  protected Log log = LogFactory.getLog(this.getClass());
  /**
   * Holds decorators keyed by the TopNDecorator.describe string. An entry expires after one minute
   * without access, and values are soft so the garbage collector may drop them. A dropped
   * decorator is rebuilt on the next request, and its cache of previous results is lost with it.
   */
  protected Cache<String, AbstractQueryCache<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult>> cache;
  private Map<Object, String> keyNames;

  public AbstractQueryCache(DataObjectType dataObject, RSRepositoryInformation information, DataObjectQueryType query) {
    super(dataObject, information);
    this.query = query;
    this.cache = CacheBuilder.newBuilder().expireAfterAccess(1, TimeUnit.MINUTES).softValues().build();
  }

  public DataObjectQueryType getQuery() {
    return this.query;
  }

  /**
   * Only decorators still present in the cache receive the change. An expired entry is simply not
   * notified.
   */
  public void propagateChange(DataChange<DataObjectType, ?> dataChange) {
    for (Map.Entry<?, AbstractQueryCache<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult>> entry : this.cache.asMap().entrySet()) {
      entry.getValue().propagateChange(dataChange);
    }
  }

  @Override
  public DataObjectQueryResult execute() throws Throwable {
    return fetch(this, null);
  }

  public DataObjectQueryResult executeAt(long cursor) throws Throwable {
    return fetch(this, cursor);
  }

  /**
   * The requester is the cache whose Top N settings shape the output. It differs from this when a
   * shared cache serves another instance's request.
   */
  private DataObjectQueryResult fetch(AbstractQueryCache<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> requester, Long cursor) throws Throwable {
    // A non-null cursor skips the stored result and always reloads.
    if (this.cachedResult != null && cursor == null) {
      if (!isDirty()) {
        if (this.log.isDebugEnabled()) {
          this.log.debug("Returning L2 cache for query: " + getDescription());
        }
        return applyTopN(this.cachedResult, requester);
      }
      if (this.log.isDebugEnabled()) {
        this.log.debug("Ignoring dirty L2 cache for query: " + getDescription());
      }
    }
    // A cache already registered under the same key serves the request instead of this one.
    AbstractQueryCache<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> sharedCache = (AbstractQueryCache) this.getDataObject().getQueryCache(getCacheKey());
    if (sharedCache != null) {
      if (this != sharedCache) {
        // Passes this as the requester, so the shared cache does the loading while Top N uses this
        // cache's own settings.
        return sharedCache.fetch(this, cursor);
      }
    }
    else {
      // putQueryCacheIfAbsent returning this means this instance won the slot, and only then is it
      // registered with the data object. If another cache won, this one still loads for itself
      // this time.
      if ((isShareable()) && (this.getDataObject().putQueryCacheIfAbsent(getCacheKey(), this) == this)) {
        this.getDataObject().register(this);
      }

      // Runs only when no cache was registered under the key at lookup. A registered cache that
      // serves itself skips it.
      beforeFetch();
    }
    QueryResult result = loadWithCursor(requester, cursor);
    // Cursor loads are stored too, so the next cursor-less call may return this result if it is
    // not dirty.
    this.cachedResult = ((DataObjectQueryResult)result);
    this.lastUpdated = System.currentTimeMillis();

    return applyTopN((DataObjectQueryResult)result, requester);
  }

  public void beforeFetch() {
  }

  public boolean isTop() {
    return true;
  }

  public Integer getTopNCount() {
    return null;
  }

  public Object getTopNField() {
    return null;
  }

  public boolean isBottom() {
    return false;
  }

  public Object getRankField() {
    return null;
  }

  public Object getCursorField() {
    return null;
  }

  public Object getPreviousField() {
    return null;
  }

  public void setKeyNames(Map<Object,String> keyNames) {
    this.keyNames = keyNames;
  }

  public Map<Object,String> getKeyNames() {
    return this.keyNames;
  }
  /**
   * A null result, an empty result, or one holding a single empty row is returned unchanged. A
   * requester with a Top N count must also have a field, or IllegalArgumentException is thrown.
   * Without a count, a new SimpleDecorator is built for each call.
   */
  public DataObjectQueryResult applyTopN(DataObjectQueryResult result, AbstractQueryCache<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> requester) {
    if (result == null)
      return null;
    if (result.isEmpty()) {
      return result;
    }
    if (result.getRows().size() == 1) {
      if (((DataRow)result.getRows().get(0)).isEmpty()) {
        return result;
      }
    }
    if (requester.getTopNCount() != null) {
      if (requester.getTopNField() != null) {
        AbstractQueryCache<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> decorator = getOrCreateDecorator(requester);
        if (decorator != null) {
          return decorator.applyTopN(result, requester);
        }
      }
      else {
        throw new IllegalArgumentException("No Top N field specified");
      }
    }
    else {
      SimpleDecorator<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> r = new SimpleDecorator<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult>(requester);

      return r.applyTopN(result, requester);
    }
    return result;
  }

  public AbstractQueryCache<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> getOrCreateDecorator(AbstractQueryCache<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> requester)
  {
    // Example: count 10, field "bytes" and top give "Top(10,bytes)"; bottom gives
    // "Bottom(10,bytes)". The key ignores the rank, cursor and previous fields and isBottom, so
    // requesters that differ only in those share one decorator built from whichever asked first.
    String key = TopNDecorator.describe(requester.getTopNCount(), requester.getTopNField().toString(), requester.isTop());
    if (key == null)
      return null;
    AbstractQueryCache<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> decorator = (AbstractQueryCache)this.cache.getIfPresent(key);
    if (decorator == null) {
      decorator = new TopNDecorator<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult>(requester);
      this.cache.put(key, decorator);
    }
    return decorator;
  }

  /**
   * Ignores interval, rows and keyNames, and returns the copy made by QueryResult.clone.
   */
  public DataObjectQueryResult cloneResult(TimeInterval interval, DataObjectQueryResult result, List<RowType> rows, Map<Object, String> keyNames) throws CloneNotSupportedException
  {
    return (DataObjectQueryResult)result.clone();
  }

  @Override
  public RowType findRow(List<RowType> rows, int sampleTime, String key) {
    return null;
  }

  public abstract boolean isDirty();

  /**
   * Same as loadWithCursor with no cursor.
   */
  public DataObjectQueryResult load(AbstractQueryCache<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> requester) throws Throwable {
    return loadWithCursor(requester, null);
  }

  public abstract DataObjectQueryResult loadWithCursor(AbstractQueryCache<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> requester, Long cursor) throws Throwable;

  public abstract boolean isShareable();

  public abstract Long getCursor();
}
