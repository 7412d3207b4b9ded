/*
 * SessionCallback for a thread that blocks until the async layer reports something. Responses and
 * exceptions are collected under a lock as in CollectingCallback. Every callback method also
 * signals gate, including sessionComplete, which records nothing. A consumer calls await with a
 * timeout, then reads the flags and drains the lists.
 */
package com.dalnonex.common.http.asyncio;

import com.dalnonex.common.concurrent.Signal;

import java.util.ArrayList;
import java.util.List;

public class WaitingCallback implements SessionCallback
{
	private Signal gate = new Signal(true);
	private List<ResponseWrapper> responses = new ArrayList<ResponseWrapper>();
	private List<Exception> exceptions = new ArrayList<Exception>();
    private Object lock = new Object();
	private boolean connectionClosedFlag = false;
	private boolean abortedFlag = false;
	private boolean responseFlag = false;
	private boolean exceptionFlag = false;
	
	public WaitingCallback(){
	}
	
	/**
	 * Clears the lists and flags without taking lock and without touching gate.
	 */
	public void reset(){
		responses.clear();
		exceptions.clear();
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
	  // Signalled after leaving the lock, so a woken waiter can drain at once without contending
	  // with this thread.
	  gate.signal();
	}

	public void sessionComplete(RequestState conn, Object userState) {
	  gate.signal();
	}

	public void reportException(RequestState conn, Object userState, Exception ex) {
		synchronized(lock){
		  exceptionFlag = true;
		  exceptions.add(ex);
		}
		gate.signal();
	}
	public void aborted(RequestState conn, Object userState) {  
	  abortedFlag = true;
	  gate.signal();
	}
	
	public void connectionClosed(RequestState conn, Object userState) { 
	  connectionClosedFlag = true;
	  gate.signal();
	}
	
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
	
	/**
	 * Waits on gate for up to timeout through awaitAndResetTimeout; because each callback signals,
	 * a return only means some event arrived or the time ran out, and the flags and drain methods
	 * show which.
	 */
	public void await(long timeout){
    this.gate.awaitAndResetTimeout(timeout);
  }
	
	public boolean hasResponse(){
		return responseFlag;
	}
	
}
