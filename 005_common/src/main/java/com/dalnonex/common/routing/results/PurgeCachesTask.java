package com.dalnonex.common.routing.results;

public class PurgeCachesTask extends ResultsServiceTask<Void>
{
    /**
     * Privileged, unlike the status tasks in this package.
     */
    protected boolean isPrivileged()
    {
        return true;
    }

    /**
     * Needs setBinding called first.
     */
    protected Void invokeLocal() throws Exception
    {
        getBinding().purgeDataObjectCaches();
        return null;
    }

    protected Void invokeRemote() throws Exception
    {
        createBinding().purgeDataObjectCaches();
        return null;
    }
}
