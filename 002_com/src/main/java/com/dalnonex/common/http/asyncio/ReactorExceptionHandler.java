package com.dalnonex.common.http.asyncio;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.nio.reactor.IOReactorExceptionHandler;

/**
 * 
 *  A class for handling reactor exceptions by the producer.
 */
public class ReactorExceptionHandler implements IOReactorExceptionHandler
{
	private Log log = LogFactory.getLog(getClass());

	private int errorCount = 0;
	private Exception lastException = null;
	
	/**
	 * Handle an IO exception
	 * 
	 * @param ex the exception
	 * @return true if processing is to continue
	 */
	public boolean handle(IOException ex)
	{
		errorCount++;
		lastException = ex;
		log.error("Error reported from IO exception handler", ex);
		return true;
	}

	/**
	 * Handle a runtime error
	 * 
	 * @param ex the exception
	 * @return true if execution is to continue
	 */
	public boolean handle(RuntimeException ex)
	{
		errorCount++;
		lastException = ex;
		log.error("Error reported from runtime exception handler", ex);
		return true;
	}
	
	public int getErrorCount()
	{
		return errorCount;
	}
	
	public Exception getLastException()
	{
		return lastException;
	}
	

}
