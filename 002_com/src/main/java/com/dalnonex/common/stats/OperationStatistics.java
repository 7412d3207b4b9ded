package com.dalnonex.common.stats;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Accumulates per-operation counts, timings and error messages, keyed by operation name. Every
 * read or write of the operations map, and of the entries in it, is done while synchronized on the
 * map itself.
 */
public class OperationStatistics {
    /**
     * Record the result of a successful operation.
     *
     * @param name     The name of the operation.
     * @param duration The total duration for the operation, in milliseconds.
     *                 It is also recorded as the duration of a single attempt.
     */
    public void recordSuccess(String name, long duration) {
        // A success is stored as a single attempt whose duration equals the total time.
        recordAttempts(name, null, null, duration);
    }

    /**
     * Record a single attempt to perform an operation, either a success or failure.
     *
     * @param name     The name of the operation.
     * @param error    The error thrown by the single attempt for this operation,
     *                 or <code>null</code> if the attempt succeeded.
     * @param duration The duration of this attempt.
     */
    public void recordAttempt(String name, Throwable error, long duration) {
        // just call recordAttempts, with only the one error and one duration
        if (error == null) {
            // With null arrays, recordOutcome creates the single attempt from the duration.
            recordAttempts(name, null, null, duration);
        } else {
            recordAttempts(name, new Throwable[]{error},
                new long[]{duration}, duration);
        }
    }

    /**
     * Record the multiple attempts made to perform an operation.
     * If the last entry in <code>errors</code> is null, then the
     * operation is recorded as a success.  If it is not null, the operation is recorded as a failure.
     *
     * @param name         The name of the operation.
     * @param errors       An array reporting the result of each attempt to perform this operation.
     *                     These correspond one-to-one with the entries in <code>attemptTimes</code>.
     *                     If an attempt threw an error, that error is entered in this array.
     *                     If it succeeded, a <code>null</code> is entered.
     *                     If this parameter is <code>null</code> or empty, then a single success is recorded.
     * @param attemptTimes An array reporting how long each attempt to perform this operation took.
     *                     These correspond one-to-one with the entries in <code>errors</code>.
     * @param totalTime    The total duration for the operation, in milliseconds.
     */
    public void recordAttempts(String name, Throwable[] errors, long[] attemptTimes, long totalTime) {
        if (name == null) {
            log.error("Null operation name.");
            return;
        }

        // A null array counts as empty. On a length mismatch nothing is recorded at all. For
        // example, 2 errors with 1 time only produce a log line.
        if ((errors == null ? 0 : errors.length) !=
            (attemptTimes == null ? 0 : attemptTimes.length)) {
            log.error("attemptResults.length != attemptTimes.length.");
            return;
        }

        // Looking up or creating the entry and updating it happen under one lock. Otherwise two
        // threads recording a new name could each create an entry and lose counts.
        synchronized (operations) {
            OperationEntry entry = operations.get(name);
            if (entry == null) {
                entry = new OperationEntry(name);
                operations.put(name, entry);
            }
            entry.recordOutcome(errors, attemptTimes, totalTime);
        }
    }

    /**
     * Gets rid of all recorded data.
     */
    public void reset() {
        synchronized (operations) {
            operations.clear();
        }
    }

    /**
     * Make a snapshot of the current state.
     *
     * @param snapshot The snapshot to fill with the operation statistics currently
     *                 being recorded in this object.
     */
    public void takeSnapshot(StatisticsSnapshot snapshot) {
        synchronized (operations) {
            // populateFrom reads the map and its entries directly, so it must run under the same
            // lock that recording uses.
            snapshot.populateFrom(this);
        }
    }

    /**
     * Merges in data from the given snapshot, into the data in this object.
     */
    public void mergeSnapshot(StatisticsSnapshot snapshot) {
        if (snapshot == null)
            return;

        synchronized (operations) {
            for (StatisticsSnapshot.OperationSnapshot op : snapshot.getOperations()) {
                OperationEntry entry = operations.get(op.getName());
                if (entry == null) {
                    entry = new OperationEntry(op.getName());
                    operations.put(op.getName(), entry);
                }
                // Counts and totals add up, while the min and max values keep the more extreme
                // value.
                entry.successCount += op.getSuccessCount();
                entry.failureCount += op.getFailureCount();
                entry.totalTime += op.getTotalTime();
                // An entry with no data carries Long.MAX_VALUE and Long.MIN_VALUE as its min and
                // max. Those never win these comparisons, so merging it leaves the existing
                // extremes unchanged.
                if (op.getMinTime() < entry.minTime)
                    entry.minTime = op.getMinTime();
                if (op.getMaxTime() > entry.maxTime)
                    entry.maxTime = op.getMaxTime();
                entry.attemptCount += op.getAttemptCount();
                entry.totalAttemptTime += op.getTotalAttemptTime();
                if (op.getMinAttemptTime() < entry.minAttemptTime)
                    entry.minAttemptTime = op.getMinAttemptTime();
                if (op.getMaxAttemptTime() > entry.maxAttemptTime)
                    entry.maxAttemptTime = op.getMaxAttemptTime();
                StatisticsSnapshot.ErrorSnapshot[] errors = op.getErrors();
                if (errors != null) {
                    for (StatisticsSnapshot.ErrorSnapshot error : errors) {
                        // Messages with identical text merge into one error entry, and their
                        // counts are added together.
                        entry.recordErrorMessage(error.getMessage(), error.getCount());
                    }
                }

            }
        }
    }

    /**
     * Gets a string briefly summarizing all recorded data.
     *
     * @return A string with a summary for each recorded operation.
     */
    public String toString() {
        OperationEntry[] entryArray;
        synchronized (operations) {
            // handle empty operations specially, so we don't try to sort them
            int count = operations.size();
            if (count == 0) {
                return "No operations recorded.";
            }

            // get array of all entries, so we can sort them after
            // releasing the lock
            entryArray = new OperationEntry[count];
            // The entries are copied out under the lock so that sorting happens after it is
            // released. Each entry is then formatted under the lock again.
            operations.values().toArray(entryArray);
        }

        // The comparison is case-sensitive, so "Zeta" sorts before "alpha".
        Arrays.sort(entryArray, operationComparator);
        String all = "";
        for (OperationEntry entry : entryArray) {
            synchronized (operations) {
                all += entry.toString();
            }
        }

        return all;
    }

    /**
     * Holds all the data for statistics on a single type of operation.
     */
    protected class OperationEntry {
        protected OperationEntry(String name) {
            this.name = name;
        }

        /**
         * Gets a string briefly summarizing all the data recorded for our
         * operation.
         */
        public String toString() {
            String str = name + ":\n";

            if (successCount > 0) {
                str += "  " + successCount + " succeeded.\n";
            }
            if (failureCount > 0) {
                str += "  " + failureCount + " failed.\n";
            }

            // The opCount check prevents division by zero and hides the starting min/max values of
            // an entry that has recorded no operations.
            long opCount = successCount + failureCount;
            if (opCount > 0) {
                str += "  " + minTime + " ms per operation, minimum.\n";
                str += "  " + maxTime + " ms per operation, maximum.\n";
                // This is integer division, so 3 operations totalling 10 ms report 3 ms.
                str += "  " + (totalTime / opCount) + " ms per operation, average.\n";
            }

            // When every operation took exactly one attempt, the attempt figures repeat the
            // operation figures, so they are omitted. For example, 2 operations with 3 attempts
            // are shown.
            if (attemptCount > 0 && attemptCount != opCount) {
                str += "  " + attemptCount + " attempts.\n";
                str += "  " + minAttemptTime + " ms per attempt, minimum.\n";
                str += "  " + maxAttemptTime + " ms per attempt, maximum.\n";
                str += "  " + (totalAttemptTime / attemptCount) + " ms per attempt, average.\n";
            }

            // Errors are listed in HashMap iteration order, not sorted.
            if (errors.size() > 0) {
                str += "  Errors:\n";
                for (ErrorEntry error : errors.values()) {
                    str += "  " + error.toString();
                }
            }

            return str;
        }

        /**
         * Store the result of an operation in the statistics.
         *
         * @param errors       An array reporting the result of each attempt to perform this operation.
         *                     These correspond one-to-one with the entries in <code>attemptTimes</code>.
         *                     If an attempt threw an error, that error is entered in this array.
         *                     If it succeeded, a <code>null</code> is entered.
         *                     If this parameter is <code>null</code> or empty, then a single success is recorded.
         * @param attemptTimes An array reporting how long each attempt to perform this operation took.
         *                     These correspond one-to-one with the entries in <code>errors</code>.
         * @param totalTime    The total duration for the operation, in milliseconds.
         */
        protected void recordOutcome(Throwable[] errors, long[] attemptTimes, long totalTime) {
            // record data related to the overall times for the operation
            this.totalTime += totalTime;
            // Min and max are updated before success or failure is known, so failed operations
            // count toward them too.
            if (totalTime < minTime)
                minTime = totalTime;
            if (totalTime > maxTime)
                maxTime = totalTime;

            // Record success or failure and data related to attempts,
            // and if necessary create a single fake attempt data entry.
            if (errors == null || errors.length == 0) {
                successCount++;
                recordAttempt(null, totalTime);
            } else {
                // Only the last attempt decides the outcome. For example, errors {e, e, null}
                // gives 1 success, 3 attempts and 2 recorded errors.
                if (errors[errors.length - 1] == null)
                    successCount++;
                else
                    failureCount++;
                for (int i = 0; i < errors.length; i++) {
                    // This relies on the length check in recordAttempts, since attemptTimes is
                    // indexed in step with errors.
                    recordAttempt(errors[i], attemptTimes[i]);
                }
            }
        }

        /**
         * Record an exception that occurred during an attempt.
         *
         * @param exception The exception to record.
         */
        protected void recordError(Throwable exception) {
            if (exception != null) {
                // back up to lowest level exception, and build a summary string for it
                Throwable exception2 = exception;
                // Walking to the root cause groups differently wrapped failures with the same
                // cause under one message.
                while (exception2.getCause() != null) {
                    exception2 = exception2.getCause();
                }
                // Text falls back from localized message to message to toString, and the class
                // name is then appended. For example, "timeout (java.net.SocketTimeoutException)".
                String text = exception2.getLocalizedMessage();
                if (text == null || text.length() < 1) {
                    text = exception2.getMessage();
                }
                if (text == null || text.length() < 1) {
                    text = exception2.toString();
                }
                if (text == null || text.length() < 1) {
                    text = "";
                }
                // add the exception class name to the summary string
                text = text + " (" + exception2.getClass().getName() + ")";
                // record the exception text
                recordErrorMessage(text, 1);
            }
        }

        /**
         * Record a string describing an error that occurred during an attempt.
         *
         * @param message The message describing the error.
         * @param count   The number of occurrences of this error.
         */
        protected void recordErrorMessage(String message, long count) {
            // Null messages are dropped. Repeated text adds to the existing count instead of
            // creating a new entry.
            if (message != null) {
                ErrorEntry entry = errors.get(message);
                if (entry == null) {
                    errors.put(message, new ErrorEntry(message, count));
                } else {
                    entry.count += count;
                }
            }
        }

        /**
         * Record a single attempt to perform an operation, either a success or failure.
         *
         * @param exception The exception thrown by the single attempt for this operation,
         *                  or <code>null</code> if the attempt succeeded.
         * @param duration  The duration of this attempt.
         */
        private void recordAttempt(Throwable exception, long duration) {
            attemptCount++;
            totalAttemptTime += duration;
            if (duration < minAttemptTime) minAttemptTime = duration;
            if (duration > maxAttemptTime) maxAttemptTime = duration;
            recordError(exception);
        }

        protected String name;

        protected long successCount = 0;
        protected long failureCount = 0;
        protected long totalTime = 0;
        /**
         * The min values start at Long.MAX_VALUE and the max values at Long.MIN_VALUE, so the
         * first recorded value always replaces them.
         */
        protected long minTime = Long.MAX_VALUE;
        protected long maxTime = Long.MIN_VALUE;
        protected long attemptCount = 0;
        protected long totalAttemptTime = 0;
        protected long minAttemptTime = Long.MAX_VALUE;
        protected long maxAttemptTime = Long.MIN_VALUE;

        protected HashMap<String, ErrorEntry> errors = new HashMap<String, ErrorEntry>();
    }

    /**
     * Holds all the data for statistics on a single message generated by an error.
     */
    protected class ErrorEntry {
        protected ErrorEntry(String message, long count) {
            this.message = message;
            this.count = count;
        }

        /**
         * Gets a string with the count and message of this error.
         */
        public String toString() {
            return count + ":  " + message + "\n";
        }

        protected String message;
        protected long count;
    }


    // comparator to sort entries into case-sensitive alphabetical order
    private class OperationNameComparator implements Comparator<OperationEntry> {
        public int compare(OperationEntry e1, OperationEntry e2) {
            return e1.name.compareTo(e2.name);
        }
    }

    /**
     * Guarded by synchronizing on this map. StatisticsSnapshot also reads it directly.
     */
    protected HashMap<String, OperationEntry> operations = new HashMap<String, OperationEntry>();
    private OperationNameComparator operationComparator = new OperationNameComparator();
    private Log log = LogFactory.getLog(OperationStatistics.class);
}
