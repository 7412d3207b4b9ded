/*
 * Sends the state string given at construction to setBackgroundProcessState on the results
 * service. The request repository's URL, credentials and token travel in an
 * RSRepositoryInformation. Only a remote path is defined here, and requiresConfirmation returns
 * false.
 */
package com.dalnonex.common.routing.results;

import com.dalnonex.common.results.task.ResultsServiceTask;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;

public class SetBackgroundStateTask extends ResultsServiceTask<Void>
{
    /**
     * Passed on unchecked; which values are accepted is left to the service.
     */
    private String state;

    public SetBackgroundStateTask(String state)
    {
        this.state = state;
    }

    protected boolean requiresConfirmation()
    {
        return false;
    }

    protected Void executeRemotely() throws Exception
    {
        RSRepositoryInformation rInfo = new RSRepositoryInformation();
        rInfo.setURL(this.requestRepository.getURL());
        rInfo.setUserName(this.requestRepository.getUserName());
        rInfo.setPassword(this.requestRepository.getPassword());
        rInfo.setSecurityToken(this.requestRepository.getSecurityToken());
        openResultsService().setBackgroundProcessState(rInfo, this.state);
        return null;
    }
}
