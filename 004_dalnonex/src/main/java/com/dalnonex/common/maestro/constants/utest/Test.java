/*
 * Prints the system property definitions in several forms so they can be inspected or pasted
 * elsewhere. test_SystemProperties writes the XML for every item type and every protocol type
 * inside one Test element, then prints a JSON array for each of them.
 * test_GenerateSystemPropertiesListJsDoc builds an HTML table: addPropertyRows emits one row per
 * PropertyDef, and writeLine prefixes every line so the table can sit inside a JsDoc comment
 * block. Neither test asserts anything, so each passes unless a call throws.
 */
package com.dalnonex.common.maestro.constants.utest;

import com.dalnonex.common.json.JsonArray;
import com.dalnonex.common.maestro.constants.ProtocolType;
import com.dalnonex.common.maestro.constants.PropertyDef;
import com.dalnonex.common.maestro.constants.SystemProperties;
import com.dalnonex.common.maestro.webservice.MaestroItemType;
import com.dalnonex.common.xml.XmlUtil;

import java.io.StringWriter;

import javax.xml.stream.XMLStreamWriter;

import junit.framework.TestCase;

public class Test extends TestCase
	{
	/**
	 * Prints two renderings of the property definitions, XML first and JSON second. Both are built
	 * from the same SystemProperties lookups.
	 */
	public void test_SystemProperties() throws Exception
		{
		StringWriter       stringWriter = new StringWriter ();
		XMLStreamWriter    xmlWriter    = XmlUtil.createXmlWriter (stringWriter);

		xmlWriter.writeStartElement ("Test");
		// The blank-line character runs only separate the sections in the printed XML; they carry
		// no data.
		xmlWriter.writeCharacters ("\n\n");

		for (final MaestroItemType itemType: MaestroItemType.values ())
			{
			// Called for every item type, TARGET included. Per-protocol target properties are
			// written separately by the next loop.
			SystemProperties.writeProperties (xmlWriter, itemType);
			xmlWriter.writeCharacters ("\n\n");
			}

		for (final ProtocolType protocolType: ProtocolType.values ())
			{
			SystemProperties.writeTargetProperties (xmlWriter, protocolType);
			xmlWriter.writeCharacters ("\n\n");
			}

		xmlWriter.writeEndElement ();

		// The writer may hold buffered output, so it must be flushed before the StringWriter's
		// text is read, or the end of the document could be missing.
		xmlWriter.flush ();
		String xml = stringWriter.toString ();
		// Closing a StringWriter has no effect, so the text already copied into xml stays valid.
		stringWriter.close ();
		xmlWriter.close ();

		System.out.println (xml);

		// The JSON pass walks the same item and protocol types as the XML pass, one indented array
		// per type, each preceded by the type's name.
		for (final MaestroItemType itemType: MaestroItemType.values ())
			{
			System.out.println (itemType.toString () + "\n");
			JsonArray json = SystemProperties.toJson (itemType);
			System.out.println (json.toIndentedString (2) + "\n\n");
			}

		for (ProtocolType protocolType: ProtocolType.values ())
			{
			System.out.println (protocolType.toString () + "\n");
			JsonArray json = SystemProperties.toTargetJson (protocolType);
			System.out.println (json.toIndentedString (2) + "\n\n");
			}
		}

	/**
	 * This generates an HTML version of the underlying PropertyDef tables,
	 * formatted as JsDoc comment lines.  It writes the result to the
	 * standard output.
	 */
	public void test_GenerateSystemPropertiesListJsDoc() throws Exception
		{
		// Five header columns, matching the label cell plus the four data cells that
		// addPropertyRows writes for each property.
		writeLine ("<table border=\"1\" cellpadding=\"3\" cellspacing=\"0\">");
		writeLine ("<tr><th>Item type</th><th>System Property</th><th>Settable</th><th>Content type</th><th>Description</th></tr>");

		for (MaestroItemType itemType: MaestroItemType.values ())
			{
			// Targets have no single property list here. They are expanded into one group of rows
			// per protocol, each labelled "Target (protocol)".
			if (itemType == MaestroItemType.TARGET)
				{
				for (ProtocolType protocolType: ProtocolType.values ())
					{
					String protocolStr;
					switch (protocolType)
						{
						case HTTP        : protocolStr = "HTTP (including SOAP)";               break;
						case BROWSER     : protocolStr = "WebUI / Ajax";                        break;
						case APP         : protocolStr = "Native / Mobile App";                 break;
						case DATABASE    : protocolStr = "Database";                            break;
						case WEBSOCKET   : protocolStr = "WebSocket";                           break;
						// A null label means the protocol gets no rows. This applies to JMS and to
						// any protocol not listed above.
						case JMS         : protocolStr = null;                                  break;
						default          : protocolStr = null;                                  break;
						}
					if (protocolStr != null)
						addPropertyRows ("Target (" + protocolStr + ")", SystemProperties.listTargetProperties (protocolType));
					}
				}
			else
				{
				String name;
				switch (itemType)
					{
					case COMPOSITION             : name = "Composition";          break;
					case BAND                    : name = "Band";                 break;
					case TRACK                   : name = "Track";                break;
					case CLIP                    : name = "Clip";                 break;

					case MESSAGE                 : name = "Message";              break;
					case BROWSERACTION           : name = "Browser Action";       break;
					case APPACTION               : name = "App Action";           break;
					case DATABASEACTION          : name = "Database Action";      break;

					case SENDMESSAGEWEBSOCKET    : name = "WebSocket Send";       break;

					case EVENTGROUP              : name = "Event Group";          break;
					case TARGETEVENTHANDLERWEBSOCKET      : name = "WebSocket Event Handler";      break;
					case TARGETEVENTOPENWEBSOCKET         : name = "WebSocket Open Event";         break;
					case TARGETEVENTCLOSEWEBSOCKET        : name = "WebSocket Close Event";        break;
					case TARGETEVENTERRORWEBSOCKET        : name = "WebSocket Error Event";        break;
					case TARGETEVENTIDLEWEBSOCKET         : name = "WebSocket Idle Event";         break;
					case TARGETEVENTMESSAGEWEBSOCKET      : name = "WebSocket Message Event";      break;
					case TARGETEVENTMESSAGEDEFAULTWEBSOCKET: name = "WebSocket Default Event";      break;

					case EVENTMESSAGEWEBSOCKET   : name = "WebSocket Message";    break;
					case OPENWEBSOCKET           : name = "WebSocket Open";       break;
					case CLOSEWEBSOCKET          : name = "WebSocket Close";      break;

					case WAIT                    : name = "Wait";                 break;
					case SCRIPT                  : name = "Script";               break;
					// As with protocols, a null name drops the item type from the table. This
					// holds for NOP, CONTROL, BURST and any type that falls to default.
					case NOP                     : name = null;                   break;
					case LAUNCHCOMPOSITION       : name = "Launch Composition";   break;
					case CONTROL                 : name = null;                   break;
					case CHECKPOINT              : name = "Checkpoint";           break;
					case DELAY                   : name = "Delay";                break;
					case CHAIN                   : name = "Chain";                break;
					case GROUP                   : name = "Group";                break;
					case TRANSACTION             : name = "Transaction";          break;
					case IF                      : name = "If";                   break;
					case SWITCH                  : name = "Switch";               break;
					case BURST                   : name = null;                   break;
					case PAGE                    : name = "Page";                 break;
					case TARGET                  : name = "Target";               break;
					default                      : name = null;                   break;
					}
				if (name != null)
					addPropertyRows (name, SystemProperties.listProperties (itemType));
				}
			}

		writeLine ("</table>");
		}

	/**
	 * Writes the rows for one item type. A null array writes nothing, and so does an empty one,
	 * because the label cell is only written inside the loop. The first row carries the label with
	 * a rowspan equal to the array length. For example, with 3 definitions the label spans 3 rows,
	 * and the second and third rows hold only the four data cells.
	 */
	private void addPropertyRows (String targetType, PropertyDef[] propertyDefs)
		{
		if (propertyDefs != null)
			{
			boolean first = true;
			for (final PropertyDef propertyDef: propertyDefs)
				{
				writeLine ("<tr>");
				if (first)
					{
					first = false;
					writeLine ("<td rowspan=\"" + propertyDefs.length + "\" valign=\"top\">" + targetType + "</td>");
					}

				String contentType;
				// Maps each content type to the wording shown in the table. Any value without a
				// case prints as "???" instead of failing.
				switch (propertyDef.getContentType ())
					{
					case ANY                     : contentType = "Various";                        break;
					case TEXT                    : contentType = "Text";                           break;
					case TEXT_JAVASCRIPT         : contentType = "JavaScript text";                break;
					case TEXT_PASSWORD           : contentType = "Password text";                  break;
					case TEXT_ITEM_NAME          : contentType = "Repository item name";           break;
					case TEXT_ITEM_PATH          : contentType = "Repository path with slashes";   break;
					case TEXT_PLACE_TYPE         : contentType = "One of a set of specific text values";            break;
					case TEXT_PLACE              : contentType = "Name of a server and/or location";                break;
					case INTEGER                 : contentType = "Integer number";                 break;
					case INTEGER_NON_NEGATIVE    : contentType = "Integer number, zero or above";  break;
					case INTEGER_POSITIVE        : contentType = "Integer number, greater than zero"; break;
					case INTEGER_DURATION_MS     : contentType = "Integer number of milliseconds"; break;
					case INTEGER_DURATION_SEC    : contentType = "Integer number of seconds";      break;
					case INTEGER_PORT_NUMBER     : contentType = "Integer number, 0-65535";        break;
					case FLOAT                   : contentType = "Floating point number";          break;
					case DATETIME                : contentType = "Date and time";                  break;
					case ARRAY                   : contentType = "Array";                          break;
					case ARRAY_COOKIELIST        : contentType = "Array of cookie structs";        break;
					case STRUCT                  : contentType = "Struct";                         break;
					case BOOLEAN                 : contentType = "Boolean";                        break;
					default                      : contentType = "???";                            break;
					}

				String description;
				// The pattern matches two consecutive newlines and replaces them with one newline
				// followed by a paragraph tag. For example, "A\n\nB" becomes "A\n<p>B", so
				// paragraph breaks in the description survive in HTML.
				description = propertyDef.getDescription ().replaceAll ("\\n\\n", "\n<p>");

				writeLine ("<td valign=\"top\">" + propertyDef.getPublicName () + "</td>");
				// The settable flag is rendered as Yes or No.
				writeLine ("<td valign=\"top\">" + ((propertyDef.isSettable ()) ? "Yes" : "No") + "</td>");
				writeLine ("<td valign=\"top\">" + contentType + "</td>");
				writeLine ("<td valign=\"top\">" + description + "</td>");

				writeLine ("</tr>");
				}
			}
		}

	/**
	 * Every output line gets the "   * " prefix, so the printed table can be pasted directly into
	 * a JsDoc comment.
	 */
	private void writeLine (String str)
		{
		System.out.println ("   * " + str);
		}
	}
