/*
 * Carries a request body as either text or bytes, with a type tag set by the constructor and a
 * header map that is never null after construction.
 */
package com.dalnonex.common.http;

import java.util.HashMap;
import java.util.Map;

public class RequestBody
{
 

   private String text;
   private byte[] bytes;
   private ResultType bodyType;
   private Map<String, String> headers = null;
   
   public RequestBody(String text, Map<String, String> headers)
   {
      super();
      this.text = text;
      this.bodyType = ResultType.STRING;
      // A null map is replaced by an empty HashMap, so callers can read or add headers without a
      // null check. A non-null map is kept as the same instance, so later changes made by either
      // side are shared.
      if (headers != null)
       this.headers = headers;
      else
       this.headers = new HashMap<String, String>();  
   }
   
   public RequestBody(byte[] bytes, Map<String, String> headers)
   {
      super();
      this.bytes = bytes;
      this.bodyType = ResultType.BYTEARRAY;
      if (headers != null)
       this.headers = headers;
      else
       this.headers = new HashMap<String, String>();
      
   }

   /**
    * @return the headers
    */
   public Map<String, String> getHeaders()
   {
      return headers;
   }

   public String getText()
   {
      return text;
   }

   public void setText(String text)
   {
      this.text = text;
   }

   public byte[] getBytes()
   {
      return bytes;
   }

   public void setBytes(byte[] bytes)
   {
      this.bytes = bytes;
   }

   public ResultType getBodyType()
   {
      return bodyType;
   }

   /**
    * The setters change the body and its tag independently. Nothing keeps bodyType in step with
    * whichever of text or bytes holds data.
    */
   public void setBodyType(ResultType bodyType)
   {
      this.bodyType = bodyType;
   }

   
}
