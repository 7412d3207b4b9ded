/*
 * Base for records that carry a timestamp, label and time span, with support for copying and
 * cloning. Subclasses implement copyFrom and call validateCopySource first, so copies happen only
 * between objects of exactly the same runtime class. clone is a shallow field copy through
 * Object.clone.
 */
package com.dalnonex.common.resultsservice.rum;

/**
 * Base class for timestamped, labelled RUM records.
 * 
 */
public abstract class RumBaseRecord implements Cloneable {

    protected long timestamp;
    protected String label;
    private long timeSpan;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getTimeSpan() {
        return timeSpan;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public boolean isPlaceholder() {
        return false;
    }

    public abstract void copyFrom(RumBaseRecord source) throws NullPointerException, IllegalArgumentException;

    /**
     * Throws NullPointerException for null and IllegalArgumentException when the runtime classes
     * differ, even between a subclass and its parent.
     */
    protected void validateCopySource(RumBaseRecord source) throws NullPointerException, IllegalArgumentException {
        if (source == null) {
            throw new NullPointerException("Cannot copy from null");
        }

        if (!source.getClass().equals(this.getClass())) {
            throw new IllegalArgumentException("Cannot copy " + this.getClass().getCanonicalName() + " from " +
                    source.getClass().getCanonicalName());
        }
    }

    @Override
    public RumBaseRecord clone() throws CloneNotSupportedException {
        return (RumBaseRecord) super.clone();
    }

}
