package com.dalnonex.common.repository.utilities;

import com.dalnonex.common.confirmablerequests.retry.RetryCallback;
import com.dalnonex.common.confirmablerequests.retry.RetryExecutor;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.repository.webservice.AttrList;
import com.dalnonex.common.repository.webservice.CompositionInfo;
import com.dalnonex.common.repository.webservice.DomainInfo;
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
import com.dalnonex.common.xfire.ClientFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class that vectors repository web service calls to the appropiate
 * repository call method with configurable retry. The repository call methods
 * have the same signature as the repository web service.
 *
 */
public class RemoteRepositoryAccessor
{
  /**
   * Controls when the repository binding is closed automatically.
   */
  public static enum BindingLifespan
  {
    /**
     * The repository binding will not be closed by {@link RemoteRepositoryAccessor#close()}.
     */
    CLOSE_IGNORED
    /**
     * The repository binding can be closed.
     */
    , CLOSE_ALLOWED
    /**
     * The repository binding is closed after each call.
     */
    , SINGLE_CALL;
  };

  /**
   * Repository binding that is used to make repository calls.
   */
  protected RepositoryService                      repositoryService;

  /**
   * Handler notified of call failures and retries.
   */
  private RemoteRepositoryAccessorFailureHandler   failureHandler;

  /**
   * See {@link BindingLifespan} for documentation for possible values.
   */
  private BindingLifespan  bindingLifespan;

  /**
   * Maximum number of times each call should be retried if there is a
   * retryable failure.
   */
  private int              maxRetryCount;

  /**
   * Maximum length of time to wait (in milliseconds) for a response to a call.
   */
  private long             maxRetryTime;

  /**
   * Interval of time (in milliseconds) to wait between each retry if a retry is
   * necessary.
   */
  private int              retryInterval;


  /**
   * Creates an accessor using the default failure handler.
   *
   * @param repositoryBinding
   *          Repository binding to be used; it must not be null.
   * @param maxRetryCount
   *          Maximum number of times to retry a retryable failure.
   * @param maxRetryTime
   *          Maximum amount of time (in milliseconds) to wait for call to
   *          complete.
   * @param retryInterval
   *          Amount of time (in milliseconds) to wait between attempts to
   *          complete the call.
   * @param bindingLifespan
   *          How to manage the lifespan of the repository binding. Note that
   *          while a value of {@link BindingLifespan#CLOSE_IGNORED} will cause
   *          the object to never close the repository binding, it is still
   *          legal to call {@link #forceClose()} to close the binding.
   *
   * @throws Exception
   *           If the repository binding is null.
   */
  public RemoteRepositoryAccessor(
      RepositoryService repositoryBinding
      , int maxRetryCount
      , long maxRetryTime
      , int retryInterval
      , BindingLifespan bindingLifespan
  ) throws Exception
  {
    // Each accessor built this way gets its own default handler, so failures are only logged and
    // passed through unchanged.
    this(new DefaultRepositoryFailureHandler(), repositoryBinding, maxRetryCount, maxRetryTime,
        retryInterval, bindingLifespan);
  }

  /**
   * Creates an accessor.
   * <p>
   * This takes a failure handler that can be customized by the caller. Another
   * version of the constructor assumes that a default failure handler should
   * be used.
   *
   * @param failureHandler
   *          Failure handler to use; must not be null.
   * @param repositoryBinding
   *          Repository binding to be used; it must not be null.
   * @param maxRetryCount
   *          Maximum number of times to retry a retryable failure.
   * @param maxRetryTime
   *          Maximum amount of time (in milliseconds) to wait for call to
   *          complete.
   * @param retryInterval
   *          Amount of time (in milliseconds) to wait between attempts to
   *          complete the call.
   * @param bindingLifespan
   *          How to manage the lifespan of the repository binding. Note that
   *          while a value of {@link BindingLifespan#CLOSE_IGNORED} will cause
   *          the object to never close the repository binding, it is still
   *          legal to call {@link #forceClose()} to close the binding.
   *
   * @throws Exception
   *           If the repository binding is null.
   */
  public RemoteRepositoryAccessor(
      RemoteRepositoryAccessorFailureHandler failureHandler
      , RepositoryService repositoryBinding
      , int maxRetryCount
      , long maxRetryTime
      , int retryInterval
      , BindingLifespan bindingLifespan
  ) throws Exception
  {
    // The failure handler is not checked for null. A null handler fails on the first failure or
    // completion callback, including a call that succeeds with no retries.
    this.failureHandler = failureHandler;
    this.repositoryService = repositoryBinding;
    this.maxRetryCount = maxRetryCount;
    this.maxRetryTime = maxRetryTime;
    this.retryInterval = retryInterval;
    this.bindingLifespan = bindingLifespan;

    // A null binding is rejected here. Every call can then assume a binding exists until close()
    // or forceClose() clears it.
    if (repositoryService == null)
      throw new CommonException("CommonException.RepositoryBindingNull");
  }

  /**
   * Gets the repository binding instance.
   *
   * @return Repository binding; null once the binding has been closed.
   */
  public RepositoryService getRepositoryBinding() { return repositoryService; }

  /**
   * Closes the repository binding, unless the binding lifespan is {@link BindingLifespan#CLOSE_IGNORED}.
   *
   * @see #forceClose()
   */
  public void close()
  {
    // Only CLOSE_IGNORED keeps the binding open here. A null lifespan is treated as closable.
    if (repositoryService != null
        && (bindingLifespan == null || bindingLifespan == BindingLifespan.CLOSE_ALLOWED
            || bindingLifespan == BindingLifespan.SINGLE_CALL))
    {
      // A failed close is logged and swallowed, and the field is still cleared. So close never
      // throws, and a second close does nothing.
      try { ClientFactory.close(repositoryService); }
      catch (Throwable t) { log.error("Close of Repository binding failed.", t); }
      // Once this is cleared, every later call fails in submit() with the
      // RemoteRepoAccessor.Closed error and never reaches the service.
      repositoryService = null;
    }
  }

  /**
   * "Forces" closing of the repository binding.
   * <p>
   * This closes the binding regardless of the binding lifespan.
   *
   * @see #close()
   */
  public void forceClose()
  {
    // Same steps as close() but the lifespan is ignored. This is the only way to release a
    // CLOSE_IGNORED binding.
    if (repositoryService != null)
    {
      try { ClientFactory.close(repositoryService); }
      catch (Throwable t) { log.error("Close of Repository binding failed.", t); }
      repositoryService = null;
    }
  }

  /**
   * Sets the failure handler.
   *
   * @param failureHandler
   *          Failure handler; it must not be null.
   */
  public void setFailureHandler(RemoteRepositoryAccessorFailureHandler failureHandler) { this.failureHandler = failureHandler; }

  /**
   * Creates an object; see {@link RepositoryService#createObject} for details.
   *
   * @param token
   *          Token to use with call.
   * @param object
   *          Object to be created; it must not be null.
   *
   * @return Object's new ID.
   *
   * @throws Throwable
   *           Rethrows exceptions/errors generated by the call.
   */
  public long createObject(String token, com.dalnonex.common.repository.webservice.Object object) throws Throwable
  { return new RequestCreateObject(token, object).submit(); }

  /**
   * Attempts to connect to the repository; see {@link RepositoryService#connect(String, String, String)} for details.
   *
   * @param tenantName
   *          Tenant name of the organization making the login request; it must not be null. See {@link
   *          RepositoryService#connect(String, String, String)} for details.
   * @param userName
   *          Name of the user trying to log in; it must not be null. See {@link
   *          RepositoryService#connect(String, String, String)} for details.
   * @param password
   *          Password for the user; it must not be null. See {@link RepositoryService#connect(String, String, String)} for
   *          details.
   *
   * @return Session token.
   *
   * @throws Throwable
   *           Rethrows exceptions/errors generated by the call.
   */
  public String connect(String tenantName, String userName, String password) throws Throwable
  { return new RequestConnect(tenantName, userName, password).submit(); }

  /**
   * Attempts to connect to the repository by domain; see {@link RepositoryService#connectDomain(String, String)} for
   * details.
   *
   * @param apiKey
   *          API key for the boomerang being accessed.
   * @param domain
   *          The domain to use when loading a boomerang.
   *
   * @return Domain information.
   *
   * @throws Throwable
   *           Rethrows exceptions/errors generated by the call.
   */
  public DomainInfo connectDomain(String apiKey, String domain) throws Throwable
  { return new RequestConnectDomain(apiKey, domain).submit(); }

  /**
   * Retrieves a Boomerang from the repository; see {@link RepositoryService#getBoomerangByApiKey(String, String)} for details.
   *
   * @param apiKey
   *          API key for the boomerang being accessed.
   * @param versionNumber
   *          Boomerang version number.
   *
   * @return Boomerang object.
   *
   * @throws Throwable
   *           Rethrows exceptions/errors generated by the call.
   */
  public com.dalnonex.common.repository.webservice.Object getBoomerangByApiKey(String apiKey, String versionNumber)
      throws Throwable
  { return new RequestBoomerang(apiKey, versionNumber).submit(); }

  /**
   * Disconnects a repository session ({@link RepositoryService#disconnect(String)}).
   *
   * @param token
   *          Session token; it must refer to a session.
   *
   * @throws Throwable
   *           Rethrows exceptions/errors generated by the call.
   */
  public void disconnect(String token) throws Throwable
  { new RequestDisconnect(token).submit(); }

  /**
   * Downgrades a token; see {@link RepositoryService#downgradeToken(String, String, long)} for details.
   *
   * @param token
   *          Token to be downgraded.
   * @param serviceName
   *          Name of the service to associate with the downgraded token. See
   *          {@link RepositoryService#downgradeToken(String, String, long)} for details.
   * @param objectID
   *          ID of the object to associate with the downgraded token. See {@link RepositoryService#downgradeToken(String,
   *          String, long)} for details.
   *
   * @return Downgraded token.
   *
   * @throws Throwable
   *           Rethrows exceptions/errors generated by the call.
   */
  public String downgradeToken(String token
      , String serviceName, long objectID) throws Throwable
  { return new RequestDowngradeToken(token, serviceName, objectID).submit(); }

  /**
   * Constrains a token's permissions; see {@link RepositoryService#constrainToken(String, PermissionSet)} for details.
   *
   * @param token
   *          Token to be constrained.
   * @param permission
   *          Permission to lock the token into.
   *
   * @return New locked token.
   *
   * @throws Throwable
   *           Rethrows exceptions/errors generated by the call.
   */
  public String constrainToken(String token, PermissionSet permission) throws Throwable
  { return new RequestConstrainToken(token, permission).submit(); }

  /**
   * Retrieves a list of objects; see {@link RepositoryService#getList(String, Selector, AttrList)} for details.
   *
   * @param token
   *          Token to use with call; the caller must have list permission on the desired objects.
   * @param selector
   *          Selector to use to retrieve the objects. See {@link RepositoryService#getList(String, Selector, AttrList)}
   *          for details.
   * @param attrList
   *          List of attributes to pull back. See {@link RepositoryService#getList(String, Selector, AttrList)} for
   *          details.
   *
   * @return Object set containing requested information.
   *
   * @throws Throwable
   *           Rethrows exceptions/errors generated by the call.
   */
  public ObjectSet getList(String token, Selector selector, AttrList attrList) throws Throwable
  { return new RequestGetList(token, selector, attrList).submit(); }

  /**
   * Retrieves an object by ID; see {@link RepositoryService#getObjectByID(String, String, long)} for details.
   *
   * @param token
   *          Token to use with call; the caller must have list permission on the object being retrieved.
   * @param type
   *          Object type. See {@link RepositoryService#getObjectByID(String, String, long)} for details.
   * @param id
   *          Object's ID. See {@link RepositoryService#getObjectByID(String, String, long)} for details.
   *
   * @return Object information.
   *
   * @throws Throwable
   *           Rethrows exceptions/errors generated by the call.
   */
  public com.dalnonex.common.repository.webservice.Object getObjectByID(String token, String type, long id)
      throws Throwable
  { return new RequestGetObjectByID(token, type, id).submit(); }

  /**
   * Retrieves an object by name; see {@link RepositoryService#getObjectByName(String, String, String, String)} for
   * details.
   *
   * @param token
   *          Token to use with call; the caller must have list permission on the object being retrieved.
   * @param type
   *          Object type. See {@link RepositoryService#getObjectByName(String, String, String, String)} for details.
   * @param path
   *          Object's path. See {@link RepositoryService#getObjectByName(String, String, String, String)} for details.
   * @param name
   *          Object's name. See {@link RepositoryService#getObjectByName(String, String, String, String)} for details.
   *
   * @return Object information.
   *
   * @throws Throwable
   *           Rethrows exceptions/errors generated by the call.
   */
  public com.dalnonex.common.repository.webservice.Object getObjectByName(String token, String type, String path,
      String name) throws Throwable
  { return new RequestGetObjectByName(token, type, path, name).submit(); }

  /**
   * Increments attributes for an object; see {@link
   * RepositoryService#incrementObjectAttributes(String, String, long,
   * String[])} for details.
   *
   * @param token
   *          Token to use with call; the caller must have update permission on the object being updated.
   * @param type
   *          Object type; see {@link RepositoryService#incrementObjectAttributes(String, String, long, String[])} for
   *          details.
   * @param id
   *          Object's ID; see {@link RepositoryService#incrementObjectAttributes(String, String, long, String[])} for
   *          details.
   * @param attributeNames
   *          Attributes to be incremented; see {@link RepositoryService#incrementObjectAttributes(String, String, long,
   *          String[])} for details.
   *
   * @return New values of the incremented attributes. See {@link
   *         RepositoryService#incrementObjectAttributes(String, String, long,
   *         String[])} for details.
   *
   * @throws Throwable
   *           Rethrows exceptions/errors generated by the call.
   */
  public String[] incrementObjectAttributes(String token, String type, long id, String[] attributeNames)
      throws Throwable
  { return new RequestIncrementObjectAttributes(token, type, id, attributeNames).submit(); }

  /**
   * Retrieves token information; see {@link RepositoryService#getToken(String)} for details.
   *
   * @param token
   *          Token to retrieve information for.
   *
   * @return Token information. See {@link RepositoryService#getToken(String)}.
   *
   * @throws Throwable
   *           Rethrows exceptions/errors generated by the call.
   */
  public Token getToken(String token) throws Throwable
  { return new RequestGetToken(token).submit(); }

  /**
   * Updates an object; see {@link RepositoryService#updateObject} for details.
   *
   * @param token
   *          Token to use with call; the caller must have update permission on the object being updated.
   * @param type
   *          Object type; see {@link RepositoryService#updateObject} for details.
   * @param id
   *          Object's ID; see {@link RepositoryService#updateObject} for details.
   * @param object
   *          New value for the object; see {@link RepositoryService#updateObject} for details.
   *
   * @throws Throwable
   *           Rethrows exceptions/errors generated by the call.
   */
  public void updateObject(String token, String type, long id, com.dalnonex.common.repository.webservice.Object object)
      throws Throwable
  { new RequestUpdateObject(token, type, id, object).submit(); }

  /**
   * Deletes an object; see {@link RepositoryService#deleteObjectByID(String, String, long)} for details.
   *
   * @param token
   *          Token to use with call; the caller must have delete permission on the object being updated.
   * @param type
   *          Object type; see {@link RepositoryService#deleteObjectByID(String, String, long)} for details.
   * @param id
   *          Object's ID; see {@link RepositoryService#deleteObjectByID(String, String, long)} for details.
   *
   * @throws Throwable
   *           Rethrows exceptions/errors generated by the call.
   */
  public void deleteObjectByID(String token, String type, long id) throws Throwable
  { new RequestDeleteObject(token, type, id).submit(); }

  /**
   * Gets the number of rows in a seed data object; see {@link RepositoryService#getSeedDataRowCount(String, long)} for
   * details.
   *
   * @param token
   *          Token to use with call; the caller must have list permission on the seed data object.
   * @param seedDataID
   *          ID of the seed data object to get the row count for.
   *
   * @return Number of rows in the seed data object.
   *
   * @throws Throwable
   *           Rethrows exceptions/errors generated by the call.
   */
  public long getSeedDataRowCount(String token, long seedDataID) throws Throwable
  { return new RequestGetSeedDataRowCount(token, seedDataID).submit(); }

  /**
   * Gets seed data; see {@link RepositoryService#getSeedData(String, long,
   * com.dalnonex.common.repository.webservice.SeedDataSelector)} for details.
   *
   * @param token
   *          Token to use with call; the caller must have list permission on the seed data object.
   * @param seedDataID
   *          Seed data object to return data from.
   * @param selector
   *          Selector use to filter the objects from the seed data object to be returned. See {@link
   *          RepositoryService#getSeedData(String, long, com.dalnonex.common.repository.webservice.SeedDataSelector)}
   *          for details.
   *
   * @return The seed data as bytes.
   *
   * @throws Throwable
   *           Rethrows exceptions/errors generated by the call.
   */
  public byte[] getSeedData(String token, long seedDataID, SeedDataSelector selector) throws Throwable
  { return new RequestGetSeedData(token, seedDataID, selector).submit(); }

  /**
   * Retrieves repository state; see {@link RepositoryService#getState(String)} for details.
   *
   * @param token
   *          Token to use with call.
   *
   * @return Repository state information. See {@link RepositoryService#getState(String)} for details.
   *
   * @throws Throwable
   *           Rethrows exceptions/errors generated by the call.
   */
  public LicenseStatus getState(String token) throws Throwable
  { return new RequestGetState(token).submit(); }

  /**
   * Sends composition information; see {@link RepositoryService#sendCompositionInfo(
   * com.dalnonex.common.repository.webservice.CompositionInfo)} for
   * details.
   *
   * @param token
   *          Token for the call.
   * @param compositionInfo
   *          Information to send. See
   *          {@link com.dalnonex.common.repository.webservice.RepositoryService#sendCompositionInfo(CompositionInfo)} for
   *          details.
   *
   * @return ID of the object created for the composition information. See
   *         {@link com.dalnonex.common.repository.webservice.RepositoryService#sendCompositionInfo(CompositionInfo)} for
   *         details.
   *
   * @throws Throwable
   *           Rethrows exceptions/errors generated by the call.
   */
  public long sendCompositionInfo(String token, CompositionInfo compositionInfo) throws Throwable
  { return new RequestSendCompositionInfo(token, compositionInfo).submit(); }

  /**
   * Sends monitor information; see {@link RepositoryService#sendMonitorInfo(
   * com.dalnonex.common.repository.webservice.MonitorInfo)} for details.
   *
   * @param token
   *          Token for the call.
   * @param monitorInfo
   *          Information to send; see
   *          {@link com.dalnonex.common.repository.webservice.RepositoryService#sendMonitorInfo(MonitorInfo)} for
   *          details.
   *
   * @return ID of the object created for the monitor information. See
   *         {@link com.dalnonex.common.repository.webservice.RepositoryService#sendMonitorInfo(MonitorInfo)} for details.
   *
   * @throws Throwable
   *           Rethrows exceptions/errors generated by the call.
   */
  public long sendMonitorInfo(String token, MonitorInfo monitorInfo) throws Throwable
  { return new RequestSendMonitorInfo(token, monitorInfo).submit(); }

  /**
   * Retrieves the server limits; see {@link RepositoryService#getServerLimits(String)} for more details.
   *
   * @param token
   *          Token to use with call.
   *
   * @return Current server limits.
   *
   * @throws Throwable
   *           Rethrows exceptions/errors generated by the call.
   *
   * @see ServerLimits
   */
  public ServerLimits getServerLimits(String token) throws Throwable
  { return new RequestGetServerLimits(token).submit(); }

  /**
   * Base class for repository call encapsulation classes.
   *
   * @param <T>
   *          Type of the value it is expected to return.
   */
  protected abstract class Request<T> implements RetryCallback<T>
  {
    /**
     * Type of call being encapsulated.
     */
    private RepositoryCallType  callType;

    /**
     * Token for the call.
     */
    protected String            token;

    /**
     * Constructs the request.
     *
     * @param callType
     *          Call type being made.
     * @param token
     *          Token for the call.
     *
     * @throws Exception
     *           If the request should not be executed.
     */
    protected Request(RepositoryCallType callType, String token) throws Exception
    {
      // The call type decides retryability and display text for every failure of this request. The
      // token is checked when a fault reports an invalid token.
      this.callType = callType;
      this.token = token;
    }

    /**
     * Submits the request to execute.
     *
     * @return Return value of the request, if any.
     *
     * @throws Throwable
     *           Translated exceptions/errors generated by the call.
     */
    @SuppressWarnings("unchecked")
    public T submit() throws Throwable
    {
      // Checked once, before any attempt is made. The error text carries the enum constant name
      // (for example GETLIST), not the display text.
      if (repositoryService == null)
      {
        CommonException e = new CommonException("CommonException.RemoteRepoAccessor.Closed", callType.toString());
        log.error(e.toString(), e);
        throw e;
      }

      // This request is passed as the callback along with the configured retry limits. The cast is
      // unchecked; each subclass's submitConfirmableRequest supplies a T.
      // With SINGLE_CALL the binding is closed once the call returns or throws, so later calls on
      // this accessor fail as closed. When retries run out, notificationOfRetriesExhausted also
      // closes it; a second close does nothing.
      try { return (T) RetryExecutor.executeWithRetries(null, this, maxRetryCount, maxRetryTime, retryInterval); }
      finally { if (bindingLifespan != null && bindingLifespan == BindingLifespan.SINGLE_CALL) close(); }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Throwable notificationOfSingleFailure(Throwable t, long callTime)
    {
      // A RepositoryFault is never sent down the retry path, whatever the call type. It is handed
      // to translateRepositoryFailure and the result is returned in place of null.
      if (t instanceof RepositoryFault)
      {
        // Requests built with a null token turn an InvalidToken fault into a RepositoryTokenNull
        // error: connect, connectDomain, getBoomerangByApiKey, or any call given a null token. The
        // fault's stack trace is copied onto the new error, which still goes through
        // translateRepositoryFailure.
        if (token == null && "Repository.Service.InvalidToken".equals(((RepositoryFault) t).getMessageID()))
        {
          CommonException e = new CommonException("CommonException.RepositoryTokenNull");
          e.setStackTrace(t.getStackTrace());
          t = e;
        }
        return failureHandler.translateRepositoryFailure(callType, t);
      }

      // Other failures take the retry path only for retryable call types, where null is returned
      // after the handler is told. createObject and incrementObjectAttributes are not retryable,
      // so their failures go to translateRepositoryFailure instead.
      if (callType.isRetryable())
      {
        failureHandler.notificationOfRetryableRepositoryFailure(callType, t, callTime);
        return null;
      }
      else return failureHandler.translateRepositoryFailure(callType, t);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Throwable notificationOfRetriesExhausted(int retryCount, long retryTime, Throwable lastPriorFailure,
        long lastCallTime)
    {
      // When retries are exhausted, a RepositoryFault gets the plain translation without retry
      // count or timing. Any other failure gets the retries-exhausted translation, which the
      // default handler logs at error level.
      Throwable t;
      if (lastPriorFailure instanceof RepositoryFault)
        t = failureHandler.translateRepositoryFailure(callType, lastPriorFailure);
      else
        t = failureHandler.translateRepositoryFailureRetriesExhausted(callType, retryCount, retryTime, lastPriorFailure,
            lastCallTime);

      // Avoid Repository binding left open.
      if (bindingLifespan == BindingLifespan.SINGLE_CALL) close();

      return t;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notificationOfRetriesRequired(String confirmationID, int retryCount, long lastCallTime, long totalTime)
    {
      // The confirmation ID is not passed on. The handler only sees the call type, the retry count
      // and the timings.
      failureHandler.notificationOfRepositoryRetriesRequired(callType, retryCount, lastCallTime, totalTime);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notificationOfNoRetriesRequired(String confirmationID, long callTime)
    { failureHandler.notificationOfNoRepositoryRetriesRequired(callType, callTime); }
  }

  /**
   * Repository call encapsulation class for {@link RepositoryService#createObject}.
   */
  private class RequestCreateObject extends Request<Long>
  {
    /**
     * Object being created.
     */
    private com.dalnonex.common.repository.webservice.Object  object;

    /**
     * Constructs the request.
     *
     * @param token
     *          Token for the call.
     * @param object
     *          Object to be created.
     *
     * @throws Exception
     *           If the request should not be executed.
     */
    protected RequestCreateObject(String token, com.dalnonex.common.repository.webservice.Object object)
        throws Exception
    {
      // CREATEOBJECT is non-retryable: a failure that is not a RepositoryFault goes to
      // translateRepositoryFailure, not the retry notification.
      super(RepositoryCallType.CREATEOBJECT, token);
      this.object = object;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Long submitConfirmableRequest(String confirmationID, int retryCount) throws Throwable
    { return repositoryService.createObject(token, object); }
  }

  /**
   * Repository call encapsulation class for {@link RepositoryService#connect(String, String, String)}.
   */
  private class RequestConnect extends Request<String>
  {
    /**
     * Name of the tenant to connect to.
     */
    private String  tenantName;

    /**
     * Name of the user to connect as.
     */
    private String  userName;

    /**
     * Password for the user.
     */
    private String  password;

    /**
     * Constructs the request.
     *
     * @param tenantName
     *          Name of the tenant.
     * @param userName
     *          Name of the user.
     * @param password
     *          Password of the user.
     *
     * @throws Exception
     *           If the request should not be executed.
     */
    protected RequestConnect(String tenantName, String userName, String password) throws Exception
    {
      // connect has no token yet, so null is passed. An InvalidToken fault from this call is
      // therefore reported as RepositoryTokenNull. The credentials stay in fields and are resent
      // unchanged on each attempt.
      super(RepositoryCallType.CONNECT, null);

      this.tenantName = tenantName;
      this.userName   = userName;
      this.password   = password;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String submitConfirmableRequest(String confirmationID, int retryCount) throws Throwable
    { return repositoryService.connect(tenantName, userName, password); }
  }

  /**
   * Repository call encapsulation class for {@link RepositoryService#connectDomain(String, String)}.
   */
  private class RequestConnectDomain extends Request<DomainInfo>
  {
    /**
     * API key of the boomerang to be accessed.
     */
    private String  apiKey;

    /**
     * The domain to use to access the boomerang.
     */
    private String  domain;

    /**
     * Constructs the request.
     *
     * @param apiKey
     *          API key to use with repository call.
     * @param domain
     *          Domain to access boomerang from.
     *
     * @throws Exception
     *           If the request should not be executed.
     */
    protected RequestConnectDomain(String apiKey, String domain) throws Exception
    {
      // connectDomain also has no token, so the same InvalidToken-to-RepositoryTokenNull
      // translation applies.
      super(RepositoryCallType.CONNECTDOMAIN, null);

      this.apiKey = apiKey;
      this.domain = domain;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DomainInfo submitConfirmableRequest(String confirmationID, int retryCount) throws Throwable
    { return repositoryService.connectDomain(apiKey, domain); }
  }

  /**
   * Repository call encapsulation class for {@link RepositoryService#getBoomerangByApiKey(String, String)}.
   */
  private class RequestBoomerang extends Request<com.dalnonex.common.repository.webservice.Object>
  {
    /**
     * API key to use to find boomerang.
     */
    private String  apiKey;

    /**
     * Version number for the boomerang.
     */
    private String  versionNumber;

    /**
     * Constructs the request.
     *
     * @param apiKey
     *          API key to use with repository call.
     * @param versionNumber
     *          Version number string.
     *
     * @throws Exception
     *           If the request should not be executed.
     */
    protected RequestBoomerang(String apiKey, String versionNumber) throws Exception
    {
      // This call is keyed by API key, so the request token stays null and the InvalidToken
      // translation from connect applies.
      super(RepositoryCallType.GETBOOMERANG, null);

      this.apiKey = apiKey;
      this.versionNumber = versionNumber;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public com.dalnonex.common.repository.webservice.Object submitConfirmableRequest(String confirmationID,
        int retryCount) throws Throwable
    { return repositoryService.getBoomerangByApiKey(apiKey, versionNumber); }
  }

  /**
   * Repository call encapsulation class for {@link RepositoryService#disconnect(String)}.
   */
  private class RequestDisconnect extends Request<com.dalnonex.common.repository.webservice.Object>
  {
    /**
     * Constructs the request.
     *
     * @param token
     *          Token for the call.
     *
     * @throws Exception
     *           If the request should not be executed.
     */
    protected RequestDisconnect(String token) throws Exception
    { super(RepositoryCallType.DISCONNECT, token); }

    /**
     * {@inheritDoc}
     */
    @Override
    public com.dalnonex.common.repository.webservice.Object submitConfirmableRequest(String confirmationID,
        int retryCount) throws Throwable
    {
      // disconnect returns nothing. The null only fills the generic type and disconnect() discards
      // it.
      repositoryService.disconnect(token);
      return null;
    }
  }

  /**
   * Repository call encapsulation class for {@link RepositoryService#downgradeToken(String, String, long)}.
   */
  private class RequestDowngradeToken extends Request<String>
  {
    /**
     * Name of the service to use when downgrading the token.
     */
    private String  serviceName;

    /**
     * ID of the object to associate with the downgraded token.
     */
    private long    objectID;

    /**
     * Constructs the request.
     *
     * @param token
     *          Token for the call.
     * @param serviceName
     *          Name of the service to downgrade the token into.
     * @param objectID
     *          ID of the object to associate with the new token.
     *
     * @throws Exception
     *           If the request should not be executed.
     */
    protected RequestDowngradeToken(String token, String serviceName, long objectID) throws Exception
    {
      // The arguments are kept in fields, so every attempt sends the same values.
      super(RepositoryCallType.DOWNGRADETOKEN, token);

      this.serviceName = serviceName;
      this.objectID = objectID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String submitConfirmableRequest(String confirmationID, int retryCount) throws Throwable
    { return repositoryService.downgradeToken(token, serviceName, objectID); }
  }

  /**
   * Repository call encapsulation class for {@link RepositoryService#constrainToken(String, PermissionSet)}.
   */
  private class RequestConstrainToken extends Request<String>
  {
    /**
     * Permission set to reset the token into.
     */
    private PermissionSet permission;

    /**
     * Constructs the request.
     *
     * @param token
     *          Token for the call.
     * @param permission
     *          Permission to set the token into.
     *
     * @throws Exception
     *           If the request should not be executed.
     */
    protected RequestConstrainToken(String token, PermissionSet permission) throws Exception
    {
      super(RepositoryCallType.CONSTRAINTOKEN, token);

      this.permission = permission;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String submitConfirmableRequest(String confirmationID, int retryCount) throws Throwable
    { return repositoryService.constrainToken(token, permission); }
  }

  /**
   * Repository call encapsulation class for {@link RepositoryService#getList(String, Selector, AttrList)}.
   */
  private class RequestGetList extends Request<ObjectSet>
  {
    /**
     * Selector to use with call.
     */
    private Selector selector;

    /**
     * List of attributes to pull back.
     */
    private AttrList      attrList;

    /**
     * Constructs the request.
     *
     * @param token
     *          Token for the call.
     * @param selector
     *          Selector to use with call.
     * @param attrList
     *          List of attributes to retrieve.
     *
     * @throws Exception
     *           If the request should not be executed.
     */
    protected RequestGetList(String token, Selector selector, AttrList attrList) throws Exception
    {
      super(RepositoryCallType.GETLIST, token);
      this.selector = selector;
      this.attrList = attrList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ObjectSet submitConfirmableRequest(String confirmationID, int retryCount) throws Throwable
    { return repositoryService.getList(token, selector, attrList); }
  }

  /**
   * Repository call encapsulation class for {@link RepositoryService#getObjectByID(String, String, long)}.
   */
  private class RequestGetObjectByID extends Request<com.dalnonex.common.repository.webservice.Object>
  {
    /**
     * Type of object to retrieve.
     */
    private String  type;

    /**
     * ID of object to retrieve.
     */
    private long    id;

    /**
     * Constructs the request.
     *
     * @param token
     *          Token for the call.
     * @param type
     *          Type of the object to retrieve.
     * @param id
     *          ID of the object to retrieve.
     *
     * @throws Exception
     *           If the request should not be executed.
     */
    protected RequestGetObjectByID(String token, String type, long id) throws Exception
    {
      super(RepositoryCallType.GETOBJECTBYID, token);
      this.type = type;
      this.id = id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public com.dalnonex.common.repository.webservice.Object submitConfirmableRequest(String confirmationID,
        int retryCount) throws Throwable
    { return repositoryService.getObjectByID(token, type, id); }
  }

  /**
   * Repository call encapsulation class for {@link RepositoryService#getObjectByName(String, String, String, String)}.
   */
  private class RequestGetObjectByName extends Request<com.dalnonex.common.repository.webservice.Object>
  {
    /**
     * Name of the type of object to retrieve.
     */
    private String  type;

    /**
     * Path of the object to retrieve.
     */
    private String  path;

    /**
     * Name of the object to retrieve.
     */
    private String  name;

    /**
     * Constructs the request.
     *
     * @param token
     *          Token for the call.
     * @param type
     *          Name of the type of the object to retrieve.
     * @param path
     *          Path of the object to retrieve.
     * @param name
     *          Name of the object to retrieve.
     *
     * @throws Exception
     *           If the request should not be executed.
     */
    protected RequestGetObjectByName(String token, String type, String path, String name) throws Exception
    {
      super(RepositoryCallType.GETOBJECTBYNAME, token);
      this.type = type;
      this.path = path;
      this.name = name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public com.dalnonex.common.repository.webservice.Object submitConfirmableRequest(String confirmationID,
        int retryCount) throws Throwable
    { return repositoryService.getObjectByName(token, type, path, name); }
  }

  /**
   * Repository call encapsulation class for {@link RepositoryService#getToken(String)}.
   */
  private class RequestGetToken extends Request<Token>
  {
    /**
     * Constructs the request.
     *
     * @param token
     *          Token for the call.
     *
     * @throws Exception
     *           If the request should not be executed.
     */
    protected RequestGetToken(String token) throws Exception
    { super(RepositoryCallType.GETTOKEN, token); }

    /**
     * {@inheritDoc}
     */
    @Override
    public Token submitConfirmableRequest(String confirmationID, int retryCount) throws Throwable
    { return repositoryService.getToken(token); }
  }

  /**
   * Repository call encapsulation class for {@link RepositoryService#incrementObjectAttributes(String, String, long,
   * String[])}.
   */
  private class RequestIncrementObjectAttributes extends Request<String[]>
  {
    /**
     * Name of the type of object to increment attributes on.
     */
    private String    type;

    /**
     * ID of the object to increment attributes on.
     */
    private long      id;

    /**
     * Names of the attributes to be incremented.
     */
    private String[]  attributeNames;

    /**
     * Constructs the request.
     *
     * @param token
     *          Token for the call.
     * @param type
     *          Type of the object.
     * @param id
     *          ID of the object.
     * @param attributeNames
     *          Names of the attributes on the object that are to be incremented.
     *
     * @throws Exception
     *           If the request should not be executed.
     */
    protected RequestIncrementObjectAttributes(String token, String type, long id, String[] attributeNames)
        throws Exception
    {
      // INCREMENTOBJECTATTRIBUTES is non-retryable: a failure that is not a RepositoryFault goes
      // to translateRepositoryFailure rather than the retry notification.
      super(RepositoryCallType.INCREMENTOBJECTATTRIBUTES, token);
      this.type = type;
      this.id = id;
      this.attributeNames = attributeNames;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] submitConfirmableRequest(String confirmationID, int retryCount) throws Throwable
    { return repositoryService.incrementObjectAttributes(token, type, id, attributeNames); }
  }

  /**
   * Repository call encapsulation class for {@link RepositoryService#updateObject}.
   */
  private class RequestUpdateObject extends Request<com.dalnonex.common.repository.webservice.Object>
  {
    /**
     * Name of the type of object to update.
     */
    private String  type;

    /**
     * ID of the object to update.
     */
    private long    id;

    /**
     * Value to update the object to.
     */
    private com.dalnonex.common.repository.webservice.Object  object;

    /**
     * Constructs the request.
     *
     * @param token
     *          Token for the call.
     * @param type
     *          Type of the object.
     * @param id
     *          ID of the object.
     * @param object
     *          New value of the object.
     *
     * @throws Exception
     *           If the request should not be executed.
     */
    protected RequestUpdateObject(String token, String type, long id,
        com.dalnonex.common.repository.webservice.Object object) throws Exception
    {
      // UPDATEOBJECT is retryable, so the same object value can be sent again after a failed
      // attempt. Its display text is "update", not the method name.
      super(RepositoryCallType.UPDATEOBJECT, token);
      this.type = type;
      this.id = id;
      this.object = object;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public com.dalnonex.common.repository.webservice.Object submitConfirmableRequest(String confirmationID,
        int retryCount) throws Throwable
    {
      // The null only fills the generic type; updateObject() discards it.
      repositoryService.updateObject(token, type, id, object);
      return null;
    }
  }

  /**
   * Repository call encapsulation class for {@link RepositoryService#deleteObjectByID(String, String, long)}.
   */
  private class RequestDeleteObject extends Request<com.dalnonex.common.repository.webservice.Object>
  {
    /**
     * Name of the type of object to delete.
     */
    private String  type;

    /**
     * ID of the object to delete.
     */
    private long    id;

    /**
     * Constructs the request.
     *
     * @param token
     *          Token for the call.
     * @param type
     *          Type of the object to delete.
     * @param id
     *          ID of the object to delete.
     *
     * @throws Exception
     *           If the request should not be executed.
     */
    protected RequestDeleteObject(String token, String type, long id) throws Exception
    {
      super(RepositoryCallType.DELETEOBJECTBYID, token);
      this.type = type;
      this.id = id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public com.dalnonex.common.repository.webservice.Object submitConfirmableRequest(String confirmationID,
        int retryCount) throws Throwable
    {
      // The null only fills the generic type; deleteObjectByID() discards it.
      repositoryService.deleteObjectByID(token, type, id);
      return null;
    }
  }

  /**
   * Repository call encapsulation class for {@link RepositoryService#getSeedDataRowCount(String, long)}.
   */
  private class RequestGetSeedDataRowCount extends Request<Long>
  {
    /**
     * ID of the seed data object to get the row count of.
     */
    private long  seedDataID;

    /**
     * Constructs the request.
     *
     * @param token
     *          Token for the call.
     * @param seedDataID
     *          ID of the seed data object.
     *
     * @throws Exception
     *           If the request should not be executed.
     */
    protected RequestGetSeedDataRowCount(String token, long seedDataID) throws Exception
    {
      // The row count is boxed to Long for the generic type and unboxed again by
      // getSeedDataRowCount().
      super(RepositoryCallType.GETSEEDDATAROWCOUNT, token);
      this.seedDataID = seedDataID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Long submitConfirmableRequest(String confirmationID, int retryCount) throws Throwable
    { return repositoryService.getSeedDataRowCount(token, seedDataID); }
  }

  /**
   * Repository call encapsulation class for {@link RepositoryService#getSeedData(String, long, SeedDataSelector)}.
   */
  private class RequestGetSeedData extends Request<byte[]>
  {
    /**
     * ID of the seed data object to get data from.
     */
    private long              seedDataID;

    /**
     * Selector to use to filter the objects from the seed data object to return.
     */
    private SeedDataSelector  selector;

    /**
     * Constructs the request.
     *
     * @param token
     *          Token for the call.
     * @param seedDataID
     *          ID of the seed data object.
     * @param selector
     *          Selector to filter rows from seed data object.
     *
     * @throws Exception
     *           If the call should not be made.
     */
    protected RequestGetSeedData(String token, long seedDataID, SeedDataSelector selector) throws Exception
    {
      super(RepositoryCallType.GETSEEDDATA, token);
      this.seedDataID = seedDataID;
      this.selector = selector;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] submitConfirmableRequest(String confirmationID, int retryCount) throws Throwable
    {
      return repositoryService.getSeedData(token, seedDataID, selector);
    }
  }

  /**
   * Repository call encapsulation class for {@link RepositoryService#getState(String)}.
   */
  private class RequestGetState extends Request<LicenseStatus>
  {
    /**
     * Constructs the request.
     *
     * @param token
     *          Token for the call.
     *
     * @throws Exception
     *           If the request should not be executed.
     */
    protected RequestGetState(String token) throws Exception
    { super(RepositoryCallType.GETSTATE, token); }

    /**
     * {@inheritDoc}
     */
    @Override
    public LicenseStatus submitConfirmableRequest(String confirmationID, int retryCount) throws Throwable
    {
      // The throwable is changed in place. The handler, any log of it and the caller all see it
      // with no stack frames. A RepositoryTokenNull error built from it also copies the empty
      // trace.
      try { return repositoryService.getState(token); }
      catch (Throwable t)
      {
        // Clear the stack trace before rethrowing.
        t.setStackTrace(new StackTraceElement[0]);
        throw t;
      }
    }
  }

  /**
   * Repository call encapsulation class for {@link RepositoryService#sendCompositionInfo(CompositionInfo)}.
   */
  private class RequestSendCompositionInfo extends Request<Long>
  {
    /**
     * Composition info to send.
     */
    private CompositionInfo compositionInfo;

    /**
     * Constructs the request.
     *
     * @param token
     *          Token for the call.
     * @param compositionInfo
     *          Composition info to send.
     *
     * @throws Exception
     *           If the request should not be executed.
     */
    protected RequestSendCompositionInfo(String token, CompositionInfo compositionInfo) throws Exception
    {
      super(RepositoryCallType.SENDCOMPOSITIONINFO, token);
      this.compositionInfo = compositionInfo;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Long submitConfirmableRequest(String confirmationID, int retryCount) throws Throwable
    { return repositoryService.sendCompositionInfo(compositionInfo); }
  }

  /**
   * Repository call encapsulation class for {@link RepositoryService#sendMonitorInfo(MonitorInfo)}.
   */
  private class RequestSendMonitorInfo extends Request<Long>
  {
    /**
     * Monitor info to send.
     */
    private MonitorInfo monitorInfo;

    /**
     * Constructs the request.
     *
     * @param token
     *          Token for the call.
     * @param monitorInfo
     *          Monitor info to send.
     *
     * @throws Exception
     *           If the request should not be executed.
     */
    protected RequestSendMonitorInfo(String token, MonitorInfo monitorInfo) throws Exception
    {
      super(RepositoryCallType.SENDMONITORINFO, token);
      this.monitorInfo = monitorInfo;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Long submitConfirmableRequest(String confirmationID, int retryCount) throws Throwable
    { return repositoryService.sendMonitorInfo(monitorInfo); }
  }

  /**
   * Repository call encapsulation class for {@link RepositoryService#getServerLimits(String)}.
   */
  private class RequestGetServerLimits extends Request<ServerLimits>
  {
    /**
     * Constructs the request.
     *
     * @param token
     *          Token for the call.
     *
     * @throws Exception
     *           If the request should not be executed.
     */
    protected RequestGetServerLimits(String token) throws Exception
    { super(RepositoryCallType.GETSERVERLIMITS, token); }

    /**
     * {@inheritDoc}
     */
    @Override
    public ServerLimits submitConfirmableRequest(String confirmationID, int retryCount) throws Throwable
    {
      // The stack trace is cleared in place, as in getState. Every later log or translation of
      // this failure shows no frames.
      try { return repositoryService.getServerLimits(token); }
      catch (Throwable t)
      {
        // Clear the stack trace before rethrowing.
        t.setStackTrace(new StackTraceElement[0]);
        throw t;
      }
    }
  }

  /**
   * Logger for the class.
   */
  private Log log = LogFactory.getLog(RemoteRepositoryAccessor.class);
}
