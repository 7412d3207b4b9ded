/*
 * Handles connection attempts that end without a usable session. On cancel, failure or timeout,
 * the session request is first released from its connection manager, then any exception it carries
 * is reported to the listener, and finally the listener is told the connection closed. A
 * successful connect needs no action here.
 */
package com.dalnonex.common.http.asyncio;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.nio.reactor.SessionRequest;
import org.apache.http.nio.reactor.SessionRequestCallback;

public class AsyncSessionRequestCallback implements SessionRequestCallback {

    protected Log log = LogFactory.getLog(this.getClass());

    @Override
    public void cancelled(SessionRequest request) {
        // Each handler catches Throwable, so a failure in the pool release or the listener is
        // logged instead of thrown.
        try {
            if (log.isDebugEnabled())
                log.debug("Connect request cancelled: " + request.getRemoteAddress());
            removeFromPool(request);
            SessionAttachment attachment = (SessionAttachment) request.getAttachment();
            // The exception is reported only when the session request recorded one, but
            // connectionClosed is sent in every case.
            if (request.getException() != null) {
                attachment.listener.reportException(attachment.request, attachment.userState, request.getException());
            }
            attachment.listener.connectionClosed(attachment.request, attachment.userState);
        } catch (Throwable t) {
            log.error("In AsyncHttpSessionRequestCallback:cancelled", t);
        }
    }

    @Override
    public void completed(SessionRequest request) {
        // Do nothing
    }

    @Override
    public void failed(SessionRequest request) {
        try {
            removeFromPool(request);
            SessionAttachment attachment = (SessionAttachment) request.getAttachment();
            
            if (request.getException() != null) {
                attachment.listener.reportException(attachment.request, attachment.userState, request.getException());
            }
            attachment.listener.connectionClosed(attachment.request, attachment.userState);
        } catch (Throwable t) {
            log.error("In AsyncHttpSessionRequestCallback:failed", t);
        }
    }

    @Override
    public void timeout(SessionRequest request) {
        try {
            removeFromPool(request);
            SessionAttachment attachment = (SessionAttachment) request.getAttachment();
            
            if (request.getException() != null) {
                attachment.listener.reportException(attachment.request, attachment.userState, request.getException());
            }
            attachment.listener.connectionClosed(attachment.request, attachment.userState);
        } catch (Throwable t) {
            log.error("In AsyncHttpSessionRequestCallback:timeout", t);
        }
    }
    
    private void removeFromPool(SessionRequest request) {
        // Any exception, such as a missing attachment, request or pool, is swallowed so that the
        // caller's listener notifications still run afterwards.
        try {
            SessionAttachment attachment = (SessionAttachment) request.getAttachment();
            NioConnectionManager pool = attachment.request.getPool();
            pool.releaseSession(request);
        } catch (Exception ignore) {
            //just in case..happens if no pool assigned to the request
        }
    }
}
