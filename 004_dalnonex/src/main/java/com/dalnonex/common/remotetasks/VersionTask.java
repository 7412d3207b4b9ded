/*
 * Fetches a version string from the results service through a retried remote call. execRemote
 * picks a path by the useSimpleCall flag: the plain getSimpleVersion call, or getVersion with
 * allowFallback passed through. When getVersion fails with a Hessian service error whose code
 * names a missing method, a second task set to the simple call is executed against the same host
 * and port.
 */
package com.dalnonex.common.remotetasks;

import com.caucho.hessian.io.HessianServiceException;
import com.dalnonex.common.update.resultsservice.ResultsServiceClient;

import java.lang.reflect.UndeclaredThrowableException;

public class VersionTask extends RemoteTask<String>
{
	private boolean allowFallback = false;
	private boolean useSimpleCall = false;
	
	@Override
	protected boolean requiresIdempotence() 
	{
		return true;
	}
  
	@Override
	protected String execRemote() throws Exception 
	{
		if (useSimpleCall)
		{
			return fetchSimple();
		}
		else
		{
			return fetchWithFallback();
		}
	}
	
	public String fetchSimple() throws Exception
	{
		ResultsServiceClient instance = createService();
		return instance.getSimpleVersion();
	}
	
	public String fetchWithFallback() throws Exception
	{
		String result = null;
		try 
		{
			ResultsServiceClient instance = createService();
			result = instance.getVersion(allowFallback);
			return result;
		}
		catch (UndeclaredThrowableException ex)
		{
			// a missing remote method means the other side is older, so
			// fall back to the simple version call.
			if ((ex.getUndeclaredThrowable() != null) &&
					(ex.getUndeclaredThrowable() instanceof HessianServiceException))
			{
				HessianServiceException hse = (HessianServiceException)ex.getUndeclaredThrowable();
				// Either code matches ignoring case; any other code, or a cause that is not a
				// Hessian service error, falls through to the rethrow.
				if ((hse.getCode().equalsIgnoreCase("NoSuchMethod")) ||
					(hse.getCode().equalsIgnoreCase("NoSuchMethodException")))
				{					
					// This task has useSimpleCall set, so its execRemote goes straight to
					// fetchSimple and cannot reach this catch again.
					VersionTask task = new VersionTask();
					// use the simple call so that we do not recurse
					// and keep calling faulty calls.
					task.setUseSimpleCall(true);
					return task.execute(host,port);
				}
			}
			
			// otherwise exception
			throw ex;
		}
	}

	public boolean getAllowFallback() {
		return allowFallback;
	}

	public void setAllowFallback(boolean allowFallback) {
		this.allowFallback = allowFallback;
	}

	public boolean isUseSimpleCall() {
		return useSimpleCall;
	}

	public void setUseSimpleCall(boolean useSimpleCall) {
		this.useSimpleCall = useSimpleCall;
	}
}
