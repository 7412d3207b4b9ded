package com.dalnonex.common.responsehandling;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.misc.ObjectUtils;

import java.net.URL;
import java.util.regex.Pattern;

/**
 * Representation of a response which cannot be interpreted as HTTP response.
 */
public class PlainResponse extends ResponseParser {

	/**
     * Creates a plain response.
     *
     * @param text	response body
     */
    public PlainResponse(String text) throws Exception {
    	super(text);
    }
    
    /**
     * @return the boolean value {@code false}.
     *  This response cannot be a  valid HTTP response.
     */
	@Override
	public boolean isValid()
	{
		// Always false, so callers can tell this response apart from an HTTP one.
		return false;
	}
	
	@Override
	public boolean isSoap()
	{
		// Always false; a plain response has no Content-Type to test.
		return false;
	}

    /**
     * @throws Exception always, a plain response has no HTTP protocol.
     */
	@Override
	public String toXml() throws Exception
	{
		throw new CommonException("CommonException.Response.Plain.NoHttpProtocol");
	}

    /**
     * @throws Exception always, a plain response has no HTTP status code.
     */
	@Override
	public String toJsonString() throws Exception
	{
		throw new CommonException("CommonException.Response.Plain.NoHttpStatusCode");
	}
	
    /**
     * @throws Exception always, a plain response has no HTTP status text.
     */
	@Override
	public String toText() throws Exception
	{
		throw new CommonException("CommonException.Response.Plain.NoHttpStatusText");
	}

    /**
     * @throws Exception always, this response does not support any headers.
     */
	@Override
	public String selectValue(String selection) throws Exception {
		throw new CommonException("CommonException.Response.Plain.NoHttpHeaders");
	}

    /**
     * @throws Exception always, this response does not support any headers.
     */
	@Override
	public String[][] getTable() throws Exception
	{
		throw new CommonException("CommonException.Response.Plain.NoHttpHeaders");
	}

   /**
     * @throws Exception always, this response does not support resource extraction.
     */
	@Override
	public URL[] extractLinks(URL pageUrl) throws Exception
	{
		throw new CommonException("CommonException.Response.Plain.NoResourceExtraction");
	}

	
	/**
	 * Searches for a regular expression match in a header of the response.
	 * For non-HTTP response objects, this method always throws an exception.
	 * 
	 * @param selection		Name of a HTTP header
	 * @param pattern	Pattern to search for.
	 * @param encoding	Encoding used for the header values.
	 * @param select	Selection process for multiple matches
	 * 
	 * @throws Exception	always, because non-HTTP responses don't have headers at all.
	 */
	@Override
	public String[] extractMatches(String selection, Pattern pattern, String encoding, int select) throws Exception
	{
		throw new CommonException("CommonException.Response.Plain.NoHttpHeaders");
	}
	
	/**
	 * Searches for a string between two search strings in a header of the
	 * response. For non-HTTP response objects, this method always throws an exception.
	 * 
	 * @param selection		Name of a HTTP header
	 * @param begin	Left search string.
	 * @param end	Right search string.
	 * @param ordinal	Only return the i-th occurrence, or {@code null} for all occurrences.
	 * @param select	Selection process for multiple matches
	 * 
	 * @throws Exception	always, because non-HTTP responses don't have headers at all.
	 */
	@Override
	public String[] extractBetween(String selection, String begin, String end, Integer ordinal, int select) throws Exception {
		throw new CommonException("CommonException.Response.Plain.NoHttpHeaders");
	}
    
    /**
     * Interprets the given indicator with the extraction scope on this response.
     *
     * @param indicator	1 body, 2 header, 3 protocol version, 4 status code, 5 status text
     * @param expression	unused
     *
     * @return the extracted value
     * @throws Exception	when {@code indicator} specifies something other
     * 		than the body, because non-HTTP responses don't have headers at all.
     */
    @Override
	public String extractByKind(short indicator, String expression) throws Exception
    {
        // Only the body is available. Indicators 2 to 5 throw their own keys, so a missing HTTP
        // part can be told apart from an unknown indicator.
        String result = null;
        switch (indicator)
        {
        case 1:
            result = bodyText;
            break;
        case 2:
            throw new CommonException("CommonException.Response.Plain.NoHttpHeaders");
        case 3:
        	throw new CommonException("CommonException.Response.Plain.NoHttpProtocol");
        case 4:
        	throw new CommonException("CommonException.Response.Plain.NoHttpStatusCode");
        case 5:
        	throw new CommonException("CommonException.Response.Plain.NoHttpStatusText");
        default:
        	throw new CommonException("CommonException.Response.Plain.InvalidIndicator");
        }
        return result;
    }

    /**
     * @return a string describing the first found difference with the
     *  given object, or {@code null} if both objects are equal.
     */
	@Override
	public String describeDifference(ResponseParser other, boolean ignoreLength) {
        // Responses of different classes always differ. other must not be null, since its class is
        // read first.
        if (!getClass().equals(other.getClass())) {
        	return "Class differs";
        }
        // Two responses without a body are equal.
        if (bodyText == null && other.bodyText == null) {
        	return null;

        }
        if (bodyText == null && other != null) {
        	return "Body presence";
        }
        if (bodyText != null && other.bodyText == null) {
        	return "Body presence";
        }
        
        // Ignore message IDs
        String myText = messageIdPattern.matcher(bodyText).replaceFirst("X");
        String xText = messageIdPattern.matcher(other.bodyText).replaceFirst("X");
        if (!myText.equals(xText)) {
        	return ObjectUtils.describeDifference(myText, xText);
        }
        return null;
    }

    protected static final Pattern messageIdPattern;
    
    static {
    	// Compiled once and shared. A Pattern is immutable, and each call creates its own Matcher.
    	messageIdPattern = Pattern.compile("messageID=\".*\"");
    }
}
