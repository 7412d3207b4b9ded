/*
 * Wraps failures met while handling a response, taking either a caller-chosen message ID with
 * arguments or just a cause, which gets a fixed ID and the cause's text as its one argument.
 */
package com.dalnonex.common.exceptions;

public class ResponseHandlingException extends DalnonexException
{

	private static final long serialVersionUID = 1L;
    public static final String c_exidException = "ResponseHandling.Exception";

	public ResponseHandlingException(String messageID, Object... arguments)
	{
		super(messageID, arguments);
	}

	public ResponseHandlingException(String messageID, Throwable cause, Object... arguments)
	{
		super(messageID, cause, arguments);
	}
    
    public ResponseHandlingException(Throwable cause)
    {
        // The cause must not be null, since its toString result becomes the only message argument.
        super(c_exidException, cause, new Object[] { cause.toString() });
    }
}
