/*
 * Base class for commands that run either on this server or on a remote server with retries. The
 * public entry points (executeSync, executeOnServerAsync, executeOnServerSync) create a
 * confirmation id when requiresConfirmation() is true. They then call executeAsync, which copies
 * the call parameters into instance fields and compares the destination with this server. For a
 * remote destination it derives requestRouting and requestRepository through IntercomRouter and
 * submits a task to RetryExecutor, which calls back into this object's notification methods and
 * submitConfirmableRequest, which in turn runs executeRemotely. For a local destination it submits
 * a task that stores a RequestContext around executeLocally. Subclasses attach the headers from
 * createHeaders to their proxy through applyHeaders.
 */
package com.dalnonex.common.call;

import com.google.common.base.Joiner;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.dalnonex.common.confirmablerequests.retry.RetryCallback;
import com.dalnonex.common.confirmablerequests.retry.RetryExecutor;
import com.dalnonex.common.intercom.IntercomRouter;
import com.dalnonex.common.intercom.RequestContext;
import com.dalnonex.common.maestro.webservice.PlaceInformation;
import com.dalnonex.common.maestro.webservice.PlaceType;
import com.dalnonex.common.rpc.HessianHttpProxy;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.codehaus.xfire.client.XFireProxy;
import org.codehaus.xfire.transport.http.HttpChannel;

public abstract class AbstractCommand<AbstractResult> implements RetryCallback<AbstractResult>
{

   /**
    * The log.
    */
   protected Log log = LogFactory.getLog(getClass());
   /**
    * Size of the static fallback pool that every instance of every subclass shares when no
    * executor is set.
    */
   private static final int POOL_SIZE = 10;
   private static final ListeningExecutorService DEFAULT_EXECUTOR = MoreExecutors.listeningDecorator(
         Executors.newFixedThreadPool(POOL_SIZE));
   /**
    * When null, executeAsync submits to DEFAULT_EXECUTOR instead.
    */
   private ListeningExecutorService executor;

   // Configuration parameters
   protected int timeout = 180000;
   protected int retryLimit = -1;
   /**
    * Passed, together with retryTimeout and attempts, to RetryExecutor.executeWithRetries, but
    * only for remote calls; local calls are never retried here.
    */
   int retryCount = 2;
   long retryTimeout = 420000;
   int attempts = 0;

   /**
    * When null, the IntercomRouter singleton's server list is used everywhere this class needs
    * one.
    */
   private ServerList serverList;

   // Source of call parameters. Note: methods that alter the parameters
   // should operate on the "request" fields, not these
   protected PlaceInformation destination;
   /**
    * executeAsync overwrites these source fields on every call, and submitted tasks read them only
    * when they run.
    */
   protected String confirmationId;
   protected RoutingInformation.CallerType callerType = RoutingInformation.CallerType.MAESTRO;
   protected RepositoryInformation repository;
   protected RoutingInformation routing;

   // Call request data.
   protected RepositoryInformation requestRepository;
   /**
    * Derived only for remote calls; createHeaders reads these fields and never reads repository or
    * routing directly.
    */
   protected RoutingInformation requestRouting;

   public String getCommandName()
   {
      // The simple class name, with no package, is sent as the X-Command-Name header.
      return getClass().getSimpleName();
   }

   /**
    * Returns the part of the package name after "com.dalnonex.common.command.", or null if the
    * package is not below it.
    */
   public String getCategory()
   {
      String name = getClass().getPackage().getName();
      String target = "com.dalnonex.common.command.";
      int pos = name.indexOf(target);
      // indexOf matches anywhere in the name. For example, package
      // "com.dalnonex.common.command.foo.bar" gives "foo.bar", while "com.dalnonex.common.command"
      // itself, which has no trailing dot, gives null.
      return pos == -1 ? null : name.substring(pos + target.length());
   }

   public ServerList getServerList()
   {
      return serverList;
   }

   public void setServerList(ServerList serverList)
   {
      this.serverList = serverList;
   }

   public RoutingInformation.CallerType getCallerType()
   {
      return callerType;
   }

   public ListeningExecutorService getExecutor()
   {
      return executor;
   }

   public void setExecutor(ExecutorService executor)
   {
      // Null restores the default shared pool; a plain ExecutorService is wrapped so that submit
      // returns a ListenableFuture.
      if (executor == null)
      {
         this.executor = null;
      }
      else if (executor instanceof ListeningExecutorService)
      {
         this.executor = (ListeningExecutorService) executor;
      } else
      {
         this.executor = MoreExecutors.listeningDecorator(executor);
      }
   }

   public void setCallerType(RoutingInformation.CallerType callerType)
   {
      this.callerType = callerType;
   }

   public int getTimeout()
   {
      return timeout;
   }

   public void setTimeout(int timeout)
   {
      this.timeout = timeout;
   }

   public int getRetryLimit()
   {
      return retryLimit;
   }

   public void setRetryLimit(int retryLimit)
   {
      this.retryLimit = retryLimit;
   }

   public int getRetryCount()
   {
      return retryCount;
   }

   public void setRetryCount(int retryCount)
   {
      this.retryCount = retryCount;
   }

   public long getRetryTimeout()
   {
      return retryTimeout;
   }

   public void setRetryTimeout(long retryTimeout)
   {
      this.retryTimeout = retryTimeout;
   }

   public int getAttempts()
   {
      return attempts;
   }

   public void setAttempts(int attempts)
   {
      this.attempts = attempts;
   }

   //API Methods

   /**
    * A subclass can override this method to initialize any member data.
    */
   protected void init() throws Exception
   {
   }

   /**
    * Returns true if this command requires that the request be confirmed by the remote server.
    * @return true if confirmation(s) are required.
    */
   protected abstract boolean requiresConfirmation();

   /**
    * Executes the step-by-step details of how to execute the callable via
    * remoting (Hessian or Xfire).
    */
   protected abstract AbstractResult executeRemotely() throws Exception;

   /**
    * This should be overridden by the derived class to call the command logic on this server.
    * @return the result of the local execution.
    * @throws Exception list any exceptions that may be thrown.
    */
   protected AbstractResult executeLocally() throws Exception
   {
      // Without an override, a command aimed at this server fails, and the exception surfaces
      // through the returned future rather than being thrown directly.
      throw new UnsupportedOperationException();
   }

   /**
    * Returns true if the result of the failure was some failure that can be retried.
    */
   protected abstract boolean isRetryable(Throwable throwable);

   /**
    * Attaches the call headers to a Hessian or Xfire proxy.
    */
   protected void applyHeaders(Object proxy) throws Exception
   {
      // Proxies of any other type are left untouched, with no headers and no error.
      if (proxy instanceof HessianHttpProxy)
      {
         ((HessianHttpProxy) proxy).setHeaders(createHeaders());
      }
      else if (proxy instanceof XFireProxy)
      {
         // For XFire the headers become properties on the HTTP out channel; when the channel is
         // null, nothing is applied.
         HttpChannel httpchannel = (HttpChannel) ((XFireProxy) proxy).getClient().getOutChannel();
         if (httpchannel != null)
         {
            List<Header> headers = createHeaders();
            for (Header header : headers)
            {
               httpchannel.setProperty(header.getName(), header.getValue());
            }
         }
      }
   }

   /**
    * Builds the call headers from the given values.
    */
   public static List<Header> buildHeaders(String commandName, String category, PlaceInformation destination,
         RepositoryInformation repositoryRequest, RoutingInformation routingRequest, String confirmationId)
   {

      // Builds the same headers in the same order as createHeaders, but from explicit arguments;
      // the server list version here comes only from the router's list, and only when both the
      // router and its list are non-null.
      List<Header> headers = new ArrayList<Header>();

      IntercomRouter router = IntercomRouter.getInstance();

      // Headers for command.
      headers.add(new BasicHeader("X-Command-Name", commandName));
      if (category != null)
      {
         headers.add(new BasicHeader("X-Command-Category", category));
      }

      if (router != null && router.getServerList() != null)
      {
         headers.add(new BasicHeader("X-ServerList-Version", router.getServerList().getListVersion()));
      }

      if (destination != null)
      {
         headers.add(new BasicHeader("X-Destination-Type", destination.getPlaceType().name()));
         headers.add(new BasicHeader("X-Destination-Id", Long.toString(destination.getPlaceID())));
      }

      // Dealing with repository headers.
      if (repositoryRequest != null)
      {
         if (repositoryRequest.getUserName() != null)
         {
            headers.add(new BasicHeader("X-Repository-Username", repositoryRequest.getUserName()));
         }
         if (repositoryRequest.getPassword() != null)
         {
            headers.add(new BasicHeader("X-Repository-Password", repositoryRequest.getPassword()));
         }
         if (repositoryRequest.getURL() != null)
         {
            headers.add(new BasicHeader("X-Repository-Url", repositoryRequest.getURL()));
         }
         if (repositoryRequest.getSecurityToken() != null)
         {
            headers.add(new BasicHeader("X-Repository-Token", repositoryRequest.getSecurityToken()));
         }
      }

      if (routingRequest != null)
      {
         // -1 marks an unset destination id, so the header is omitted.
         if (routingRequest.getCallDestinationID() != -1)
         {
            headers.add(new BasicHeader("X-Route-Dest-Id",
                  Long.toString(routingRequest.getCallDestinationID())));
         }
         if (routingRequest.getCallDestinationType() != null)
         {
            headers.add(new BasicHeader("X-Route-Dest-Type", routingRequest.getCallDestinationType().name()));
         }
         if (routingRequest.getCallRouteTrace() != null)
         {
            // The route trace is joined with semicolons; for example, a trace of "a" and "b"
            // becomes "a;b".
            String tracehead = Joiner.on(";").join(routingRequest.getCallRouteTrace());
            headers.add(new BasicHeader("X-Route-Trace", tracehead));
         }
      }

      if (confirmationId != null)
      {
         headers.add(new BasicHeader("X-Confirmation-Id", confirmationId));
      }

      return headers;
   }

   /**
    * Creates all headers available.
    */
   public List<Header> createHeaders() throws Exception
   {
      // Headers go in a fixed order: command name, category, server list version, destination,
      // repository fields, route fields, then confirmation id; each optional header is skipped
      // when its value is null.
      List<Header> headers = new ArrayList<Header>();

      IntercomRouter router = IntercomRouter.getInstance();
      // Use the command's server list, or the router's if none is set.
      ServerList serverListInstance = serverList != null ? serverList : router.getServerList();

      // Headers for command.
      headers.add(new BasicHeader("X-Command-Name", getCommandName()));

      // getCategory is computed twice here, once for the test and once for the value.
      if (getCategory() != null)
      {
         headers.add(new BasicHeader("X-Command-Category", getCategory()));
      }

      if (serverListInstance != null)
      {
         headers.add(new BasicHeader("X-ServerList-Version", serverListInstance.getListVersion()));
      }

      if (destination != null)
      {
         headers.add(new BasicHeader("X-Destination-Type", destination.getPlaceType().name()));
         headers.add(new BasicHeader("X-Destination-Id", Long.toString(destination.getPlaceID())));
      }

      // Dealing with repository headers.
      if (requestRepository != null)
      {
         if (requestRepository.getUserName() != null)
         {
            headers.add(new BasicHeader("X-Repository-Username", requestRepository.getUserName()));
         }
         if (requestRepository.getPassword() != null)
         {
            headers.add(new BasicHeader("X-Repository-Password", requestRepository.getPassword()));
         }
         if (requestRepository.getURL() != null)
         {
            headers.add(new BasicHeader("X-Repository-Url", requestRepository.getURL()));
         }
         if (requestRepository.getSecurityToken() != null)
         {
            headers.add(new BasicHeader("X-Repository-Token", requestRepository.getSecurityToken()));
         }
      }

      if (requestRouting != null)
      {
         // -1 marks an unset destination id, so no X-Route-Dest-Id header is sent.
         if (requestRouting.getCallDestinationID() != -1)
         {
            headers.add(new BasicHeader("X-Route-Dest-Id", Long.toString(requestRouting.getCallDestinationID())));
         }
         if (requestRouting.getCallDestinationType() != null)
         {
            headers.add(new BasicHeader("X-Route-Dest-Type", requestRouting.getCallDestinationType().name()));
         }
         if (requestRouting.getCallRouteTrace() != null)
         {
            // For example, a route trace of "x" and "y" gives an X-Route-Trace value of "x;y".
            String tracehead = Joiner.on(";").join(requestRouting.getCallRouteTrace());
            headers.add(new BasicHeader("X-Route-Trace", tracehead));
         }
      }

      if (confirmationId != null)
      {
         headers.add(new BasicHeader("X-Confirmation-Id", confirmationId));
      }

      return headers;
   }

   /**
    * Routes one call and returns its future. A null destination, or one that matches this server,
    * runs locally; anything else goes remote.
    */
   protected ListenableFuture<AbstractResult> executeAsync(final PlaceInformation destination,
         final RepositoryInformation repository,
         final String confirmationId, RoutingInformation routing)
         throws Exception
   {

      this.destination = destination;
      this.repository = repository;
      this.routing = routing;
      this.confirmationId = confirmationId;

      IntercomRouter router = IntercomRouter.getInstance();
      // The remote check below calls getThisServer on this list, so a list must be available from
      // the field or from the router.
      final ServerList serverListInstance = serverList != null ? serverList : router.getServerList();
      // A custom executor set through setExecutor takes precedence over the shared pool.
      final ListeningExecutorService pool = executor != null ? executor : DEFAULT_EXECUTOR;

      // Check if destination is remote.
      if (destination != null && !serverListInstance.getThisServer().matches(destination))
      {
         // Construct the request routing.
         requestRouting = router.createRoutingInformation(this.destination, this.routing, this.callerType);

         // Resolve the repository access for the request routing.
         if (this.repository != null)
         {
            // Repository access is resolved against the request routing just built, so the routing
            // must be created before this step.
            requestRepository = router.resolveRepoAccess(serverListInstance, requestRouting, this.repository);
         }
         else
         {
            // Cleared explicitly so that a repository resolved by an earlier call on the same
            // instance is not sent again.
            requestRepository = null;
         }

         // The retry loop calls submitConfirmableRequest for each attempt and asks
         // notificationOfSingleFailure whether to continue. Fields are read through
         // AbstractCommand.this when the task runs, so a second executeAsync on the same instance
         // before then changes what this task uses.
         return pool.submit(new Callable<AbstractResult>()
         {
            public AbstractResult call() throws Exception
            {
               try
               {
                  return RetryExecutor.executeWithRetries(AbstractCommand.this.confirmationId,
                        AbstractCommand.this, retryCount, retryTimeout, attempts);
               }
               catch (Exception e)
               {
                  // Exceptions are rethrown unchanged, which keeps the future's cause as the
                  // original exception.
                  throw e;
               }
               catch (Throwable e)
               {
                  // call() can declare only Exception, so any other Throwable is rethrown through
                  // a cast to Error.
                  throw (Error) e;
               }
            }
         });
      }

      // Call is to be executed locally.
      return pool.submit(new Callable<AbstractResult>()
      {
         public AbstractResult call() throws Exception
         {
            // A local call gets fresh routing: the current server list version and a one-entry
            // trace naming this server with the caller type.
            RoutingInformation routingInfo = new RoutingInformation();
            routingInfo.setServerListVersion(serverListInstance.getListVersion());
            routingInfo.setCallRouteTrace(new String[]
                  {
                        RoutingInformation.constructRouteNodeDisplayText(callerType,
                              serverListInstance.getNameOfThisServer())
                  });
            // Publishes the call parameters to RequestContext so that executeLocally can read
            // them; the first two arguments are passed as null.
            RequestContext.store(null, null, AbstractCommand.this.repository, AbstractCommand.this.destination,
                  routingInfo, AbstractCommand.this.confirmationId);
            try
            {
               return AbstractCommand.this.executeLocally();
            }
            finally
            {
               // Cleared in finally, even when executeLocally throws, because pool threads are
               // reused by later tasks.
               RequestContext.clear();
            }
         }
      });
   }

   public ListenableFuture<AbstractResult> executeOnServerAsync(ServerInfo serverInfo, RepositoryInformation repositoryInfo) throws Exception
   {

      // The target server is expressed as a SERVER place whose id is the server's ID.
      PlaceInformation destInfo = new PlaceInformation();
      destInfo.setPlaceType(PlaceType.SERVER);
      destInfo.setPlaceID(serverInfo.getID());

      String conId = null;

      // A confirmation id exists only for commands that require confirmation; it is generated from
      // this server's ID, and otherwise stays null and sends no X-Confirmation-Id header.
      if (requiresConfirmation())
      {
         IntercomRouter router = IntercomRouter.getInstance();
         ServerList conServerList = serverList != null ? serverList : router.getServerList();
         conId = RetryExecutor.generateId(conServerList.getIDOfThisServer());
      }

      // A null routing lets the router build the request routing from the destination and caller
      // type alone.
      return executeAsync(destInfo, repositoryInfo, conId, null);

   }

   public AbstractResult executeSync(PlaceInformation destInfo, RepositoryInformation repositoryInfo) throws Exception
   {

      String conId = null;

      if (requiresConfirmation())
      {
         IntercomRouter router = IntercomRouter.getInstance();
         ServerList conServerList = serverList != null ? serverList : router.getServerList();
         conId = RetryExecutor.generateId(conServerList.getIDOfThisServer());
      }

      // Blocks until the call finishes; by the Future contract, a failure inside the task reaches
      // the caller wrapped in an ExecutionException.
      return executeAsync(destInfo, repositoryInfo, conId, null).get();
   }

   public AbstractResult executeOnServerSync(ServerInfo serverInfo, RepositoryInformation repositoryInfo) throws Exception
   {
      // The blocking form of executeOnServerAsync, with the same confirmation id handling.
      return executeOnServerAsync(serverInfo, repositoryInfo).get();
   }

   /**
    * Decides whether a failed call should be retried.
    *
    * @return If the failure is retryable, returns null. If not retryable, returns the original failure.
    */
   @Override
   public Throwable notificationOfSingleFailure(Throwable previousFailure, long latencyInMilliseconds)
   {
      // Each retryable failure logs a warning before the retry loop continues.
      if (isRetryable(previousFailure))
      {
         log.warn("Call failed, will retry.");
         return null;
      }
      else
      {
         return previousFailure;
      }
   }

   @Override
   public void notificationOfRetriesRequired(String conId, int count, long callId, long elapsedTime)
   {
      // Only logs; the count comes from RetryExecutor.
      log.info(count + " retries were required to complete call.");
   }

   @Override
   public Throwable notificationOfRetriesExhausted(int retries, long retryTimeout, Throwable previousFailure,
         long latencyInMilliseconds)
   {
      log.error("Unable to complete call after " + retries + " retries for " + retryTimeout + " ms.",
            previousFailure);
      // Returns the last failure unchanged after logging it with the retry count and timeout.
      return previousFailure;
   }

   @Override
   public void notificationOfNoRetriesRequired(String conId, long latencyInMilliseconds)
   {
      // By default, do nothing.
   }

   @Override
   public AbstractResult submitConfirmableRequest(String id, int count) throws Throwable
   {
      // Every attempt, including each retry, calls executeRemotely again; the id and count are not
      // used here.
      return AbstractCommand.this.executeRemotely();
   }
}
