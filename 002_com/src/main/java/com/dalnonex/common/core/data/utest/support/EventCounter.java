package com.dalnonex.common.core.data.utest.support;

import com.google.common.eventbus.Subscribe;
import com.dalnonex.common.core.data.command.Command;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A utility helper class primarily used to test event delivery; it counts, per command type, how many command events it received.
 */
public class EventCounter
{
    /**
     * Increments the counter for the type of the given command.
     *
     * @param command The command whose event was received.
     */
    public void count(Command command)
    {
        // The new counter is installed only if no entry exists. If another thread got there first,
        // its counter is incremented instead and this one is discarded, so no count is lost.
        AtomicInteger insert = new AtomicInteger(0);
        AtomicInteger existing = countsByType.putIfAbsent(command.getClass(), insert);

        if (existing == null)
            insert.incrementAndGet();
        else
            existing.incrementAndGet();
    }

    /**
     * Reports how many times the indicated commands were executed.
     *
     * @param command The command for which the count is being reported.
     *
     * @return The number of times the indicated command was registered, or -1 if it never was.
     */
    public int getCount(Class<? extends Command> command)
    {
        // Keys are runtime classes, so a subclass is counted separately from its parent type.
        AtomicInteger counter = countsByType.get(command);

        // -1 distinguishes "never received" from a count of 0.
        if (counter == null)
            return -1;
        else
            return counter.get();
    }

    /**
     * Receives query command notifications.
     *
     * @param command The query command.
     */
    @Subscribe
    public void onQuery(QueryRowAction command)
    {
        // Each handler counts only its exact parameter type.
        count(command);
    }

    /**
     * Receives update command notifications.
     *
     * @param command The update command.
     */
    @Subscribe
    public void onUpdate(UpdateRowAction command)
    {
        count(command);
    }

    /**
     * Receives delete command notifications.
     *
     * @param command The delete command.
     */
    @Subscribe
    public void onDelete(DeleteRowAction command)
    {
        count(command);
    }

    /**
     * The map of command types to the number of times they were executed.
     */
    ConcurrentMap<Class<? extends Command>, AtomicInteger> countsByType = new ConcurrentHashMap<Class<? extends Command>, AtomicInteger>();
}
