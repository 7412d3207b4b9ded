/*
 * Contract for sending name-value parameters and getting back the response body.
 */
package com.dalnonex.common.beacon;

import java.util.List;

import org.apache.http.NameValuePair;

public interface BeaconRequestSender
{
	/**
	 * BeaconSender adds its required parameters to the caller's list.
	 */
	public String send (List<NameValuePair> params)
	throws Exception;
}
