package com.dalnonex.common.resultsservice.rum;

/**
 * Implemented by records that carry a settable transaction id and a date.
 */
public interface RumTransactionable {
	public long getTransactionId();

	public void setTransactionId (long id);
	
    /**
     * Gets the date value.
     * 
     * @return date
     */
    public long getDate();
}
