/*
 * Keeps one query row as a map from FieldKey to value, with rowId and rowVersion exposed as the
 * row's start and end.
 */
package com.dalnonex.common.resultsservice.rum;

import java.util.HashMap;
import java.util.Map;

import com.dalnonex.common.core.data.query.QueryRow;

public final class
        RecordMap
        implements QueryRow, Cloneable {

    private Map<FieldKey,Object> values;

    private Long rowId;
    private Long rowVersion;
    
    /**
     * Uses the given map itself, so later changes to that map show in this record.
     */
    public RecordMap(Map<FieldKey,Object> h) { this.values = h; }
    /**
     * Copies the entries into a new HashMap along with both ids; the value objects themselves are
     * shared.
     */
    public RecordMap(RecordMap other) { this(); this.values.putAll(other.values); rowId = other.rowId; rowVersion = other.rowVersion; }
    public void clearValues() { values.clear(); }

    public RecordMap() { this.values = new HashMap<FieldKey,Object>(); }

    @Override public Object getField(Object name) { return this.values.get(name); }
    /**
     * A missing or null field throws NullPointerException, and a value that is not a Number throws
     * ClassCastException.
     */
    public int getInt(FieldKey name) { return ((Number)this.values.get(name)).intValue(); }
    public long getLong(FieldKey name) { return ((Number) this.values.get(name)).longValue(); }
    public double getDouble(FieldKey name) { return ((Number) this.values.get(name)).doubleValue(); }
    /**
     * The name must be a FieldKey, or the cast throws ClassCastException.
     */
    @Override public void setField(Object name, Object value) { this.values.put((FieldKey) name, value); }
    public boolean isNull(FieldKey name) { return this.values.get(name) == null; }
    public int size() { return this.values.size(); }
    public FieldKey[] keys() { return this.values.keySet().toArray(new FieldKey[this.values.size()]); }
    @Override public String toString() { return this.values.toString(); }

    @Override public Long getStart() { return rowId; }
    @Override public void setStart(Long rowId) { this.rowId = rowId; }
    @Override public Long getEnd() { return rowVersion; }
    @Override public void setEnd(Long rowVersion) { this.rowVersion = rowVersion; }
    @Override public Object clone() { return new RecordMap(this); }
    /**
     * Returns an empty record without ids, unlike clone, which copies everything.
     */
    @Override public QueryRow copy() { return new RecordMap(); }

    @Override public boolean isEmpty() { return values.isEmpty(); }
    
}// class RecordMap
