/*
 * Provides a QueryRow that holds no data: getters return null, setters discard their argument, and
 * copy returns a new empty instance; QueryRowAction and ResultRow use it as their row type.
 */
package com.dalnonex.common.core.data.utest.support;

import com.dalnonex.common.core.data.query.QueryRow;

/**
 * A placeholder row type whose accessors hold no data.
 */
public class NullRowKey implements QueryRow
{
    @Override
    public Long getStart()
    {
        return null;
    }

    @Override
    public void setStart(Long start)
    {

    }

    @Override
    public Long getEnd()
    {
        return null;
    }

    @Override
    public void setEnd(Long end)
    {

    }

    /**
     * Returns null for every key, whatever its type.
     */
    @Override
    public <T> Object getField(T fieldKey)
    {
        return null;
    }

    @Override
    public void setField(Object fieldKey, Object value)
    {

    }

    @Override
    public QueryRow copy()
    {
        return new NullRowKey();
    }

    @Override
    public Object clone()
    {
        return null;
    }

    @Override
    public boolean isEmpty()
    {
        // Reports false although the row holds no data.
        return false;
    }

}
