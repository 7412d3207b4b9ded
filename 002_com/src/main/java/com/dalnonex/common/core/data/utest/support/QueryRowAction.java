package com.dalnonex.common.core.data.utest.support;

import com.dalnonex.common.core.data.query.QueryCommand;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;

import java.util.ArrayList;

/**
 * An action to request all counter values at a point in time.
 */
public class QueryRowAction extends QueryCommand<CounterDataObject, Void, NullRowKey, ResultRow>
{
    /**
     * Creates a new query command instance.
     * 
     * @param cache The target counter cache.
     * @param repository The target respository.
     */
    public QueryRowAction(CounterDataObject cache, RSRepositoryInformation repository)
    {
        super(cache, repository, null);
    }

    @Override
    public ResultRow run() throws Throwable
    {
        // The row list is empty, and the counter values travel in the result's own fields.
        ResultRow rows = new ResultRow(new ArrayList<NullRowKey>());

        // Copy the current counter values into the response
        rows.setFirst(getDataObject().getFirstCounter().get());
        // Three separate reads, so concurrent updates can yield values from different moments.
        rows.setSecond(getDataObject().getSecondCounter().get());
        rows.setThird(getDataObject().getThirdCounter().get());

        return rows;
    }

    @Override
    public String getSignature()
    {
        return null;
    }

    @Override
    public String getCommandName()
    {
        return null;
    }

    @Override
    public boolean isDirty()
    {
        // Reports the query as neither dirty nor shared.
        return false;
    }

    @Override
    public boolean isShared()
    {
        return false;
    }

    @Override
    public ResultRow fetchResult() throws Throwable
    {
        // Returns no result.
        return null;
    }

    @Override
    public ResultRow decorate(ResultRow rs, QueryCommand<CounterDataObject, Void, NullRowKey, ResultRow> quryCmd)
    {
        // Returns no result.
        return null;
    }

    @Override
    public Long getCursor()
    {
        return null;
    }
}
