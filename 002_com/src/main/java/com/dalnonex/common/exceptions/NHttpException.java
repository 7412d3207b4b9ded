package com.dalnonex.common.exceptions;

import java.util.ArrayList;

/**
 * Exception type for exceptions generated from low level HTTP code
 * 
 */
public class NHttpException extends DalnonexException
{
	// Specifier for low level timeout on connection
	public static final String c_strConnectionTimeout = "NHttpException.ConnectionTimeout";

	// Specifier for timeout on waiting for available session
	public static final String c_strAvailableSessionTimeout = "NHttpException.AvailableSessionTimeout";

	// Specifier for unexpected handling of Object.wait when waiting for available sessions
	public static final String c_strWaitInterrupted = "NHttpException.WaitInterrupted";

	// Specifier for timeout on HTTP response
	public static final String c_strResponseTimeout = "NHttpException.ResponseTimeout";

	// Specifier for invalid session request
	public static final String c_strInvalidSessionRequest = "NHttpException.InvalidSessionRequest";

	// Specifier for an IO session that was not established
	public static final String c_strIOSessionNotEstablished = "NHttpException.IOSessionNotEstablished";

	// Specifier for IOError
	public static final String c_strIOError = "NHttpException.IOError";

	// Specifier for HttpProtocolException
	public static final String c_strHttpProtocolError = "NHttpException.HttpProtocolError";

	// Specifier for NoHttpResponseException
	public static final String c_strNoHttpResponseException = "NHttpException.NoHttpResponseException";

	// Specifier for test-imposed exception
	public static final String c_strTestException = "NHttpException.TestException";

	// Specifier for reactor failure
	public static final String c_strReactorFailure = "NHttpException.ReactorFailure";

	// Specifier for null callback
	public static final String c_strNullCallback = "NHttpException.NullCallback";

	/**
	 * Kept fixed so that serialized instances stay readable after the class changes. This class
	 * has no fatal flag or XML form; it only keeps its own copy of the message arguments.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param strMessageID
	 *            Message ID for the exception describing the error condition
	 */

	public NHttpException(String strMessageID)
	{
		// m_arguments stays empty with this constructor.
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

	public NHttpException(String strMessageID, Object[] oArguments)
	{
		// A null array is allowed and leaves m_arguments empty. Otherwise the elements are copied
		// in order, while the superclass gets the same array.
		super(strMessageID, oArguments);

		if (oArguments != null)
		{
			for (int i = 0; i < oArguments.length; i++)
			{
				m_arguments.add(oArguments[i]);
			}
		}
	}

	/**
	 * Constructor
	 * 
	 * @param strMessageID
	 *            Message ID for the exception describing the error condition
	 * @param oCause
	 *            Exception that is a cause for this exception
	 */

	public NHttpException(String strMessageID, Throwable oCause)
	{
		// Passes an empty array, so the superclass gets no message arguments; m_arguments stays
		// empty.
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

	public NHttpException(String strMessageID, Throwable oCause, Object[] oArguments)
	{
		super(strMessageID, oCause, oArguments);

		if (oArguments != null)
		{
			for (int i = 0; i < oArguments.length; i++)
			{
				m_arguments.add(oArguments[i]);
			}
		}
	}

	/**
	 * Returns a list of the arguments that can be injected into the exception
	 * text.
	 * 
	 * @return List of arguments to be injected into the exception text. Each
	 *         argument in the list is a string.
	 */
	public ArrayList<Object> getArguments()
	{
		// Returns the live ArrayList, not a copy, so changes by a caller show up in later calls.
		return (m_arguments);
	}

	// Arguments to be injected into the message text
	private ArrayList<Object> m_arguments = new ArrayList<Object>();
}
