package com.dalnonex.common.diagnostics.machine;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.XmlSerializable;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * This class represents the hardware demographics of a remote or local machine.
 */
public final class MachineDiagnostics implements XmlSerializable
{
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * host is not written by toXML, so parseXML always returns it as null.
	 */
	private String host;
	private CPUDiagnostics[] processors;
	private long memory;
	private OperatingSystem operatingSystem;
	/**
	 * location may be null; toXML then omits the Location element.
	 */
	private Location location;

	/**
	 * Constructs a {@link MachineDiagnostics} object.
	 *
	 * @param host the hostname or IP address of the machine
	 * @param processors list of CPU descriptors for each processor on the machine
	 * @param memory amount of system memory, in bytes
	 * @param operatingSystem the operating system on the machine
	 * @param location the geographical coordinates of the machine
	 */
	public MachineDiagnostics(String host, CPUDiagnostics[] processors, long memory, OperatingSystem operatingSystem, Location location)
	{
		this.host = host;
		this.processors = processors;
		this.memory = memory;
		this.operatingSystem = operatingSystem;
		this.location = location;
	}

	/**
	 * Constructs an empty {@link MachineDiagnostics} object.
	 */
	public MachineDiagnostics()
	{
	}

	/**
	 * Gets the hostname or IP address of the machine.
	 *
	 * @return the hostname or IP address
	 */
	public String getHost()
	{
		return this.host;
	}

	/**
	 * Sets the hostname or IP address of the machine.
	 *
	 * @param host the hostname or IP address
	 */
	public void setHost(String host)
	{
		this.host = host;
	}

	/**
	 * Gets an array of the processors on the machine.
	 *
	 * @return an array of {@link CPUDiagnostics} objects
	 */
	public CPUDiagnostics[] getProcessors()
	{
		return this.processors;
	}

	/**
	 * Sets the processors on the machine.
	 *
	 * @param processors an array of {@link CPUDiagnostics} objects
	 */
	public void setProcessors(CPUDiagnostics[] processors)
	{
		this.processors = processors;
	}

	/**
	 * Gets the amount of memory on the machine.
	 *
	 * @return the amount of memory, in bytes
	 */
	public long getMemory()
	{
		return this.memory;
	}

	/**
	 * Sets the amount of memory on the machine.
	 *
	 * @param memory the amount of memory, in bytes
	 */
	public void setMemory(long memory)
	{
		this.memory = memory;
	}

	/**
	 * Gets the operating system running on the machine.
	 *
	 * @return the operating system
	 */
	public OperatingSystem getOperatingSystem()
	{
		return this.operatingSystem;
	}

	/**
	 * Sets the operating system running on the machine.
	 *
	 * @param operatingSystem the operating system
	 */
	public void setOperatingSystem(OperatingSystem operatingSystem)
	{
		this.operatingSystem = operatingSystem;
	}

	/**
	 * Gets the location of the machine.
	 *
	 * @return the geographic coordinates of the machine
	 */
	public Location getLocation()
	{
		return this.location;
	}

	/**
	 * Sets the location of the machine.
	 *
	 * @param location the geographic coordinates of the machine
	 */
	public void setLocation(Location location)
	{
		this.location = location;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("OS: ");
		sb.append(this.operatingSystem);
		sb.append(LINE_SEPARATOR);
		sb.append("Memory: ");
		sb.append(this.memory);
		sb.append(" bytes");
		sb.append(LINE_SEPARATOR);
		sb.append("CPU's:");
		sb.append(LINE_SEPARATOR);
		// processors may be null here, unlike in toXML.
		if (this.processors != null)
		{
			for (int i = 0; i < this.processors.length; i++)
			{
				sb.append("  ");
				sb.append(i + 1);
				sb.append(". ");
				sb.append(this.processors[i]);
				sb.append(LINE_SEPARATOR);
			}
		}

		// A blank line separates the CPU list from Location, which prints "null" when absent.
		sb.append(LINE_SEPARATOR);
		sb.append("Location: ");
		sb.append(this.location);

		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see com.dalnonex.common.diagnostics.XmlSerializable#toXML()
	 */
	@Override
	public String toXML() throws Exception
	{
		StringWriter writer = new StringWriter();
		this.toXML(writer);
		return writer.toString();
	}

	/**
	 * Writes the XML representation of the {@link MachineDiagnostics} object to {@code out}.
	 *
	 * @param out the {@link Writer} to receive the generated XML
	 * @throws Exception if unable to generate the XML.
	 */
	public void toXML(Writer out) throws Exception
	{
		// operatingSystem and processors must be set. The element order written here is the only
		// order parseXML accepts.
		XMLStreamWriter writer = XmlUtilities.getXMLStreamWriter(out);
		writer.writeStartDocument();

		writer.writeStartElement("MachineDemographics");
		writer.writeDefaultNamespace("http://www.dalnonex.com/services/resultsservice");

		writer.writeStartElement("OperatingSystem");
		writer.writeAttribute("name", this.operatingSystem.getID());
		// version is omitted when the release name is null. The build name is never written, so it
		// is null after parsing.
		if (this.operatingSystem.getReleaseName() != null)
			writer.writeAttribute("version", this.operatingSystem.getReleaseName());
		writer.writeEndElement();

		writer.writeStartElement("Processors");
		for (int i = 0; i < this.processors.length; i++)
		{
			CPUDiagnostics processor = this.processors[i];
			writer.writeStartElement("Processor");
			writer.writeAttribute("model", processor.getModel());
			// BigDecimal.toString may use exponent form, such as "1E+3"; new BigDecimal in
			// parseXML reads that back to an equal value.
			writer.writeAttribute("speed", processor.getMHz().toString());
			writer.writeEndElement();
		}
		writer.writeEndElement();

		writer.writeStartElement("Memory");
		writer.writeCharacters(Long.toString(this.memory));
		writer.writeEndElement();

		if (this.location != null)
		{
			writer.writeStartElement("Location");
			// Double.toString gives enough digits for Double.parseDouble to return the same
			// double.
			writer.writeAttribute("latitude", Double.toString(this.location.getLatitude()));
			writer.writeAttribute("longitude", Double.toString(this.location.getLongitude()));
			writer.writeEndElement();
		}

		writer.writeEndElement();
		writer.close();
	}

	/**
	 * Returns a {@code MachineDiagnostics} object that has been serialized as an XML document.
	 *
	 * @param xml the XML document
	 * @return the {@code MachineDiagnostics} object
	 * @throws XMLStreamException if unable to parse {@code xml}.
	 */
	public static MachineDiagnostics parseXML(String xml) throws XMLStreamException
	{
		StringReader in = new StringReader(xml);
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// Reject DTDs and external entities in the parsed document.
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		XMLStreamReader reader = factory.createXMLStreamReader(in);

		int event = reader.nextTag();
		if (event != XMLStreamConstants.START_ELEMENT || !reader.getLocalName().equals("MachineDemographics"))
			throw new DiagnosticsException("DiagnosticsException.ParseXMLError");

		// Only local names are compared; the namespace declared on the root is not checked.
		event = reader.nextTag();
		if (event != XMLStreamConstants.START_ELEMENT || !reader.getLocalName().equals("OperatingSystem"))
			throw new DiagnosticsException("DiagnosticsException.ParseXMLError");

		String name = reader.getAttributeValue(null, "name");
		String version = reader.getAttributeValue(null, "version");
		OperatingSystem operatingSystem = new OperatingSystem(name, version, null);

		event = reader.nextTag();
		assert(event == XMLStreamConstants.END_ELEMENT && reader.getLocalName().equals("OperatingSystem"));

		List<CPUDiagnostics> processors = new ArrayList<CPUDiagnostics>();

		event = reader.nextTag();
		if (event != XMLStreamConstants.START_ELEMENT || !reader.getLocalName().equals("Processors"))
			throw new DiagnosticsException("DiagnosticsException.ParseXMLError");

		while (true)
		{
			event = reader.nextTag();
			// Stops at the Processors end tag, or at any start tag other than Processor.
			if (event == XMLStreamConstants.END_ELEMENT || !reader.getLocalName().equals("Processor"))
					break;

			String model = reader.getAttributeValue(null, "model");
			String speed = reader.getAttributeValue(null, "speed");
			// A missing speed attribute gives a NullPointerException and a malformed one a
			// NumberFormatException; neither is turned into ParseXMLError.
			CPUDiagnostics processor = new CPUDiagnostics(model, new BigDecimal(speed));
			processors.add(processor);

			event = reader.nextTag();
			assert(event == XMLStreamConstants.END_ELEMENT && reader.getLocalName().equals("Processor"));
		}
		assert(event == XMLStreamConstants.END_ELEMENT && reader.getLocalName().equals("Processors"));

		event = reader.nextTag();
		if (event != XMLStreamConstants.START_ELEMENT || !reader.getLocalName().equals("Memory"))
			throw new DiagnosticsException("DiagnosticsException.ParseXMLError");

		// An empty Memory element has no CHARACTERS event and fails here. The text must be bare
		// digits, since Long.parseLong rejects surrounding whitespace.
		event = reader.next();
		if (event != XMLStreamConstants.CHARACTERS)
			throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
		long memory = Long.parseLong(reader.getText());

		// Move past the end of the Memory element.
		reader.nextTag();
		assert(reader.getEventType() == XMLStreamConstants.END_ELEMENT && reader.getLocalName().equals("Memory"));

		Location location = null;

		// Without a Location element this lands on the root end tag, and location stays null.
		event = reader.nextTag();
		if (event == XMLStreamConstants.START_ELEMENT && reader.getLocalName().equals("Location"))
		{
			String latitude = reader.getAttributeValue(null, "latitude");
			String longitude = reader.getAttributeValue(null, "longitude");
			// A missing latitude or longitude attribute makes parseDouble throw
			// NullPointerException.
			location = new Location(Double.parseDouble(latitude), Double.parseDouble(longitude));

			event = reader.nextTag();
			assert(event == XMLStreamConstants.END_ELEMENT && reader.getLocalName().equals("Location"));
		}

		// An empty Processors element yields a zero-length array.
		return new MachineDiagnostics(null, processors.toArray(new CPUDiagnostics[processors.size()]), memory, operatingSystem, location);
	}
}
