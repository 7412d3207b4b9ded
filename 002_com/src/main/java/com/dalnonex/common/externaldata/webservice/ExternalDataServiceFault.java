/*
 * Defines the fault raised by the external data web service. It is a DalnonexException that copies
 * its getMessage() text into a messageText property and can carry an operation string, a cause
 * history and a fatal flag, all as bean properties. The two wrapping constructors report the
 * generic exception message ID with a single argument describing the wrapped throwable. The
 * constructors that record causes store the cause chain as newline-separated text in history.
 */
package com.dalnonex.common.externaldata.webservice;

import com.dalnonex.common.exceptions.DalnonexException;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/externaldata", extensibleAttributes = false, extensibleElements = false)
public class ExternalDataServiceFault extends DalnonexException 
{
    private String messageText = null;
    private String operation = null;
    private String history = null;
    /**
     * Every fault starts out fatal until setFatal(false) is called.
     */
    private boolean fatal = true;
    private static final long serialVersionUID = 1L;
    
    public static final String c_strException = "ExternalData.Fault.Exception";
    public static final String c_strIncompatibleBuildNumber = "ExternalData.Fault.IncompatibleBuildNumber";
    
    public ExternalDataServiceFault(String strMessageID, Object... oArguments) 
    {
        super(strMessageID, oArguments);
        // messageText is a snapshot taken at construction, so later changes to the message ID do
        // not update it.
        setMessageText(getMessage());
    }
    
    public ExternalDataServiceFault(DalnonexException e) 
    {
        // The wrapped exception's own message ID replaces the generic one next, and history
        // records only the causes beneath e, not e itself.
        super(c_strException, e, messageArgs(e));
        m_strMessageID = e.getMessageID();
        setMessageText(getMessage());
        recordCause(e.getCause());
    }
    
	public ExternalDataServiceFault(Throwable e)
	{
        // Unlike the DalnonexException form, this constructor keeps the generic message ID and
        // leaves history null.
        super(c_strException, e, messageArgs(e));
        setMessageText(getMessage());
	}
	
    public ExternalDataServiceFault(String strMessageID, Throwable oCause, Object... oArguments) 
    {
        super(strMessageID, oCause, oArguments);
        setMessageText(getMessage());
        recordCause(oCause);
    }
	
	/**
	 * Leaves messageText, operation and history null and fatal true.
	 */
	public ExternalDataServiceFault()
	{}
	
    public String getMessageText() 
    {
        return messageText;
    }

    public void setMessageText(String newMessageText) 
    {
        messageText = newMessageText;
    }

    public String getOperation() 
    {
        return operation;
    }

    public void setOperation(String newOperation) 
    {
        operation = newOperation;
    }
    
    public String getHistory() 
    {
        return history;
    }

    public void setHistory(String newHistory) 
    {
        history = newHistory;
    }

    private void recordCause(Throwable e) 
    {
        // A null cause sets history to null rather than leaving an earlier value in place.
        history = (e != null) ? buildCauseChain(e) : null;
    }

    /**
     * Recurses down getCause() and writes one line per throwable. For example, IOException "reset"
     * caused by SocketException "closed" gives "reset  (java.io.IOException)\nclosed
     * (java.net.SocketException)".
     */
    private String buildCauseChain(Throwable e) 
    {
        String strMessage = describeThrowable(e);
        Throwable oCause = e.getCause();
        
        if (oCause != null)
        {
            strMessage = strMessage + "\n" + buildCauseChain(oCause);
        }
        
        return strMessage;
    }

    private static Object[] messageArgs(Throwable e) 
    {
        return new Object[] { describeThrowable(e) };
    }

    /**
     * A null or empty message falls back to toString(). Other messages from non-DalnonexException
     * types get the class name after two spaces, e.g. "timeout
     * (java.net.SocketTimeoutException)".
     */
    private static String describeThrowable(Throwable e) 
    {
        String strMessage = e.getMessage();
        
        if ((strMessage == null) || (strMessage.length() < 1)) 
        {
            strMessage = e.toString();
        } 
        else if (!(e instanceof DalnonexException)) 
        {
            strMessage = strMessage + "  (" + e.getClass().getName() + ")";
        }
        
        return strMessage;
    }
    
    public void setFatal(boolean newFatal)
    {
        fatal = newFatal;
    }
    
    public boolean isFatal()
    {
        return fatal;
    }
    
    /**
     * Changing the ID here does not recompute messageText.
     */
    public void setMessageID(String strMessageID)
    {
        m_strMessageID = strMessageID;
    }
}
