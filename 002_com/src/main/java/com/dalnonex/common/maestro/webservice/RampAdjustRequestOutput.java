/*
 * Reports the state of an asynchronous ramp adjustment request: a status, confirmation ID, request
 * number and optional result text, filled either by its constructors or by setters on a no-arg
 * instance.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * An instance of this class holds status information about an asynchronous "ramp adjustment" request.
 */
@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false,
	extensibleElements = false)
public class RampAdjustRequestOutput implements Serializable
{
	// the status of the request
	private AsyncRequestStatus asyncRequestStatus = null;
	private String confirmationID = null;
	/**
	 * Stays 0, and the other fields stay null, when the no-arg constructor is used.
	 */
	private long requestNumber = 0;
	private String resultDisplayText = null;

	private static final long serialVersionUID = 1L;

	public RampAdjustRequestOutput()
	{
	}

	/**
	 * Leaves resultDisplayText null; the four-argument form fills it from results.
	 */
	public RampAdjustRequestOutput(String confirmationID, long requestNumber, AsyncRequestStatus status)
	{
		this.confirmationID = confirmationID;
		this.requestNumber = requestNumber;
		this.asyncRequestStatus = status;
	}

	/**
	 * Keeps only the text built by results.constructFullDisplayText, not results itself, so
	 * results must be non-null or this throws NullPointerException.
	 */
	public RampAdjustRequestOutput(String confirmationID, long requestNumber, AsyncRequestStatus status,
		ICRampAdjustOutputRoot results)
	{
		this.confirmationID = confirmationID;
		this.requestNumber = requestNumber;
		this.asyncRequestStatus = status;
		this.resultDisplayText = results.constructFullDisplayText();
	}

	public AsyncRequestStatus getAsyncRequestStatus()
	{
		return asyncRequestStatus;
	}

	public void setAsyncRequestStatus(AsyncRequestStatus newStatus)
	{
		this.asyncRequestStatus = newStatus;
	}

	public String getConfirmationID()
	{
		return confirmationID;
	}

	public void setConfirmationID(String newFaults)
	{
		this.confirmationID = newFaults;
	}

	public long getRequestNumber()
	{
		return requestNumber;
	}

	public void setRequestNumber(long newRequestNumber)
	{
		this.requestNumber = newRequestNumber;
	}

	public String getResultDisplayText()
	{
		return resultDisplayText;
	}

	public void setResultDisplayText(String newDisplayText)
	{
		this.resultDisplayText = newDisplayText;
	}

	/**
	 * Return an arbitrary String with the contents of this object.
	 * 
	 * @return the String
	 */
	@Override
	public String toString()
	{
		// Each null field prints as null; for example, a null status, ID A1, request number 7 and
		// no text give asyncRequestStatus=null, confirmationID=A1, requestNumber=7,
		// resultDisplayText=null.
		String result = "asyncRequestStatus=";
		result += (asyncRequestStatus == null ? "null" : asyncRequestStatus.toString());

		result += ", confirmationID=";
		result += (confirmationID == null ? "null" : confirmationID);

		result += ", requestNumber=";
		result += requestNumber;

		result += ", resultDisplayText=";
		result += (resultDisplayText == null ? "null" : resultDisplayText);

		return result;
	}
}
