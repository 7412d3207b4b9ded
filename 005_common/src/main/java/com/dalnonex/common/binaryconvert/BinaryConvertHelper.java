package com.dalnonex.common.binaryconvert;

import com.dalnonex.common.modules.ModuleClassLoader;
import com.dalnonex.common.repository.ReferenceUtils;
import com.dalnonex.common.repository.webservice.AttrList;
import com.dalnonex.common.repository.webservice.ListFilter;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.Selector;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Picks a converter from the Content-Type header and, for bootstrap and manifest data, from the
 * URL. Every entry point returns a result whose payload stays null and whose type stays NONE when
 * nothing is converted.
 */
public class BinaryConvertHelper
//------------------------------------------------------------------------------
{
	/////////////////////////////////////
	//////// Common Constants ////////

	/** WCF Content-type values */
	public static final String WCF_CONTENT_TYPE = "application/soap+msbin1";
	public static final String WCF_DEFLATE_CONTENT_TYPE = "application/soap+msbin1+deflate1";

	/** AMF Content-type value */
	public static final String AMF_CONTENT_TYPE = "application/x-amf";
	
	/** F4f/ABST Content-type values */
	public static final String BINARY_CONTENT_TYPE = "application/binary";
	public static final String XML_CONTENT_TYPE = "text/xml";

	/////////////////////////////////////

	public static class ConvertedString
	{
		/**
		 * Null when no converter applied.
		 */
		public String text;
		public BinaryConvertType type = BinaryConvertType.NONE;

	}

	public static class ConvertedBytes
	{
		public byte[] bytes;
		public BinaryConvertType type = BinaryConvertType.NONE;

	}

	//------------------------------------------------------------------------------
	/** Convert input bytes using an optional converter to create a new String
	 *  @return Will always return a non-null result
	 */
	public static ConvertedString convert(BinaryMessageType fileType, BinaryConvertType type, byte[] data, ClassLoader classLoader)
		throws Exception
	{
		// An UNKNOWN type throws from the factory. NONE, or an unavailable type, leaves text null
		// and type NONE.
		ConvertedString converted = new ConvertedString();

		// get the converter for this pcap type
		BinaryConverter converter = BinaryConverterFactory.createConverter(type, classLoader);
		if (converter != null)
		{
			// convert the data based on the converter
			converted.text = converter.convertToText(fileType, data);
			converted.type = type;
		}

		return converted;
	}

	//------------------------------------------------------------------------------
	/** Encode input text using an optional converter to create a byte array
	 *  @return Will always return a non-null result
	 */
	public static ConvertedBytes encode(String data, Header[] headers, Object context)
		throws Exception
	{
		// data must be non-null, and empty text skips the lookup. The converter is found with a
		// null class loader, so an AMF converter built here gets none.
		ConvertedBytes converted = new ConvertedBytes();

		// nothing to encode
		if (data.length() > 0)
		{
			// find and set context for a request converter to convert input text to bytes
			BinaryConverter converter = findRequestConverter(headers, null);
			if (converter != null)
			{
				// set the context for the converter to perform the conversion
				converter.setContext(context);
				// Bootstrap and manifest converters never reach this point, because
				// acceptsRequest() is false for them.
				converted.bytes = converter.convertToBinary(data);
				converted.type = converter.getType();
			}
		}

		return converted;
	}

	//------------------------------------------------------------------------------
	/** Converts a Request's payload bytes to text using an optional converter
	 *  @return Will always return a non-null result
	 */
	public static ConvertedString decodeRequest(byte[] data, Header[] headers, ClassLoader classLoader)
		throws Exception
	{
		// data must be non-null here, unlike decodeResponse, which accepts null.
		ConvertedString converted = new ConvertedString();

		// nothing to convert
		if (data.length > 0)
		{
			// find a converter based on the header values
			BinaryConverter converter = findRequestConverter(headers, classLoader);
			if (converter != null)
			{
				converted.text = converter.convertToText(BinaryMessageType.REQUEST, data);
				converted.type = converter.getType();
			}
		}

		return converted;
	}
	
	//------------------------------------------------------------------------------
	/** Converts a Response's payload bytes to text using an optional converter
	 *  @return Will always return a non-null result
	 */
	public static ConvertedString decodeResponse(byte[] data, Header[] requestHeaders, Header[] responseHeaders, String url, ClassLoader classLoader)
		throws Exception
	{
		ConvertedString converted = new ConvertedString();
		
		// nothing to convert
		if (data != null && data.length > 0)
		{
			// find a converter based on the header values
			BinaryConverter converter = findResponseConverter(requestHeaders, responseHeaders, url, classLoader);
			if (converter != null)
			{
				converted.text = converter.convertToText(BinaryMessageType.RESPONSE, data);
				converted.type = converter.getType();
			}
		}

		return converted;
	}

	//------------------------------------------------------------------------------
	/** Find a converter for a request, based on a list headers */
	private static BinaryConverter findRequestConverter(Header[] headers, ClassLoader classLoader)
	//------------------------------------------------------------------------------
	{
		// headers must be non-null. isConvertible is given a null URL, so only WCF, AMF and
		// Hessian content can match a request.
		String contentType = getContentType(headers);
		if (contentType != null && contentType.length() > 0 && isConvertible(contentType, null))
		{
			// create a converter for this content-type
			BinaryConverter converter = findConverter(contentType, (String) null, classLoader);
			if ((converter != null) && (converter.acceptsRequest()))
				return converter;
		}
		
		return null;
	}
	
	//------------------------------------------------------------------------------
	/** Find a converter for a response, based on a list headers */
	public static BinaryConverter findResponseConverter(Header[] requestHeaders, Header[] responseHeaders, String url, ClassLoader classLoader)
	//------------------------------------------------------------------------------
	{
		// Flex AMF content-type may be from request and not response
		String contentType = getContentType(requestHeaders);
		
		// An AMF Content-Type on the request takes precedence over the response's own
		// Content-Type. Otherwise only the response header is used.
		if (contentType == null || !contentType.equals(AMF_CONTENT_TYPE))
		{
			contentType = getContentType(responseHeaders);
		}
		
		// The URL is needed here so that bootstrap and manifest content can qualify.
		if (contentType != null && contentType.length() > 0 && isConvertible(contentType, url))
		{
			// create a converter for this content-type
			BinaryConverter converter = findConverter(contentType, url, classLoader);
			if ((converter != null) && (converter.acceptsResponse()))
				return converter;
		}
		
		return null;
	}

	//------------------------------------------------------------------------------
	/** Create a converter for the given content-type
	 * 
	 * @param contentType content type
	 * @param classLoader class loader to load AMF classes
	 * @return The converter for this content type, or null if none
	 */
	public static BinaryConverter findConverter( String contentType, String url, ClassLoader classLoader )
	//------------------------------------------------------------------------------
	{
		// Matching is exact and case-sensitive on the whole header value. A value with parameters,
		// such as "application/x-amf; charset=x", matches nothing and returns null.
		BinaryConverter converter = null;
		
		if (contentType.equals(WCF_CONTENT_TYPE) || contentType.equals(WCF_DEFLATE_CONTENT_TYPE))
		{
			// create a converter for WCF content
			converter = BinaryConverterFactory.createConverter(BinaryConvertType.WCF, classLoader);
		}
		else if (contentType.equals(AMF_CONTENT_TYPE))
		{
			// create a converter for AMF content
			converter = BinaryConverterFactory.createConverter(BinaryConvertType.AMF, classLoader);
		}
		else if (contentType.equals("x-application/hessian") || contentType.equals("application/x-hessian"))
		{
			converter = BinaryConverterFactory.createConverter(BinaryConvertType.HESSIAN, classLoader);
		}
		else if (contentType.equals(BINARY_CONTENT_TYPE) && url != null)
		{
			// Binary or XML content whose URL lacks the expected substring gets no converter.
			if (url.contains(".bootstrap"))
			{
				converter = BinaryConverterFactory.createConverter(BinaryConvertType.ABST, classLoader);
			}
		}
		else if (contentType.equals(XML_CONTENT_TYPE) && url != null)
		{
			if (url.contains(".f4m"))
			{
				converter = BinaryConverterFactory.createConverter(BinaryConvertType.AF4M, classLoader);
			}
		}
		
		return converter;
	}
	
	//------------------------------------------------------------------------------
	public static String getContentType(Header[] headers)
	//------------------------------------------------------------------------------
	{
		// The first Content-Type header wins, and the name is compared case-insensitively. The
		// result is null when no such header exists, and headers must be non-null.
		String contentType = null;
		
		// Look for the Content-Type
		for (int i=0; i<headers.length; i++) 
		{
			if (headers[i].getName().equalsIgnoreCase("Content-Type"))
			{
				contentType = headers[i].getValue();
				break;
			}
		}
		
		return contentType;
	}

	//------------------------------------------------------------------------------
	public static Header[] parseHeaders(String headerText)
		throws Exception
	//------------------------------------------------------------------------------
	{
		// The first line is always discarded. Reading stops at the first blank line or at the end
		// of the text, and lines without a colon are skipped. The split limit of 2 keeps later
		// colons, e.g. "Host: a:80" gives "Host" and "a:80".
		List<Header> headers = new ArrayList<Header>();
		
		if (headerText != null)
		{
			BufferedReader br = new BufferedReader(new StringReader(headerText));
			String header = br.readLine();
			while (header != null && header.trim().length() > 0)
			{
				header = br.readLine();
				// the header block may end without a blank line
				if (header == null)
					break;
		
				String[] fields = header.split(":", 2);
				if (fields.length == 2)
				{
					headers.add(new BasicHeader(fields[0].trim(), fields[1].trim()));
				}
			}
		}
		
		return headers.toArray(new Header[headers.size()]);
	}
	
	//------------------------------------------------------------------------------
	public static boolean isConvertible(String contentType, String url)
	//------------------------------------------------------------------------------
	{
		// These conditions must match the branches of findConverter, or a type could pass here and
		// still get no converter. contentType must be non-null.
		return contentType.equals(AMF_CONTENT_TYPE) ||
			   contentType.equals(WCF_CONTENT_TYPE) ||
			   contentType.equals(WCF_DEFLATE_CONTENT_TYPE) ||
			   (contentType.equals(BINARY_CONTENT_TYPE) && url != null && url.contains(".bootstrap")) ||
			   (contentType.equals(XML_CONTENT_TYPE) && url != null && url.contains(".f4m")) ||
			   (contentType.equals("x-application/hessian") || contentType.equals("application/x-hessian"));
	}

	public static ClassLoader loadClassLoader(RepositoryService repository, String userName, String password, long testObjectId)
			throws Exception
	{
		// get the test object
		com.dalnonex.common.repository.webservice.Object testObject =
				repository.getObjectByID(userName, password, testObjectId);

		// Fetches the test object by id, then builds the loader from its custom module references.
		return createClassLoader(repository, userName, testObject);
	}

	public static ClassLoader createClassLoader(RepositoryService repository, String userName,
			com.dalnonex.common.repository.webservice.Object testObject)
			throws Exception
	{
		// Only "custommodule" references count. With none, this returns null.
		String type = "custommodule";
		List<Reference> references = ReferenceUtils.findReferences(testObject, type);

		if (references.size() > 0)
		{
			String[] ids = new String[references.size()];
			for (int i = 0; i < references.size(); i++)
				ids[i] = Long.toString(references.get(i).getId());

			Selector selector = new Selector();
			selector.setObjectType(type);
			selector.setFilters(new ListFilter("id", "IN", ids));
			// All referenced modules are fetched in one id IN query. The current thread's context
			// class loader becomes the parent.
			return new ModuleClassLoader(Thread.currentThread().getContextClassLoader(), Arrays.asList(repository.getList
					(	userName,
						selector,
						AttrList.all())
					.getObjects()));
		}
		else
			return null;
	}
}
