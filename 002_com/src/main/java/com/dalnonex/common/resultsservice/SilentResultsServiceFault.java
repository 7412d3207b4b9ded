package com.dalnonex.common.resultsservice;

/**
 * Reports the failure of a ResultsService operation.
 */
public class SilentResultsServiceFault
    extends ResultsServiceFault
{
    /**
     * Kept at 1 for the same serialization compatibility as the parent.
     */
    private static final long  serialVersionUID = 1L;

    /**
     * Default constructor.
     */
    public SilentResultsServiceFault()
    {
    }
    /**
     * Constructor for an unspecified error type.
     * 
     * @param oCause Contains additional informaion about the reason for the failure
     */
    public SilentResultsServiceFault(Throwable oCause)
    {
        // Same fallback as the parent: the cause's message, or its class name when the message is
        // null. A null cause throws NullPointerException.
        super(c_strUnspecifiedError,
              oCause,
              new Object[] { 
                  oCause.getMessage() == null
                      ? oCause.getClass().getName()
                      : oCause.getMessage() 
              });
    }
    
    public SilentResultsServiceFault(String strMessageID, Object ... oArguments )
    {
        super(strMessageID,oArguments);
    }
    
        public SilentResultsServiceFault( String strMessageID, Throwable oCause, Object ... oArguments )
    {
        super(strMessageID,oCause,oArguments);
    }    
    
    /**
     * Same body as the inherited method; it still writes the inherited m_strMessageID field
     * directly.
     */
    @Override
    public void setMessageID(String strMessageID)
    {
        m_strMessageID = strMessageID;
    }

}
