/*
 * Builds raw HTTP/1.1 requests for XML and SOAP calls, sends them through HttpExecutor and pulls
 * headers, body and status out of the reply text. Constructors and setters hold the request
 * settings: host, port, path, credentials, headers, encoder and proxy. buildRequest or
 * buildRequestParts turns that state into request text, and send, sendRaw or sendBinary pass the
 * text to HttpExecutor and keep the reply in the response field. For NTLM and DIGEST, building
 * also fills a commons-httpclient HttpMethod that the send methods pass on, so a build must come
 * before the send it serves. sendBinary and cancel share pendingRequest and cancelRequested under
 * the object's lock.
 */
package com.dalnonex.common.xml;

import com.dalnonex.common.binaryconvert.AmfConverter;
import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.binaryconvert.BinaryFormat;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.http.DeleteMethod;
import com.dalnonex.common.http.GetMethod;
import com.dalnonex.common.http.HttpExecutor;
import com.dalnonex.common.http.HttpPart;
import com.dalnonex.common.http.PostMethod;
import com.dalnonex.common.http.RequestMonitor;
import com.dalnonex.common.http.SimulatedResponse;
import com.dalnonex.common.http.TimedPutMethod;
import com.dalnonex.common.wcf.BinaryXmlTypeMap;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Holds one request's settings plus the last reply. The build methods change body, bodyBytes,
 * headers and httpMethod, so an instance carries state from one call to the next.
 */
public class XmlHttpRequest
{
	/**
	 * Request text. buildRequestParts sets it to "" when the body moves to bytes, so a second
	 * build sees an empty body.
	 */
	protected String body;
	/**
	 * When non-null, Content-Length counts these bytes and the raw preview prints them as hex. The
	 * build step fills it when an encoder or AMF conversion takes over the body.
	 */
	protected byte[] bodyBytes = null;
	protected String soapAction;
	protected String host;
	protected InetAddress localAddress;
	protected String proxyHost;
	protected int port;
	protected boolean secure;
	protected String path;
	protected String username;
	protected String password;
	
	public enum AuthType
	{
		BASIC,
		DIGEST,
		NTLM
	};
	
	protected AuthType authType;
	/**
	 * Keeps the header name as given, so a case-insensitive lookup can still write the caller's
	 * spelling.
	 */
	public class HeaderEntry
	{
		public String value;
		public String name;
	}
	/**
	 * Keyed by the exact name passed to addRequestHeader. A second add with the same name replaces
	 * the first, but names that differ only in case stay as separate entries.
	 */
	protected Map<String,HeaderEntry> headers = new HashMap<String,HeaderEntry>();
	
	protected String response;
	protected String url;
	protected String charset;
	protected int timeout;
	/**
	 * Both constructors set this to -1. It goes to HttpExecutor together with timeout.
	 */
	protected long timeoutMillis;
	protected int proxyPort;
	protected String user;
	protected String userAgent;
	protected boolean hasDomain;
	protected String domain;
	protected Object context;

	/**
	 * Replaces the built-in value of the headers written through appendHeader (Host, Content-Type,
	 * SOAPAction, Basic Authorization), matched by exact name. Entries here are never written as
	 * lines of their own.
	 */
	protected Map<String,String> extraHeaders = new HashMap<String,String>();
	protected boolean keepAlive;
	/**
	 * Non-null only while sendBinary is between prepare and completion. It is read and written
	 * under this object's lock.
	 */
	protected HttpExecutor pendingRequest = null;
	/**
	 * Records a cancel that arrives before any pending request exists. sendBinary acts on it and
	 * clears it in its finally block.
	 */
	protected boolean cancelRequested = false;
	public final static String CRLF = "\r\n";
	public final static String LF = "\n";
	protected final static int CRLF_LENGTH = CRLF.length();
	protected final static String NEWLINE = "\n";
	protected final static int NEWLINE_LENGTH = NEWLINE.length();
	/**
	 * When non-null and enabled, buildRequestParts encodes body into bodyBytes. It is also passed
	 * to the executor on every send.
	 */
	protected BinaryConverter encoder = null;
	protected ClassLoader classLoader = null;
	protected String namespace = null;

	protected String ntlmRealm;
	protected String ntlmUser;
	protected String ntlmPassword;
	protected boolean authTokenSet = false;
	protected String authToken;
	protected String authService;
	protected String authRealm;
	protected String authIdentity;
	protected String authScheme;
	protected long authExpiry;
	protected String authSignature;
	protected String authNonce;
	protected boolean authSecure;
	protected String authIssuer;
	protected String authAudience;
	protected String authContext;

	protected Map<String,String> formFields = new HashMap<String,String>();
	protected List<HttpPart> parts = new ArrayList<HttpPart>();
	protected String boundary = null;
	/* The standard URL constructor */
	public XmlHttpRequest(String url)
	{
		// This form leaves host, path and port unset, and get2 fills them from the URL. keepAlive
		// stays false and namespace stays null, unlike the SOAP form.
		this.url = url;
		charset = "utf-8";
		timeoutMillis = -1;
	}
	
	/* The raw request style constructor */
	public XmlHttpRequest(String host, String path, int port, String body)
	{
		// No SOAPAction and no encoder, so no SOAPAction header is written and the body goes
		// through the AMF check at build time.
		this(host, path, port, null, body, null);
	}
	
	public XmlHttpRequest(String host, String path, int port, String body, byte[] bodyBytes)
	{
		this(host, path, port, null, body, null);
		// Set after delegating, because the delegate resets bodyBytes to null.
		this.bodyBytes = bodyBytes;
	}
	
	/* The SOAP request style constructor */
	public XmlHttpRequest(String host, String path, int port, String soapAction, String body,
			BinaryConverter encoder)
	{
		this.host = host;
		this.path = path;
		this.port = port;
		this.soapAction = soapAction;
		this.body = body;
		this.bodyBytes = null;
		this.encoder = encoder;
		charset = "utf-8";
		namespace = "";
		timeoutMillis = -1;
		keepAlive = true;
	}
	
	public boolean isSecure()
	{
		return secure;
	}
	
	public void setBodyBytes(byte[] bytes)
	{
		this.bodyBytes = bytes;
	}
	
	public byte[] getBodyBytes()
	{
		return bodyBytes;
	}
	
	public void setSecure(boolean secure)
	{
		this.secure = secure;
	}
	
	public String getCharset()
	{
		return this.charset;
	}
	
	public void setCharset(String theCharset)
	{
		this.charset = theCharset;
	}

	/**
	 * A name with the "NTLM:" prefix selects NTLM and loses the prefix: "NTLM:dom:u1" becomes
	 * setCredentials("dom:u1", pw, NTLM). Any other non-null name means BASIC.
	 */
	public void setCredentials2(String username, String password)
	{
		if (username != null)
		{
			if (username.startsWith("NTLM:"))
			{
				setCredentials(username.substring(5), password, 
					XmlHttpRequest.AuthType.NTLM);
			}
			else
			{
				setCredentials(username, password, 
					XmlHttpRequest.AuthType.BASIC);
			}
		}
		else
		{
			// A null name clears the credentials and the auth type, so a later build adds no
			// Authorization header.
			this.username = username;
			this.password = password;
			this.authType = null;
		}
	}

	public void setCredentials(String username, String password, AuthType authType)
	{
		// A null type goes through setCredentials2, which always calls back with a non-null type,
		// so the two methods cannot loop.
		if (authType == null)
		{
			setCredentials2(username, password);
			return;
		}
		this.username = username;
		this.password = password;
		this.authType = authType;

		if (this.authType == AuthType.NTLM)
		{
			// NTLM needs "realm:user" in a non-null username. "dom:u1" gives realm dom and user
			// u1, and text after a second colon is dropped. "u1" or ":u1" throws NTLMRealmMissing.
			String [] usersplit = this.username.split(":");
			if (usersplit.length > 0)
			{
				if (usersplit.length == 1)
				{
					throw new CommonException("Common.XmlHttpRequest.NTLMRealmMissing");
				}
				else 
				{
					String realm = usersplit[0];
					String user = usersplit[1];
					if (user.length() >= 0)
					{
						if (realm.length() == 0)
						{
							throw new CommonException("Common.XmlHttpRequest.NTLMRealmMissing");
						}
					}
					this.ntlmRealm = realm;
					this.ntlmUser = user;
					// These NTLM copies feed HttpExecutor in send and sendBinary.
					this.ntlmPassword = this.password;
				}
			}
		}
	}

	public void addRequestHeader(String name, String value)
	{
		HeaderEntry he = new HeaderEntry();
		he.value = value;
		he.name = name;
		headers.put(name, he);
	}
	
	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public void setTimeoutMillis(long timeout)
	{
		this.timeoutMillis = timeout;
	}
	
	public void setLocalAddress(InetAddress address)
	{
		this.localAddress = address;
	}
	
	/**
	 * Lists only the caller headers, in map order with the caller's spelling, each ending in LF,
	 * then one more LF for the blank line. Built-in headers and extraHeaders are not included. One
	 * header A with value b gives "A: b\n\n".
	 */
	public String buildHeaderBlock()
	{
		StringBuilder sb = new StringBuilder();
		
		// write the headers, if any
		if (headers.size() > 0)
		{
			Iterator<Map.Entry<String,HeaderEntry>> i = headers.entrySet().iterator();
			while(i.hasNext())
			{
				Map.Entry<String,HeaderEntry> entry = i.next();
				sb.append(entry.getValue().name);
				sb.append(": ");
				sb.append(entry.getValue().value);
				sb.append(LF);
			}
		}
		sb.append(LF);	//add the closing version of the CRLF
		return sb.toString();
	}
	
	public String post() throws Exception
	{
		// Sends the CRLF form of the request and returns the raw reply, headers included.
		return sendRaw(buildRequest("POST"));
	}
	
	public String buildRequest(String method) throws Exception
	{
		// buildRequestParts always returns four elements, so this yields the full request text.
		String result [] = buildRequestParts(method, false);
		if (result != null && result.length >= 1)
		{
			return result[0];
		}
		return null;
	}
	
	/**
	 * Builds the request in four forms and returns them in this order: the full request with CRLF
	 * line ends and the body; the header block through the blank line; an LF-only preview (body as
	 * hex when bytes exist, null unless rawRequest); and the absolute URL. It changes this object
	 * too. An enabled encoder or an AMF conversion moves the body into bodyBytes and empties body,
	 * and NTLM/DIGEST Authorization entries are removed from headers.
	 */
	public String [] buildRequestParts(String method, boolean rawRequest) throws Exception
	{
		// estimate 100 chars per header, plus URL plus body
		int capacity = this.body.length()+((this.headers.size()+6)*100);
		// The builders are only pre-sized, and body must be non-null because its length is read
		// above. A 1000-char body with 2 headers gives 1000 + 8*100 = 1800.
		StringBuilder sb = new StringBuilder(capacity);
		StringBuilder rsb = rawRequest?new StringBuilder(capacity):null;
		// A fresh HttpMethod is made for NTLM and DIGEST. createMethod gives null for any verb
		// other than GET, POST, PUT and DELETE. Other auth types leave httpMethod as it was.
		if (this.authType == XmlHttpRequest.AuthType.NTLM || this.authType == XmlHttpRequest.AuthType.DIGEST)
		{
			this.httpMethod = createMethod(method); 
		}
		sb.append(method);
		sb.append(" ");
		StringBuilder urlsb = new StringBuilder(100);
		if (this.proxyHost != null && this.proxyHost.length() > 0)
		{
			if (this.secure)
			{
				urlsb.append("https://");
				urlsb.append(this.host);
				if (this.port != 443)
				{
					urlsb.append(":"+this.port);
				}
			}
			else
			{
				urlsb.append("http://");
				urlsb.append(this.host);
				if (this.port != 80)
				{
					urlsb.append(":"+this.port);
				}
			}
		}
		// Always the absolute URL, returned as the fourth element whether or not a proxy is set.
		StringBuilder sbFullUrl = new StringBuilder();
		if (this.secure)
		{
			sbFullUrl.append("https://");
			sbFullUrl.append(this.host);
			if (this.port != 443)
			{
				sbFullUrl.append(":"+this.port);
			}
		}
		else
		{
			sbFullUrl.append("http://");
			sbFullUrl.append(this.host);
			if (this.port != 80)
			{
				sbFullUrl.append(":"+this.port);
			}
		}
		sbFullUrl.append(this.path);
		urlsb.append(this.path);
		sb.append(urlsb.toString());
		if (this.httpMethod != null)
		{
			// The URI is built with escaped=false, so the library treats the text as unescaped.
			this.httpMethod.setURI(new URI(urlsb.toString(), false));
		}
		sb.append(" HTTP/1.1");
		sb.append(CRLF);

		// The preview's request line holds only the path, even when a proxy is set.
		if (rawRequest)
		{
			rsb.append(method);
			rsb.append(" ");
			rsb.append(this.path);
			rsb.append(" HTTP/1.1");
			rsb.append(LF);
		}
		// Host value: secure on port 8443 gives "h:8443", and secure on port 443 gives plain "h".
		String host = this.host;
		if (this.secure)
		{
			if (port != 443)
			{
				host = host.concat(":"+port);
			}
		}
		else
		{
			if (port != 80)
			{
				host = host.concat(":"+port);
			}
		}
		appendHeader(sb, this.extraHeaders, "Host", host, CRLF);
		if (rawRequest)
		{
			appendHeader(rsb, this.extraHeaders, "Host", host, LF);
		}
		if (this.httpMethod != null)
		{
			this.httpMethod.setRequestHeader("Host", host);
		}
		
		BinaryFormat binaryFormat = BinaryFormat.NONE;
		
		// With an enabled encoder the body moves to bytes and body becomes "". That later stops
		// the generated Content-Type header.
		if (this.encoder != null && this.encoder.isEnabled())
		{
			this.bodyBytes = this.encoder.encode(this.body);
			this.body = "";
		}
		else
		{
			// Otherwise the caller headers are copied into BasicHeaders so AmfConverter can judge
			// them together with the body. Any result format other than NONE moves the body to
			// bytes the same way.
			List<Header> list = new ArrayList<Header>();
			Iterator<String> i = this.headers.keySet().iterator();
			while(i.hasNext())
			{
				String key = (String)i.next();
				String value = (String)((HeaderEntry)headers.get(key)).value;
				list.add(new BasicHeader(key, value));
			}
			
			AmfConverter.AmfResult amfResult =
				AmfConverter.convert(this.body, list.toArray(new Header[list.size()]), this.wcfClient);
			
			if (amfResult.format != BinaryFormat.NONE)
			{
				this.bodyBytes = amfResult.bytes;
				this.body = "";
			}
		}
			
		// getHeader matches the name case-insensitively through findHeader.
		String contentLength = getHeader("Content-Length", this.headers);
		// binaryFormat is still NONE here. So the length is added unless the caller supplied
		// Content-Length or the method is GET. It counts bytes in the charset: "é" in utf-8 counts
		// 2.
		if (binaryFormat == BinaryFormat.NONE && contentLength == null && !method.equals("GET"))
		{
			int len = 0;
			if (this.bodyBytes != null)
			{
				len = this.bodyBytes.length;
			}
			else
			{
				len = this.body.getBytes(this.charset).length;
			}
			sb.append("Content-Length: ");
			sb.append(len+"");
			sb.append(CRLF);
			if (rawRequest)
			{
				rsb.append("Content-Length: ");
				rsb.append(len+"");
				rsb.append(LF);
			}
		}
		
		String contentType = "text/xml";
		HeaderEntry contentTypeEntry = null;

		// Content-Type is written only while body text remains. After a conversion to bytes, only
		// a caller-supplied Content-Type can appear, and the header loop writes it.
		if (this.body.length() > 0)
		{
			// The caller's value wins and keeps the caller's spelling of the name. The loop below
			// skips that entry so it is not written a second time; headers keeps it.
			String headerContentType = getHeader("Content-Type", this.headers);
			if (headerContentType != null)
			{				
				contentType = headerContentType;
				contentTypeEntry = findHeader("Content-Type", this.headers);
				String headerName = contentTypeEntry.name;
				appendHeader(sb, this.extraHeaders, headerName, headerContentType, CRLF);
				if (rawRequest)
				{
					appendHeader(rsb, this.extraHeaders, headerName, headerContentType, LF);
				}
				if (this.httpMethod != null)
				{
					this.httpMethod.setRequestHeader(headerName, headerContentType);
				}
			}
			else
			{
				// The default quotes the charset, as in text/xml; charset="utf-8", unless
				// extraHeaders has a Content-Type.
				appendHeader(sb, this.extraHeaders, "Content-Type", "text/xml; charset=\"" + this.charset + "\"", CRLF);
				if (rawRequest)
				{
					appendHeader(rsb, this.extraHeaders, "Content-Type", "text/xml; charset=\"" + this.charset + "\"", LF);
				}
				if (this.httpMethod != null)
				{
					this.httpMethod.setRequestHeader("Content-Type", "text/xml; charset=\"" + this.charset + "\"");
				}
			}
		}
		
		if (this.soapAction != null)
		{
			// The action is sent wrapped in double quotes.
			appendHeader(sb, this.extraHeaders, "SOAPAction", "\"" + this.soapAction + "\"", CRLF);
			if (rawRequest)
			{
				appendHeader(rsb, this.extraHeaders, "SOAPAction", "\"" + this.soapAction + "\"", LF);
			}
			if (this.httpMethod != null)
			{
				this.httpMethod.setRequestHeader("SOAPAction", "\"" + this.soapAction + "\"");
			}
		}
		
		// For NTLM and DIGEST, any caller Authorization is removed case-insensitively from the
		// headers map itself. It is therefore also gone from later builds.
		if (this.authType == XmlHttpRequest.AuthType.NTLM || this.authType == XmlHttpRequest.AuthType.DIGEST)
		{
			removeMapHeader("Authorization", this.headers);
		}
		else if (this.username != null && !this.headers.containsKey("Authorization"))
		{
			/* do basic *ONLY* */
			appendHeader(sb, this.extraHeaders, "Authorization", "Basic " +getBasicAuthToken(), CRLF);
			// Basic is added only when username is set and headers has no key spelled exactly
			// "Authorization". That check is case-sensitive, unlike the removal above.
			if (rawRequest)
			{
				appendHeader(rsb, this.extraHeaders, "Authorization", "Basic " +getBasicAuthToken(), LF);
			}
			if (this.httpMethod != null)
			{
				this.httpMethod.setRequestHeader("Authorization", "Basic " +getBasicAuthToken());
			}
		}

		// write the headers, if any
		if (this.headers.size() > 0)
		{
			// Caller headers are written in HashMap order under their map keys. extraHeaders does
			// not override them here.
			Iterator<Map.Entry<String,HeaderEntry>> i = this.headers.entrySet().iterator();
			while(i.hasNext())
			{
				Map.Entry<String,HeaderEntry> entry = i.next();
				if (entry.getValue() == contentTypeEntry)
				{
					continue;
				}
				sb.append(entry.getKey());
				sb.append(": ");
				sb.append(entry.getValue().value);
				sb.append(CRLF);
				if (rawRequest)
				{
					rsb.append(entry.getKey());
					rsb.append(": ");
					rsb.append(entry.getValue().value);
					rsb.append(LF);
				}
				
				if (this.httpMethod != null)
				{
					this.httpMethod.setRequestHeader(entry.getKey(), entry.getValue().value);
				}
			}
		}
		
		// This blank line ends the headers, and headerData includes it.
		sb.append(CRLF);
		if (rawRequest)
		{
			rsb.append(LF);
		}
		String headerData = sb.toString();
		
		// The body text is appended after the snapshot. When the body has moved to bytes this
		// appends "", so the bytes never appear in this string.
		sb.append(this.body);
		if (this.httpMethod != null &&
			this.body != null)
		{
			// Only methods that carry an entity get the body text, with the chosen content type
			// and charset.
			if ((this.httpMethod instanceof EntityEnclosingMethod))
			{
				EntityEnclosingMethod e = (EntityEnclosingMethod )this.httpMethod;
				e.setRequestEntity(new StringRequestEntity(this.body, contentType, this.charset));
			}
		}
		
		if (rawRequest)
		{
			if (this.bodyBytes == null)
			{
				rsb.append(this.body);
			}
			else
			{
				// convert the bytes into hex strings wrapped at 32 bytes for readability
				int lineBytes = 0;
				int i = 0;
				while (i < this.bodyBytes.length)
				{
					if (lineBytes >= 32)
					{
						rsb.append("\n");
						lineBytes = 0;
					}
					
					// Integer.toHexString widens the signed byte. -1 gives "FFFFFFFF", trimmed to
					// "FF", and 10 gives "A", padded to "0A". Every byte therefore prints as two
					// digits, 32 to a line.
					String hexString = Integer.toHexString(this.bodyBytes[i]).toUpperCase();
					
					if (hexString.length() > 2)
					{
						// negative byte, keep only the last two hex digits
						hexString = hexString.substring(hexString.length()-2, hexString.length());
					}
					else if (hexString.length() == 1)
					{
						// it's a one digit number
						rsb.append("0");
					}
					rsb.append(hexString);
					++lineBytes;
					++i;
				}
			}
		}

		// Order: full request, header block, LF preview or null, absolute URL.
		return new String [] {sb.toString(), headerData, rawRequest?rsb.toString():null, sbFullUrl.toString()};
	}
	
	/**
	 * Writes one "name: value" line. A value stored in the given map under exactly the same name
	 * wins over defaultValue.
	 */
	protected void appendHeader(StringBuilder sb, Map<String,String> headers, String name, String defaultValue, String crlf)
	{
		sb.append(name);
		sb.append(": ");
		if (headers.containsKey(name))
		{
			sb.append(headers.get(name));
		}
		else
		{
			sb.append(defaultValue);
		}
		sb.append(crlf);
	}

	public String sendRaw(String buffer) throws Exception
	{
		return send(buffer, null, null, null);
	}
	
	public String send(String buffer, SimulatedResponse response, RequestMonitor monitor, Timer timer) throws Exception
	{
		// timer is cast to HttpConnectionPool, so any non-null argument must be one. null means no
		// shared connection manager.
		HttpConnectionPool pool = (HttpConnectionPool)timer;
		try
		{
			String h = this.host;
			int p = this.port;
			boolean s = this.secure;
			
			// Through a proxy, the connection goes in plain mode to the proxy host and port. The
			// request line already holds the absolute URL.
			if (this.proxyHost != null && this.proxyHost.length() > 0)
			{
				h = this.proxyHost;
				p = this.proxyPort;
				s = false;
			}
			
			HttpExecutor.NtlmParams ntlmParams = null;
			// The NTLM parameters use the connection target, which is the proxy when one is set.
			if (this.authType == XmlHttpRequest.AuthType.NTLM)
			{
				ntlmParams = new HttpExecutor.NtlmParams();
				ntlmParams.host = h;
				ntlmParams.password = this.ntlmPassword;
				ntlmParams.port = p;
				ntlmParams.realm = this.ntlmRealm;
				ntlmParams.scheme = "NTLM";
				ntlmParams.user = this.ntlmUser;
			}

			// httpMethod is whatever the last build left: null unless the auth type was NTLM or
			// DIGEST.
			this.response = HttpExecutor.execute(
					h, p, s,
					this.charset, buffer, this.timeout, this.timeoutMillis, 
					response, monitor, 
					pool == null ? null : pool.getConnectionManager(), null,
					this.encoder, this.namespace, this.httpMethod, ntlmParams);

			if (response != null)
			{
				response.statSetRequestCompletion(false, null, this.response);
				// Bytes sent is the character count of buffer, not the encoded byte count.
				response.statSetBytesSent(buffer.length());
			}
			
			return this.response;
		}
		catch (SSLHandshakeException e)
		{
			// The error names the configured host, not the proxy.
			throw new CommonException("Common.XmlHttpRequest.SSLHandshakeFailure", e, new Object [] {this.host});
		}
	}
	
	public boolean sendBinary(String buffer, SimulatedResponse s, RequestMonitor m, 
								Timer timer, byte[] bytes) throws Exception
	{
		HttpConnectionPool pool = (HttpConnectionPool)timer;
	
		try
		{
			// Preparation happens under the lock, so cancel() either finds pendingRequest or sets
			// the flag that is checked just below.
			synchronized (this)
			{
				this.pendingRequest = HttpExecutor.prepare(
						this.charset, buffer, bytes, m);
				if (this.authType == XmlHttpRequest.AuthType.NTLM)
				{
					this.pendingRequest.setNtlmCredentials(this.ntlmRealm, this.ntlmUser, this.ntlmPassword);
					this.pendingRequest.setHttpMethod(this.httpMethod);
				}
				else if (this.authType == XmlHttpRequest.AuthType.DIGEST)
				{
					this.pendingRequest.setHttpMethod(this.httpMethod);
				}
				if (cancelRequested)
				{
					this.pendingRequest.cancel();
				}
			}
		
			// Same proxy rule as in send.
			String h =this. host;
			int p = this.port;
			boolean se = this.secure;
			if (this.proxyHost != null && this.proxyHost.length() > 0)
			{
				h = this.proxyHost;
				p = this.proxyPort;
				se = false;
			}
			
			// The send runs outside the lock, so cancel() on another thread can reach
			// pendingRequest while it is in flight.
			this.response =
				this.pendingRequest.send(
					 h,
					 p,
					 se, 
					 this.timeout,
					 this.timeoutMillis, s, m, 
					 pool == null ? null : pool.getConnectionManager(), this.encoder, namespace);
		}
		catch (SSLHandshakeException e)
		{
			throw new CommonException("Common.XmlHttpRequest.SSLHandshakeFailure", e, new Object [] {this.host});
		}
		finally
		{
			// Runs on success and failure alike. A cancel after this point sets the flag, which
			// applies to the next sendBinary.
			synchronized (this)
			{
				this.pendingRequest = null;
				this.cancelRequested = false;
			}
		}
		
		if (s != null)
		{
			s.statSetRequestCompletion(false, null, this.response);
			s.statSetBytesSent(buffer.length());
		}
		
		// Returns true on every normal completion, and failures come out as exceptions. The reply
		// text is in response.
		return true;
	}
	
	public void cancel() throws Exception
	{
		synchronized(this)
		{
			if (this.pendingRequest != null)
			{
				this.pendingRequest.cancel();
			}
			else
			{
				this.cancelRequested = true;
			}
		}
	}

    /**
     * Returns everything before the blank line, without it. With no blank line the whole buffer
     * comes back.
     */
    public static String getHeaders(String buffer, boolean useCrLf) throws Exception
    {
    	int headerEnd = getHeaderEnd(buffer, useCrLf);
    	if (headerEnd != -1)
    	{
    		return buffer.substring(0, headerEnd);
    	}
        return buffer;
    }
    
    public String getResponseBody(boolean rawResponse) throws Exception
    {
    	// rawResponse true returns the stored reply as it is. Otherwise the body after an LF blank
    	// line is extracted and a 401 raises an error.
    	return parseResponse(this.response, rawResponse, true, false);
    }
    

   
	/*
	 * Returns the response w/o the HTTP headers. If no CR LF CR LF is found, the whole input is returned.
	 */
	public static byte[] stripResponseHeaders(byte[] bytesWithHeaders) throws Exception
	{
		byte[] bytes = null;
		int endHeaders = 0;
		
		int i = 0;
		
		while (i < bytesWithHeaders.length)
		{
			// The length test keeps i+3 in bounds. "A\r\n\r\nBC" matches at i 1, so endHeaders is
			// 5 and the result is "BC". With no match endHeaders stays 0 and the whole array is
			// copied.
			if (bytesWithHeaders[i] == '\r' &&
				(bytesWithHeaders.length > i + 3) &&
				bytesWithHeaders[i + 1] == '\n' &&
				bytesWithHeaders[i + 2] == '\r' &&
				bytesWithHeaders[i + 3] == '\n')
			{
				endHeaders = i + 4;
				break;
			}
			
			++i;
		}
		
		int newLength = bytesWithHeaders.length - endHeaders;
		bytes = new byte[newLength];
		
		i = 0;
		
		while (i < newLength)
		{
			bytes[i] = bytesWithHeaders[i + endHeaders];
			++i;
		}
		
		return bytes;
	}

    public static String parseResponse(String text, boolean justGiveMeTheText, boolean authIfNeeded, boolean useCrLf) throws Exception
    {
        if (justGiveMeTheText)
        {
            return text;
        }
        
        String response = "";
        
        // Both status texts are searched anywhere in the reply, not only in the status line. A
        // reply with no blank line gives "".
        if (text.indexOf("200 OK") >= 0 || text.indexOf("500 Internal Server Error") >= 0)
        {
            int bodyOffset = getBodyOffset(text, useCrLf);
            if (bodyOffset != -1)
            {
                response = text.substring(bodyOffset);
            }
        }
        else
        {
            // For any other status, a 401 first line throws with the WWW-Authenticate value, or ""
            // when it is absent. Anything else returns the text after the blank line, or "".
            if (authIfNeeded && isUnauthorized(text))
            {
                String authenticate = getHeaderValue(text, "WWW-Authenticate");
                if (authenticate == null)
                {
                    authenticate = "";
                }

                throw new CommonException("Common.XmlHttpRequest.ReturnCode_401", authenticate);
            }
            else
            {
                int bodyOffset = getBodyOffset(text, useCrLf);
                if (bodyOffset != -1)
                {
                    if (text.length() > bodyOffset)
                    {
                        response = text.substring(bodyOffset);
                    }
                }
            }
        }
        
        return response;
    }

    /**
     * Determines whether a raw HTTP response indicates a 401 - Unauthorized response.
     * 
     * @param text Raw HTTP response
     * @return true if the response represents unauthorized
     */
    private static boolean isUnauthorized(String text)
    {
        boolean result = false;

        // Only the first line is checked, for "401" anywhere in it. A reply that starts with a
        // newline never counts as 401.
        int firstEOL = text.indexOf("\n");
        
        if (firstEOL > 0)
        {
            String rc = text.substring(0, firstEOL);
            
            if (rc.indexOf("401") >= 0)
            {
                result = true;
            }
        }

        return result;
    }

    public static String extractQuery(String buffer) throws Exception
    {
        String parameters = "";
        // Takes the text between the first "?" and "HTTP/", trimmed: "GET /a?x=1 HTTP/1.1" gives
        // "x=1". With no "?" the result is "".
        int queryStart = buffer.indexOf("?");
        
        if (queryStart != -1)
        {
            int queryEnd = buffer.indexOf("HTTP/");
            
            if (queryEnd != -1)
            {
                parameters = buffer.substring((queryStart + 1), queryEnd);
            }
            else
            {
                parameters = buffer.substring((queryStart + 1));
            }
        }
        
        return parameters.trim();
    }

    public String getResponseText() throws Exception
    {
    	// Same as getResponseBody(false): the parsed body, with the 401 check.
    	return getResponseBody(false);
    }

    public InetAddress getLocalAddress()
    {
    	return null;
    }

    public int getResponseCode()
    {
    	return 0;
    }
    
    public String get2() throws Exception
    {
    	
    	if (this.url != null)
        {
    		URL url = new URL(this.url);
    		
    		// Any protocol name starting with "https" counts as secure.
    		this.secure = url.getProtocol().startsWith("https");
    		
    		// Plain http with no credentials and no caller headers uses URLConnection directly and
    		// skips HttpExecutor. The response field is not set on this path, and extraHeaders do
    		// not apply.
    		if ((!this.secure) &&
    			username == null &&
    			password == null &&
    			headers.size() <= 0)
    		{
	    		try
	    		{
	    			URLConnection urlConnection = url.openConnection();
	    			
		    		// Without a charset argument, InputStreamReader decodes with the platform
		    		// default, not the charset field.
		    		InputStreamReader insr = new InputStreamReader(urlConnection.getInputStream());
		    		
		    		return readStream(insr);
	    		}
	    		catch (FileNotFoundException e)
	    		{
	    			// A missing resource becomes FileNotFound, carrying the URL.
	    			throw new CommonException("Common.XmlHttpRequest.FileNotFound", this.url);
	    		}
    		}

    		// Otherwise the URL supplies host, path with query, and port. A missing port becomes
    		// the scheme default, 80 or 443.
    		this.host = url.getHost();
    		this.path = url.getPath();
    		if (url.getQuery() != null)
    		{
    			this.path += "?" + url.getQuery();
    		}
    		this.port = url.getPort();
    		if (this.port == -1)
    		{
    			this.port = url.getDefaultPort();
    		}
    		
    		// An empty body makes the GET carry neither Content-Length nor Content-Type.
    		this.body = "";
    		sendRaw(buildRequest("GET"));
    		
    		return getResponseText();
        }
    	else
    	{
    		throw new Exception("url is required for get request");
    	}
    }
    
    public void addHeader(String name, String value)
    {
        // Stores into extraHeaders, which only overrides the fixed headers written through
        // appendHeader. addRequestHeader is what adds a new header line.
        this.extraHeaders.put(name, value);
    }
    
    public void removeHeader(String name)
    {
        if (this.extraHeaders.containsKey(name))
        {
            this.extraHeaders.remove(name);
        }
    }
    
    protected String getBasicAuthToken()
    {
    	return encodeBasicAuth(this.username, this.password);
    }
    
    protected String encodeBasicAuth(String username, String password)
    {
        if (password == null)
        {
            password = "";
        }
        
        // Joins user and password with ":" and Base64-encodes the bytes in the platform default
        // charset. "u1" with a null password becomes "u1:", which encodes to "dTE6".
        byte[] base64 = Base64.encodeBase64((username + ":" + password).getBytes());

        return new String(base64);
    }
    
    public int getTimeout()
    {
    	return timeout;
    }
    
	private String readStream(Reader reader) throws IOException 
    {
        BufferedReader inputStream = new BufferedReader(reader);
        StringBuilder sb = new StringBuilder();
        
        String line;
        
        try
        {
            while ((line = inputStream.readLine()) != null)
            {
                // Lines are rejoined with "\n", so CRLF becomes LF and a final newline is always
                // added after the last line read.
                sb.append(line).append("\n");
            }
        }
        finally
        {
            inputStream.close();
        }
        
        return sb.toString();
    }
	
	public static String getHeaderValue(String buffer, String headerName)
    {
        String value = null;
        // Matches "name:" case-insensitively anywhere in the buffer, body included. The value runs
        // to the next "\n" and is trimmed, which drops a trailing "\r": "WWW-Authenticate:
        // Basic\r\n" gives "Basic". Returns null when the header is absent, its value is empty, or
        // no newline follows.
        int headerStart = buffer.toLowerCase().indexOf(headerName.toLowerCase() + ":");
        if (headerStart >= 0)
        {
            int headerEnd = buffer.indexOf("\n", (headerStart + 1));
            if (headerEnd >= 0)
            {
                int valueStart = headerStart + headerName.length() + 1;
                if (valueStart < headerEnd)
                {
                    value = buffer.substring(valueStart, headerEnd).trim();
                }
            }
        }
        
        return value;
    }

	public static int getBodyOffset(String buffer, boolean crLf)
    {
        // When no blank line exists, the result is -1.
        if (getHeaderEnd(buffer, crLf) == -1)
        {
            return -1;
        }
        // In CRLF mode, "A: b\r\n\r\nxyz" finds the blank line at 4 and returns 8.
        if (crLf)
        {
            // Example: "A: b\n\nxyz" finds "\n\n" at 4 and returns 6.
            return buffer.indexOf(CRLF + CRLF) + (CRLF_LENGTH * 2);
        }

        return buffer.indexOf(NEWLINE + NEWLINE) + (NEWLINE_LENGTH * 2);
    }

	public static int getHeaderEnd(String buffer, boolean crlf)
    {
    	if (crlf)
    	{
    		// Returns the index where the blank-line sequence starts, or -1.
    		return buffer.indexOf("\r\n\r\n");
    	}
    	else
    	{
    		return buffer.indexOf("\n\n");
    	}
    }
	
	public int getPort()
	{
		return port;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public String getPath()
	{
		return path;
	}
	
	protected String getHeader(String key, Map<String,HeaderEntry> headers)
	{
		String value = null;
		HeaderEntry kHeaderEntry = findHeader(key, headers);
		if (kHeaderEntry != null)
		{
			value = kHeaderEntry.value;
		}
		return value;
	}
	
	protected HeaderEntry findHeader(String key, Map<String,HeaderEntry> headers)
	{
		// Tries the exact key first, then scans case-insensitively and returns the first match in
		// HashMap order. Returns null when nothing matches.
		HeaderEntry kHeaderEntry = null;
		if (!headers.containsKey(key))
		{
			Object [] a = headers.keySet().toArray();
			for (int i = 0; i < a.length; ++i)
			{
				if (((String)a[i]).compareToIgnoreCase(key) == 0)
				{
					kHeaderEntry = headers.get(a[i]);
					return kHeaderEntry;
				}		
			}
		}
		else
		{
			kHeaderEntry = headers.get(key);
		}		
		
		return kHeaderEntry;
	}	
	
	protected void removeMapHeader(String key, Map<String,HeaderEntry> headers)
	{
		// Uses the same lookup but removes at most one entry, so other case variants stay.
		if (!headers.containsKey(key))
		{
			Object [] a = headers.keySet().toArray();
			for (int i = 0; i < a.length; ++i)
			{
				String actualKey = (String)a[i];
				if (actualKey.compareToIgnoreCase(key) == 0)
				{
					headers.remove(actualKey);
					break;
				}		
			}
		}
		else
		{
			headers.remove(key);
		}
	}
	
	public void setHost(String host)
	{
		this.host = host;
	}
	
	public String getHost()
	{
		return this.host;
	}
	
	
	/**
	 * pool must be non-null.
	 */
	protected MultiThreadedHttpConnectionManager getConnectionManager(HttpConnectionPool pool)
	{
		return pool.getConnectionManager();
	}
	
	public boolean isReusable()
	{
		return true;
	}
	
	public void setEncoder(BinaryConverter encoder)
	{
		this.encoder = encoder;
	}
	
	public BinaryConverter getEncoder()
	{
		return this.encoder;
	}
	
	public void setClassLoader(ClassLoader classLoader)
	{
		this.classLoader = classLoader;
	}
	
	public ClassLoader getClassLoader()
	{
		return this.classLoader;
	}
	
	public void setProxyHost(String host)
	{
		proxyHost = host;
	}
	
	public String getProxyHost()
	{
		return proxyHost;
	}
	
	public void setProxyPort(int port)
	{
		proxyPort = port;
	}
	
	public int getProxyPort()
	{
		return proxyPort;
	}
	
	public void setUser(String user)
	{
		this.user = user;
		int bslash = this.user.indexOf("\\");
		if (bslash > 0 && bslash < this.user.length()-1)
		{
			String tmp_user = this.user.substring(bslash+1);
			String tmp_domain = this.user.substring(0, bslash);
			this.user = tmp_user;
			this.domain = tmp_domain;
			this.hasDomain = true;
		}
	}

	public void setUserAgent(String userAgent)
	{
		this.userAgent = userAgent;
	}
	
	
	public void setNamespace(String n)
	{
		this.namespace = n;
	}
	
	public String getNamespace()
	{
		return this.namespace;
	}
	
	
	private HttpMethod createMethod(String method)
	{
		// GET, POST, PUT and DELETE map to the project's method classes. Any other verb gives
		// null, and then no HttpMethod is used.
		HttpMethod retval = null;
		if (method.equals("GET"))
		{
			retval = new GetMethod();
		}
		else if (method.equals("POST"))
		{
			retval = new PostMethod();
		}
		else if (method.equals("PUT"))
		{
			retval = new TimedPutMethod();
		}
		else if (method.equals("DELETE"))
		{
			retval = new DeleteMethod();
		}
		return retval;
	}
	/**
	 * buildRequestParts sets this only for NTLM or DIGEST, and both send methods read it.
	 */
	private HttpMethod httpMethod = null;
	
	/**
	 * Passed to AmfConverter during builds that have no enabled encoder.
	 */
	protected BinaryXmlTypeMap wcfClient = null;
	
	public BinaryXmlTypeMap getWcfClient()
	{
		return this.wcfClient;
	}
	
	public void setWcfClient(BinaryXmlTypeMap m)
	{
		this.wcfClient = m;
	}
	
	public void setAuthToken(
			String authToken, String authService, String authRealm, 
			String authIdentity, String authScheme, 
			long authExpiry, String authSignature, String authNonce,
			boolean authSecure, String authIssuer, 
			String authAudience, String authContext) throws CommonException
	{
		// Rejects a null or empty token before storing anything, so a failed call keeps the
		// earlier values.
		if (authToken == null || authToken.length() == 0)
		{
			throw new CommonException("Common.XmlHttpRequest.InvalidOrMissingAuthToken");
		}
		this.authTokenSet = true;
		this.authToken = authToken;
		this.authService = authService;
		this.authRealm = authRealm;
		this.authIdentity = authIdentity;
		this.authScheme = authScheme;
		this.authExpiry = authExpiry;
		this.authSignature = authSignature;
		this.authNonce = authNonce;
		this.authSecure = authSecure;
		this.authIssuer = authIssuer;
		this.authAudience = authAudience;
		this.authContext = authContext;
	}

	public Map<String,String> getFormFields()
	{
		return this.formFields;
	}
	
	public void addBinaryPart(byte[] bytes, Map<String,String> headers)
	{
		throw new CommonException("Common.XmlHttpRequest.AddPartMethodNotImplemented");
	}

	public void addTextPart(String textPart, Map<String,String> headers)
	{
		throw new CommonException("Common.XmlHttpRequest.AddPartMethodNotImplemented");
	}
	
	public void addPart(HttpPart part)
	{
		throw new CommonException("Common.XmlHttpRequest.AddPartMethodNotImplemented");
	}
	
	public void setBoundary(String boundary)
	{
		this.boundary = boundary;
	}
	
	public String getBoundary()
	{
		return this.boundary;
	}
	
	public void setKeepAlive(boolean set)
	{
		this.keepAlive = set;
	}
	
	public boolean isKeepAlive()
	{
		return this.keepAlive;
	}
}
