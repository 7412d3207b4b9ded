/*
 * Holds the rows of one query result plus cache metadata: whether it came from a cache, an
 * optional key-to-row index, and the rows just outside the returned window. Subclasses supply
 * copyEmpty, which clone and the decorators use to build new results of the same concrete type.
 */
package com.dalnonex.common.core.data.cache;

import com.google.common.collect.BiMap;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class QueryResult<T extends Row>
  implements Cloneable
{
  private boolean fromCache;
  private BiMap<String, T> rowIndex;
  private List<T> rows;
  private T previousRow;
  private T nextRow;

  /**
   * The list is kept, not copied, so later changes to it show in this result. A null list is
   * rejected at once.
   */
  public QueryResult(List<T> rows)
  {
    if (rows == null)
    {
      throw new NullPointerException();
    }
    this.rows = rows;
  }

  public BiMap<String, T> getRowIndex()
  {
    return rowIndex;
  }

  public void setRowIndex(BiMap<String, T> rowIndex)
  {
    this.rowIndex = rowIndex;
  }

  public List<T> getRows()
  {
    return rows;
  }

  public void addRow(T row)
  {
    this.rows.add(row);
  }

  public void setRow(int index, T row)
  {
    this.rows.set(index, row);
  }

  public int size()
  {
    return rows.size();
  }

  public boolean isEmpty()
  {
    return rows.isEmpty();
  }

  public void sort(Comparator<T> comparator)
  {
    Collections.sort(rows, comparator);
  }

  public boolean isFromCache()
  {
    return fromCache;
  }

  public void setFromCache(boolean fromCache)
  {
    this.fromCache = fromCache;
  }

  /**
   * Returns the largest cursorTo among the rows, skipping nulls. Rows with cursorTo null, 3 and 7
   * give 7; an empty list, or one with only null values, gives null. It locks on the row list, as
   * clone does.
   */
  public Long getMaxCursor()
  {
    Long cursor = null;
    synchronized (rows)
    {
      for (Row row : rows)
      {
        if (cursor == null)
        {
          cursor = row.getCursorTo();
        }
        else if (row.getCursorTo() != null)
        {
          cursor = Math.max(cursor, row.getCursorTo());
        }
      }
    }

    return cursor;
  }

  public abstract QueryResult<T> copyEmpty();

  /**
   * Starts from copyEmpty, then clones each row and the previous and next rows. The row index is
   * not copied, so the copy has only whatever index copyEmpty gives it.
   */
  @Override
  public Object clone() throws CloneNotSupportedException
  {

    QueryResult<T> copy = copyEmpty();

    copy.fromCache = fromCache;
    synchronized (rows)
    {
      for (Row row : rows)
      {
        copy.addRow((T) row.clone());
      }
    }

    if (previousRow != null)
    {
      copy.previousRow = (T) previousRow.clone();
    }
    if (nextRow != null)
    {
      copy.nextRow = (T) nextRow.clone();
    }

    return copy;
  }

  @Override
  public String toString()
  {
    return rows.toString();
  }

  public void setPreviousRow(T previousRow)
  {
    this.previousRow = previousRow;
  }

  public T getPreviousRow()
  {
    return previousRow;
  }

  public void setNextRow(T nextRow)
  {
    this.nextRow = nextRow;
  }

  public T getNextRow()
  {
    return nextRow;
  }
}
