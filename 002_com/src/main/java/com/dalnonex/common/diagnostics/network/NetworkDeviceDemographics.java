package com.dalnonex.common.diagnostics.network;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.XmlSerializable;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * This class represents the hardware demographics of a remote network device.
 */
public final class NetworkDeviceDemographics implements XmlSerializable
{
	/**
	 * Platform line separator, so toString output differs between operating systems.
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private String name;
	private String description;
	private String location;
	private NetworkInterface2[] interfaces;

	/**
	 * Constructs a {@link NetworkDeviceDemographics} object.
	 *
	 * @param name name of the network device
	 * @param description description of the network device
	 * @param location location of the network device
	 * @param interfaces list of network interfaces on the network device
	 */
	public NetworkDeviceDemographics(String name, String description, String location, NetworkInterface2[] interfaces)
	{
		this.name = name;
		this.description = description;
		this.location = location;
		this.interfaces = interfaces;
	}

	/**
	 * Gets the name of the network device.
	 *
	 * @return the name of the network device.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Gets the description of the network device.
	 *
	 * @return the description of the network device.
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Gets the network device's location.
	 *
	 * @return the location
	 */
	public String getLocation()
	{
		return location;
	}

	/**
	 * Gets list of network interfaces, as an array of {@link NetworkInterface2} objects.
	 *
	 * @return list of interfaces.
	 */
	public NetworkInterface2[] getInterfaces()
	{
		return interfaces;
	}

	/* (non-Javadoc)
	 * @see com.dalnonex.common.diagnostics.XmlSerializable#toXML()
	 */
	@Override
	public String toXML() throws Exception
	{
		StringWriter writer = new StringWriter();
		this.writeXML(writer);
		return writer.toString();
	}

	/**
	 * Writes the XML representation of the {@link NetworkDeviceDemographics} object to {@code out}.
	 *
	 * @param out the {@link Writer} to receive the generated XML
	 * @throws Exception if unable to generate the XML.
	 */
	public void writeXML(Writer out) throws Exception
	{
		// Element order here must match the fixed order parseXML expects: Name, Description,
		// Location, Interfaces. The interfaces array must not be null.
		XMLStreamWriter writer = XmlUtilities.getXMLStreamWriter(out);
		writer.writeStartDocument();

		writer.writeStartElement("NetworkDeviceDemographics");
		// The namespace is declared on the root only; parseXML compares local names and never
		// checks it.
		writer.writeDefaultNamespace("http://www.dalnonex.com/services/resultsservice");

		writer.writeStartElement("Name");
		writer.writeCharacters(this.name);
		writer.writeEndElement();

		writer.writeStartElement("Description");
		writer.writeCharacters(this.description);
		writer.writeEndElement();

		writer.writeStartElement("Location");
		writer.writeCharacters(this.location);
		writer.writeEndElement();

		writer.writeStartElement("Interfaces");
		for (int i = 0; i < this.interfaces.length; i++)
		{
			NetworkInterface2 iface = this.interfaces[i];
			writer.writeStartElement("Interface");
			// Read back with NetworkInterfaceType.valueOf, so the type's toString must give the
			// constant name.
			writer.writeAttribute("type", iface.getType().toString());
			writer.writeAttribute("speed", Long.toString(iface.getSpeed()));
			// Written from a long but parsed with Integer.parseInt, so an MTU outside the int
			// range fails to parse.
			writer.writeAttribute("mtu", Long.toString(iface.getMtu()));

			// The interface name goes under Description and its details under Address; parseXML
			// maps them back the same way.
			writer.writeStartElement("Description");
			writer.writeCharacters(iface.getName());
			writer.writeEndElement();

			writer.writeStartElement("Address");
			writer.writeCharacters(iface.getDetails());
			writer.writeEndElement();

			writer.writeEndElement();
		}
		writer.writeEndElement();

		writer.writeEndElement();
		writer.close();
	}
	/**
	 * Returns a {@link NetworkDeviceDemographics} object that has been serialized as an XML document.
	 *
	 * @param xml the XML document
	 * @return the {@link NetworkDeviceDemographics} object
	 * @throws XMLStreamException if unable to parse {@code xml}.
	 */
	public static NetworkDeviceDemographics parseXML(String xml) throws XMLStreamException
	{
		StringReader in = new StringReader(xml);
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// Reject DTDs and external entities in the parsed document.
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		XMLStreamReader reader = factory.createXMLStreamReader(in);

		// nextTag skips whitespace, comments and processing instructions before the root element.
		int event = reader.nextTag();
		if (event != XMLStreamConstants.START_ELEMENT || !reader.getLocalName().equals("NetworkDeviceDemographics"))
			throw new DiagnosticsException("DiagnosticsException.ParseXMLError");

		String name = readElementText(reader, "Name");
		String description = readElementText(reader, "Description");
		String location = readElementText(reader, "Location");

		List<NetworkInterface2> interfaces = new ArrayList<NetworkInterface2>();

		event = reader.nextTag();
		if (event != XMLStreamConstants.START_ELEMENT || !reader.getLocalName().equals("Interfaces"))
			throw new DiagnosticsException("DiagnosticsException.ParseXMLError");

		while (true)
		{
			event = reader.nextTag();
			// Stops at the end tag of Interfaces, or at any start tag other than Interface.
			if (event == XMLStreamConstants.END_ELEMENT || !reader.getLocalName().equals("Interface"))
					break;

			String mtu = reader.getAttributeValue(null, "mtu");
			String speed = reader.getAttributeValue(null, "speed");
			String type = reader.getAttributeValue(null, "type");

			String n = readElementText(reader, "Description");
			String d = readElementText(reader, "Address");
			try
			{
				// Argument order is name, MTU, speed, details, type. A missing mtu or speed
				// attribute reaches parseInt or parseLong as null and fails with
				// NumberFormatException. A missing type makes valueOf throw NullPointerException,
				// which is not caught here.
				NetworkInterface2 iface = new NetworkInterface2(n, Integer.parseInt(mtu), Long.parseLong(speed), d, NetworkInterfaceType.valueOf(type));
				interfaces.add(iface);
			}
			catch (NumberFormatException e)
			{
				// This catch must come before the IllegalArgumentException one, since it is a
				// subclass of it; reversed, the second catch would not compile.
				throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
			}
			catch (IllegalArgumentException e)
			{
				// valueOf throws this for a type name with no matching constant.
				throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
			}

			event = reader.nextTag();
			// Checked only when assertions are enabled; otherwise the next tag is taken as given.
			assert(event == XMLStreamConstants.END_ELEMENT && reader.getLocalName().equals("Interface"));
		}
		assert(event == XMLStreamConstants.END_ELEMENT && reader.getLocalName().equals("Interfaces"));

		// An empty Interfaces element yields a zero-length array, not null.
		return new NetworkDeviceDemographics(name, description, location, interfaces.toArray(new NetworkInterface2[interfaces.size()]));
	}

	/**
	 * Returns the text of an XML element.
	 *
	 * @param reader parser input
	 * @param element the element to parse
	 * @return the text of {@code element}.
	 * @throws XMLStreamException if unable to parse {@code element} or if {@code element} is not found.
	 */
	private static String readElementText(XMLStreamReader reader, String element) throws XMLStreamException
	{
		// Expects the next tag to open element and returns its text. The reader is left on that
		// element's end tag, so the caller's next nextTag moves to the following sibling.
		int event = reader.nextTag();
		if (event != XMLStreamConstants.START_ELEMENT || !reader.getLocalName().equals(element))
			throw new DiagnosticsException("DiagnosticsException.ParseXMLError");

		event = reader.next();
		// An empty element such as <Name/> gives an empty string.
		if (event == XMLStreamConstants.END_ELEMENT)
			return "";
		else if (event != XMLStreamConstants.CHARACTERS)
			throw new DiagnosticsException("DiagnosticsException.ParseXMLError");

		// Text must start with a CHARACTERS event. A parser may split text into several such
		// events, so they are joined until any other event arrives.
		StringBuilder text = new StringBuilder();
		do {
			text.append(reader.getText());
		}
		while (reader.next() == XMLStreamConstants.CHARACTERS);

		assert(reader.getEventType() == XMLStreamConstants.END_ELEMENT && reader.getLocalName().equals(element));

		return text.toString();
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("Name: ");
		sb.append(this.name);
		sb.append(LINE_SEPARATOR);

		sb.append("Description: ");
		sb.append(this.description);
		sb.append(LINE_SEPARATOR);

		sb.append("Location: ");
		sb.append(this.location);
		sb.append(LINE_SEPARATOR);

		sb.append("Interfaces:");
		sb.append(LINE_SEPARATOR);
		// Unlike writeXML, toString accepts a null interfaces array.
		if (this.interfaces != null)
		{
			for (int i = 0; i < this.interfaces.length; i++)
			{
				sb.append("  ");
				sb.append(i+1);
				sb.append(". ");
				sb.append(this.interfaces[i]);
				sb.append(LINE_SEPARATOR);
			}
		}

		return sb.toString();
	}
}
