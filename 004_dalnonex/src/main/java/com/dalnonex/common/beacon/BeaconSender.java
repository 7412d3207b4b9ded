package com.dalnonex.common.beacon;

import com.dalnonex.common.http.HttpApiClient;
import com.dalnonex.common.http.HttpClientConfig;
import com.dalnonex.common.properties.PropertyRegistry;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * This class is a utility and API to simplify the process of posting a beacon
 * to mPulse.  Requires that the properties file has a config url and an API
 * key in order to retrieve the specific beacon url and 
 * required URI parameters.
 * 
 * The send() method takes a non-empty list of NVPs; the required beacon
 * parameters are added to it before sending.
 */
public class BeaconSender
implements BeaconRequestSender
{
	private static final Log log = LogFactory.getLog(BeaconSender.class);
	
	private final static String VERSION = "0.9.1390332590";
	
	protected String configUrl;
	protected String apiKey;
	
	protected static URL beaconUrl = null;
	protected static String hostCr;
	protected static String hostT;
	protected static String hostKey;
	protected static String sessionId;
	protected static String protocol;
	protected static String hostD;
	
	protected static long configFetchTime = 0;
	protected ObjectMapper mapper;

	/**
	 * Creating this client sets the outer mapper. refreshConfig therefore builds a client before
	 * it parses the JSON.
	 */
	protected class BeaconHttpClient extends HttpApiClient 
	{
		protected BeaconHttpClient(URL url, HttpClientConfig config) 
		{
			super(url, config);
			mapper = new ObjectMapper();
		}

		@Override
		protected String handleResponse(HttpResponse response,
				int responseCode, String responseBody) {
			// Any status other than 200 becomes CONFIG_ACCESS_FAILED, carrying the code and reason
			// phrase. This applies to beacon posts as well as config fetches.
			if(responseCode == HttpStatus.SC_OK)
				return responseBody;
			String reason = response.getStatusLine().getReasonPhrase();
			throw new BeaconException(BeaconException.CONFIG_ACCESS_FAILED, responseCode, reason);
		}
		
		public String execute(HttpRequestBase request) throws Exception 
		{
			return super.execute(request);
		}
	}

	public BeaconSender() throws Exception 
	{
		refreshConfig();
	}
	
	/**
	 * Refresh the beacon config if we havent fetched it within last 5 minutes
	 * @throws Exception
	 */
	private void refreshConfig() throws Exception
	{
		synchronized (BeaconSender.class) {
		// The beacon fields are static, so one fetch serves every sender until 5 * 60 * 1000 =
		// 300000 ms have passed.
		if(beaconUrl != null && (System.currentTimeMillis() - configFetchTime) < 5 * 60 * 1000)
			return;
		
		//Determine the config url and api key. 
		configUrl = PropertyRegistry.get("mpulse.beacon.sender.config.url");
		apiKey = PropertyRegistry.get("mpulse.beacon.sender.config.apikey");
		URL url;
		try {
			url = new URL(configUrl);
		} catch (MalformedURLException e) {
			throw new BeaconException("Bad URL", e);
		}
		
		//Fetch the config json 
		BeaconHttpClient client = new BeaconHttpClient(url, new HttpClientConfig());
		HttpGet getRequest = new HttpGet(configUrl + "?key=" + apiKey);
		getRequest.setHeader("User-Agent", "Mozilla/5.0");
		String config = client.execute(getRequest);
		
		JsonNode tree = null;
		String beaconip = null;
		try 
		{
			tree = mapper.readTree(config);
			beaconip = tree.get("beacon_url").getValueAsText();
			hostCr = tree.get("h.cr").getValueAsText();
			hostT = tree.get("h.t").getValueAsText();
			hostKey = tree.get("h.key").getValueAsText();
			hostD = tree.get("h.d").getValueAsText();
			sessionId = tree.get("session_id").getValueAsText();
		} 
		catch (IOException e) 
		{
			throw new BeaconException(BeaconException.CONFIG_PARSE_FAILED);
		}
		
		//Get the protocol of the config url
		protocol = configUrl.split("://")[0]; 
		beaconUrl = new URL(protocol + ":" + beaconip);
		
		// Set only after every field has parsed, so a failed fetch leaves the previous timestamp
		// in place.
		configFetchTime = System.currentTimeMillis();
		}
	}

	/**
	 * Send the beacon data 
	 */
	@Override
	public String send(List<NameValuePair> params) throws Exception 
	{
		// The caller's list is extended in place, so it must be mutable. Reusing the same list
		// adds these parameters again.
		if(params == null || params.isEmpty())
			throw new BeaconException(BeaconException.PARAMETER_MISSING);
		
		URI uri;
		URL target;
		synchronized (BeaconSender.class) {
		if(beaconUrl == null || (System.currentTimeMillis() - configFetchTime) > 5 * 60 * 1000)
			refreshConfig();
		
		//Setup defaults 
		long now = System.currentTimeMillis();
		long t_done = 500;
		
		//Add more params as required 
		params.add(new BasicNameValuePair("h.cr", hostCr));
		params.add(new BasicNameValuePair("h.key", hostKey));
		params.add(new BasicNameValuePair("h.t", hostT));
		params.add(new BasicNameValuePair("rt.si", sessionId));
		// The session start is the time of the last config fetch.
		params.add(new BasicNameValuePair("rt.ss", Long.toString(configFetchTime)));
		params.add(new BasicNameValuePair("rt.start", "manual"));
		// Start time is set 500 ms before now. For example, now = 1000000 gives rt.tstart =
		// 999500.
		params.add(new BasicNameValuePair("rt.tstart", Long.toString((now - t_done))));
		params.add(new BasicNameValuePair("t_done", Long.toString(t_done)));
		params.add(new BasicNameValuePair("v", VERSION));
		params.add(new BasicNameValuePair("h.d", hostD));		
		String url = protocol + "://" + hostD;
		params.add(new BasicNameValuePair("u", url));
				
		//Build the final encoded URI
		URIBuilder ub = new URIBuilder(beaconUrl.toURI());
		ub.addParameters(params);
		uri = ub.build();
		target = beaconUrl;
		}
		
		HttpPost postRequest = new HttpPost(uri);
		postRequest.setHeader("User-Agent", "Mozilla/5.0");
		
		BeaconHttpClient client = new BeaconHttpClient(target, new HttpClientConfig());
		log.info("Sending:" + postRequest.getURI().toString());
		return client.execute(postRequest);
	}
}
