/*
 * Builds a raw HTTP/1.1 request as text from a host, path, port, body and header settings, sends
 * it through HttpClientAdapter, and keeps the raw response so the body or single headers can be
 * read from it later. Callers configure the object with setters and credentials, then call
 * constructRequestAndHeaders or constructRequest and pass the resulting text to sendRequest; doGet
 * and doPost chain these steps. Under NTLM or DIGEST, building the request also fills a
 * commons-httpclient HttpMethod, and the send step hands that method on. The static helpers split
 * a response at its first blank line and read the status line or named headers. Two fields guarded
 * by the object's lock let abortRequest stop a send that is in flight, or flag one so it is
 * stopped as soon as it is created.
 */
package com.dalnonex.common.xml2;

import com.dalnonex.common.binaryconvert.BinaryConversionType;
import com.dalnonex.common.binaryconvert.BinaryToXmlConverter;
import com.dalnonex.common.binaryconvert.HttpConversions;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.http.HttpClientAdapter;
import com.dalnonex.common.http.HttpMIMEPart;
import com.dalnonex.common.http.RequestContext;
import com.dalnonex.common.http.RequestStatusFeed;
import com.dalnonex.common.http.TimedDeleteMethod;
import com.dalnonex.common.http.TimedGetMethod;
import com.dalnonex.common.http.TimedPostMethod;
import com.dalnonex.common.http.TimedPutMethod;
import com.dalnonex.common.wcf.XmlTypeMap;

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
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class XmlHttpRequest
{	
	/**
	 * BASIC is written by this class as an Authorization header; NTLM and DIGEST are left to the
	 * HttpMethod and HttpClientAdapter, and any Authorization header set by the caller is dropped
	 * for them.
	 */
	public enum AuthenticationScheme {BASIC,DIGEST,NTLM}
	/**
	 * One caller-set header; setHeader stores it under the name exactly as given and keeps that
	 * same name in originalName, so a case-insensitive lookup can still write the caller's casing.
	 */
	public class HeaderInfo
	{
		public String			value;
		public String			originalName;
	}
	/**
	 * CR-LF ends every line of the request that goes on the wire and separates headers from body
	 * when bHttpNewline is true.
	 */
	public static final String 	c_strHTTPNewLine = "\r\n";
	/**
	 * Bare LF is used for the display copy of a request and, through c_strLocalNewLine, for
	 * splitting response text read by this class.
	 */
	public static final String 	c_strMacOSNewLine = "\n";
	
	/**
	 * Used by doGet, which parses this URL into host, path and port later. Unlike the six-argument
	 * constructor, this one leaves SNI false and the response encoding null, and it leaves the
	 * body null until doGet sets it to empty.
	 */
	public XmlHttpRequest(String strUrl)
	{
		m_strUrl = strUrl;
		m_strCharset = "utf-8"; // default
		m_lMaxContentLengthReceive = -1; // no max
	}
	
	public XmlHttpRequest(String strHostName, String strServicePath, int iPort, String strInput)
	{
		this(strHostName, strServicePath, iPort, null, strInput, null);
	}
	
	/**
	 * The bytes become the body; constructRequestAndHeaders then counts them for Content-Length
	 * and hex-dumps them in the display form instead of the text input.
	 */
	public XmlHttpRequest(String strHostName, String strServicePath, int iPort, String strInput, byte[] binaryData)
	{
		this(strHostName, strServicePath, iPort, null, strInput, null);
		m_inputBytes = binaryData;
	}	

	/**
	 * Sets every routing field; a null SOAP action means no SOAPAction header, and a null
	 * converter means HttpConversions decides on any binary conversion from the headers.
	 */
	public XmlHttpRequest(String strHostName, String strServicePath, int iPort, String strSoapAction, String strInput, BinaryToXmlConverter binaryToXmlConvert)
	{
		m_strHostName = strHostName;
		m_strServicePath = strServicePath;
		m_iPort = iPort;
		m_strSoapAction = strSoapAction;
		m_strInput = strInput;
		m_inputBytes = null;
		m_binaryToXmlConvert = binaryToXmlConvert;
		m_strCharset = "utf-8"; // default
		m_responseEncoding = ""; // cause none to be ""
		m_lMaxContentLengthReceive = -1; // no max
		m_sniEnabled = true; 
	}
	
	public boolean isSSL()
	{
		return(m_bSSL);
	}
	
	public void setBinaryData(byte[] data)
	{
		m_inputBytes=data;
	}
	
	public byte[] getBinaryData()
	{
		return m_inputBytes;
	}
	
	public void setSSL(boolean bSSL)
	{
		m_bSSL=bSSL;
	}
	
	public String getCharset()
	{
		return(m_strCharset);
	}
	
	public void setCharset(String value)
	{
		m_strCharset = value;
	}
	
	/**
	 * Picks the scheme from the user name: a "NTLM:" prefix is cut off (five characters) and
	 * selects NTLM, so "NTLM:dom:jo" goes on as "dom:jo"; any other non-null name selects BASIC. A
	 * null name clears the scheme, so no Authorization header is generated.
	 */
	public void setCredentials(String strUserName, String strPassword)
	{
		if (strUserName != null)
		{
			if (strUserName.startsWith("NTLM:"))
			{
				setCredentials(strUserName.substring(5), strPassword, AuthenticationScheme.NTLM);
			}
			else			// assume BASIC
			{
				setCredentials(strUserName, strPassword, AuthenticationScheme.BASIC);
			}
		}
		else
		{
			m_strUserName = strUserName;
			m_strPassword = strPassword;
			m_authenticationScheme = null;
		}
	}
	
	/**
	 * A null scheme defers to the two-argument form, which chooses by prefix. For NTLM the name
	 * must be "realm:user": "dom:jo" gives realm dom and user jo, any third part is ignored, and
	 * "jo", "dom:" (split drops trailing empty parts) and ":jo" all throw NTLMRealmMissing.
	 */
	public void setCredentials(String strUserName, String strPassword, AuthenticationScheme authScheme)
	{
		if (authScheme == null)
		{
			setCredentials(strUserName, strPassword);
		}
		else
		{
			m_strUserName = strUserName;
			m_strPassword = strPassword;
			m_authenticationScheme = authScheme;
			
			if (m_authenticationScheme == AuthenticationScheme.NTLM)
			{
				// String.split takes a regex, but ":" has no special meaning, so this splits on
				// every colon.
				String[] bits = m_strUserName.split(":");
				
				if (bits.length > 0)
				{
					if (bits.length == 1)
					{
						throw new CommonException("Common.XmlHttpRequest.NTLMRealmMissing");
					}
					
					String realm = bits[0];
					String user = bits[1];
					
					if (user.length() >= 0)
					{
						String newRealm = realm;
						
						if (newRealm.length() == 0)
						{
							throw new CommonException("Common.XmlHttpRequest.NTLMRealmMissing");
						}
					}

					// The separate NTLM fields are what sendRequest passes to HttpClientAdapter;
					// m_strUserName keeps the whole "realm:user" text.
					m_NtlmRealm = realm;
					m_NtlmUser = user;
					m_NtlmPassword= m_strPassword;
				}
			}
		}
	}
	
	/**
	 * The key is case-sensitive, so "Accept" and "accept" become two entries and both are written
	 * into the request; a repeated exact name replaces the earlier value.
	 */
	public void setHeader(String strName, String strValue)
	{
		HeaderInfo headerInfo = new HeaderInfo();

		headerInfo.value=strValue;                     
		headerInfo.originalName=strName;

		m_oHeaders.put(strName, headerInfo);			
	}
	
	public void setSocketReadTimeout(int value)
	{
		m_iSocketReadTimeout=value;
	}

	/**
	 * -1, the constructor default, means no limit; the value is passed unchanged to
	 * HttpClientAdapter.
	 */
	public void setMaxContentLengthReceive(long value)
	{
		m_lMaxContentLengthReceive=value;
	}

	public void setLocalAddress(InetAddress localAddress)
	{
		m_localAddress = localAddress;
	}

	/**
	 * Writes each caller header as "name: value" followed by LF, in HashMap order, then one more
	 * LF; with no headers the result is just "\n".
	 */
	public String getHeadersAsDisplayText()
	{
		StringBuilder headerText = new StringBuilder();

		if (m_oHeaders.size() > 0)
		{
			for (Map.Entry<String, HeaderInfo> oEntry : m_oHeaders.entrySet())
			{
				headerText.append((oEntry.getValue()).originalName);
				headerText.append(": ");
				headerText.append((oEntry.getValue()).value);
				headerText.append("\n");
			}							
		}
		headerText.append("\n");
		return headerText.toString();
	}
	
	/**
	 * Builds a POST from the current fields and sends it; the result is the raw response text kept
	 * in m_strResponseText, with headers still attached.
	 */
	public String doPost() throws Exception
	{
		return(sendRequest(constructRequest("POST")));
	}
	
	/**
	 * Returns only element 0, the full wire text with headers and body; null is checked but
	 * constructRequestAndHeaders always returns four elements.
	 */
	public String constructRequest(String method) throws Exception
	{
		String[] requestAndHeaders = constructRequestAndHeaders(method, false);
		
		if (requestAndHeaders == null || requestAndHeaders.length < 1)
		{
			return null;
		}
		
		return requestAndHeaders[0];
	}
	
	/**
	 * This method returns a string array that represents an HTTP request and its headers.
	 * 
	 * @param method Type of request, IE POST, PUT, GET, etc
	 * @param wantDisplayFormat Set to true to populate element 2 of the returned array. 
	 * @return Returns a string array where each element has the following:
	 * <ul>
	 * 	<li>0 - The full HTTP request, its headers and its content, using CR-LF newlines.
	 * 	<li>1 - The request line and all HTTP request headers using CR-LF newlines
	 * 	<li>2 - If 'wantDisplayFormat' method arg true, this will be the request and headers using LF newlines.  If byte array, the bytes will be represented in hex
	 *  <li>3 - Request URL
	 * </ul>
	 * 
	 * @throws Exception
	 */
	public String [] constructRequestAndHeaders(String method, boolean wantDisplayFormat) throws Exception
	{
		// Capacity guess is the body length plus 100 characters per header, counting six standard
		// ones; two caller headers and a 500-character body give 500 + 8*100 = 1300. m_strInput
		// must be non-null here, which is why doGet sets it to empty first.
		int initialSize = m_strInput.length()+((m_oHeaders.size() + 6) * 100);
		
		StringBuilder request = new StringBuilder(initialSize);
		
		StringBuilder requestFormatted = (wantDisplayFormat)?new StringBuilder(initialSize):null;		

		// A new HttpMethod is made on each build under these schemes; for verbs other than GET,
		// POST, PUT and DELETE it is null, and only the raw text is built.
		if ((m_authenticationScheme == AuthenticationScheme.NTLM) ||
			(m_authenticationScheme == AuthenticationScheme.DIGEST))
		{
			m_httpMethod = deriveHttpMethod(method);
		}
		
		request.append(method);
		request.append(" ");

		// with a proxy the request line carries the absolute URI
		StringBuilder uriBuilder = new StringBuilder(100);		
		
		if (m_proxyServer!=null&&m_proxyServer.length()>0)
		{
			if (m_bSSL==true)
			{
				uriBuilder.append("https://");
				uriBuilder.append(m_strHostName);
				if (m_iPort != 443)
				{
					uriBuilder.append(new StringBuilder(":").append(m_iPort).toString());
				}				
			}
			else
			{
				uriBuilder.append("http://");
				uriBuilder.append(m_strHostName);
				if (m_iPort != 80)
				{
					uriBuilder.append(new StringBuilder(":").append(m_iPort).toString());
				}
				
			}
		}
		// Element 3 is always the absolute URL with the same default-port rule, whether or not a
		// proxy is set.
		StringBuilder outputURL = new StringBuilder();
		if(m_bSSL==true)
		{
			outputURL.append("https://");
			outputURL.append(m_strHostName);
			if(m_iPort!=443)
			{
					outputURL.append(new StringBuilder(":").append(m_iPort).toString());
			}				
		}
		else
		{
			outputURL.append("http://");
			outputURL.append(m_strHostName);
			if(m_iPort!=80)
			{
				outputURL.append(new StringBuilder(":").append(m_iPort).toString());
			}				
		}
		outputURL.append(m_strServicePath);
		uriBuilder.append(m_strServicePath);
		request.append(uriBuilder.toString());
		
		// The HttpMethod gets the same text as the request line: just the path without a proxy,
		// the absolute URI with one.
		if (m_httpMethod!=null)
		{
			m_httpMethod.setURI(new URI(uriBuilder.toString(),false));
		}

		
		request.append(" HTTP/1.1");
		request.append(c_strHTTPNewLine);
		
		// The display request line shows only the path, even when a proxy makes the wire line
		// absolute.
		if(wantDisplayFormat)
		{
			requestFormatted.append(method);
			requestFormatted.append(" ");
			requestFormatted.append(m_strServicePath);
			requestFormatted.append(" HTTP/1.1");
			requestFormatted.append(c_strMacOSNewLine);
		}		

		// The port is added only when it is not the scheme's default: plain HTTP on 8080 to host h
		// gives "h:8080", SSL on 443 gives just "h". An entry in m_stdHeadersMap can still replace
		// the value written.
		String strHostHeaderValue = m_strHostName;
		if (m_bSSL==true)
		{
			if (m_iPort != 443)
			{
				strHostHeaderValue = strHostHeaderValue.concat(new StringBuilder(":").append(m_iPort).toString());
			}
		}
		else
		{
			if (m_iPort != 80)
			{
				strHostHeaderValue = strHostHeaderValue.concat(new StringBuilder(":").append(m_iPort).toString());
			}
		}
		appendHttpHeader(request, m_stdHeadersMap, "Host", strHostHeaderValue, c_strHTTPNewLine);
		
		if (wantDisplayFormat)
		{
			appendHttpHeader(requestFormatted, m_stdHeadersMap, "Host", strHostHeaderValue, c_strMacOSNewLine);			
		}
		
		if (m_httpMethod!= null)
		{
			m_httpMethod.setRequestHeader("Host",strHostHeaderValue);
		}
		
		boolean suppressContentLength = false;

		// A converter that handles requests turns the XML text into bytes and empties m_strInput.
		// As a result, the text body, the default Content-Type and the string entity below are all
		// skipped, and Content-Length counts the bytes.
		if (m_binaryToXmlConvert != null && m_binaryToXmlConvert.canConvertHttpRequests() == true)
		{
			m_inputBytes = m_binaryToXmlConvert.convertXmlToBinary(m_strInput);
			m_strInput = "";
		}
		else
		{
			// HttpConversions sees the caller headers by their stored names so it can decide from
			// them, together with the type map, whether the body must become binary.
			ArrayList<Header> httpHeaderList = new ArrayList<Header>();
			Set<String> headerKeySet = m_oHeaders.keySet();

			for (String headerKey : headerKeySet)
			{
				String headerValue = m_oHeaders.get(headerKey).value;
				BasicHeader header = new BasicHeader(headerKey, headerValue);
				httpHeaderList.add(header);
			}

			HttpConversions.ConversionBinaryReturn binaryReturn = HttpConversions.convertRequestContentToBinary(m_strInput, httpHeaderList.toArray(new Header[httpHeaderList.size()]), m_xmlTypeMap);
			if (binaryReturn.m_conversionPerformed != BinaryConversionType.NONE)
			{
				// conversion was performed so use updated value
				m_inputBytes = binaryReturn.m_convertedContent;
				m_strInput = "";
			}
		}

		// The lookup ignores case; when the caller supplied a Content-Length it is written by the
		// header loop below rather than computed, and a GET gets none.
		String contentLength = findInMap("Content-Length", m_oHeaders);

		if (suppressContentLength || contentLength != null || method.equals("GET"))		
		{
			// no need to calculate content-length as the headers includes it already or not required for a GET
		}
		else
		{
			// Bytes win over text; text is measured in the configured charset, so a single "é" in
			// utf-8 counts 2. An unknown charset name makes getBytes throw.
			int bytesLength = 0;
			
			if (m_inputBytes != null)
			{
				bytesLength = m_inputBytes.length;
			}
			else
			{
				bytesLength = m_strInput.getBytes(m_strCharset).length;
			}
			request.append("Content-Length: ");
			request.append(new StringBuilder(String.valueOf(bytesLength)).toString());
			request.append(c_strHTTPNewLine);
			
			if(wantDisplayFormat)
			{
				requestFormatted.append("Content-Length: ");
				requestFormatted.append(new StringBuilder(String.valueOf(bytesLength)).toString());
				requestFormatted.append(c_strMacOSNewLine);
			}
		}

		// This default only becomes the entity type when no caller Content-Type is found below.
		String contentType = "text/xml";  // default content type
		HeaderInfo contentTypeHeader = null;
		// Content-Type is written only for a non-empty text body. A user value keeps its original
		// casing and the loop below skips its entry so it is not written twice; m_oHeaders keeps
		// it. The Authorization removal and the emptying of m_strInput change state, so a second
		// call sees a different header set.
		if (m_strInput.length() > 0)
		{
			String value = findInMap("Content-Type", m_oHeaders);
			if (value != null)
			{
				contentType = value;
				contentTypeHeader = getHeaderInfo("Content-Type", m_oHeaders);
				String headerName = contentTypeHeader.originalName;
				
				appendHttpHeader(request, m_stdHeadersMap, headerName, value, c_strHTTPNewLine);
				
				if (wantDisplayFormat)
				{
					appendHttpHeader(requestFormatted, m_stdHeadersMap, headerName, value, c_strMacOSNewLine);
				}

				if (this.m_httpMethod != null)
				{
					this.m_httpMethod.setRequestHeader(headerName, value);
				}
			}
			else
			{
				// The default names the charset in quotes, e.g. text/xml; charset="utf-8".
				appendHttpHeader(request, m_stdHeadersMap, "Content-Type", "text/xml; charset=\"" + m_strCharset + "\"", c_strHTTPNewLine);
			
				if (wantDisplayFormat)
				{
					appendHttpHeader(requestFormatted, m_stdHeadersMap, "Content-Type", "text/xml; charset=\"" + m_strCharset + "\"", c_strMacOSNewLine);
				}

				if (this.m_httpMethod != null)
				{
					this.m_httpMethod.setRequestHeader("Content-Type", "text/xml; charset=\"" + m_strCharset + "\"");
				}
			}
		}		

		// The action is always wrapped in double quotes, so urn:x is sent as "urn:x".
		if (m_strSoapAction != null)
		{
			appendHttpHeader(request, m_stdHeadersMap, "SOAPAction", "\"" + m_strSoapAction + "\"", c_strHTTPNewLine);

			if(wantDisplayFormat)
			{
				appendHttpHeader(requestFormatted, m_stdHeadersMap, "SOAPAction", "\"" + m_strSoapAction + "\"", c_strMacOSNewLine);
			}
			
			if (m_httpMethod!= null)
			{
				this.m_httpMethod.setRequestHeader("SOAPAction", "\"" + m_strSoapAction + "\"");
			}
		}
		
		if (m_authenticationScheme == AuthenticationScheme.NTLM
			|| m_authenticationScheme == AuthenticationScheme.DIGEST)
		{
			//here we want to ignore all authentication headers which have been
			//explicitly set on the request.  Only the HttpClient will
			//send out the authentication headers with desired values.
			//we want to withdraw the the authentication headers from
			//m_oheaders map so they are not sent multiple times
			removeFromMap("Authorization", m_oHeaders);
		}
		else if (m_strUserName != null)
		{
			// An Authorization entry stored under exactly this key is left to the header loop
			// below, and no Basic value is generated.
			if (!m_oHeaders.containsKey("Authorization"))
			{
				appendHttpHeader(request, m_stdHeadersMap, "Authorization", "Basic " + getEncodedCredentials(), c_strHTTPNewLine);

				if(wantDisplayFormat)
				{
					appendHttpHeader(requestFormatted, m_stdHeadersMap, "Authorization", "Basic " + getEncodedCredentials(), c_strMacOSNewLine);
				}
				if (this.m_httpMethod!= null)
				{
					this.m_httpMethod.setRequestHeader("Authorization", "Basic " + getEncodedCredentials());
				}
			}
		}
		
		// Every remaining caller header is written under its stored key, in HashMap order, and is
		// mirrored into the HttpMethod when one exists; only the Content-Type entry already
		// written above is skipped.
		if (m_oHeaders.size() > 0)
		{
			for (Map.Entry<String, HeaderInfo> oEntry : m_oHeaders.entrySet())
			{
				if (oEntry.getValue() == contentTypeHeader)
				{
					continue;
				}
				// preserve the key as entered by the user - do not convert\change
				request.append(oEntry.getKey());
				request.append(": ");
				request.append(((HeaderInfo)oEntry.getValue()).value);
				request.append(c_strHTTPNewLine);

				if(wantDisplayFormat)
				{
					requestFormatted.append((oEntry.getKey()));
					requestFormatted.append(": ");
					requestFormatted.append(((HeaderInfo)oEntry.getValue()).value);
					requestFormatted.append(c_strMacOSNewLine);
				}
				if (this.m_httpMethod!= null)
				{
					String strMethod = (oEntry.getKey());
					String strValue = ((HeaderInfo)oEntry.getValue()).value;
					this.m_httpMethod.setRequestHeader(strMethod, strValue);
				}
			}							
		}
		
		// The empty line ends the header block; headers is taken before the body is added, so
		// element 1 ends with CR-LF CR-LF.
		request.append(c_strHTTPNewLine);

		if (wantDisplayFormat)
		{
			requestFormatted.append(c_strMacOSNewLine);
		}
		
		String headers = request.toString();
		
		// Only a text body goes into the wire text; a byte body is not added, and the
		// five-argument sendRequest takes bytes as a separate argument.
		request.append(m_strInput);
		
		if(this.m_httpMethod != null && m_strInput != null)
		{
			// Only POST and PUT methods carry an entity; the text body is attached with the
			// resolved content type and charset.
			if((this.m_httpMethod instanceof EntityEnclosingMethod)){
				((EntityEnclosingMethod)this.m_httpMethod).setRequestEntity(new StringRequestEntity(m_strInput, contentType, m_strCharset));
			}
		}
		
		if (wantDisplayFormat)
		{
			// The display form shows bytes as two-digit uppercase hex, 32 per line. A negative
			// byte is sign-extended by toHexString, so (byte)0xF3 gives "FFFFFFF3" and is cut to
			// "F3", while 5 gives "5" and is padded to "05".
			if (m_inputBytes != null)
			{
				int lineLength = 0;
				
				for (int byteIndex = 0 ; byteIndex < m_inputBytes.length ; byteIndex++)
				{
					if (lineLength >= 32)
					{
						requestFormatted.append(c_strMacOSNewLine);
						lineLength = 0;
					}
										
					String hex = Integer.toHexString((int) m_inputBytes[byteIndex]).toUpperCase();
					
					if (hex.length() > 2)
					{
						hex = hex.substring(hex.length() - 2, hex.length());
					}
					else if (hex.length() == 1)
					{
						requestFormatted.append("0");
					}
					
					requestFormatted.append(hex);
					lineLength++;
				}
			}
			else
			{
				requestFormatted.append(m_strInput);
			}
		}
			
		// Element 2 is null unless wantDisplayFormat was true.
		return(new String[] { request.toString(), headers, (wantDisplayFormat) ? requestFormatted.toString() : null, outputURL.toString() });
	}
	
	/**
	 * An entry in overrideMap under exactly this label replaces the value the caller passed; this
	 * is how setHttpHeader changes Host, Content-Type, SOAPAction or Authorization. A label not
	 * already written here is never added by an override.
	 */
	protected void appendHttpHeader(StringBuilder stringBuffer, Map<String, String> overrideMap, String HeaderLabel, String defaultValue, String newLine)
	{
		stringBuffer.append(HeaderLabel);
		stringBuffer.append(": ");

		if (overrideMap.containsKey(HeaderLabel))
		{
			stringBuffer.append(overrideMap.get(HeaderLabel));
		}
		else
		{
			stringBuffer.append(defaultValue);
		}

		stringBuffer.append(newLine);
	}
	
	/**
	 * Sends with no context, status feed or connection manager, so HttpClientAdapter gets null for
	 * each.
	 */
	public String sendRequest(String request) throws Exception
	{
		return sendRequest(request, null, null, null);
	}
	
	/**
	 * With a proxy set, the socket goes to the proxy host and port without SSL, while the request
	 * line built earlier names the https target. The NTLM data is addressed to whichever host is
	 * connected. The byte-sent statistic is the character length of the request string.
	 */
	public String sendRequest(String request, RequestContext context, RequestStatusFeed requestStatusFeed, HttpConnectionManager connectionMgr) throws Exception
	{
		// connectionMgr must be an XmlHttpRequestConnectionManager or null, otherwise the cast
		// throws ClassCastException.
		XmlHttpRequestConnectionManager connectionManager = (XmlHttpRequestConnectionManager)connectionMgr;
		try
		{
			String hostName = m_strHostName;
			int port = m_iPort;
			boolean ssl = m_bSSL;
			
			if (m_proxyServer!=null&&m_proxyServer.length()>0)
			{
				hostName = m_proxyServer;
				port = m_proxyPort;
				ssl = false;				
			}
			
			HttpClientAdapter.Authorization authorization = null;
			if (m_authenticationScheme == AuthenticationScheme.NTLM)
			{
				authorization = new HttpClientAdapter.Authorization();
				authorization.host = hostName;
				authorization.password = m_NtlmPassword;
				authorization.port = port;
				authorization.realm = m_NtlmRealm;
				authorization.type = "NTLM";
				authorization.user = m_NtlmUser;				
			}
			m_strResponseText = HttpClientAdapter.sendRequest(hostName, port, ssl, m_strCharset, request, m_iSocketReadTimeout, m_lMaxContentLengthReceive, context, requestStatusFeed, (connectionManager==null)?null:connectionManager.getMgr(), null, m_binaryToXmlConvert, m_responseEncoding,m_httpMethod,authorization);
						
			if (context != null)
			{
				context.statSetRequestCompletion(false, null, m_strResponseText);
				context.statSetBytesSent(request.length());
			}		
			
			return(m_strResponseText);	
		}
		catch (SSLHandshakeException e)
		{
			// The failure is reported with the target host name, even when the connection went to
			// a proxy.
			throw new CommonException("Common.XmlHttpRequest.SSLHandshakeFailure", e, m_strHostName);
		}
	}	

	/**
	 * The request object is created under the lock so abortRequest can reach it, and an abort
	 * asked for before creation is applied at once. The finally block clears both fields whether
	 * the send succeeds or throws. Statistics are recorded only after a send that returns
	 * normally, and the response is kept in m_strResponseText while the method returns true.
	 */
	public boolean sendRequest(String request, RequestContext context, RequestStatusFeed requestStatusFeed, HttpConnectionManager connectionMgr, byte[] bytes) throws Exception
	{
		XmlHttpRequestConnectionManager connectionManager = (XmlHttpRequestConnectionManager)connectionMgr;
		try
		{
			synchronized(this)
			{
				m_activeRequest = HttpClientAdapter.createRequest(m_strCharset, request, bytes, requestStatusFeed);
				if (m_authenticationScheme == AuthenticationScheme.NTLM)
				{
					m_activeRequest.useNtlmAuthorization(m_NtlmRealm, m_NtlmUser, m_NtlmPassword);
					m_activeRequest.setHttpMethod(this.m_httpMethod);
				}
				else if (m_authenticationScheme == AuthenticationScheme.DIGEST)
				{
					m_activeRequest.setHttpMethod(this.m_httpMethod);
				}
				
				if (m_abortRequested)
				{
					m_activeRequest.abort();
				}
			}
			
			String hostName = m_strHostName;
			int port = m_iPort;
			boolean ssl = m_bSSL;
			
			if (m_proxyServer!=null&&m_proxyServer.length()>0)
			{
				hostName = m_proxyServer;
				port = m_proxyPort;
				ssl = false;				
			}
	
					
			m_strResponseText = m_activeRequest.send(hostName, port, ssl, m_iSocketReadTimeout, m_lMaxContentLengthReceive, context, requestStatusFeed, (connectionManager==null)?null:connectionManager.getMgr(), m_binaryToXmlConvert, m_responseEncoding);				
		}
		catch (SSLHandshakeException e)
		{
			throw new CommonException("Common.XmlHttpRequest.SSLHandshakeFailure", e, m_strHostName);
		}
		finally
		{
			synchronized(this)
			{
				m_activeRequest = null;
				m_abortRequested = false;
			}
		}
		
		if (context != null)
		{
			context.statSetRequestCompletion(false, null, m_strResponseText);
			context.statSetBytesSent(request.length());
		}		
		
		return(true);		
	}	
	
	/**
	 * When no five-argument send is active, only the flag is set; the next five-argument send
	 * aborts as soon as it creates its request and then clears the flag. The one- and
	 * four-argument sends never read it.
	 */
	public void abortRequest() throws Exception
	{
		synchronized(this)
		{
			if (m_activeRequest != null)
			{
				m_activeRequest.abort();
			}
			else
			{
				m_abortRequested = true;
			}
		}
	}
	
	/**
	 * Returns the text before the first blank line, not including that line; with no blank line
	 * the whole text is returned. bHttpNewline chooses CR-LF pairs or LF pairs as the separator.
	 */
	public static String getResponseHeaders(String strResponseText, boolean bHttpNewline) throws Exception
	{
		int iResponseHeadersEndIndex = getResponseHeadersEndIndex(strResponseText, bHttpNewline);
		if (iResponseHeadersEndIndex != -1)
		{
			return(strResponseText.substring(0, iResponseHeadersEndIndex));
		}
		else
		{
			return(strResponseText);
		}
	}
	
	/**
	 * Splits on LF pairs and throws on a 401 status line, which matches text joined with LF such
	 * as readToEnd produces.
	 */
	public String getResponseText(boolean bIncludeHTTPHeaders) throws Exception
	{
		boolean bThrow401Exception = true;
		boolean bHttpNewline = false;
		return(getResponseText(m_strResponseText, bIncludeHTTPHeaders, bThrow401Exception, bHttpNewline));
	}

	/**
	 * Copies the bytes after the first CR-LF CR-LF; the length > i + 3 test keeps the look-ahead
	 * inside the array. For "H\r\n\r\nab" the match is at 1, content starts at 5 and "ab" is
	 * returned; with no blank line the whole array is copied.
	 */
	public static byte[] getResponseBytes(byte[] yRawResponse) throws Exception
	{
		int iContentStartPos = 0;
		
		for (int i = 0 ; i < yRawResponse.length ; i++)
		{
			if (yRawResponse[i] == '\r' && yRawResponse.length > i + 3 && yRawResponse[i + 1] == '\n' &&
				yRawResponse[i + 2] == '\r' && yRawResponse[i + 3] == '\n')
			{
				iContentStartPos = i + 4;
				break;
			}
		}
		
		int iContentLength = yRawResponse.length - iContentStartPos;
		
		byte[] yResponseContent = new byte[iContentLength];
		
		for (int ndx = 0 ; ndx < iContentLength ; ndx++)
		{
			yResponseContent[ndx] = yRawResponse[ndx + iContentStartPos];
		}
		
		return(yResponseContent);
	}

	/**
	 * "200 OK" or "500 Internal Server Error" found anywhere in the text means a body is returned,
	 * or "" when there is no blank line. Otherwise a 401 in the first line throws with the
	 * WWW-Authenticate value, or "" when that header is missing, provided bThrow401Exception is
	 * true. Any other status returns the body as well.
	 */
	public static String getResponseText(String strResponseText, boolean bIncludeHTTPHeaders, boolean bThrow401Exception, boolean bHttpNewline) throws Exception
	{
		if (bIncludeHTTPHeaders)
		{
			return(strResponseText);
		}
		else
		{
			if (strResponseText.indexOf("200 OK") >= 0 || strResponseText.indexOf("500 Internal Server Error")  >= 0)
			{
				int iResponseBodyStartIndex = getResponseBodyStartIndex(strResponseText, bHttpNewline);
				if (iResponseBodyStartIndex != -1)
				{
					return(strResponseText.substring(iResponseBodyStartIndex));
				}
				else
				{
					return("");
				}
			}
			else
			{
				if (bThrow401Exception && isAuthenticationRequired(strResponseText))
				{
					String strAuthenticate = getResponseHeader(strResponseText, "WWW-Authenticate");
					
					if (strAuthenticate == null)
					{
						strAuthenticate = "";
					}
					
					throw new CommonException("Common.XmlHttpRequest.ReturnCode_401", strAuthenticate);
				}
				else
				{
					int i = getResponseBodyStartIndex(strResponseText, bHttpNewline);
					// A body start equal to the text length means the blank line ends the text, so
					// "" is returned.
					if (i != -1 && strResponseText.length() > i)
					{
						return(strResponseText.substring(i));
					}
					else
					{
						return("");
					}
				}
			}
		}
	}
	
	/**
	 * Looks only at the text before the first LF, and finds "401" anywhere in it, so "HTTP/1.1 401
	 * Unauthorized" matches. Text that has no LF, or that starts with one, returns false.
	 */
	private static boolean isAuthenticationRequired(String strResponseText)
	{
		int iNewLine = strResponseText.indexOf("\n");
		if (iNewLine > 0)
		{
			// status line contains a 401 code
			String strReturnCode = strResponseText.substring(0, iNewLine);
			if (strReturnCode.indexOf("401") >= 0)
			{
				return(true);
			}
			else
			{
				return(false);
			}
		}
		else
		{
			return(false);
		}
	}
	
	/**
	 * Takes the text between the first "?" and the first "HTTP/", trimmed: "GET /a?x=1&y=2
	 * HTTP/1.1" gives "x=1&y=2". With no "HTTP/" it runs to the end, and with no "?" it returns
	 * "".
	 */
	public static String getParametersFromURL(String strResponseText) throws Exception
	{
		String returnString = "";
		
		// Look for Parameters
		int index = strResponseText.indexOf("?");
		if(index != -1){
			int httpIndex = strResponseText.indexOf("HTTP/");
			if(httpIndex != -1){
				returnString = strResponseText.substring(index + 1, httpIndex);
			} else {
				returnString = strResponseText.substring(index + 1);
			}
		}
		
		return returnString.trim();
	}

	public String getResponseXML() throws Exception
	{
		return(getResponseText(false));
	}
	
	public InetAddress getRemoteAddress()
	{
		return(null);
	}
	
	public int getLocalPort()
	{
		return(0);
	}
	
	/**
	 * Only the URL constructor sets m_strUrl. Https, credentials or caller headers route through
	 * the raw builder, with the query kept on the path and a missing port replaced by the protocol
	 * default (https gives 443). The return is the response body. Otherwise a plain URLConnection
	 * reads the body line by line; that path leaves m_strResponseText unchanged and sends no
	 * headers or credentials.
	 */
	public String doGet() throws Exception
	{
		if (m_strUrl != null)
		{
			URL oUrl = new URL(m_strUrl);
			// The URL's protocol overwrites any earlier setSSL value.
			m_bSSL = oUrl.getProtocol().startsWith("https");
			if (m_bSSL || m_strUserName != null || m_strPassword != null || m_oHeaders.size() > 0)
			{
				m_strHostName = oUrl.getHost();
				m_strServicePath = oUrl.getPath();
				if (oUrl.getQuery() != null)
				{
					m_strServicePath += "?" + oUrl.getQuery();
				}
				m_iPort = oUrl.getPort();
				if (m_iPort == -1)
				{
					m_iPort = oUrl.getDefaultPort();
				}
				m_strInput = "";
				sendRequest(constructRequest("GET"));
				return(getResponseXML());
			}
			else
			{
				try
				{
					URLConnection oUrlConnection = oUrl.openConnection();
					return(readToEnd(new InputStreamReader(oUrlConnection.getInputStream())));
				}
				catch (FileNotFoundException e)
				{
					throw new CommonException("Common.XmlHttpRequest.FileNotFound", m_strUrl);
				}
			}
		}
		else
		{
			throw new Exception("url is required for get request");
		}
	}
	
	/**
	 * Fills the override map read by appendHttpHeader, keyed by exact case; it changes only the
	 * standard headers this class writes and never adds a new one, unlike setHeader.
	 */
	public void setHttpHeader(String headerName, String headerValue)
	{
		m_stdHeadersMap.put(headerName, headerValue);
	}
	
	/** Remove a previously set header value that you do not wish
	 * to have on the request.
	 * @param headerName
	 */
	public void removeHttpHeader(String headerName)
	{
		if (m_stdHeadersMap.containsKey(headerName))
		{
			m_stdHeadersMap.remove(headerName);
		}
	}
	
	protected String getEncodedCredentials()
	{
		return(getEncodedCredentials(m_strUserName, m_strPassword));
	}
	
	/**
	 * Encodes "user:password" in Base64, with a null password becoming empty so "jo" gives "jo:"
	 * before encoding; the bytes come from the platform default charset.
	 */
	protected String getEncodedCredentials(String strUserName, String strPassword)
	{
		String strHTTPCredentials = (strUserName + ":" + ((strPassword == null)?"":strPassword));
		byte[] yEncoded = Base64.encodeBase64(strHTTPCredentials.getBytes());
		return(new String(yEncoded));
	}
	
	public int getSocketReadTimeout()
	{
		return(m_iSocketReadTimeout);
	}
	
	/**
	 * Each line read gets a single LF appended, so CR-LF line ends are normalized and the text
	 * ends with LF; the reader is closed even when reading throws.
	 */
	private String readToEnd(Reader oInputReader) throws IOException
	{
		BufferedReader oBufferedReader = new BufferedReader(oInputReader);
		StringBuilder oBuilder = new StringBuilder();
		String strTemp;
		try
		{
			while ((strTemp = oBufferedReader.readLine()) != null)
			{
				oBuilder.append(strTemp);
				oBuilder.append(c_strLocalNewLine);
			}
		}
		finally
		{
			oBufferedReader.close();
		}
		return(oBuilder.toString());
	}
	
	/**
	 * Searches the whole text, case-insensitively, for "name:" and returns the rest of that line
	 * trimmed, which also drops a trailing CR: "WWW-Authenticate: NTLM\r\n" gives "NTLM". It
	 * returns null when there is no match, no later LF, or nothing between the colon and the LF.
	 */
	public static String getResponseHeader(String strResponseText, String strHeaderName)
	{
		int iHeaderPos = strResponseText.toLowerCase().indexOf(strHeaderName.toLowerCase() + ":");
		if (iHeaderPos >= 0)
		{
			int iLineBreakPos = strResponseText.indexOf("\n", iHeaderPos + 1);
			if (iLineBreakPos >= 0)
			{
				int iHeaderValuePos = iHeaderPos + strHeaderName.length() + 1;
				if (iHeaderValuePos < iLineBreakPos)
				{
					String strHeaderValue = strResponseText.substring(iHeaderValuePos, iLineBreakPos);
					strHeaderValue = strHeaderValue.trim();
					return strHeaderValue;
				}
				else
				{
					return(null);
				}
			}
			else
			{
				return(null);
			}
		}
		else
		{
			return(null);
		}
	}

	/**
	 * The body starts just after the blank line: with LF pairs, "a\n\nb" finds the pair at 1 and
	 * returns 1 + 2 = 3. It returns -1 when there is no blank line.
	 */
	public static int getResponseBodyStartIndex(String strResponseText, boolean bHttpNewline)
	{
		if (getResponseHeadersEndIndex(strResponseText, bHttpNewline) == -1)
		{
			return(-1);
		}
		if(bHttpNewline)
		{
			return(strResponseText.indexOf(c_strHTTPNewLine+c_strHTTPNewLine)+c_iHTTPNewLineLen*2);
		}
		else
		{
			return(strResponseText.indexOf(c_strLocalNewLine+c_strLocalNewLine)+c_iLocalNewLineLen*2);
		}
	}

	public static int getResponseHeadersEndIndex(String strResponseText, boolean bHttpNewline)
	{
		if(bHttpNewline)
		{
			return(strResponseText.indexOf(c_strHTTPNewLine+c_strHTTPNewLine));
		}
		else
		{
			return(strResponseText.indexOf(c_strLocalNewLine+c_strLocalNewLine));
		}
		
	}
	
	public int getPort()
	{
		return m_iPort;
	}
	
	public String getURL()
	{
		return m_strUrl;
	}
	
	public String getServicePath()
	{
		return m_strServicePath;
	}
	
	protected String findInMap(String key, Map<String, HeaderInfo> map)
	{
		String value = null;
		
		HeaderInfo headerInfo = getHeaderInfo(key, map);
		
		if (headerInfo != null)
		{
			value = headerInfo.value;
		}
		
		return(value);
	}
	
	/**
	 * An exact key is tried first; otherwise the first key equal ignoring case, in HashMap order,
	 * is used, so with both "Accept" and "accept" stored, a lookup of "ACCEPT" can return either.
	 */
	protected HeaderInfo getHeaderInfo(String key, Map<String, HeaderInfo> map)
	{
		HeaderInfo headerInfo = null;
		
		if (!map.containsKey(key))
		{
			Object[] keys = map.keySet().toArray();
			for (int i = 0; i < keys.length; i++)
			{
				String mapKey = (String)keys[i];
				if (mapKey.compareToIgnoreCase(key) == 0)
				{
					headerInfo = map.get(keys[i]);
					break;
				}
			}
		}
		else
		{
			headerInfo = map.get(key);
		}
		
		return headerInfo;
	}
	
	/**
	 * Removes one entry only, by the same exact-then-ignore-case rule, so a second entry differing
	 * only in case stays and is still sent.
	 */
	protected void removeFromMap(String key, Map<String, HeaderInfo> map)
	{
		if (!map.containsKey(key))
		{
			Object[] keys = map.keySet().toArray();
			for (int i = 0; i < keys.length; i++)
			{
				String mapKey = (String)keys[i];
				if (mapKey.compareToIgnoreCase(key) == 0)
				{
					map.remove(mapKey);
					break;
				}
			}
		}
		else
		{
			map.remove(key);
		}
	}
		
	public void setHostName(String hostName)
	{
		m_strHostName=hostName;

	}
	
	public String getHostName()
	{
		return (m_strHostName);
	}	

	protected MultiThreadedHttpConnectionManager getMgr(XmlHttpRequestConnectionManager mgr)
	{
		return mgr.getMgr();
	}
	
	
	/**
	 * Sends here return only after the response has been read.
	 */
	public boolean isSendBlocking()
	{
		return true;
	}
	
	public void setBinaryToXmlConvert(BinaryToXmlConverter binaryToXmlConvert)
	{
		m_binaryToXmlConvert = binaryToXmlConvert;
	}
	
	public BinaryToXmlConverter getBinaryToXmlConvert()
	{
		return(m_binaryToXmlConvert);
	}
	
	public void setBinaryToXmlConvertClassLoader(ClassLoader binaryToXmlConvertClassLoader)
	{
		m_binaryToXmlConvertClassLoader = binaryToXmlConvertClassLoader;
	}
	
	public ClassLoader getBinaryToXmlConvertClassLoader()
	{
		return(m_binaryToXmlConvertClassLoader);
	}
	
	public void setProxyServer(String proxyServer)
	{
		m_proxyServer=proxyServer;
	}

	
	public String getProxyServer()
	{
		return m_proxyServer;
	}
	
	public void setProxyPort(int port)
	{
		m_proxyPort=port;
	}
	
	public int getProxyPort()
	{
		return m_proxyPort;
	}
	
	
	/**
	 * A name such as "dom\\jo" is split at the first backslash into domain dom and user jo, and
	 * proxy NTLM is switched on. A backslash in first or last position leaves the name whole and
	 * the flag unchanged. A null argument throws on indexOf.
	 */
	public void setProxyUserName(String proxyUserName)
	{
		m_proxyUserName=proxyUserName;
		int domainIndex = m_proxyUserName.indexOf("\\");

		if (domainIndex > 0 && domainIndex < (proxyUserName.length() - 1))
		{
			String user = m_proxyUserName.substring(domainIndex + 1);
			String domain = m_proxyUserName.substring(0, domainIndex);
			 
			m_proxyUserName = user;
			m_proxyNTLMDomain = domain;
			
			m_proxyNTLM = true;
		}
		
	}
	
	
	public void setProxyPassword(String proxyPassword)
	{
		m_proxyPassword=proxyPassword;
	}
	
	public void setResponseEncoding(String responseEncoding)
	{
		m_responseEncoding=responseEncoding;
	}

	public String getResponseEncoding()
	{
		return m_responseEncoding;
	}
	
	/**
	 * Returns null for any verb other than the four named, so no HttpMethod is built for them.
	 */
	private HttpMethod deriveHttpMethod(String method)
	{
		Object o = null;
		
		if (method.equals("GET"))
		{			
			o = new TimedGetMethod();			
		}
		else if (method.equals("POST"))
		{			
			o = new TimedPostMethod();
		}
		else if (method.equals("PUT"))
		{			
			o = new TimedPutMethod();
		}
		else if (method.equals("DELETE"))
		{			
			o = new TimedDeleteMethod();
		}
			
		return (HttpMethod)o;		
	}
	
	public XmlTypeMap getWCFTypeMap()
	{
		return( m_xmlTypeMap);
	}
	public void setWCFTypeMap(XmlTypeMap typeMap)
	{
		m_xmlTypeMap = typeMap;
	}
	
	/**
	 * Only an empty or null customer key is rejected; every other value is stored as given and
	 * sets the OAuth flag.
	 */
	public void setUseOAuth(String oauthCustomerKey, String oauthCustomerSecret, String oauthTokenSecret, String oauthSignatureMethod, String oauthSignature, long oauthTimestamp, String oauthNonce, String oauthCallback, boolean oauthCallbackConfirmed, String oauthVerifier, String oauthVersion, String oauthToken) throws CommonException
	{
		if (oauthCustomerKey == null || oauthCustomerKey.length() == 0)
		{
			throw new CommonException("Common.XmlHttpRequest.InvalidOrMissingAuthToken");
		}
		
		m_useOAuth = true;
		m_oauthCustomerKey = oauthCustomerKey;
		m_oauthCustomerSecret = oauthCustomerSecret;
		m_oauthTokenSecret = oauthTokenSecret;
		m_oauthSignatureMethod = oauthSignatureMethod;
		m_oauthSignature = oauthSignature;
		m_oauthTimestamp = oauthTimestamp;
		m_oauthNonce = oauthNonce;
		m_oauthCallback = oauthCallback;
		m_oauthCallbackConfirmed = oauthCallbackConfirmed;
		m_oauthVerifier = oauthVerifier;
		m_oauthVersion = oauthVersion;
		m_oauthToken = oauthToken;
	}
	
	/**
	 * Returns the live map held by this object, not a copy.
	 */
	public Map<String, String> getOAuthValuesMap()
	{
		return(m_responseOAuthValuesMap);
	}
	
	/**
	 * Multipart MIME requests are not supported by this class.
	 * 
	 * @param byteArrayValue - value as byte[]
	 * @param headerMap - Map of headers to send
	 * @throws CommonException always
	 */
	public void addPart(byte[] byteArrayValue, Map<String, String> headerMap)
	{
		throw new CommonException("Common.XmlHttpRequest.AddPartMethodNotImplemented");
	}
	
	/**
	 * Multipart MIME requests are not supported by this class.
	 * 
	 * @param stringValue - value as String
	 * @param headerMap - Map of headers to send
	 * @throws CommonException always
	 */
	public void addPart(String stringValue, Map<String, String> headerMap)
	{
		throw new CommonException("Common.XmlHttpRequest.AddPartMethodNotImplemented");
	}
	
	/**
	 * Multipart MIME requests are not supported by this class.
	 * 
	 * @param part - HttpMIMEPart to add to the request
	 * @throws CommonException always
	 */
	public void addPart(HttpMIMEPart part)
	{
		throw new CommonException("Common.XmlHttpRequest.AddPartMethodNotImplemented");
	}
	
	/**
	 * This sets the boundary used to segment multi-part requests.
	 * 
	 * @param boundary
	 */
	public void setMultiPartBoundary(String boundary)
	{
		m_multiPartBoundary = boundary;
	}
	
	/**
	 * Returns the configured 'Multipart boundary'.
	 * 
	 * @return multipart boundary string, or null if none was set
	 */
	public String getMultiPartBoundary()
	{
		return m_multiPartBoundary;
	}
	
	public void setSNIEnabled(boolean enabled)
	{
		m_sniEnabled = enabled;
	}
	
	public boolean getSNIEnabled()
	{
		return m_sniEnabled;
	}
		
	protected String								m_strHostName;
	protected String								m_strServicePath;
	protected int									m_iPort;
	protected String								m_strSoapAction;
	protected boolean								m_bSSL;
	protected String								m_strInput;
	protected byte[] 								m_inputBytes=null;
	protected InetAddress							m_localAddress;
	protected String								m_strUserName;
	protected String								m_strPassword;
	protected AuthenticationScheme					m_authenticationScheme;
	/**
	 * Caller headers from setHeader, keyed by the name as given; building a request may remove an
	 * Authorization entry from it.
	 */
	protected Map<String, HeaderInfo>				m_oHeaders = new HashMap<String, HeaderInfo>();
	protected String								m_strUrl;
	protected String								m_strCharset;
	protected int									m_iSocketReadTimeout;
	protected long									m_lMaxContentLengthReceive;
	protected String								m_proxyServer; 
	protected int									m_proxyPort; 
	protected String								m_proxyUserName;
	protected String								m_proxyPassword;
	protected boolean								m_proxyNTLM;
	protected String								m_proxyNTLMDomain;
	/**
	 * Body-start arithmetic uses these lengths, two for CR-LF and one for LF.
	 */
	protected static final int						c_iHTTPNewLineLen = c_strHTTPNewLine.length();
	protected static final String					c_strLocalNewLine = c_strMacOSNewLine;
	protected static final int						c_iLocalNewLineLen = c_strLocalNewLine.length();
	protected Object								m_binaryConvertionConfigurationObject;
	/**
	 * Read and written only inside synchronized(this), together with m_abortRequested, so
	 * abortRequest and the five-argument send agree on whether a request exists.
	 */
	protected HttpClientAdapter						m_activeRequest = null;
	protected boolean								m_abortRequested = false;
	protected BinaryToXmlConverter					m_binaryToXmlConvert = null;
	protected ClassLoader							m_binaryToXmlConvertClassLoader = null;
	protected String								m_responseEncoding = null;
	protected boolean								m_sniEnabled;
	//Last response received by sendRequest()
	protected String								m_strResponseText;
	//Override values for the standard headers written by constructRequestAndHeaders()
	protected Map<String, String>					m_stdHeadersMap = new HashMap<String, String>();

	//NTLM specific fields
	protected String								m_NtlmRealm;
	protected String								m_NtlmUser;
	protected String								m_NtlmPassword;
	
	//oAuth related fields
	protected boolean m_useOAuth = false;
	protected String m_oauthCustomerKey;
	protected String m_oauthCustomerSecret;
	protected String m_oauthTokenSecret;
	protected String m_oauthSignatureMethod;
	protected String m_oauthSignature;
	protected long m_oauthTimestamp;
	protected String m_oauthNonce;
	protected String m_oauthCallback;
	protected boolean m_oauthCallbackConfirmed;
	protected String m_oauthVerifier;
	protected String m_oauthVersion;
	protected String m_oauthToken;
	protected Map<String,String> m_responseOAuthValuesMap = new HashMap<String, String>();
	
	//Multi-part fields
	protected List<HttpMIMEPart> m_partList = new ArrayList<HttpMIMEPart>();
	protected String m_multiPartBoundary = null; 
		
	/**
	 * Replaced only when a request is built under NTLM or DIGEST; while it is non-null, every
	 * header and the text body written to the raw request are copied into it as well.
	 */
	private HttpMethod					m_httpMethod = null;
	protected XmlTypeMap				m_xmlTypeMap = null;


}
