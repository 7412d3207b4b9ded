package com.dalnonex.common.updates;

import com.dalnonex.common.exceptions.DalnonexException;

/**
 * Adds no state or behaviour beyond DalnonexException.
 */
public class UpdateServiceException extends DalnonexException {

    private static final long serialVersionUID = 1L;
    
}
