package com.dalnonex.common.resultsservice.rum;

/**
 * Top level exception that is thrown and can be caught to handle an error in executing a method
 *
 */
public class RumException extends Exception {
    /**
     * Serial version id
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     *
     * @param message the exception message
     * @param t the thrown throwable
     */
    public RumException(String message, Throwable t) {
        // Keeps t as the cause, so the original stack trace is still reported.
        super(message, t);
    }

    /**
     * Constructor
     *
     * @param message the exception message
     */
    public RumException(String message) {
        // For errors with no underlying throwable; the cause stays null.
        super(message);
    }

}
