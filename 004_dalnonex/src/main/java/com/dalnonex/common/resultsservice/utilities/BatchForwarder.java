/*
 * Forwards one heterogeneous batch of monitor and RUM domain data to a results service server,
 * retrying after communication errors and recording servers that keep failing. forwardBatch builds
 * a HeterogeneousBatchCall and runs its callWithRetry loop. The constructor first syncs the shared
 * FailedServerList with the server list version. Each attempt reselects the consolidator while
 * avoiding recently failed servers, then persists the batch. A success clears the serving server
 * from the failed list, a ResultsServiceFault ends the call at once, and other errors count toward
 * marking the server failed before shouldRetry decides whether to loop.
 */
package com.dalnonex.common.resultsservice.utilities;

import com.dalnonex.common.resultsservice.BatchMetadata;
import com.dalnonex.common.resultsservice.MonitorBatch;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.ResultsServiceFault;
import com.dalnonex.common.resultsservice.clientaccess.ResultsServiceAccessor;
import com.dalnonex.common.resultsservice.resolution.ResolutionType;
import com.dalnonex.common.resultsservice.rum.RumDomainBatch;
import com.dalnonex.common.resultsservice.webservice.returntypes.RSHeterogeneousBatchReturn;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServerList;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Forwards a batch to a results service server, retrying and tracking failed servers.
 */
public class BatchForwarder {
	/**
	 * Receives the URL of the affected server, external URL preferred and internal URL when the
	 * external one is null: onInfo when callWithRetry marks a server failed, onError when a send
	 * succeeds on a server that was in the failed list.
	 */
	public interface ForwardingListener {
		void onInfo(String message);
		void onError(String message);
	}
	
	/**
	 * return the singleton instance of this class.
	 */
	public static synchronized BatchForwarder getInstance() {
		// Creates the instance on the first call only; every later call returns that same object.
		if (instance == null) {
            synchronized (lock) {
              if (instance == null)
                  instance = new BatchForwarder();
            }
          }  
		return instance;
	}
	
	/**
	 * Volatile, so a thread that sees it non-null also sees the fully constructed instance.
	 */
	private static volatile BatchForwarder instance = null;
	private static Object lock = new Object();
	
	/**
	 * Static, so failure records persist across every forwardBatch call for the life of the class.
	 */
	private static FailedServerList failedServers = new FailedServerList();
	private final static Log log = LogFactory.getLog(BatchForwarder.class);

	/**
	 * Private constructor for the singleton.
	 */
	private BatchForwarder() {
	}

	/**
	 * Returns the result of the first successful send. It throws a ResultsServiceFault at once, or
	 * the last communication error once shouldRetry returns false; failureFrequency becomes the
	 * failed list's retry delay when the server list version has changed.
	 */
	public RSHeterogeneousBatchReturn forwardBatch(Log				  forwarderLog,
												   ServerList         serverList,
										    	   ResultsServiceAccessor outputOperationsAccessor,
										    	   RSRepositoryInformation targetRepositoryInformation,
										    	   BatchMetadata	  batchMetadata,
										    	   long				  failureFrequency,
										    	   MonitorBatch[] 	  monitorBatches, 
										           RumDomainBatch[]   rumDomainBatches,
										           ForwardingListener listener) throws Throwable {
		return new HeterogeneousBatchCall(forwarderLog,
											serverList,
										    outputOperationsAccessor,
										    "heterogeniousBatchForwarder",
										    targetRepositoryInformation,
										    batchMetadata,
										    failureFrequency,
										    monitorBatches, 
										    rumDomainBatches,
										    listener).callWithRetry();
	}
	
	/**
	 * Template for a server call: callWithRetry runs the loop, subclasses supply sendBatch and
	 * shouldRetry, and all state is set once in the constructor.
	 */
	protected abstract class RetryableServerCall<T> {
								    	
		protected Log		    				  log;
		protected ServerList 		  serverList;
		protected ResultsServiceAccessor clientAccess;
		protected String				  callName;
		protected RSRepositoryInformation repositoryInfo;
		
		protected ResolutionType          resolutionType;

		protected List<Throwable> 		  failures;

		protected RetryableServerCall(Log					forwarderLog,
									  ServerList 		serverList,
								 		  ResultsServiceAccessor	clientAccess,
								 		  String 				callName,
								 		  RSRepositoryInformation  repositoryInformation,
								 		  long					failureFrequency)
			throws Exception {
			
			this.log			= forwarderLog;
			this.serverList		= serverList;
			this.clientAccess   = clientAccess;
			this.callName	    = callName;
			this.repositoryInfo = repositoryInformation;

			this.resolutionType	= ResolutionType.RESOLUTION_TYPE_RS_SUCCESS;
			
			this.failures = new ArrayList<Throwable>();
			// Must run before the first send: when the server list version differs from the one
			// last seen, the shared failure records are cleared and failureFrequency is adopted as
			// the retry delay, otherwise the old delay stays.
			failedServers.updateListVersion(serverList.getListVersion(), failureFrequency);
		}
		
		protected T callWithRetry() throws Throwable {

			int attempt = 0;
			// Counts communication failures within this call and is reset after each time a server
			// is marked failed.
			int failuresCount = 0; // count communication failures
			
			// The loop ends only by a return or a throw, so it keeps going as long as shouldRetry
			// returns true.
			while (true) {
				try {
					T returnedValue = sendBatch(attempt);
					
					// sync failed server list 
					long serverID = clientAccess.getPrimaryServiceInfo().getServer().getID();
					// The primary server after a success is the one that served the batch; remove
					// returns a record only if that server was listed as failed.
					if (failedServers.removeFailedServer(serverID) != null) {
						ServerInfo server = clientAccess.getPrimaryServiceInfo().getServer();
						((HeterogeneousBatchCall) this).listener.onError(server.getExternalUrl() == null ? server.getInternalUrl() : server.getExternalUrl());
					}
					return returnedValue;
				} catch (ResultsServiceFault requestException) {
					// Rethrown without counting a failure or retrying, so such faults never mark a
					// server as failed.
					throw requestException;					
				} catch (Throwable exception) {
					// after repeated communication failures the server is marked as failed
					long serverID = clientAccess.getPrimaryServiceInfo().getServer().getID();
					BatchForwarder.log.fatal("failure communicating with server: " + serverID);
					// Post-increment means the third failure marks the server: 0>1 false, 1>1
					// false, 2>1 true, then the counter returns to 0 so marking happens again on
					// the sixth failure.
					if (failuresCount++ > 1) {
						failedServers.addFailedServer(System.currentTimeMillis(), serverID);
						failuresCount = 0;
						ServerInfo server = clientAccess.getPrimaryServiceInfo().getServer();
						((HeterogeneousBatchCall) this).listener.onInfo(server.getExternalUrl() == null ? server.getInternalUrl() : server.getExternalUrl());
					}
					
					// shouldRetry may also reselect the consolidator; when it returns false the
					// caught exception propagates unchanged.
					if (!shouldRetry())
						throw exception;
				}
			}
		}
				    	
		/**
		 * Performs one attempt and returns its result or throws; shouldRetry is called only after
		 * a non-fault failure.
		 */
		public abstract T sendBatch(int attempt) throws Throwable;
		public abstract boolean shouldRetry() throws Throwable;		
	}
	
	/**
	 * Carries the batch payload and listener for one forwardBatch call, and the listener is what
	 * callWithRetry reaches through its cast to this type.
	 */
	protected class HeterogeneousBatchCall extends RetryableServerCall<RSHeterogeneousBatchReturn> {
    	
		private BatchMetadata    metadata;
		private MonitorBatch[] 	 monitorBatches;
		private RumDomainBatch[] rumDomainBatches;
		private ForwardingListener listener;
				
		protected HeterogeneousBatchCall(Log log,
										 ServerList serverList,
									     ResultsServiceAccessor accessor,
									     String callName,
									     RSRepositoryInformation repositoryInformation,
									     BatchMetadata batchMetadata,
									     long failureFrequency,
									     MonitorBatch[] monitorBatches, 
									     RumDomainBatch[] rumDomainBatches,
									     ForwardingListener listener) 
			throws Exception {
			
			super(log, 
				  serverList,
				  accessor,
				  callName,
				  repositoryInformation,
				  failureFrequency);
			
			this.metadata = batchMetadata;
			this.monitorBatches = monitorBatches;
			this.rumDomainBatches = rumDomainBatches;
			this.listener = listener;
		}
		
		@Override
		public RSHeterogeneousBatchReturn sendBatch(int attempt) throws Throwable {
			ResultsServiceBinding  binding;
			RSHeterogeneousBatchReturn  result;

			// Reselecting before every send lets the primary binding move away from servers
			// recorded in failedServers.
			clientAccess.reselectConsolidator(repositoryInfo,
												  serverList,
												  failedServers);
			binding = clientAccess.getPrimaryBinding();
			
			if (BatchForwarder.log.isDebugEnabled())
				BatchForwarder.log.debug("Sending batch using server: " + clientAccess.getPrimaryServiceInfo().getServer().getID()); 
			
			result = ResultsServiceCalls.getInstance().heterogeniousBatchPersistence(log,
																 	serverList,
																 	binding,
																 	repositoryInfo,
																 	metadata,
																 	monitorBatches,																 	
																 	rumDomainBatches,
																 	10);

			return result;
		}
		
		
		/**
		 * With accessor type 4 the first communication error propagates, so the failure counter
		 * never reaches the marking threshold during such a call.
		 */
		@Override
		public boolean shouldRetry() throws Throwable {
			
			// accessors of type 4 are not retried
			if (clientAccess.getAccessorType() == 4)
				return false;
		
			// Reselects now so the next sendBatch starts from a consolidator chosen after this
			// failure; sendBatch then reselects again.
			clientAccess.reselectConsolidator(repositoryInfo,
												  serverList,
												  failedServers);

			return true;
		}
		
	}
}
