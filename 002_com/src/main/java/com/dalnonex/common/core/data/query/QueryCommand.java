/*
 * Runs a query through two cache levels and then reshapes the result for the caller. The first
 * level is this instance's stored result (logged as L2). The second is the owning CommandCache,
 * where shared queries with equal signatures meet, so a later equal query hands execution to the
 * cached instance. decorate then applies Top N ranking or cursor deltas using the settings of the
 * query that asked, and keeps its Top N decorators in a per-command sub-query cache.
 */
package com.dalnonex.common.core.data.query;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.dalnonex.common.core.data.CommandCache;
import com.dalnonex.common.core.data.command.Command;
import com.dalnonex.common.core.data.command.UpdateCommand;
import com.dalnonex.common.core.data.query.decorator.CursorDeltaDecorator;
import com.dalnonex.common.core.data.query.decorator.TopNDecorator;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class QueryCommand<DataObjectType extends CommandCache<DataObjectType>, DataObjectQueryType, RowType extends QueryRow, DataObjectQueryResult extends QueryResult<RowType>>
      extends Command<DataObjectType, DataObjectQueryResult> {
   protected final static String SEPARATOR = "->";
   protected final DataObjectQueryType query;
   protected DataObjectQueryResult result;
   protected long resultTime = 0L;
   protected Log log = LogFactory.getLog(this.getClass());
   /**
    * Holds Top N decorators keyed by their settings. Soft values and a one-minute access expiry
    * let idle decorators, and the caches inside them, be dropped.
    */
   protected Cache<String, QueryCommand<DataObjectType, DataObjectQueryType, RowType,DataObjectQueryResult>> subQueryCache;

   public QueryCommand(DataObjectType dataObject, RSRepositoryInformation repositoryInfo, DataObjectQueryType query) {
      super(dataObject, repositoryInfo);
      this.query = query;
      subQueryCache = CacheBuilder.newBuilder()
            .expireAfterAccess(1, TimeUnit.MINUTES)
            .softValues()
            .build();
   }

   public DataObjectQueryType getQuery() {
      return this.query;
   }

   /**
    * Only the decorators currently in this cache see the update. TopNDecorator overrides this
    * method to clear its delta cache.
    */
   public void applyUpdate(UpdateCommand<DataObjectType, ?> update) {
      Set<Map.Entry<String, QueryCommand<DataObjectType,DataObjectQueryType,RowType,DataObjectQueryResult>>> subQueries = subQueryCache.asMap().entrySet();

      for (Map.Entry<String, QueryCommand<DataObjectType,DataObjectQueryType,RowType,DataObjectQueryResult>> e: subQueries) {
         e.getValue().applyUpdate(update);
      }
   }

   @Override
   public DataObjectQueryResult run() throws Throwable {
      return executeQuery(this);
   }

   /**
    * The parameter is the query that asked, which differs from this when an equal cached instance
    * runs on another's behalf. Its cursor and Top N settings drive decoration, while this
    * instance's stored result is reused.
    */
   private DataObjectQueryResult executeQuery(QueryCommand<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> query) throws Throwable {
      if (this.result != null) {
         if (!isDirty()) {

            if (this.log.isDebugEnabled()) {
               this.log.debug("Returning L2 cache for query: " + this.getCommandName());
            }

            return decorate(this.result, query);
         } else {
            if (this.log.isDebugEnabled()) {
               this.log.debug("Ignoring dirty L2 cache for query: " + this.getCommandName());
            }
         }
      }

      // The cast is unchecked: commands that share a signature are assumed to be queries with the
      // same row and result types.
      QueryCommand<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> cached = (QueryCommand<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult>) getDataObject()
            .findCommand(getSignature());

      if (cached != null) {
         if (this != cached) {
            // Hand off to the shared instance so its stored result and decorators are reused. When
            // this is the cached instance, control falls through and fetches.
            return cached.executeQuery(this);
         }
      } else if (isShared()) {
         // Only the instance that putIfAbsent actually stored registers on the cache's bus. An
         // instance that lost the race still fetches, but without a registration.
         if (getDataObject().cacheIfAbsent(getSignature(), this) == this) {
            this.getDataObject().register(this);
         }
      }

      DataObjectQueryResult queryResult = fetchResult();
      result = queryResult;
      resultTime = System.currentTimeMillis();
      return decorate(queryResult, query);
   }

   //
   // Bool
   //
   public boolean isCacheable() {
      // The value sets the Top N direction: buildKey and TopNDecorator read true as Top, highest
      // metric first, and false as Bottom.
      return true;
   }

   public abstract boolean isShared();

   //
   // Cursor
   //
   public abstract Long getCursor();

   //
   // Top N
   //
   public Integer getTopN() {
      return null;
   }

   public Object getTopNGroupField() {
      return null;
   }

   public Object getTopNValueField() {
      return null;
   }

   public Object getTopNRankField() {
      return null;
   }

   //
   // Query Service
   //
   public abstract boolean isDirty();
   public abstract DataObjectQueryResult fetchResult() throws Throwable;

   public DataObjectQueryResult decorate(DataObjectQueryResult queryResult, QueryCommand<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> query) {

      // A null result, an empty result, or a single empty row is returned as given, with no Top N
      // or cursor handling.
      if (queryResult == null) {
         return null;
      } else if (queryResult.isEmpty()) {
         return queryResult;
      } else if (queryResult.getRows().size() == 1 && queryResult.getRows().get(0).isEmpty()) {
         return queryResult;
      }

      if (query.getTopN() != null) {
         if (query.getTopNField() == null) {
            throw new IllegalArgumentException("No Top N field specified");
         }

         // Example: Top N 10 on field count, with group host, value chg and no rank field, gives
         // Top(10,count)->host->chg->null, since a null field prints as null.
         String key = TopNDecorator.buildKey(query.getTopN(), query.getTopNField().toString(), query.isCacheable());

         if (key != null) {
            // One decorator per count, field, direction and group, value and rank fields.
            key = key + SEPARATOR + query.getTopNGroupField() + SEPARATOR + query.getTopNValueField()
                  + SEPARATOR + query.getTopNRankField();
            QueryCommand<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> decorator = subQueryCache.getIfPresent(key);

            if (decorator == null) {
               decorator = new TopNDecorator<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult>(query);
               subQueryCache.put(key, decorator);
            }

            return decorator.decorate(queryResult, query);
         }
      } else if (query.getCursor() != null) {
         // A cursor without Top N builds a fresh decorator on every call, which is enough because
         // that decorator keeps no state between calls.
         return new CursorDeltaDecorator<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult>(query).decorate(queryResult, query);
      }

      return queryResult;
   }

   public Object getTopNField() {
      return null;
   }
}
