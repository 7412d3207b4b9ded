/*
 * Drops conductor objects from multi-object exports that include dependencies, and removes
 * conductor links from the objects that stay. accept does all the work. It returns false only for
 * such a conductor. For mobile app targets, other targets, compositions and external data sources
 * it edits the reference array and the XML body in place, then returns true. process is empty, so
 * every edit happens during the chain's accept pass.
 */
package com.dalnonex.common.importexport.exportlisteners;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.repository.RepositoryUtil;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The ConductorRemovalListener class implements the ExportListener interface. It skips conductors exported as dependencies and strips conductor references and settings from targets, compositions and external data sources.
 */
public final class ConductorRemovalListener implements ExportListener
{
  /**
   * Only its include-dependencies flag is read, in the first branch of accept.
   */
  private ExportOptions exportOptions;

  public ConductorRemovalListener(ExportOptions exportOptions)
  {
    this.exportOptions = exportOptions;
  }



  @Override
  public boolean accept(Object obj, ObjectSet objectSet)
  {
    // Stays true in every branch except the conductor one, so the other objects are still
    // exported, possibly after being edited.
    boolean includeObj=true;

    // The size test keeps a conductor that is exported on its own; it is left out only when the
    // set holds two or more objects and dependencies are included.
    if (obj.getType().equals("conductor") && objectSet.getObjects().length > 1 && exportOptions.getIncludeDependencies())
    {
      includeObj=false;
    }
    else if(obj.getType().equals("target") && RepositoryUtil.getAttribute(obj, "type").equals("mobileapp"))
    {
      // Mobile app targets take this branch and never reach the generic target branch below, so
      // their UseConductor and ConductorInternalID elements are not changed here.
      NodeList nodes = obj.getBodyDOM().getElementsByTagName("Conductors");

      assert nodes.getLength() <= 1 : "There should never be more than one <Conductors/> element.";

      if (nodes != null && nodes.item(0) != null)
      {
    	//Grab conductor id
        Node node = nodes.item(0);
        // The internalID of the first child of Conductors identifies the conductor. It is read
        // before the element is detached because the loop below needs it to pick the reference to
        // drop.
        String internalId = node.getChildNodes().item(0).getAttributes().getNamedItem("internalID").getTextContent();
        node.getParentNode().removeChild(node);

        //Remove reference
        List<Reference> list = new ArrayList<Reference>();
        // Keeps every reference except those whose internal ID equals the one read above, so only
        // this target's conductor is removed.
        for (int i = 0; i < obj.getReferences().length; ++i)
        {
          Reference ref = obj.getReferences()[i];
          if ((ref.getInternalID().equals(internalId)))
          {
            continue;
          }
          list.add(ref);
        }
        // The array is replaced only when something was dropped; with no match the original
        // references remain.
        if (list.size() < obj.getReferences().length)
          obj.setReferences(list.toArray(new Reference[list.size()]));
       }
    }
    else if ((obj.getType().equals("target") || obj.getType().equals("composition")) && obj.getReferences() != null && obj.getReferences().length > 0)
    {
      // Keeps every reference that is not of type conductor; for references [conductor, script]
      // the list ends as [script].
      List<Reference> list = new ArrayList<Reference>();

      for (int i = 0; i < obj.getReferences().length; ++i)
      {
        Reference ref = obj.getReferences()[i];

        if ((ref.getType().equals("conductor")))
        {
          continue;
        }

        list.add(ref);
      }

      // The body is edited only when at least one conductor reference was dropped, e.g. 1 < 2 in
      // the example above; an object without conductor references keeps its XML unchanged.
      if (list.size() < obj.getReferences().length)
      {
        obj.setReferences(list.toArray(new Reference[list.size()]));

        if(obj.getType().equals("target"))
        {
          // remove all "Conductors" nodes
          NodeList nodes = obj.getBodyDOM().getElementsByTagName("Conductors");

          assert nodes.getLength() <= 1 : "There should never be more than one <Conductors/> element.";

          for (int i = 0; i < nodes.getLength(); ++i)
          {
            Node node = nodes.item(i);
            node.getParentNode().removeChild(node);
          }

          // set <UseConductor\> to false
          nodes = obj.getBodyDOM().getElementsByTagName("UseConductor");
          // Each UseConductor element is set to "false" rather than removed, so the element stays
          // in the body.
          for (int i = 0; i < nodes.getLength(); ++i)
          {
            Node node = nodes.item(i);
            node.setTextContent("false");
          }

          // remove <ConductorInternalID\> nodes; iterate backwards since the node list is live
          nodes = obj.getBodyDOM().getElementsByTagName("ConductorInternalID");
          for (int i = nodes.getLength() - 1; i >= 0; --i)
          {
            Node node = nodes.item(i);
            node.getParentNode().removeChild(node);
          }
        }
        else if(obj.getType().equals("composition"))
        {
          // remove <PropSet><Ref path="/Conductor".../PropSet>

          // find all the PropSet nodes
          NodeList nodes = obj.getBodyDOM().getElementsByTagName("PropSet");

          // PropSets are collected first and removed after the scan, because getElementsByTagName
          // returns a live list that would shift while the loop walks it.
          List<Node> propSetsToBeRemoved = new ArrayList<Node>();

          for (int i = 0; i < nodes.getLength(); ++i)
          {
            Node node = nodes.item(i);

            // its first child should be a Ref
            Element child = (Element)node.getFirstChild();

            // Only the first child is examined, as a Ref element. A PropSet matches when type is
            // system, pathType is composition and path ends with /Conductor.
            String typeStr = child.getAttribute("type");
            String pathTypeStr =  child.getAttribute("pathType");
            String pathStr =  child.getAttribute("path");

            // See if the attributes match what we're looking for ("system", "composition", "/Conductor" path)
            if( (typeStr != null && typeStr.equals("system")) &&
                (pathTypeStr != null && pathTypeStr.equals("composition")) &&
                (pathStr != null && pathStr.endsWith("/Conductor")) )
            {
              // The PropSet is not appropriate for this object any more, so mark it
              //   for deletion
              //
              propSetsToBeRemoved.add(node);
            }
          }

          for(Node node : propSetsToBeRemoved)
          {
            node.getParentNode().removeChild(node);
          }
        }
      }
    }
    else if (obj.getType().equals("externaldatasource"))
    {
      // remove conductor refs from obj
      if (null != obj.getReferences())
      {
        // Unlike targets and compositions, an external data source has its conductor references
        // removed whenever it has references, without the length check used above.
        int count = obj.getReferences().length;

        List<Reference> list = new ArrayList<Reference>();

        for (int i = 0; i < count; i++)
        {
          Reference ref = obj.getReferences()[i];

          if ((ref.getType().equals("conductor")))
          {
            continue;
          }

          list.add(ref);
        }

        if (list.size() < obj.getReferences().length)
        {
          obj.setReferences(list.toArray(new Reference[list.size()]));
        }
      }

      // set <UseConductor\> to false
      NodeList nodes = obj.getBodyDOM().getElementsByTagName("UseConductor");
      // UseConductor is set to false and ConductorInternalID nodes are removed for every external
      // data source, whether or not a conductor reference was dropped.
      for (int i = 0; i < nodes.getLength(); ++i)
      {
        Node node = nodes.item(i);
        node.setTextContent("false");
      }

      // remove <ConductorInternalID\> nodes; iterate backwards since the node list is live
      nodes = obj.getBodyDOM().getElementsByTagName("ConductorInternalID");
      for (int i = nodes.getLength() - 1; i >= 0; --i)
      {
        Node node = nodes.item(i);
        node.getParentNode().removeChild(node);
      }
    }

    // False only in the conductor branch; every edited object is still accepted.
    return includeObj;
  }

  /**
   * Empty; this listener acts only through accept.
   */
  @Override
  public void process(Object obj)
  {

  }

}
