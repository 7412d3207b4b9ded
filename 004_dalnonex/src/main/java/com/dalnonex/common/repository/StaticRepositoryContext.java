/*
 * Fixed RepositoryContext built from a service and one token, which is copied into both
 * information holders, so cache loads and bulk fetches use the same token; it always reports
 * itself available.
 */
package com.dalnonex.common.repository;

import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.ws.RepositoryInformation;

public class StaticRepositoryContext implements RepositoryContext
{
    private RepositoryInformation repositoryInformation;

    private RSRepositoryInformation rsRepositoryInformation;

    private RepositoryService repositoryService;

    public StaticRepositoryContext(RepositoryService service, String token)
    {
        repositoryService = service;

        // Both holders are created once and the same instances are returned on every call, so
        // calling setSecurityToken on one changes the token that later fetches use.
        repositoryInformation = new RepositoryInformation();
        repositoryInformation.setSecurityToken(token);

        rsRepositoryInformation = new RSRepositoryInformation();
        rsRepositoryInformation.setSecurityToken(token);
    }

    @Override
    public boolean isAvailable()
    {
        return true;
    }

    @Override
    public RepositoryInformation getRepositoryInformation()
    {
        return repositoryInformation;
    }

    @Override
    public RSRepositoryInformation getRsRepositoryInformation()
    {
        return rsRepositoryInformation;
    }

    @Override
    public RepositoryService getRepositoryService()
    {
        return repositoryService;
    }
}
