package com.dalnonex.common.messagehandling;

import com.dalnonex.common.json.JSONObject;
import com.dalnonex.common.json.JsonXmlConverter;
import com.dalnonex.common.xml.XmlNode;

/**
 * Wraps an XmlMessageHandler built from the same arguments. JSON is converted to and from XML, and
 * all WSDL-driven work is delegated to that handler.
 */
public class JsonMessageHandler extends RestMessage
{
  protected JsonMessageHandler(XmlNode wsdl,String operation,String binding,int variant) throws Exception
  {
    super(wsdl,operation,binding,variant);
    xmlHandler=new XmlMessageHandler(wsdl,operation,binding,variant);
  }

  protected JsonMessageHandler(XmlNode wsdl,XmlNode root,String operation,String binding,int variant) throws Exception
  {
    super(wsdl,root,operation,binding,variant);
    xmlHandler=new XmlMessageHandler(wsdl,root,operation,binding,variant);
  }

  protected JsonMessageHandler(MessageHandler mh) throws Exception
  {
    super(mh);
    xmlHandler=new XmlMessageHandler(mh);
  }
  
  protected JsonMessageHandler(MessageHandler mh,String part) throws Exception
  {
    super(mh);
    xmlHandler=new XmlMessageHandler(mh,part);
    // A non-null part narrows results to that one Body part, in step with the XML handler. Null
    // keeps the whole Body.
    if (part!=null) partName=findPartElement(part);  
  }

  /**
   * Converts the JSON content to XML wrapped in a JSON element and decodes it with the XML handler.
   * @param json
   * @return String, or null if the content cannot be converted
   */
  @Override
  public String decodeContent(String json)
  {
    String jsonReply=null;
    try
    {
      JSONObject jo=new JSONObject(json);
      if (jo!=null)
      {
        String root=JsonXmlConverter.toXml(jo);
        // The JSON element gives the converted content a single root, which the XML parser in the
        // delegate requires.
        String test="<JSON>"+root+"</JSON>";
        jsonReply=xmlHandler.decodeContent(test);
      }  
    }
    catch (Exception e)
    {
      // conversion failures yield null
    }
    return jsonReply;
  }

  /**
   * Encodes the content with the XML handler and converts the result to JSON.
   * @param xml
   * @return String, or null on failure
   */
  @Override
  public String encodeContent(String xml) 
  {
    String jsonReply=null;
    try
    {
      String xR=xmlHandler.encodeContent(xml);
      // An empty or null encoded result leaves the reply null rather than producing an empty JSON
      // object.
      if (xR!=null && xR.length()>0) 
      {
        JSONObject jo = JsonXmlConverter.toJson(xR);
        jsonReply = jo.toString();
      } 
    }
    catch (Exception e)
    {
      jsonReply=null;
    }
    return jsonReply;
  }

  @Override
  public int getMessageType()                          { return 3; }

  @Override
  public String getOperationName()                     { return "application/json"; }

  @Override
  public boolean isValid()
  {
    boolean valid=this.valid;
    // Valid only when both this handler's flag and the delegate's are true. The delegate's flag is
    // reset on every decodeContent call.
    if (valid && xmlHandler!=null) valid=xmlHandler.isValid(); 
    return valid;
  }
  
  private XmlMessageHandler xmlHandler=null;
}
