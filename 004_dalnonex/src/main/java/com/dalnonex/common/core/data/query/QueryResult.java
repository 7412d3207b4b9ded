/*
 * Holds the rows of a query answer together with an optional "other" row, an optional "total" row,
 * a delta flag and an optional key index. Subclasses supply createNewInstance. Clone uses it to
 * build an empty result of the same kind, then copies the delta flag and clones each row, the
 * other row and the total row. The index is not carried over by clone.
 */
package com.dalnonex.common.core.data.query;

import com.google.common.collect.BiMap;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class QueryResult<T extends DataRow> implements Cloneable
{
  private boolean delta;
  private BiMap<String, T> index;
  private List<T> rows;
  private T otherRow;
  private T totalRow;

  public QueryResult(List<T> rows) {
    // Null is rejected. The given list is kept as is, so later changes made through it show here.
    if (rows == null) {
      throw new NullPointerException();
    }
    this.rows = rows;
  }

  public BiMap<String, T> getIndex() {
    return this.index;
  }

  public void setIndex(BiMap<String, T> index)
  {
    this.index = index;
  }

  public List<T> getRows()
  {
    return this.rows;
  }

  /**
   * A null row is skipped without error.
   */
  public void addRow(T row) {
    if (row == null)
      return;
    this.rows.add(row);
  }

  public void setRow(int idx, T row) {
    this.rows.set(idx, row);
  }

  public int rowCount() {
    return this.rows.size();
  }

  public boolean isEmpty() {
    return this.rows.isEmpty();
  }

  public void sortRows(Comparator<T> sorter) {
    Collections.sort(this.rows, sorter);
  }

  public boolean isDelta() {
    return this.delta;
  }

  public void setDelta(boolean delta) {
    this.delta = delta;
  }

  /**
   * Returns null for an empty list or when no row has an id. A null seed is replaced by the next
   * row's id, and later null ids are skipped. Example: ids null, 5, null, 9 give null, then 5, 5,
   * and finally 9. It locks the row list, as clone does.
   */
  public Long getMaxModifiedTransactionId() {
    Long maxModifiedTransactionId = null;
    synchronized (this.rows) {
      for (DataRow row : this.rows) {
        if (maxModifiedTransactionId == null) {
          maxModifiedTransactionId = row.getModifiedTransactionId();
          continue;
        }
        maxModifiedTransactionId = row.getModifiedTransactionId() == null ? maxModifiedTransactionId.longValue()
                        : Math.max(maxModifiedTransactionId.longValue(), row.getModifiedTransactionId().longValue());
      }
    }

    return maxModifiedTransactionId;
  }

  public abstract QueryResult<T> createNewInstance();

  @Override
  public Object clone() throws CloneNotSupportedException {
    QueryResult<T> newResult = createNewInstance();
    newResult.delta = this.delta;
    // Rows are added through addRow, so a clone that returns null is dropped.
    synchronized (this.rows) {
      for (DataRow row : this.rows) {
        newResult.addRow((T)row.clone());
      }
    }
    if (this.otherRow != null) {
      newResult.otherRow = ((T)this.otherRow.clone());
    }
    if (this.totalRow != null) {
      newResult.totalRow = ((T)this.totalRow.clone());
    }
    return newResult;
  }

  @Override
  public String toString() {
    return "Delta: " + this.delta + ", Rows(" + this.rows.size() + "): " + this.rows + ", Other: " + this.otherRow + ", Total: " + this.totalRow;
  }

  public void setOtherRow(T otherRow)
  {
    this.otherRow = otherRow;
  }

  public T getOtherRow() {
    return this.otherRow;
  }

  public void setTotalRow(T totalRow) {
    this.totalRow = totalRow;
  }

  public T getTotalRow() {
    return this.totalRow;
  }
}
