package com.dalnonex.common.core.data.utest.support;

import com.dalnonex.common.core.data.command.UpdateCommand;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;

/**
 * An action that adds deltas to the counters of the data object.
 */
public class UpdateRowAction extends UpdateCommand<CounterDataObject, Void>
{
    /**
     * Creates a new command instance.
     *
     * @param cache The target data object.
     * @param repository The targeted repository.
     * @param aDelta The change to the first counter metric.
     * @param bDelta The change to the second counter metric.
     * @param cDelta The change to the third counter metric.
     */
    public UpdateRowAction(CounterDataObject cache, RSRepositoryInformation repository, int aDelta, int bDelta, int cDelta)
    {
        // The deltas are fixed at construction, so reusing one instance adds the same amounts each
        // time.
        super(cache, repository, null);
        this.aDelta = aDelta;
        this.bDelta = bDelta;
        this.cDelta = cDelta;
    }

    @Override
    public Void run()
        throws Throwable
    {
        // Each counter is updated atomically, but not all three together, so a concurrent query
        // may see a partly applied update.
        getDataObject().getFirstCounter().addAndGet(aDelta);
        getDataObject().getSecondCounter().addAndGet(bDelta);
        getDataObject().getThirdCounter().addAndGet(cDelta);

        return null;
    }

    /**
     * The change in the first counter metric value.
     */
    private int aDelta;

    /**
     * The change in the second counter metric value.
     */
    private int bDelta;

    /**
     * The change in the third counter metric value.
     */
    private int cDelta;

    @Override
    public String getSignature()
    {
        return null;
    }
}
