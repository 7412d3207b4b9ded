/*
 * Records operation timings and failures in OperationStats, copies them into a StatsSnapshot and
 * merges that snapshot into a second OperationStats. The checks cover summed counts, min and max
 * times, and error messages counted by text. It also round-trips a TimeHistogram through Java
 * serialization and compares its formatted text. Finally, it calls toString on one thread while
 * another thread records 3000 failures.
 */
package com.dalnonex.common.stats;

import static org.junit.Assert.assertEquals;

import com.dalnonex.common.misc.TimeHistogram;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * U11: timings and errors recorded per operation are taken as a snapshot (as a service reports
 * them) and merged into the statistics of another process, adding counts and keeping the extreme
 * times and the error messages.
 */
public class OperationStatsTest
{
    @Test
    public void snapshotMergesIntoOtherStatistics()
    {
        OperationStats here = new OperationStats();
        here.recordTime("query", 40);
        here.recordOperation("query", new IOException("timed out"), 900);
        // two attempts: the first failed, the retry succeeded
        here.recordAttempts("query", new Throwable[] {new IOException("timed out"), null}, new long[] {30, 20}, 50);

        // StatsSnapshot is created as an empty anonymous subclass. After the three records it
        // holds 2 successes (recordTime and the retry), 1 failure, a total time of 40 + 900 + 50,
        // and 1 + 1 + 2 = 4 attempts.
        StatsSnapshot snapshot = new StatsSnapshot() { };
        here.snapshotInto(snapshot);
        StatsSnapshot.OperationRecord query = snapshot.getRecords()[0];
        assertEquals("query", query.getName());
        assertEquals(2, query.getSucceeded());
        assertEquals(1, query.getFailed());
        assertEquals(40 + 900 + 50, query.getTotalTime());
        assertEquals(4, query.getAttempts());

        OperationStats there = new OperationStats();
        there.recordTime("query", 10);
        // The merged stats add there's own 10 ms success: 3 succeeded, min 10 from there, max 900
        // from here.
        there.merge(snapshot);
        StatsSnapshot merged = new StatsSnapshot() { };
        there.snapshotInto(merged);
        StatsSnapshot.OperationRecord all = merged.getRecords()[0];
        assertEquals(3, all.getSucceeded());
        assertEquals(1, all.getFailed());
        assertEquals(10, all.getMinTime());
        assertEquals(900, all.getMaxTime());
        // Both "timed out" IOExceptions, one from recordOperation and one from the attempts array,
        // share one error entry with count 2.
        assertEquals("timed out (java.io.IOException)", all.getErrors()[0].getMessage());
        assertEquals(2, all.getErrors()[0].getCount());
    }

    @Test
    public void histogramFormatsAfterSerialization() throws Exception
    {
        // One increment lands in slot 0 and one add lands in slot 1; the start time and the two
        // chars are passed as they stand.
        TimeHistogram sent = new TimeHistogram(System.currentTimeMillis() - 2000, 0, new char[] {'S', 'E'});
        sent.increment(0);
        sent.add(1, 1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(sent);
        out.close();
        TimeHistogram received = (TimeHistogram) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        // format is called with the same arguments on both, so equal text shows that everything it
        // reads survives serialization.
        assertEquals(sent.format(40, 0, 1, 'P'), received.format(40, 0, 1, 'P'));
    }

    @Test
    public void summaryWhileFailuresAreRecorded() throws Exception
    {
        final OperationStats stats = new OperationStats();
        Thread recorder = new Thread()
        {
            @Override
            public void run()
            {
                for (int i = 0; i < 3000; i++)
                    stats.recordOperation("query", new IOException("failure " + i), 5);
            }
        };
        recorder.start();
        long end = System.currentTimeMillis() + 500;
        // The main thread calls toString for at most 500 ms while the recorder runs. After join,
        // the final summary must report all 3000 failures.
        while (recorder.isAlive() && System.currentTimeMillis() < end)
            stats.toString();
        recorder.join();
        assertEquals(true, stats.toString().contains("3000 failed."));
    }
}
