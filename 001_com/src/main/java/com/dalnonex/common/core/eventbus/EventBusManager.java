/*
 * Dispatches events asynchronously through a Guava AsyncEventBus, so subscriber methods run on an
 * executor rather than on the posting thread. By default that executor is a fixed-size pool shared
 * by every instance. It can be swapped through setExecutor, which also replaces the bus.
 */
package com.dalnonex.common.core.eventbus;

import com.google.common.eventbus.AsyncEventBus;
import com.google.common.eventbus.EventBus;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.dalnonex.common.config.AppConfig;
import com.dalnonex.common.core.events.EventDispatcher;
import com.dalnonex.common.threading.NamedThreadFactory;

import java.util.concurrent.Executors;

public class EventBusManager implements EventDispatcher
{
  private EventBus eventBus;
  private ListeningExecutorService executor;
  /**
   * Pool size, read once from the "event.bus.thread.count" setting when the class loads, with 50
   * as the fallback.
   */
  private final static int threadCount = AppConfig.getInteger("event.bus.thread.count", 50);
  
  /**
   * Static, so every manager that keeps the default shares this one pool and its threads.
   */
  private final static ListeningExecutorService defaultExecutor = MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(threadCount,
                                                                                                                               new NamedThreadFactory(true,
                                                                                                                                                      "Event-Bus")));

  public EventBusManager()
  {
    setExecutor(defaultExecutor);
  }
  
  public ListeningExecutorService getExecutor()
  {
    return executor == null ? defaultExecutor : executor;
  }

  /**
   * Replaces the bus as well as the executor. Subscribers registered before this call stay on the
   * old bus and get no further events from post, so it must run before register. A null argument
   * selects the shared default pool.
   */
  public void setExecutor(ListeningExecutorService executor)
  {    
    if (executor == null)
    {
      this.executor = defaultExecutor;
    }
    else
    {
      this.executor = executor;      
    }

    this.eventBus = new AsyncEventBus(this.executor);
  }
    
  @Override
  public void register(Object object)
  {
    eventBus.register(object);
  }

  @Override
  public void unregister(Object object)
  {
    eventBus.unregister(object);
  }

  @Override
  public void post(Object event)
  {
    // Returns once the event is handed to the bus; subscribers run later on the executor's
    // threads.
    eventBus.post(event);
  }
}
