/*
 * Signals routing failures as a DalnonexException that carries a message key and detail values.
 * IntercomRouter raises it through the static create factory, which always asks for the handler
 * and passes no router. Each constructor records the router and, when asked, calls the onError
 * hook with the cause, so subclasses can react when the exception is built.
 */
package com.dalnonex.common.intercom;

import com.dalnonex.common.exceptions.DalnonexException;

/**
 * Exception raised while routing intercom calls.
 *
 * @see DalnonexException
 */
public class IntercomException extends DalnonexException
{
    /**
     * Message keys for the parent's message lookup. IntercomRouter passes identical literal
     * strings to create rather than these constants, so the two must stay in step.
     */
    protected static final String INVALID_LOCATION_ID_KEY               = "Maestro.Intercom.InvalidLocationID";
    protected static final String INVALID_SERVER_ID_KEY                 = "Maestro.Intercom.InvalidServerID";
    protected static final String RELAY_TO_CURRENT_SERVER1_KEY          = "Maestro.Intercom.RelayToCurrentServer1";
    protected static final String RELAY_TO_CURRENT_SERVER2_KEY          = "Maestro.Intercom.RelayToCurrentServer2";
    protected static final String NO_MAESTRO_TO_RELAY_TO1_KEY           = "Maestro.Intercom.NoMaestroToRelayTo1";
    protected static final String RELAY_TO_CURRENT_LOCATION1_KEY        = "Maestro.Intercom.RelayToCurrentLocation1";
    protected static final String INVALID_PLACE_TYPE_KEY                = "Maestro.Intercom.InvalidPlaceType";

    /**
     * Stays null for every exception made through create.
     */
    private IntercomRouter router;

    /**
     * The varargs details become the Object[] of the private constructor; for example,
     * create(INVALID_SERVER_ID_KEY, "42") carries one detail.
     */
    protected static IntercomException create(final String messageKey, Object... messageDetails)
    {
        return new IntercomException(true, messageKey, messageDetails);
    }

    private IntercomException(boolean invokeHandler, String messageKey, Object[] messageDetails)
    {
        this(invokeHandler, null, messageKey, messageDetails);
    }

    private IntercomException(boolean invokeHandler, String messageKey, Throwable cause, Object[] messageDetails)
    {
        this(invokeHandler, null, messageKey, cause, messageDetails);
    }

    public IntercomException(final boolean invokeHandler, IntercomRouter router, String messageKey, Object[] messageDetails)
    {
        super(messageKey, messageDetails);
        setRouter(router);

        // onError runs inside the constructor, so an override in a subclass executes before that
        // subclass's own field initializers have run.
        if (invokeHandler)
            onError(router, null, null);
    }

    public IntercomException(final boolean invokeHandler, IntercomRouter router, String messageKey, Throwable cause, Object[] messageDetails)
    {
        super(messageKey, cause, messageDetails);
        setRouter(router);

        if (invokeHandler)
            onError(router, cause, null);
    }

    private void setRouter(IntercomRouter router)
    {
        this.router = router;
    }

    // hook for subclasses; does nothing by default
    protected void onError(IntercomRouter router, Throwable cause, String messageSuffix)
    {
    }

    private String messageDetail = null;
    private String messageSuffix = null;
}
