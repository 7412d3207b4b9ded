package com.dalnonex.common.core.data.utest.support;

import com.dalnonex.common.core.data.command.VoidCommand;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;

/**
 * A delete action against the counter data object; executing it does nothing.
 */
public class DeleteRowAction extends VoidCommand<CounterDataObject>
{
    /**
     * Creates a new command execution.
     *
     * @param cache The target data object.
     * @param repository The targeted repository.
     */
    public DeleteRowAction(CounterDataObject cache, RSRepositoryInformation repository)
    {
        super(cache, repository);
    }

    /**
     * A no-op, so only event delivery is tested.
     */
    @Override
    public Void run()
        throws Throwable
    {
        return null;
    }

    @Override
    public String getSignature()
    {
        // Returns no signature.
        return null;
    }
}
