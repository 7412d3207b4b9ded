package com.dalnonex.common.core.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.core.events.EventDispatcher;
import com.google.common.eventbus.Subscribe;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * U20: the event bus managers of the other lines (core.event, core.eventbus) serve as the
 * EventDispatcher: a registered subscriber gets posted events on the bus's own threads, and no
 * more once it is unregistered.
 */
public class EventBusManagerTest
{
    public static class Subscriber
    {
        volatile CountDownLatch received = new CountDownLatch(1);
        volatile String event;
        volatile Thread thread;

        @Subscribe
        public void on(String event)
        {
            this.event = event;
            this.thread = Thread.currentThread();
            received.countDown();
        }
    }

    @Test
    public void postedEventsReachRegisteredSubscribers() throws Exception
    {
        for (EventDispatcher bus : new EventDispatcher[] {new EventBusManager(),
            new com.dalnonex.common.core.eventbus.EventBusManager()})
        {
            Subscriber subscriber = new Subscriber();
            bus.register(subscriber);
            bus.post("hello");
            assertTrue(subscriber.received.await(5, TimeUnit.SECONDS));
            assertEquals("hello", subscriber.event);
            assertTrue(subscriber.thread != Thread.currentThread());

            bus.unregister(subscriber);
            subscriber.received = new CountDownLatch(1);
            bus.post("again");
            assertFalse(subscriber.received.await(200, TimeUnit.MILLISECONDS));
        }
    }
}
