/*
 * Declares a task pool exception whose two constructors pass a message key, an optional cause and
 * any arguments unchanged to CommonException.
 */
package com.dalnonex.common.taskpool;

import com.dalnonex.common.exceptions.CommonException;

public class InternalErrorException extends CommonException {
    private static final long serialVersionUID=1L;
    /**
     * A key callers can pass as the first constructor argument.
     */
    public static final String internalErrorKey="Common.TaskPool.InternalError.1";
    public InternalErrorException(String key,Object ...args) { super(key,args); }
    public InternalErrorException(String key,Throwable cause,Object ...args) { super(key,cause,args); }
}
