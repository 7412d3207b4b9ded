package com.dalnonex.common.core.data.query;

/**
 * A row of values keyed by field, with the transaction that last modified it (the 004 core.data
 * name of the row that RumResultRow implements).
 */
public interface DataRow extends Cloneable {
   public Object getValue(Object field);

   public DataRow setValue(Object field, Object value);

   public Long getModifiedTransactionId();

   public DataRow createNewInstance();

   public boolean isEmpty();

   public Object clone() throws CloneNotSupportedException;
}
