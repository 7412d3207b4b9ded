package com.dalnonex.common.exceptions;

/**
 * Result Analysis exception type.
 */
public class ResultAnalysisException extends DalnonexException
{
    public static final String c_strLoadNotFound = "ResultAnalysis.Load.NotFound";
    public static final String c_strLoadFailed = "ResultAnalysis.Load.Failed";
	public static final String c_strNotLoaded = "ResultAnalysis.NotLoaded";
	public static final String c_strInternalError1 = "ResultAnalysis.InternalError.1"; // 'An unexpected configuration was encountered in CorCommand passed to the backend for execution.'
	public static final String c_strInternalError2 = "ResultAnalysis.InternalError.2"; // 'Filter is not yet supported but it was not filtered. This is an internal error.'
	public static final String c_strInternalError3 = "ResultAnalysis.InternalError.3"; // 'Received an unexpected error message parsing DetailedMetrics object.'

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
    public ResultAnalysisException(String strMessageID)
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
    public ResultAnalysisException(String strMessageID, Object[] oArguments)
    {
        super(strMessageID, oArguments);
    }
    
    /**
     * The String overloads take one to four arguments without building an array. No separate
     * argument list is kept here, so the arguments are held only by the superclass.
     */
    public ResultAnalysisException(String strMessageID, String arg)
    {
        super(strMessageID, arg);
    }
    
    public ResultAnalysisException(String strMessageID, String arg1, String arg2)
    {
        super(strMessageID, arg1, arg2);
    }
    
    public ResultAnalysisException(String strMessageID, String arg1, String arg2, String arg3)
    {
        super(strMessageID, arg1, arg2, arg3);
    }
    
    public ResultAnalysisException(String strMessageID, String arg1, String arg2, String arg3, String arg4)
    {
        super(strMessageID, arg1, arg2, arg3, arg4);
    }
    
    /**
     * Constructor
     * @param strMessageID The ID for the message that goes in the exception.
     * @param oCause The exception causing this exception
     */
    public ResultAnalysisException(String strMessageID, Throwable oCause)
    {
        // An ID plus a Throwable binds here, so the Throwable becomes the cause and the superclass
        // gets an empty argument array. A String second argument selects the one-argument overload
        // instead, so those overloads cannot carry a cause.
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
    public ResultAnalysisException(String strMessageID, Throwable oCause, Object[] oArguments)
    {
        super(strMessageID, oCause, oArguments);
    }
}
