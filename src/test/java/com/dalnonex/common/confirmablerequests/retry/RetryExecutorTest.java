/*
 * Checks RetryExecutor with a callback that fails a set number of attempts with an IOException and
 * records each id and notification it receives. One test shows the same confirmation ID passed to
 * every attempt until one succeeds. The other shows the last failure surfacing once the retries
 * run out.
 */
package com.dalnonex.common.confirmablerequests.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Job S9: a confirmed request retried under one confirmation ID until it succeeds, and the
 * callback's say over what ends the retries.
 */
public class RetryExecutorTest
{
    /** Fails the first n attempts with an IOException and records what it is told. */
    private static class Request implements RetryCallback<String>
    {
        private final int m_failures;
        final List<String> m_ids = new ArrayList<String>();
        final List<String> m_events = new ArrayList<String>();

        Request(int failures)
        {
            m_failures = failures;
        }

        @Override
        public String submitConfirmableRequest(String id, int attempt) throws Throwable
        {
            m_ids.add(id);
            // Attempts are numbered from 0, so Request(2) fails attempts 0 and 1 and returns from
            // attempt 2.
            if (attempt < m_failures)
            {
                throw new IOException("connection refused");
            }
            return "done after " + attempt;
        }

        @Override
        public Throwable notificationOfSingleFailure(Throwable t, long callTime)
        {
            m_events.add("failure");
            // Returning null lets the retries go on; the failure is only recorded.
            return null;
        }

        @Override
        public Throwable notificationOfRetriesExhausted(int retries, long retryTime, Throwable last, long callTime)
        {
            m_events.add("exhausted after " + retries);
            // The throwable returned here is what the executor throws, as the IOException caught
            // in givesUpAfterMaxRetries shows.
            return last;
        }

        @Override
        public void notificationOfRetriesRequired(String id, int retries, long callTime, long totalTime)
        {
            m_events.add("retried " + retries);
        }

        @Override
        public void notificationOfNoRetriesRequired(String id, long callTime)
        {
            m_events.add("no retries");
        }
    }

    @Test
    public void retriesUnderOneConfirmationIdUntilDone() throws Throwable
    {
        Request request = new Request(2);
        String id = RetryExecutor.generateId(7);
        // Two failures and a success give three calls, two failure notices and a closing "retried
        // 2".
        assertEquals("done after 2", RetryExecutor.executeWithRetries(id, request, 3, 1000, 1));
        assertEquals(3, request.m_ids.size());
        assertEquals(1, request.m_ids.stream().distinct().count());
        assertSame(id, request.m_ids.get(0));
        assertEquals("[failure, failure, retried 2]", request.m_events.toString());
    }

    @Test
    public void givesUpAfterMaxRetries() throws Throwable
    {
        Request request = new Request(5);
        try
        {
            RetryExecutor.executeWithRetries("id", request, 1, 1000, 1);
            fail("succeeded");
        }
        catch (IOException e)
        {
            // Only one single-failure notice comes before exhaustion; the callback hands back the
            // last IOException, which is what reaches this catch.
            assertEquals("[failure, exhausted after 1]", request.m_events.toString());
        }
    }
}
