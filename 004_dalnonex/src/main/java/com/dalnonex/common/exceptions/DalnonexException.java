package com.dalnonex.common.exceptions;

import com.dalnonex.common.localization.Localizer;

import java.util.HashSet;

public abstract class DalnonexException extends RuntimeException
{
    private static final long serialVersionUID = 1L;
    protected String m_strMessageID;

    public String getMessageID()
    {
        return m_strMessageID;
    }

    public DalnonexException(final String strMessageID, Object... oArguments)
    {
        // The message text is fixed here from the id and arguments; the id is kept for matching.
        super(localizeMessage(strMessageID, oArguments));
        m_strMessageID = strMessageID;
    }

    public DalnonexException(final String strMessageID, final Throwable oCause, Object... oArguments)
    {
        super(localizeMessage(strMessageID, oArguments), oCause);
        m_strMessageID = strMessageID;
    }

    /**
     * Leaves both the id and the message null.
     */
    @SuppressWarnings("unused")
    protected DalnonexException()
    {
    }

    /*
     * Obtain the localized exception string associated with the message ID.
     */
    private static String localizeMessage(final String messageId, Object... arguments)
    {
        if (messageId == null)
        {
            // A null id yields a null message, and getMessageID then returns null.
            return null;
        }

        return Localizer.getLocalizedString(messageId, arguments);
    }

    /**
     * Finds the DalnonexException that is either the supplied throwable or one of it's causes, has the 
     * specified errorMessageID 
     * @param throwable non-null Throwable, beyond which causes to investigate
     * @param errorMessageID non-null string message ID
     * @return The matching DalnonexException if one matches the given criteria, null if not.
     */
    public static DalnonexException findWrappedException(final Throwable throwable, final String errorMessageID) {
    	Throwable ex = throwable;
    	
    	HashSet<Throwable> exceptionsSeen = new HashSet<Throwable>();
    	
    	while(ex != null) {
    		if (ex instanceof DalnonexException){
    			DalnonexException scex = (DalnonexException)ex; 
        		// Every DalnonexException in the chain needs a non-null id, since equals is called
        		// on it.
        		if (scex.getMessageID().equals(errorMessageID)){
        			return scex;
        		}
    		}
    		// check for recursive references in the cause chain, which would otherwise cause infinite loops
    		Throwable nextEx = ex.getCause();
    		if (nextEx != null)
            {
                // The starting throwable is never added, so a loop back to it is checked once more
                // before this returns.
                if (exceptionsSeen.contains(nextEx))
                {
                    // we have seen this exception before, so the cause chain loops
                    return null;
                }
                exceptionsSeen.add(nextEx);
            }
    		ex = nextEx;
    	}
    	return null;
    }
    

}
