/*
 * Fetches update-service status text, calling getStatus(fallbackEnabled) by default. If the server
 * rejects that with a Hessian NoSuchMethod fault, it runs a new task in legacy mode, which calls
 * getLegacyStatus instead. Both flags default to false and must be set before execution.
 * isPrivileged returns true.
 */
package com.dalnonex.common.routing.update;

import com.caucho.hessian.io.HessianServiceException;

import java.lang.reflect.UndeclaredThrowableException;

public class StatusFallbackTask extends UpdateServiceTask<String>
{
    private boolean fallbackEnabled = false;
    
    public StatusFallbackTask()
    {
    }

    protected boolean isPrivileged()
    {
        return true;
    }

    protected String invokeRemote() throws Exception
    {
        if (this.legacyMode)
        {
        	return fetchStatus();
        }
        else
        {
	        return fetchStatusWithFallback();
        }
    }
    
    public String fetchStatus() throws Exception
    {
    	return createUpdateService().getLegacyStatus();
    }
    
    public String fetchStatusWithFallback() throws Exception
    {
    	try
    	{
    		return createUpdateService().getStatus(this.fallbackEnabled);
    	}
        catch(UndeclaredThrowableException e)
        {
        	if(e.getUndeclaredThrowable() != null && e.getUndeclaredThrowable() instanceof HessianServiceException)
        	{
        		HessianServiceException hsex = (HessianServiceException)e.getUndeclaredThrowable();
        		// The code match ignores case and accepts both "NoSuchMethod" and
        		// "NoSuchMethodException".
        		if(hsex.getCode().equalsIgnoreCase("NoSuchMethod") || hsex.getCode().equalsIgnoreCase("NoSuchMethodException"))
        		{
        			// The fallback task keeps fallbackEnabled false, since only legacyMode is set,
        			// and runs through execute with this task's place and localRepository.
        			StatusFallbackTask backupSystem = new StatusFallbackTask();
        			//try with legacy implementation
        			backupSystem.setLegacyMode(true);
        			return backupSystem.execute(this.place, this.localRepository);
        		}
        	}
        	// Any other failure is rethrown unchanged.
        	throw e;
        }
    }
    
    public boolean isFallbackEnabled() {
		return fallbackEnabled;
	}

	public void setFallbackEnabled(boolean fallbackEnabled) {
		this.fallbackEnabled = fallbackEnabled;
	}
	
	private boolean legacyMode = false;

	public boolean isLegacyMode() {
		return legacyMode;
	}

	public void setLegacyMode(boolean legacyMode) {
		this.legacyMode = legacyMode;
	}
}
