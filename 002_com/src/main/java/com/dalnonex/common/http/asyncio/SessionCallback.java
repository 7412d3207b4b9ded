/*
 * Contract through which the asynchronous HTTP layer reports responses, errors, closes, aborts and
 * the end of a session, each with the request state and the caller's user state.
 */
package com.dalnonex.common.http.asyncio;

public interface SessionCallback {
	public void handleResponse(RequestState conn, Object userState, ResponseWrapper response);
	public void sessionComplete(RequestState conn, Object userState);
	public void reportException(RequestState conn, Object userState, Exception ex);
	public void connectionClosed(RequestState conn, Object userState);
	public void aborted(RequestState conn, Object userState);
}
