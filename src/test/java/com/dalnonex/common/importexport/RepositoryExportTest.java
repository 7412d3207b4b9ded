/*
 * Each test starts a HessianStandInServer on port 0, registers a user with RepositoryStandIn,
 * connects a RepositoryService client, and creates two script objects, Login and then Search, each
 * with a body step and a Step attribute. The tests call the static RepositoryExporter methods with
 * that client and token and write into a byte array. The output is then parsed to check it:
 * ObjectSetReader for XML, line splitting for CSV, a namespace-aware DOM parser for the Excel XML
 * workbook, and a DataInputStream that reads big-endian fields for PCAP.
 */
package com.dalnonex.common.importexport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.common.xml2.XmlUtilities;
import com.dalnonex.stubs.repository.RepositoryStandIn;

/**
 * Job S10: RepositoryExporter exports the objects of a type from the repository stand-in to XML,
 * CSV and Excel XML, objects chosen by ids or by name, and a recording's packets to PCAP in frame
 * order.
 */
public class RepositoryExportTest
{
    private HessianStandInServer m_server;
    private RepositoryService m_service;
    private String m_token;
    /**
     * Id of the last object setUp creates, which is Search.
     */
    private long m_searchId;

    @Before
    public void setUp() throws Exception
    {
        m_server = new HessianStandInServer(0);
        // start returns the url the client connects to, so the port the server got does not have
        // to be known here.
        String url = new RepositoryStandIn().addUser("ExampleTenant", "exampleuser", "password").start(m_server);
        m_service = RepositoryServiceClientFactory.getRepositoryServiceClient(url, null, null, 10000, 4);
        m_token = m_service.connect("ExampleTenant", "exampleuser", "password");
        for (String name : new String[] { "Login", "Search" })
        {
            com.dalnonex.common.repository.webservice.Object script = new com.dalnonex.common.repository.webservice.Object();
            script.setType("script");
            script.setPath("/Scripts");
            script.setName(name);
            script.setReadOnly(false);
            script.setBodyDOM(XmlUtilities.getXMLDocument("<script><step name=\"" + name + "\"/></script>").getDocumentElement());
            script.setAttributes(new Attribute[] { new Attribute("Step", name + " step") });
            // Each pass overwrites m_searchId, so after the loop it holds the id of Search, the
            // second name.
            m_searchId = m_service.createObject(m_token, script);
        }
    }

    @After
    public void tearDown()
    {
        // Closes the server this test's setUp started, so every test works on a server of its own.
        m_server.close();
    }

    /**
     * Exports every script object in the given format and returns the output decoded as UTF-8.
     */
    private String export(ExportFormat format) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RepositoryExporter.exportObjectsByType(m_service, m_token, null, null, "script", out,
            new ExportOptions().setFormat(format));
        return out.toString("UTF-8");
    }

    @Test
    public void objectsAreExportedToXmlCsvAndExcelXml() throws Exception
    {
        ObjectSetReader reader = new ObjectSetReader(false);
        reader.open(new ByteArrayInputStream(export(ExportFormat.XML).getBytes("UTF-8")));
        assertEquals("Login", reader.readObject().getName());
        com.dalnonex.common.repository.webservice.Object second = reader.readObject();
        assertEquals("Search", second.getName());
        assertEquals("Search", second.getBodyDOM().getElementsByTagName("step").item(0).getAttributes().getNamedItem("name").getNodeValue());
        assertNull(reader.readObject());

        // trim drops the trailing break and the pattern accepts CRLF or LF, so three lines are the
        // header plus the Login and Search rows; the header ends with the Step attribute column.
        String[] csv = export(ExportFormat.CSV).trim().split("\r?\n");
        assertEquals(3, csv.length);
        assertTrue(csv[0], csv[0].startsWith("Name,") && csv[0].endsWith("Step"));
        assertTrue(csv[2], csv[2].startsWith("Search,") && csv[2].endsWith("Search step"));

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getLocalName to return Workbook and for the
        // wildcard-namespace Row lookup to match.
        factory.setNamespaceAware(true);
        Document workbook = factory.newDocumentBuilder().parse(new ByteArrayInputStream(export(ExportFormat.XMLSS).getBytes("UTF-8")));
        assertEquals("Workbook", workbook.getDocumentElement().getLocalName());
        NodeList rows = workbook.getElementsByTagNameNS("*", "Row");
        // Three rows again, the header and one per object, so index 1 is the Login row.
        assertEquals(3, rows.getLength());
        assertTrue(rows.item(1).getTextContent(), rows.item(1).getTextContent().contains("Login step"));
    }

    @Test
    public void objectsAreExportedByIdsAndByName() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only m_searchId is passed, so the CSV holds the header and the Search row alone.
        RepositoryExporter.exportObjectsByIds(m_service, m_token, null, null, "script", new long[] { m_searchId }, out,
            new ExportOptions().setFormat(ExportFormat.CSV));
        String[] csv = out.toString("UTF-8").trim().split("\r?\n");
        assertEquals(2, csv.length);
        assertTrue(csv[1], csv[1].startsWith("Search,"));

        // reset empties the buffer so the next export is read on its own.
        out.reset();
        RepositoryExporter.exportObjectByName(m_service, m_token, null, null, "script", "Login", out,
            new ExportOptions().setFormat(ExportFormat.CSV));
        assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("Login step"));
    }

    @Test
    public void typeWithoutObjectsExportsAnEmptySet() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // No composition objects exist, yet the XML must still be a set the reader can open, whose
        // first read gives null.
        RepositoryExporter.exportObjectsByType(m_service, m_token, null, null, "composition", out,
            new ExportOptions().setFormat(ExportFormat.XML));
        ObjectSetReader reader = new ObjectSetReader(false);
        reader.open(new ByteArrayInputStream(out.toByteArray()));
        assertNull(reader.readObject());
    }

    @Test
    public void lineBreakInAValueStaysOneBreakInCsvAndExcelXml() throws Exception
    {
        com.dalnonex.common.repository.webservice.Object note = new com.dalnonex.common.repository.webservice.Object();
        note.setType("note");
        note.setPath("/Notes");
        note.setName("Visit");
        note.setReadOnly(false);
        // The value holds CRLF: in CSV it must come out quoted with the CRLF kept as is, and in
        // Excel XML the last Data element of the workbook must give it back unchanged.
        note.setAttributes(new Attribute[] { new Attribute("Text", "first line\r\nsecond line") });
        m_service.createObject(m_token, note);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RepositoryExporter.exportObjectsByType(m_service, m_token, null, null, "note", out,
            new ExportOptions().setFormat(ExportFormat.CSV));
        assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("\"first line\r\nsecond line\""));

        out.reset();
        RepositoryExporter.exportObjectsByType(m_service, m_token, null, null, "note", out,
            new ExportOptions().setFormat(ExportFormat.XMLSS));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        NodeList data = factory.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()))
            .getElementsByTagNameNS("*", "Data");
        assertEquals("first line\r\nsecond line", data.item(data.getLength() - 1).getTextContent());
    }

    /**
     * Adds one recordingpacket under the recording, with the frame number and timestamp passed as
     * string attributes and the packet bytes as binary data.
     */
    private void addPacket(long recordingId, String frameNumber, String timestamp, byte[] data) throws Exception
    {
        com.dalnonex.common.repository.webservice.Object packet = new com.dalnonex.common.repository.webservice.Object();
        packet.setType("recordingpacket");
        packet.setParentID(recordingId);
        packet.setBinaryData(data);
        packet.setAttributes(new Attribute[] { new Attribute("frameNumber", frameNumber), new Attribute("timestamp", timestamp) });
        m_service.createObject(m_token, packet);
    }

    @Test
    public void recordingPacketsAreExportedToPcap() throws Exception
    {
        com.dalnonex.common.repository.webservice.Object recording = new com.dalnonex.common.repository.webservice.Object();
        recording.setType("recording");
        recording.setPath("/Recordings");
        recording.setName("Capture");
        long recordingId = m_service.createObject(m_token, recording);
        // Frame 10 is added before frame 9, so finding frame 9 first shows the export orders
        // packets by frame number and not by creation order.
        addPacket(recordingId, "10", "2000", new byte[] { 4, 5 });
        addPacket(recordingId, "9", "1500", new byte[] { 1, 2, 3 });

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RepositoryExporter.exportRecording(m_service, m_token, recordingId, out);
        DataInputStream pcap = new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
        // The PCAP global header is 24 bytes, the 4-byte magic number and then 20 skipped bytes,
        // which leaves the stream at the first record header.
        assertEquals(0xa1b2c3d4, pcap.readInt());
        pcap.skipBytes(20);
        // The first record is frame 9 with timestamp 1500, written as 1 second and 500000
        // microseconds, so the timestamp is read as milliseconds: 1500 ms is 1 s plus 500 ms.
        assertEquals("seconds", 1, pcap.readInt());
        assertEquals("microseconds", 500000, pcap.readInt());
        // The captured and original lengths both equal the 3 data bytes that follow.
        assertEquals(3, pcap.readInt());
        assertEquals(3, pcap.readInt());
        byte[] data = new byte[3];
        pcap.readFully(data);
        assertArrayEquals(new byte[] { 1, 2, 3 }, data);
        // Skipping 8 bytes passes the second record's seconds and microseconds, which leaves its
        // captured length of 2; the 6 skipped bytes after it are the original length and the 2
        // data bytes, after which the stream must be at its end.
        pcap.skipBytes(8);
        assertEquals(2, pcap.readInt());
        pcap.skipBytes(6);
        assertEquals(-1, pcap.read());
    }
}
