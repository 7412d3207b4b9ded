package com.dalnonex.common.core.data.utest;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.dalnonex.common.core.data.utest.support.CounterDataObject;
import com.dalnonex.common.core.data.utest.support.DeleteRowAction;
import com.dalnonex.common.core.data.utest.support.EventCounter;
import com.dalnonex.common.core.data.utest.support.QueryRowAction;
import com.dalnonex.common.core.data.utest.support.ResultRow;
import com.dalnonex.common.core.data.utest.support.UpdateRowAction;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;

/**
 * A JUnit test case which exercises the initial lifecycle support in the data object, which means creation or subscribing to commands, event delivery to the correct listeners, etc.
 */
public class DataObjectUnitTest extends TestCase
{
    /**
     * Creates a new unit test case.
     */
    public DataObjectUnitTest()
    {
        super();
    }

    /**
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp()
    {

    }

    /**
     * @see junit.framework.TestCase#tearDown()
     */
    protected void tearDown()
    {
    }

    /**
     * Test queries against the data object to ensure services work as expected.
     */
    public void testDataObjectQuery()
    {
        // This is the cache against which commands will be run
        final CounterDataObject cache = new CounterDataObject(0);

        // Initialize counter values to some arbitrary numbers so that we can validate them
        int a = 101;
        int b = 202;
        int c = 303;

        // The counters are set directly, not through commands, so only the query path is
        // exercised.
        cache.getFirstCounter().set(a);
        cache.getSecondCounter().set(b);
        cache.getThirdCounter().set(c);

        // The repository is null throughout these tests.
        QueryRowAction action = new QueryRowAction(cache, null);

        try
        {
            ResultRow results = cache.execute(action);

            assertTrue(results.getFirst() == a);
            assertTrue(results.getSecond() == b);
            assertTrue(results.getThird() == c);
        }
        catch (AssertionFailedError e)
        {
            throw e;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * Test updates against the data object to ensure services work as expected.
     */
    public void testDataObjectUpdate()
    {
        // This is the cache against which commands will be run
        final CounterDataObject cache = new CounterDataObject(0);

        int a = 101;
        int b = 202;
        int c = 303;

        // The counters start at 0 and the update adds deltas, so after this command they equal a,
        // b and c.
        UpdateRowAction action1 = new UpdateRowAction(cache, null, a, b, c);
        // Integer division gives deltas of 10, 20 and 30.
        UpdateRowAction action2 = new UpdateRowAction(cache, null, a / 10, b / 10, c / 10);

        try
        {
            // Prime the data with the first update value
            cache.execute(action1);

            assertTrue(cache.getFirstCounter().get() == a);
            assertTrue(cache.getSecondCounter().get() == b);
            assertTrue(cache.getThirdCounter().get() == c);

            // Send the second update value to test
            cache.execute(action2);

            // The expected totals are 111, 222 and 333.
            assertTrue(cache.getFirstCounter().get() == a + (a / 10));
            assertTrue(cache.getSecondCounter().get() == b + (b / 10));
            assertTrue(cache.getThirdCounter().get() == c + (c / 10));
        }
        catch (AssertionFailedError e)
        {
            throw e;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * Test deletes against the data object to ensure services work as expected.
     */
    public void testDataObjectDelete()
    {
        // This is the cache against which commands will be run
        final CounterDataObject cache = new CounterDataObject(0);

        DeleteRowAction action = new DeleteRowAction(cache, null);

        try
        {
            // Execute the delete command; it has no return value
            cache.execute(action);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * Tests that a registered listener receives one event for each executed query command.
     */
    public void testDataObjectQueryListener()
    {
        // This is the cache against which commands will be run
        final CounterDataObject cache = new CounterDataObject(0);
        QueryRowAction action = new QueryRowAction(cache, null);
        // Five worker threads, so commands may run concurrently and the counter must tolerate
        // concurrent increments.
        cache.setExecutor(MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(5)));

        // Register for all cache commands
        EventCounter watcher = new EventCounter();
        cache.register(watcher);

        // Execute N random number of events
        int count = 1 + (int) (Math.random() * 100);

        // The count is random in the range 1 to 100, since Math.random() is in [0, 1).
        try
        {
            for (int i = 0; i < count; ++i)
                cache.execute(action);

            // Get the executor here since we will be shutting it down prior to waiting for commands to be handled
            ListeningExecutorService executor = cache.getExecutor();
            // shutdown accepts no new tasks but lets those already submitted finish. The executor
            // must therefore be shut down only after all commands have been executed.
            executor.shutdown();

            try
            {
                // Long.MAX_VALUE days is effectively an unbounded wait for the submitted commands
                // to finish.
                executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
            }
            catch (InterruptedException e)
            {
                // Quietly ignore this interrupt
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }

        // Now validate that the number of events generated is equal to the number of events we were delivered
        assertTrue(watcher.getCount(QueryRowAction.class) == count);
    }

    /**
     * Tests that a registered listener receives one event for each executed update command.
     */
    public void testDataObjectUpdateListener()
    {
        // This is the cache against which commands will be run
        final CounterDataObject cache = new CounterDataObject(0);

        int a = 1;
        int b = 2;
        int c = 3;

        UpdateRowAction action = new UpdateRowAction(cache, null, a, b, c);
        cache.setExecutor(MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(5)));

        // Register for all cache commands
        EventCounter watcher = new EventCounter();
        cache.register(watcher);

        // Execute N random number of events
        int count = 1 + (int) (Math.random() * 100);

        try
        {
            for (int i = 0; i < count; ++i)
                cache.execute(action);

            // Get the executor here since we will be shutting it down prior to waiting for commands to be handled
            ListeningExecutorService executor = cache.getExecutor();
            executor.shutdown();

            try
            {
                executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
            }
            catch (InterruptedException e)
            {
                // Quietly ignore this interrupt
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }

        // Now validate that the number of events generated is equal to the number of events we were delivered
        assertTrue(watcher.getCount(UpdateRowAction.class) == count);
    }

    /**
     * Tests that a registered listener receives one event for each executed delete command.
     */
    public void testDataObjectDeleteListener()
    {
        // This is the cache against which commands will be run
        final CounterDataObject cache = new CounterDataObject(0);

        DeleteRowAction action = new DeleteRowAction(cache, null);
        cache.setExecutor(MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(5)));

        // Register for all cache commands
        EventCounter watcher = new EventCounter();
        cache.register(watcher);

        // Execute N random number of events
        int count = 1 + (int) (Math.random() * 100);

        try
        {
            for (int i = 0; i < count; ++i)
                cache.execute(action);

            // Get the executor here since we will be shutting it down prior to waiting for commands to be handled
            ListeningExecutorService executor = cache.getExecutor();
            executor.shutdown();

            try
            {
                executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
            }
            catch (InterruptedException e)
            {
                // Quietly ignore this interrupt
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }

        // Now validate that the number of events generated is equal to the number of events we were delivered
        assertTrue(watcher.getCount(DeleteRowAction.class) == count);
    }

    /**
     * Tests that a registered listener receives one event for each executed query, update and delete command.
     */
    public void testAllListeners()
    {
        // This is the cache against which commands will be run
        final CounterDataObject cache = new CounterDataObject(0);
        // One executor and one listener serve all three command types, so each type's count must
        // be kept apart.
        cache.setExecutor(MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(5)));

        QueryRowAction rqAction = new QueryRowAction(cache, null);

        // Register for all cache commands
        EventCounter watcher = new EventCounter();
        cache.register(watcher);

        // Execute N random number of events
        int rqCount = 1 + (int) (Math.random() * 100);

        UpdateRowAction ruAction = new UpdateRowAction(cache, null, 1, 2, 3);

        int ruCount = 1 + (int) (Math.random() * 100);

        DeleteRowAction rdAction = new DeleteRowAction(cache, null);

        int rdCount = 1 + (int) (Math.random() * 100);

        try
        {
            for (int i = 0; i < rqCount; ++i)
                cache.execute(rqAction);

            for (int i = 0; i < ruCount; ++i)
                cache.execute(ruAction);

            for (int i = 0; i < rdCount; ++i)
                cache.execute(rdAction);

            // Get the executor here since we will be shutting it down prior to waiting for commands to be handled
            ListeningExecutorService executor = cache.getExecutor();
            executor.shutdown();

            try
            {
                executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
            }
            catch (InterruptedException e)
            {
                // Quietly ignore this interrupt
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }

        // Now validate that the number of events generated is equal to the number of events we were delivered
        assertTrue(watcher.getCount(QueryRowAction.class) == rqCount);
        assertTrue(watcher.getCount(UpdateRowAction.class) == ruCount);
        assertTrue(watcher.getCount(DeleteRowAction.class) == rdCount);
    }
}
