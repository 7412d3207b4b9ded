/*
 * Holds query rows in a caller-supplied list, a flag marking the result as a delta against an
 * earlier result, and an optional key-to-row map. Subclasses supply newEmpty, which clone and the
 * decorators use to make an empty result of the same kind.
 */
package com.dalnonex.common.core.data.query;

import com.google.common.collect.BiMap;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class QueryResult<T extends QueryRow> implements Cloneable {
   private boolean delta;
   private BiMap<String, T> rowsByKey;
   private List<T> rows;

   public QueryResult(List<T> rows) {
      if (rows == null) {
         throw new NullPointerException();
      }

      // The list is stored, not copied, so addRow, setRow and sort change the caller's list, which
      // must therefore be mutable.
      this.rows = rows;
   }

   public BiMap<String, T> getRowsByKey() {
      return rowsByKey;
   }

   public void setRowsByKey(BiMap<String, T> rowsByKey) {
      this.rowsByKey = rowsByKey;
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

   public void sort(Comparator<T> comparator) {
      Collections.sort(rows, comparator);
   }

   public boolean isDelta() {
      return delta;
   }

   public void setDelta(boolean delta) {
      this.delta = delta;
   }

   /**
    * Example: row ends null, 50 and 30 give 50. Null ends are skipped, and all-null ends or no
    * rows give null.
    */
   public Long getMaxEnd() {
      Long end = null;

      for (QueryRow row : rows) {
         if (end == null) {
            end = row.getEnd();
         } else {
            end = ((row.getEnd() == null) ? end.longValue() : Math.max(end, row.getEnd()));
         }
      }

      return end;
   }

   public abstract QueryResult<T> newEmpty();

   @Override
   public Object clone() {
      // Each row is copied through its own clone. rowsByKey is not set here, so it stays whatever
      // newEmpty gives.
      QueryResult<T> newResult = newEmpty();
      newResult.delta = this.delta;

      for (QueryRow r: this.rows) {
         newResult.addRow((T)r.clone());
      }

      return newResult;
   }
}
