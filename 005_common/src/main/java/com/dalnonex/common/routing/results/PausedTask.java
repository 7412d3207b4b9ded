/*
 * Returns whether the results service reports its background processes as paused. executeRemotely
 * copies the request repository's URL, credentials and token into an RSRepositoryInformation,
 * fetches the full status through openResultsService and keeps only isBackgroundProcessesPaused.
 * requiresConfirmation returns false.
 */
package com.dalnonex.common.routing.results;

import com.dalnonex.common.results.task.ResultsServiceTask;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;

public class PausedTask extends ResultsServiceTask<Boolean>
{
    protected boolean requiresConfirmation()
    {
        return false;
    }

    protected Boolean executeRemotely() throws Exception
    {
        RSRepositoryInformation rInfo = new RSRepositoryInformation();
        rInfo.setURL(this.requestRepository.getURL());
        rInfo.setUserName(this.requestRepository.getUserName());
        rInfo.setPassword(this.requestRepository.getPassword());
        rInfo.setSecurityToken(this.requestRepository.getSecurityToken());
        return openResultsService().getResultsServiceStatus(rInfo).isBackgroundProcessesPaused();
    }
}
