/*
 * Handles SOAP messages for one WSDL binding and operation, turning incoming content into a
 * generated message and an edited form back into an envelope. decodeContent either generates a
 * default message or feeds a DomCursor over the parsed content to the MessageGenerator.
 * encodeContent uses a freshly generated envelope as a skeleton and fills its Header and Body from
 * the FORM element of the given XML, after stripping reentry marker attributes and DALNONEX_ANY
 * containers. serialize reads the SOAP/Envelope path that getPrefix and getSuffix spell out.
 */
package com.dalnonex.common.messagehandling;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoapMessageHandler extends MessageHandler
{
  protected SoapMessageHandler(XmlNode wsdl,String operation,String binding,int variant)
  {
    super(wsdl,operation,binding,variant);
  }

  protected SoapMessageHandler(XmlNode wsdl,XmlNode root,String operation,String binding,int variant)
  {
    super(wsdl,root,operation,binding,variant);
  }

  @Override
  public int getMessageType() { return 1; }

  @Override
  public String getOperationName() { return "SOAP"; }

  @Override
  public boolean supportsHttpHeaders()           { return true;         }
  
  @Override
  public int getEncodingId()                     { return 1; }

  @Override
  protected String getPrefix()                   { return "<SOAP><Envelope>";     }

  @Override
  protected String getSuffix()                   { return "</Envelope></SOAP>";   }

  /**
   * Serializes the SOAP/Envelope element below root.
   * @return String
   */
  @Override
  public String serialize(XmlNode root)
  {
    // Any exception, a null root, or a missing SOAP or Envelope element gives null; otherwise the
    // envelope text is trimmed and XML-unescaped.
    String text=null;
    try
    {
      if (root!=null)
      {
        XmlNode envelope=null;
        XmlNode soap=root.findElement("SOAP");
        if (soap!=null) envelope=soap.findElement("Envelope");
        if (envelope!=null) text=envelope.serialize();
      }                
    }
    catch (Exception e) {}
	  return text!=null ? XmlUtil.unescapeXml(text.trim()) : null;
  }
  
  public String getNamespace() throws Exception
  {
    return null;
  }
  
  @Override
  public String decodeContent(String content) throws Exception
  {
    // Stays empty when no generator exists for the binding and operation.
    String xmlReply="";
    MessageGenerator mg=MessageGenerator.create(wsdlDocument,bindingName,operationName);
    if (mg!=null)
    {
      // If no content provided, generate a default one, else populate from the content
      if (content==null || content.length()==0) xmlReply=mg.generateMessage(wsdlDocument,operationName,variant,true);
      else
      {
        Document document=XmlUtil.parseDocument(content);
        // The generator pulls the content through the cursor to fill the canonical message for
        // this variant.
        DomCursor dc=new DomCursor(new DocumentWrapper(document));
        xmlReply=mg.generateCanonicalMessage(wsdlDocument,bindingName,operationName,variant,dc);
      }
    }
    return xmlReply;
  }
  
  @Override
  public String encodeContent(String xml) throws Exception
  {
    String xR="";
    MessageGenerator mg=MessageGenerator.create(wsdlDocument,bindingName,operationName);
    // With no generator, the empty string is returned and the content is never parsed.
    if (mg==null) return xR;
    try
    {
      // The generated message is only a skeleton: its header children and Body are replaced below.
      Document document=XmlUtil.parseDocument(mg.generate(operationName,variant,false));
      Node envelope=(new DocumentWrapper(document)).getFirstChild();
      XmlNode computedEnv=new XmlNode(envelope);
      document=XmlUtil.parseDocument(xml);              // parse the content passed in
      Node form=(new DocumentWrapper(document)).getFirstChild();
      XmlNode newForm=new XmlNode(form);
      // Both clean-ups run before the form's nodes are copied into the skeleton, so markers and
      // any-containers are not carried into the output.
      clearReentryMarkers(newForm);                   // clean out particular attributes needed for generation
      resolveAnyElements(newForm);                    // remove all 'any' element containers
     
      XmlNode hdr=null;
      XmlNode computedEnvelope=computedEnv.findElement("Envelope");
      XmlNode computedEnvHdr=computedEnvelope.findElement("Header");
      XmlNode ff=newForm.findElement("FORM");
      if (computedEnvHdr!=null)
      {
        NodeList internAPI=computedEnvHdr.getChildNodes();
        int count=internAPI.getLength();
        // count is read once and item(0) is removed each time, which empties the header as the DOM
        // child list shrinks with every removal.
        for(int f=0;f<count;f++)
        {
          computedEnvHdr.removeChild(internAPI.item(0));
        }

        XmlNode hdrNode=null;
        // Header children come from FORM/Header; with no FORM or no Header, the generated header
        // is left empty.
        hdr=(ff!=null) ? ff.findElement("Header") : null;
        if (hdr!=null)
        {
          NodeList nL=hdr.getChildNodes();
          for (int f=0;f<nL.getLength();f++)
          {
            computedEnvHdr.appendNode(nL.item(f));
          }
        }        
      }
      
      XmlNode computedEnvBody=computedEnvelope.findElement("Body");
      if (computedEnvBody!=null)
      {
        // The generated Body is removed and each Body element under FORM is appended to the
        // generated envelope node. Without a FORM element xR stays empty, and without a generated
        // Body nothing is replaced and the empty string is returned.
        computedEnv.removeXmlChild(computedEnvBody);
        if (ff!=null)
        {
          NodeList nL=null;
          nL=ff.getChildElementsNamed("Body");
          for (int f=0;f<nL.getLength();f++) computedEnv.appendNode(nL.item(f));
          xR=computedEnv.getXml();
        }
      }
    }
    catch (Exception e)
    {
      throw e;
    }
    
    return xR;
  }
  
  
  
  /**
   * clearReentryMarkers
   * @param e
   */
  private void clearReentryMarkers(XmlNode e)
  {
    // Recurses through element children only, removing both marker attributes at each level of the
    // subtree.
    e.removeAttribute("DALNONEX_TYPE_REENTRY");
    e.removeAttribute("DALNONEX_ELEM_REENTRY");
    NodeList nL=e.getChildNodes();
    for (int f=0;f<nL.getLength();f++)
    {
      if (nL.item(f).getNodeType()==Node.ELEMENT_NODE) clearReentryMarkers(new XmlNode(nL.item(f)));
    }
  }
  
  /**
   * resolveAnyElements
   * @param e
   */
  private void resolveAnyElements(XmlNode e)
  {
    // The DALNONEX_ANY element is removed with its whole subtree; its children are not visited.
    if (e.getNodeName().equals("DALNONEX_ANY"))
    {
      e.getParent().removeXmlChild(e);
    }
    else
    {
      NodeList nL=e.getChildNodes();
      // Visiting children from the end means that removing one does not shift the indexes of those
      // still to be visited.
      for (int f=nL.getLength()-1;f>=0;f--)
      {
        if (nL.item(f).getNodeType()==Node.ELEMENT_NODE) resolveAnyElements(new XmlNode(nL.item(f)));
      }
    }
  }
}
