package com.dalnonex.common.ha.call;

import com.dalnonex.common.ha.HealthMonitor;
import com.dalnonex.common.ha.ServiceCall;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.binding.ResultsServiceAccessor.ServiceTargets;
import com.dalnonex.common.serverlist.ServerInfo;

/**
 * Multicast call against results service bindings. The binding and repository info used by a
 * call are selected by the index held in the current thread state.
 */
public abstract class MulticastCall<V> extends com.dalnonex.common.ha.MulticastCall<V> {
  public static final String NAME = "rsrw";

  private final HealthMonitor.ServiceGroup serverList;
  
  /** The service bindings */
  private final ResultsServiceBinding[] bindings;
  
  /** The repository info for each endpoint */
  private final RSRepositoryInformation[] repositories;
  
  /** The parameters passed to this service call */
  protected final Object[] params;
  
  public MulticastCall(String componentName, ServerInfo server, ServiceTargets services, Object... params) {
    super(componentName, services.serviceInfos);
    this.bindings = services.bindings;
    this.repositories = services.repositoryInfos;
    this.params = params;

    // The last argument becomes the secondary flag of every health check. Checks built with it set
    // never swap services.
    this.serverList = HealthCheck.createServerList(
      server != null ? server.getExternalUrl() : null,
      getDescription(), services.serviceInfos, services.bindings, isFailoverEnabled());
  }
  
  @Override
  final protected HealthMonitor.ServiceGroup getServiceGroup() {
    return serverList;
  }

  @Override
  final protected String getDescription() {
    // Always "rsrw", so multicast calls share a server list with non-readonly failover calls.
    return NAME;
  }
  
  /**
   * Only meaningful while callService runs on this thread, because that is where the index is set.
   */
  final protected ResultsServiceBinding getCurrentBinding() {
    final int currentIndex = ServiceCall.ThreadState.currentIndex.get();
    return bindings[currentIndex];
  }

  final protected RSRepositoryInformation getCurrentRepository() {
    final int currentIndex = ServiceCall.ThreadState.currentIndex.get();
    return repositories[currentIndex];
  }

  /**
   * @see com.dalnonex.common.ha.MulticastCall#createException(String, Throwable, Object...)
   */
  @Override
  final protected Exception createException(String message, Throwable cause, Object... params) {
    return HealthCheck.createException(message, cause, params);
  }

  /**
   * @see com.dalnonex.common.ha.MulticastCall#callService(int)
   */
  @Override
  final protected V callService(int index) throws Exception {
    try {
      // A thread-local index lets parallel attempts on different threads each see their own
      // binding and repository.
      ServiceCall.ThreadState.currentIndex.set(index);
      return call();
    } finally {
      // Cleared in finally, even when call() throws, so a pooled thread does not carry a stale
      // index into a later call.
      ServiceCall.ThreadState.currentIndex.remove();
    }
  }
}
