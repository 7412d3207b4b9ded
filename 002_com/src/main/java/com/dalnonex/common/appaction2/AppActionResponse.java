package com.dalnonex.common.appaction2;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wraps a "taskResponse" XML document and exposes the name/value outputs of its "appAction" child.
 */
public class AppActionResponse {
  
  /** Node containing all of the info we need for this action */
  XmlNode appActionNode;
  
  /**
   * Loads the class with the provided xml
   * @param Xml - the raw xml response to load
   * @throws CommonException
   */
  public AppActionResponse(String Xml) throws Exception {
    // Make sure that Xml isn't null
    if (Xml == null) {
      // A null input builds an instance with no appAction node; getOutputs then returns null and
      // does not throw.
      appActionNode = null;
    } else {
      // Handle any invalid-XML & getting-XML-file exceptions
      Document document;
      try {
        document = XmlUtilities.getXMLDocument(Xml);
      } catch (Exception ex) {
        // Any parse failure is rethrown as a CommonException, with the parser's exception attached
        // as the cause.
        throw new CommonException("CommonException.AppActReq.InvalidXML", ex);
      }
      Node node = document.getDocumentElement();
      // The root element must be named exactly "taskResponse". The comparison is case-sensitive.
      if (node == null || !node.getNodeName().equals("taskResponse")) {
        throw new CommonException("CommonException.AppActReq.InvalidXML");
      }
      // Attempts to load the appAction node for this driver
      appActionNode = new XmlNode(node).findChildNodeWithName("appAction");
      // Without an appAction node the response cannot be used
      if (appActionNode == null) {
        throw new CommonException("CommonException.AppActReq.NoOperation");
      }      
    }
  }
    
  /**
   * Gets the outputs of this task run
   * @return The outputs from the test run
   * @throws CommonException
   */
  public String[][] getOutputs() throws Exception {
    // Container to hold output name & value pairs
    String[][] outs = null;
    
    // If this appActionNode is null, we can't do anything here.
    if (appActionNode != null) {
      // Find the Outputs node.
      XmlNode outputsNode = appActionNode.findChildNodeWithName("Outputs");
      
      // If we find the Outputs node, start looping through all of the child Output nodes
      if (outputsNode != null) {
        NodeList outputNodeList = outputsNode.findChildNodesWithName("Output");
        
        // With no Output children, outs stays null rather than becoming an empty array, so callers
        // must check for null.
        if (outputNodeList != null && outputNodeList.getLength() > 0) {          
          // Create the outputs array with the proper size
          outs = new String[outputNodeList.getLength()][2];
          
          // Walk through all of the child Output nodes
          for (int i = 0; i < outputNodeList.getLength(); i++) {
            // Get the attributes for this output node
            NamedNodeMap outputAttributes = outputNodeList.item(i).getAttributes();
            
            // Make sure we got the attributes
            if (outputAttributes == null) {
              // DOM returns null attributes for nodes that are not elements, so such a child
              // counts as having no name.
              throw new CommonException("CommonException.AppActResp.InvalidXML.NoOutputName");
            }
            
            // Get the output name from the attributes
            Node outputNameNode = outputAttributes.getNamedItem("name");
            
            // Make sure we got the node w/ the output name
            if (outputNameNode == null) {
              throw new CommonException("CommonException.AppActResp.InvalidXML.NoOutputName");
            }

            // And verify, again, that we have an output name
            String outputName = outputNameNode.getNodeValue();
            // An empty name attribute is rejected the same way as a missing one.
            if(outputName == null || outputName.length() < 1) {
              throw new CommonException("CommonException.AppActResp.InvalidXML.NoOutputName");
            }
            
            // Set the output in the outputs container
            outs[i][0] = outputName;
            // Each row is {name, inner text} and rows keep document order. Duplicate names are
            // kept as separate rows.
            outs[i][1] = new XmlNode(outputNodeList.item(i)).getInnerText();
          }
        }
      }      
    }
    
    // Return our output container to the caller
    return outs;
  }
}
