/*
 * Holds a caller-supplied list of rows plus a delta flag, and adds, replaces and sorts rows
 * directly in that list. clone builds a deep copy through createNewInstance and clones each row.
 */
package com.dalnonex.common.core.data.query;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The rows of a query over DataRows (the 004 core.data QueryResult, whose path the 002
 * QueryResult holds); RumResultSet extends it.
 */
public abstract class DataRowResult<T extends DataRow> implements Cloneable {
   private boolean delta;
   private List<T> rows;

   public DataRowResult(List<T> rows) {
      // A null list is rejected at once rather than failing later in size or addRow.
      if (rows == null) {
         throw new NullPointerException();
      }

      // The list is kept as given, not copied.
      this.rows = rows;
   }

   public List<T> getRows() {
      return rows;
   }

   public void addRow(T row) {
      this.rows.add(row);
   }

   public void setRow(int index, T row) {
      this.rows.set(index, row);
   }

   public int size() {
      return rows.size();
   }

   public boolean isEmpty() {
      return rows.isEmpty();
   }

   /**
    * Sorts the shared list in place, so anyone else holding it sees the new order.
    */
   public void sort(Comparator<T> comparator) {
      Collections.sort(rows, comparator);
   }

   public boolean isDelta() {
      return delta;
   }

   public void setDelta(boolean delta) {
      this.delta = delta;
   }

   public abstract DataRowResult<T> createNewInstance();

   @Override
   public Object clone() throws CloneNotSupportedException {
      // The copied rows are appended to whatever list createNewInstance supplies, so that list
      // must be modifiable, and any rows it already holds stay ahead of the copies.
      DataRowResult<T> newResult = createNewInstance();
      newResult.delta = this.delta;

      for (T row : this.rows) {
         // Each row is cloned, so the copy shares no rows with this result; a
         // CloneNotSupportedException from any row aborts the whole clone.
         newResult.addRow((T) row.clone());
      }

      return newResult;
   }
}
