/*
 * Copies the counters kept by OperationStatistics into plain bean objects. populateFrom turns each
 * operation entry and its error counts into OperationSnapshot and ErrorSnapshot objects, and
 * OperationStatistics.mergeSnapshot later adds those values back into its own entries. copyFrom
 * deep-copies another snapshot's array so the two no longer share element objects. populateFrom
 * does no locking itself; OperationStatistics.takeSnapshot calls it while holding the lock on its
 * operations map. The nested beans have no-argument constructors and a getter and setter for every
 * field.
 */
package com.dalnonex.common.stats;

import java.io.Serializable;

/**
 * The class is abstract though it declares no abstract methods, so a subclass is needed to make an
 * instance.
 */
public abstract class StatisticsSnapshot {
    /**
     * Returns the internal array itself, not a copy; it stays null until it is set, copied or
     * populated.
     */
    public OperationSnapshot[] getOperations() {
        return this.operations;
    }

    public void setOperations(OperationSnapshot[] ops) {
        this.operations = ops;
    }

    /**
     * Builds a new OperationSnapshot for every element, so later setters on either snapshot leave
     * the other alone; a null source array gives null here, and a null src throws
     * NullPointerException.
     */
    public void copyFrom(StatisticsSnapshot src) {
        if (src.operations == null) {
            this.operations = null;
        } else {
            this.operations = new OperationSnapshot[src.operations.length];
            int index = 0;
            for (OperationSnapshot op : src.operations)
                this.operations[index++] = new OperationSnapshot(op);
        }
    }

    /**
     * Array order follows the HashMap's iteration order, not the name order that
     * OperationStatistics.toString sorts into; a null map leaves the current array unchanged.
     */
    protected void populateFrom(OperationStatistics stats) {
        if (stats.operations != null) {
            this.operations = new OperationSnapshot[stats.operations.size()];
            int index = 0;
            for (OperationStatistics.OperationEntry op : stats.operations.values())
                this.operations[index++] = new OperationSnapshot(op);
        }
    }

    private OperationSnapshot[] operations;


    /**
     * Flat copy of one operation's counts and timings; the minimum and maximum fields keep the
     * entry's values as they are, including the Long.MAX_VALUE and Long.MIN_VALUE starting values
     * when nothing was recorded.
     */
    public static class OperationSnapshot implements Serializable {
        /**
         * Leaves every count at zero and errors null, so bean tools can create an instance and
         * fill it through the setters.
         */
        public OperationSnapshot() {
        }

        /**
         * Reads the entry's fields without locking, so the caller must hold the lock that guards
         * the entry, as takeSnapshot does. An entry with no errors gives an empty array here, not
         * null.
         */
        protected OperationSnapshot(OperationStatistics.OperationEntry entry) {
            name = entry.name;
            successCount = entry.successCount;
            failureCount = entry.failureCount;
            totalTime = entry.totalTime;
            minTime = entry.minTime;
            maxTime = entry.maxTime;
            attemptCount = entry.attemptCount;
            totalAttemptTime = entry.totalAttemptTime;
            minAttemptTime = entry.minAttemptTime;
            maxAttemptTime = entry.maxAttemptTime;
            if (entry.errors != null) {
                this.errors = new ErrorSnapshot[entry.errors.size()];
                int index = 0;
                for (OperationStatistics.ErrorEntry e : entry.errors.values())
                    this.errors[index++] = new ErrorSnapshot(e);
            }
        }

        /**
         * Unlike the entry constructor, a null errors array on the source stays null, so readers
         * such as mergeSnapshot must check for null before iterating.
         */
        protected OperationSnapshot(OperationSnapshot src) {
            name = src.name;
            successCount = src.successCount;
            failureCount = src.failureCount;
            totalTime = src.totalTime;
            minTime = src.minTime;
            maxTime = src.maxTime;
            attemptCount = src.attemptCount;
            totalAttemptTime = src.totalAttemptTime;
            minAttemptTime = src.minAttemptTime;
            maxAttemptTime = src.maxAttemptTime;
            if (src.errors != null) {
                this.errors = new ErrorSnapshot[src.errors.length];
                int index = 0;
                for (ErrorSnapshot s : src.errors)
                    this.errors[index++] = new ErrorSnapshot(s);
            }
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getSuccessCount() {
            return successCount;
        }

        public void setSuccessCount(long successCount) {
            this.successCount = successCount;
        }

        public long getFailureCount() {
            return failureCount;
        }

        public void setFailureCount(long failureCount) {
            this.failureCount = failureCount;
        }

        public long getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(long totalTime) {
            this.totalTime = totalTime;
        }

        public long getMinTime() {
            return minTime;
        }

        public void setMinTime(long minTime) {
            this.minTime = minTime;
        }

        public long getMaxTime() {
            return maxTime;
        }

        public void setMaxTime(long maxTime) {
            this.maxTime = maxTime;
        }

        public long getAttemptCount() {
            return attemptCount;
        }

        public void setAttemptCount(long attemptCount) {
            this.attemptCount = attemptCount;
        }

        public long getTotalAttemptTime() {
            return totalAttemptTime;
        }

        public void setTotalAttemptTime(long totalAttemptTime) {
            this.totalAttemptTime = totalAttemptTime;
        }

        public long getMinAttemptTime() {
            return minAttemptTime;
        }

        public void setMinAttemptTime(long minAttemptTime) {
            this.minAttemptTime = minAttemptTime;
        }

        public long getMaxAttemptTime() {
            return maxAttemptTime;
        }

        public void setMaxAttemptTime(long maxAttemptTime) {
            this.maxAttemptTime = maxAttemptTime;
        }

        public ErrorSnapshot[] getErrors() {
            return errors;
        }

        public void setErrors(ErrorSnapshot[] errors) {
            this.errors = errors;
        }

        private String name;
        private long successCount;
        private long failureCount;
        private long totalTime;
        private long minTime;
        private long maxTime;
        private long attemptCount;
        private long totalAttemptTime;
        private long minAttemptTime;
        private long maxAttemptTime;
        private ErrorSnapshot[] errors;

        private static final long serialVersionUID = 1L;
    }


    /**
     * One error message and how often it was counted; mergeSnapshot feeds each pair back through
     * recordErrorMessage, which adds the count to an existing entry with the same message or
     * creates one, so merging a count of 3 into an entry holding 2 gives 5.
     */
    public static class ErrorSnapshot implements Serializable {
        public ErrorSnapshot() {
        }

        protected ErrorSnapshot(OperationStatistics.ErrorEntry entry) {
            count = entry.count;
            message = entry.message;
        }

        protected ErrorSnapshot(ErrorSnapshot src) {
            count = src.count;
            message = src.message;
        }

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        private long count;
        private String message;

        private static final long serialVersionUID = 1L;
    }
}
