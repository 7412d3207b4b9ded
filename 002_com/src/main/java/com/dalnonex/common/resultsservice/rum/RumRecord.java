/*
 * Base of the RUM records, holding an id, a name and a version; subclasses supply copyFrom, and
 * isSummary returns false here.
 */
package com.dalnonex.common.resultsservice.rum;

public abstract class RumRecord
{
    protected long recordId;
    protected String recordName;
    private long version;

    public long getRecordId() { return recordId; }
    public void setRecordId( long v ) { this.recordId = v; }

    public String getRecordName() { return recordName; }
    public void setRecordName( String v ) { this.recordName = v; }

    public long getVersion() { return version; }
    public void setVersion( long v ) { this.version = v; }

    public boolean isSummary() { return false; }

	public abstract void copyFrom(RumRecord r) throws NullPointerException, IllegalArgumentException;

    /**
     * Accepts only a non-null source of exactly this object's runtime class; an instance of a
     * subclass or a superclass throws IllegalArgumentException.
     */
    protected void validateCopySource(RumRecord r) throws NullPointerException, IllegalArgumentException
    {
        if (r == null)
            throw new NullPointerException("Cannot copy from null");
        else if (!r.getClass().equals(getClass()))
            throw new IllegalArgumentException("Cannot copy " + getClass().getCanonicalName() + " from "+r.getClass().getCanonicalName());
    }
}
