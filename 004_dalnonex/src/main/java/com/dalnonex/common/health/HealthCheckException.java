package com.dalnonex.common.health;

/**
 * Health Check Exception for when things go wrong.
 */
public class HealthCheckException extends RuntimeException
{
    /**
     * Unchecked, so health check code can throw it without declaring it.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Instantiates a new health check exception.
     * 
     * @param msg the msg
     */
    public HealthCheckException(String msg)
    {
        super(msg);
    }
    
    /**
     * Instantiates a new health check exception.
     * 
     * @param msg the msg
     * @param ex the ex
     */
    public HealthCheckException(String msg, Exception ex)
    {
        // Keeps the original exception as the cause so its stack trace is not lost.
        super(msg, ex);
    }
}
