package com.dalnonex.common.ha.call;

import com.dalnonex.common.ha.HealthMonitor;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.binding.ResultsServiceAccessor.ServiceTargets;
import com.dalnonex.common.serverlist.ServerInfo;

/**
 * Failover call against results service bindings. The binding and repository info of the
 * current attempt are exposed to subclasses.
 */
public abstract class FailoverCall<V> extends com.dalnonex.common.ha.FailoverCall<V> {
  public static final String NAME = "rsrw";

  private final HealthMonitor.ServiceGroup serverList;
  
  /** The service binding to use for the current failover index */
  private ResultsServiceBinding currentBinding;
  
  /** The repository info of the current selected endpoint */
  private RSRepositoryInformation currentRepository;
  
  /** The service bindings */
  private final ResultsServiceBinding[] bindings;
  
  /** The repository info for each endpoint */
  private final RSRepositoryInformation[] repositories;
  
  /** The parameters passed to this service call */
  protected final Object[] params;
  
  /**
   * getDescription is final, so calling it here cannot reach uninitialised subclass state. The
   * arrays in services are held by reference, not copied.
   */
  public FailoverCall(String componentName, ServerInfo server, ServiceTargets services, Object... params) {
    super(componentName, services.serviceInfos);
    this.bindings = services.bindings;
    this.repositories = services.repositoryInfos;
    this.params = params;

    // A null server gives a null primary URL. The description becomes the server-list key, so
    // calls with equal descriptions share one health history.
    this.serverList = HealthCheck.createServerList(
      server != null ? server.getExternalUrl() : null,
      getDescription(), services.serviceInfos, services.bindings, isFailoverEnabled());
  }

  /**
   * @see com.dalnonex.common.ha.FailoverCall#getServiceGroup()
   */
  @Override
  final protected HealthMonitor.ServiceGroup getServiceGroup() {
    return serverList;
  }

  /**
   * @see com.dalnonex.common.ha.FailoverCall#getDescription()
   */
  @Override
  final protected String getDescription() {
    // Failover calls with failover enabled use "rsrw-readonly", which keeps their server list
    // apart from the plain "rsrw" list.
    return isFailoverEnabled() ? NAME + "-readonly" : NAME;
  }

  @Override
  final protected void prepareAttempt(int attemptIndex) {
    // attemptIndex indexes bindings and repositories in step with serviceInfos, so both arrays
    // must be at least that long.
    currentBinding = bindings[attemptIndex];
    currentRepository = repositories[attemptIndex];
  }
  
  /**
   * Holds whatever the latest prepareAttempt chose. It is null before the first attempt.
   */
  final protected ResultsServiceBinding getCurrentBinding() {
    return currentBinding;
  }

  final protected RSRepositoryInformation getCurrentRepository() {
    return currentRepository;
  }
  
  @Override
  final protected Exception createException(String message, Throwable cause, Object... params) {
    return HealthCheck.createException(message, cause, params);
  }
}
