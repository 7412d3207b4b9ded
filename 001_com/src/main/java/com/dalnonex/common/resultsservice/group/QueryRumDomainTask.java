/*
 * Failover call that runs one array of RUM domain queries against the binding and repository
 * information of the server chosen for the current attempt, reading the RUM domain ID from args[0]
 * and the queries from args[1].
 */
package com.dalnonex.common.resultsservice.group;

import com.dalnonex.common.ha.failover.FailoverCall;
import com.dalnonex.common.resultsservice.QueryOutput;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.serverlist.ServerInfo;

class QueryRumDomainTask extends FailoverCall<QueryOutput[]>
{
	final ResultsServiceAccessor accessor;
	
	QueryRumDomainTask(ResultsServiceAccessor accessor, String opName, ServerInfo serverInfo, ResultsServiceAccessor.ServerBindings bindings, Object ... args)
	{
		super(opName, serverInfo, bindings, args);
		this.accessor = accessor;
		
	}

	@Override public QueryOutput[] call() throws Exception
	{
		return getBinding().queryRumDomain(getRepositoryInformation(), (Long)args[0], (RumDomainQuery[])args[1]);
	}
}
