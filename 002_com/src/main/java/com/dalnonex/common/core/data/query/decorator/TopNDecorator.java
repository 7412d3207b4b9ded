/*
 * Ranks a query's rows into the top or bottom N per group and, when the caller's cursor matches an
 * earlier result, returns only what changed. decorate passes the new rows, plus the baseline
 * stored under the cursor, to RowDiff. It stamps each change with its change type and rank, stores
 * the full ranking as the next baseline under the rows' largest end, and caches the delta under
 * the cursor. Updates clear only the deltas, while invalidateAllInstances clears every live
 * decorator through a weak registry.
 */
package com.dalnonex.common.core.data.query.decorator;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.dalnonex.common.core.data.CommandCache;
import com.dalnonex.common.core.data.command.UpdateCommand;
import com.dalnonex.common.core.data.query.QueryCommand;
import com.dalnonex.common.core.data.query.QueryResult;
import com.dalnonex.common.core.data.query.QueryRow;
import com.dalnonex.common.core.data.diff.DiffEngine;
import com.dalnonex.common.core.data.diff.RowDiff;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class TopNDecorator<DataObjectType extends CommandCache<DataObjectType>, DataObjectQueryType, RowType extends QueryRow, DataObjectQueryResult extends QueryResult<RowType>>
   extends DelegatingQuery<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult>
   implements RemovalListener<Long, QueryResult<RowType>> {
   private final int topN;
   private final Object groupField;
   private final Object topNField;
   /**
    * Field that receives each changed row's change type; when it is null, that stamp is skipped.
    */
   private final Object valueField;
   /**
    * Field that receives each changed row's rank index; whether it is set is also passed to
    * RowDiff.
    */
   private final Object rankField;
   final boolean top;
   /**
    * Full ranking from an earlier call, keyed by that call's largest row end and used as the
    * baseline for a later delta.
    */
   private final Cache<Long, QueryResult<RowType>> resultCache;
   /**
    * Delta results keyed by the cursor they answered, so a repeat request with that cursor skips
    * the diff.
    */
   private final Cache<Long, QueryResult<RowType>> deltaCache;

   /**
    * weakKeys makes the registry compare decorators by identity and lets collected decorators drop
    * out, so the registry does not keep them alive.
    */
   private static final Cache<TopNDecorator<?, ?, ?, ?>, Boolean> instances = CacheBuilder
         .newBuilder()
         .weakKeys()
         .build();

   public TopNDecorator(QueryCommand<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> query) {
      super(query);

      this.top = query.isCacheable();
      // Unboxing requires getTopN to be non-null, and QueryCommand.decorate builds a decorator
      // only in that case.
      this.topN = query.getTopN();
      this.topNField = query.getTopNField();
      this.groupField = query.getTopNGroupField();
      this.valueField = query.getTopNValueField();
      this.rankField = query.getTopNRankField();

      resultCache = CacheBuilder.newBuilder()
            .expireAfterAccess(30, TimeUnit.SECONDS)
            .softValues()
            .removalListener(this)
            .build();

      deltaCache = CacheBuilder.newBuilder()
            .expireAfterAccess(30, TimeUnit.SECONDS)
            .softValues()
            .build();

      instances.put(this, true);
   }

   @Override
   public void applyUpdate(UpdateCommand<DataObjectType, ?> update) {
      // Baselines in resultCache stay. super is not called, so this decorator's own sub-queries
      // are not reached.
      if (this.deltaCache.size() > 0L) {
         if (this.log.isDebugEnabled()) {
            this.log.debug("Invalidate Top N delta cache : Query: " + getDelegate().getCommandName());
         }

         // QueryTopNDecorator does not do invalidation checking, so we will clear all delta diff sets when an
         // update is made.
         this.deltaCache.invalidateAll();
      }
   }

   @Override
   public void onRemoval(RemovalNotification<Long, QueryResult<RowType>> cached) {
      if (this.log.isDebugEnabled()) {
         this.log.debug("Removing QueryTopNDecorator result set entry: " + getDelegate().getCommandName() + "(" + cached.getKey() + ")");
      }
   }

   @Override
   public DataObjectQueryResult decorate(DataObjectQueryResult queryResult,
                                final QueryCommand<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> query) {
      Long cursor = query.getCursor();

      if (cursor != null) {
         // A hit returns the stored object itself, which every later request with this cursor
         // shares, so callers must not change it.
         QueryResult<RowType> cachedResult = this.deltaCache.getIfPresent(cursor);

         if (cachedResult != null) {
            if (this.log.isDebugEnabled()) {
               this.log.debug("Cache hit: Top N delta cache : Query: " + getDelegate().getCommandName() +
                     " Cursor: " + cursor + " Stats: " + this.deltaCache.stats());
            }

            return (DataObjectQueryResult)cachedResult;
         } else {
            if (this.log.isDebugEnabled()) {
               this.log.debug("Cache miss: Top N delta cache : Query: " + getDelegate().getCommandName() +
                     " Cursor: " + cursor + " Stats: " + this.deltaCache.stats());
            }
         }
      }

      // Higher metric first for top, lower first for bottom; ties ordered by row id
      Comparator<DiffEngine<Object, Integer, RowType>.Row> comparator = new Comparator<DiffEngine<Object, Integer, RowType>.Row>() {
         @Override
         public int compare(DiffEngine<Object, Integer, RowType>.Row o1, DiffEngine<Object, Integer, RowType>.Row o2) {
            // Example: ids 10 and 9 with equal metrics are compared as strings, so 10 comes first.
            if (o1.metric.equals(o2.metric)) {
               return o1.rowId.toString().compareTo(o2.rowId.toString());
            }

            // For top, metrics 7 and 3 give 3 - 7 = -4, so the row with 7 sorts first. Bottom
            // flips the sign.
            int result =  o2.metric - o1.metric;

            if (!top) {
               result = -result;
            }

            return result;
         }
      };

      RowDiff<Object, Integer, RowType> rowDiff = new RowDiff<Object, Integer, RowType>(comparator, groupField, topNField, rankField != null);
      rowDiff.addNewRows(queryResult);
      boolean deltaQuery = false;

      if (cursor != null) {
         // A baseline exists only when the cursor equals the largest end of an earlier result, so
         // a client gets deltas by sending that end back as its next cursor.
         QueryResult<RowType> oldResult = this.resultCache.getIfPresent(cursor);

         if (oldResult != null) {
            deltaQuery = true;
            rowDiff.addOldRows(oldResult);

            if (this.log.isDebugEnabled()) {
               this.log.debug("Cache hit: Top N results cache : Query: " + getDelegate().getCommandName() +
                     " Cursor: " + cursor + " Stats: " + this.resultCache.stats());
            }
         } else {
            deltaQuery = false;

            if (this.log.isDebugEnabled()) {
               this.log.debug("Cache miss: Top N delta cache : Query: " + getDelegate().getCommandName() +
                     " Cursor: " + cursor + " Stats: " + this.resultCache.stats());
            }
         }
      }

      QueryResult<RowType> newResult = queryResult.newEmpty();
      QueryResult<RowType> resultDelta = queryResult.newEmpty();
      resultDelta.setDelta(deltaQuery);
      // newResult's row list is handed to computeChanges, and newResult is what later serves as
      // the baseline.
      List<DiffEngine<Object, Integer, RowType>.Row> changes = rowDiff.computeChanges(topN, newResult.getRows());

      for (DiffEngine<Object, Integer, RowType>.Row row : changes) {
         resultDelta.addRow(row.data);

         if (this.valueField != null && row.data != null) {
            row.data.setField(valueField, row.changeType);
         }

         if (this.rankField != null && row.data != null) {
            row.data.setField(rankField, row.index);
         }
      }

      // Example: a first call with no cursor and ends up to 500 stores the ranking under 500 and
      // returns it with delta false. A call with cursor 500 then diffs against that ranking,
      // returns delta true and caches the delta under 500.
      Long maxEnd = queryResult.getMaxEnd();

      // With no row end there is no key, so neither a baseline nor a delta is cached.
      if (maxEnd != null) {
         this.resultCache.put(maxEnd, newResult);
         if (deltaQuery) {
            this.deltaCache.put((cursor == null) ?
                  Long.valueOf(0L) :
                  cursor,
                  resultDelta);
         }
      }

      return (DataObjectQueryResult)resultDelta;
   }

   public static String buildKey(Integer count, String field, boolean top) {
      // The same string is the signature and starts the sub-query cache key: 10, "count", true
      // gives "Top(10,count)".
      if (top) {
         return "Top(" + count + "," + field + ")";
      } else {
         return "Bottom(" + count + "," + field + ")";
      }
   }

   @Override
   public String getSignature() {
      return buildKey(topN, topNField.toString(), top);
   }

   public void invalidateCaches() {
      // Drops all cached baselines and deltas.
      this.resultCache.invalidateAll();
      this.deltaCache.invalidateAll();
   }

   /**
    * Walks the weak registry and clears each live decorator's caches. The null check guards
    * against keys that have already been collected.
    */
   public static void invalidateAllInstances() {
      Set<Map.Entry<TopNDecorator<?, ?, ?, ?>, Boolean>> set = instances.asMap().entrySet();

      for (Map.Entry<TopNDecorator<?, ?, ?, ?>, Boolean> e : set) {
         TopNDecorator<?, ?, ?, ?> instance = e.getKey();

         if (instance != null) {
            instance.invalidateCaches();
         }
      }
   }

}
