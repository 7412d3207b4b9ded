/*
 * Serves made-up data from an XML tree held in the repository object's body under a
 * TestPlugInStructure element. Elements without a dataType attribute act as groups, and elements
 * with one act as leaf fields. initialize loads that tree into the structure field, and each query
 * method throws if it is still null. queryMetadata walks the tree with matchPath to list groups
 * and fields, while getDataType and queryData look up Node children by name; queryData then builds
 * timestamped values from either the leaf's text or random integers.
 */
package com.dalnonex.common.externaldata.testplugin;

import com.dalnonex.common.externaldata.DataSourcePlugIn;
import com.dalnonex.common.externaldata.ExternalDataException;
import com.dalnonex.common.externaldata.MetadataBuilder;
import com.dalnonex.common.externaldata.config.ExternalDataConfig;
import com.dalnonex.common.externaldata.webservice.ExternalDataType;
import com.dalnonex.common.externaldata.webservice.ExternalResultSet;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.util.Calendar;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TestPlugInExternalData
implements DataSourcePlugIn
{
   /**
    * Root of the structure definition; null until initialize finds a TestPlugInStructure element.
    */
   private XmlNode structure;

   @Override
   public void initialize(ExternalDataConfig config,
      com.dalnonex.common.repository.webservice.Object repositoryObject)
      throws ExternalDataException
   {
      // read structure from Object
      Element bodyDOM = repositoryObject.getBodyDOM();
      // A repository object without the element fails here, so a successful initialize always
      // leaves structure non-null.
      structure = new XmlNode(bodyDOM).findElement("TestPlugInStructure");
      if (structure == null)
         throw new TestPlugInException("ExternalData.TestPlugIn.NoStructureDefinedForTestPlugIn");
   }

   @Override
   public String queryMetadata(String[] inPath, boolean listLeafOnly)
      throws Exception
   {
      if (structure == null)
         throw new TestPlugInException("ExternalData.TestPlugIn.NoStructureDefinedForTestPlugIn");

      MetadataBuilder metadata = new MetadataBuilder();
      String text = null;
      
      metadata.begin();
      // matchPath returns false when a path element matches no child at its level, and that
      // becomes InvalidPath.
      if (!matchPath(inPath, 0, structure.getChildElementList(), metadata, listLeafOnly))
        throw new TestPlugInException("ExternalData.TestPlugIn.InvalidPath");

      metadata.finish();
      return metadata.toString();
   }

   /**
    * Recursive walk in which pathIndex is the path element being matched against nodes; once it
    * reaches path.length, every node at that level is listed. Without listLeafOnly, only the
    * direct children at the end of the path are listed: groups as empty groups, leaves as fields.
    * Unlike getDataType and resolveNode, it looks at every child element rather than only Node
    * elements, matching on the name attribute.
    */
   private boolean matchPath(String[] path, int pathIndex,
      NodeList nodes, MetadataBuilder metadata, boolean listLeafOnly)
      throws Exception
   {
      boolean match = false;
      if (path.length <= pathIndex)
         match = true;

      if (listLeafOnly && path.length <= pathIndex)
         match = true;

      String name;
      String dataType;

      for (int i = 0; i < nodes.getLength(); i++)
      {
         XmlNode node = new XmlNode(nodes.item(i));
         name = node.getAttribute("name");
         dataType = node.getAttribute("dataType");

         // Example: with path {"A"}, index 0 enters only the node named A; at index 1 the path is
         // used up, so every child of A qualifies.
         if (path.length <= pathIndex || path[pathIndex].equals(name))
         {
            match = true;
           
            // Groups are handled in this branch. Leaves go to the else branch, which adds fields
            // only at the end of the path or below it during a listLeafOnly walk, so a leaf named
            // in the middle of the path counts as a match but adds nothing.
            if (dataType == null || dataType.length() == 0)
            {
               // try to match the next element
               if (pathIndex >= path.length)
               {
                  // Only add groups if we're past the end of the path
                  metadata.startGroup(name);
               }

               // make sure that this is the end of the path even
               // if list leaf only is true. This is required to navigate
               // down the path
               if (path.length > pathIndex && path[pathIndex].equals(name) ||
                    path.length <= pathIndex && listLeafOnly)
               {
                 // With listLeafOnly, recursion also continues past the end of the path, so the
                 // whole subtree is listed with leaves nested in their groups; the result replaces
                 // match for this level.
                 match = matchPath(path, pathIndex + 1, node.getChildElementList(), metadata, listLeafOnly);
               }

               if (pathIndex >= path.length)
                  metadata.endGroup();
            }
            else if (path.length < pathIndex && listLeafOnly || path.length == pathIndex)
               addLeafValues(node, metadata);
         }
      }

      return match;
   }

   /**
    * Only INTEGER, STRING, DATE and PERCENT are mapped here. Any other dataType is listed as
    * UNKNOWN.
    */
   private void addLeafValues(XmlNode node, MetadataBuilder metadata)
      throws Exception
   {
      ExternalDataType type = ExternalDataType.UNKNOWN;

      // Callers reach this method only for nodes with a non-empty dataType, so the comparisons
      // below never see null.
      String dataType = node.getAttribute("dataType");
      if (dataType.equals("INTEGER"))
         type = ExternalDataType.INTEGER;
      else if (dataType.equals("STRING"))
         type = ExternalDataType.STRING;
      else if (dataType.equals("DATE"))
         type = ExternalDataType.DATE;
      else if (dataType.equals("PERCENT"))
         type = ExternalDataType.PERCENT;

      addField(metadata, node.getAttribute("name"), type, null);
   }

   private void addField(MetadataBuilder builder, String inName, ExternalDataType inType, String inUnits)
      throws Exception
   {
      // ignore units for now
      builder.addField(inName, inType);
   }

   @Override
   public ExternalDataType getDataType(String[] path)
      throws Exception
   {
      if (structure == null)
         throw new TestPlugInException("ExternalData.TestPlugIn.NoStructureDefinedForTestPlugIn");

      XmlNode node = structure;
      // Stops early once a name is not found. In that case the type is UNKNOWN rather than an
      // error, unlike queryData's InvalidPath.
      for (int i = 0; i < path.length && node != null; i++)
         node = node.findChild("Node", new String[] {"name"}, new String[] {path[i]});

      if (node == null)
         return ExternalDataType.UNKNOWN;

      String dataType = node.getAttribute("dataType");
      if (dataType == null || dataType.length() == 0)
         return ExternalDataType.UNKNOWN;
      // Here the attribute text is handed straight to valueOf, while queryData maps only four
      // names and treats any others as UNKNOWN.
      return ExternalDataType.valueOf(dataType);
   }

   @Override
   public ExternalResultSet queryData(String[] path, Calendar begin, Calendar end, int interval)
      throws ExternalDataException
   {
      if (structure == null)
      {
         throw new TestPlugInException(
            "ExternalData.TestPlugIn.NoStructureDefinedForTestPlugIn"); //IGNORE
      }

      // Handle any of the delayX path elements
      String leafNode = path[path.length - 1];
      // Example: a leaf named "delay 500" sleeps 500 ms before producing data. The number is
      // whatever follows the first space, so a name with no space passes the whole name to
      // parseLong, which throws NumberFormatException.
      if (leafNode.startsWith("delay")) //IGNORE
      {
         long delay = Long.parseLong(leafNode.substring(leafNode.indexOf(" ") + 1)); //IGNORE
         try
         {
            Thread.sleep(delay);
         }
         catch (InterruptedException ex)
         {
            throw new ExternalDataException("ExternalData.ThreadInterupped", ex, new Object[0]); //IGNORE
         }
      }

      // resolveNode guarantees a non-empty dataType, so the mapping below never sees null.
      XmlNode node = resolveNode(path);

      ExternalDataType type = ExternalDataType.UNKNOWN;
      String dataTypeName = node.getAttribute("dataType");
      if (dataTypeName.equals("INTEGER"))
         type = ExternalDataType.INTEGER;
      else if (dataTypeName.equals("STRING"))
         type = ExternalDataType.STRING;
      else if (dataTypeName.equals("DATE"))
         type = ExternalDataType.DATE;
      else if (dataTypeName.equals("PERCENT"))
        type = ExternalDataType.PERCENT;

      String values = generateValues(begin, end, interval, node);
      return new ExternalResultSet(type, values);
   }

   /**
    * Produces "date|value" entries joined by commas from begin to end inclusive, stepping interval
    * seconds at a time. Example: begin 10:00:00, end 10:00:20 and interval 10 give three entries,
    * at :00, :10 and :20. The loop advances the caller's begin Calendar itself.
    */
   private String generateValues(Calendar begin, Calendar end, int interval, XmlNode node)
      throws ExternalDataException
   {
      int min = 0;
      boolean random = false;
      int max = 0;
      String text = "Unknown";
      String attr = node.getAttribute("randomize");

      // The randomize attribute is compared case-insensitively; without it, every entry repeats
      // the node's text content.
      if (attr != null && attr.compareToIgnoreCase("true") == 0)
      {
         // randomizing values
         String maxStr = node.getAttribute("max");
         String minStr = node.getAttribute("min");

         try
         {
            Integer maxInt = Integer.parseInt(maxStr);
            min = Integer.parseInt(minStr);
            // max now holds the width of the range. Example: min 10 and max 20 give a width of 10,
            // so each value is 10 plus a truncated number below 10, from 10 to 19. Missing or
            // non-numeric bounds end in InvalidRandomizationAttribute.
            max = maxInt - min;
         }
         catch (Exception e)
         {
            throw new TestPlugInException("ExternalData.InvalidRandomizationAttribute"); //IGNORE
         }
         random = true;
      }
      else
        text = node.getTextContent();

      StringBuilder builder = new StringBuilder();

      Calendar cal = begin;
      boolean first = true;
      while (cal.compareTo(end) <= 0)
      {
         if (first == false)
            builder.append(",");
         first = false;

         builder.append(XmlUtil.formatDate(cal.getTime()));
         builder.append("|");
         if (random)
         {
            int i = min + (int) (Math.random() * max);
            text = i + "";
         }
         builder.append(text);

         cal.add(Calendar.SECOND, interval);
      }

      return builder.toString();
   }

   private XmlNode resolveNode(String[] path)
      throws ExternalDataException
   {
      XmlNode node = structure;
      // Each path element must name a Node child of the previous node. The final node must also
      // have a dataType, so a path ending at a group is InvalidPath too.
      for (int i = 0; i < path.length; i++)
      {
         node = node.findChild("Node", new String[] {"name"}, new String[] {path[i]});
         if (node == null)
           throw new TestPlugInException("ExternalData.TestPlugIn.InvalidPath");
      }

      if (node != null && (node.getAttribute("dataType") == null || node.getAttribute("dataType").length() == 0))
         throw new TestPlugInException("ExternalData.TestPlugIn.InvalidPath");

      return node;
   }

   @Override
   public boolean verifyAccess(com.dalnonex.common.repository.webservice.Object repositoryObject)
      throws ExternalDataException
   {
      // read structure from Object
      Element bodyDOM = repositoryObject.getBodyDOM();
      // Only checks that the structure element exists; it does not set the structure field, so
      // initialize is still needed before any query.
      XmlNode structureElement =
        new XmlNode(bodyDOM).findElement("TestPlugInStructure");
      if (structureElement != null)
         return true;
      else
         throw new TestPlugInException("ExternalData.TestPlugIn.NoStructureDefinedForTestPlugIn");
   }
   
   @Override
   public void terminate()
      throws ExternalDataException
   {
      // nothing to do
   }
}
