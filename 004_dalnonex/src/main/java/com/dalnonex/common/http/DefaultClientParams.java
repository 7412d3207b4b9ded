/*
 * Answers parameter lookups from a fixed table first: any name in the table gets its table value,
 * and every other name falls through to the inherited parameter store.
 */
package com.dalnonex.common.http;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpVersion;
import org.apache.commons.httpclient.params.HttpClientParams;

/**
 * Default parameters for the HTTP client.
 */
public final class DefaultClientParams extends HttpClientParams
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Keys mapped to null still count as present, so getParameter returns null for them and never
	 * asks the parent.
	 */
	private Map<String, Object> defaultParams = new HashMap<String, Object>();
	

	public DefaultClientParams()
	{
		defaultParams.put("http.protocol.element-charset", "US-ASCII");
		defaultParams.put("http.protocol.cookie-policy", "rfc2109");
		defaultParams.put("http.protocol.version", HttpVersion.HTTP_1_1);
		defaultParams.put("http.authentication.preemptive", null);
		defaultParams.put("http.connection-manager.timeout", null);
		defaultParams.put("http.virtual-host", null);
		defaultParams.put("http.protocol.max-redirects", null);
		defaultParams.put("http.protocol.unambiguous-statusline", null);
		defaultParams.put("http.protocol.status-line-garbage-limit", null);
		defaultParams.put("http.default-headers", null);
	}
	
	
	public Object getParameter(String name)
	{
		Object value = null;
		
		// The table is checked first, so its entries win even over values set on this object
		// later.
		if (defaultParams.containsKey(name))
		{
			value = defaultParams.get(name);
		}
		else
		{
			value = super.getParameter(name);
		}
		
		return value;
	}
	
}
