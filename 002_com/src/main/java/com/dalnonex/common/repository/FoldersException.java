/*
 * Carries a message ID, such as the invalid path or invalid name ID below, plus format arguments,
 * and passes both unchanged to the base exception.
 */
package com.dalnonex.common.repository;

import com.dalnonex.common.exceptions.DalnonexException;

public class FoldersException
    extends DalnonexException
{
    private static final long serialVersionUID = 1L;

    public static final String INVALID_PATH_MESSAGE_ID = "FoldersException.InvalidPath";

    public static final String INVALID_NAME_MESSAGE_ID = "FoldersException.InvalidName";

    public FoldersException(String theMessageId, Object ... theArgs)
    {
        super(theMessageId, theArgs);
    }
}
