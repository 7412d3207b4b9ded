/*
 * A checked exception carrying a message and, optionally, the underlying cause, so callers must
 * catch or declare it.
 */
package com.dalnonex.common.resultsservice.rum;

public class MalformedTemplateException extends Exception {
	private static final long serialVersionUID = 1L;
	public MalformedTemplateException(String message, Throwable cause){
		super(message, cause);
	}
	public MalformedTemplateException(String message){
		super(message);
	}
}
