package com.dalnonex.common.core.data.query.decorator;

import com.dalnonex.common.core.data.CommandCache;
import com.dalnonex.common.core.data.query.QueryCommand;
import com.dalnonex.common.core.data.query.QueryResult;
import com.dalnonex.common.core.data.query.QueryRow;
import com.dalnonex.common.core.data.diff.ChangeType;

/**
 * Reduces a result to rows changed after the caller's cursor and flags it as a delta.
 */
public final class CursorDeltaDecorator<ObjectType extends CommandCache<ObjectType>, QueryType, RowType extends QueryRow, ResultType extends QueryResult<RowType>>
   extends DelegatingQuery<ObjectType, QueryType, RowType, ResultType> {
   private final Object valueField;

   public CursorDeltaDecorator(QueryCommand<ObjectType, QueryType, RowType, ResultType> query) {
      super(query);
      this.valueField = query.getTopNValueField();
   }

   @Override
   public ResultType decorate(ResultType queryResult, QueryCommand<ObjectType, QueryType, RowType, ResultType> query) {
      // Decorating with itself as the query passes the result through.
      if (query != this) {
         Long cursor = query.getCursor();

         if (cursor != null) {
            QueryResult<RowType> newResult = queryResult.newEmpty();
            newResult.setDelta(true);

            for (RowType row : queryResult.getRows()) {
               if (row.getStart() == null) {
                  continue;
               }

               // Cursor 100: a row starting at 120 is an Insert, one spanning 90 to 110 or still open
               // (no end) an Update, one ending at 100 is dropped.
               if (cursor < row.getStart()) {
                  // Rows are marked on clones, so the result they came from (an L2 cached result
                  // shared by equal queries) keeps its values.
                  row = (RowType)row.clone();
                  newResult.addRow(row);

                  if (this.valueField != null) {
                     row.setField(this.valueField, ChangeType.Insert);
                  }
               } else if (cursor >= row.getStart() && (row.getEnd() == null || cursor < row.getEnd())) {
                  row = (RowType)row.clone();
                  newResult.addRow(row);

                  if (this.valueField != null) {
                     row.setField(this.valueField, ChangeType.Update);
                  }
               }
            }

            return (ResultType)newResult;
         }
      }

      return queryResult;
   }
}
