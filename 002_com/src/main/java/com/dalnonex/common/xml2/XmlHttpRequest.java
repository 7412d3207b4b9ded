/*
 * Builds the text of an HTTP/1.1 request from the target, body and header settings held on the
 * object, sends it through HttpSender and keeps the raw response for later parsing. The usual
 * order is constructRequest or constructRequestAndHeaders, then a sendRequest overload with that
 * text, then getResponseText or getResponseXML to strip the headers. Building the request can also
 * fill an HttpMethod for NTLM or DIGEST and can swap the text body for binaryData, so it has to
 * run before sending on the same object. The boolean sendRequest and abortRequest share
 * activeHttpRequest and abortRequested under the object's lock, so another thread can cancel a
 * send. Static helpers split a response string into headers and body at the first blank line.
 */
package com.dalnonex.common.xml2;

import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.binaryconvert.ConversionHelper;
import com.dalnonex.common.binaryconvert.ConversionType;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.http.ConnectionSettings2;
import com.dalnonex.common.http.HttpSender;
import com.dalnonex.common.http.RequestBody;
import com.dalnonex.common.http.SimulatedResponder;
import com.dalnonex.common.http.TimedDeleteMethod;
import com.dalnonex.common.http.TimedGetMethod;
import com.dalnonex.common.http.TimedPostMethod;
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
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Somewhat analogous to Microsoft's XMLHTTPRequest. Sends HTTP (and HTTPS) XML
 * requests.
 */

public class XmlHttpRequest
{
	/**
	 * The value stored in headers. setHeader keys it by the same name it puts in originalName, so
	 * the Content-Type branch can write the caller's own casing.
	 */
	public class HeaderInfo
	{
		public String originalName;
		public String value;
	}
	
	/**
	 * Set by setCredentials. NTLM and DIGEST make constructRequestAndHeaders build an HttpMethod.
	 * BASIC, or no scheme with a user name set, adds a Basic Authorization line to the request
	 * text instead.
	 */
	public enum AuthenticationScheme
	{
		BASIC,
		DIGEST,
		NTLM
	};
	
    /**
     * The line ending used in the text that goes on the wire, and the one searched for when
     * bHttpNewline is true.
     */
    public static final String c_strHTTPNewLine = "\r\n";
    /**
     * The bare line feed used in the display form of a request, and the one searched for in
     * responses when bHttpNewline is false.
     */
    public static final String c_strMacOSNewLine = "\n";
    
    protected final static int httpNewLineLength = c_strHTTPNewLine.length();
    protected final static String macOSNewLineString = c_strMacOSNewLine;
    protected final static int macOSNewLineLength = macOSNewLineString.length();
    /**
     * When this is non-null it is sent in place of requestBody and used for Content-Length.
     * constructRequestAndHeaders may set it from the converter or from ConversionHelper.decode.
     */
    protected byte[] binaryData = null;
    
	/**
	 * Constructs an XmlHttpRequest object from a URL.
	 */
	public XmlHttpRequest (String strUrl)
	{
		// Only the URL is stored here. doGet later derives hostName, servicePath and port and sets
		// an empty body, so constructRequest must not run before that, because it reads
		// requestBody.length().
		url = strUrl;
		charset = "utf-8";
		maxContentLengthReceive = -1;
	}
	
    /**
     * Constructs an XmlHttpRequest object.
     */
   public XmlHttpRequest (String strHostName, String strServicePath, int iPort, String strInput, byte[] binaryData)
   {
    	// The assignment must come after this(...), because the delegated constructor resets
    	// binaryData to null.
    	this(strHostName, strServicePath, iPort, null, strInput, null);
    	this.binaryData = binaryData;
   }

   public XmlHttpRequest (String strHostName, String strServicePath, int iPort, String strInput)
   {
    	this(strHostName, strServicePath, iPort, null, strInput, null);
   }
   /**
    * A null strSoapAction means no SOAPAction header is written. A null converter leaves the
    * decision on a binary body to ConversionHelper.decode.
    */
   public XmlHttpRequest (String strHostName, String strServicePath, int iPort,
			 String strSoapAction, String strInput,BinaryConverter binaryToXmlConvert)
	{
		hostName = strHostName;
		servicePath = strServicePath;
		port = iPort;
		soapAction = strSoapAction;

		requestBody = strInput;
		binaryData = null;
		binaryToXmlConverter = binaryToXmlConvert;
		
		charset = "utf-8";
		responseEncoding = "";
		
		maxContentLengthReceive = -1;
	}
	
	public boolean isSSL()
	{
		return useSSL;
	}
	public void setBinaryData(byte[] data)
	{
		binaryData = data;
	}
	public byte[] getBinaryData()
	{
		return binaryData;
	}
	public void setSSL (boolean bSSL)
	{
		useSSL = bSSL;
	}

	public String getCharset()
	{
		return charset;
	}
	
	public void setCharset(String value)
	{
		charset = value;
	}
		
	/**
	 * A user name with the prefix "NTLM:" selects NTLM and has the prefix removed, so
	 * "NTLM:dom:usr" becomes "dom:usr". Any other non-null name selects BASIC. A null name clears
	 * the scheme, so no Authorization header is generated.
	 */
	public void setCredentials (String strUserName, String strPassword)
	{		
		if (strUserName != null)
		{
			if (strUserName.startsWith("NTLM:"))
				setCredentials(strUserName.substring("NTLM:".length()), strPassword, AuthenticationScheme.NTLM);
			else 
				setCredentials(strUserName, strPassword, AuthenticationScheme.BASIC);
			
		}
		else 
		{
			userName = strUserName;
			password = strPassword;
			authScheme = null;
		}
	}
	
	/**
	 * A null scheme falls back to the two-argument form. For NTLM the user name must be
	 * "domain:user": "dom:usr" sets ntlmDomain "dom" and ntlmUser "usr", and "a:b:c" keeps only
	 * "a" and "b".
	 */
	public void setCredentials (String strUserName, String strPassword, AuthenticationScheme authScheme)
	{
		if (authScheme == null)
		{
			setCredentials(strUserName, strPassword);
			return;
		}
		
		userName = strUserName;
		password = strPassword;
		this.authScheme = authScheme;
		
		if (this.authScheme == AuthenticationScheme.NTLM)
		{
			String[] authParts = userName.split(":");
			if (authParts.length > 0)
			{	
				// Covers "usr", "dom:" and "". In each case split yields a single element, so
				// there is no user part.
				if (authParts.length == 1)
				{
					throw new CommonException("Common.XmlHttpRequest.NTLMRealmMissing");
				}
				
				String domain = authParts[0];
				String user = authParts[1];
				// An empty domain, as in ":usr", throws here.
				if (user.length() >= 0 && domain.length() == 0)
				{
					throw new CommonException("Common.XmlHttpRequest.NTLMRealmMissing");
				}
				
				ntlmDomain = domain;
				ntlmUser = user;
				ntlmPassword = password;
			}
		}
	}

	/**
	 * Keys are case-sensitive, so "content-type" and "Content-Type" become two entries. Repeating
	 * the exact same name replaces the earlier value. Lookups through findHeaderInfo fall back to
	 * a case-insensitive match.
	 */
	public void setHeader (String strName, String strValue)
	{
		HeaderInfo headerInfo = new HeaderInfo();
		
		headerInfo.value = strValue;
		headerInfo.originalName = strName;
		
		headers.put (strName, headerInfo);
	}
	
	public void setSocketReadTimeout (int value)
	{
		socketReadTimeout = value;
	}
	
	public void setMaxContentLengthReceive (long value)
	{
		maxContentLengthReceive = value;
	}
	
	public void setLocalAddress(InetAddress localAddress)
	{
		this.localAddress = localAddress;
	}
	
	/**
	 * Lists only the headers map, in HashMap iteration order, one "name: value" line each, then a
	 * blank line. With no headers the result is just "\n".
	 */
	public String getHeadersAsDisplayText()
	{
		StringBuilder sb = new StringBuilder();
		
		if (headers.size () > 0)
		{
			Iterator iterator;

			iterator = headers.entrySet ().iterator ();

			while (iterator.hasNext ())
			{
				Map.Entry entry = (Map.Entry) iterator.next ();

				sb.append (((HeaderInfo) entry.getValue ()).originalName);
				sb.append (": ");
				sb.append (((HeaderInfo) entry.getValue ()).value);
				sb.append ("\n");
			}
		}

		sb.append ("\n");
		
		return sb.toString();
	}

	/**
	 * Sends through the single-argument sendRequest with no responder, settings or manager. The
	 * return value is the raw response, status line and headers included.
	 */
	public String doPost () throws Exception
	{
		return sendRequest (constructRequest ("POST"));
	}
	
	/**
	 * Returns element 0 of the parts array: the header block, the blank line and the text body.
	 */
	public String constructRequest (String strRequestType) throws Exception
	{
		String[] astrBuffer = constructRequestAndHeaders (strRequestType, false);
		
		if (astrBuffer != null && astrBuffer.length >= 1)
			return astrBuffer[0];
		else
			return null;
	}
	
	// Creates Request body as well as the http headers for the corresponding request.
    // Possible values for the index in returned string [] are as follows:-
  	// 0 - String of the entire Request (http headers followed by blank line followed by body)
    // 1 - String of just the http headers
    // 2 - Display-formatted version of the request when wantDisplayFormat is true, otherwise null
    // 3 - full URL of the service path
	//
    public String[] constructRequestAndHeaders (String strRequestType, boolean wantDisplayFormat) throws Exception
	{
        // Besides building the strings, this method mutates the object. It may replace requestBody
        // and binaryData, it may create httpMethod, and it removes a caller-set Authorization
        // header under NTLM or DIGEST. Calling it twice can therefore give different results.
        Map.Entry entry;
        StringBuilder sb;
        StringBuilder sbHeader;
        int contentLength;
        boolean contentTypeFound = false;
        HeaderInfo contentTypeHeader = null;
        String contentType = "text/xml";
        String[] requestParts = new String [4];
        
		//format the request for static content
		sb = new StringBuilder (requestBody.length () + (headers.size () + 6) * 100);
		
		// sbHeader holds the display form of the request.
		// It is only created when wantDisplayFormat is true.
		sbHeader = (wantDisplayFormat)? new StringBuilder (requestBody.length () + (headers.size () + 6) * 100) : null;
	
		// For NTLM or DIGEST a new HttpMethod mirrors the headers and body built below.
		// createHttpMethod returns null for other verbs such as "HEAD", and then every httpMethod
		// step is skipped.
		if(authScheme == AuthenticationScheme.NTLM || authScheme == AuthenticationScheme.DIGEST)
		{
			httpMethod = createHttpMethod(strRequestType);
		}
	
		sb.append (strRequestType);
		sb.append (" ");
		
		StringBuilder requestUri = new StringBuilder(100);
		
		
		if (proxyServer != null && proxyServer.length() > 0)
		{
			if (useSSL)
			{
				requestUri.append ("https://");
				requestUri.append (hostName);
				
				if (port!=443) 
				{
					requestUri.append (":" + port);
				}
			}
			else
			{
				requestUri.append ("http://");
				requestUri.append (hostName);
				
				if (port!=80) 
				{
					requestUri.append (":" + port);
				}
			}
		}

		// Always the absolute URL, whether or not a proxy is set. It is returned as element 3.
		StringBuilder servicePathSb = new StringBuilder ();
		if (useSSL)
		{
			servicePathSb.append ("https://");
			servicePathSb.append (hostName);
			
			if (port!=443) 
			{
				servicePathSb.append (":" + port);
			}
		}
		else
		{
			servicePathSb.append ("http://");
			servicePathSb.append (hostName);
			
			if (port!=80) 
			{
				servicePathSb.append (":" + port);
			}
		}
		servicePathSb.append (servicePath);
		requestUri.append (servicePath);
	
		sb.append (requestUri.toString());
		
		if(httpMethod != null) {
			// The false argument marks the string as not yet escaped. Without a proxy the string
			// is only servicePath.
			httpMethod.setURI(new URI(requestUri.toString(), false));
		}
	
		sb.append (" HTTP/1.1");
		sb.append (c_strHTTPNewLine);
		
		// The display form always shows servicePath rather than the absolute URL, even behind a
		// proxy, and it ends lines with LF.
		if(wantDisplayFormat) {
			// compute sbHeader
			sbHeader.append (strRequestType);
			sbHeader.append (" ");
			sbHeader.append (servicePath);
			sbHeader.append (" HTTP/1.1");
			sbHeader.append (c_strMacOSNewLine);
		}
		
		// For example, SSL on port 8443 gives "host:8443", and SSL on port 443 gives just "host".
		// appendHeader lets a customHeaders entry replace the value in the text, but httpMethod
		// still gets this default.
		String hostHeader = hostName + ((useSSL ? port != 443 : port != 80) ? ":" + port : "");
		appendHeader(sb, customHeaders, "Host", hostHeader, c_strHTTPNewLine);
		if(wantDisplayFormat) {
			appendHeader(sbHeader, customHeaders, "Host", hostHeader, c_strMacOSNewLine);
		}
		if(httpMethod != null) {
			httpMethod.setRequestHeader("Host", hostHeader);
		}
		
		// Convert the binary to xml if a converter is specified
		if(binaryToXmlConverter != null && binaryToXmlConverter.canParseRequest())
		{
			// Clearing the text body makes the Content-Type default below be skipped and makes
			// Content-Length count binaryData instead.
			binaryData = binaryToXmlConverter.deserialize(requestBody);
			requestBody = "";
		}
		else 
		{
			// look for WCF binary formats. we need an array of apache headers to include in decoding.
			List<Header> headerList = new ArrayList<Header>();
			// Every setHeader entry goes to the decoder with wcfTypeMap. Any result type other
			// than NONE replaces the body with the decoded bytes, in the same way as the converter
			// branch.
			for (String key : headers.keySet()) 
			{
				String value = headers.get(key).value;
				headerList.add(new BasicHeader(key, value));
			}
			ConversionHelper.DecodedMessage decodedBytes = ConversionHelper.decode(requestBody,headerList.toArray(new Header[headerList.size()]), wcfTypeMap);
			if (decodedBytes.type != ConversionType.NONE) 
			{
				binaryData = decodedBytes.body;
				requestBody = "";
			}
		}
				
		// Check to see if Content-Length is specified
		String contentLenString = getHeaderValue("Content-Length", headers);
		// contentLenString is found case-insensitively, so a caller's "content-length" suppresses
		// the generated line. The caller's line is then emitted by the generic header loop.
		contentLength = 0;
		
		// Set Content-Length header if it's not specified.
		if (contentLength == 0 && contentLenString == null && !strRequestType.equals("GET"))
		{
			// The length is binaryData's length if present, otherwise the byte count of
			// requestBody in charset; "é" counts 2 in utf-8. GET gets no generated length. The
			// line goes straight into sb, so customHeaders cannot replace it and httpMethod never
			// receives it.
			int dataLength = 0;
			if(binaryData != null)
			{
				dataLength = binaryData.length;
			}
			else
			{
				dataLength = requestBody.getBytes(charset).length;
			}
			sb.append ("Content-Length: ");			
			sb.append (dataLength + "");
			sb.append (c_strHTTPNewLine);
			
			if(wantDisplayFormat) {
				sbHeader.append ("Content-Length: ");			
				sbHeader.append (dataLength + "");
				sbHeader.append (c_strMacOSNewLine);
			}
		}
		// With an empty text body, which includes every binary body, no Content-Type is written
		// here. contentTypeHeader then stays null, so a caller-set Content-Type still goes out
		// through the generic loop.
		if (requestBody.length () > 0)
		{
			// If Content-Type is specified use it
			String contentTypeString = getHeaderValue("Content-Type", headers);
			// A caller-set Content-Type is also what the StringRequestEntity below is built with.
			if (contentTypeString != null)
			{
				contentType = contentTypeString;
				
				// This is the same entry that getHeaderValue matched. The generic loop skips it by
				// identity, not by name.
				contentTypeHeader = this.findHeaderInfo("Content-Type", headers);
				String strName = contentTypeHeader.originalName;
				
				appendHeader(sb, customHeaders, strName, contentTypeString, c_strHTTPNewLine);
				if(wantDisplayFormat) {
					appendHeader(sbHeader, customHeaders, strName, contentTypeString, c_strMacOSNewLine);
				}
				if(httpMethod != null) {
					httpMethod.setRequestHeader(strName, contentTypeString);
				}
				// The generic loop below skips this entry, so Content-Type is not emitted a second
				// time and headers keeps it for a later call on the same object.
				contentTypeFound = true;
			}
	
			// The default puts the charset in quotes, e.g. text/xml; charset="utf-8".
			if (!contentTypeFound)
			{
				appendHeader(sb, customHeaders, "Content-Type", "text/xml; charset=\"" + charset + "\"", c_strHTTPNewLine);
				if(wantDisplayFormat) {
					appendHeader(sbHeader, customHeaders, "Content-Type", "text/xml; charset=\"" + charset + "\"", c_strMacOSNewLine);
				}
				if(httpMethod != null) {
					httpMethod.setRequestHeader("Content-Type", "text/xml; charset=\"" + charset + "\"");
				}
			}
		}
		
		// The action is wrapped in double quotes, so "urn:op" is written as SOAPAction: "urn:op".
		if (soapAction != null)
		{
			appendHeader(sb, customHeaders, "SOAPAction", 
					"\"" + soapAction + "\"", c_strHTTPNewLine);			
			if(wantDisplayFormat) {
				appendHeader(sbHeader, customHeaders, "SOAPAction", "\"" + soapAction + "\"", c_strMacOSNewLine);
			}
			if(httpMethod != null) {
				httpMethod.setRequestHeader("SOAPAction", "\"" + soapAction + "\"");
			}
		}
		
		// The caller's Authorization entry is removed from headers, not only skipped, so it stays
		// gone for later calls on this object. Only one case variant is removed.
		if(authScheme == AuthenticationScheme.NTLM || authScheme == AuthenticationScheme.DIGEST) {
			removeHeaderIgnoreCase("Authorization", headers);
		}
		else 
		{
			// A caller-set header named exactly "Authorization" takes the place of the generated
			// Basic line. The check is case-sensitive.
			if (userName != null && !headers.containsKey("Authorization"))
			{
				appendHeader(sb, customHeaders, "Authorization", "Basic " + basicAuthValue(), c_strHTTPNewLine);			
				if(wantDisplayFormat) {
					appendHeader(sbHeader, customHeaders, "Authorization", "Basic " + basicAuthValue(), c_strMacOSNewLine);
				}
				if(httpMethod != null) {
					httpMethod.setRequestHeader("Authorization", "Basic " + basicAuthValue());
				}
			}
		}
		
		// Each entry is written under its map key with its stored value, never a customHeaders
		// value. The order follows the HashMap, so header order is unspecified.
		if (headers.size () > 0)
		{
			Iterator iterator;
	
			iterator = headers.entrySet ().iterator ();
	
			while (iterator.hasNext ())
			{
				entry = (Map.Entry) iterator.next ();
				if (entry.getValue () == contentTypeHeader)
					continue;

				sb.append ((String) entry.getKey ());
				sb.append (": ");
				sb.append (((HeaderInfo) entry.getValue ()).value);
				sb.append (c_strHTTPNewLine);
				if(wantDisplayFormat) {
					sbHeader.append ((String) entry.getKey ());
					sbHeader.append (": ");
					sbHeader.append (((HeaderInfo) entry.getValue ()).value);
					sbHeader.append (c_strMacOSNewLine);
				}
				if(httpMethod != null) {
					httpMethod.setRequestHeader((String)entry.getKey (), ((HeaderInfo) entry.getValue ()).value);
				}
			}
		}
	
		// This blank line ends the header block. Element 1, captured next, includes it.
		sb.append (c_strHTTPNewLine);
		if(wantDisplayFormat) {
			sbHeader.append (c_strMacOSNewLine);
		}
		
		// set request headers in sb as requestPart[1]
		String strRequestBodyPart1 = sb.toString();
		
		sb.append (requestBody);
		// Only entity-enclosing methods get a body here, and only the text body. binaryData is not
		// attached to httpMethod in this method.
		if(httpMethod != null && requestBody != null && httpMethod instanceof EntityEnclosingMethod) {
			RequestEntity entity = new StringRequestEntity(requestBody, contentType, charset);
			((EntityEnclosingMethod) httpMethod).setRequestEntity(entity);
		}
		
		// Binary bodies are shown as two upper-case hex digits per byte, 32 bytes per line. For
		// example, -1 gives "ffffffff", which is cut to "FF", and 10 gives "a", which is padded to
		// "0A".
		if(wantDisplayFormat) {
			if(binaryData == null)
			{
				sbHeader.append(requestBody);
			}
			else 
			{
				int i;
				int charsOnLine = 0;
				for(i = 0; i < binaryData.length; i++)
				{
					if(charsOnLine >= 32)
					{
						sbHeader.append("\n");
						charsOnLine = 0;
					}
					String hex = Integer.toHexString(binaryData[i]).toUpperCase();
					if(hex.length() > 2)
						hex = hex.substring(hex.length() - 2, hex.length());
					else if (hex.length() == 1)
						sbHeader.append("0");
					sbHeader.append(hex);
					charsOnLine += 1;
				}
			}
		}
		requestParts[0] = sb.toString();
		requestParts[1] = strRequestBodyPart1;
		requestParts[2] = (wantDisplayFormat)? sbHeader.toString() : null;
		requestParts[3] = servicePathSb.toString();
		
		return requestParts;
	}
	
	/**
	 * An entry in customHeaderMap whose name matches exactly replaces the default value. For
	 * example, setHttpHeader("Host", "h2") makes this write "Host: h2".
	 */
	protected void appendHeader(StringBuilder sb, Map<String,String> customHeaderMap, String headerName, String defaultHeaderValue, String newLine) 
	{
		sb.append (headerName);
		sb.append (": ");
		if (customHeaderMap.containsKey(headerName)) 
		{
			sb.append (customHeaderMap.get(headerName));
		}
		else 
		{
			sb.append (defaultHeaderValue);
		}
		sb.append (newLine);
	}
	
	public String sendRequest (String strRequest) throws Exception
	{
		return sendRequest (strRequest, null, null, null);
	}

	/**
	 * connectionManager must be null or an XmlHttpRequestConnectionManager; any other type throws
	 * ClassCastException. The response is stored in responseText and also returned.
	 */
	public String sendRequest (String strRequest, 
		SimulatedResponder responder, 
		ConnectionSettings2 connectionSettings, 
		HttpConnectionManager connectionManager) throws Exception
	{
		XmlHttpRequestConnectionManager manager;
		
		manager = (XmlHttpRequestConnectionManager)connectionManager;
		try {
		
			String host_tmp = this.hostName;
			int port_tmp = this.port;
			boolean useSSL_tmp = this.useSSL;
			String proxy_tmp = null;
			// With a proxy a plain request goes to the proxy host and port, because the request
			// line already names the full target URL; an SSL request is tunnelled through the
			// proxy to the target, so that it stays encrypted.
			if(proxyServer != null && proxyServer.length() > 0 && useSSL)
			{
				proxy_tmp = proxyServer;
			}
			else if(proxyServer != null && proxyServer.length() > 0)
			{
				host_tmp = proxyServer;
				port_tmp = proxyPort;
				useSSL_tmp = false;
			}
			
			HttpSender.NtlmAuth ntlmAuth = null;
			// NTLM goes to the effective host and port, so behind a plain proxy these are the
			// proxy's, while the prepared httpMethod is passed along with them.
			if (authScheme == AuthenticationScheme.NTLM)
			{
				ntlmAuth = new HttpSender.NtlmAuth();
				ntlmAuth.host = host_tmp;
				ntlmAuth.password = ntlmPassword;
				ntlmAuth.port = port_tmp;
				ntlmAuth.domain = ntlmDomain;
				ntlmAuth.scheme = "NTLM";
				ntlmAuth.username = ntlmUser;
			}
						
			responseText = HttpSender.send (host_tmp,
					port_tmp, 
					useSSL_tmp, 
					charset,
					strRequest, 
					socketReadTimeout, 
					maxContentLengthReceive,
					responder, 
					connectionSettings, 
					manager == null ? null : manager.getMgr(), 
					binaryData,
					binaryToXmlConverter,
					responseEncoding,
					httpMethod,
					ntlmAuth,
					proxy_tmp,
					proxyPort);
					
			// Statistics are reported only after a send that did not throw. The byte count is the
			// character length of strRequest and leaves out binaryData.
			if (responder != null)
			{
				responder.statSetRequestCompletion (false, null, responseText);
				responder.statSetBytesSent (strRequest.length ());
			}
		}
		catch (SSLHandshakeException e) {
			// An SSL handshake failure is wrapped with the target host name. Every other exception
			// propagates unchanged.
			throw new CommonException("Common.XmlHttpRequest.SSLHandshakeFailure", e, new Object[] {this.hostName});
		}
		
		return responseText;
	}
	
	/**
	 * Unlike the other overload, this one sends through an HttpSender kept in activeHttpRequest,
	 * so abortRequest can reach it. The binaryData parameter is used, not the field. It returns
	 * true whenever no exception is thrown, and the response lands in responseText.
	 */
	public boolean sendRequest (String strRequest,
			SimulatedResponder responder,
			ConnectionSettings2 connectionSettings,
			HttpConnectionManager connectionManager, byte[] binaryData) throws Exception
	{
		XmlHttpRequestConnectionManager manager;
		manager = (XmlHttpRequestConnectionManager)connectionManager;
		try {
			// This section and code below is synchronized on this object
			// because the abort thread can overwrite values.
			synchronized (this) {
				// NTLM and DIGEST depend on httpMethod, which constructRequestAndHeaders has
				// already filled.
				this.activeHttpRequest = HttpSender.create(charset, strRequest, binaryData, connectionSettings);
				if (this.authScheme == AuthenticationScheme.NTLM) {
					this.activeHttpRequest.setNtlmCredentials(this.ntlmDomain, this.ntlmUser, this.ntlmPassword);
					this.activeHttpRequest.setMethod(httpMethod);
				}
				else if (this.authScheme == AuthenticationScheme.DIGEST) {
					this.activeHttpRequest.setMethod(httpMethod);
				}
				
				// abortRequested was set by an abortRequest call that found no active sender.
				// Aborting the new sender at once honours that call.
				if (abortRequested) {
					this.activeHttpRequest.abort();
				}
			}
			
			String host_tmp = this.hostName;
			int port_tmp = this.port;
			boolean useSSL_tmp = this.useSSL;
			if(proxyServer != null && proxyServer.length() > 0 && useSSL)
			{
				this.activeHttpRequest.setProxy(proxyServer, proxyPort);
			}
			else if(proxyServer != null && proxyServer.length() > 0 )
			{
				host_tmp = proxyServer;
				port_tmp = proxyPort;
				useSSL_tmp = false;
			}
			
			this.responseText = activeHttpRequest.sendRequest(host_tmp,
					port_tmp, 
					useSSL_tmp, 
					this.socketReadTimeout, 
					this.maxContentLengthReceive, 
					responder, 
					connectionSettings, 
					(manager == null ? null : manager.getMgr()), 
					
					this.binaryToXmlConverter,
					this.responseEncoding);
		}
		catch (SSLHandshakeException e) {
			throw new CommonException("Common.XmlHttpRequest.SSLHandshakeFailure", e, new Object[] {this.hostName});
		}
		finally {
			// ... so it would be cleaner that the synchronized object is not accessible outside the 
			// XmlHttpRequest.
			synchronized (this) {
				// Clearing both fields under the lock means an abort that arrives after this point
				// only sets the flag, and that flag aborts the next send of this overload.
				this.activeHttpRequest = null;
				this.abortRequested = false;
			}
		}
		
		// This runs only when the send returned normally, because exceptions leave the method
		// before reaching it.
		if (responder != null)
		{
			responder.statSetRequestCompletion (false, null, this.responseText);
			responder.statSetBytesSent (strRequest.length ());
		}
		return true;
	}
		
	/**
	 * Either aborts the sender now in flight or leaves a flag for the next boolean sendRequest.
	 * The four-argument sendRequest never reads the flag.
	 */
	public void abortRequest() throws Exception {
		
		synchronized (this) {
			if (this.activeHttpRequest != null) {
				this.activeHttpRequest.abort();
			}
			else {
				// A thread in sendRequest() may be running, but there is a window where 
				//. we are not going to catch it here ... such that when sendRequest() 
				// exits, we want to make sure we know that an abort was requested, so 
				// we can abort before the begining of the next request.
				abortRequested = true;
			}
		}
	}
	
	// Returns the header part of the response, or the whole response if no blank line is found
	public static String getResponseHeaders(String strResponseText, boolean bHttpNewline) throws Exception
	{
		// For example, with true, "HTTP/1.1 200 OK\r\nA: b\r\n\r\nbody" yields "HTTP/1.1 200
		// OK\r\nA: b". The index is the start of the CRLFCRLF pair, so the blank line is excluded.
		int iHeadersEnd = getResponseHeadersEndIndex(strResponseText, bHttpNewline);
		
		if (iHeadersEnd != -1)
			return strResponseText.substring(0, iHeadersEnd);
		
		return strResponseText;
	}
	
	/**
	 * Passes bHttpNewline false, so the body begins after the first "\n\n". A status line
	 * containing 401 throws instead of returning.
	 */
	public String getResponseText(boolean bIncludeHTTPHeaders) throws Exception
	{
		return getResponseText(this.responseText, bIncludeHTTPHeaders, true, false);
	}
	
	/**
	 * The check on length stops the four-byte look-ahead from running past the end. For example, a
	 * 10-byte array with CRLFCRLF at index 2 has its body start at 6, and 4 bytes are copied. With
	 * no such pair the start stays 0 and the whole array is copied.
	 */
	public static byte[] getResponseBytes(byte[] yRawResponse) throws Exception {
		int iBodyStart = 0;
		
		for (int i = 0; i< yRawResponse.length; i++) {
			
			if (   yRawResponse[i] == '\r' 
				&& yRawResponse.length > i+3
				&& yRawResponse[i+1]== '\n'
				&& yRawResponse[i+2]== '\r' 
				&& yRawResponse[i+3]== '\n')  {
				
				iBodyStart = i+4;
				break;
			} else {
				continue;
			}
		}
		
		byte[] yResponseBytes = new byte [yRawResponse.length - iBodyStart];
		
		for (int i = 0; i < yResponseBytes.length; i++) {
			yResponseBytes[i] = yRawResponse[i+iBodyStart];
		}
		
		return yResponseBytes;
	}
	
	/**
	 * The checks run in this order: headers wanted returns the raw text; "200 OK" or "500 Internal
	 * Server Error" anywhere in the text returns the body, or "" if there is no blank line; a 401
	 * status line throws with the WWW-Authenticate value; otherwise the body is returned.
	 */
	public static String getResponseText (String strResponseText, boolean bIncludeHTTPHeaders,
					boolean bThrow401Exception, boolean bHttpNewline)
		throws Exception
	{
		int iBodyStart;

		if (bIncludeHTTPHeaders)
		{
			// return everything
			return strResponseText;
		}

		if (strResponseText.indexOf ("200 OK") >= 0 || strResponseText.indexOf ("500 Internal Server Error") >= 0)
		{
			// parse for the text.
			iBodyStart = getResponseBodyStartIndex (strResponseText, bHttpNewline);

			if (iBodyStart != -1)
				return strResponseText.substring (iBodyStart);
			else
				return "";
		}

		if (bThrow401Exception && isUnauthorizedResponse(strResponseText))
		{
			String strValue = getResponseHeader (strResponseText, "WWW-Authenticate");
			if (strValue == null)
				strValue = "";
			throw new CommonException ("Common.XmlHttpRequest.ReturnCode_401",
					strValue);
		}

		// parse for the text.
		iBodyStart = getResponseBodyStartIndex (strResponseText, bHttpNewline);

		// A blank line at the very end leaves an empty body, and this returns "" for it.
		if (iBodyStart != -1 && strResponseText.length () > iBodyStart )
			return strResponseText.substring (iBodyStart);

		return "";
	}

	
	/**
	 * Only the text before the first "\n" is searched, for "401" anywhere in it. For example,
	 * "HTTP/1.1 401 Unauthorized\r\n" gives true. Text with no "\n", or one starting with "\n",
	 * gives false.
	 */
	private static boolean isUnauthorizedResponse(String response)
	{
		boolean rv = false;
		
		int lfIndex = response.indexOf("\n");
		if(lfIndex > 0)
		{
			String statusMsg = response.substring(0, lfIndex);
			
			rv = statusMsg.indexOf("401") >= 0;
		}
		
		return rv;
	}

	/**
	 * Takes the text between the first "?" and the first "HTTP/", trimmed, so "GET /x?a=1&b=2
	 * HTTP/1.1" gives "a=1&b=2". With no "HTTP/" the rest of the string is used. With no "?" the
	 * result is "". If "HTTP/" comes before the "?", substring throws.
	 */
	public static String getParametersFromURL (String strResponseText) throws Exception
	{
		String strParms = "";
		int iTemp;

		// actual url on following line
		// GET http://203.0.113.14:8080/common/xml/sample.txt?a=1&b=2&c=7 HTTP/1.1

		iTemp = strResponseText.indexOf ("?");

		if (iTemp != -1)
		{
			int iEnd;

			iEnd = strResponseText.indexOf ("HTTP/");

			if (iEnd != -1)
			{
				strParms = strResponseText.substring (iTemp + 1, iEnd);
			}
			else
				strParms = strResponseText.substring (iTemp + 1);
		}

		return strParms.trim ();
	}

	/**
	 * Gets the body of the last response.
	 * 
	 * @return A string consisting of the body of the http response.
	 */
	public String getResponseXML () throws Exception
	{
		return getResponseText(false);
	}

	public InetAddress getRemoteAddress ()
	{
		return null;
	}

    /**
     * Plain http with no credentials and no setHeader entries reads through URLConnection;
     * customHeaders are not checked for this choice. Lines are joined with "\n", so CRLF becomes
     * LF.
     */
    public String doGet () throws Exception
    {
    	if (url != null)
    	{
    		// If the URL is provided and the protocol is http and there are no headers / auth info then use the URLConnection
    		URL theUrl = new URL(url);
    		useSSL = theUrl.getProtocol().startsWith("https");
    		if (!useSSL && userName == null && password == null && headers.size() <= 0)
    		{
    		   	try
    		   	{
	    		    URLConnection urlc = theUrl.openConnection();
	    		    return readAll(new InputStreamReader(
	    		    	      urlc.getInputStream()));     
    		   	}
    		   	catch (FileNotFoundException ex)
    		   	{
    		   		throw new CommonException ("Common.XmlHttpRequest.FileNotFound", url);
    		   	}
    		}

    		// Otherwise fall back to the XmlHttpRequest
    		hostName = theUrl.getHost();
    		servicePath = theUrl.getPath();
    		if (theUrl.getQuery() != null)
    			servicePath += "?" + theUrl.getQuery();
    		port = theUrl.getPort();
    		if (port == -1)
    			port = theUrl.getDefaultPort();
    		requestBody = "";//Set content body as empty
    		sendRequest (this.constructRequest("GET"));
    		return this.getResponseXML();
    	}
    	else
    		throw new Exception("url is required for get request");
    }
    
    /**
     * These values take effect only for the names appendHeader writes: Host, Content-Type,
     * SOAPAction and Authorization, matched by exact case. Entries under any other name are never
     * sent.
     */
    public void setHttpHeader(String headerName, String headerValue) {
    	customHeaders.put(headerName, headerValue);
    }
    
    public void removeHttpHeader(String headerName) {
    	if(customHeaders.containsKey(headerName)) {
    		customHeaders.remove(headerName);
    	}
    }
    protected String basicAuthValue() {
		return encodeCredentials(userName, password);
	}

	/**
	 * The "user:password" string is encoded in the platform default charset, and a null password
	 * gives "user:". For example, "a" and "b" become "a:b", which is "YTpi".
	 */
	protected String encodeCredentials(String userName, String password) 
	{
		byte[] encodedBytes = Base64.encodeBase64((userName + ":" + (password == null?"":password)).getBytes());
		return new String(encodedBytes);
	}
		
	/**
	 * @return Returns the socketReadTimeout.
	 */
	public int getSocketReadTimeout ()
	{
		return socketReadTimeout;
	}

	/**
	 * The reader is closed in finally, including on a read error, and closing it also closes the
	 * wrapped stream.
	 */
	private String readAll(Reader rd) throws IOException {
	    BufferedReader reader = new BufferedReader(rd);
	    StringBuilder sb = new StringBuilder();
	    String line;
	    try {
	      while ((line = reader.readLine()) != null) {
	        sb.append(line);
	        sb.append("\n");
	      }
	    } finally {
	      reader.close();
	    }
	    return sb.toString();
	}

	/**
	 * @return null if unable to get header value, otherwise return value of the header
	 */
	public static String getResponseHeader(String strResponseText,
			String headerName)
	{
		// The name is matched case-insensitively anywhere in the text, body included. The value
		// runs to the next "\n" and is trimmed, so "X: v\r\n" gives "v". The result is null if the
		// name is absent, if no "\n" follows it, or if nothing lies between the colon and the
		// "\n".
		int iIndex = strResponseText.toLowerCase().indexOf(headerName.toLowerCase() + ":");

		if (iIndex >= 0)
		{
			int iEndOfLine = strResponseText.indexOf("\n", iIndex + 1);

			if (iEndOfLine >= 0)
			{
				iIndex += (headerName.length() + 1);

				if (iIndex < iEndOfLine)
				{
					return strResponseText.substring(iIndex, iEndOfLine).trim();
				} else
				{
					return null;
				}
			} else
			{
				return null;
			}
		} else
		{
			return null;
		}
	}
	
	/**
	 * Finds the start of the body
	 * 
	 * @return an integer that points to the first character of the body, or -1 if there is no blank line
	 */
	public static int getResponseBodyStartIndex(String strResponseText,
			boolean bHttpNewline)
	{
		// For example, "A\r\n\r\nB" with true finds the pair at 1 and returns 1+4=5, pointing at
		// "B". "A\n\nB" with false returns 1+2=3.
		if (bHttpNewline)
		{
			// return position after the first blank line
			int iBlankLine = strResponseText.indexOf((c_strHTTPNewLine)
					+ c_strHTTPNewLine);
			if (iBlankLine == -1)
				return -1;
			return iBlankLine + (httpNewLineLength * 2);
		}

		// assume bHttpNewline == false
		// else just do macOS newline
		int iBlankLine = strResponseText.indexOf((c_strMacOSNewLine) + c_strMacOSNewLine);
		if (iBlankLine == -1)
			return -1;
		return iBlankLine + (macOSNewLineLength * 2);
	}

	// Returns the index where the response headers end, or -1 if there is no blank line
	public static int getResponseHeadersEndIndex(String strResponseText,
			boolean bHttpNewline)
	{
		// Returns the start of the pair, so substring(0, index) leaves out the blank line.
		if (bHttpNewline)
		{
			return strResponseText.indexOf((c_strHTTPNewLine) + c_strHTTPNewLine);
		}

		// else assume bHttpNewline == false
		// just do regular macOS newline
		return strResponseText.indexOf((c_strMacOSNewLine) + c_strMacOSNewLine);
	}
	
	public int getPort() {
		return this.port;
	}

    public String getURL()
    {
      return url;
    }

    public String getServicePath()
    {
      return this.servicePath;
    }
    //////////////////////////////////////////////////////////////////////////////
    // headers are stored in a map; lookups fall back to a case-insensitive
    // match on the header name.
    //////////////////////////////////////////////////////////////////////////////
	protected String getHeaderValue(String headerName, Map<String, HeaderInfo> map) {
		String rval = null;
		HeaderInfo hi = this.findHeaderInfo(headerName, map);
		if(hi != null) {
			rval = hi.value;
		}
		return rval;
	}
	/**
	 * An exact key is tried first. Otherwise the first case-insensitive match in key order wins,
	 * and with several case variants that choice follows the HashMap order.
	 */
	protected HeaderInfo findHeaderInfo(String headerName, Map<String, HeaderInfo> map) {
		HeaderInfo rval = null;
		if(!map.containsKey(headerName)) {
			// look more carefully
			Object [] keys = map.keySet().toArray();
			for(int i = 0; i < keys.length; i++) {
				if(((String)keys[i]).compareToIgnoreCase(headerName) == 0) {
					rval = map.get(keys[i]);
					break;
				}
			}
		} else {
			rval = map.get(headerName);
		}
		
		return rval;
	}
	/**
	 * Removes at most one entry, so other case variants of the name stay in the map.
	 */
	protected void removeHeaderIgnoreCase(String headerName, Map<String, HeaderInfo> map) {
		if(!map.containsKey(headerName)) {
			// look more carefully
			Object [] keys = map.keySet().toArray();
			for(int i = 0; i < keys.length; i++) {
				String keyString = (String)keys[i];
				if(keyString.compareToIgnoreCase(headerName) == 0) {
					map.remove(keyString);
					break;
				}
			}
		} else {
			map.remove(headerName);
		}		
	}

	public void setHostName(String hostName)
	{
		this.hostName = hostName;
	}

	public String getHostName()
	{
		return hostName;
	}
	
	/**
	 * manager must be non-null.
	 */
	protected MultiThreadedHttpConnectionManager getMultiThreadedManager(XmlHttpRequestConnectionManager manager) 
	{
		return manager.getMgr();
	}

	public boolean isSendBlocking()
	{
		return true;
	}
	
	public void setBinaryToXmlConvert(BinaryConverter binaryToXmlConvert)
	{
		this.binaryToXmlConverter = binaryToXmlConvert;
	}
	
	public BinaryConverter getBinaryToXmlConvert()
	{
		return binaryToXmlConverter;
	}

	public void setProxyServer(String proxyServer) {
		this.proxyServer = proxyServer;
	}

	public String getProxyServer() {
		return proxyServer;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxyUserName(String proxyUserName) {
		this.proxyUserName = proxyUserName;
		int slashIndex = proxyUserName.indexOf("\\");
		if (slashIndex > 0 && slashIndex < proxyUserName.length() - 1)
		{
			String user = proxyUserName.substring(slashIndex + 1);
			String domain = proxyUserName.substring(0, slashIndex);
			this.proxyUserName = user;
			this.proxyDomain = domain;
			this.proxyHasDomain = true;
		}
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	public void setResponseEncoding(String encoding)
	{
		responseEncoding = encoding;
	}
	
	public String getResponseEncoding()
	{
		return this.responseEncoding;
	}
	/**
	 * The match is exact, so "post" or "HEAD" gives null and constructRequestAndHeaders then
	 * builds no method.
	 */
	private HttpMethod createHttpMethod(String method) 
	{
		HttpMethod httpMethod = null;
		
		if(method.equals("GET")) {
			httpMethod = new TimedGetMethod();
		} else if (method.equals("POST")) {
			httpMethod = new TimedPostMethod();
		} else if(method.equals("PUT")) {
			httpMethod = new TimedPutMethod();
		} else if(method.equals("DELETE")) {
			httpMethod = new TimedDeleteMethod();
		} 
		
		return httpMethod;
	}
	
	public BinaryXmlTypeMap getWCFTypeMap()
	{
		return wcfTypeMap;
	}
	
	public void setWCFTypeMap(BinaryXmlTypeMap wcfTypeMap)
	{
		this.wcfTypeMap = wcfTypeMap;
	}
	
	/**
	 * The key is checked before any field is assigned, so a rejected call leaves the earlier OAuth
	 * state as it was.
	 */
	public void setUseOAuth(String oauthCustomerKey,
							String oauthCustomerSecret,
							String oauthTokenSecret,
							String oauthSignatureMethod,
							String oauthSignature,
							long   oauthTimestamp,
							String oauthNonce,
							String oauthCallback,
							boolean oauthCallbackConfirmed,
							String oauthVerifier,
							String oauthVersion,
							String oauthToken)
		throws CommonException
	{
		// check for null or empty key
		if ((oauthCustomerKey == null) || (oauthCustomerKey.length() == 0))
		{
			throw new CommonException ("Common.XmlHttpRequest.InvalidOrMissingAuthToken");
		}
		
		this.oauthEnabled = true;
		this.oauthCustomerKey = oauthCustomerKey;
		this.oauthCustomerSecret = oauthCustomerSecret;
		this.oauthTokenSecret = oauthTokenSecret;
		this.oauthSignatureMethod = oauthSignatureMethod;
		this.oauthSignature = oauthSignature;
		this.oauthTimestamp = oauthTimestamp;
		this.oauthNonce = oauthNonce;
		this.oauthCallback = oauthCallback;
		this.oauthCallbackConfirmed = oauthCallbackConfirmed;
		this.oauthVerifier = oauthVerifier;
		this.oauthVersion = oauthVersion;
		this.oauthToken = oauthToken;
	}
	
	/**
	 * Returns the field itself, so changes the caller makes show up in this object.
	 */
	public Map<String, String> getOAuthValuesMap()
	{
		return oauthValuesMap;
	}
	
	public void addPart(byte [] data, Map<String,String> headers)
	{
		throw new CommonException ("Common.XmlHttpRequest.AddPartMethodNotImplemented");
	}
	
	public void addPart(String data, Map<String,String> headers)
	{
		throw new CommonException ("Common.XmlHttpRequest.AddPartMethodNotImplemented");
	}
	
	public void addPart(RequestBody part)
	{
		throw new CommonException ("Common.XmlHttpRequest.AddPartMethodNotImplemented");
	}
	
	public void setMultiPartBoundary(String m_multiPartBoundary) 
	{
		multiPartBoundary = m_multiPartBoundary;
	}
	
	public String getMultiPartBoundary()
	{
		return multiPartBoundary;
	}
	
	/**
	 * Read only by doGet and getURL. The host-based constructors leave it null.
	 */
	protected String url;
	protected String hostName;
	protected String servicePath;
	protected int port;

	protected InetAddress localAddress;
	protected boolean useSSL;
	
	protected String userName;
	protected String password;
	protected AuthenticationScheme authScheme;
	
	protected String soapAction;
	/**
	 * Keyed by the exact name passed to setHeader. NTLM and DIGEST requests drop an Authorization
	 * entry from this map.
	 */
	protected Map<String, HeaderInfo> headers = new HashMap<String, HeaderInfo>();

	protected String charset;

	protected HttpSender activeHttpRequest = null;	// This object is only referenced when the 
													// accessing thread is synchronized.
	
	protected String requestBody;
	protected String responseText;
	protected int socketReadTimeout;
	protected long maxContentLengthReceive;
		
	protected String proxyServer;
	protected int proxyPort;
	protected String proxyUserName;
	protected String proxyPassword;
	protected boolean proxyHasDomain;
	protected String proxyDomain;
	
	protected Object requestState;
	
	/**
	 * Exact-case name to replacement value, read only by appendHeader.
	 */
	protected Map<String, String> customHeaders = new HashMap<String, String>();
	/**
	 * Read and written only while holding this object's lock.
	 */
	protected boolean abortRequested = false;
	protected BinaryConverter binaryToXmlConverter = null;
	
	
	protected String responseEncoding = null;
	
	//NTLM related variables
	protected String ntlmDomain;
	protected String ntlmUser;
	protected String ntlmPassword;
	
	//OAuth related variables
	protected boolean oauthEnabled = false;
	protected String oauthCustomerKey;
	protected String oauthCustomerSecret;
	protected String oauthTokenSecret;
	protected String oauthSignatureMethod;
	protected String oauthSignature;
	protected long   oauthTimestamp;
	protected String oauthNonce;
	protected String oauthCallback;
	protected boolean oauthCallbackConfirmed;
	protected String oauthVerifier;
	protected String oauthVersion;
	protected String oauthToken;
	protected Map<String, String> oauthValuesMap = new HashMap<String, String>();
	
	//multipart related
	protected List<RequestBody> parts = new ArrayList<RequestBody>();
	protected String multiPartBoundary = null;
	
    /**
     * Set only when constructRequestAndHeaders runs under NTLM or DIGEST, and kept afterwards.
     * Both send paths hand it on.
     */
    private HttpMethod httpMethod = null;
    protected BinaryXmlTypeMap wcfTypeMap = null;
}
