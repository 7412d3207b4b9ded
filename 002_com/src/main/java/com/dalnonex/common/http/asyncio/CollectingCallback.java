/*
 * Gathers the results of asynchronous HTTP sessions without blocking. The I/O side appends
 * responses and exceptions to lists under a shared lock, and sets boolean flags when a response,
 * an exception, an abort or a connection close is seen. A consumer polls the has/is methods and
 * takes what has built up with the drain methods. Draining empties the lists but leaves the flags
 * set until reset is called.
 */
package com.dalnonex.common.http.asyncio;

import java.util.ArrayList;

public class CollectingCallback implements SessionCallback
{
	
	protected ArrayList<ResponseWrapper> responses = new ArrayList<ResponseWrapper>();
	protected ArrayList<Exception> exceptions = new ArrayList<Exception>();
    /**
     * Guards both lists, so the copy-then-clear in each drain method cannot interleave with an
     * append from handleResponse or reportException.
     */
    Object lock = new Object();
	protected boolean connectionClosedFlag = false;
	protected boolean abortedFlag = false;
	protected boolean responseFlag = false;
	protected boolean exceptionFlag = false;
	protected boolean finishedFlag = false;
	
	public CollectingCallback(){
	}
	
	/**
	 * Clears both lists and every flag so the instance can be reused; it does not take lock, so it
	 * should only run when no session is still reporting into this callback.
	 */
	public void reset(){
		responses.clear();
		exceptions.clear();
		finishedFlag = false;
		connectionClosedFlag = false;
		abortedFlag = false;
		responseFlag = false;
		exceptionFlag = false;
	}
	
	public void handleResponse(RequestState conn, Object userState, ResponseWrapper response) {
		synchronized(lock){
		  responseFlag = true;
		  responses.add(response);
		}
	}

	public void sessionComplete(RequestState conn, Object userState) {
	}

	public void reportException(RequestState conn, Object userState, Exception ex) {
		synchronized(lock){
		  exceptionFlag = true;
		  exceptions.add(ex);
		}
	}
	public void aborted(RequestState conn, Object userState) {
	  abortedFlag = true;
	}
	
	public void connectionClosed(RequestState conn, Object userState) { 
	  connectionClosedFlag = true;
	}
	
	/**
	 * Copies everything collected since the last drain into a new list and empties the internal
	 * one; it returns an empty list if nothing arrived, and responseFlag stays true either way.
	 */
	public ArrayList<ResponseWrapper> drainResponses(){
		ArrayList<ResponseWrapper> buf = new ArrayList<ResponseWrapper>();
		synchronized(lock){
		  buf.addAll(responses);
		  responses.clear();
		}
		return buf;
	}
	
	public boolean hasException(){
		return exceptionFlag;
	}
	
	public ArrayList<Exception> drainExceptions(){
		ArrayList<Exception> buf = new ArrayList<Exception>();
		synchronized(lock){
		  buf.addAll(exceptions);
		  exceptions.clear();
		}
		return buf;
	}
	
	public boolean isAborted(){
		return abortedFlag;
	}
	
	public boolean isConnectionClosed(){
		return connectionClosedFlag;
	}
	
	public boolean hasResponse(){
		return responseFlag;
	}
	
}
