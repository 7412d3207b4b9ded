/*
 * Runs an install command through CommandExecutor against an UpdaterStandIn listening on
 * CommandExecutor.PORT, recording each listener callback as a string so that their kinds and order
 * can be compared. The registered handler answers with one reply line per component and a final
 * line. The test checks the returned result, the request the updater received and the callback
 * sequence.
 */
package com.dalnonex.common.update.command;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalnonex.stubs.updater.UpdaterStandIn;

/**
 * Job S7 (the local updater's line protocol): a command with its arguments sent through
 * CommandExecutor, its progress and errors handed to the listener and its result code returned,
 * against the updater stand-in.
 */
public class CommandExecutorTest
{
    private UpdaterStandIn m_updater;
    /**
     * Filled by the listener in callback order and compared as a whole at the end.
     */
    private final List<String> m_events = new ArrayList<String>();

    private final CommandListener m_listener = new CommandListener()
    {
        @Override
        public void onError(String message)
        {
            m_events.add("error " + message);
        }

        @Override
        public void onProgress(String update)
        {
            m_events.add("progress " + update);
        }

        @Override
        public void onComplete(String reason)
        {
            m_events.add("complete " + reason);
        }

        // Always false, so nothing in this test asks the executor to stop.
        @Override
        public boolean isCancelled()
        {
            return false;
        }
    };

    @Before
    public void setUp() throws Exception
    {
        // Binds the executor's fixed port, so setUp and tearDown must pair up for the next test to
        // bind it again.
        m_updater = new UpdaterStandIn(CommandExecutor.PORT);
    }

    @After
    public void tearDown() throws Exception
    {
        m_updater.close();
    }

    @Test
    public void commandProgressErrorsAndResult() throws Exception
    {
        // The handler drops the last argument, so for install results-3.2 missing-tool restart it
        // answers only for the two components: a 1 line for results-3.2, a 2 line for
        // missing-tool, then 30. The assertions below show that the first character picks the
        // callback (1 progress, 2 error, 3 complete) and the rest is its text, so 30 gives
        // complete 0 and the result 0.
        m_updater.handle("install", arguments -> {
            List<String> reply = new ArrayList<String>();
            for (String component : arguments.subList(0, arguments.size() - 1))
            {
                reply.add(component.startsWith("missing") ? "2no release of " + component : "1installed " + component);
            }
            reply.add("30");
            return reply;
        });

        CommandExecutor executor = new CommandExecutor();
        executor.execute("install", new String[] { "results-3.2", "missing-tool" }, "restart", m_listener);

        assertEquals("0", executor.awaitResult());
        // The executor sends the command, the argument array and the trailing argument as one
        // request, in that order.
        assertEquals(Arrays.asList(Arrays.asList("install", "results-3.2", "missing-tool", "restart")), m_updater.getRequests());
        assertEquals(Arrays.asList("progress installed results-3.2", "error no release of missing-tool", "complete 0"), m_events);
    }
}
