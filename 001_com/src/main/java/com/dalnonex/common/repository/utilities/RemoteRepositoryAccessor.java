/*
 * Wraps the Repository web service so that each call runs as a confirmable request with retries,
 * failure translation through a pluggable handler, and a chosen binding lifespan. Each public
 * method builds one Request subclass for its call and submits it; submit() hands it to
 * ConfirmableRequests.confirmRequest with this object's retry settings. The Request's notification
 * callbacks decide, through the failure handler, whether a failure is thrown or retried. Six
 * methods instead run through an HACall when HA is enabled in AppConfig and HA service infos are
 * present, building one request per attempt on the call's current binding through
 * submitHAAttempt(). All requests share the repositoryBinding and haServices fields, and closing
 * nulls both, after which every request fails as closed.
 */
package com.dalnonex.common.repository.utilities;

import com.dalnonex.common.confirmablerequests.core.ConfirmableRequest;
import com.dalnonex.common.confirmablerequests.core.ConfirmableRequests;
import com.dalnonex.common.config.AppConfig;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.ha.calls.HACall;
import com.dalnonex.common.repository.webservice.AttrList;
import com.dalnonex.common.repository.webservice.CompositionInfo;
import com.dalnonex.common.repository.webservice.DomainContainer;
import com.dalnonex.common.repository.webservice.LicenseStatus;
import com.dalnonex.common.repository.webservice.MonitorInfo;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.PermissionSet;
import com.dalnonex.common.repository.webservice.RepositoryFault;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.SeedDataSelector;
import com.dalnonex.common.repository.webservice.Selector;
import com.dalnonex.common.repository.webservice.ServerLimits;
import com.dalnonex.common.repository.webservice.Token;
import com.dalnonex.common.serverlist.LocationInfo;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.xfire.ClientFactory;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p> This object can be used for remote access to the Repository via Webservice calls.
 * 
 * 
 * @see RemoteRepositoryAccessorFailureHandler
 * @see BindingLifespan
 */
public class RemoteRepositoryAccessor {

	/**
	 * Receives every retry, exhaustion and translation callback from the Request classes, and
	 * supplies the exception that submit() throws.
	 */
	private RemoteRepositoryAccessorFailureHandler failureHandler;
	/**
	 * Read by close() and by Request.submit() and notificationOfRetriesExhausted() to decide when
	 * the binding(s) are closed; null acts like CLOSE_ALLOWED.
	 */
	private BindingLifespan bindingLifespan;
	/**
	 * These three retry settings are passed unchanged to ConfirmableRequests.confirmRequest on
	 * every submit().
	 */
	private int maxRetryCount;
	private long maxRetryTime;
	private int retryInterval;
	/**
	 * Bindings and service infos for HA calls. forceClose() sets it to null, and that alone turns
	 * the HA-capable methods back onto their direct path.
	 */
	private HAServices haServices;
	/**
	 * Passed to each HACall; it is null when built through the single-binding constructors.
	 */
	private ServerInfo thisServer;


	/**
	 * Controls when close() releases the Repository binding(s) held by
	 * an object of this class.
	 * <p>
	 * The binding is supplied when the object is constructed, then used
	 * for all of the requests made against this object.
	 * <p>
	 * A null lifespan behaves like CLOSE_ALLOWED.
	 * 
	 * 
	 * @see RemoteRepositoryAccessor#close()
	 * @see RemoteRepositoryAccessor#forceClose()
	 */
	public enum BindingLifespan {
		/**
		 * close() calls are ignored.
		 * forceClose() must be used to close the binding(s).
		 * 
		 * @see RemoteRepositoryAccessor#forceClose()
		 */
		CLOSE_IGNORED,

		/**
		 * close() calls close the binding(s).
		 */
		CLOSE_ALLOWED,

		/**
		 * The binding(s) are closed after each successfully submitted request,
		 * and when the retries of a request are exhausted. A failed attempt of
		 * an HA call leaves them open for the HA call's next binding.
		 */
		SINGLE_CALL;
	}

	/**
	 * Uses a DefaultRepositoryFailureHandler and delegates to the constructor below.
	 */
	public RemoteRepositoryAccessor(final RepositoryService repositoryBinding, int maxRetryCount, long maxRetryTime, int retryInterval, BindingLifespan bindingLifespan) throws Exception {
		this(new DefaultRepositoryFailureHandler(), repositoryBinding, maxRetryCount, maxRetryTime, retryInterval, bindingLifespan);
	}

	/**
	 * Wraps the single binding as the primary of an HAServices whose serviceInfos stays null, so
	 * the HA-capable methods always take their direct path on objects built this way.
	 */
	public RemoteRepositoryAccessor(RemoteRepositoryAccessorFailureHandler failureHandler, final RepositoryService repositoryBinding, int maxRetryCount, long maxRetryTime, int retryInterval, BindingLifespan bindingLifespan) throws Exception {
		this(failureHandler, null, new HAServices(repositoryBinding), maxRetryCount, maxRetryTime, retryInterval, bindingLifespan);
	}


	public RemoteRepositoryAccessor(RemoteRepositoryAccessorFailureHandler failureHandler, ServerInfo thisServer, final HAServices haServices, int maxRetryCount, long maxRetryTime, int retryInterval, BindingLifespan bindingLifespan) throws Exception {
		this.failureHandler = failureHandler;
		// The primary binding wins; without one, the first entry of repoBindings becomes the
		// binding used by direct requests and by the closed check in submit().
		this.repositoryBinding = haServices.primaryRepoBinding != null ? haServices.primaryRepoBinding : haServices.repoBindings[0];
		this.haServices = haServices;
		this.maxRetryCount = maxRetryCount;
		this.maxRetryTime = maxRetryTime;
		this.retryInterval = retryInterval;
		this.bindingLifespan = bindingLifespan;
		this.thisServer = thisServer;
		// Checked after all fields are set; a null chosen binding fails construction with a
		// CommonException, so a built object always starts open.
		if (this.repositoryBinding == null) {
			throw new CommonException("CommonException.RepositoryBindingNull");
		}
	}


	/**
	 * Mutable holder handed between createAllRepoInfos, the HA constructor and the HA-capable
	 * methods. serviceInfos and repoInfo are parallel arrays filled in the same order, and the HA
	 * methods hand serviceInfos and repoBindings to HACall side by side.
	 */
	public static final class HAServices {
		public RepositoryService[] repoBindings;
		public ServiceInfo[] serviceInfos;
		public RepositoryService primaryRepoBinding;
		public RepositoryInformation[] repoInfo;
		public ServerInfo thisServer;

		/**
		 * Only the primary binding is set here; the other fields are public and are filled in by
		 * callers or by createAllRepoInfos.
		 */
		public HAServices(final RepositoryService primaryRepoBinding) {
			this.primaryRepoBinding = primaryRepoBinding;
		}
	}

	/**
	 * Builds connection details for every enabled server that offers a repository service, across
	 * all locations. The result carries repoInfo and serviceInfos only: primaryRepoBinding is null
	 * and repoBindings is left unset.
	 */
	public static HAServices createAllRepoInfos(ServerList serverList, String tenantName, String user, String tenantKey) throws Exception {
        // The region of this location decides which of the other locations count as local.
        String region = serverList.getThisLocation().getCloudRegion();
        LocationInfo[] locationInfos = serverList.getAllLocations();
        
        // Local and outside entries are collected apart so that local ones can come first in the
        // final arrays.
        List<RepositoryInformation> localInf = new LinkedList<RepositoryInformation>();
        List<RepositoryInformation> outsideInf = new LinkedList<RepositoryInformation>();
        List<RepositoryInformation> allInf = new LinkedList<RepositoryInformation>();

        List<ServiceInfo> localServices = new LinkedList<ServiceInfo>();
        List<ServiceInfo> outsideServices = new LinkedList<ServiceInfo>();
        List<ServiceInfo> allServices = new LinkedList<ServiceInfo>();

        // Example: this location is in region r1 with enabled servers s1 and s2, and another
        // location in r2 has s3; repoInfo becomes [s1 inside URL, s2 inside URL, s3 outside URL],
        // and serviceInfos follows the same order.
        for (int i=0; i<locationInfos.length; i++) {
        	boolean local;
        	ServerInfo[] servers = locationInfos[i].getAllServers();
        	// A location that returns no server array adds nothing.
        	if (servers != null) {
        		for (int j = 0; j < servers.length; j++) {
        			ServiceInfo serviceInfo;
        			if ((serviceInfo = servers[j].getRepositoryService()) != null) {
        				// Servers without a repository service, or that are disabled, are skipped.
        				if (servers[j].isEnabled() == true) {
        					String URL;
        					// A location with no cloud region is always treated as outside, and so
        					// is every location when this location's region is null, since
        					// equals(null) is false.
        					if ((locationInfos[i].getCloudRegion() != null) && (locationInfos[i].getCloudRegion().equals(region))) {
        						local = true;
        						URL = serviceInfo.getURLInsideLocation();
        					} else {
        						local = false;
        						URL = serviceInfo.getURLOutsideLocation();
        					}
        					// A server whose URL for its side (inside or outside) is null is
        					// dropped entirely, from both lists, which keeps the two lists
        					// aligned.
        					if (URL != null) {
        						// Every entry carries the same tenant, user and tenant key; only
        						// the URL differs.
        						RepositoryInformation info = new RepositoryInformation(tenantName);
        						info.setPassword(tenantKey);
        						info.setUserName(user);
        						info.setURL(URL);
        						// The info and its ServiceInfo are added to the same side
        						// together, so index i of each list refers to one server.
        						if (local) {
        							localInf.add(info);
            						localServices.add(serviceInfo);
            					} else {
            						outsideInf.add(info);
            						outsideServices.add(serviceInfo);
            					}
        					}
        				}
        			}
        		}
        	}
        }
        // Local entries are placed before outside ones, in both lists in the same way.
        allInf.addAll(localInf);
        allInf.addAll(outsideInf);
        allServices.addAll(localServices);
        allServices.addAll(outsideServices);
        
        // A null primary means the HA constructor falls back to repoBindings[0], which the caller
        // has to fill in before constructing.
        HAServices ha = new HAServices(null);
        ha.repoInfo = allInf.toArray(new RepositoryInformation[0]);
        ha.serviceInfos = allServices.toArray(new ServiceInfo[0]);
        return ha;

	}


	

	/**
	 * Returns the binding used by this object, or null once the
	 * binding has been closed.  If any requests are made after the
	 * binding is closed, a CommonException will result.
	 * 
	 * @return the Repository binding
	 */
	public RepositoryService getRepositoryBinding() {
		return this.repositoryBinding;
	}

	/**
	 * If the binding lifespan is BindingLifespan.CLOSE_IGNORED, this method will not close
	 * the RemoteRepositoryAccessor binding.  For a null lifespan,
	 * BindingLifespan.CLOSE_ALLOWED or BindingLifespan.SINGLE_CALL it closes the binding(s).
	 * 
	 * @see #forceClose()
	 */
	public void close() {
		// Does nothing once already closed, which makes repeated close() calls, such as those from
		// SINGLE_CALL handling, harmless.
		if (this.repositoryBinding != null) {
			if (this.bindingLifespan == null ||
					this.bindingLifespan == BindingLifespan.CLOSE_ALLOWED ||
					this.bindingLifespan == BindingLifespan.SINGLE_CALL) {
				this.forceClose();
			}
		}
	}

	/**
	 * Closes the binding(s) regardless of the binding lifespan.
	 */
	public void forceClose() {
		// Already closed objects are left as they are.
		if (this.repositoryBinding != null) {
			try {
				// With HA bindings present, each of them is closed; otherwise only the single
				// binding is.
				if (this.haServices.repoBindings != null) {
					for (int i=0; i< this.haServices.repoBindings.length; i++) {
						ClientFactory.close(this.haServices.repoBindings[i]);
					}
				} else {
					ClientFactory.close(this.repositoryBinding);
				}
			} catch (Throwable t) {
				// A failing close is logged and not thrown, and the object is still marked closed
				// below.
				this.log.error("Close of Repository binding failed.", t);				//$NON-NLS-1$
			}
			// Null here is the closed marker that Request.submit() checks before every call.
			this.repositoryBinding = null;
			// From here on haServices is null, and the HA-capable methods then take the direct
			// path, whose submit() throws RemoteRepoAccessor.Closed.
			this.haServices = null;
		}
	}
	

	public void setFailureHandler(RemoteRepositoryAccessorFailureHandler failureHandler) {
		this.failureHandler = failureHandler;
	}

	/**
	 * The boxed Long result of submit() is unboxed here.
	 */
	public long createObject(String token, com.dalnonex.common.repository.webservice.Object object) throws Throwable {
		return ( (Long) (new RequestCreateObject(token, object)).submit() ).longValue();
	}

	/**
	 * The request carries no token, so an InvalidToken fault from it is reported as
	 * RepositoryTokenNull.
	 */
	public String connect(String tenantName, String userName, String password) throws Throwable {
		return (new RequestConnect(tenantName, userName, password)).submit();
	}


	/**
	 * Runs as an HA call only when "ha.enabled" is true and HA services with service infos are
	 * set; otherwise it makes one direct request.
	 */
	public DomainContainer connectDomain(String apiKey, String domain) throws Throwable {
		boolean useHAServices = AppConfig.getBoolean("ha.enabled") && haServices != null && haServices.serviceInfos != null;
		if(useHAServices){
			// The field is read once into a local, so that the object checked above is the one
			// whose arrays are passed to HACall, even if a close nulls the field.
			HAServices haServices = this.haServices;
			// The trailing values become args of the HACall and are read back by position in
			// call().
			HACall<DomainContainer> haCall = new HACall<DomainContainer>("Repo connect domain", thisServer, haServices.serviceInfos, haServices.repoBindings, apiKey, domain) {
				@Override
				public DomainContainer call() throws Exception {
					try {
						// A new request per attempt, bound to the HACall's current binding;
						// submitHAAttempt keeps the bindings open if this attempt fails.
						return new RequestConnectDomain(this.currentBinding(), (String)this.args[0], (String)this.args[1]).submitHAAttempt();
					} catch (Throwable t) {
						// call() may only throw Exception, so any Throwable from the request is
						// wrapped with its message kept and itself as the cause.
						throw new Exception(t.getMessage(), t);
					}
				}
			};
			DomainContainer output = haCall.execute();
			return output;
		} else {		
			// The binding is captured when the request is built, but submit() still checks the
			// field and throws as closed once it is null.
			return (new RequestConnectDomain(repositoryBinding, apiKey, domain)).submit();
		}
 	} 


	public DomainContainer connectDomainBatch(List<String> apiKeys) throws Throwable {
		boolean useHAServices = AppConfig.getBoolean("ha.enabled") && haServices != null && haServices.serviceInfos != null;
		if(useHAServices){
			HAServices haServices = this.haServices;
			HACall<DomainContainer> haCall = new HACall<DomainContainer>("Repo connect domain batch", thisServer, haServices.serviceInfos, haServices.repoBindings, apiKeys) {
				@Override
				public DomainContainer call() throws Exception {
					try {
						// The list argument comes back from args as Object and is cast to
						// List<String>.
						return new RequestConnectDomainBatch(this.currentBinding(), (List<String>)this.args[0]).submitHAAttempt();
					} catch (Throwable t) {
						throw new Exception(t.getMessage(), t);
					}
				}
			};
			DomainContainer output = haCall.execute();
			return output;
		} else {		
			// Direct path with the accessor's own binding, used when HA is off or no service infos
			// are set.
			return (new RequestConnectDomainBatch(repositoryBinding, apiKeys)).submit();
		}
 	} 


	public com.dalnonex.common.repository.webservice.Object getBoomerangByApiKey(String apiKey, String versionNumber) throws Throwable {
		boolean useHAServices = AppConfig.getBoolean("ha.enabled") && haServices != null && haServices.serviceInfos != null;
		if(useHAServices){
			HAServices haServices = this.haServices;
			HACall<com.dalnonex.common.repository.webservice.Object> haCall = new HACall<com.dalnonex.common.repository.webservice.Object>("Repo boomerang API key", thisServer, haServices.serviceInfos, haServices.repoBindings, apiKey, versionNumber) {
				@Override
				public com.dalnonex.common.repository.webservice.Object call() throws Exception {
					try {
						return new RequestBoomerang(this.currentBinding(), (String)this.args[0], (String)this.args[1]).submitHAAttempt();
					} catch (Throwable t) {
						throw new Exception(t.getMessage(), t);
					}
				}
			};
			com.dalnonex.common.repository.webservice.Object output = haCall.execute();
			return output;
		} else {		
			// Same direct fallback as connectDomain: the binding is captured, and the closed check
			// in submit() still applies.
			return (new RequestBoomerang(repositoryBinding, apiKey, versionNumber)).submit();
		}
 	} 


	/**
	 * The result of the request is discarded; disconnect always yields null.
	 */
	public void disconnect(String token) throws Throwable {
		(new RequestDisconnect(token)).submit();
	}


	public String downgradeToken(String token, String serviceName, long userID) throws Throwable {
		return (new RequestDowngradeToken(token, serviceName, userID)).submit();
	}


	public String constrainToken(String token, PermissionSet permissions) throws Throwable {
		return (new RequestConstrainToken(token, permissions)).submit();
	}


	public ObjectSet getList(String token, Selector selector, AttrList attrList) throws Throwable {
		return (new RequestGetList(token, selector, attrList)).submit();
	}


	/**
	 * The id is passed through the args as a boxed Long and unboxed again in call().
	 */
	public com.dalnonex.common.repository.webservice.Object getObjectByID(String token, String type, long id) throws Throwable {
		boolean useHAServices = AppConfig.getBoolean("ha.enabled") && haServices != null && haServices.serviceInfos != null;
		if(useHAServices){
			HAServices haServices = this.haServices;
			HACall<com.dalnonex.common.repository.webservice.Object> haCall = new HACall<com.dalnonex.common.repository.webservice.Object>("Repo object by ID", thisServer, haServices.serviceInfos, haServices.repoBindings, token, type, id) {
				@Override
				public com.dalnonex.common.repository.webservice.Object call() throws Exception {
					try {
						// For example, id 42 travels as Long 42 in args[2] and is turned back into
						// 42L here.
						return new RequestGetObjectByID(this.currentBinding(), (String)this.args[0], (String)this.args[1], ((Long)this.args[2]).longValue()).submitHAAttempt();
					} catch (Throwable t) {
						throw new Exception(t.getMessage(), t);
					}
				}
			};
			com.dalnonex.common.repository.webservice.Object output = haCall.execute();
			return output;
		} else {		
			// No binding is given, so each attempt uses whatever repositoryBinding holds at that
			// moment.
			return (new RequestGetObjectByID(token, type, id)).submit();
		}
	}


	public com.dalnonex.common.repository.webservice.Object getObjectByName(String token, String type, String path, String name) throws Throwable {
		return (new RequestGetObjectByName(token, type, path, name)).submit();
	}


	public String[] incrementObjectAttributes(String token, String type, long id, String[] attributeNames) throws Throwable {
		return (new RequestIncrementObjectAttributes(token, type, id, attributeNames)).submit();
	}

	/**
	 * HA path as in connectDomain; the direct path reads the accessor's binding on each attempt.
	 */
	public Token getToken(String token) throws Throwable {
		boolean useHAServices = AppConfig.getBoolean("ha.enabled") && haServices != null && haServices.serviceInfos != null;
		if(useHAServices){
			HAServices haServices = this.haServices;
			HACall<Token> haCall = new HACall<Token>("Repo get token", thisServer, haServices.serviceInfos, haServices.repoBindings, token) {
				@Override
				public Token call() throws Exception {
					try {
						return new RequestGetToken(this.currentBinding(), (String)this.args[0]).submitHAAttempt();
					} catch (Throwable t) {
						throw new Exception(t.getMessage(), t);
					}
				}
			};
			Token output = haCall.execute();
			return output;
		} else {		
			return (new RequestGetToken(token)).submit();
		}
	}


	public void updateObject(String token, String type, long id, com.dalnonex.common.repository.webservice.Object object) throws Throwable {
		boolean useHAServices = AppConfig.getBoolean("ha.enabled") && haServices != null && haServices.serviceInfos != null;
		if(useHAServices){
			HAServices haServices = this.haServices;
			// Arguments travel as token, type, boxed id and object, in that order, and call()
			// casts them back by index.
			HACall<Void> haCall = new HACall<Void>("Repo update object", thisServer, haServices.serviceInfos, haServices.repoBindings, token, type, id, object) {
				@Override
				public Void call() throws Exception {
					try {
						new RequestUpdateObject(this.currentBinding(), (String)this.args[0], (String)this.args[1], ((Long)this.args[2]).longValue(), (com.dalnonex.common.repository.webservice.Object)this.args[3]).submitHAAttempt();
						// Void result: the HA call's return value is null and is discarded below.
						return null;
					} catch (Throwable t) {
						throw new Exception(t.getMessage(), t);
					}
				}
			};
			// Failures from the HA call propagate from execute(); on success nothing is returned.
			haCall.execute();
		} else {		
			(new RequestUpdateObject(token, type, id, object)).submit();
		}
	}


	public void deleteObjectByID(String token, String type, long id) throws Throwable {
		(new RequestDeleteObject(token, type, id)).submit();
	}


	/**
	 * Unboxes the Long from submit(); a null result from the service would throw
	 * NullPointerException here.
	 */
	public long getSeedDataRowCount(String token, long seedDataID) throws Throwable {
		return ( (Long) (new RequestGetSeedDataRowCount(token, seedDataID)).submit() ).longValue();
	}


	public byte[] getSeedData(String token, long seedDataID, SeedDataSelector selector) throws Throwable {
		return (new RequestGetSeedData(token, seedDataID, selector)).submit();
	}


	public LicenseStatus getState(String token) throws Throwable {
		return (new RequestGetState(token)).submit();
	}


	/**
	 * The returned id is unboxed from the Long result.
	 */
	public long sendCompositionInfo(String token, CompositionInfo compositionInfo) throws Throwable {
		return ( (Long) (new RequestSendCompositionInfo(token, compositionInfo)).submit() ).longValue();
	}


	public long sendMonitorInfo(String token, MonitorInfo monitorInfo) throws Throwable {
		return ( (Long) (new RequestSendMonitorInfo(token, monitorInfo)).submit() ).longValue();
	}


	public ServerLimits getServerLimits(String token) throws Throwable {
		return (new RequestGetServerLimits(token)).submit();
	}

	/**
	 * Null once closed. Requests built without their own binding read this field on every attempt,
	 * so a close between retries affects the remaining attempts.
	 */
	protected RepositoryService repositoryBinding;
	private Log log = LogFactory.getLog(RemoteRepositoryAccessor.class);

	/**
	 * Base of every call: holds the call type and token for failure handling, and implements the
	 * retry callbacks by delegating to the accessor's failure handler. Subclasses only build the
	 * service call in submitConfirmableRequest.
	 */
	protected abstract class Request<T> implements ConfirmableRequest<T> {

		/**
		 * Identifies the call to the failure handler and decides through isRetryable() whether
		 * non-fault errors are retried.
		 */
		private RepositoryCallType callType;
		/**
		 * Null for the connect-style requests; notificationOfSingleFailure uses that null to
		 * recognise them.
		 */
		protected String token;
		// Set on an attempt of an HA call, whose failure must leave the bindings open for the next.
		private boolean haAttempt;

		protected Request(RepositoryCallType type, String token) throws Exception {
			super();
			this.callType = type;
			this.token = token;
		}


		/**
		 * Fails fast when the accessor is closed, then runs the request through confirmRequest
		 * with the accessor's retry count, time limit and interval; the cast to T is unchecked.
		 */
		public T submit() throws Throwable {
			if (repositoryBinding == null) {
				CommonException e = new CommonException("CommonException.RemoteRepoAccessor.Closed", callType.toString());
				log.error(e.toString(), e);
				throw e;
			}
			// Stays true if confirmRequest throws, so the finally block knows whether this call
			// failed.
			boolean failed = true;
			try {
				// The first argument is always null for these requests, whatever confirmation id
				// confirmRequest then passes to submitConfirmableRequest.
				T result = (T) ConfirmableRequests.confirmRequest(null,	this, maxRetryCount, maxRetryTime, retryInterval);
				failed = false;
				return result;
			} finally {
				// SINGLE_CALL closes once the call returns or throws, except when an HA attempt
				// throws, so that the HA call can go on to the next binding; a second close does
				// nothing.
				if (bindingLifespan != null && bindingLifespan == BindingLifespan.SINGLE_CALL && !(failed && haAttempt)) {
					close();
				}
			}
		}

		/**
		 * Submits this request as one attempt of an HA call: if it fails, the bindings stay open
		 * for the HA call's next binding.
		 */
		public T submitHAAttempt() throws Throwable {
			// Set before submit() so that both the finally block and
			// notificationOfRetriesExhausted see it for this one attempt.
			this.haAttempt = true;
			return submit();
		}


		@Override
		public Throwable notificationOfSingleFailure(Throwable t, long callLengthMS) {
			// The callout method can return an exception to be thrown from submit().
			// If it returns null, the retrying of the request continues as per
			// the retry settings.

			if (t instanceof RepositoryFault) {
				// Connect-style requests send no token, so an InvalidToken fault there becomes a
				// clearer RepositoryTokenNull error that keeps the fault's stack trace.
				if (this.token == null && "Repository.Service.InvalidToken".equals(((RepositoryFault)t).getMessageID())) {
					CommonException cEx = new CommonException("CommonException.RepositoryTokenNull");
					cEx.setStackTrace(t.getStackTrace());
					t = cEx;
				}
				
				// A RepositoryFault is a service-side answer and is never retried; whatever the
				// handler returns is what confirmRequest receives.
				return failureHandler.translateRepositoryFailure(callType, t);
			} else {
				// Other errors are retried only for call types marked retryable; the rest are
				// translated at once.
				if (!callType.isRetryable()) {
					return failureHandler.translateRepositoryFailure(callType, t);
				} else {
					// The handler is told of each retryable failure with the call length, and null
					// lets retrying continue.
					failureHandler.notificationOfRetryableRepositoryFailure(callType, t, callLengthMS);
					return null;
				}
			}
		}


		@Override
		public Throwable notificationOfRetriesExhausted(int retries, long totalTime, Throwable lastPriorException, long callLengthMS) {
			// The callout method may return an exception to be thrown from submit().

			Throwable th;
			// A fault that was last seen is translated as a plain fault, without the retry counts.
			if (lastPriorException instanceof RepositoryFault) {
				th = failureHandler.translateRepositoryFailure(callType, lastPriorException);
			} else {
				// Otherwise the handler also receives the number of retries, the total time and
				// the last call's length to build its exception.
				th = failureHandler.translateRepositoryFailureRetriesExhausted(callType, retries, totalTime, lastPriorException, callLengthMS);
			}

			// Closing on exhaustion, together with the close in submit(), covers the two
			// SINGLE_CALL cases the enum describes. An HA attempt leaves the bindings open for the
			// HA call's next binding.
			if (bindingLifespan == BindingLifespan.SINGLE_CALL && !haAttempt) {
				// For a direct SINGLE_CALL request this closes before submit() returns, and the
				// close in submit()'s finally block then finds the binding already null.
				close();
			}
			return th;
		}


		@Override
		public void notificationOfRetriesRequired(String confirmationID, int lastRetry, long totalTime, long latestCallLength) {
			// Called when retries were needed; the confirmation id is not passed on to the
			// handler.
			failureHandler.notificationOfRepositoryRetriesRequired(callType, lastRetry, totalTime, latestCallLength);
		}


		@Override
		public void notificationOfNoRetriesRequired(String confirmationID, long totalTime) {
			// Reports the total time of a call that succeeded without retries.
			failureHandler.notificationOfNoRepositoryRetriesRequired(callType, totalTime);
		}
	}


	/**
	 * Uses the accessor's binding at each attempt; the new object's id comes back as a Long.
	 */
	private class RequestCreateObject extends RemoteRepositoryAccessor.Request<Long> {

		private com.dalnonex.common.repository.webservice.Object object;

		protected RequestCreateObject(String token, com.dalnonex.common.repository.webservice.Object object) throws Exception {
			super(RepositoryCallType.CREATEOBJECT, token);
			this.object = object;
		}

		@Override
		public Long submitConfirmableRequest(String confirmationID, int retryNumber) throws Throwable {
			return repositoryBinding.createObject(token, object);
		}
	}


	private class RequestConnect extends RemoteRepositoryAccessor.Request<String> {

		private String tenantName;
		private String userName;
		private String password;

		protected RequestConnect(String tenantName, String userName, String password) throws Exception {
			// No token is sent; the token is what connect returns.
			super(RepositoryCallType.CONNECT, null);
			this.tenantName = tenantName;
			this.userName = userName;
			this.password = password;
		}

		@Override
		public String submitConfirmableRequest(String confirmationID, int retryNumber) throws Throwable {
			return repositoryBinding.connect(this.tenantName, this.userName, this.password);
		}
	}

	private class RequestConnectDomain extends RemoteRepositoryAccessor.Request<DomainContainer> {

		private final String apiKey;
		private final String domain;
		/**
		 * Unlike most requests, the binding is fixed at construction, which lets HA attempts
		 * target the HACall's current binding.
		 */
		private final RepositoryService repoBinding;

		protected RequestConnectDomain(RepositoryService repoBinding, String apiKey, String domain) throws Exception {
			super(RepositoryCallType.CONNECTDOMAIN, null);
			this.repoBinding = repoBinding;
			this.apiKey = apiKey;
			this.domain = domain;
		}

		@Override
		public DomainContainer submitConfirmableRequest(String confirmationID, int retryNumber) throws Throwable {
			// Calls the captured binding, not the accessor's field.
			return repoBinding.connectDomain(apiKey, domain);
		}
	}

	private class RequestConnectDomainBatch extends RemoteRepositoryAccessor.Request<DomainContainer> {

		private final List<String> apiKeys;
		private final RepositoryService repoBinding;

		protected RequestConnectDomainBatch(RepositoryService repoBinding, List<String> apiKeys) throws Exception {
			super(RepositoryCallType.CONNECTDOMAINBATCH, null);
			this.repoBinding = repoBinding;
			this.apiKeys = apiKeys;
		}

		@Override
		public DomainContainer submitConfirmableRequest(String confirmationID, int retryNumber) throws Throwable {
			// Sends the whole key list in one service call.
			return repoBinding.connectDomainBatch(apiKeys);
		}
	}

	/**
	 * Fixed binding, as in RequestConnectDomain, so HA attempts and direct calls share this class.
	 */
	private class RequestBoomerang extends RemoteRepositoryAccessor.Request<com.dalnonex.common.repository.webservice.Object> {

		private final String apiKey;
		private final String versionNumber;
		private final RepositoryService repoBinding;

		protected RequestBoomerang(RepositoryService repoBinding, String apiKey, String versionNumber) throws Exception {
			super(RepositoryCallType.GETBOOMERANG, null);
			this.repoBinding = repoBinding;
			this.apiKey = apiKey;
			this.versionNumber = versionNumber;
		}

		@Override
		public com.dalnonex.common.repository.webservice.Object submitConfirmableRequest(String confirmationID, int retryNumber) throws Throwable {
			return repoBinding.getBoomerangByApiKey(apiKey, versionNumber);
		}
	}


	private class RequestDisconnect extends RemoteRepositoryAccessor.Request<com.dalnonex.common.repository.webservice.Object> {

		protected RequestDisconnect(String token) throws Exception {
			super(RepositoryCallType.DISCONNECT, token);
		}

		@Override
		public com.dalnonex.common.repository.webservice.Object submitConfirmableRequest(String confirmationID, int retryNumber) throws Throwable {
			// The service call has no result, so the request yields null.
			repositoryBinding.disconnect(this.token);
			return null;
		}
	}


	private class RequestDowngradeToken extends RemoteRepositoryAccessor.Request<String> {

		private String serviceName;
		private long userID;

		protected RequestDowngradeToken(String token, String serviceName, long userID) throws Exception {
			super(RepositoryCallType.DOWNGRADETOKEN, token);
			this.serviceName = serviceName;
			this.userID = userID;
		}

		@Override
		public String submitConfirmableRequest(String confirmationID, int retryNumber) throws Throwable {
			return repositoryBinding.downgradeToken(this.token, this.serviceName, this.userID);
		}
	}


	private class RequestConstrainToken extends RemoteRepositoryAccessor.Request<String> {

		private PermissionSet permissions;

		protected RequestConstrainToken(String token, PermissionSet permissions) throws Exception {
			super(RepositoryCallType.CONSTRAINTOKEN, token);
			this.permissions = permissions;
		}

		@Override
		public String submitConfirmableRequest(String confirmationID, int retryNumber) throws Throwable {
			return repositoryBinding.constrainToken(this.token, this.permissions);
		}
	}


	/**
	 * Reads the accessor's binding at each attempt, as do the other requests without a binding of
	 * their own.
	 */
	private class RequestGetList extends RemoteRepositoryAccessor.Request<ObjectSet> {

		private Selector selector;
		private AttrList attrList;

		protected RequestGetList(String token, Selector selector, AttrList attrList) throws Exception {
			super(RepositoryCallType.GETLIST, token);
			this.selector = selector;
			this.attrList = attrList;
		}

		@Override
		public ObjectSet submitConfirmableRequest(String confirmationID, int retryNumber) throws Throwable {
			return repositoryBinding.getList(this.token, this.selector, this.attrList);
		}
	}


	private class RequestGetObjectByID extends RemoteRepositoryAccessor.Request<com.dalnonex.common.repository.webservice.Object> {

		/**
		 * Null for direct calls, in which case each attempt uses the accessor's current binding.
		 */
		private RepositoryService repo;
		private String type;
		private long id;

		protected RequestGetObjectByID(String token, String type, long id) throws Exception {
			this(null, token, type, id);
		}

		protected RequestGetObjectByID(RepositoryService repo, String token, String type, long id) throws Exception {
			super(RepositoryCallType.GETOBJECTBYID, token);
			this.type = type;
			this.id = id;
			this.repo = repo;
		}

		@Override
		public com.dalnonex.common.repository.webservice.Object submitConfirmableRequest(String confirmationID, int retryNumber) throws Throwable {
			// The branch lets one class serve both the direct path and HA attempts on a given
			// binding.
			if (this.repo == null) {
				return repositoryBinding.getObjectByID(this.token, this.type, this.id);
			}
			return this.repo.getObjectByID(this.token, this.type, this.id);
		}
	}


	private class RequestGetObjectByName extends RemoteRepositoryAccessor.Request<com.dalnonex.common.repository.webservice.Object> {

		private String type;
		private String path;
		private String name;

		protected RequestGetObjectByName(String token, String type, String path, String name) throws Exception {
			super(RepositoryCallType.GETOBJECTBYNAME, token);
			this.type = type;
			this.path = path;
			this.name = name;
		}

		@Override
		public com.dalnonex.common.repository.webservice.Object submitConfirmableRequest(String confirmationID, int retryNumber) throws Throwable {
			return repositoryBinding.getObjectByName(this.token, this.type, this.path, this.name);
		}
	}


	private class RequestIncrementObjectAttributes extends RemoteRepositoryAccessor.Request<String[]> {

		private String type;
		private long id;
		private String[] attributeNames;

		protected RequestIncrementObjectAttributes(String token, String type, long id, String[] attributeNames) throws Exception {
			super(RepositoryCallType.INCREMENTOBJECTATTRIBUTES, token);
			this.type = type;
			this.id = id;
			this.attributeNames = attributeNames;
		}

		@Override
		public String[] submitConfirmableRequest(String confirmationID, int retryNumber) throws Throwable {
			return repositoryBinding.incrementObjectAttributes(this.token, this.type, this.id, this.attributeNames);
		}
	}


	private class RequestGetToken extends RemoteRepositoryAccessor.Request<Token> {

		/**
		 * Null for direct calls; otherwise the HACall's binding for this attempt.
		 */
		private RepositoryService repo;

		protected RequestGetToken(String token) throws Exception {
			this(null, token);
		}

		protected RequestGetToken(RepositoryService repo, String token) throws Exception {
			super(RepositoryCallType.GETTOKEN, token);
			this.repo = repo;
		}

		@Override
		public Token submitConfirmableRequest(String confirmationID,
				int retryNumber) throws Throwable {
			if (this.repo == null) {
				return repositoryBinding.getToken(this.token);
			}
			return this.repo.getToken(this.token);
		}
	}


	private class RequestUpdateObject extends RemoteRepositoryAccessor.Request<com.dalnonex.common.repository.webservice.Object> {

		private String type;
		private long id;
		private com.dalnonex.common.repository.webservice.Object object;
		/**
		 * Null on the direct path; set for HA attempts.
		 */
		private RepositoryService repo;

		protected RequestUpdateObject(String token, String type, long id, com.dalnonex.common.repository.webservice.Object object) throws Exception {
			this(null, token, type, id, object);
		}

		protected RequestUpdateObject(RepositoryService repo, String token, String type, long id, com.dalnonex.common.repository.webservice.Object object) throws Exception {
			super(RepositoryCallType.UPDATEOBJECT, token);
			this.type = type;
			this.id = id;
			this.object = object;
			this.repo = repo;
		}

		@Override
		public com.dalnonex.common.repository.webservice.Object submitConfirmableRequest(String confirmationID, int retryNumber) throws Throwable {
			if (this.repo == null) {
				repositoryBinding.updateObject(this.token, this.type, this.id, this.object);
			} else {
				this.repo.updateObject(this.token, this.type, this.id, this.object);
			}
			// Updates have no result, so the request yields null.
			return null;
		}
	}


	private class RequestDeleteObject extends RemoteRepositoryAccessor.Request<com.dalnonex.common.repository.webservice.Object> {

		private String type;
		private long id;

		protected RequestDeleteObject(String token, String type, long id) throws Exception {
			super(RepositoryCallType.DELETEOBJECTBYID, token);
			this.type = type;
			this.id = id;
		}

		@Override
		public com.dalnonex.common.repository.webservice.Object submitConfirmableRequest(String confirmationID, int retryNumber) throws Throwable {
			// Deletes have no result, so the request yields null.
			repositoryBinding.deleteObjectByID(this.token, this.type, this.id);
			return null;
		}
	}
	

	private class RequestGetSeedDataRowCount extends RemoteRepositoryAccessor.Request<Long> {

		private long seedDataID;

		protected RequestGetSeedDataRowCount(String token, long seedDataID) throws Exception {
			super(RepositoryCallType.GETSEEDDATAROWCOUNT, token);
			this.seedDataID = seedDataID;
		}

		@Override
		public Long submitConfirmableRequest(String confirmationID, int retryNumber) throws Throwable {
			// The service result is returned as the Long that getSeedDataRowCount unboxes.
			return repositoryBinding.getSeedDataRowCount(this.token, this.seedDataID);
		}
	}


	private class RequestGetSeedData extends RemoteRepositoryAccessor.Request<byte[]> {

		private long seedDataID;
		private SeedDataSelector selector;

		protected RequestGetSeedData(String token, long seedDataID, SeedDataSelector selector) throws Exception {
			super(RepositoryCallType.GETSEEDDATA, token);
			this.seedDataID = seedDataID;
			this.selector = selector;
		}

		@Override
		public byte[] submitConfirmableRequest(String confirmationID, int retryNumber) throws Throwable {
			// The selector is passed on unchanged; the service decides which part of the seed data
			// the bytes hold.
			return repositoryBinding.getSeedData(this.token, this.seedDataID, this.selector);
		}
	}


	private class RequestGetState extends RemoteRepositoryAccessor.Request<LicenseStatus> {

		protected RequestGetState(String token) throws Exception {
			super(RepositoryCallType.GETSTATE, token);
		}

		@Override
		public LicenseStatus submitConfirmableRequest(String confirmationID, int retryNumber) throws Throwable {
			try {
				return repositoryBinding.getState(this.token);
			} catch (Throwable t) {
				// The stack trace is emptied before rethrowing, so the failure reaches the retry
				// callbacks and handler without stack frames.
				t.setStackTrace(new StackTraceElement[0]);
				throw t;
			}
		}
	}


	private class RequestSendCompositionInfo extends RemoteRepositoryAccessor.Request<Long> {

		private CompositionInfo compositionInfo;

		protected RequestSendCompositionInfo(String token, CompositionInfo compositionInfo) throws Exception {
			super(RepositoryCallType.SENDCOMPOSITIONINFO, token);
			this.compositionInfo = compositionInfo;
		}

		@Override
		public Long submitConfirmableRequest(String confirmationID, int retryNumber) throws Throwable {
			// Only the info object is passed to the service; the token stored in the base class
			// goes only to failure handling.
			return repositoryBinding.sendCompositionInfo(this.compositionInfo);
		}
	}


	private class RequestSendMonitorInfo extends RemoteRepositoryAccessor.Request<Long> {

		private MonitorInfo monitorInfo;

		protected RequestSendMonitorInfo(String token, MonitorInfo monitorInfo) throws Exception {
			super(RepositoryCallType.SENDMONITORINFO, token);
			this.monitorInfo = monitorInfo;
		}

		@Override
		public Long submitConfirmableRequest(String confirmationID, int retryNumber) throws Throwable {
			// As with composition info, the token is not sent to the service.
			return repositoryBinding.sendMonitorInfo(this.monitorInfo);
		}
	}


	private class RequestGetServerLimits extends RemoteRepositoryAccessor.Request<ServerLimits> {

		protected RequestGetServerLimits(String token) throws Exception {
			super(RepositoryCallType.GETSERVERLIMITS, token);
		}

		@Override
		public ServerLimits submitConfirmableRequest(String confirmationID, int retryNumber)	throws Throwable {
			try {
				return repositoryBinding.getServerLimits(this.token);
			} catch (Throwable t) {
				// Same trace stripping as in RequestGetState, applied to each failed attempt
				// before it is rethrown.
				t.setStackTrace(new StackTraceElement[0]);
				throw t;
			}
		}
	}
}
