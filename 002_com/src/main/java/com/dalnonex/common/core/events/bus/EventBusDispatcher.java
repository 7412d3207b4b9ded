/*
 * Implements EventDispatcher on a Guava AsyncEventBus, so post returns at once and subscribers run
 * on executor threads. Every instance starts on one static pool of eight threads that is shared
 * across the process.
 */
package com.dalnonex.common.core.events.bus;

import com.google.common.eventbus.AsyncEventBus;
import com.google.common.eventbus.EventBus;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.dalnonex.common.core.events.EventDispatcher;

import java.util.concurrent.Executors;

public class EventBusDispatcher implements EventDispatcher {
   private static final int POOL_SIZE = 8;
   private static final ListeningExecutorService DEFAULT_EXECUTOR = MoreExecutors.listeningDecorator(
         Executors.newFixedThreadPool(POOL_SIZE));

   private EventBus eventBus;
   private ListeningExecutorService executor;

   public EventBusDispatcher() {
      setExecutor(DEFAULT_EXECUTOR);
   }

   public ListeningExecutorService getExecutor() {
      return (executor == null) ? DEFAULT_EXECUTOR : executor;
   }
   
   /**
    * Replacing the executor creates a new bus and drops every registration made on the old one, so
    * set the executor before registering. A null executor restores the shared pool.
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
   public void register(Object obj) {
      eventBus.register(obj);
   }

   @Override
   public void unregister(Object obj) {
      eventBus.unregister(obj);
   }

   @Override
   public void post(Object object) {
      eventBus.post(object);
   }
}
