/*
 * Exception for folder path and name errors, carrying one of the two message constants below and
 * its parameters up to DalnonexException.
 */
package com.dalnonex.common.repository;

import com.dalnonex.common.exceptions.DalnonexException;

public class FolderException extends DalnonexException
{
    public static final String INVALID_PATH = "FoldersException.InvalidPath";
    public static final String INVALID_NAME = "FoldersException.InvalidName";
    
    /**
     * Parameters are handed to DalnonexException unchanged.
     */
    public FolderException(String message, Object... parameters)
    {
        super(message, parameters);
    }

    private static final long serialVersionUID = 1L;
    
}
