package com.dalnonex.common.ha.results;

import com.dalnonex.common.ha.HAException;

/**
 * a base class for results service HA errors.
 */
public class ResultsHAException extends HAException {
    /**
     * Fixed version ID so serialized forms of this exception stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * creates this exception with the specified summary.
     * 
     * @param summary
     *            short summary/description of the problem.
     */
    public ResultsHAException(final String summary) {
        super(summary);
    }

    /**
     * creates a nested exception with a summary and a cause.
     * 
     * @param summary
     *            short summary/description of the problem.
     * @param cause
     *            exception that caused this exception.
     */
    public ResultsHAException(final String summary, final Exception cause) {
        // The cause must be an Exception, so an Error cannot be wrapped through this constructor.
        super(summary, cause);
    }
}
