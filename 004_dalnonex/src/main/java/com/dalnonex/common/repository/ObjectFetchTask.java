/*
 * When called, fetches one repository object by type and id using the given security token;
 * ObjectCache runs it synchronously inside its cache loader.
 */
package com.dalnonex.common.repository;

import com.dalnonex.common.repository.webservice.RepositoryService;

import java.util.concurrent.Callable;

public class ObjectFetchTask implements Callable<com.dalnonex.common.repository.webservice.Object>
{
    private final String objectType;

    private final long objectId;

    private final RepositoryService service;

    private final String securityToken;

    public ObjectFetchTask(RepositoryService service, String securityToken, String objectType, long objectId)
    {
        this.service = service;
        this.securityToken = securityToken;
        this.objectType = objectType;
        this.objectId = objectId;
    }

    @Override
    public com.dalnonex.common.repository.webservice.Object call() throws Exception
    {
        // Checked exceptions from the service propagate, and through the cache loader they surface
        // as ExecutionException from LoadingCache.get.
        return service.getObjectByID(securityToken, objectType, objectId);
    }
}
