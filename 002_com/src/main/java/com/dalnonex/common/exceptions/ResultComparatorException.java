package com.dalnonex.common.exceptions;

/**
 * Result Comparator exception type.
 */
public class ResultComparatorException extends DalnonexException
{
    /**
     * Message ID values start with "ResultComparator.". The numbered InternalError values each
     * have their own number, so a new one takes the next free number.
     */
    public static final String c_excidLoadNotFound = "ResultComparator.Load.NotFound";
    public static final String c_excidLoadFailed = "ResultComparator.Load.Failed";
	public static final String c_excidNotLoaded = "ResultComparator.NotLoaded";
	public static final String c_excidNoComposition = "ResultComparator.NoComposition";
	public static final String c_excidUnknownComponentType = "ResultComparator.UnknownComponentType";
	public static final String c_excidUnknownEventSource = "ResultComparator.UnknownEventSource";
	public static final String c_excidUnknownEventCode = "ResultComparator.UnknownEventCode";
	public static final String c_excidInternalError1 = "ResultComparator.InternalError.1";
	public static final String c_excidInternalError2 = "ResultComparator.InternalError.2";
	public static final String c_excidInternalError3 = "ResultComparator.InternalError.3";
	public static final String c_excidInternalError4 = "ResultComparator.InternalError.4";
    public static final String c_excidInternalError5 = "ResultComparator.InternalError.5";
    public static final String c_excidInternalError6 = "ResultComparator.InternalError.6";
    public static final String c_excidInternalError7 = "ResultComparator.InternalError.7";

    /**
     * Kept fixed so that serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param strMessageID
	 *            Message ID for the exception describing the error condition
	 */
    public ResultComparatorException(String strMessageID)
    {
        super(strMessageID);
    }
    
	/**
	 * Constructor
	 * 
	 * @param strMessageID
	 *            Message ID for the exception describing the error condition
	 * @param oArguments
	 *            Objects (i.e. strings) to insert into the message text
	 */
    public ResultComparatorException(String strMessageID, Object[] oArguments)
    {
        // The array is passed on as it is. There is no own copy, so the arguments live only in the
        // superclass.
        super(strMessageID, oArguments);
    }
    
    public ResultComparatorException(String strMessageID, String arg)
    {
        super(strMessageID, arg);
    }
    
    public ResultComparatorException(String strMessageID, String arg1, String arg2)
    {
        super(strMessageID, arg1, arg2);
    }
    
    public ResultComparatorException(String strMessageID, String arg1, String arg2, String arg3)
    {
        super(strMessageID, arg1, arg2, arg3);
    }
    
    public ResultComparatorException(String strMessageID, String arg1, String arg2, String arg3, String arg4)
    {
        super(strMessageID, arg1, arg2, arg3, arg4);
    }
    
    /**
     * Constructor
     * @param strMessageID The ID for the message that goes in the exception.
     * @param oCause The exception causing this exception
     */
    public ResultComparatorException(String strMessageID, Throwable oCause)
    {
        // An ID plus a Throwable binds here as the cause, with an empty argument array. A String
        // second argument selects the one-argument overload instead, so a cause cannot be given
        // through the String overloads.
        super(strMessageID, oCause, new Object[0]);
    }

	/**
	 * Constructor
	 * 
	 * @param strMessageID
	 *            Message ID for the exception describing the error condition
	 * @param oCause
	 *            Exception that is a cause for this exception
	 * @param oArguments
	 *            Objects (i.e. strings) to insert into the message text
	 */
    public ResultComparatorException(String strMessageID, Throwable oCause, Object[] oArguments)
    {
        super(strMessageID, oCause, oArguments);
    }
}
