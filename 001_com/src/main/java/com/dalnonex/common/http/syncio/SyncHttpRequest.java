/*
 * Builds and sends one synchronous HTTP request through Apache HttpClient and turns the response
 * into text, recording timing and size statistics. constructRequestAndHeaders must run first. It
 * resolves the target URL, picks the method object and sets the Host, Content-Type, SOAPAction,
 * auth and custom headers. It then encodes the body or the multipart parts, applies rewriting and
 * returns printable header and body text. sendRequest reuses that stored request: it configures
 * credentials on a lazily created client, executes through executeWithRetry and passes the
 * response to processResponse, which buffers, truncates, decodes and converts the body. The fields
 * request, response, responseBytes, httpClient and authCache carry state between these calls.
 */
package com.dalnonex.common.http.syncio;

import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.binaryconvert.BinaryFormat;
import com.dalnonex.common.binaryconvert.BinaryMessageType;
import com.dalnonex.common.binaryconvert.MessageConverter;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.http.ChunkedBodyDecoder;
import com.dalnonex.common.http.ContentCodec;
import com.dalnonex.common.http.ContentEncoding;
import com.dalnonex.common.http.HttpDeleteWithBody;
import com.dalnonex.common.http.PartType;
import com.dalnonex.common.http.RequestPart;
import com.dalnonex.common.http.RequestRewriter;
import com.dalnonex.common.http.RequestTrace;
import com.dalnonex.common.http.StopWatch;
import com.dalnonex.common.http.TransactionStatistics;
import com.dalnonex.common.xml2.HttpConnectionManager;
import com.dalnonex.common.xml2.XmlHttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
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
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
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

public class SyncHttpRequest extends XmlHttpRequest
{

	/**
	 * The log.
	 */
	private static Log log = LogFactory.getLog(SyncHttpRequest.class);
	/**
	 * Created on the first sendRequest and reused by later sends; executeWithRetry replaces it
	 * with a new client over the same connection manager after a dropped connection.
	 */
	private SyncHttpClient httpClient = null;
	/**
	 * Set by constructRequestAndHeaders and read by sendRequest, executeWithRetry and
	 * abortRequest; while it is null, abortRequest only sets the aborted flag.
	 */
	private HttpUriRequest request = null;
	/**
	 * Holds either the executed response or the simulated one supplied by the statistics object.
	 */
	private HttpResponse response = null;
	/**
	 * Copied from the execution context after each execute attempt; keeps its previous value when
	 * the context has no local port.
	 */
	private int localPort;
	/**
	 * Taken from the context's remote address, falling back to the last resolved address.
	 */
	private InetAddress remoteAddress;

	/**
	 * processResponse resets this to an empty string on every call, so a response with no entity
	 * or no bytes leaves it empty.
	 */
	private String responseBody = null;
	/**
	 * Length of responseBytes after content decoding; left unchanged when no body bytes were read.
	 */
	private int responseSize = 0;
	/**
	 * Raw, then content-decoded, response bytes; with a positive limit and no encoding or
	 * converter, holds at most maxResponseSize bytes.
	 */
	private byte[] responseBytes = null;
	/**
	 * Auth state carried between sends so later executions can reuse it; it can also be handed in
	 * or read out through setAuthCache and getAuthCache.
	 */
	private SharedAuthCache authCache = null;
	/**
	 * Decided once when the client is created: true for NTLM or Digest target auth, or when proxy
	 * credentials go through the credentials provider.
	 */
	private boolean authCaching = false;


	/**
	 * Passes every setting to the base class; no request object exists until
	 * constructRequestAndHeaders runs.
	 */
	public SyncHttpRequest(String inUrl, String xml, int timeout, String soapAction, String username, MessageConverter defaultFormat)
	{
		super(inUrl, xml, timeout, soapAction, username, defaultFormat);
	}

	/**
	 * Wraps the bytes and headers in a RequestPart; once any part exists,
	 * constructRequestAndHeaders sends a multipart body instead of requestBody.
	 */
	@Override
	public void addPart(byte[] inData, Map<String, String> inHeaders)
	{
		RequestPart tmp = new RequestPart(inData, inHeaders);
		parts.add(tmp);
	}

	@Override
	public void addPart(RequestPart tmp)
	{
		// Null parts are dropped so createFormPart never sees them.
		if (tmp == null)
		{
			return;
		}
		parts.add(tmp);
	}

	/**
	 * String counterpart of the byte overload; the part becomes a string body and is printed as
	 * text in load-test output.
	 */
	@Override
	public void addPart(String inData, Map<String, String> inHeaders)
	{
		RequestPart tmp = new RequestPart(inData, inHeaders);
		parts.add(tmp);
	}

	/**
	 * Builds this.request and returns four strings. Element 0 holds the headers formatted with the
	 * charset. Element 1 holds the request line plus the request headers. Element 2 holds the same
	 * prefix followed by the body text, but only when inIsLoadTest is true; otherwise it is null.
	 * Element 3 is the absolute URL made from the scheme, the host, a non-default port and the
	 * path. Binary bodies and binary parts are printed as hex in the load-test text.
	 */
	@Override
	public String[] constructRequestAndHeaders(String inHttpTransport, boolean inIsLoadTest) throws Exception
	{
		FormBodyPart fileBodyPartX;

		// Request target: absolute URL when rewriting or going through a proxy, otherwise the path only.
		StringBuilder errorMessage = new StringBuilder(100);
		String fullURL = null;
		String requestHeaders = null;

		if ((rewriteEnabled) || (proxyHostName != null && proxyHostName.length() > 0))
		{

			if (secure)
			{
				errorMessage.append("https://");
				errorMessage.append(serverHost);
				if (this.serverPort != 443)
				{
					errorMessage.append(":" + serverPort);
				}
			}
			else
			{
				errorMessage.append("http://");
				errorMessage.append(serverHost);
				if (this.serverPort != 80)
				{
					errorMessage.append(":" + serverPort);
				}
			}
		}

		// With rewriting on, the query string is normalized and put back; if the normalized query
		// is empty, the question mark is dropped as well.
		if ((rewriteEnabled) && (urlPath.contains("?")))
		{
			int startOfQueryStringIndex = urlPath.indexOf("?");
			if (urlPath.length() > startOfQueryStringIndex)
			{
				String query = RequestRewriter.normalizeQuery(urlPath.substring(urlPath.indexOf("?") + 1));
				urlPath = urlPath.substring(0, startOfQueryStringIndex);
				if (query.length() > 0)
				{
					urlPath = urlPath + "?" + query;
				}

			}
		}

		// urlForUse is absolute whatever the proxy or rewrite settings are, and it is returned as
		// element 3.
		StringBuilder urlForUse = new StringBuilder();
		if (secure)
		{
			urlForUse.append("https://");
			urlForUse.append(serverHost);
			if (this.serverPort != 443)
			{
				urlForUse.append(":" + serverPort);
			}
		}
		else
		{
			urlForUse.append("http://");
			urlForUse.append(serverHost);
			if (!(serverPort == 80))
			{
				urlForUse.append(":" + serverPort);
			}
		}
		urlForUse.append(urlPath);
		errorMessage.append(urlPath);
		fullURL = errorMessage.toString();
		// The URL itself is rewritten only when there is no session, no target host, or the target
		// equals the source host; the full request rewrite further down runs whenever rewriting is
		// enabled.
		if ((rewriteEnabled) && (rewriteSession == null || rewriteSession.length() == 0 || rewriteTargetHost == null || rewriteTargetHost.equals(rewriteSourceHost)))
		{
			fullURL = RequestRewriter.rewriteUrl(errorMessage.toString(), rewriteRules, rewriteSourceHost, rewriteOptions);
		}
		// Method names match without regard to case.
		inHttpTransport = inHttpTransport.toLowerCase();
		this.request = null;
		int count = 0;
		// At most two attempts are made. If the URL fails to parse as a URI, it is percent-encoded
		// as UTF-8 once and the method object is built again; a second parse failure is rethrown.
		while ((this.request == null) && (count < 2))
		{
			try
			{
				if (inHttpTransport.equals("get"))
				{
					this.request = new HttpGet(fullURL);
				}
				if (inHttpTransport.equals("head"))
				{
					this.request = new HttpHead(fullURL);
				}
				if (inHttpTransport.equals("options"))
				{
					this.request = new HttpOptions(fullURL);
				}
				else if (inHttpTransport.equals("post"))
				{
					this.request = new HttpPost(fullURL);
				}
				else if (inHttpTransport.equals("put"))
				{
					this.request = new HttpPut(fullURL);
				}
				else if (inHttpTransport.equals("trace"))
				{
					this.request = new HttpTrace(fullURL);
				}
				else if (inHttpTransport.equals("delete"))
				{
					// A DELETE with a non-empty body uses HttpDeleteWithBody so an entity can be
					// attached below; an empty body gets a plain HttpDelete.
					if (requestBody.length() > 0)
					{
						this.request = new HttpDeleteWithBody(fullURL);
					}
					else
					{
						this.request = new HttpDelete(fullURL);
					}
				}
				else if (this.request == null)
				{
					// This exception has no URISyntaxException cause, so the catch below rethrows
					// it straight away instead of retrying.
					throw new IllegalArgumentException("Unsupported HTTP method: " + inHttpTransport);
				}
			}
			catch (IllegalArgumentException iae)
			{
				if (iae.getCause() instanceof URISyntaxException)
				{
					if (count > 0)
					{
						throw iae;
					}
					// The encoded URL passes through the same conditional rewrite as the first
					// attempt before the retry.
					fullURL = ChunkedBodyDecoder.encodeUrl(fullURL, "UTF-8");
					count++;
					if ((rewriteEnabled) && (rewriteSession == null || rewriteSession.length() == 0 || rewriteTargetHost == null || rewriteTargetHost.equals(rewriteSourceHost)))
					{
						fullURL = RequestRewriter.rewriteUrl(fullURL, rewriteRules, rewriteSourceHost, rewriteOptions);
					}
				}
				else
				{
					throw iae;
				}
			}
		}

		this.request.getRequestLine().getUri();

		// A Host value in headerOverrides wins. Otherwise the host is serverHost, with a port
		// suffix only for ports other than 80 and 443. A port of -1 is treated as the scheme
		// default, so it gets no suffix.
		String hostName = this.headerOverrides.get("Host");

		if (hostName == null || hostName.length() == 0)
		{
			int aPort = this.serverPort;

			if (aPort == -1)
			{
				aPort = 80;
				if (this.secure)
				{
					aPort = 443;
				}
			}

			hostName = this.serverHost;
			if ((aPort != 80) && (aPort != 443))
			{
				hostName = hostName + ":" + this.serverPort;
			}

		}

		this.request.addHeader("Host", hostName);

		// Remembers which customHeaders entry was already applied, so the custom-header loop can
		// skip it by identity.
		XmlHttpRequest.HeaderInfo contentTypeHeader = null;
		// Content-Type is set only when there is a text body; the default puts the charset in
		// quotes, for example text/xml; charset="UTF-8".
		if (this.requestBody.length() > 0)
		{
			String value = getHeaderValue("Content-Type", this.customHeaders);
			if (value != null)
			{
				// The custom Content-Type is put onto the request and the loop below skips its
				// entry, so it is not added a second time. customHeaders keeps it for a later call
				// on this object.
				contentTypeHeader = getHeaderInfo("Content-Type", this.customHeaders);
				String actualKey = contentTypeHeader.originalName;
				this.request.addHeader(actualKey, value);
			}
			else
			{
				this.request.addHeader("Content-Type", "text/xml; charset=\"" + this.charset + "\"");
			}
		}
		// The SOAP action value is wrapped in double quotes.
		if (this.soapAction != null)
		{
			this.request.addHeader("SOAPAction", "\"" + this.soapAction + "\"");
		}

		// Set when a custom Authorization header is copied, which suppresses the generated Basic
		// header below.
		boolean explicitAuth = false;
		if (this.customHeaders.size() > 0)
		{

			Iterator it = this.customHeaders.entrySet().iterator();
			String key;
			String val;
			while (it.hasNext())
			{
				Map.Entry entry = (Map.Entry)it.next();
				if (entry.getValue() == contentTypeHeader)
				{
					continue;
				}

				key = (String)entry.getKey();
				val = ((XmlHttpRequest.HeaderInfo)entry.getValue()).value;
				// Content-Length from custom headers is never copied; the entity set later
				// determines the length.
				if (!key.equalsIgnoreCase("Content-Length"))
				{
					this.request.addHeader(key, val);

					// Matched without regard to case, so authorization also counts as explicit.
					if (key.equalsIgnoreCase("Authorization"))
					{
						explicitAuth = true;
					}
				}

			}

		}

		// Preemptive Basic target auth requires a username, the BASIC scheme and no explicit
		// Authorization header.
		if ((this.username != null) && (this.authScheme == XmlHttpRequest.AuthenticationScheme.BASIC) && (!explicitAuth))
		{
			this.request.addHeader("Authorization", "Basic " + getBasicCredentials());
		}

		// Proxy credentials are sent preemptively as Basic only when needsTargetCredentials is
		// false, that is, for a plain-http target behind a non-NTLM proxy; the other cases are
		// handled through the credentials provider in sendRequest.
		if ((this.proxyUser != null) && (this.proxyUser.trim().length() > 0) && (!needsTargetCredentials()))
		{
			this.request.addHeader("Proxy-Authorization", "Basic " + encodeBasicCredentials(this.proxyUser, this.proxyPassword));
		}

		// HttpGet, HttpHead, HttpOptions, HttpTrace and HttpDelete are not entity-enclosing, so
		// they never get a body here.
		if (this.request instanceof HttpEntityEnclosingRequestBase)
		{

			// Body conversion follows a fixed order. A content encoding found in the request
			// headers wins, then a converter that encodes requests, then BinaryConverter
			// detection. Whichever applies moves the body into binaryBody and empties requestBody,
			// so the entity and the load-test text use the bytes.
			ContentEncoding reqEncodeMode = ContentCodec.getRequestEncoding(this.request);

			if (reqEncodeMode != ContentEncoding.NONE)
			{
				this.binaryBody = ContentCodec.encode(reqEncodeMode, this.requestBody.getBytes(this.charset));
				this.requestBody = "";
			}

			else if (this.converter != null && this.converter.encodesRequests())
			{
				this.binaryBody = this.converter.encode(this.requestBody);
				this.requestBody = "";
			}
			else
			{
				BinaryConverter.DecodedResult result = BinaryConverter.convertRequest(this.requestBody, this.request.getAllHeaders(), this.converterConfig);

				if (result.format != BinaryFormat.NONE)
				{
					this.binaryBody = result.data;
					this.requestBody = "";

				}
			}

			// Without parts, binaryBody takes precedence over requestBody; when both are empty, no
			// entity is set.
			if (this.parts.size() == 0)
			{
				if ((this.binaryBody != null) && (this.binaryBody.length > 0))
				{
					ByteArrayEntity buffer = new ByteArrayEntity(this.binaryBody);
					((HttpEntityEnclosingRequestBase)this.request).setEntity(buffer);
				}
				else if ((this.requestBody != null) && (this.requestBody.length() > 0))
				{
					StringEntity buffer = new StringEntity(this.requestBody, this.charset);
					((HttpEntityEnclosingRequestBase)this.request).setEntity(buffer);
				}

			}
			else
			{

				// Parts are written in STRICT mode with this object's boundary, in the order they
				// were added.
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT, this.boundary, MIME.DEFAULT_CHARSET);

				for (int i = 0; i < this.parts.size(); i++)
				{
					entity.addPart(createFormPart(i));
				}
				((HttpEntityEnclosingRequestBase)this.request).setEntity(entity);

			}

		}

		// Rewriting runs after the headers and entity are in place and may return another request
		// object, which replaces this.request for sendRequest.
		if (this.rewriteEnabled)
		{
			this.request = RequestRewriter.rewriteRequest(this.request, this.rewriteRules, this.rewriteSourceHost, this.rewriteSession, this.rewriteTargetHost, this.rewriteOptions, this.rewriteState);
		}

		// Element 0 is formatted from the possibly rewritten request.
		String headers = HeaderFormatter.formatHeaders(this.request, this.charset);
		String body = null;

		// The request line and headers form element 1; in load-test mode the body text is appended
		// to the same builder to form element 2.
		StringBuilder entity = new StringBuilder(4096);
		entity.append(this.request.getRequestLine().toString());
		entity.append("\n");
		entity.append(HeaderFormatter.formatRequestHeaders(this.request, true));
		entity.append("\n");

		requestHeaders = entity.toString();

		// Each part is printed as a --boundary line, its headers from a freshly built
		// createFormPart, a blank line and its data (binary data as hex), and the text ends with
		// --boundary--.
		if (inIsLoadTest)
		{
			if (this.parts.size() > 0)
			{

				for (int i = 0; i < this.parts.size(); i++)
				{
					fileBodyPartX = createFormPart(i);
					entity.append("--");
					entity.append(this.boundary);
					entity.append("\n");
					RequestPart part = this.parts.get(i);
					List fields = fileBodyPartX.getHeader().getFields();
					Iterator fieldIt = fields.iterator();

					while (fieldIt.hasNext())
					{
						MinimalField thisField = (MinimalField)fieldIt.next();
						entity.append(thisField.toString());
						entity.append("\n");
					}

					entity.append("\n");

					if (part.getType() == PartType.STRING)
					{
						entity.append(part.getStringData());
					}
					else
					{
						errorMessage = new StringBuilder(4096);
						appendHex(part.getBinaryData(), errorMessage);
						entity.append(errorMessage.toString());
					}
					entity.append("\n");
				}
				entity.append("--");
				entity.append(this.boundary);
				entity.append("--");

			}
			else if (this.binaryBody == null)
			{
				// Without parts, the string body is printed when no binary body was produced;
				// otherwise the bytes are printed as hex.
				entity.append(this.requestBody);
			}
			else
			{
				errorMessage = new StringBuilder(4096);
				appendHex(this.binaryBody, errorMessage);
				entity.append(errorMessage.toString());
			}

			body = entity.toString();

		}

		String[] arrayOfString1 = new String[4];
		arrayOfString1[0] = headers;
		arrayOfString1[1] = requestHeaders;
		arrayOfString1[2] = body;
		arrayOfString1[3] = urlForUse.toString();
		return arrayOfString1;
	}

	/**
	 * Builds the part at inIndex with an empty name, removes the fields the library generated for
	 * it and adds only the part's own headers. It is called once for the entity and again for the
	 * load-test text, so each call returns a new part object.
	 */
	private FormBodyPart createFormPart(int inIndex) throws UnsupportedEncodingException
	{
		FormBodyPart fileBodyPartX;
		RequestPart thisPart = this.parts.get(inIndex);
		fileBodyPartX = null;

		if (thisPart.getType() == PartType.STRING)
		{
			fileBodyPartX = new FormBodyPart("", new StringBody(thisPart.getStringData()));
		}
		else
		{
			fileBodyPartX = new FormBodyPart("", new ByteArrayBody(thisPart.getBinaryData(), ""));
		}

		List fields = fileBodyPartX.getHeader().getFields();
		Iterator fieldIt = fields.iterator();

		while (fieldIt.hasNext())
		{
			MinimalField thisField = (MinimalField)fieldIt.next();
			String key = thisField.getName();
			fileBodyPartX.getHeader().removeFields(key);
		}

		if (thisPart.getHeaders().size() > 0)
		{

			Map thesePartHeaders = thisPart.getHeaders();

			Iterator it = thesePartHeaders.entrySet().iterator();
			String key;
			String value;
			while (it.hasNext())
			{
				Map.Entry entry = (Map.Entry)it.next();
				key = (String)entry.getKey();
				value = (String)entry.getValue();
				fileBodyPartX.addField(key, value);
			}
		}
		return fileBodyPartX;
	}

	/**
	 * Writes each byte as two uppercase hex digits and starts a new line after every 32 bytes (64
	 * characters).
	 */
	private void appendHex(byte[] inBytes, StringBuilder toAppend)
	{
		int charsPrinted = 0;

		for (int i = 0; i < inBytes.length; i++)
		{
			if (charsPrinted >= 32)
			{
				toAppend.append("\n");
				charsPrinted = 0;
			}

			// Integer.toHexString sign-extends negative bytes, so -1 gives ffffffff; only the last
			// two digits (FF) are kept, and a one-digit result such as a for 10 gets a leading
			// zero, giving 0A.
			String byteOut = Integer.toHexString(inBytes[i]);
			byteOut = byteOut.toUpperCase();
			if (byteOut.length() > 2)
			{
				byteOut = byteOut.substring(byteOut.length() - 2, byteOut.length());
			}
			else if (byteOut.length() == 1)
			{
				toAppend.append("0");
			}
			toAppend.append(byteOut);
			charsPrinted++;
		}
	}

	/**
	 * Returns the request stored by constructRequestAndHeaders, or null before that method has
	 * run.
	 */
	public HttpRequest getRequest()
	{
		return this.request;
	}

	/**
	 * Ignores inApplicationXML and returns true; failures surface as exceptions from the
	 * text-returning overload.
	 */
	@Override
	public boolean sendRequest(String inHttpTransport, TransactionStatistics inStatistics, RequestTrace inTrace, HttpConnectionManager inConnectionManager, byte[] inApplicationXML) throws Exception
	{
		sendRequest(inHttpTransport, inStatistics, inTrace, inConnectionManager);
		return true;
	}

	/**
	 * Executes the stored request and returns the processed response text. Statistics are reset
	 * and timed around the send. A simulated response from inStatistics skips the network, the
	 * byte counts and the first-byte and last-byte times.
	 */
	@Override
	public String sendRequest(String inHttpTransport, TransactionStatistics inStatistics, RequestTrace inTrace, HttpConnectionManager inConnectionManager) throws Exception
	{
		StopWatch stopWatch = new StopWatch();

		// An abort that arrived before a request object existed is passed on to the notifier here.
		if (this.aborted)
		{
			this.abortNotifier.signal();
		}

		if (inTrace != null)
		{
			inTrace.setStage("HttpClient:Send");
		}

		// All statistics are reset before the start time is recorded, so values from a previous
		// send never mix with this one.
		if (inStatistics != null)
		{
			inStatistics.statResetAll();
		}

		if (inStatistics != null)
		{
			inStatistics.statSetStartTime(System.currentTimeMillis());
		}

		try
		{
			// When no connection manager is given, this stays null, and executeWithRetry then
			// never retries on a dropped connection.
			ThreadSafeClientConnManager sendingConnectionManager = null;
			if (inConnectionManager != null)
			{
				sendingConnectionManager = ((SyncConnectionManager)inConnectionManager).getClientConnectionManager();
			}

			String dt = "http";

			if (this.secure)
			{
				dt = "https";
			}
			// The target keeps the configured port as given; the secure flag only chooses between
			// http and https.
			HttpHost targetHost = new HttpHost(this.serverHost, this.serverPort, dt);

			HttpHost proxyHost = null;
			if ((this.proxyHostName != null) && (this.proxyHostName.length() > 0))
			{
				proxyHost = new HttpHost(this.proxyHostName, this.proxyPort);
			}

			// The client and its auth-caching choice are created once per object; later sends
			// reuse them and only register credentials again below.
			if (this.httpClient == null)
			{
				this.authCaching = (this.authScheme == XmlHttpRequest.AuthenticationScheme.NTLM || this.authScheme == XmlHttpRequest.AuthenticationScheme.DIGEST || needsTargetCredentials());

				this.httpClient = SyncHttpClient.create((SyncConnectionManager)inConnectionManager, this.requestTimeout, proxyHost, this.authCaching, this.clientOptions);

			}

			// Proxy credentials are scoped to the proxy host and port; for an NTLM proxy the NTLM
			// scheme is registered and the proxy host name is passed as the workstation.
			if (needsTargetCredentials())
			{

				Credentials aCreds;
				if (this.proxyUsesNtlm)
				{
					this.httpClient.getAuthSchemes().register("NTLM", new NtlmSchemeFactory());
					aCreds = new NTCredentials(this.proxyUser, this.proxyPassword, this.proxyHostName, this.proxyDomain);
				}
				else
				{
					aCreds = new UsernamePasswordCredentials(this.proxyUser, this.proxyPassword);
				}
				this.httpClient.getCredentialsProvider().setCredentials(new AuthScope(this.proxyHostName, this.proxyPort), aCreds);

			}

			// NTLM target credentials apply to any scope, with serverHost as the workstation;
			// negotiate is unregistered so only the remaining schemes can be chosen.
			if ((this.authScheme == XmlHttpRequest.AuthenticationScheme.NTLM) && (this.ntlmUser.length() > 0))
			{

				this.httpClient.getAuthSchemes().register("NTLM", new NtlmSchemeFactory());

				NTCredentials savedCredentials = new NTCredentials(this.ntlmUser, this.ntlmPassword, this.serverHost, this.ntlmDomain);

				this.httpClient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY), savedCredentials);
				this.httpClient.getAuthSchemes().unregister("negotiate");

			}

			// Digest credentials are registered for any scope only when both username and password
			// are non-empty.
			if ((this.authScheme == XmlHttpRequest.AuthenticationScheme.DIGEST) && (this.username.length() > 0) && (this.password.length() > 0))
			{

				this.httpClient.getAuthSchemes().register("Digest", new DigestSchemeFactory());
				this.httpClient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY), new UsernamePasswordCredentials(this.username, this.password));

				this.httpClient.getAuthSchemes().unregister("negotiate");

			}

			// The stopwatch starts after client and credential setup, so that setup is not counted
			// in the response time.
			stopWatch.start();

			if ((inStatistics != null) && (inStatistics.isResponseSimulated()))
			{
				this.response = inStatistics.getSimulatedHttpResponse();
			}
			else
			{
				this.response = executeWithRetry(targetHost, sendingConnectionManager, inStatistics, inTrace);
			}

			// A failure while reading the bytes sent is ignored only when the request was aborted,
			// leaving the count at 0.
			if ((inStatistics != null) && (!inStatistics.isResponseSimulated()))
			{
				long sendSize = 0L;
				try
				{
					sendSize = this.httpClient.getBytesSent();
				}
				catch (Exception e)
				{
					if (!this.aborted)
					{
						throw e;
					}

				}

				inStatistics.statSetBytesSent(sendSize);

			}

		}
		catch (SSLException exp)
		{
			// TLS failures during the send are reported as a CommonException that names
			// serverHost.
			throw new CommonException("Common.XmlHttpRequest.SSLHandshakeFailure", exp, new Object[] {
				this.serverHost
			});
		}

		// Separates the time to receive the response head from the time spent reading the body.
		stopWatch.markResponseReceived();

		try
		{
			// The bytes received are read from the client only after processResponse has consumed
			// the body.
			this.responseText = processResponse(this.request, this.response, inStatistics, inTrace);
			if ((inStatistics != null) && (!inStatistics.isResponseSimulated()))
			{
				inStatistics.statSetBytesReceived(this.httpClient.getBytesReceived());
			}

			if (inTrace != null)
			{
				inTrace.setStage(null);
			}
			return this.responseText;
		}
		catch (Exception e)
		{
			// Any failure while reading is reported as SendAborted when the request was aborted.
			if (this.request.isAborted())
			{

				throw new CommonException("Common.ClientAdapter.SendAborted");
			}

			throw e;
		}
		finally
		{

			// Timing is recorded in finally, so statistics are set whether body processing
			// succeeded or failed.
			stopWatch.markBodyRead();
			stopWatch.stop();
			long sendElapsedTime = 0L;
			long sendTime = 0L;
			if (inStatistics != null)
			{
				long connectionPoolWaitTime = 0L;
				if (!inStatistics.isResponseSimulated())
				{
					// Receive time is the client's receive time plus the body read time from the
					// stopwatch.
					sendTime = this.httpClient.getReceiveElapsedTime() + stopWatch.getBodyReadTime();

					sendElapsedTime = this.httpClient.getSendElapsedTime();

					long firstByte = 0L;
					long lastByte = 0L;
					ConnectionTimer paStopWatch = (ConnectionTimer)this.httpClient.getConnectionTimer();
					if (paStopWatch != null)
					{

						inStatistics.statSetEstablishConnectionElapsedTime(paStopWatch.getEstablishConnectionTime());
						connectionPoolWaitTime = paStopWatch.getConnectionPoolWaitTime();
						inStatistics.statSetWaitForConnectionPoolElapsedTime(connectionPoolWaitTime);

						long firstByteTime = paStopWatch.getFirstByteNanos();
						long lastByteTime = paStopWatch.getLastByteNanos();

						// Nanosecond marks are rounded to milliseconds by adding 500000 before
						// dividing by 1000000, then the pool wait is subtracted. For example, a
						// first byte 12,600,000 ns after start with a 2 ms pool wait gives
						// 13,100,000 / 1,000,000 = 13, minus 2 = 11 ms.
						firstByte = (firstByteTime - stopWatch.getStartNanos() + 500000L) / 1000000L - connectionPoolWaitTime;
						lastByte = (lastByteTime - stopWatch.getStartNanos() + 500000L) / 1000000L - connectionPoolWaitTime;

					}
					else
					{
						log.warn("Connection is null!  This should never happen.");
					}

					// When no connection timer exists, both values stay 0; negative results are
					// logged and clamped to 0.
					if (firstByte < 0L)
					{
						log.warn("Computed negative TTFB!  Returning 0 instead.  Original value: " + firstByte);
						firstByte = 0L;

					}

					if (lastByte < 0L)
					{
						log.warn("Computed negative TTLB!  Returning 0 instead.  Original value: " + lastByte);
						lastByte = 0L;
					}

					inStatistics.statSetTTFB(firstByte);
					inStatistics.statSetTTLB(lastByte);

				}
				inStatistics.statSetSendElapsedTime(sendElapsedTime);
				inStatistics.statSetReceiveElapsedTime(sendTime);

				// Response time excludes the connection-pool wait, which stays 0 for a simulated
				// response.
				long responseTime = stopWatch.getElapsedTime() - connectionPoolWaitTime;

				if (responseTime < 0L)
				{
					log.warn("Computed negative response time!  Returning 0 instead.  Original value: " + responseTime);
					responseTime = 0L;
				}

				inStatistics.statSetResponseElapsedTime(responseTime);

			}

			if (inTrace != null)
			{
				inTrace.setStage(null);
			}
		}
	}

	public HttpResponse getResponse()
	{
		return this.response;
	}

	public String getResponseBody()
	{
		return this.responseBody;
	}

	public int getResponseSize()
	{
		return this.responseSize;
	}

	/**
	 * Returns the text set by the last successful sendRequest, as produced by
	 * ChunkedBodyDecoder.toResponseText.
	 */
	public String getResponseText()
	{
		return this.responseText;
	}

	/**
	 * Returns 0 until an execute attempt leaves a local port in the context.
	 */
	@Override
	public int getLocalPort()
	{
		return this.localPort;
	}

	@Override
	public InetAddress getRemoteAddress()
	{
		return this.remoteAddress;
	}


	/**
	 * Processes the response from the server.
	 */
	private String processResponse(HttpRequest inRequest, HttpResponse inResponse, TransactionStatistics inStatistics, RequestTrace inTrace) throws Exception
	{
		// The content encoding is read first; it later decides whether the size limit can be
		// applied and how the bytes are decoded.
		ContentEncoding encodeMode = ContentCodec.getResponseEncoding(inResponse);

		HttpEntity inEntity = inResponse.getEntity();

		// Holds the Content-Type value for the rewrite-state capture, then is replaced by the
		// final response text.
		String returnedString = null;
		responseBody = "";

		boolean isTruncated = false;

		// With no entity the body stays empty and the charset falls back to ISO-8859-1.
		if (inEntity == null)
		{
			returnedString = "";
			this.responseCharset = "ISO-8859-1";
		}
		else
		{

			if (inEntity.getContentType() == null)
			{
				returnedString = "";
			}
			else
			{
				returnedString = inEntity.getContentType().getValue();
			}

			// A charset already set on this object takes precedence over the one declared by the
			// response.
			if ((this.responseCharset == null) || (this.responseCharset.length() == 0))
			{
				this.responseCharset = EntityUtils.getContentCharSet(inEntity);
				if (this.responseCharset == null)
				{
					this.responseCharset = "ISO-8859-1";
				}
			}

			// A limit of 0 reads the body to the end without keeping it, records truncation as 0
			// and leaves responseBody empty.
			if (this.maxResponseSize == 0L)
			{
				if (inStatistics != null)
				{
					inStatistics.statSetTruncation(0L);
				}
				consumeEntity(inEntity);

			}
			else
			{
				MessageConverter responseFormat = detectResponseFormat(inRequest, inResponse, this.converterClassLoader);
				boolean responseBodyIsFilled = false;

				// A positive limit is applied only to unencoded bodies that have no converter;
				// encoded or converted bodies are read in full.
				if (this.maxResponseSize > 0L)
				{
					if ((encodeMode == ContentEncoding.NONE) && (responseFormat == null))
					{
						isTruncated = bufferEntity(inEntity);
						if ((isTruncated) && (inStatistics != null))
						{
							inStatistics.statSetTruncation(this.maxResponseSize);
						}

					}
					else
					{
						this.responseBytes = EntityUtils.toByteArray(inEntity);
					}
				}
				else
				{
					// A negative limit means no limit, so the whole entity is read.
					this.responseBytes = EntityUtils.toByteArray(inEntity);
				}

				// Empty bytes skip decoding, so responseBody stays empty and no newline is added.
				if ((this.responseBytes != null) && (this.responseBytes.length > 0))
				{

					this.responseBytes = ContentCodec.decode(encodeMode, this.responseBytes);

					if (responseFormat != null)
					{
						// Responses decoded by an AMF converter are flagged on the statistics
						// object.
						if (responseFormat.getFormat().equals(BinaryFormat.AMF) && inStatistics != null)
						{
							inStatistics.reqctxSetIsResponseAMF(true);
						}
						responseBody = responseFormat.decode(BinaryMessageType.RESPONSE, this.responseBytes);
						responseBodyIsFilled = true;
					}

					this.responseSize = this.responseBytes.length;

					if (inTrace != null)
					{
						inTrace.setStage("HttpClient:ReadBody");
					}

					if (!responseBodyIsFilled)
					{
						try
						{
							String encoding;
							// ISO-LATIN-1 is mapped to ISO-8859-1 before decoding; a charset that
							// Java does not know fails with UnableToEncode.
							if ((this.responseCharset != null) && (this.responseCharset.equalsIgnoreCase("ISO-LATIN-1")))
							{
								encoding = "ISO-8859-1";
							}
							else
							{
								encoding = this.responseCharset;
							}

							responseBody = new String(this.responseBytes, encoding);
						}
						catch (UnsupportedEncodingException uee)
						{
							throw new CommonException("Common.ClientAdapter.UnableToEncode", uee, new Object[] {
								this.responseCharset
							});
						}
					}

					// Untruncated bodies end in a newline, so "ok" becomes "ok\n"; a truncated
					// body keeps its cut-off end unchanged.
					if ((!isTruncated) && (!responseBody.endsWith("\n")))
					{
						responseBody = responseBody + "\n";
					}

				}

			}

		}

		// The rewrite state is captured from the Content-Type and the body for the next
		// rewriteRequest call on this object.
		if (this.rewriteEnabled)
		{
			this.rewriteState = RequestRewriter.captureState(returnedString, this.responseBody);
		}

		returnedString = ChunkedBodyDecoder.toResponseText(inResponse, this.responseBody, this.converter, this.responseCharset);

		return returnedString;
	}

	/**
	 * Executes the request, retrying once with a new connection if the
	 * connection was dropped.
	 */
	private HttpResponse executeWithRetry(HttpHost inHostConfig, ClientConnectionManager inHttpManager, TransactionStatistics inStatistics, RequestTrace inTrace) throws IOException
	{
		// The loop runs at most twice: the second pass happens only after a dropped connection and
		// a new client.
		int retries = 0;
		HttpResponse response = null;
		while (retries <= 1)
		{
			// A new context for each attempt means the port, address and resolve time describe
			// only the latest attempt.
			HttpContext localContext = new BasicHttpContext();
			try
			{
				if (inTrace != null)
				{
					inTrace.setExecuting(true);
					inTrace.setStage("HttpClient:ExecuteWithRetry");
				}

				try
				{
					// A cache kept from earlier sends, or handed in through setAuthCache, is
					// placed in the context so the client can reuse that auth state.
					if (this.authCache != null)
					{
						localContext.setAttribute("http.auth.auth-cache", this.authCache.getCache());
					}

					response = this.httpClient.execute(inHostConfig, this.request, localContext);

					// After a successful execute, the context's cache is wrapped on first use and
					// merged into the existing SharedAuthCache afterwards.
					if (this.authCaching)
					{
						AuthCache otherCache = (AuthCache)localContext.getAttribute("http.auth.auth-cache");
						if (this.authCache == null)
						{
							this.authCache = new SharedAuthCache(otherCache);
						}
						else
						{
							this.authCache.update(otherCache);
						}
					}
				}
				finally {
					// Runs after success or failure, so the local port, remote address and resolve
					// time are captured even when execute throws.
					if (inTrace != null)
					{
						inTrace.setExecuting(false);
						inTrace.setStage("HttpClient:ExecuteDone");
					}

					Integer localPortAttribute = (Integer)localContext.getAttribute(ContextAttributes.LOCAL_PORT);
					if (localPortAttribute != null)
					{
						this.localPort = localPortAttribute;
					}

					// Falls back to the last resolved address when the context has no connected
					// address.
					this.remoteAddress = ((InetAddress)localContext.getAttribute(ContextAttributes.REMOTE_ADDRESS));
					if (this.remoteAddress == null)
					{
						InetAddress[] remoteAddresses = (InetAddress[])(InetAddress[])localContext.getAttribute(ContextAttributes.RESOLVED_ADDRESSES);
						if ((remoteAddresses != null) && (remoteAddresses.length > 0))
						{
							this.remoteAddress = remoteAddresses[(remoteAddresses.length - 1)];
						}
					}

					if (inStatistics != null)
					{
						// A missing resolve time is recorded as 0.
						Long addressResolutionTime = (Long)localContext.getAttribute(ContextAttributes.RESOLVE_TIME);
						if (addressResolutionTime == null)
						{
							inStatistics.statSetResolveHostNameElapsedTime(0L);
						}
						else
						{
							inStatistics.statSetResolveHostNameElapsedTime(addressResolutionTime); }
					}
				} } catch (IllegalStateException e) { if (this.request.isAborted())
				{

					throw new CommonException("Common.ClientAdapter.SendAborted");
				}

				// An IllegalStateException not caused by an abort is logged and rethrown without a
				// retry.
				log.error("unexpected illegal state exception during http message processing", e);
				throw e;
			}
			catch (IOException ioe) {
				if (this.request.isAborted())
				{

					throw new CommonException("Common.ClientAdapter.SendAborted");
				}

				// Only NoHttpResponseException, or a message exactly equal to "Connection reset"
				// or "Broken pipe", counts as a dropped connection; any other IOException is
				// rethrown.
				if (((ioe instanceof NoHttpResponseException)) || ((ioe.getMessage() != null) && (ioe.getMessage().equals("Connection reset"))) || ((ioe.getMessage() != null) && (ioe.getMessage().equals("Broken pipe"))))
				{

					log.debug("Detected dropped connection.");
					// A retry needs a connection manager and happens at most once; the new
					// SyncHttpClient gets the old client's parameters.
					if ((inHttpManager != null) && (retries < 1))
					{

						log.debug("Re-trying with a new connection.");

						this.httpClient = new SyncHttpClient(inHttpManager, this.httpClient.getParams());
						retries++;
						continue;
					}
					else
					{
						throw ioe;
					}
				} else {
					throw ioe;
				}
			}
			catch (RuntimeException re) {
				// Runtime failures become SendAborted when the request was aborted or the DNS
				// resolver is shutting down. Other CommonExceptions are rethrown without logging,
				// and all remaining exceptions are logged first.
				if (this.request.isAborted())
				{

					throw new CommonException("Common.ClientAdapter.SendAborted");
				}
				if ((re instanceof CommonException))
				{
					CommonException ce = (CommonException)re;
					if (ce.getMessageID().equals("CommonException.DNSResolverShuttingDown"))
					{
						throw new CommonException("Common.ClientAdapter.SendAborted");
					}

				}
				else
				{
					log.error("Unexpected exception while sending HTTP request.", re);
				}

				throw re;
			}

			// Reached only after a successful execute, which ends the loop.
			break;
		}
		return response;
	}

	/**
	 * Aborts the http request.
	 *
	 * @throws Exception
	 */
	@Override
	public void abortRequest() throws Exception
	{
		// With no request yet, the abort is only recorded in aborted, which sendRequest checks on
		// entry. Otherwise the live request is aborted, which makes failures in execute and in
		// processing report SendAborted.
		synchronized (this)
		{
			if (this.request != null)
			{
				this.request.abort();
			}
			else
			{
				this.aborted = true;
			}
		}
	}

	public byte[] getResponseBytes()
	{
		return this.responseBytes;
	}

	/**
	 * Returns whether the proxy credentials are supplied through the client's
	 * credentials provider instead of a preemptive Proxy-Authorization header.
	 */
	private boolean needsTargetCredentials()
	{
		// For example, a proxy user with an http target and a non-NTLM proxy gives false, so
		// constructRequestAndHeaders sends a Basic Proxy-Authorization header instead.
		if ((this.proxyUser != null) && (this.proxyUser.trim().length() > 0))
		{
			if (this.secure)
			{
				return true;
			}
			if (this.proxyUsesNtlm)
			{
				return true;
			}

		}

		return false;
	}

	/**
	 * Detects the converter to use to decode the response.
	 *
	 * @param inHttpMessage The HTTP request message.
	 * @param inResponse The HTTP response message.
	 * @param inClassLoader The class loader.
	 * @return The converter, or null if the status is not 200 or the format is not recognized.
	 */
	private MessageConverter detectResponseFormat(HttpRequest inHttpMessage,  HttpResponse inResponse, ClassLoader inClassLoader)
	{
		// Non-200 responses are never converted, so error bodies are decoded as plain text with
		// the charset.
		if (inResponse.getStatusLine().getStatusCode() != 200)
		{
			return null;
		}

		// A configured converter that decodes responses wins over detection from the headers and
		// the URI.
		if (this.converter != null && this.converter.decodesResponses())
		{
			return this.converter;
		}

		return BinaryConverter.detectConverter(
				inHttpMessage.getAllHeaders(),
				inResponse.getAllHeaders(),
				inHttpMessage.getRequestLine().getUri(),
				inClassLoader);
	}

	/**
	 * Reads all data from a {@link org.apache.http.HttpEntity} but does not buffer it.
	 * Used when the response body is not to be kept.
	 * The entity is consumed and the number of bytes is logged.
	 */
	private void consumeEntity(final HttpEntity entity)
			throws IOException
	{
		InputStream instream = entity.getContent();
		if (instream != null)
		{
			try
			{
				// Reads in 4096-byte chunks until the end of the stream, only counting bytes; the
				// stream is closed even if a read fails.
				byte[] buffer = new byte[4096];
				long total = 0;
				int total1;

				while ((total1 = instream.read(buffer)) >= 0)
				{
					total += total1;
				}

				log.debug("Consumed " + total + " byte(s).");
			}
			finally
			{
				instream.close();
			}
		}
	}

	/**
	 * Reads a {@link org.apache.http.HttpEntity} into the {@link #responseBytes} buffer.
	 * Used when a limit on response body size has been set.
	 * The entity is consumed and the number of bytes is logged.
	 * If more bytes are available than can be placed into the buffer, the rest of the
	 * entity gets consumed without buffering.
	 *
	 * @param entity The entity to buffer.
	 *
	 * @return {@code true} if the response was truncated, {@code false} otherwise.
	 *
	 * @throws IOException if a problem occurs.
	 */
	private boolean bufferEntity(final HttpEntity entity)
			throws IOException
	{
		boolean truncated = false;

		InputStream instream = entity.getContent();

		if (instream != null)
		{
			try
			{
				// Declared lengths above Integer.MAX_VALUE are rejected before anything is read.
				if (entity.getContentLength() > 2147483647L)
				{
					throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
				}

				long contentLength = entity.getContentLength();
				int i;
				// The initial capacity is the declared length, or 4096 when the length is unknown
				// or zero, capped at maxResponseSize; the buffer grows as needed.
				if (contentLength > 0L)
				{
					i = (int)Math.min(contentLength, this.maxResponseSize);
				}
				else
				{
					i = (int)Math.min(4096L, this.maxResponseSize);
				}

				ByteArrayBuffer buffer = new ByteArrayBuffer(i);
				byte[] tmp = new byte[4096];
				long total = 0;
				int l;
				while ((l = instream.read(tmp)) >= 0)
				{
					// Each chunk is cut at the remaining allowance. For example, with a limit of
					// 5000, one 4096-byte read leaves 904 bytes, so the next 4096-byte read
					// appends 904 and sets truncated.
					long remaining = this.maxResponseSize - total;

					if (l <= remaining)
					{
						buffer.append(tmp, 0, l);
					}
					else
					{
						buffer.append(tmp, 0, (int) remaining);
						truncated = true;
					}

					total += l;

					// After truncation the rest is drained without buffering, so total counts the
					// whole body before the loop ends.
					if (truncated)
					{
						while ((l = instream.read(tmp)) >= 0) {
							total += l;
						}
						break;
					}
				}

				log.debug("Consumed " + total + " byte(s).");

				// Replaces responseBytes only when the entity has a stream; the returned flag
				// tells processResponse to record truncation and skip the trailing newline.
				this.responseBytes = buffer.toByteArray();
			}
			finally
			{
				instream.close();
			}
		}

		return truncated;
	}

	public SharedAuthCache getAuthCache()
	{
		return this.authCache;
	}

	/**
	 * A cache set before sending is placed in every execution context; when auth caching is on, it
	 * is updated after each successful execute.
	 */
	public void setAuthCache(SharedAuthCache aCache)
	{
		this.authCache = aCache;
	}
}
