/*
 * Wraps another query cache, taking its data object, repository information and query. It forwards
 * description, dirtiness, loading, sharing, cache key and cursor to the wrapped cache, so a
 * decorator is keyed and loaded exactly like what it wraps. The cachedResult and decorator cache
 * it inherits stay separate from those of the wrapped instance.
 */
package com.dalnonex.common.core.data.query.decorator;

import com.dalnonex.common.core.data.DataObject;
import com.dalnonex.common.core.data.query.AbstractQueryCache;
import com.dalnonex.common.core.data.query.DataRow;
import com.dalnonex.common.core.data.query.QueryResult;

public abstract class AbstractQueryDecorator<DataObjectType extends DataObject<DataObjectType>,
           DataObjectQueryType,
           RowType extends DataRow,
           DataObjectQueryResult extends QueryResult<RowType>> extends AbstractQueryCache<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult>
{
  private final AbstractQueryCache<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> wrapped;

  public AbstractQueryDecorator(AbstractQueryCache<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> wrapped)
  {
    super(wrapped.getDataObject(), wrapped.getInformation(), wrapped.getQuery());

    this.wrapped = wrapped;
  }

  protected AbstractQueryCache<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> getDelegate() {
    return this.wrapped;
  }

  public String getDescription() {
    return this.wrapped.getDescription();
  }

  /**
   * Forwards to the wrapped cache, which then uses its own decorator cache. TopNDecorator
   * overrides this.
   */
  public DataObjectQueryResult applyTopN(DataObjectQueryResult result, AbstractQueryCache<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> requester) {
    return this.wrapped.applyTopN(result, requester);
  }

  public boolean isDirty() {
    return this.wrapped.isDirty();
  }

  /**
   * The requester is passed through unchanged, so the wrapped cache still sees whoever made the
   * original request.
   */
  public DataObjectQueryResult loadWithCursor(AbstractQueryCache<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> requester, Long cursor) throws Throwable {
    return this.wrapped.loadWithCursor(requester, cursor);
  }

  public boolean isShareable() {
    return this.wrapped.isShareable();
  }

  public String getCacheKey() {
    return this.wrapped.getCacheKey();
  }

  public Long getCursor() {
    return this.wrapped.getCursor();
  }
}
