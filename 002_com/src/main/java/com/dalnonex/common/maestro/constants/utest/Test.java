/*
 * Prints, without asserting, the system property definitions that SystemProperties holds.
 * test_SystemProperties writes the definitions of every MaestroItemType and every ProtocolType to
 * standard output, first as XML inside one Test element and then as indented JSON arrays.
 * test_GenerateSystemPropertiesListJsDoc walks the item types and prints an HTML table with one
 * group of rows per type, expanding TARGET into one group per protocol type. writeRows turns one
 * label and its PropertyDefinition array into table rows, and writeDocLine prints each line.
 */
package com.dalnonex.common.maestro.constants.utest;

import org.json.JSONArray;
import com.dalnonex.common.maestro.constants.ProtocolType;
import com.dalnonex.common.maestro.constants.PropertyDefinition;
import com.dalnonex.common.maestro.constants.SystemProperties;
import com.dalnonex.common.maestro.webservice.MaestroItemType;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.StringWriter;

import javax.xml.stream.XMLStreamWriter;

import junit.framework.TestCase;

public class Test extends TestCase
{
/**
 * Nothing here asserts, so this test fails only if one of the calls throws.
 */
public void test_SystemProperties() throws Exception
   {
   StringWriter             writer;
   XMLStreamWriter          xmlWriter;
   String                   xml;
   MaestroItemType[]        itemTypes;
   ProtocolType[]           protocolTypes;
   
   // The XML is built in memory on a StringWriter, and all property blocks sit under a single Test
   // root element so they form one document.
   writer     = new StringWriter();
   xmlWriter  = XmlUtilities.getXMLStreamWriter(writer);
   xmlWriter.writeStartElement("Test");
   // The blank-line text nodes between blocks only make the printed XML easier to read.
   xmlWriter.writeCharacters("\n\n");
   itemTypes  = MaestroItemType.values();
   for (MaestroItemType itemType : itemTypes)
      {
      SystemProperties.writeProperties(xmlWriter,itemType);
      xmlWriter.writeCharacters("\n\n");
      }
   protocolTypes  = ProtocolType.values();
   for (ProtocolType protocolType : protocolTypes)
      {
      SystemProperties.writeProperties(xmlWriter,protocolType);
      xmlWriter.writeCharacters("\n\n");
      }
   xmlWriter.writeEndElement();
   // Flushing before toString moves any output the stream writer still holds into the
   // StringWriter, so the printed string is complete.
   xmlWriter.flush();
   xml = writer.toString();
   writer.close();
   xmlWriter.close();
   System.out.println(xml);
   // The same item and protocol types are then printed as JSON, each after its name, and
   // toString(2) indents two spaces per level.
   for (MaestroItemType itemType : MaestroItemType.values())
      {
      System.out.println(itemType.toString() + "\n");
      JSONArray svs = SystemProperties.toJson(itemType);
      System.out.println(svs.toString(2) + "\n\n");
      }
   for (ProtocolType protocolType : ProtocolType.values())
      {
      System.out.println(protocolType.toString() + "\n");
      JSONArray svs = SystemProperties.toJson(protocolType);
      System.out.println(svs.toString(2) + "\n\n");
      }
   }
/**
 * Prints an HTML table with one row per property, grouped by item type, with columns for the
 * public name, the settable flag, the content type and the description.
 */
public void test_GenerateSystemPropertiesListJsDoc() throws Exception
   {
   writeDocLine("<table border=\"1\" cellpadding=\"3\" cellspacing=\"0\">");
   writeDocLine("<tr><th>Item type</th>"
                + "<th>System Property</th>"
                + "<th>Settable</th>"
                + "<th>Content type</th>"
                + "<th>Description</th></tr>");
   for (MaestroItemType type : MaestroItemType.values())
      {
      // TARGET is not written as one group, because its properties depend on the protocol; it
      // expands into one group per protocol type, labelled "Target (...)" and filled from
      // getPropertiesForTargetType.
      if (type == MaestroItemType.TARGET)
         {
         for (ProtocolType protocol : ProtocolType.values())
            {
            String  label;
            label = null;
            switch (protocol)
               {
               case APP:
                  label = "Native / Mobile App";
                  break;
               case BROWSER:
                  label = "WebUI / Ajax";
                  break;
               case DATABASE:
                  label = "Database";
                  break;
               case HTTP:
                  label = "HTTP (including SOAP)";
                  break;
               // JMS keeps a null label, so no Target rows are written for it.
               case JMS:
                  break;
               }
            if (label != null)
               writeRows("Target (" + label + ")",SystemProperties.getPropertiesForTargetType(protocol));
            }
         }
      else
         {
         String  label;
         // Item types mapped to a null label (BURST, CONTROL, NOP and any type not listed) are
         // left out of the table. The TARGET case below is never reached, because the branch above
         // handles TARGET.
         switch (type)
            {
            case APPACTION:
               label = "App Action";
               break;
            case BAND:
               label = "Band";
               break;
            case BROWSERACTION:
               label = "Browser Action";
               break;
            case BURST:
               label = null;
               break;
            case CHAIN:
               label = "Chain";
               break;
            case CHECKPOINT:
               label = "Checkpoint";
               break;
            case CLIP:
               label = "Clip";
               break;
            case COMPOSITION:
               label = "Composition";
               break;
            case CONTROL:
               label = null;
               break;
            case DATABASEACTION:
               label = "Database Action";
               break;
            case DELAY:
               label = "Delay";
               break;
            case GROUP:
               label = "Group";
               break;
            case IF:
               label = "If";
               break;
            case MESSAGE:
               label = "Message";
               break;
            case NOP:
               label = null;
               break;
            case PAGE:
               label = "Page";
               break;
            case SCRIPT:
               label = "Script";
               break;
            case SWITCH:
               label = "Switch";
               break;
            case TARGET:
               label = "Target";
               break;
            case TRACK:
               label = "Track";
               break;
            case TRANSACTION:
               label = "Transaction";
               break;
            default:
               label = null;
               break;
            }
         if (label != null)
            writeRows(label,SystemProperties.getProperties(type));
         }
      }
   writeDocLine("</table>");
   }


/**
 * Writes one table row per property. The first row also opens a label cell whose rowspan equals
 * the array length, so the label spans the whole group: three properties give rowspan="3" on the
 * first row and no label cell on the other two.
 */
private void writeRows(String label, PropertyDefinition[] properties)
   {
   boolean  isFirst;
   
   // A null array writes nothing, and an empty array writes nothing either, not even the label.
   if (properties != null)
      {
      isFirst = true;
      for (PropertyDefinition property : properties)
         {
         String  contentType;
         String  description;
         writeDocLine("<tr>");
         if (isFirst)
            {
            isFirst = false;
            writeDocLine("<td rowspan=\"" 
                         + properties.length 
                         + "\" valign=\"top\">"
                         + label
                         + "</td>");
            }
         // Maps each content type to readable text; a content type not listed here shows as "???".
         switch (property.getContentType())
            {
            case ANY:                     contentType = "Various";                     break;
            case ARRAY:                   contentType = "Array";                       break;
            case ARRAY_COOKIELIST:        contentType = "Array of cookie structs";     break;
            case BOOLEAN:                 contentType = "Boolean";                     break;
            case DATETIME:                contentType = "Date and time";               break;
            case FLOAT:                   contentType = "Floating point number";       break;
            case INTEGER:                 contentType = "Integer number";              break;
            case INTEGER_DURATION_MS:     contentType = "Integer number of milliseconds";   break;
            case INTEGER_DURATION_SEC:    contentType = "Integer number of seconds";   break;
            case INTEGER_NON_NEGATIVE:    contentType = "Integer number, zero or above";   break;
            case INTEGER_POSITIVE:        contentType = "Integer number, greater than zero";   break;
            case INTEGER_PORT_NUMBER:     contentType = "Integer number, 0-65535";     break;
            case STRUCT:                  contentType = "Struct";                      break;
            case TEXT:                    contentType = "Text";                        break;
            case TEXT_JAVASCRIPT:         contentType = "JavaScript text";             break;
            case TEXT_PASSWORD:           contentType = "Password text";               break;
            default:                      contentType = "???";                         break;
            }
         // Each pair of newlines in the description starts a new HTML paragraph, so
         // "First.\n\nSecond." becomes "First.\n<p>Second.".
         description = property.getDescription().replaceAll("\\n\\n","\n<p>");
         writeDocLine("<td valign=\"top\">" + property.getPublicName() + "</td>");
         writeDocLine("<td valign=\"top\">" + (property.isSettable() ? "Yes" : "No") + "</td>");
         writeDocLine("<td valign=\"top\">" + contentType + "</td>");
         writeDocLine("<td valign=\"top\">" + description + "</td>");
         writeDocLine("</tr>");
         }
      }
   }
/**
 * Prefixes every line with "   * " so the printed table can be pasted as it stands into a
 * doc-comment block.
 */
private void writeDocLine(String line)
   {
   System.out.println("   * " + line);
   }
}
