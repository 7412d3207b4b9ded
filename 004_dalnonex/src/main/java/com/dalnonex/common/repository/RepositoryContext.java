/*
 * Supplies the repository service and two information holders carrying security tokens;
 * ObjectCache reads these on each load and bulk fetch.
 */
package com.dalnonex.common.repository;

import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.ws.RepositoryInformation;

public interface RepositoryContext
{
    boolean isAvailable();

    RepositoryInformation getRepositoryInformation();

    RSRepositoryInformation getRsRepositoryInformation();

    RepositoryService getRepositoryService();
}
