package com.dalnonex.common.core.data.utest.support;

import com.dalnonex.common.core.data.query.QueryResult;

import java.util.List;

/**
 * The query response for a request for the current state of all counters.
 */
public class ResultRow extends QueryResult<NullRowKey>
{
    /**
     * Creates a new query result.
     * 
     * @param rows The rows of data being returned.
     */
    public ResultRow(List<NullRowKey> rows)
    {
        // The row list is passed on to the base class as given.
        super(rows);
    }

    /**
     * @return the first
     */
    public int getFirst()
    {
        return first;
    }

    /**
     * @param first the first to set
     */
    public void setFirst(int first)
    {
        this.first = first;
    }

    /**
     * @return the second
     */
    public int getSecond()
    {
        return second;
    }

    /**
     * @param second the second to set
     */
    public void setSecond(int second)
    {
        this.second = second;
    }

    /**
     * @return the third
     */
    public int getThird()
    {
        return third;
    }

    /**
     * @param third the third to set
     */
    public void setThird(int third)
    {
        this.third = third;
    }

    @Override
    public QueryResult newEmpty()
    {
        // The empty result has a null row list and all counters at 0.
        return new ResultRow(null);
    }

    /**
     * The three counters values.
     */
    private int first, second, third;
}
