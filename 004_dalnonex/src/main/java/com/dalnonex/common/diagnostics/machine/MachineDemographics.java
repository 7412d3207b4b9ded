package com.dalnonex.common.diagnostics.machine;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.Demographics;
import com.dalnonex.common.xml.XmlUtil;

/**
 * Contains demographical information about a machine.
 */
public final class MachineDemographics implements Demographics {
  /**
   * toString uses the platform line separator, so its output differs between Windows and Unix
   * hosts.
   */
  private static final String LINE_SEPARATOR = System.getProperty("line.separator");
  
  // name of this machine
  private String name;
  
  private CpuInfo[] processors;
  
  private long memory;
  
  private OperatingSystemInfo operatingSystem;
  
  private Location location;
  
  /**
   * Creates a new MachineDemographics with the specified demographics.
   * @param name name of the machine
   * @param processors processor info for the machine. 
   * @param memory installed memory in bytes
   * @param operatingSystem operating system info for the machine
   * @param location location of the machine
   */
  public MachineDemographics(String name, CpuInfo[] processors, long memory,OperatingSystemInfo operatingSystem, Location location) {
    // The processors array is stored as given, not copied, so later changes the caller makes to it
    // show through here.
    this.name = name; 
    this.processors = processors;
    this.memory = memory;
    this.operatingSystem = operatingSystem;
    this.location = location;
  }

  /**
   * Creates blank demographics.
   */
  public MachineDemographics() {
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Returns the internal array itself; changing its elements changes this object.
   */
  public CpuInfo[] getProcessors() {
    return processors;
  }

  public void setProcessors(CpuInfo[] processors) {
    this.processors = processors;
  }
  
  public long getMemory() {
    return memory;
  }

  public void setMemory(long memory) {
    this.memory = memory;
  }

  public OperatingSystemInfo getOperatingSystem() {
    return operatingSystem;
  }

  public void setOperatingSystem(OperatingSystemInfo operatingSystem) {
    this.operatingSystem = operatingSystem;
  }
  
  public Location getLocation() {
    return location;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  @Override
  public String toString() {
    // Tolerates a null processors array and prints null for a missing OS or location. The name is
    // never included.
    StringBuilder sb = new StringBuilder();
    
    sb.append("OS: ").append(operatingSystem).append(LINE_SEPARATOR);
    sb.append("Memory: ").append(memory).append(" bytes").append(LINE_SEPARATOR);
    
    sb.append("CPU's:").append(LINE_SEPARATOR);
    if (processors != null) {
      for (int i = 0; i < processors.length; i++) {
        sb.append("  ").append(i + 1).append(". ").append(processors[i]).append(LINE_SEPARATOR);
      }
    }
    
    sb.append(LINE_SEPARATOR);
    sb.append("Location: ").append(location);
    
    return sb.toString();
  }
  
  @Override
  public String toXml() throws Exception {
    StringWriter buffer = new StringWriter();
    writeXml(buffer);
    
    return buffer.toString();
  }
  
  public void writeXml(Writer writer) throws Exception {
    // Requires non-null operatingSystem and processors, and a non-null speed on every CPU.
    // Location is optional. The name is not written, so parse always gives back a null name.
    XMLStreamWriter xml = XmlUtil.createXmlWriter(writer);
    
    xml.writeStartDocument();
    xml.writeStartElement("MachineDemographics");
    xml.writeDefaultNamespace("http://www.dalnonex.com/services/resultsservice");
    
    // write the operatingSystem name
    xml.writeStartElement("OperatingSystem");
    xml.writeAttribute("name", operatingSystem.getName());
    // A missing version leaves the attribute out, and parse then reads it back as null.
    if (operatingSystem.getVersion() != null) {
      xml.writeAttribute("version", operatingSystem.getVersion());
    }
    
    xml.writeEndElement();

    // write the processor(s)
    xml.writeStartElement("Processors");
    // An empty array writes an empty Processors element, which parse reads back as an empty array.
    for (int i = 0; i < processors.length; i++) {
      CpuInfo cpu = processors[i];
      xml.writeStartElement("Processor");
      xml.writeAttribute("model", cpu.getModel());
      xml.writeAttribute("speed", cpu.getSpeed().toString());
      xml.writeEndElement();
    }
    xml.writeEndElement();
    
    // write the memory
    xml.writeStartElement("Memory");
    // Written as plain decimal digits with no surrounding whitespace, because parse feeds the text
    // straight to Long.parseLong.
    xml.writeCharacters(Long.toString(memory));
    xml.writeEndElement();
    
    // write the location, if it is known
    if (location != null) {
      xml.writeStartElement("Location");
      // Double.toString gives enough digits for Double.parseDouble in parse to return exactly the
      // same value.
      xml.writeAttribute("latitude", Double.toString(location.getLatitude()));
      xml.writeAttribute("longitude", Double.toString(location.getLongitude()));
      xml.writeEndElement();
    }
    
    // write the end of the MachineDemographics element
    xml.writeEndElement();
    
    xml.close();
  }
  
  /**
   * Parses the demographics from the supplied xml.
   * @param xml the xml containing the demographics. They should consist of a single MachineDemographics element with
   * the same structure as this MachineDemographics is written.
   * @return the demographics
   * @throws XMLStreamException if the content could not be read as a MachineDemographics
   * @see #writeXml(java.io.Writer)
   */
  public static MachineDemographics parse(String xml) throws XMLStreamException {
    // Elements must come in the order writeXml produces: OperatingSystem, Processors, Memory, then
    // an optional Location. nextTag skips whitespace and comments but throws on any other text
    // between tags.
    XMLInputFactory inputFactory = XMLInputFactory.newInstance();
    // no DTDs or external entities are needed for demographics
    inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
    inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    StringReader reader = new StringReader(xml);
    XMLStreamReader xmlReader = inputFactory.createXMLStreamReader(reader);

    // start of a MachineDemographics
    if (xmlReader.nextTag() != XMLStreamReader.START_ELEMENT || !xmlReader.getLocalName().equals("MachineDemographics")) {
      throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
    }
    
    // start of an OperatingSystem element
    if (xmlReader.nextTag() != XMLStreamReader.START_ELEMENT || !xmlReader.getLocalName().equals("OperatingSystem")) {
      throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
    }
    // getAttributeValue returns null for an absent attribute, so a missing name or version becomes
    // null here.
    String os = xmlReader.getAttributeValue(null, "name");
    String osVersion = xmlReader.getAttributeValue(null, "version");
    
    OperatingSystemInfo operatingSystem = new OperatingSystemInfo(os, osVersion, null);
    
    // skip to the end of OS element
    xmlReader.nextTag();
    // These asserts only run with -ea. Otherwise an unexpected child element is not detected at
    // this point.
    assert xmlReader.getEventType() == XMLStreamReader.END_ELEMENT && xmlReader.getLocalName().equals("OperatingSystem");
    
    // start of the Processors element
    List<CpuInfo> processors = new ArrayList<CpuInfo>();
    if (xmlReader.nextTag() != XMLStreamReader.START_ELEMENT || !xmlReader.getLocalName().equals("Processors")) {
      throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
    }
    
    // for each Processor
    while (xmlReader.nextTag() != XMLStreamReader.END_ELEMENT && xmlReader.getLocalName().equals("Processor")) {
      String model = xmlReader.getAttributeValue(null, "model");
      String speed = xmlReader.getAttributeValue(null, "speed");
      
      // A missing speed or one that is not a number makes the BigDecimal constructor throw.
      processors.add(new CpuInfo(model, new BigDecimal(speed)));
      
      // skip to the end of the Processor element
      xmlReader.nextTag();
      assert xmlReader.getEventType() == XMLStreamReader.END_ELEMENT && xmlReader.getLocalName().equals("Processor");
    }
    
    // verify we have the end of the Processors element
    assert xmlReader.getEventType() == XMLStreamReader.END_ELEMENT && xmlReader.getLocalName().equals("Processors");
    
    // start of a Memory element
    if (xmlReader.nextTag() != XMLStreamReader.START_ELEMENT || !xmlReader.getLocalName().equals("Memory")) {
      throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
    }
    
    // get the actual memory
    if (xmlReader.next() != XMLStreamReader.CHARACTERS) {
      throw new DiagnosticsException("DiagnosticsException.ParseXMLError");
    }
    // Leading or trailing whitespace around the digits makes parseLong throw
    // NumberFormatException.
    long memory = Long.parseLong(xmlReader.getText());
    
    // skip to the end of the Memory element
    xmlReader.next();
    assert xmlReader.getEventType() == XMLStreamReader.END_ELEMENT && xmlReader.getLocalName().equals("Memory");
    
    // if there is a Location element
    Location location = null;
    // After Memory the next tag is either Location or the closing MachineDemographics. Anything
    // after Location is never read.
    if (xmlReader.nextTag() == XMLStreamReader.START_ELEMENT && xmlReader.getLocalName().equals("Location")) {
      
      // An absent coordinate passes null to Double.parseDouble, which throws NullPointerException.
      double latitude = Double.parseDouble(xmlReader.getAttributeValue(null, "latitude"));
      double longitude = Double.parseDouble(xmlReader.getAttributeValue(null, "longitude"));
      location = new Location(latitude, longitude);
      
      // skip to the end of the Location element
      xmlReader.nextTag();
      assert xmlReader.getEventType() == XMLStreamReader.END_ELEMENT && xmlReader.getLocalName().equals("Location");
    }
    
    return new MachineDemographics(null, processors.toArray(new CpuInfo[processors.size()]), memory, operatingSystem, location);
  }
}
