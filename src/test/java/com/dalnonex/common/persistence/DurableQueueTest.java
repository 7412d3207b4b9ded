/*
 * Opens a PersistentQueue through QueueFactory on a file prefix in a temporary directory, expects
 * the disk-backed NioQueue, and stores Entry objects as UTF-8 text. The tests check that a
 * committed take is gone for good, that rolled-back entries come back in their first order and are
 * replayed after a shutdown and reopen, and that a take waiting on an empty queue gets an entry
 * another transaction rolls back. They also check that entries spanning a full chunk file are read
 * to the end, before and after a restart. Each test deletes its directory in finally.
 */
package com.dalnonex.common.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.persistence.nio.NioQueue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * U6: entries offered to the queue that the settings select are written to disk; one taken and
 * committed is gone after a restart, one taken without commit comes back, in order, before the
 * entries never taken.
 */
public class DurableQueueTest
{
    /**
     * The text goes out and comes back as UTF-8 bytes; the public no-argument constructor together
     * with importObjectBytes lets an entry be rebuilt from stored bytes.
     */
    public static class Entry implements ByteSerializable
    {
        private String text;

        public Entry()
        {
        }

        Entry(String text)
        {
            this.text = text;
        }

        @Override
        public byte[] exportObjectBytes()
        {
            return text.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public void importObjectBytes(byte[] data)
        {
            text = new String(data, StandardCharsets.UTF_8);
        }
    }

    /**
     * Ignores pending-write callbacks; no test here looks at them.
     */
    private static final PersistentQueue.PendingWriteListener NO_LISTENER = new PersistentQueue.PendingWriteListener()
    {
        @Override
        public void onPendingWrite(int queueSize, int threadSize, boolean accepting)
        {
        }
    };

    @SuppressWarnings("unchecked")
    private static PersistentQueue<Entry> open(File prefix)
    {
        return PersistentQueue.QueueFactory.create(prefix, Entry.class, 100, NO_LISTENER);
    }

    @Test
    public void survivesRestartAndReplaysUncommittedEntries() throws Exception
    {
        File dir = Files.createTempDirectory("durable-queue").toFile();
        try
        {
            File prefix = new File(dir, "results");
            PersistentQueue<Entry> queue = open(prefix);
            assertTrue("the settings select the disk queue", queue instanceof NioQueue);

            for (String s : new String[] {"a", "b", "c"})
            {
                // offer returns true for each entry the queue accepts.
                assertTrue(queue.offer(new Entry(s)));
            }

            QueueTransaction committed = queue.beginTransaction();
            assertEquals("a", queue.take(committed).text);
            // Once committed, "a" is gone, so it doesn't come back after the restart below.
            committed.commit();

            // A rollback counts the entries it puts back, not those already waiting again
            QueueTransaction first = queue.beginTransaction();
            assertEquals("b", queue.take(first).text);
            QueueTransaction second = queue.beginTransaction();
            assertEquals("c", queue.take(second).text);
            // Each rollback puts back exactly one entry. Although "b" and "c" are returned by
            // separate transactions, they go back in queue order.
            assertEquals(1, first.rollback());
            assertEquals(1, second.rollback());

            QueueTransaction open = queue.beginTransaction();
            // "b" comes out first again. This transaction is never committed before shutdown, so
            // "b" stays uncommitted and is replayed after the reopen.
            assertEquals("b", queue.take(open).text);
            assertTrue(queue.shutdown());

            queue = open(prefix);
            QueueTransaction replay = queue.beginTransaction();
            assertEquals("b", queue.take(replay).text);
            assertEquals("c", queue.take(replay).text);
            // poll returns null on an empty queue instead of blocking, which proves nothing else
            // was replayed.
            assertNull(queue.poll(replay));
            replay.commit();
            assertTrue(queue.awaitDrain(5, TimeUnit.SECONDS));
            queue.shutdown();
        }
        finally
        {
            FileUtils.deleteQuietly(dir);
        }
    }

    @Test
    public void aWaitingTakeGetsTheEntryAnotherTransactionRollsBack() throws Exception
    {
        File dir = Files.createTempDirectory("durable-queue").toFile();
        try
        {
            final PersistentQueue<Entry> queue = open(new File(dir, "results"));
            assertTrue(queue.offer(new Entry("a")));
            QueueTransaction first = queue.beginTransaction();
            assertEquals("a", queue.take(first).text);

            final AtomicReference<String> taken = new AtomicReference<String>();
            // The new transaction's take finds the queue empty, because "a" is held by the first
            // transaction, so the thread blocks.
            Thread taker = new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // An interrupt leaves taken unset, which makes the assertion below fail.
                        taken.set(queue.take(queue.beginTransaction()).text);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            };
            // A daemon thread can't keep the JVM alive if its take never returns.
            taker.setDaemon(true);
            taker.start();
            // The rollback must come after the taker blocks; otherwise the take would find "a"
            // waiting and the test would not show a blocked take waking up.
            while (taker.getState() != Thread.State.WAITING)
            {
                Thread.sleep(10);
            }

            // The rollback returns 1 and hands "a" to the blocked taker.
            assertEquals(1, first.rollback());
            taker.join(5000);
            assertEquals("a", taken.get());
            queue.shutdown();
        }
        finally
        {
            FileUtils.deleteQuietly(dir);
        }
    }

    @Test
    public void entriesOfAFullChunkFileAreReadToTheEndAndAfterARestart() throws Exception
    {
        File dir = Files.createTempDirectory("durable-queue").toFile();
        try
        {
            File prefix = new File(dir, "results");
            PersistentQueue<Entry> queue = open(prefix);
            // seven entries of 7 MB fill the first 48 MB chunk file; the queue goes on in a second one
            char[] filler = new char[7 * 1024 * 1024];
            Arrays.fill(filler, 'x');
            String big = new String(filler);
            for (int i = 0; i < 7; i++)
            {
                // The leading digit i tells the entries apart when they are read back.
                assertTrue(queue.offer(new Entry(i + big)));
            }
            // Waits up to 30 s for the large writes to finish before reading.
            assertTrue(queue.awaitDrain(30, TimeUnit.SECONDS));

            QueueTransaction open = queue.beginTransaction();
            for (int i = 0; i < 7; i++)
            {
                // charAt(0) - '0' recovers i, so entries must come out in offer order across the
                // chunk boundary.
                assertEquals(i, queue.poll(open).text.charAt(0) - '0');
            }
            assertNull(queue.poll(open));
            // Nothing was committed, so all seven entries must be replayed after the reopen.
            assertTrue(queue.shutdown());

            queue = open(prefix);
            QueueTransaction replay = queue.beginTransaction();
            for (int i = 0; i < 7; i++)
            {
                Entry entry = queue.poll(replay);
                // A missing entry maps to -1, so the failure names its index instead of throwing a
                // NullPointerException.
                assertEquals("entry " + i + " after the restart", i, entry == null ? -1 : entry.text.charAt(0) - '0');
            }
            assertNull(queue.poll(replay));
            replay.commit();
            queue.shutdown();
        }
        finally
        {
            FileUtils.deleteQuietly(dir);
        }
    }
}
