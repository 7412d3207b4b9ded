package com.dalnonex.common.xfire;

import com.caucho.hessian.HessianException;

import org.codehaus.xfire.XFireException;
import org.codehaus.xfire.XFireRuntimeException;
import org.codehaus.xfire.fault.XFireFault;

public class XFireUtilities
{
    /**
     * Unwraps XFire and Hessian wrapper exceptions down to the first cause of any other type.
     */
    public static Throwable compressServiceCallException(Throwable exception)
    {
        //
        // XFire conveniently wraps exceptions in various other types of exceptions.
        // We want the original root cause of the exception, so unwrap the XFire
        // exceptions.
        //
        Throwable cause = exception;

        while (cause != null &&
               (cause instanceof XFireRuntimeException ||
                cause instanceof XFireFault ||
                cause instanceof XFireException ||
                cause instanceof HessianException))
        {
            cause = cause.getCause();
        }

        // If every link in the chain was a wrapper, the chain ran out, so the original exception
        // is returned rather than null.
        return (cause == null) ? exception : cause;
    }
}
