/*
 * Keeps recently used commands under their signatures so that equal queries can find and share one
 * instance, and acts as the event hub for those commands. A command is added through
 * cacheIfAbsent, looked up through findCommand, and run through execute, which then posts the
 * finished command on the shared bus. When Guava removes an entry, onRemoval unregisters that
 * command from the bus, so a command's bus registration ends when it leaves the cache. Entries
 * expire one minute after their last access, and the timeout value plays no part in that.
 */
package com.dalnonex.common.core.data;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.dalnonex.common.core.data.command.Command;
import com.dalnonex.common.core.events.EventDispatcher;
import com.dalnonex.common.core.events.bus.EventBusDispatcher;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class CommandCache<DataObjectType extends CommandCache<DataObjectType>>
      implements EventDispatcher, RemovalListener<String, Command<DataObjectType, ?>> {
   private final long timeout;
   protected final Cache<String, Command<DataObjectType, ?>> commands;
   protected final EventBusDispatcher eventDispatcher = new EventBusDispatcher();
   private final Log log = LogFactory.getLog(getClass());

   public CommandCache(long timeout) {
      this.timeout = timeout;
      // Guava runs expiry and the removal listener during later reads, writes or cleanUp, not on a
      // timer, so an idle cache keeps expired commands registered until purgeExpired is called.
      this.commands = CacheBuilder.newBuilder()
            .expireAfterAccess(1, TimeUnit.MINUTES)
            .removalListener(this)
            .build();
   }

   @Override
   public void onRemoval(RemovalNotification<String, Command<DataObjectType, ?>> item) {
      Command<DataObjectType, ?> command = item.getValue();

      if (this.log.isDebugEnabled()) {
         this.log.debug("Command " + command.getCommandName() + " has expired.");
      }

      eventDispatcher.unregister(command);
   }

   public long getTimeout() {
      return timeout;
   }

   /**
    * The post happens only after run returns normally, so a command that throws is never
    * announced. The command object itself is the event, and the bus delivers it asynchronously on
    * its executor.
    */
   public <T> T execute(Command<DataObjectType, T> command) throws Throwable {
      T result = command.run();
      post(command);
      return result;
   }

   @Override
   public void register(Object obj) {
      eventDispatcher.register(obj);
   }

   @Override
   public void unregister(Object obj) {
      eventDispatcher.unregister(obj);
   }

   @Override
   public void post(Object object) {
      eventDispatcher.post(object);
   }

   public ListeningExecutorService getExecutor() {
      return eventDispatcher.getExecutor();
   }

   public void setExecutor(ListeningExecutorService executor) {
      eventDispatcher.setExecutor(executor);
   }

   public Command<DataObjectType, ?> cacheIfAbsent(String signature, Command<DataObjectType, ?> command) {
      // putIfAbsent is atomic, so when two equal commands race only one is stored. Callers compare
      // the returned instance with their own by identity to learn whether theirs was stored.
      Command<DataObjectType, ?> cachedCommand = commands.asMap().putIfAbsent(signature, command);

      if (cachedCommand == null) {
         return command;
      } else {
         return cachedCommand;
      }
   }

   public Command<DataObjectType, ?> findCommand(String signature) throws ExecutionException {
      if (signature == null) {
         return null;
      }

      Command<DataObjectType, ?> result = commands.getIfPresent(signature);

      if (this.log.isDebugEnabled()) {
         if (result == null) {
            this.log.debug("Command cache miss: Domain(" + getTimeout() + ") Signature(" + signature + ").  Stats: " + commands.stats());
         } else {
            this.log.debug("Command cache hit: Domain(" + getTimeout() + ") Command(" + result.getCommandName() + ").  Stats: " +  commands.stats());
         }
      }

      return result;
   }

   public void purgeExpired() {
      commands.cleanUp();
   }
}
