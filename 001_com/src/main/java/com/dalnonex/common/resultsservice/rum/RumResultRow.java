/*
 * Row implementation that maps column keys to values and carries an optional start and end id.
 * Values are read raw through get, or converted through getInt, getLong and getDouble, which cast
 * to Number; set returns the row for chaining. The copy constructor and clone build a new HashMap
 * and clone int and long arrays, while other values stay shared.
 */
package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.core.data.cache.Row;

import java.util.HashMap;
import java.util.Map;

public final class RumResultRow implements Row, Cloneable {
    private Long _startId;
    private Long _endId;
    private Map<ColumnKey, Object> values;

    public void clear() {
        values.clear();
    }

    /**
     * Uses the given map directly, so the caller and the row share it.
     */
    public RumResultRow(Map<ColumnKey, Object> values) {
        this.values = values;
    }

    public RumResultRow(RumResultRow source) throws CloneNotSupportedException {
        // Starts with an empty HashMap, which the loop below fills.
        this();

        for (Map.Entry<ColumnKey, Object> e : source.values.entrySet()) {
            // clone arrays
            Object value = e.getValue();
            if (value != null && value.getClass().isArray()) {
                if (value instanceof int[]) {
                    value = ((int[]) value).clone();
                }
                else if (value instanceof long[]) {
                    value = ((long[]) value).clone();
                }
                else {
                    // Any other array type, such as String[] or double[], aborts the copy.
                    throw new CloneNotSupportedException("Unexpected array type for RumResultRow: " + value.getClass().getSimpleName());
                }
            }

            values.put(e.getKey(), value);
        }

        this._startId = source._startId;
        this._endId = source._endId;
    }

    public RumResultRow() {
        this.values = new HashMap<ColumnKey, Object>();
    }

    @Override
    public Object get(Object column) {
        return values.get(column);
    }

    public int getInt(ColumnKey column) {
        // Throws NullPointerException for a missing or null value and ClassCastException for a
        // non-number; the same holds for getLong and getDouble.
        return ((Number) values.get(column)).intValue();
    }

    public long getLong(ColumnKey column) {
        return ((Number) values.get(column)).longValue();
    }

    public double getDouble(ColumnKey column) {
        return ((Number) values.get(column)).doubleValue();
    }

    @Override
    public RumResultRow set(Object column, Object value) {
        // A column that is not a ColumnKey throws ClassCastException.
        values.put((ColumnKey) column, value);
        return this;
    }

    public boolean isNull(ColumnKey column) {
        return values.get(column) == null;
    }

    public int size() {
        return values.size();
    }

    public ColumnKey[] keys() {
        // Returns a new array in the map's iteration order.
        return values.keySet().toArray(new ColumnKey[values.size()]);
    }

    @Override
    public String toString() {
        return values.toString();
    }

    @Override
    public Long getStartId() {
        return _startId;
    }

    @Override
    public void setStartId(Long startId) {
        this._startId = startId;
    }

    @Override
    public Long getEndId() {
        return _endId;
    }

    @Override
    public void setEndId(Long endId) {
        this._endId = endId;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return new RumResultRow(this);
    }

    @Override
    public Row createEmpty() {
        return new RumResultRow();
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }
}
