package com.dalnonex.common.externaldata.introscopeplugin;

import com.dalnonex.common.exceptions.DalnonexException;

/**
 * Plug-in specific failure. It carries a message ID and its arguments to DalnonexException.
 */
public final class IntroscopePlugInException extends DalnonexException
{
    private static final long serialVersionUID = 1L;

    // The path does not have all of the components required by Introscope
    // (agent path and metric).
    public static final String c_strIncompletePath = "IntroscopePlugInException.IncompletePath";

    public IntroscopePlugInException(String strMessageID,
                                     Object ... oArguments)
    {
        super(strMessageID, oArguments);
    }

    /**
     * This variant also keeps the underlying cause.
     */
    public IntroscopePlugInException(String strMessageID, Throwable oCause,
                              Object ... oArguments)
    {
        super(strMessageID, oCause, oArguments);
    }
}
