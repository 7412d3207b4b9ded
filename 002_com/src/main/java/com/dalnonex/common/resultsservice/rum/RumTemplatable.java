/*
 * Base for beacons that templates can project: it holds a date, an A/B test label and a
 * transaction id, and subclasses copy their metrics from another instance of exactly the same
 * class once copyMetricsPreCheck has validated it.
 */
package com.dalnonex.common.resultsservice.rum;

public abstract class RumTemplatable implements Cloneable
{
	protected long   m_date;
	protected String m_abTest;
	private long     m_transactionId;

	public long getDate(){return m_date;}
	public void setDate(long date) {m_date = date;};

	public String getAbTest(){return m_abTest;}
	public void setAbTest(String abTest){m_abTest = abTest;}

	public long getTransactionId() { return m_transactionId; }

	public void setTransactionId(long m_transactionId) {
		this.m_transactionId = m_transactionId;
	}

	/**
	 * Tells the templating engine to skip template properties that have no matching getter/setter
	 * instead of abandoning the projection.
	 */
	public boolean ignoreUndefinedMethods() { return false; }

	public abstract void copyMetrics(RumTemplatable from) throws NullPointerException, IllegalArgumentException;

	/**
	 * Subclasses call this first in copyMetrics. A null source throws NullPointerException, and
	 * any other runtime class, even a subclass or superclass, throws IllegalArgumentException.
	 */
	protected void copyMetricsPreCheck(RumTemplatable from) throws NullPointerException, IllegalArgumentException
	{
		if(from == null)
			throw new NullPointerException("Cannot copy from null");
		if(!from.getClass().equals(getClass()))
			throw new IllegalArgumentException("Cannot copy " + getClass().getCanonicalName() + " from " + from.getClass().getCanonicalName());
	}

	@Override
	public RumTemplatable clone() throws CloneNotSupportedException
	{
		// This is a shallow copy through Object.clone, which works only because the class
		// implements Cloneable.
		return (RumTemplatable)super.clone();
	}

}
