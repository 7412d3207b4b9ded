/*
 * Dispatches events through a Guava AsyncEventBus, so subscribers run on an executor rather than
 * on the posting thread. The default executor is one fixed pool shared by all instances. Its size
 * comes from the event.bus.thread.count property, or 50 when that is unset.
 */
package com.dalnonex.common.core.event;

import com.google.common.eventbus.AsyncEventBus;
import com.google.common.eventbus.EventBus;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.dalnonex.common.core.events.EventDispatcher;
import com.dalnonex.common.properties.PropertyRegistry;
import com.dalnonex.common.threading.FixedThreadPoolExecutor;

public class EventBusManager implements EventDispatcher {

  private EventBus eventBus;
  private ListeningExecutorService executor;

  /**
   * Read once, when the class loads, so changing the property later does not resize the shared
   * pool.
   */
  private static final int threadCount = PropertyRegistry.getInteger("event.bus.thread.count", 50);
  private static final ListeningExecutorService DEFAULT_EXECUTOR = MoreExecutors.listeningDecorator(FixedThreadPoolExecutor.create(threadCount, "Event-Bus"));

  public EventBusManager() {
    this.setExecutor(DEFAULT_EXECUTOR);
  }

  public ListeningExecutorService getExecutor() {
    // The constructor always sets the executor, so the fallback applies only if a subclass clears
    // it.
    return executor == null ? DEFAULT_EXECUTOR : executor;
  }

  /**
   * Each call builds a new bus, and listeners registered on the old bus are not carried over. Call
   * this before register, or earlier listeners stop receiving posts. A null executor selects the
   * shared default.
   */
  public void setExecutor(ListeningExecutorService executor) {
    if (executor == null) {
      this.executor = DEFAULT_EXECUTOR;
    } else {
      this.executor = executor;
    }

    this.eventBus = new AsyncEventBus(this.executor);
  }

  @Override
  public void register(Object listener) {
    eventBus.register(listener);
  }

  @Override
  public void unregister(Object listener) {
    eventBus.unregister(listener);
  }

  @Override
  public void post(Object event) {
    eventBus.post(event);
  }

}
