package com.dalnonex.common.http;

import java.net.URL;

/**
 * BaseHttpClient under the name its 004 callers use (beacon.BeaconSender), built from an
 * HttpClientConfig: its user name, password and socket timeout.
 */
public abstract class HttpApiClient
extends BaseHttpClient
{
	protected HttpApiClient(URL aUrl, HttpClientConfig config)
	{
		super(aUrl, config.getUsername(), config.getPassword(), config.getSocketTimeout(), false);
	}
}
