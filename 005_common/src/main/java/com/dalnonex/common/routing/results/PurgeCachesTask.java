/*
 * Purges the results service's data object caches, through getBinding on the local path and
 * through openResultsService on the remote one, returning nothing.
 */
package com.dalnonex.common.routing.results;

import com.dalnonex.common.results.task.ResultsServiceTask;
public class PurgeCachesTask extends ResultsServiceTask<Void>
{
    /**
     * Unlike the other results tasks that define requiresConfirmation, this one returns true.
     */
    protected boolean requiresConfirmation()
    {
        return true;
    }

    protected Void executeLocally() throws Exception
    {
        getBinding().purgeDataObjectCaches();
        return null;
    }

    protected Void executeRemotely() throws Exception
    {
        openResultsService().purgeDataObjectCaches();
        return null;
    }
}
