/*
 * Failover call that forwards one batch of monitor batches and RUM records through
 * BatchDispatcher, using the binding and repository information chosen for the current attempt,
 * and reports the outcome by clearing the HaOperation success flag or by requesting a retry.
 */
package com.dalnonex.common.resultsservice.group;

import com.dalnonex.common.ha.HaOperation;
import com.dalnonex.common.ha.failover.FailoverCall;
import com.dalnonex.common.misc.BatchResult;
import com.dalnonex.common.resultsservice.MonitorBatch;
import com.dalnonex.common.resultsservice.rum.RumRecord2;
import com.dalnonex.common.resultsservice.utilities.BatchDispatcher;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServerList;

class HeterogeneousBatchTask extends FailoverCall<Object>
{
	final long serverId;
	final long batchCount;
	final ResultsServiceAccessor accessor;
	
	HeterogeneousBatchTask(ResultsServiceAccessor accessor, String opName, ServerInfo callingServer, ResultsServiceAccessor.ServerBindings bindings, Object[] args, long serverId, long batchCount)
	{
		super(opName, callingServer, bindings, args);
		
		this.accessor = accessor;
		this.serverId = serverId;
		this.batchCount = batchCount;
	}

	@Override public Object call() throws Exception
	{
		try
		{
			// args holds the server list at 0, the RUM records at 1 and the monitor batches at 2,
			// which is the order forwardHeterogeneousBatch builds.
			BatchResult result = (BatchResult)BatchDispatcher.getInstance().forwardBatch(ResultsServiceAccessor.LOG, (ServerList)args[0],
					this.getBinding(), this.getRepositoryInformation(), serverId, batchCount,
					(MonitorBatch[])args[2], (RumRecord2[])args[1]);

			if (result != null && result.success == false) {
				// Mark the operation as not successful
				HaOperation.SuccessFlag.value.set(false);
			}

			// The two checks are independent: one result can clear the flag and ask for a retry
			// together, and a null result does neither.
			if (result != null && result.retry) {
				// Retry on another server
				requestRetry(this);
			}
			return null;

		}
		catch(Exception ex) { throw ex; }
		catch(Throwable ex) { throw (Error)ex; }
	}
}
