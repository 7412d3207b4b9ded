/*
 * Returns the results service's status object. The remote path sends requestRepository's URL, user
 * name, password and token through openResultsService. The local path sends repository's values
 * through the binding from getBinding. requiresConfirmation returns false.
 */
package com.dalnonex.common.routing.results;

import com.dalnonex.common.results.task.ResultsServiceTask;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceStatus;

public class StatusTask extends ResultsServiceTask<ResultsServiceStatus>
{
    protected boolean requiresConfirmation()
    {
        return false;
    }

    protected ResultsServiceStatus executeRemotely() throws Exception
    {
        RSRepositoryInformation rInfo = new RSRepositoryInformation();
        rInfo.setURL(this.requestRepository.getURL());
        rInfo.setUserName(this.requestRepository.getUserName());
        rInfo.setPassword(this.requestRepository.getPassword());
        rInfo.setSecurityToken(this.requestRepository.getSecurityToken());
        // The status is returned whole; PausedTask makes the same call and keeps only one flag.
        return openResultsService().getResultsServiceStatus(rInfo);
    }

    /**
     * The local path relies on a binding already supplied through setBinding. It never calls
     * openResultsService.
     */
    protected ResultsServiceStatus executeLocally() throws Exception
    {
        RSRepositoryInformation rInfo = new RSRepositoryInformation();
        rInfo.setURL(this.repository.getURL());
        rInfo.setUserName(this.repository.getUserName());
        rInfo.setPassword(this.repository.getPassword());
        rInfo.setSecurityToken(this.repository.getSecurityToken());
        return getBinding().getResultsServiceStatus(rInfo);
    }
}
