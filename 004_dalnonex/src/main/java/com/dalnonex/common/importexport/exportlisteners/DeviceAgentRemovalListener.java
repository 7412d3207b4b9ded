/*
 * Leaves device agents out of multi-object exports that include dependencies, and strips device
 * agent references and settings from targets and compositions. accept returns false only for such
 * a device agent. Otherwise it returns true after any in-place edits of the reference array and
 * XML body. process is empty.
 */
package com.dalnonex.common.importexport.exportlisteners;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The DeviceAgentRemovalListener class implements the ExportListener interface. It skips device agents exported as dependencies and strips device agent references and settings from targets and compositions.
 */
public class DeviceAgentRemovalListener implements ExportListener
{
	private ExportOptions exportOptions;
	
    public DeviceAgentRemovalListener(ExportOptions exportOptions)
    {
      this.exportOptions = exportOptions;
    }

	@Override
	public boolean accept(Object obj, ObjectSet objectSet)
	{
		// A device agent exported alone is kept; it is skipped only when the set holds more than
		// one object and dependencies are included.
		if (obj.getType().equals("deviceagent") && objectSet.getObjects().length > 1 && exportOptions.getIncludeDependencies())
	    {
			return false;
	    }
		else if ((obj.getType().equals("target") || obj.getType().equals("composition")) && obj.getReferences() != null && obj.getReferences().length > 0)
	    {
	      // Collects every reference not of type deviceagent. The array is replaced, and the body
	      // edited, only when at least one reference was dropped.
	      List<Reference> list = new ArrayList<Reference>();

	      for (int i = 0; i < obj.getReferences().length; ++i)
	      {
	        Reference ref = obj.getReferences()[i];
	        if ((ref.getType().equals("deviceagent")))
	        {
	          continue;
	        }

	        list.add(ref);
	      }
	      if (list.size() < obj.getReferences().length)
	      {
	        obj.setReferences(list.toArray(new Reference[list.size()]));

	        if(obj.getType().equals("target"))
	        {
	          // remove all "DeviceAgent" nodes
	          NodeList nodes = obj.getBodyDOM().getElementsByTagName("DeviceAgent");

	          assert nodes.getLength() <= 1 : "There should never be more than one <DeviceAgent/> element.";
	          
	          for (int i = 0; i < nodes.getLength(); ++i)
	          {
	            Node node = nodes.item(i);
	            node.getParentNode().removeChild(node);
	          }
	        }
	        else if(obj.getType().equals("composition"))
	        {
	          // remove <PropSet><Ref path="/DeviceAgent".../PropSet>

	          // find all the PropSet nodes
	          NodeList nodes = obj.getBodyDOM().getElementsByTagName("PropSet");

	          // Matching PropSets are removed only after the scan, so the live PropSet list does
	          // not change under the loop.
	          List<Node> propSetsToBeRemoved = new ArrayList<Node>();

	          for (int i = 0; i < nodes.getLength(); ++i)
	          {
	            Node node = nodes.item(i);

	            // find the Ref node
	            NodeList childNodes = node.getChildNodes();

	            Element refNodeElement = null;

	            // Each child is checked by name, so text nodes are passed over; if a PropSet holds
	            // several Ref children, the last one is used.
	            for (int j = 0; j < childNodes.getLength(); j++)
	            {
	              Node childNode = childNodes.item(j);

	              if(childNode.getNodeName().equals("Ref"))
	              {
	                refNodeElement = (Element) childNode;
	              }
	            }

	            if(refNodeElement != null)
	            {
	              // A PropSet matches when its Ref has type system, pathType clip and a path
	              // ending in /DeviceAgent; a PropSet with no Ref child is kept.
	              String typeStr = refNodeElement.getAttribute("type");
	              String pathTypeStr =  refNodeElement.getAttribute("pathType");
	              String pathStr =  refNodeElement.getAttribute("path");

	              // See if the attributes match what we're looking for ("system", "clip", "/DeviceAgent" path)
	              if( (typeStr != null && typeStr.equals("system")) &&
	                  (pathTypeStr != null && pathTypeStr.equals("clip")) &&
	                  (pathStr != null && pathStr.endsWith("/DeviceAgent")) )
	              {
	                // The PropSet is not appropriate for this object any more, so mark it
	                //   for deletion
	                //
	                propSetsToBeRemoved.add(node);
	              }
	            }
	          }

	          for(Node node : propSetsToBeRemoved)
	          {
	            node.getParentNode().removeChild(node);
	          }
	        }
	      }
	    }
	    // Every object other than a skipped device agent is accepted.
	    return true;
	}

	/**
	 * Empty; this listener acts only through accept.
	 */
	@Override
	public void process(Object obj)
	{

	}

}
