/*
 * Resolves a query result through two layers of reuse and then trims it for the caller. execute
 * keeps the last computed result on the instance and returns it while isDirty is false. Otherwise
 * it asks a query coalescer for a query registered under the same description; if that is another
 * instance, it resolves on this query's behalf, so equal queries share one computed result. Every
 * returned result passes through filterResult, which either narrows it to a top-N window through a
 * cached TopNDecorator or drops rows the caller has already seen through a CursorDecorator.
 * Subclasses supply the computation, cursor and dirty check, and may override the hooks that steer
 * filtering.
 */
package com.dalnonex.common.core.data.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.dalnonex.common.core.data.DataObject;
import com.dalnonex.common.core.data.query.DataChangeListener;
import com.dalnonex.common.core.data.query.DataObjectQuery;
import com.dalnonex.common.core.data.cache.topn.CursorDecorator;
import com.dalnonex.common.core.data.cache.topn.TopNDecorator;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class CachingQuery<DataObjectType extends DataObject<DataObjectType>,
                                   DataObjectQueryType,
                                   RowType extends Row,
                                   DataObjectQueryResult extends QueryResult<RowType>>
  extends DataObjectQuery<DataObjectType, DataObjectQueryResult>
  implements RowFactory<RowType>
{
  protected static final String SEPARATOR = "->";

  protected final DataObjectQueryType query;
  /**
   * The last computed result, reused by resolve as long as isDirty returns false. resultTimestamp
   * records when it was stored, in milliseconds since the epoch.
   */
  protected DataObjectQueryResult result;
  protected long resultTimestamp = 0;
  protected Log log = LogFactory.getLog(getClass());
  /**
   * Top-N decorators keyed by TopNDecorator.buildCacheKey, for example "Top(10,score)". Entries
   * drop after one minute without access and values are softly held, so a decorator and the
   * baselines it holds may be rebuilt at any time.
   */
  protected Cache<String, CachingQuery<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult>> queryCache;
  private Map<Object, String> dimensionNames;

  public CachingQuery(DataObjectType object,
                      RSRepositoryInformation repositoryInformation,
                      DataObjectQueryType query)
  {
    super(object, repositoryInformation);
    this.query = query;

    this.queryCache = CacheBuilder.newBuilder().expireAfterAccess(1, TimeUnit.MINUTES).softValues().build();
  }

  public DataObjectQueryType getQuery()
  {
    return query;
  }

  /**
   * Forwards the change to each decorator currently in queryCache; this query's own stored result
   * is left as is.
   */
  public void onDataChanged(DataChangeListener<DataObjectType, ?> changeListener)
  {
    for (Map.Entry<String, CachingQuery<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult>> entry : queryCache.asMap()
                                                                                                                                .entrySet())
    {
      CachingQuery<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> cachingQuery = entry.getValue();
      cachingQuery.onDataChanged(changeListener);
    }
  }

  @Override
  public DataObjectQueryResult execute() throws Throwable
  {
    return resolve(this);
  }

  /**
   * caller is the query whose cursor and top-N settings decide the filtering. When resolution is
   * delegated, the delegate computes or reuses its own result but filters it for the original
   * caller.
   */
  private DataObjectQueryResult resolve(
                                        CachingQuery<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> caller)
                                                                                                                                 throws Throwable
  {

    if (result != null)
    {
      // L2 Cache
      if (!isDirty())
      {
        if (log.isDebugEnabled())
          log.debug("Returning L2 cache for query: " + getQueryName());
        return filterResult(result, caller);
      }
      else
      {
        if (log.isDebugEnabled())
          log.debug("Ignoring dirty L2 cache for query: " + getQueryName());
      }
    }

    // Lookup is by getDescription, so queries with equal descriptions are treated as one query.
    CachingQuery<?, ?, ?, ?> registeredQuery = (CachingQuery<?, ?, ?, ?>) getQueryCoalescer().lookup(getDescription());

    if (registeredQuery != null)
    {
      // When this query is itself the registered one, it falls through and computes its own
      // result.
      if (this != registeredQuery)
      {
        // Delegate to another query
        @SuppressWarnings("unchecked")
        CachingQuery<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> delegateQuery = (CachingQuery<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult>) registeredQuery;
        return delegateQuery.resolve(this);
      }
    }
    else
    {
      // Try to register this query
      if (isSharedAcrossQueries() && getQueryCoalescer().register(getDescription(), this) == this)
      {
        getQueryCoalescer().track(this);
      }
      onCacheMiss();
    }
    QueryResult computedResult = computeResult(caller);

    // Stored before filtering, so the full result is kept for later calls and each caller gets its
    // own filtered view.
    result = (DataObjectQueryResult) computedResult;
    resultTimestamp = System.currentTimeMillis();
    
    return filterResult((DataObjectQueryResult) computedResult, caller);
  }

  /**
   * Hook called when no registered query matched; it does nothing by default.
   */
  public void onCacheMiss()
  {
  }

  public abstract DataObjectQueryResult computeResult(
                                                      CachingQuery<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> caller)
                                                                                                                                               throws Throwable;

  public abstract Long getCursor();

  public abstract boolean isSharedAcrossQueries();

  public abstract boolean isDirty();

  public boolean isCacheable()
  {
    return true;
  }

  /**
   * A non-null value sends filterResult down the top-N path, which then also requires getSortField
   * to be non-null.
   */
  public Integer getTopN()
  {
    return null;
  }

  public Object getSortField()
  {
    return null;
  }

  public boolean isCursorEnabled()
  {
    return false;
  }

  public Object getRowKeyField()
  {
    return null;
  }

  public Object getChangeField()
  {
    return null;
  }

  public Object getOrdinalField()
  {
    return null;
  }

  public void setDimensionNames(Map<Object, String> dimensionNames)
  {
    this.dimensionNames = dimensionNames;
  }

  public Map<Object, String> getDimensionNames()
  {
    return dimensionNames;
  }

  /**
   * Returns null, empty and single-summary-row results as they are. Otherwise, a caller with a
   * top-N size goes through a cached TopNDecorator and any other caller through a new
   * CursorDecorator; in both cases the caller's settings apply, not this query's.
   */
  public DataObjectQueryResult filterResult(DataObjectQueryResult result,
                                            CachingQuery<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> caller)
  {
    if (result == null)
    {
      return null;
    }

    if (result.isEmpty())
    {
      return result;
    }

    if (result.getRows().size() == 1 && result.getRows().get(0).isSummaryRow())
    {
      return result;
    }

    if (caller.getTopN() != null)
    {
      if (caller.getSortField() == null)
      {
        throw new IllegalArgumentException("No Top N field specified");
      }
      // With getTopN 10, sort field "score" and isCacheable true, the key is "Top(10,score)"; with
      // isCacheable false it is "Bottom(10,score)". The first call with a key builds the decorator
      // from the caller's settings, and later calls within a minute reuse it with its stored
      // baselines.
      String queryKey = TopNDecorator.buildCacheKey(caller.getTopN(),
                                                    caller.getSortField().toString(),
                                                    caller.isCacheable());

      if (queryKey != null)
      {
        CachingQuery<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> topNQuery = queryCache.getIfPresent(queryKey);
        if (topNQuery == null)
        {
          topNQuery = new TopNDecorator<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult>(caller);
          queryCache.put(queryKey, topNQuery);
        }

        return topNQuery.filterResult(result, caller);
      }
    }
    else
    {
      // A new cursor decorator is built on each call; it holds nothing beyond the caller's change
      // field.
      CursorDecorator<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> cursorDecorator = new CursorDecorator<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult>(caller);
      result = cursorDecorator.filterResult(result, caller);
    }

    return result;
  }

  public DataObjectQueryResult copyResult(DataObjectQueryResult result,
                                          List<RowType> rows,
                                          Map<Object, String> dimensionNames) throws CloneNotSupportedException
  {
    // Returns the copy made by QueryResult.clone, which clones each row and the previous and next
    // rows.
    DataObjectQueryResult newResult = (DataObjectQueryResult) result.clone();
    return newResult;
  }

  @Override
  public RowType createRow(List<RowType> rows, int ordinal, String key)
  {
    return null;
  }
}
