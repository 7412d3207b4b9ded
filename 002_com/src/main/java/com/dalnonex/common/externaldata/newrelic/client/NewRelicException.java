package com.dalnonex.common.externaldata.newrelic.client;

import com.dalnonex.common.exceptions.DalnonexException;

/**
 * Reports errors encountered by the New Relic client.
 **/
public class NewRelicException extends DalnonexException
{
	private static final long serialVersionUID = 1L;

	/** Message ID for invalid New Relic credentials. */
    public static final String c_strInvalidCredentials = "NewRelicException.InvalidCredentials";

    /** Message ID for a failed HTTP request. */
    public static final String c_strHttpRequestFailed = "NewRelicException.HttpRequestFailed";

    /** Message ID for a failed HTTP connection. */
    public static final String c_strHttpConnectionFailed = "NewRelicException.HttpConnectionFailed";

    /** Message ID for invalid response XML. */
    public static final String c_strInvalidResponseXML = "NewRelicException.InvalidResponseXML";

    /** Message ID for response XML that is not well-formed. */
    public static final String c_strNotWellFormedResponseXML = "NewRelicException.NotWellFormedResponseXML";

    /** Message ID for invalid response JSON. */
    public static final String c_strInvalidResponseJSON = "NewRelicException.InvalidResponseJSON";

    /** Message ID for an unknown application name. */
    public static final String c_strInvalidApplicationName = "NewRelicException.InvalidApplicationName";


    /**
     * Constructs a <code>NewRelicException</code> with the specified message ID and arguments.
     *
     * @param strMessageID The message ID.
     * @param oArguments The arguments.
     **/
    public NewRelicException(String strMessageID, Object... oArguments)
    {
        // When the second argument is a Throwable, Java picks the constructor with a cause because
        // it is more specific. The message IDs above are compared by value in
        // NewRelicPlugIn.toException, so changing one changes how that failure is reported.
        super(strMessageID, oArguments);
    }

    /**
     * Constructs a <code>NewRelicException</code> with the specified message ID, cause, and arguments.
     *
     * @param strMessageID The message ID.
     * @param oCause The cause of this <code>NewRelicException</code>.
     * @param oArguments The arguments.
     **/
    public NewRelicException(String strMessageID, Throwable oCause, Object... oArguments)
    {
        super(strMessageID, oCause, oArguments);
    }
}
