/*
 * Narrows a result to what a caller has not yet seen by comparing each row's cursor range with the
 * caller's cursor. When a change field is set, each row it keeps is marked as an insert or an
 * update.
 */
package com.dalnonex.common.core.data.cache.topn;

import com.dalnonex.common.core.data.DataObject;
import com.dalnonex.common.core.data.cache.CachingQuery;
import com.dalnonex.common.core.data.cache.QueryResult;
import com.dalnonex.common.core.data.cache.Row;
import com.dalnonex.common.core.data.diff.ChangeType;

public final class CursorDecorator<ObjectType extends DataObject<ObjectType>,
                                   QueryType,
                                   RowType extends Row,
                                   ResultType extends QueryResult<RowType>>
  extends QueryDecorator<ObjectType, QueryType, RowType, ResultType>
{
  private final Object changeField;

  public CursorDecorator(CachingQuery<ObjectType, QueryType, RowType, ResultType> baseQuery)
  {
    super(baseQuery);
    changeField = baseQuery.getChangeField();

  }

  @Override
  public ResultType filterResult(ResultType result,
                                 CachingQuery<ObjectType, QueryType, RowType, ResultType> caller)
  {
    // When the decorator is asked to filter for itself, it returns the result untouched.
    if (caller == this)
    {
      return result;
    }

    // Without a cursor, every row is returned and, if a change field exists, marked as an insert.
    // The marks are written onto the shared rows themselves.
    Long cursor = caller.getCursor();
    if (cursor == null)
    {
      // No filtering
      for (Row row : result.getRows())
      {
        if (changeField != null)
        {
          row.setValue(changeField, ChangeType.Insert);
        }
      }

      return result;
    }

    // Kept rows are the same objects, not clones, so marks set below also show in the full result
    // they came from.
    ResultType copyResult = (ResultType) result.copyEmpty();
    copyResult.setFromCache(true);

    for (Row row : result.getRows())
    {
      Long cursorFrom = row.getCursorFrom();
      if (cursorFrom == null)
      {
        continue;
      }

      // With caller cursor 5, a row with cursorFrom 7 is new and marked Insert. A row with
      // cursorFrom 3 and cursorTo 8 changed after the cursor and is marked Update. A row with
      // cursorFrom 3 and cursorTo 4 or null is dropped, as is any row with no cursorFrom.
      if (cursor < cursorFrom)
      {
        copyResult.addRow((RowType) row);
        if (changeField != null)
        {
          row.setValue(changeField, ChangeType.Insert);
        }
      }
      else if (cursor >= cursorFrom)
      {

        Long cursorTo = row.getCursorTo();

        if (cursorTo != null && cursor < cursorTo)
        {
          // Changed
          copyResult.addRow((RowType) row);
          if (changeField != null)
          {
            row.setValue(changeField, ChangeType.Update);
          }
        }
      }

    }

    return copyResult;
  }
}
