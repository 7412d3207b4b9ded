package com.dalnonex.common.xml2;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Collects the errors of one XSLT transform. Warnings and recoverable errors are logged; the first
 * fatal error is kept and thrown by checkThrowFatalException once the transform has returned.
 */
public class ErrorListenerImpl implements ErrorListener
{
    private static Log s_log = LogFactory.getLog(ErrorListenerImpl.class);

    private TransformerException m_fatalException;

    @Override
    public void warning(TransformerException exception)
    {
        s_log.warn(exception.getMessageAndLocation());
    }

    @Override
    public void error(TransformerException exception)
    {
        s_log.error(exception.getMessageAndLocation());
    }

    @Override
    public void fatalError(TransformerException exception)
    {
        s_log.error(exception.getMessageAndLocation());
        if (m_fatalException == null)
        {
            m_fatalException = exception;
        }
    }

    /**
     * @throws TransformerException The first fatal error reported, if any.
     */
    public void checkThrowFatalException() throws TransformerException
    {
        if (m_fatalException != null)
        {
            throw m_fatalException;
        }
    }
}
