/*
 * Row with a start and an end stamp, named fields and copying, where a null end marks a row that
 * is still open.
 */
package com.dalnonex.common.core.data.query;

public interface QueryRow extends Cloneable {
   public Long getStart();

   public void setStart(Long start);

   public Long getEnd();

   public void setEnd(Long end);

   public <T> Object getField(T field);

   public void setField(Object field, Object value);

   public QueryRow copy();

   public Object clone();

   public boolean isEmpty();
}
