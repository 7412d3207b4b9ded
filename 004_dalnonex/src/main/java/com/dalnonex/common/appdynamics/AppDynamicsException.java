package com.dalnonex.common.appdynamics;

import com.dalnonex.common.exceptions.DalnonexException;

/**
 * An error of the AppDynamics REST client, identified by an "AppDynamicsException.*" message key.
 */
public final class AppDynamicsException extends DalnonexException {

    private static final long serialVersionUID = 1L;

    public AppDynamicsException(String messageKey, Object... args) {
        super(messageKey, args);
    }

    public AppDynamicsException(String messageKey, Throwable cause, Object... args) {
        super(messageKey, cause, args);
    }
}
