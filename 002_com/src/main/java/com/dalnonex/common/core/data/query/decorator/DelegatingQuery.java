/*
 * Wraps a query so that a subclass can change part of its behaviour while the rest goes to the
 * wrapped query. The wrapper is built from the delegate's data object, repository info and query.
 * It forwards name, signature, cursor, sharing, dirtiness, fetching and decorate. run is not
 * forwarded: it goes through the wrapper's own executeQuery, its own stored result and its own
 * sub-query cache. The Top N getters are not forwarded either, so on a wrapper they return the
 * base defaults.
 */
package com.dalnonex.common.core.data.query.decorator;

import com.dalnonex.common.core.data.CommandCache;
import com.dalnonex.common.core.data.query.QueryCommand;
import com.dalnonex.common.core.data.query.QueryResult;
import com.dalnonex.common.core.data.query.QueryRow;

public abstract class DelegatingQuery<DataObjectType extends CommandCache<DataObjectType>, DataObjectQueryType, RowType extends QueryRow, DataObjectQueryResult extends QueryResult<RowType>>
            extends QueryCommand<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> {

   private final QueryCommand<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> delegate;

   public DelegatingQuery(QueryCommand<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> query) {
      super(query.getDataObject(), query.getRepositoryInfo(), query.getQuery());
      delegate = query;
   }

   protected QueryCommand<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> getDelegate() {
      return delegate;
   }

   @Override
   public String getCommandName() {
      return delegate.getCommandName();
   }

   @Override
   public DataObjectQueryResult decorate(DataObjectQueryResult queryResult, QueryCommand<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> query) {
      return delegate.decorate(queryResult, query);
   }

   @Override
   public boolean isDirty() {
      return delegate.isDirty();
   }

   @Override
   public DataObjectQueryResult fetchResult() throws Throwable {
      return delegate.fetchResult();
   }

   @Override
   public boolean isShared() {
      return delegate.isShared();
   }

   @Override
   public String getSignature() {
      return delegate.getSignature();
   }

   @Override
   public Long getCursor() {
      return delegate.getCursor();
   }

}
