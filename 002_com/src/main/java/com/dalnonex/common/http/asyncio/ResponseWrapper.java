/*
 * Wraps a received HttpResponse for the listener, adding the byte count and elapsed time set by
 * the execution handler. It produces the body and text lazily. getText reads the bytes kept by the
 * RecordingEntity and caches the result. getBody formats the response once and caches it, using
 * whatever text is cached at that moment. The remaining methods pass straight through to the
 * wrapped response.
 */
package com.dalnonex.common.http.asyncio;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.params.HttpParams;

import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.http.HttpUtils;
import com.dalnonex.common.responsehandling.ResponseParser;

public class ResponseWrapper  {
  private static final String NEWLINE = "\n";
  HttpResponse response;
  private String body;
  private long bytesReceived;
  private long elapsedMillis;
  private BinaryConverter converter = null;
  private String charset = null;
  private String text = null;

  public ResponseWrapper(HttpResponse response, BinaryConverter converter,String charset) {
      this.response = response;
      body = null;
      bytesReceived = 0;
      elapsedMillis = 0;
	  this.converter = converter;
	  this.charset = charset;
  }

  public void setBytesReceived(long bytesReceived) {
      this.bytesReceived = bytesReceived;
  }

  public long getBytesReceived() {
      return bytesReceived;
  }

  /**
   * @throws Exception 
   */
  public String getBody() throws Exception {
      if (body == null) {
          // The text passed in is null unless getText ran first, and once body is cached a later
          // getText call does not change it. Calling getText first therefore changes what
          // formatResponse receives.
          body = HttpUtils.formatResponse(response, text, converter, charset);
      }
      return body;
  }

  public ResponseParser getHandlerResult() {
      // No parser result is kept, so this always returns null.
      return null;
  }

  HttpEntity getEntity() {
      return response.getEntity();
  }

  Locale getLocale() {
      return response.getLocale();
      
  }

  StatusLine getStatusLine() {
      return response.getStatusLine();
  }

  public boolean containsHeader(String name) {
      return response.containsHeader(name);
  }

  public Header[] getAllHeaders() {
      return response.getAllHeaders();
  }

  public Header getFirstHeader(String name) {
      return response.getFirstHeader(name);
  }

  public Header[] getHeaders(String name) {
      return response.getHeaders(name);
  }

  public Header getLastHeader(String name) {
      return response.getLastHeader(name);
  }

  public HttpParams getParams() {
      return response.getParams();
  }

  public HeaderIterator getHeaderIterator() {
      return response.headerIterator();
  }

  public HeaderIterator getHeaderIteratorByName(String name) {
      return response.headerIterator(name);
  }

  public void setElapsedMillis(long elapsedMillis) {
      this.elapsedMillis = elapsedMillis;
  }

  public long getElapsedMillis() {
      return elapsedMillis;
  }

  public int getStatusCode2() {
      return response.getStatusLine().getStatusCode();
  }

  public String getReasonPhrase() {
      return response.getStatusLine().getReasonPhrase();
  }

  public String getProtocolVersion() {
      return response.getProtocolVersion().toString();
  }

  /**
   * Return the text for the response. 
   * If the converter can parse responses, it converts the recorded bytes;
   * otherwise, the bytes are decoded with the charset (utf-8 by default)
   * and the text ends with a newline.
   * @throws Exception 
   */
  public String getText() throws Exception {
	  if ( text == null) {
		  String returnCharset = "utf-8";
		  // A null or empty charset falls back to utf-8. The charset is used only when the
		  // converter is absent or cannot parse responses.
		  if (charset !=null && charset.length() > 0) {
			  returnCharset = charset;
		  }
		  // The entity must be a RecordingEntity, as created by the execution handler's
		  // responseEntity, whose buffer holds the recorded body bytes.
		  RecordingEntity re = (RecordingEntity) response.getEntity();
		  ByteArrayOutputStream bao = re.getBuffer();
		  if (converter != null && converter.canParseResponse()) {
			  text=converter.serialize(MessageDirection.RESPONSE, bao.toByteArray());
		  } else {
			  text = bao.toString(returnCharset);
			  if (!text.endsWith(NEWLINE)) {
				  text = text + NEWLINE;
			  }
		  }

	  }
	    return text;
  }

}
