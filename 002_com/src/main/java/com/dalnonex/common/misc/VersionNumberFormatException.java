/*
 * Signals a malformed version number. The no-argument constructor always passes the single message
 * key below to the common exception base.
 */
package com.dalnonex.common.misc;

import com.dalnonex.common.exceptions.CommonException;

public class VersionNumberFormatException extends CommonException {

    /** Serial version ID for serialization versioning. */
    private static final long serialVersionUID = 1L;

    private static final String INVALID_FORMAT_KEY =
        "VersionNumberFormatException.InvalidFormat";

    public VersionNumberFormatException() {
        super(INVALID_FORMAT_KEY);
    }
}
