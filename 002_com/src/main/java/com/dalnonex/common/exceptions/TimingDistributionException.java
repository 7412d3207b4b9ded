package com.dalnonex.common.exceptions;

/**
 * Timing distribution exception type: a timing type that can't generate offsets, or a
 * distribution setting or element index out of range.
 */
public class TimingDistributionException extends DalnonexException
{
    /**
     * Message ID values start with "TimingDistribution.".
     */
    private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param strMessageID
	 *            Message ID for the exception describing the error condition
	 */
    public TimingDistributionException(String strMessageID)
    {
        super(strMessageID);
    }

	/**
	 * Constructor
	 * 
	 * @param strMessageID
	 *            Message ID for the exception describing the error condition
	 * @param arg
	 *            String to insert into the message text
	 */
    public TimingDistributionException(String strMessageID, String arg)
    {
        super(strMessageID, arg);
    }
}
