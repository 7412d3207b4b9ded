package com.dalnonex.common.responsehandling;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.http.asyncio.ResponseWrapper;
import com.dalnonex.common.misc.UncheckedCast;
import com.dalnonex.common.misc.ObjectUtils;
import com.dalnonex.common.responsehandling.cssparser.CssParser;
import com.dalnonex.common.responsehandling.jm.LinkCollector;
import com.dalnonex.common.responsehandling.jm.ResourceExtractor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * A class for parsing and storing HTTP responses.
 */
public class HttpResponse2 extends ResponseParser {
	
	/**
	 * Parses HTTP headers from a string.
	 * 
	 * @param headers	Headers
	 * 
	 * @return	A hashmap of header name - value pairs. If two headers have the same name,
	 * 	the value is taken from the latter header.
	 */
	public static HashMap<String, String> parseHeaders(String headers) throws Exception {
		// Names keep their original case, so "Host" and "host" become separate keys. Null input
		// gives an empty map.
		HashMap<String, String> result = new HashMap<String, String>();
		if (headers != null) {
			// The two-character breaks come first in the alternation so that "\r\n" counts as one
			// separator. Any empty lines left behind are skipped below.
			String[] lines = headers.trim().split("\\r\\n|\\n\\r|\\n|\\r");
			String line;
			int separatorIndex;
			for (int i = 0; i < lines.length; i++) {
				line = lines[i].trim();
				if (line.length() > 0) {
					separatorIndex = line.indexOf(":");
					// -1 means there is no colon and 0 means the name is empty; both are rejected.
					// Only the first colon splits, so "Host: a:80" gives name "Host" and value
					// "a:80".
					if (separatorIndex < 1) {
						throw new CommonException("CommonException.Response.Http.Parse.HeaderFormat");
					}
					// A repeated name overwrites the earlier value.
					result.put(line.substring(0, separatorIndex).trim(), line.substring(separatorIndex + 1).trim());
				}
			}
		}
		return result;
	}

	/**
	 * Parses HTTP headers from a string. This method supports multi-value headers by
	 * storing the values for a header name in a list.
	 * 
	 * @param headers	Headers
	 * 
	 * @return	A hashmap of header name - values pairs. If two headers have the same name,
	 * 	the value is appended to the list.
	 */
	public static HashMap<String, ArrayList<String>> parseMultiHeaders(String headers) throws Exception {
		// Each name maps to its values in the order the lines appear, e.g. two "Set-Cookie" lines
		// give a two-element list.
		HashMap<String, ArrayList<String>> result = new HashMap<String, ArrayList<String>>();
		if (headers != null) {
			String[] lines = headers.trim().split("\\r\\n|\\n\\r|\\n|\\r");
			String line;
			int separatorIndex;
			for (int i = 0; i < lines.length; i++) {
				line = lines[i].trim();
				if (line.length() > 0) {
					separatorIndex = line.indexOf(":");
					if (separatorIndex < 1) {
						throw new CommonException("CommonException.Response.Http.Parse.HeaderFormat");
					}
					String name = line.substring(0, separatorIndex).trim();
					ArrayList<String> values;
					if (result.containsKey(name)) {
						values = result.get(name);
					} else {
						values = new ArrayList<String>();
					}
					values.add(line.substring(separatorIndex + 1).trim());
					result.put(line.substring(0, separatorIndex).trim(), values);
				}
			}
		}
		return result;
	}

	/**
	 * Joins the items of a hashmap to an HTTP headers string, using a newline
	 * as a field separator.
	 * 
	 * @param headers	A hashmap of headers, with header names as keys and its
	 * 	corresponding values as values
	 * @return	A string of the format "Key: Value\n"
	 */
	public static String formatHeaders(HashMap<String, String> headers) {
		// Null or an empty map gives null, not an empty string.
		String result = null;
		if (headers != null && headers.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> item : headers.entrySet()) {
				// A null value is written as an empty value, e.g. "Key: \n". Lines follow the
				// map's iteration order, not the input order.
				sb.append(item.getKey().trim() + ": " + (item.getValue() == null ? "" : item.getValue().trim()) + "\n");
			}
			result = sb.toString();
		}
		return result;
	}
	
	/**
	 * Returns {@code true} if the given string starts with "HTTP", "POST" or "GET"
	 * (case insensitive).
	 * 
	 * @param line	A line from the raw response
	 * 
	 * @return {@code true} if this line looks like the start of an HTTP message
	 */
	public static boolean isHttpStart(String line) {
		if (line == null) {
			return false;
		}
		// regionMatches is false when the line is shorter than the prefix, so "GE" is rejected.
		// Any longer word with the prefix, such as "GETTER", is accepted.
		if (line.regionMatches(true, 0, "HTTP", 0, 4) ||
			line.regionMatches(true, 0, "POST", 0, 4) ||
			line.regionMatches(true, 0, "GET", 0, 3)
		) {
			return true;
		}
		return false;
	}
	
    /**
     * Determines whether the Content-Type header of this response is "text/css".
     *
     * @return {@code true} if the Content-Type header is "text/css" (case insensitive).
     */
    @Override
	public boolean isSoap() {
    	// Headers stay null with the default constructor and the non-raw string constructor. The
    	// key lookup is case-sensitive. Parameters such as "; charset=utf-8" are ignored; a
    	// repeated header stored as a list does not equal "text/css".
    	Object contentType = headers == null? null: headers.get("Content-Type");
        return contentType == null? false: "text/css".equalsIgnoreCase(contentType.toString().replaceFirst(";.*", "").trim());
    }
    
    
    /**
	 * Constructs an empty response.
	 */
    public HttpResponse2() {
    }
	
	/**
	 * Constructs a response from a response received with the asynchronous HTTP client.
	 * 
	 * @param r	The response
	 */
    public HttpResponse2(ResponseWrapper r) throws Exception {
    	statusCode = Integer.toString(r.getStatusCode2());
    	statusText = r.getReasonPhrase();
    	protocolVersion = r.getProtocolVersion();
    	// Must exist before loadHeaders, which appends every Set-Cookie and Set-Cookie2 value to
    	// it.
    	setCookies = new ArrayList<String>();
    	loadHeaders(r.getAllHeaders());
    	bodyText = r.getText();
    	rawText = r.getBody();
    }
    
	/**
	 * Constructs a response from a response received with a synchronous HTTP client
	 * (Apache HttpComponents).
	 * 
	 * @param r	The response
	 * @param body	The decoded body
	 * @param rawBody	The raw body
	 */
    public HttpResponse2(HttpResponse r, String body, String rawBody) throws Exception {
    	StatusLine sl = r.getStatusLine();
    	statusCode = Integer.toString(sl.getStatusCode());
    	statusText = sl.getReasonPhrase();
    	protocolVersion = sl.getProtocolVersion().toString();
    	// Must exist before loadHeaders appends cookie values to it.
    	setCookies = new ArrayList<String>();
    	loadHeaders(r.getAllHeaders());
    	bodyText = body;
    	rawText = rawBody;
    }
    
	/**
	 * Parses a HTTP response from its raw text.
	 *
	 * @param rawResponse	The entire response, including headers and statuses
	 */
    public HttpResponse2(String rawResponse) throws Exception {
    	super(rawResponse);
    	int start, end;
    	
    	start = 0;
    	// Returns -1 only for empty input. Otherwise the first line ends at the first CR or LF, or
    	// at the end of the string.
    	end = findLineEnd(rawResponse, start);
    	if (end < 0) {
    		throw new CommonException("CommonException.Response.Http.Parse.NoStatus");
    	}
    	int firstLineEnd = end;
    	String firstLine = rawResponse.substring(start, end);

    	// Input that starts with a line break has an empty status line.
    	if (firstLine.length() < 1) {
    		throw new CommonException("CommonException.Response.Http.Parse.NoStatus");
    	}

    	// Read protocol version
    	end = findSpace(firstLine, 0);
    	// 0 means the line starts with whitespace. A line without any space gives the whole line
    	// as the version, and the status check below then fails.
    	if (end < 1) {
    		throw new CommonException("CommonException.Response.Http.Parse.StatusFormat");
    	}
    	// For "HTTP/1.1 200 OK": the version ends at 8, the code runs from 9 to 12, and the text
    	// starts at 13.
    	protocolVersion = firstLine.substring(0, end);
    	start = skipSpaces(firstLine, end);
    	// -1 means only whitespace follows the version, so there is no status code.
    	if (start < 1) {
    		throw new CommonException("CommonException.Response.Http.Parse.StatusFormat");
    	}
    	
    	// Read status code and text
    	end = findSpace(firstLine, start);
    	if (end < 1) {
    		statusCode = firstLine.substring(start);
    		statusText = "";
    	} else {
    		// With no text after the code, findSpace returned the line length, so skipSpaces below
    		// gives -1 and the text stays empty: "HTTP/1.1 200" gives code "200" and text "".
    		statusCode = firstLine.substring(start, end);
    		start = skipSpaces(firstLine, end);
    		if (start < 1) {
    			statusText = "";
    		} else {
    			// The text keeps its inner spaces, e.g. "Not Found".
    			statusText = firstLine.substring(start).trim();
    		}
    	}
    	
    	// Read headers
    	start = parseRawHeaders(rawResponse, firstLineEnd);
    	if (start < 0 || start >= rawResponse.length()) {
    		bodyText = "";
    	} else {
    		// A blank line with nothing after it also gives an empty body.
    		start = skipLineBreak(rawResponse, start);
    		if (start < 0) {
    			bodyText = "";
    		} else {
    			bodyText = rawResponse.substring(start);
    		}
    	}
    }
    
    /**
     * Constructs a response. If isRaw is {@code true}, parses the headers of the given
     * raw HTTP response. Otherwise, constructs a response with the given body text. 
     *
     * @param body	body of the response
     * @param isRaw	{@code true} if r is a raw response
     */
    public HttpResponse2(String body, boolean isRaw) {
    	statusCode = null;
    	statusText = null;
    	if (isRaw) {
			// Parsing starts at 0. skipLineBreak only advances past a line break, so a header on
			// the very first line is still read. The returned offset is discarded and bodyText
			// stays unset.
			parseRawHeaders(body, 0);
		} else {
			// In this branch headers and setCookies stay null.
			bodyText = body;
		}
    }

    /**
     * Determines the index of the next line end character ('\r' or '\n'), starting from the
     * specified offset. If no line end character is found, the string length is returned.
     *
     * @param src	source string
     * @param start	start offset
     *
     * @return  the index of the next line end character ('\r' or '\n'), starting from the
     *  specified offset. Returns {@code -1} if {@code start} is equal to or greater
     *  than the length of the string, i.e. if no character can be read at all.
     */
    protected int findLineEnd(String src, int start) {
		if (start >= src.length()) {
			// -1 is kept distinct from the string length, which means the line runs to the end of
			// the string.
			return -1;
		}
		int i = start;
		for (; i < src.length(); i++) {
			char c = src.charAt(i);
			if (c == '\n' || c == '\r') {
				break;
			}
		}
		return i;
    }
    
	/**
	 * Skips a single line break ("\n", "\r" or "\r\n") at the specified offset.
	 * If there is no character left after it, returns {@code -1}.
	 *
	 * @param src	source string
	 * @param start	offset from which on the index should be calculated
	 *
	 * @return the offset of the character after the line break, or {@code -1} if there
	 *  is no character left.
	 */
    protected int skipLineBreak(String src, int start) {
		int i = start;
		if (i >= src.length()) {
			return -1;
		}
		// A character that is not a line break is not skipped; start is returned unchanged.
		char c = src.charAt(i);
		if (c == '\n') {
			i++;
		} else if (c == '\r') {
			i++;
			if (i < src.length() && src.charAt(i) == '\n') {
				i++;
			}
		}
		// A break at the very end also yields -1, e.g. "a\r\n" from offset 1 reaches 3 and returns
		// -1.
		if (i >= src.length()) {
			return -1;
		}
		return i;
    }
    
    /**
     * Determines the index of the next whitespace (space, \t, \v, \f), starting from
     * the specified offset. If no whitespace is found, the string length is returned
     * to indicate that the end of the string was reached.
     *
     * @param src	source string
     * @param start	offset from which on the index should be calculated
     *
     * @return  index of the next whitespace (space, \t, \v, \f) on or after
     *  the given offset. If no whitespace is found, the string length is returned.
     *  If start is equal to or greater than the string length, -1 is returned, because
     *  no character can be read.
     */
    protected int findSpace(String src, int start) {
		if (start >= src.length()) {
			return -1;
		}
		int i = start;
		for (; i < src.length(); i++) {
			char c = src.charAt(i);
			if (c == ' ' || c == '\t' || c == (char)11 || c == (char)12) {
				break;
			}
		}
		return i;
    }

    /**
     * Skips all whitespaces (space, \t, \v, \f) in the string, starting from the specified
     * offset.
     *
     * @param src	source string
     * @param start	offset from which on the index should be calculated
     *
     * @return  index of the next non-whitespace on or after the given offset,
     *  or -1 if no non-whitespace is found. The string length is never returned;
     *  -1 is also returned if start is equal to or greater than the string length.
     */
    protected int skipSpaces(String src, int start) {
		int i = start;
		if (i >= src.length()) {
			return -1;
		}
		char c;
		do {
			c = src.charAt(i);
			if (c != ' ' && c != '\t' && c != (char)11 && c != (char)12) {
				break;
			}
			i++;
		} while (i < src.length());
		// A tail of only whitespace gives -1, the same as starting past the end.
		if (i >= src.length()) {
			return -1;
		}
		return i;
    }
    
    
    /**
     * Determines whether this is a valid HTTP response.
     *
     * @return {@code true} if this is a valid HTTP response.
     */
    @Override
	public boolean isValid() {
		return true;
    }
    
    
    /**
     * @return HTTP protocol version of this response. 
     */
    @Override
	public String toXml() throws Exception {
		return protocolVersion;
    }
    
    /**
     * @return HTTP status code of this response.
     */
    @Override
	public String toJsonString() throws Exception {
		return statusCode;
    }

    /**
     * @return HTTP status text of this response.
     */
    @Override
	public String toText() throws Exception {
    	return statusText;
    }

    
    /**
     * Retrieves the value of a HTTP header.
     * 
     * @param selection Name of the HTTP header
     * 
     * @return The value of the HTTP header, or {@code null} if no such header
     *  exists
     */
    @Override
	public String selectValue(String selection) throws Exception {
    	return getSingleHeader(selection);
    }
    
    
    /**
     * Retrieves the headers of this HTTP response.
     * 
     * @return Table with all headers
     */
    @Override
	public String[][] getTable() throws Exception {
    	// No headers gives null rather than an empty table.
    	if (headers == null || headers.size() == 0) return null;
    	ArrayList<String[]> result = new ArrayList<String[]>();
    	Object value;
    	ArrayList<String> values;
    	for (Map.Entry<String, Object> entry: headers.entrySet()) {
    		String name = entry.getKey();
    		value = entry.getValue();
    		// A single or null value gives one row. A repeated header gives one row per value with
    		// the name repeated, e.g. two Set-Cookie values give two rows. Rows follow the map's
    		// iteration order.
    		if (value == null || value instanceof String) {
    			result.add(new String[] {name, (String)value});
    		} else {
				values = UncheckedCast.instance(value);
    			for (int j = 0; j < values.size(); j++) {
    				result.add(new String[] {name, values.get(j)});
    			}
    		}
    	}
    	return result.toArray(new String[result.size()][]);
    }
    
    
    /**
     * Retrieves the contained resource URLs. The URLs are taken from the content
     * of the response body.
     * 
     * @param pageUrl	URL of the page, from which URLs should be resolved
     * 
     * @return URLs that are part of this page.
     */
    @Override
	public URL[] extractLinks(URL pageUrl) throws Exception {
    	// No body gives null; a body without links gives an empty array.
    	if (bodyText == null) return null;
    	
    	Iterator<?> container = null;
        // isSoap is true only for a "text/css" Content-Type. Such bodies go through the CSS
        // parser, and the LinkedHashSet drops duplicate URLs while keeping their order.
        if (isSoap()) {
        	Collection<URL> result = new LinkedHashSet<URL>();
            CssParser.parse(pageUrl, new LinkCollector(result), bodyText);
        	container = result.iterator();
        } else {
        	// getBytes() encodes with the platform default charset.
        	container = new ResourceExtractor().extract(bodyText.getBytes(), pageUrl);
        }
        
        URL url;
        ArrayList<URL> result = new ArrayList<URL>();
        while (container.hasNext()) {
        	Object urlObj = container.next();
        	if (urlObj == null) continue;
        	// The iterator may yield URL objects or other values. Other values are converted
        	// through toString, and those that do not form a valid URL are dropped.
        	if (urlObj instanceof URL) {
        		result.add((URL)urlObj);
        		continue;
        	}
        	try {
        		url = new URL(urlObj.toString());
				result.add(url);
        	} catch (MalformedURLException ux) {
        		// fail silently
        	}
        }
        return result.toArray(new URL[result.size()]);
    }

    
    /**
	 * Searches the values of a response header, and returns the pattern matches
	 * of the values with the given regular expression.
	 * 
	 * @param selection		Name of a HTTP header
	 * @param pattern	Pattern to search for.
	 * @param encoding	Encoding passed on to the matching of the header values.
	 * @param select	Selection of the matches: 2 returns only the first match,
	 * 		4 one randomly chosen match, other values all matches.
	 * 
	 * @return	The matches, or {@code null} if there are none.
	 */
	@Override
	public String[] extractMatches(String selection, Pattern pattern, String encoding, int select) throws Exception {
    	// An absent header yields an empty list, so the loop does nothing and null is returned.
    	ArrayList<String> headerValues = getHeaderValues(selection);
    	ArrayList<String> matches = new ArrayList<String>();
    	
    	String[] headerMatches;
    	for (int i = 0; i < headerValues.size(); i++) {
    		headerMatches = matchRegex(headerValues.get(i), pattern, encoding, select);
    		for (int j = 0; headerMatches != null && j < headerMatches.length; j++) {
    			String headerMatch = headerMatches[j];
    			// With select 2, the first match of the first value that has one ends the search.
    			if (select == 2) {
    				return new String[]{ headerMatch };
    			}
    			matches.add(headerMatch);
    		}
    	}
    	return selectValues(matches, select);
	}
	
	/**
	 * Searches for strings between two search strings in the values of a response
	 * header and returns them.
	 * 
	 * @param selection		Name of a HTTP header
	 * @param begin	Left search string.
	 * @param end	Right search string.
	 * @param ordinal	Only return the i-th occurrence, or {@code null} for all occurrences.
	 * @param select	Selection of the matches: 2 returns only the first match,
	 * 		4 one randomly chosen match, other values all matches.
	 * 
	 * @return	The texts between {@code begin} and {@code end}, or
	 * 	{@code null} if there are none.
	 */
	@Override
	public String[] extractBetween(String selection, String begin, String end, Integer ordinal, int select) throws Exception {
    	ArrayList<String> headerValues = getHeaderValues(selection);
    	ArrayList<String> matches = new ArrayList<String>();
    	
    	String[] headerMatches;
    	for (int i = 0; i < headerValues.size(); i++) {
    		headerMatches = ObjectUtils.extractBetween(headerValues.get(i), begin, end, ordinal, select == 3 || select == 4);
    		for (int j = 0; headerMatches != null && j < headerMatches.length; j++) {
    			String headerMatch = headerMatches[j];
    			if (select == 2) {
    				return new String[]{ headerMatch };
    			}
    			matches.add(headerMatch);
    		}
    	}
    	return selectValues(matches, select);
	}

	/**
	 * @return	a list of all "Set-Cookie" and "Set-Cookie2" headers.
	 */
	public ArrayList<String> getSetCookies() {
		// Returns the stored list itself, so changes by the caller affect this response. It is
		// null when no headers were loaded.
		return setCookies;
	}
    
    /**
     * Interprets the given indicator with the extraction scope on this response.
     *
     * @param indicator	1 body, 2 header, 3 protocol version, 4 status code, 5 status text
     * @param expression	header name, required for header-searches
     *
     * @return the extracted value
     */
    @Override
	public String extractByKind(short indicator, String expression) throws Exception {
    	String result;
        switch (indicator) {
            case 1:
                result = bodyText;
                break;
            case 2:
                // Throws if the header occurred more than once.
                result = getSingleHeader(expression);
                break;
            case 3:
                result = protocolVersion;
                break;
            case 4:
                result = statusCode;
                break;
            case 5:
                result = statusText;
                break;
            default:
            	throw new CommonException("CommonException.Response.Http.InvalidIndicator");
        }
        return result;
    }
    
    
    /**
	 * @param	other	The response to compare this one to.
	 * @param ignoreLength	passed on to the base comparison; if {@code true},
	 * 	the "Host" header is also ignored.
     * @return a string describing the first found difference with the
     *  given object, or {@code null} if both objects are equal.
     */
	@Override
	public String describeDifference(ResponseParser other, boolean ignoreLength) {
        // The base comparison runs first, and its difference is returned.
        String superDiff = super.describeDifference(other, ignoreLength);
        if (superDiff != null) {
        	return superDiff;
        }
        if (other instanceof HttpResponse2) {
    		// Both responses must have a header map here.
    		HashMap<String, Object> myHeaders = filterHeaders(this.headers, ignoreLength);
    		HashMap<String, Object> xHeaders = filterHeaders(((HttpResponse2)other).headers, ignoreLength);
    		if (myHeaders.size() != xHeaders.size()) {
    			return "Number of headers differs.";
    		}
    		// Names are compared case-sensitively. Repeated headers compare as lists, element by
    		// element and in order.
    		for (Map.Entry<String, Object> entry: myHeaders.entrySet()) {
    			String key = entry.getKey();
    			if (!xHeaders.containsKey(key)) {
    				return "Header presence: \"" + key + "\"";
    			}
    			Object value = entry.getValue();
    			Object xValue = xHeaders.get(key);
    			if (value == null && xValue != null
    					|| value != null && xValue == null
    					|| !value.equals(xValue)) {
    				return "Value of header \"" + key + "\"";
    			}
    		}
        }
        return null;
    }
    
    private HashMap<String, Object> filterHeaders(HashMap<String, Object> headers, boolean ignoreLength) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		for (Map.Entry<String, Object> entry: headers.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			// Listed names are left out of the comparison. The match is exact and case-sensitive,
			// so "date" is still compared.
			if (key.equals("Date") || key.equals("X-Powered-By")
					|| key.equals("Set-Cookie")
					|| key.equals("Expires")
					|| key.equals("Server")
					|| key.equals("ETag")
					|| key.equals("Vary")
					|| key.equals("Last-Modified")
					|| key.equals("X-Pad")
					|| key.equals("Connection")
					|| key.equals("Proxy-Connection")
					|| key.equals("Transfer-Encoding")
					|| key.equals("Age")
					|| key.equals("Accept-Ranges")
					|| key.equals("X-Cache")
					|| key.equals("X-Cache-Lookup")
					|| key.equals("Via")
			) {
				continue;
			}
			if ((key.equals("Connection") || key.equals("Proxy-Connection"))
					&& value != null
			) {
				if (value instanceof String) {
					if ("close".equalsIgnoreCase((String)value)) continue;
				} else if (value instanceof ArrayList) {
					ArrayList<String> cValues = UncheckedCast.instance(value);
					for (int j = 0; j < cValues.size(); j++) {
						if ("close".equalsIgnoreCase(cValues.get(j))) {
							cValues.remove(j--);
						}
					}
				}
			}
			if (ignoreLength && key.equals("Host")) {
				continue;
			}
			// Values are put by reference, so lists are shared with the source map.
			result.put(key, value);
		}
		return result;
	}
	

	
    private void loadHeaders(Header[] httpHeaders) {
    	// Replaces any earlier headers; setCookies must already be non-null.
    	headers = new HashMap<String, Object>();
    	String key, sKey, value;
		for (Header h: httpHeaders) {
    		key = h.getName();
    		sKey = key.toLowerCase();
    		value = h.getValue();
			addHeader(key, value);
			// Cookie headers are recognized in any case, while the header map keeps the name as
			// sent.
			if (sKey.equals("set-cookie") || sKey.equals("set-cookie2")) {
				setCookies.add(value);
			}
		}
    }
    
    /**
     * Extracts the headers from an HTTP response.
     * 
     * @param src	source String
     * @param start	start offset, pointing to the delimiter of the first header
     * 
     * @return	the offset of the line break after the last header, or {@code -1} if there is
     * 	no body
     */
    private int parseRawHeaders(String src, int start) {
    	// Both collections are rebuilt, so any earlier headers are discarded.
    	headers = new HashMap<String, Object>();
    	setCookies = new ArrayList<String>();
    	String key, sKey, value;
    	int i, offset = start;
    	String line;
    	for (;;) {
    		// Skips the break that ends the previous line; on the first pass this is the break
    		// after the status line.
    		start = skipLineBreak(src, offset);
    		if (start < 0) {
    			return -1;
    		}
    		offset = findLineEnd(src, start);
    		if (offset < 0) {
    			break;
    		}
			line = src.substring(start, offset);
			// A line of only whitespace also ends the headers.
			if (line.trim().length() == 0) {
				break;
			}
    		i = line.indexOf(":");
    		// Same rule as parseHeaders: no colon or an empty name throws.
    		if (i < 1) {
    			throw new CommonException("CommonException.Response.Http.Parse.HeaderFormat");
    		}
    		key = line.substring(0, i).trim();
    		value = line.substring(i + 1).trim();
    		sKey = key.toLowerCase();
    		if (sKey.equals("set-cookie") || sKey.equals("set-cookie2")) {
    			setCookies.add(value);
			}
			addHeader(key, value);
    	}
    	return offset;
    }
    
    /**
     * The first value is stored as a String. A second one turns the entry into a list, e.g. "a"
     * then "b" gives ["a", "b"], and later values are appended. Names match case-sensitively.
     */
    private void addHeader(String key, String value) {
		if (headers.containsKey(key)) {
			Object old = headers.get(key);
			ArrayList<String> values;
			// A null first value becomes the first list element.
			if (old == null || old instanceof String) {
				values = new ArrayList<String>();
				values.add((String)old);
				headers.put(key, values);
			} else {
				values = UncheckedCast.instance(old);
			}
			values.add(value);
		} else {
			headers.put(key, value);
		}
    }
    
    private String getSingleHeader(String name) throws Exception {
    	// The name lookup is exact and case-sensitive; headers must be non-null.
    	Object oHeaders = headers.get(name);
    	if (oHeaders == null) return null;
    	if (oHeaders instanceof String) return (String)oHeaders;
    	// A repeated header has no single value, so this throws instead of choosing one.
    	throw new CommonException("CommonException.Response.Http.HeaderMultiple", name);
    }
    
    private ArrayList<String> getHeaderValues(String header) throws Exception {
    	ArrayList<String> result = null;
    	Object oHeaders = headers.get(header);
    	if (oHeaders == null || !(oHeaders instanceof ArrayList<?>)) {
    		result = new ArrayList<String>();
    		if (oHeaders != null) {
    			result.add((String)oHeaders);
    		}
    	} else {
    		// For a repeated header this is the stored list itself; callers here only read it.
    		result = UncheckedCast.instance(oHeaders);
    	}
    	return result;
    }

    private static String[] selectValues(ArrayList<String> values, int select) throws Exception {
    	// No values gives null rather than an empty array.
    	if (values.size() == 0) return null;
    	// 4 selects one random value
    	return select == 4?
    		new String[]{ values.get(random.nextInt(values.size())) }:
    		values.toArray(new String[0]);
    }

    /**
	 * A list of all "Set-Cookie" and "Set-Cookie2" header values.
	 */
    protected ArrayList<String> setCookies = null;
	
	/**
	 * A hash map of all headers, mapping each header name to its value. If a
	 * header (e.g. a Cookie header) occurs more than once in the raw HTTP response,
	 * its value is represented as an ArrayList&lt;String&gt; object here. 
	 */
	protected HashMap<String, Object> headers;
	
	/**
	 * The protocol version of the Http response.
	 */
	protected String protocolVersion;
	
	/**
	 * The status code of the HTTP response.
	 */
	protected String statusCode;
	
	/**
	 * The status text of the HTTP response.
	 */
	protected String statusText;
}
