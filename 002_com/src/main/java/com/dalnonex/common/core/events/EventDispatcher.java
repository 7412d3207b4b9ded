/*
 * Contract for adding and removing subscribers and posting events to them.
 */
package com.dalnonex.common.core.events;

public interface EventDispatcher {
   public void register(Object obj);
   public void unregister(Object obj);
   public void post(Object object);
}
