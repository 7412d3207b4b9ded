/*
 * Builds and sends one synchronous HTTP request with Apache HttpClient, using the host, port, SSL,
 * proxy, authentication, OAuth, header and body settings inherited from XmlHttpRequest.
 * constructRequestAndHeaders has to run first: it creates the request object and returns display
 * strings for it. sendRequest then opens or reuses a connection and registers proxy, NTLM or
 * Digest credentials. It runs the request through executeWithRetry, which retries once on a
 * dropped connection, and passes the response to processResponse. processResponse decompresses,
 * truncates or converts the body, and a finally block records timings on the SimulatedResponder.
 * The request, response, connection, response buffers and auth cache live in fields shared by
 * these steps.
 */
package com.dalnonex.common.http.syncio;

import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.binaryconvert.ConversionHelper;
import com.dalnonex.common.binaryconvert.ConversionType;
import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.http.ConnectionSettings2;
import com.dalnonex.common.http.HttpUtils;
import com.dalnonex.common.http.OAuthUtils;
import com.dalnonex.common.http.RequestBody;
import com.dalnonex.common.http.ResultType;
import com.dalnonex.common.http.SimulatedResponder;
import com.dalnonex.common.http.Stopwatch;
import com.dalnonex.common.misc.CodecUtils;
import com.dalnonex.common.xml2.HttpConnectionManager;
import com.dalnonex.common.xml2.XmlHttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MinimalField;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.auth.DigestSchemeFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

public class SyncHttpRequest extends XmlHttpRequest {
	private static Log log = LogFactory.getLog(SyncHttpRequest.class);
	/**
	 * Opened lazily on the first sendRequest and reused by later sends on this object;
	 * executeWithRetry replaces it with a fresh pooled connection when it retries.
	 */
	private HttpConnection2 connection = null;

	/**
	 * Null until constructRequestAndHeaders builds it; abortRequest reads it under the object lock
	 * to decide whether to abort now or only set a flag.
	 */
	private HttpUriRequest request = null;

	private HttpResponse response = null;

	/**
	 * Refreshed after every execution attempt from the HttpContext attributes, even when the
	 * attempt throws.
	 */
	private InetAddress remoteAddress;

	/**
	 * Decoded body text before HttpUtils.formatResponse turns it into the result; it stays empty
	 * when there is no entity or the entity is only drained.
	 */
	private String responseText2 = null;

	/**
	 * Length of the body after decompression; it keeps its old value when the body is empty or is
	 * not buffered.
	 */
	private int responseSize = 0;

	private byte[] responseBytes = null;
	
	/**
	 * Holds HttpClient's AuthCache between executions so later requests can reuse the negotiated
	 * NTLM or Digest state; setAuthCache lets another instance share it.
	 */
	private AuthCacheHolder authCache = null;
	
	/**
	 * Fixed when the connection is first opened: true for NTLM or Digest, or when proxy
	 * credentials go through the credentials provider.
	 */
	private boolean useAuthCache = false;

	/**
	 * Constructor
	 */
	public SyncHttpRequest(String transactionID, String instanceUuid,
			int requestNumber, String type, String functionName,
			BinaryConverter binaryToXmlConverter) {
		
		super(transactionID, instanceUuid, requestNumber, type, functionName,
				binaryToXmlConverter);

	}

	/**
	 * Add a custom data element to the request
	 * @param rawValue
	 * @param headers
	 */
	@Override
	public void addPart(byte[] rawValue, Map<String, String> headers) {
		// Unlike the RequestBody overload, no null check is made here; every entry in parts
		// becomes one multipart section in request order.
		RequestBody part = new RequestBody(rawValue, headers);
		parts.add(part);
	}
	
	/**
	 * Add a custom part to the request, ignoring null parts
	 */
	@Override
	public void addPart(RequestBody part) {
		// Skipping null keeps the multipart and display loops free of null entries.
		if (part == null)
			return;

		parts.add(part);
	}

	/**
	 * Add a custom data element to the request
	 * @param rawValue
	 * @param headers
	 */
	@Override
	public void addPart(String rawValue, Map<String, String> headers) {
		RequestBody part = new RequestBody(rawValue, headers);
		parts.add(part);
	}
	
	/**
	 * Create the URL and headers.  This method is not intended to be 
	 * used for sending new requests, as it may attempt to modify 
	 * existing request headers.
	 * @param httpMethod get, post, put or delete
	 * @param showContent whether to include the body in the display text
	 * @return the headers, the display request, the display content and the content URL
	 * @throws Exception
	 */
	@Override
	public String[] constructRequestAndHeaders(
		String httpMethod, boolean showContent) throws Exception {
		StringBuilder url = new StringBuilder(100);
		String urlStr = null;
		String temp = null;
		
		if (oauthEnabled || proxyServer != null && proxyServer.length() > 0) {
			if (useSSL) {
				url.append("https://");
				url.append(hostName);
				if (port != 443)
					url.append(":" + port);
			} else {
				url.append("http://");
				url.append(hostName);
				if (port != 80)
					url.append(":" + port);
			}
		}
		
		//Strip the OAuth parameters from the query string.
		if (oauthEnabled && servicePath.contains("?")) {
			int idx = servicePath.indexOf("?");
			if (servicePath.length() > idx) {
				// The query after the first "?" goes through stripOAuthParams. If nothing is left,
				// the "?" is dropped as well, so the path becomes the bare resource path.
				temp = OAuthUtils.stripOAuthParams(servicePath.substring(servicePath.indexOf("?") + 1));
				servicePath = servicePath.substring(0, idx);
				if (temp.length() > 0) {
					servicePath += "?" + temp;
				}
			}
		}
		
		//Build the content URL
		StringBuilder contentUrl = new StringBuilder();
		// Unlike url, the content URL is always absolute whatever the proxy or OAuth settings; it
		// is returned as the fourth element.
		if (useSSL){
			contentUrl.append("https://");
			contentUrl.append(hostName);
			if (port != 443)
				contentUrl.append(":" + port);
		} else {
			contentUrl.append("http://");
			contentUrl.append(hostName);
			if (port != 80)
				contentUrl.append(":" + port);
		}
		contentUrl.append(servicePath);

		//Build the url
		url.append(servicePath);
		urlStr = url.toString();
		
		//If OAuth was enabled, then sign the request.
		if (oauthEnabled) {
			//If a token was specified, we'll assume the authentication is complete.
			if (oauthToken == null || oauthToken.length() == 0 ||
				oauthTokenSecret == null || oauthTokenSecret.equals(oauthCustomerSecret)) {
				// The URL is signed only when no token is available, or when the token secret
				// equals the customer secret. Otherwise the whole request is signed later with the
				// token.
				urlStr = OAuthUtils.signUrl(urlStr, oauthCustomerKey, oauthCustomerSecret, oauthSignatureMethod);
			}
		}

		// Lowercasing lets "GET", "Get" and "get" all pick the same request class.
		httpMethod = httpMethod.toLowerCase();
		request = null;
		int attemptCount = 0;
		// At most two attempts. The continue statements end the loop because request is now set.
		// If the constructor rejects the URL with a URISyntaxException cause, the URL is encoded
		// and signed again, since the signature covers the exact URL, and a second rejection is
		// rethrown. Any other IllegalArgumentException, including an unsupported method, is
		// rethrown at once.
		while (request == null && attemptCount < 2) {
			try {
				if (httpMethod.equals("get")) {
					request = new HttpGet(urlStr);
					continue;
				} else if (httpMethod.equals("post")) {
					request = new HttpPost(urlStr);
					continue;
				} else if (httpMethod.equals("put")) {
					request = new HttpPut(urlStr);
					continue;
				} else if (httpMethod.equals("delete")) {
					request = new HttpDelete(urlStr);
					continue;
				} else {
					throw new IllegalArgumentException("Unsupported HTTP method: " + httpMethod);
				}
			} catch (IllegalArgumentException e) {
				if (e.getCause() instanceof URISyntaxException) {
					if (attemptCount > 0)
						throw e;
					urlStr = HttpUtils.encodeUrl(urlStr);
					attemptCount += 1;
					if (oauthEnabled) {
						//If a token was specified, we'll assume the authentication is complete.
						if (oauthToken == null || oauthToken.length() == 0 ||
							oauthTokenSecret == null || oauthTokenSecret.equals(oauthCustomerSecret)) {
							urlStr = OAuthUtils.signUrl(urlStr, oauthCustomerKey, oauthCustomerSecret, oauthSignatureMethod);
						}
					}
				} else {
					throw e;
				}
			}
		}

		request.getRequestLine().getUri();
		
		String originalName = null;
		HeaderInfo headerInfo = null;

		//Use the custom Host header, or build one from the host name and port.
		temp = customHeaders.get("Host");
		// A custom Host header wins. Otherwise the host name is used, with ":" + port added unless
		// the effective port is 80 or 443. Example: port 8443 gives "host:8443"; port -1 falls
		// back to the default for the scheme and adds no suffix.
		if (temp == null || temp.length() == 0) {
			int inetPort = port;
			if (inetPort == -1) {
				inetPort = 80;
				if (useSSL) 
					inetPort = 443;
			}
			temp = hostName;
			if (inetPort != 80 && inetPort != 443)
				temp += ":" + port;
		}

		request.addHeader("Host", temp);

		// A Content-Type header is added only when there is a string body. The default has a
		// quoted charset, for example text/xml; charset="UTF-8".
		if (requestBody.length() > 0) {
			temp = getHeaderValue("Content-Type", headers);
			if (temp != null) {
				headerInfo = findHeaderInfo("Content-Type", headers);
				originalName = headerInfo.originalName;
				request.addHeader(originalName, temp);
				// The caller's Content-Type keeps its original spelling and the loop below skips
				// its entry, so it is not added a second time and stays in headers.
			} else {
				// Set Content-Type to default
				request.addHeader("Content-Type", "text/xml; charset=\""
						+ charset + "\"");
			}
		}

		if (soapAction != null) {
			// Set the SOAP Action Header if necessary
			request.addHeader("SOAPAction", "\"" + soapAction + "\"");
		}

		// Process Headers . . .
		boolean authSet = false;
		// Copies every caller header except the Content-Type entry already added and any
		// Content-Length, which is left for the client library to set from the entity. A copied
		// Authorization header sets authSet so that no second Basic header is added.
		if (headers.size() > 0) {
			String name;
			for (Map.Entry<String,XmlHttpRequest.HeaderInfo> entry : headers.entrySet()) {
				if (entry.getValue() == headerInfo)
					continue;
				name = entry.getKey();
				
				//Grab the value.
				temp = entry.getValue().value;
				if (name.equalsIgnoreCase("Content-Length") == false) {
					request.addHeader(name, temp);
					if (name.equalsIgnoreCase("Authorization"))
						authSet = true;
				}
			}
		}

		// Set authentication information
		if (userName != null && authScheme == AuthenticationScheme.BASIC && authSet == false) {
			// Basic credentials are added up front only for the BASIC scheme with a non-null user
			// and no caller-supplied Authorization header.
			request.addHeader("Authorization", "Basic " + super.basicAuthValue());
		}
		
		// A Proxy-Authorization header is sent up front only for a plain HTTP proxy without a
		// domain. In the SSL and domain cases requiresCredentials is true, and sendRequest
		// registers the credentials with the connection instead.
		if (proxyUserName != null && proxyUserName.trim().length() > 0 && !requiresCredentials()) {
			request.addHeader("Proxy-Authorization", "Basic " 
					+ encodeCredentials(proxyUserName, proxyPassword));
		}

		// Set request body
		if (request instanceof HttpEntityEnclosingRequestBase) {
			ConversionHelper.DecodedMessage decodedMessage;
			if (binaryToXmlConverter != null && binaryToXmlConverter.canParseRequest()) {
				binaryToXmlConverter.prepare(wcfTypeMap);
				binaryData = binaryToXmlConverter.deserialize(requestBody);
				requestBody = "";
			} else {
				decodedMessage = ConversionHelper.decode(requestBody, request.getAllHeaders(), wcfTypeMap);
				if (decodedMessage.type != ConversionType.NONE) {
					binaryData = decodedMessage.body;
					requestBody = "";
				}
			}
			
			if (parts.size() == 0) {
				if (binaryData != null && binaryData.length > 0) {
					ByteArrayEntity bae = new ByteArrayEntity(binaryData);
					((HttpEntityEnclosingRequestBase) request).setEntity(bae);
				} else if (requestBody != null && requestBody.length() > 0) {
					StringEntity se = new StringEntity(requestBody, charset);
					((HttpEntityEnclosingRequestBase) request).setEntity(se);
				}
			} else {
				// The entity is built with the configured boundary, so the display text below
				// shows the same boundary that goes on the wire.
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT, 
						multiPartBoundary, MIME.DEFAULT_CHARSET);
				for (int i = 0;i < parts.size();i++) {
					entity.addPart(createFormPart(i));
				}
				((HttpEntityEnclosingRequestBase) request).setEntity(entity);
			}
		}

		// Signing happens after the entity is set and may return a different request object, so
		// the display strings below reflect the signed request.
		if (oauthEnabled) {
			//Sign the complete request with the OAuth credentials.
			request = OAuthUtils.signRequest(request, 
					oauthCustomerKey,
					oauthCustomerSecret,
					oauthToken, 
					oauthTokenSecret, 
					oauthSignatureMethod, 
					oauthValuesMap);
		}
		
		// temp ends up holding the request line plus headers, while contentStr adds the body to
		// that text and stays null unless showContent is set.
		String headersStr = HttpMessageCodec.requestToString(request, charset);
		String contentStr = null;
		
		StringBuilder displayRequest = new StringBuilder(4096);
		displayRequest.append(request.getRequestLine().toString());
		displayRequest.append("\n");
		displayRequest.append(HttpMessageCodec.headersToString(request, true));
		displayRequest.append("\n");
		
		temp = displayRequest.toString();
		
		if (showContent) {
			//Indicate form parts if they are being used.
			if (parts.size() > 0) {
				FormBodyPart fbp;
				RequestBody rp;
				for (int i = 0;i < parts.size();i++) {
					fbp = createFormPart(i);
					displayRequest.append("--");
					displayRequest.append(multiPartBoundary);
					displayRequest.append("\n");

					//Add the headers.
					rp = parts.get(i);
					for (MinimalField field : fbp.getHeader().getFields()) {
						displayRequest.append(field.toString());
						displayRequest.append("\n");
					}
					
					displayRequest.append("\n");

					if (rp.getBodyType() == ResultType.STRING) {
						displayRequest.append(rp.getText());
					} else {
						//Build the body hex representation.
						StringBuilder body = new StringBuilder(4096);
						appendHex(rp.getBytes(), body);
						displayRequest.append(body.toString());
					}

					//Add the terminator.
					displayRequest.append("\n");
				}
				displayRequest.append("--");
				displayRequest.append(multiPartBoundary);
				displayRequest.append("--");
			} else if (binaryData == null) {
				displayRequest.append(requestBody);
			} else {
				StringBuilder sb = new StringBuilder(4096);
				appendHex(binaryData, sb);
				displayRequest.append(sb.toString());
			}
			contentStr = displayRequest.toString();
		}
		
		// The order is: serialized headers, display text without body, display text with body (or
		// null), and the absolute content URL.
		return new String[] { headersStr, temp, contentStr, contentUrl.toString() };
	}
	
	/**
	 * Builds a multipart section with an empty name. The fields the library generates for that
	 * name and body are removed first, so the section carries only the headers the caller gave in
	 * the RequestBody.
	 */
	private FormBodyPart createFormPart(int i) throws UnsupportedEncodingException {
		RequestBody rp = parts.get(i);
		FormBodyPart fbp = null;
		if (rp.getBodyType() == ResultType.STRING) {
			StringBody sb = new StringBody(rp.getText());
			fbp = new FormBodyPart("", sb);
		} else {
			ByteArrayBody bab = new ByteArrayBody(
				rp.getBytes(), "");
			fbp = new FormBodyPart("", bab);
		}
		
		//Remove the fields constructed by the BodyPart implementation
		String fieldName;
		for (MinimalField field : fbp.getHeader().getFields()) {
			fieldName = field.getName();
			fbp.getHeader().removeFields(fieldName);
		}
		
		//Add the fields specified in the original request.
		if (rp.getHeaders().size() > 0) {
			for (Map.Entry<String,String> header : rp.getHeaders().entrySet()) {
				fbp.addField(header.getKey(), header.getValue());
			}
		}
		return fbp;
	}
	
	
	/**
	 * Writes two uppercase hex digits per byte and starts a new line after every 32 bytes (64
	 * characters). Negative bytes sign-extend: byte -1 gives "ffffffff", whose last two characters
	 * become "FF". Byte 10 gives "a", which is padded to "0A".
	 */
	private void appendHex(byte[] data, StringBuilder sb) {
		String content;
		int lastLen = 0;
		
		for (int j = 0;j < data.length;j++) {
			
			//Format the Hex output.
			if (lastLen >= 32) {
				sb.append("\n");
				lastLen = 0;
			}
			
			//Create the hex representation of the integer value.
			content = Integer.toHexString(data[j]).toUpperCase();
			if (content.length() > 2) {
				content = content.substring(content.length() - 2, content.length());
			} else if (content.length() == 1) {
				sb.append("0");
			}
			
			//Update the buffer.
			sb.append(content);
			
			//Update our char counter.
			lastLen += 1;
		}
	}

	/**
	 * The raw HttpRequest object
	 */
	public HttpRequest getRequest() {
		return request;
	}

	/**
	 * Ignores the signal argument and reports success whenever the string overload returns without
	 * throwing.
	 */
	@Override
	public boolean sendRequest(String httpMethod, SimulatedResponder sc, ConnectionSettings2 cs, 
			HttpConnectionManager hcm, byte[] signal) throws Exception {
		sendRequest(httpMethod, sc, cs, hcm);
		return true;
	}

	@Override
	public String sendRequest(String httpMethod, SimulatedResponder sc, ConnectionSettings2 cs,
			HttpConnectionManager hcm) throws Exception {
		// The first interval runs from just before execution until the finally block; the second
		// covers response processing only.
		Stopwatch stopwatch = new Stopwatch();

		//If an abort was requested before connecting, signal it here.
		if (abortRequested) {
			request.abort();
		}

		if (cs != null) {
			// The user-agent value on the settings object marks the current stage of the send, and
			// is set back to null when the send finishes.
			cs.setUserAgent("HttpClient:Send");
		}

		if (sc != null) {
			sc.statResetAll();
		}

		if (sc != null)
			sc.statSetStartTime(System.currentTimeMillis());

		try {
			ThreadSafeClientConnManager connManager = null;
			// A null manager disables the retry on a dropped connection in executeWithRetry.
			if (hcm != null)
				connManager = ((PooledConnectionManager)hcm).getPool();
			String pt = "http";
			if (useSSL) 
				pt = "https";
			// The target host carries the scheme and port, so a relative request URI is resolved
			// against it.
			HttpHost target = new HttpHost(hostName, port, pt);
			HttpHost proxy = null;
			if (proxyServer != null && proxyServer.length() > 0)
				proxy = new HttpHost(proxyServer, proxyPort);

			if (connection == null) {
				useAuthCache = authScheme == AuthenticationScheme.NTLM
					|| authScheme == AuthenticationScheme.DIGEST
					|| requiresCredentials();
				//Open a connection with the proxy and auth cache settings.
				connection = HttpConnection2.openConnection(
					(PooledConnectionManager) hcm, 
					socketReadTimeout, 
					proxy,
					useAuthCache,
					localAddress);
			}
			
			// Proxy credentials are scoped to the proxy host and port. With a domain, NTLM
			// credentials are used, with the proxy server name passed as the workstation;
			// otherwise plain username and password credentials are used.
			if (requiresCredentials()) {
				Credentials credentials;
				//Set the proxy credentials, using NTLM when a domain is given.
				if (proxyHasDomain) {
					connection.getAuthSchemes().register("NTLM", new NtlmSchemeFactory());
					credentials = new NTCredentials(proxyUserName, 
						proxyPassword, 
						proxyServer, 
						proxyDomain);
				} else {
					credentials = new UsernamePasswordCredentials(
						proxyUserName, 
						proxyPassword);
				}
				connection.getCredentialsProvider().setCredentials(
					new AuthScope(proxyServer, proxyPort), credentials);
			}

			// Registering NTLM with an ANY scope and removing "negotiate" makes NTLM the scheme
			// chosen for the target server.
			if (authScheme == AuthenticationScheme.NTLM  && ntlmUser.length() > 0) {
				connection.getAuthSchemes().register("NTLM", new NtlmSchemeFactory());
				connection.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY), 
					new NTCredentials(ntlmUser, ntlmPassword, hostName, ntlmDomain));
				connection.getAuthSchemes().unregister("negotiate");
			}
			
			// Digest is set up only when both the user name and the password are non-empty.
			if (authScheme == AuthenticationScheme.DIGEST && userName.length() > 0 
					&& password.length() > 0) {
				connection.getAuthSchemes().register("Digest", new DigestSchemeFactory());
				connection.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY), 
					new UsernamePasswordCredentials(userName, password));
				connection.getAuthSchemes().unregister("negotiate");
			}
			
			stopwatch.startFirst();

			// A simulated response skips the network. The bytes-sent, bytes-received and
			// connection timing statistics below are skipped for it as well.
			if (sc != null && sc.isResponseSimulated()){
				response = sc.getSimulatedHttpResponse();
			} else {
				response = executeWithRetry(target, connManager, sc, cs);
			}

			if (sc != null && sc.isResponseSimulated() == false) {
				long requestChars = 0;
				try {
					// Reading bytes sent may fail after an abort; in that case 0 is recorded, and
					// in every other case the error is passed on.
					requestChars = connection.getBytesSent();
				} catch (Exception e) {
					if (abortRequested == false) {
						throw e;
					} else {
						requestChars = 0;
					}
				}
				sc.statSetBytesSent(requestChars);
			}
		} catch (SSLHandshakeException e) {
			// Handshake failures are wrapped with the host name so the caller can see which server
			// rejected the TLS setup.
			throw new CommonException("Common.XmlHttpRequest.SSLHandshakeFailure", e, hostName);
		}

		stopwatch.startSecond();
		try {
			responseText = processResponse(request, response, sc, cs);

			if (sc != null && sc.isResponseSimulated() == false) {
				sc.statSetBytesReceived(connection.getBytesReceived());
			}
			if (cs != null) {
				cs.setUserAgent(null);
			}
			return responseText;
		} catch(Exception e) {
			// Any failure on an aborted request is reported as SendAborted rather than as the
			// underlying I/O error.
			if (request.isAborted()) {
				throw new CommonException("Common.ClientAdapter.SendAborted");
			} else {
				throw e;
			}
		} finally {
			// Both timing intervals are stopped before they are read; ttfb, ttlb, send and receive
			// times stay 0 for simulated responses.
			stopwatch.stopSecond();
			stopwatch.stopFirst();
			long receiveElapsed = 0L;
			long sendElapsed = 0L;
			
			//Set timing on the result object.
			if (sc != null) {
				long waitForConnectionPoolTime = 0L;
				if (sc != null && sc.isResponseSimulated() == false) {
					//Set hidden timings for the send - receive elapsed.
					receiveElapsed = this.connection.getReceiveElapsed() 
						+ stopwatch.getSecondElapsedMillis();
					sendElapsed = this.connection.getSendElapsed();
	
					long firstByteTime = 0;
					long lastByteTime = 0L;
					long ttfb = 0;
					long ttlb = 0;
					ConnectionTimings ct = connection.getTimings();
					if (ct != null) {
						sc.statSetEstablishConnectionElapsedTime(
								ct.getEstablishConnectionElapsedTime());
						waitForConnectionPoolTime = ct.getWaitForPoolElapsedTime();
						sc.statSetWaitForConnectionPoolElapsedTime(
							waitForConnectionPoolTime);
						firstByteTime = ct.getFirstTimeNanos();
						lastByteTime = ct.getLastTimeNanos();
						// The timestamps are converted to milliseconds since the first interval
						// started, rounded by adding half a million nanoseconds, and then the pool
						// wait is subtracted. Example: a first byte 12,600,000 ns after the start
						// with a 2 ms pool wait gives (12,600,000+500,000)/1,000,000 = 13, so ttfb
						// is 11.
						firstByteTime = (firstByteTime - stopwatch.getFirstStart() 
							+ 500000) / 1000000;
						lastByteTime  = (lastByteTime  - stopwatch.getFirstStart() 
							+ 500000) / 1000000;
						ttfb = firstByteTime - waitForConnectionPoolTime;
						ttlb = lastByteTime - waitForConnectionPoolTime;
					} else {
						log.warn("Connection is null!  This should never happen.");
					}
					if (ttfb < 0) {
						log.warn("Computed negative TTFB!  Returning 0 instead.  Original value: " + ttfb);
						ttfb = 0;
					}
					if (ttlb < 0) { 
						log.warn("Computed negative TTLB!  Returning 0 instead.  Original value: " + ttlb);
						ttlb = 0;
					}
					sc.statSetTTFB(ttfb);
					sc.statSetTTLB(ttlb);
				}
				sc.statSetSendElapsedTime(sendElapsed);
				sc.statSetReceiveElapsedTime(receiveElapsed);

				// The pool wait is subtracted so the reported response time leaves out the time
				// spent waiting for a pooled connection; a negative result is clamped to 0.
				long responseElapsedTime = stopwatch.getFirstElapsedMillis()
					- waitForConnectionPoolTime;
				//Ensure that the reported time is not negative.
				if (responseElapsedTime < 0) {
					log.warn("Computed negative response time!  Returning 0 instead.  Original value: " + responseElapsedTime);
					responseElapsedTime = 0;
				}
				sc.statSetResponseElapsedTime(responseElapsedTime);
			}
			if (cs != null) {
				// Resetting here too covers the exception paths, where the reset in the try block
				// is never reached.
				cs.setUserAgent(null);
			}
		}
	}

	public HttpResponse getResponse() {
		return response;
	}

	/**
	 * The decoded body before formatting, whereas getResult returns the formatted text produced by
	 * HttpUtils.formatResponse.
	 */
	public String getResponseText2() {
		return responseText2;
	}

	public int getResponseSize() {
		return responseSize;
	}

	public String getResult(){
		return responseText;
	}

	@Override
	public InetAddress getRemoteAddress() {
		return remoteAddress;
	}

	private String processResponse(HttpRequest request, HttpResponse response, SimulatedResponder sc,
			ConnectionSettings2 cs) throws Exception {
		boolean gzip = false;
		boolean deflate = false;

		Header[] raw = null;
		String contentType = null;
		raw = response.getAllHeaders();

		// Only the first Content-Encoding header that names gzip or deflate counts; a Content-Type
		// containing x-compress also turns on inflation below.
		for (Header header : raw) {
			if (header.getName().equalsIgnoreCase("Content-Encoding")) {
				if (header.getValue().contains("gzip")) {
					gzip = true;
					break;
				} else if (header.getValue().contains("deflate")) {
					deflate = true;
					break;
				}
			}
		}

		HttpEntity entity = response.getEntity();
		responseText2 = "";
		// With no entity, the body stays empty and the encoding is forced to ISO-8859-1. Otherwise
		// a preset encoding is kept, and the entity charset is used only when none was set.
		if (entity == null) {
			contentType = "";
			responseEncoding = "ISO-8859-1";
		} else {
			if (entity.getContentType() == null) {
				contentType = "";
			} else {
				contentType = entity.getContentType().getValue(); 
				if (contentType.toLowerCase().contains("x-compress")) {
					deflate = true;
				}
			}
			
			//Update the encoding, if necessary.
			if (responseEncoding == null || responseEncoding.length() == 0) {
				responseEncoding = EntityUtils.getContentCharSet(entity);
				if (responseEncoding == null) {
					responseEncoding = "ISO-8859-1";
				}
			}
			
			//If the truncation value is 0, consume the entity, but do not buffer it.
			if (maxContentLengthReceive == 0) {
				if (sc != null) {
					sc.statSetTruncation(0);
				}
				consumeEntity(entity);
			} else {
				BinaryConverter bc = selectConverter(request, response);
				boolean shouldTruncate = false;
	
				//Read the content
				if (maxContentLengthReceive > 0) {
					if (gzip || deflate || bc != null) {
						//If we have to decompress or convert the content, then buffer the entire entity.
						responseBytes = EntityUtils.toByteArray(entity);
					} else {
						//If we don't have to translate the content, then buffer with a truncation limit.
						shouldTruncate = bufferEntity(entity);
						if (shouldTruncate && sc != null) {
							sc.statSetTruncation(maxContentLengthReceive);
						}
					}
				} else {
					//Always buffer the entire entity when the max content length is negative.
					responseBytes = EntityUtils.toByteArray(entity);
				}
	
				// If both flags were somehow set, gzip is tried before deflate. A decompression
				// failure is raised as DecompressionFailed with the I/O message, or an empty
				// string when there is none.
				if (responseBytes != null && responseBytes.length > 0) {
					//Decompress the content if necessary.
					if (gzip) {
						try {
							responseBytes = CodecUtils.gunzip(responseBytes);
						} catch (IOException e) {
							throw new CommonException(
								"CommonException.DecompressionFailed", 
								e,
								e.getMessage() == null ? "" : e.getMessage());

						}
					} else if (deflate) {
						try {
							responseBytes = CodecUtils.inflate(responseBytes);
						} catch (IOException e) {
							throw new CommonException(
								"CommonException.DecompressionFailed", 
								e,
								e.getMessage() == null ? "" : e.getMessage());
						}
					}
	
					// A converter's serialized output replaces plain decoding. Otherwise the bytes
					// are decoded with the response encoding, with the alias ISO-LATIN-1 mapped to
					// ISO-8859-1.
					boolean converted = false;
					if (bc != null) {
						if (bc.getType().equals(ConversionType.AMF) && sc != null) {
							sc.reqctxSetIsResponseAMF(true);
						}
						responseText2 = bc.serialize(MessageDirection.RESPONSE, responseBytes);
						converted = true;
					}
	
					responseSize = responseBytes.length;
	
					if (cs != null) {
						cs.setUserAgent("HttpClient:ReadBody");
					}
					
					if (converted == false) {
						try {
							responseText2 = new String(responseBytes, 
								(responseEncoding != null && responseEncoding.equalsIgnoreCase("ISO-LATIN-1") ? 
									"ISO-8859-1" : responseEncoding));
						} catch (UnsupportedEncodingException e) {
							throw new CommonException("Common.ClientAdapter.UnableToEncode", e, 
									responseEncoding);
						}
					}
					
					//If we didn't need to truncate, then we are done buffering
					//and processing the response.
					if (shouldTruncate == false) {
						//Ensure that the message ends with a line terminator.
						if (responseText2.endsWith("\n") == false) {
							responseText2 += "\n";
						}
					}
				}
			}
		}

		//Parse tokens if oauth is enabled.
		if (oauthEnabled) {
			// In OAuth mode, token values are parsed from the response and kept for signing the
			// next request built by constructRequestAndHeaders.
			oauthValuesMap = OAuthUtils.parseTokenResponse(contentType, responseText2);
		}

		return HttpUtils.formatResponse(response, responseText2, 
			binaryToXmlConverter, responseEncoding);
	}

	/**
	 * Makes at most two executions, each with a fresh HttpContext. When useAuthCache is set, the
	 * auth cache is placed in the context before execution and captured afterwards. A dropped
	 * connection is recognized by NoHttpResponseException or the exact messages "Connection reset"
	 * and "Broken pipe". It is retried once on a new pooled connection, and only when a connection
	 * manager was given.
	 */
	private HttpResponse executeWithRetry(HttpHost target, 
		ClientConnectionManager connectionManager, SimulatedResponder sc,
		ConnectionSettings2 cs) throws IOException {
		int retryCount = 0;
		HttpResponse rVal = null;
		while (retryCount <= 1) {
			HttpContext context = new BasicHttpContext();
			try {
				if (cs != null) { 
					cs.setKeepAlive(true);
					cs.setUserAgent("HttpClient:ExecuteWithRetry"); 
				}

				try {
					if (authCache != null) {
						context.setAttribute(ClientContext.AUTH_CACHE, authCache.getCache());
					}
					rVal = connection.execute(target, request, context);
					if (useAuthCache) {
						AuthCache ac = (AuthCache) context.getAttribute(
							ClientContext.AUTH_CACHE);
						if (authCache == null) {
							authCache = new AuthCacheHolder(ac);
						} else {
							authCache.setCache(ac);
						}
					}
				} finally {
					if (cs != null) { 
						cs.setKeepAlive(false); 
						cs.setUserAgent("HttpClient:ExecuteDone"); 
					}
					// The remote address comes from the context. If it is missing, the last
					// resolved address is used, and a missing resolve time is recorded as 0.
					remoteAddress = (InetAddress) context
						.getAttribute(ContextKeys.REMOTE_ADDRESS);
					if (remoteAddress == null) {
						InetAddress[] addresses = (InetAddress[]) context
							.getAttribute(ContextKeys.RESOLVED_ADDRESSES);
						if (addresses != null && addresses.length > 0) {
							remoteAddress = addresses[addresses.length - 1];
						}
					}
					if (sc != null) {
						Long resolveTime = (Long) context
							.getAttribute(ContextKeys.RESOLVE_TIME);
						if (resolveTime == null) {
							sc.statSetResolveHostNameElapsedTime(0L);
						} else {
							sc.statSetResolveHostNameElapsedTime(resolveTime);
						}
					}
				}

				break;
			} catch (IllegalStateException e) {
				if (request.isAborted()) {
					throw new CommonException(
						"Common.ClientAdapter.SendAborted");
				} else {
					log.error("unexpected illegal state exception during http message processing",
						e);
					throw (e);
				}
			} catch (IOException e) {
				if (request.isAborted()) {
					throw new CommonException(
						"Common.ClientAdapter.SendAborted");
				} else if (e instanceof NoHttpResponseException
					|| (e.getMessage() != null 
					&& e.getMessage().equals("Connection reset"))
					|| (e.getMessage() != null 
					&& e.getMessage().equals("Broken pipe"))) {
					log.debug("Detected dropped connection.");
					if (connectionManager != null && retryCount < 1) {
						log.debug("Re-trying with a new connection.");
						//Get another connection from the pool.
						connection = new HttpConnection2(connectionManager,
							connection.getParams());
						retryCount++;
						continue;
					} else {
						throw e;
					}
				} else {
					throw e;
				}
			} catch (RuntimeException e) {
				if (request.isAborted()) {
					throw new CommonException(
						"Common.ClientAdapter.SendAborted");
				} else {
					// A DNS resolver shutting down is reported as an aborted send; other runtime
					// errors that are not CommonExceptions are logged before being rethrown.
					if (e instanceof CommonException) {
						if (((CommonException) e).getMessageID().equals(
							"CommonException.DNSResolverShuttingDown")) {
							throw new CommonException("Common.ClientAdapter.SendAborted");
						}
					} else {
						log.error("Unexpected exception while sending HTTP request.", e);
					}
					throw e;
				}
			}
		}
		return rVal;
	}

	// Abort the request, or note the abort if the request hasn't been created yet
	@Override
	public void abortRequest() throws Exception {
		// The lock pairs the null check with the flag, so an abort is either applied to an
		// existing request or picked up by sendRequest.
		synchronized (this) {
			if (request != null) {
				request.abort();
			} else { // If the request is not created yet, make a note
				abortRequested = true;
			}
		}
	}
	
	public byte[] getResponseBytes() {
		return responseBytes;
	}
	
	/**
	 * True only when a non-blank proxy user is set and either SSL is used or the proxy has a
	 * domain. Example: user "u", no SSL, no domain gives false, so the preemptive Basic proxy
	 * header is used instead.
	 */
	private boolean requiresCredentials() {
		if (proxyUserName != null && proxyUserName.trim().length() > 0) {
			if (useSSL) 
				return true;
			if (proxyHasDomain)
				return true;
		}
		return false;
	}
	
	private BinaryConverter selectConverter(HttpRequest request, HttpResponse response) {
		// Conversion applies only to status 200. The configured converter is used if it can parse
		// responses; otherwise a converter is looked up from the request and response headers and
		// the URI.
		if (response.getStatusLine().getStatusCode() == 200) {
			BinaryConverter bc = null;
			if (binaryToXmlConverter != null && binaryToXmlConverter.canParseResponse()) {
				bc = binaryToXmlConverter;
			} else {
				bc = ConversionHelper.findResponseConverter(
					request.getAllHeaders(), 
					response.getAllHeaders(),
					request.getRequestLine().getUri());
			}
			return bc;
		}
		return null;
	}
	
	/**
	 * Reads the stream to the end and closes it, so the body is released without being kept; only
	 * the byte count is logged.
	 */
	private void consumeEntity(HttpEntity entity) throws IOException {
		InputStream inStream = entity.getContent();
		if (inStream != null) {
			try {
				byte[] buffer = new byte[4096];
				int len;
				long cnt = 0;
				while ((len = inStream.read(buffer)) >= 0) {
					cnt += len;
				}
				log.debug("Consumed " + cnt + " byte(s).");
			} finally {
				inStream.close();
			}
		}
	}
	
	/**
	 * Sizes the buffer as the smaller of the content length (or 4096 when unknown) and the limit,
	 * then copies until the limit is reached and drains the rest. Example: limit 5000 with two
	 * 4096-byte reads appends 4096, then the remaining 904, sets truncation and reads on to the
	 * end. cnt counts every byte read, including those dropped. Returns true when bytes were
	 * dropped.
	 */
	private boolean bufferEntity(HttpEntity entity) throws IOException {
		boolean shouldTruncate = false;
		InputStream inStream = entity.getContent();
		if (inStream != null) {
			try {
				if (entity.getContentLength() > Integer.MAX_VALUE) {
					throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
				}
				long contentLengthLong = entity.getContentLength();
				int bufferSize;
				if (contentLengthLong > 0) {
					bufferSize = (int) Math.min(contentLengthLong, this.maxContentLengthReceive);
				} else {
					bufferSize = (int) Math.min(4096, this.maxContentLengthReceive);
				}
				ByteArrayBuffer buffer = new ByteArrayBuffer(bufferSize);
				byte[] tmp = new byte[4096];

				int len;
				long remaining;
				long cnt = 0;
				while ((len = inStream.read(tmp)) >= 0) {
					//Compute the remaining bytes allowed to be read into the buffer.
					remaining = this.maxContentLengthReceive - cnt;

					//If the length of the current buffer, is <= that which can be
					//read but still retain the truncation value, copy by size.
					if (len <= remaining) {
						buffer.append(tmp, 0, len);
					} else {
						buffer.append(tmp, 0, (int) remaining);
						shouldTruncate = true;
					}

					//Increment the length.
					cnt += len;

					//Consume the rest of the stream.
					if (shouldTruncate) {
						int tmpLen;
						while ((tmpLen = inStream.read(tmp)) >= 0) {
							cnt += tmpLen;
						}
						//Break out here, since we've received the remaining stream.
						break;
					}
				}
				log.debug("Consumed " + cnt + " byte(s).");
				responseBytes = buffer.toByteArray();
			} finally {
				inStream.close();
			}
		}
		return shouldTruncate;
	}

	public AuthCacheHolder getAuthCache() {
		return authCache;
	}

	/**
	 * An instance set before sending is placed into each execution context, so cached
	 * authentication can carry over from another request object.
	 */
	public void setAuthCache(AuthCacheHolder authCache) {
		this.authCache = authCache;
	}
}
