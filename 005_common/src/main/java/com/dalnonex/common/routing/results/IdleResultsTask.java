/*
 * Asks the results service whether results are idle (isIdleResults) through a freshly created
 * binding. It sends the remote repository's URL, user name, password and security token, and the
 * task is not privileged.
 */
package com.dalnonex.common.routing.results;

import com.dalnonex.common.resultsservice.RSRepositoryInformation;

public class IdleResultsTask extends ResultsServiceTask<Boolean>
{
    protected boolean isPrivileged()
    {
        return false;
    }

    protected Boolean invokeRemote() throws Exception
    {
        RSRepositoryInformation rInfo = new RSRepositoryInformation();
        rInfo.setURL(this.remoteRepository.getURL());
        rInfo.setUserName(this.remoteRepository.getUserName());
        rInfo.setPassword(this.remoteRepository.getPassword());
        rInfo.setSecurityToken(this.remoteRepository.getSecurityToken());
        // createBinding registers the new proxy's handler before the call runs.
        return createBinding().isIdleResults(rInfo);
    }
}
