/*
 * Handles plain XML message content for one WSDL binding and operation. decodeContent turns caller
 * XML into a generated SOAP envelope through a SoapRequestGenerator fed by a DomCursor.
 * encodeContent takes such an envelope and returns its Body children as bare XML. When a part name
 * is set, both directions narrow to the single Body child of that name. Output is written by
 * walking the DOM with a stream writer that drops namespace prefixes, xsi:type and the reentry
 * marker attributes.
 */
package com.dalnonex.common.messagehandling;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.messagegeneration.SoapRequestGenerator;
import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.io.ByteArrayOutputStream;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlMessageHandler extends RestMessage
{
  protected XmlMessageHandler(XmlNode wsdl,String operation,String binding,int variant) throws Exception
  {
    super(wsdl,operation,binding,variant);
  }

  protected XmlMessageHandler(XmlNode wsdl,XmlNode root,String operation,String binding,int variant) throws Exception
  {
    super(wsdl,root,operation,binding,variant);
  }
  
  protected XmlMessageHandler(MessageHandler mh) throws Exception
  {
    super(mh);
  }

  protected XmlMessageHandler(MessageHandler mh,String part) throws Exception
  {
    super(mh);
    // partName is only resolved when a part is given; otherwise it is left as the superclass
    // constructor set it.
    if (part!=null) partName=findPartElement(part);  
  }
  
  @Override
  public String decodeContent(String content) throws Exception
  {
    String xmlReply=null;
    try
    {
      // valid is reset on each call; only the content path below can clear it, so a
      // default-generated message counts as valid.
      valid=true;
      
      // Create the message generator for this binding and operation
      MessageGenerator mg=MessageGenerator.create(wsdlDocument,bindingName,operationName);
      if (mg!=null)
      {
        XMLStreamWriter xs_canonical=null;
        
        // If no content provided, generate a default one, else populate from the content
        if (content==null || content.length()==0) xmlReply=mg.generateMessage(wsdlDocument,operationName,variant,true);
        else
        { 
          Document document=XmlUtil.parseDocument(content);
          DomCursor dc=new DomCursor(new DocumentWrapper(document));
          SoapRequestGenerator gen=new SoapRequestGenerator(wsdlDocument,variant,xs_canonical);
          xmlReply=gen.generate(bindingName,operationName,dc);
          // Generator errors mark the handler invalid, but the generated text is still returned.
          valid=!(gen.getStatus().hasErrors());
        }
        
        // extract part
        if (partName!=null)
        {
          String localPart=null;
          Document reply=XmlUtil.parseDocument(xmlReply);
          if (reply!=null)
          {
            Node e=reply.getFirstChild();
            if (e!=null)
            {
              XmlNode envelope=new XmlNode(e);
              XmlNode body=envelope.findElement("Body");
              if (body!=null)
              {
                XmlNode bodyPart=body.findElement(partName);
                if (bodyPart!=null)
                {
                  localPart=XmlUtil.nodeToString(bodyPart.getNode());
                }
              }
            }
          }
          xmlReply=localPart;
        }
        
        xs_canonical=null;
      }
    }
    catch (Exception e)
    {
      // The exception is rethrown, so callers receive it rather than a null result.
      xmlReply=null;
      throw e;
    }
    return xmlReply;
  }

  @Override
  public String encodeContent(String xml) throws Exception
  {
    String xR="";
    try
    {
      // Parse failures and other exceptions give null. A Body without the named part gives an
      // empty string, as does a missing Body when no part name is set.
      String pN=null;
      Document document=XmlUtil.parseDocument(xml);
      Node e=new DocumentWrapper(document).getFirstChild();
      XmlNode envelope=new XmlNode(e);
      XmlNode envelopeBody=envelope.findElement("Body");
      XmlNode body=envelopeBody;
      if (partName!=null)
      {
        // Only the presence of the part is checked here; serializeChildren looks it up again by
        // name.
        if (body.getChild(partName)==null) body=null;
        pN=partName;
      }
      if (body!=null) xR=serializeChildren(body,pN);
    }
    catch (Exception e)
    {
      xR=null;
    }
    return xR;
  }
  
  /**
   * Serializes the children of body, or only its child named part when part is given.
   * @param body
   * @param part
   * @return String
   * @throws Exception
   */
  private String serializeChildren(XmlNode body,String part) throws Exception
  {
    String xml=null;
    NodeList nL=body.getChildNodes();
    ByteArrayOutputStream os=new ByteArrayOutputStream();
    XMLStreamWriter sw=XmlUtil.createXmlWriter(os);
    if (part==null)
    {
      // Without a part, every Body child is written in turn, text included, so the result can be
      // several sibling elements with no single root.
      for (int f=0;f<nL.getLength();f++) writeTree(sw,new XmlNode(nL.item(f)));
    }
    else writeTree(sw,body.getChild(part));
    // Writer and stream are flushed before the bytes are read; toString decodes them with the
    // platform default charset.
    sw.flush();
    os.flush(); 
    xml=os.toString();
    return xml;
  }
      
  private void writeTree(XMLStreamWriter writer,XmlNode n) throws Exception
  {
    // The opening tag or text is written first, then the children, then the closing tag. Node
    // types other than element and text write nothing, though their children are still walked.
    writeNode(writer,n);
    NodeList nL=n.getChildNodes();
    for (int f=0;f<nL.getLength();f++) writeTree(writer,new XmlNode(nL.item(f)));
    writeEndNode(writer,n);
  }
  
  private void writeNode(XMLStreamWriter writer,XmlNode node) throws Exception
  {
    switch (node.getNodeType())
    {
      case Node.ELEMENT_NODE:           writeStartNode(writer,node);          break;
  		case Node.TEXT_NODE:              writeTextNode(writer,node);           break;
    }
  }
 
  private void writeEndNode(XMLStreamWriter writer,XmlNode node) throws Exception
  {
    if (node.getNodeType()==Node.ELEMENT_NODE)
    {
      writer.writeEndElement();
    }
  }
  
  /**
   * Writes the element start tag without namespace prefix, dropping type and reentry marker attributes.
   * @param writer
   * @param node
   * @throws Exception
   */
  private void writeStartNode(XMLStreamWriter writer,XmlNode node) throws Exception
  {
    String nodeName=node.getNodeName();
    int pos=nodeName.indexOf(":");
    // Drops any prefix, so soap:Body is written as Body, and the element is written with no
    // namespace.
    if (pos>=0) nodeName=nodeName.substring(pos+1);
    writer.writeStartElement(nodeName);
    NamedNodeMap nM=node.getAttributes();
    for (int f=0; f<nM.getLength(); f++)
    {
      String attName=nM.item(f).getNodeName();
      String attValue=nM.item(f).getNodeValue();
      // Only these three names are dropped; xmlns declarations and other attributes are copied
      // under their full names.
      if (!attName.equals("xsi:type") && !attName.equals("DALNONEX_ELEM_REENTRY") && !attName.equals("DALNONEX_TYPE_REENTRY")) writer.writeAttribute(attName,attValue);
    }
  }
  
  private void writeTextNode(XMLStreamWriter writer,XmlNode node) throws Exception
  {
    // The stream writer escapes markup characters in the text.
    writer.writeCharacters(node.getNodeValue());
  }

  @Override
  public int getMessageType() { return 5; }
  
  @Override
  public String getOperationName() { return "text/xml"; }

  protected XMLStreamWriter writer=null;
}
