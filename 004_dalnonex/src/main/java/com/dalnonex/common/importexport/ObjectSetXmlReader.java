package com.dalnonex.common.importexport;

import com.dalnonex.common.exceptions.ImportExportException;
import com.dalnonex.common.repository.webservice.AccessControlEntry;
import com.dalnonex.common.repository.webservice.AccessControlList;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.GranteeType;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.xml.ChunkReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads objects from an XML document into a stream of objects.
 */
public class ObjectSetXmlReader
{
    /**
     * A new instance of ObjectSetXmlReader.
     * @param bPreserveReferenceIDs <code>true</code> to preserve reference IDs on
     * the objects when importing from an ObjectSet stream.
     */
    public ObjectSetXmlReader(boolean bPreserveReferenceIDs)
    {
        // When false, Reference ids in the input are not read and the id attribute may be absent.
        preserveReferenceIDs = bPreserveReferenceIDs;
    }

    /**
     * Open the specifed stream.
     * @param oInputStream The input stream.
     * @throws Exception
     */
    public void open(InputStream oInputStream) throws Exception
    {
        XMLInputFactory oStreamFactory = XMLInputFactory.newInstance();
        // External entities are disabled so parsing does not resolve entity references against
        // outside resources.
        oStreamFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        XMLStreamReader oXmlStreamReader = oStreamFactory.createXMLStreamReader(oInputStream);
        open(oXmlStreamReader);
    }

    /**
     * Open the specifed reader.
     * @param oReader The reader.
     * @throws Exception
     */
    public void open(Reader oReader) throws Exception
    {
        XMLInputFactory oStreamFactory = XMLInputFactory.newInstance();
        oStreamFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        XMLStreamReader oXmlStreamReader = oStreamFactory.createXMLStreamReader(oReader);
        open(oXmlStreamReader);
    }

    /**
     * Open the specifed XMLStreamReader.
     * @param oXmlStreamReader The XMLStreamReader instance.
     * @throws Exception
     */
    public void open(XMLStreamReader oXmlStreamReader) throws Exception
    {
        xmlReader = oXmlStreamReader;
        // One DocumentBuilder per open, reused for every Body read from this stream.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        documentBuilder = factory.newDocumentBuilder();
        if (xmlReader.nextTag() != XMLStreamConstants.START_ELEMENT || !xmlReader.getLocalName().equals("ObjectSet"))
        {
            throw new ImportExportException("ImportExport.ObjectSet.InvalidXMLDocument");
        }
        // Moves onto the first child of ObjectSet, or onto its end tag when empty; readObject and
        // readSeedDataChunk expect the cursor there.
        xmlReader.nextTag();
    }

    /**
     * Read the next object.
     * @return The object, or <code>null</code> if the previous object was the last object in the set.
     * @throws XMLStreamException
     */
    public com.dalnonex.common.repository.webservice.Object readObject() throws XMLStreamException
    {
        // Any other current event returns null without moving the cursor, so a caller can try
        // readSeedDataChunk at the same position.
        if (xmlReader.isStartElement() && xmlReader.getLocalName().equals("Object"))
        {
            com.dalnonex.common.repository.webservice.Object oObject = new com.dalnonex.common.repository.webservice.Object();
            String uid = xmlReader.getAttributeValue(null, "uid");
            // An empty uid is treated like a missing one and leaves the uid unset.
            if (uid != null && uid.length() > 0)
            {
                oObject.setUid(uid);
            }
            oObject.setName(xmlReader.getAttributeValue(null, "name"));
            oObject.setPath(xmlReader.getAttributeValue(null, "path"));
            oObject.setType(xmlReader.getAttributeValue(null, "type"));
            // A missing embedded attribute parses as false; the same holds for readOnly below.
            oObject.setEmbedded(Boolean.parseBoolean(xmlReader.getAttributeValue(null, "embedded")));
            oObject.setParentType(xmlReader.getAttributeValue(null, "parentType"));
            oObject.setReadOnly(Boolean.valueOf(xmlReader.getAttributeValue(null, "readOnly")));
            oObject.setLicenseType(xmlReader.getAttributeValue(null, "licenseType"));
            // The schema version may be missing or empty, in which case it is not set.
            String temp = xmlReader.getAttributeValue(null, "schemaVersion");
            if ((temp != null) && (temp.trim().length() > 0))
            {
                // A non-numeric schemaVersion throws NumberFormatException.
                oObject.setSchemaVersion(Integer.parseInt(temp));
            }
            // Child sections may come in any order. Each helper leaves the cursor on its own end
            // tag, so nextTag moves to the next child or to </Object>.
            while (xmlReader.nextTag() == XMLStreamConstants.START_ELEMENT)
            {
                String element = xmlReader.getLocalName();
                if (element.equals("AccessControlList"))
                {
                    oObject.setACL(readAccessControlList());
                    assert xmlReader.getEventType() == XMLStreamConstants.END_ELEMENT && xmlReader.getLocalName().equals("AccessControlList");
                }
                else if (element.equals("BinaryData"))
                {
                    oObject.setBinaryData(readBase64Binary());
                    assert xmlReader.getEventType() == XMLStreamConstants.END_ELEMENT && xmlReader.getLocalName().equals("BinaryData");
                }
                else if (element.equals("Body"))
                {
                    oObject.setBodyDOM(readBodyDocument());
                    assert xmlReader.getEventType() == XMLStreamConstants.END_ELEMENT && xmlReader.getLocalName().equals("Body");
                }
                else if (element.equals("Description"))
                {
                    oObject.setDescription(readText());
                    assert xmlReader.getEventType() == XMLStreamConstants.END_ELEMENT && xmlReader.getLocalName().equals("Description");
                }
                else if (element.equals("TipText"))
                {
                    oObject.setTipText(readText());
                    assert xmlReader.getEventType() == XMLStreamConstants.END_ELEMENT && xmlReader.getLocalName().equals("TipText");
                }
                else if (element.equals("Attributes"))
                {
                    oObject.setAttributes(readAttributes());
                    assert xmlReader.getEventType() == XMLStreamConstants.END_ELEMENT && xmlReader.getLocalName().equals("Attributes");
                }
                else if (element.equals("References"))
                {
                    oObject.setReferences(readReferences());
                    assert xmlReader.getEventType() == XMLStreamConstants.END_ELEMENT && xmlReader.getLocalName().equals("References");
                }
                else
                {
                    skipElement();
                }
            }
            assert xmlReader.getEventType() == XMLStreamConstants.END_ELEMENT && xmlReader.getLocalName().equals("Object");
            // Steps past </Object> to the next sibling, where the next read call starts.
            xmlReader.nextTag();
            return oObject;
        }
        return null;
    }

    /**
     * Read the AccessControlList element.
     * @return The ACL object.
     * @throws XMLStreamException
     */
    private AccessControlList readAccessControlList() throws XMLStreamException
    {
        AccessControlList oAcl = new AccessControlList();
        List<AccessControlEntry> aces = new ArrayList<AccessControlEntry>();
        do
        {
            // An empty list yields an empty array, not null.
            if (xmlReader.nextTag() == XMLStreamConstants.END_ELEMENT && xmlReader.getLocalName().equals("AccessControlList"))
            {
                oAcl.setEntries(aces.toArray(new AccessControlEntry[aces.size()]));
                return oAcl;
            }
            if (!xmlReader.getLocalName().equals("AccessControlEntry"))
            {
                throw new ImportExportException("ImportExport.ObjectSet.InvalidXMLDocument");
            }
            // DO NOT REMOVE THE upperCase().  The name must be in uppercase to be used as an enum value.
            String granteeType = xmlReader.getAttributeValue(null, "granteeType").toUpperCase();
            AccessControlEntry oEntry = new AccessControlEntry();
            oEntry.setGranteeType(GranteeType.valueOf(granteeType));
            oEntry.setGranteeName(xmlReader.getAttributeValue(null, "granteeName"));
            oEntry.setCanRead(Boolean.valueOf(xmlReader.getAttributeValue(null, "canRead")));
            oEntry.setCanWrite(Boolean.valueOf(xmlReader.getAttributeValue(null, "canWrite")));
            oEntry.setCanUse(Boolean.valueOf(xmlReader.getAttributeValue(null, "canUse")));
            aces.add(oEntry);
            // An entry must have no content; the next tag has to be its own end tag.
            xmlReader.nextTag();
            assert xmlReader.getEventType() == XMLStreamConstants.END_ELEMENT && xmlReader.getLocalName().equals("AccessControlEntry");
        }
        while (true);
    }

    /**
     * Read the SeedDataChunk element.
     * @return The bytes of the seed data chunk, or <code>null</code> if there are no more SeedDataChunk elements.
     * @throws XMLStreamException
     */
    public byte[] readSeedDataChunk() throws XMLStreamException, IOException
    {
        // Same cursor rule as readObject: null is returned and nothing is consumed unless a
        // SeedDataChunk starts here.
        if (xmlReader.isStartElement() && xmlReader.getLocalName().equals("SeedDataChunk"))
        {
            byte[] rgBytes = null;
            String encoding = xmlReader.getAttributeValue(null, "encoding");
            if (encoding != null && encoding.equals("base64"))
            {
                rgBytes = readBase64Binary();
                if (rgBytes == null)
                {
                    rgBytes = new byte[0];
                }
            }
            else
            {
                String text = readText();
                // Non-base64 chunks are turned back into bytes with the encoding the reader
                // reports for the input document, or UTF-8 when it is unknown.
                String charset = xmlReader.getEncoding();
                if (charset == null)
                {
                    charset = "UTF-8";
                }
                rgBytes = text.getBytes(charset);
            }
            assert xmlReader.getEventType() == XMLStreamConstants.END_ELEMENT && xmlReader.getLocalName().equals("SeedDataChunk");
            xmlReader.nextTag();
            return rgBytes;
        }
        return null;
    }

    /**
     * Read the Attributes element.
     * @return Array of <code>Attribute</code> objects.
     * @throws XMLStreamException
     */
    private Attribute[] readAttributes() throws XMLStreamException
    {
        List<Attribute> aoAttributes = new ArrayList<Attribute>();
        do
        {
            if (xmlReader.nextTag() == XMLStreamConstants.END_ELEMENT && xmlReader.getLocalName().equals("Attributes"))
            {
                return aoAttributes.toArray(new Attribute[aoAttributes.size()]);
            }
            if (!xmlReader.getLocalName().equals("Attribute"))
            {
                throw new ImportExportException("ImportExport.ObjectSet.InvalidXMLDocument");
            }
            Attribute oAttribute = new Attribute();
            oAttribute.setName(xmlReader.getAttributeValue(null, "name"));
            if (xmlReader.nextTag() != XMLStreamConstants.START_ELEMENT || !xmlReader.getLocalName().equals("Value"))
            {
                throw new ImportExportException("ImportExport.ObjectSet.InvalidXMLDocument");
            }
            // A missing null attribute counts as false.
            boolean isNull = Boolean.valueOf(xmlReader.getAttributeValue(null, "null"));
            // The text is read even when the value is null, so the cursor still ends on </Value>
            // before nextTag reaches </Attribute>.
            String value = readText();
            if (!isNull)
            {
                oAttribute.setValue(value);
            }
            aoAttributes.add(oAttribute);
            xmlReader.nextTag();
            assert xmlReader.getEventType() == XMLStreamConstants.END_ELEMENT && xmlReader.getLocalName().equals("Attribute");
        }
        while (true);
    }

    /**
     * Read the References element.
     * @return Array of Reference objects.
     * @throws XMLStreamException
     */
    private Reference[] readReferences() throws XMLStreamException
    {
        List<Reference> aoReferences = new ArrayList<Reference>();
        do
        {
            if (xmlReader.nextTag() == XMLStreamConstants.END_ELEMENT && xmlReader.getLocalName().equals("References"))
            {
                return aoReferences.toArray(new Reference[aoReferences.size()]);
            }
            if (!xmlReader.getLocalName().equals("Reference"))
            {
                throw new ImportExportException("ImportExport.ObjectSet.InvalidXMLDocument");
            }
            Reference oReference = new Reference();
            if (preserveReferenceIDs)
            {
                // With preservation on, id is required; a missing or non-numeric id throws
                // NumberFormatException.
                oReference.setId(Long.parseLong(xmlReader.getAttributeValue(null, "id")));
            }
            oReference.setInternalID(xmlReader.getAttributeValue(null, "internalID"));
            oReference.setName(xmlReader.getAttributeValue(null, "name"));
            oReference.setPath(xmlReader.getAttributeValue(null, "path"));
            oReference.setType(xmlReader.getAttributeValue(null, "type"));
            oReference.setEmbedded(Boolean.parseBoolean(xmlReader.getAttributeValue(null, "embedded")));
            aoReferences.add(oReference);
            xmlReader.nextTag();
            assert xmlReader.getEventType() == XMLStreamConstants.END_ELEMENT && xmlReader.getLocalName().equals("Reference");
        }
        while (true);
    }

    /**
     * Assuming the current tag is the start of a text element, parse the tags to read the text.
     * @return The text.
     * @throws XMLStreamException
     */
    private String readText() throws XMLStreamException
    {
        // Expects the cursor on a start tag and leaves it on that element's end tag in both
        // branches.
        xmlReader.next();
        if (xmlReader.getEventType() == XMLStreamConstants.END_ELEMENT)
        {
            return "";
        }
        assert xmlReader.getEventType() == XMLStreamConstants.CHARACTERS || xmlReader.getEventType() == XMLStreamConstants.CDATA;
        StringBuilder text = new StringBuilder(xmlReader.getText());
        // Text may arrive as several events; all of them are joined up to the element's end tag.
        int event;
        while ((event = xmlReader.next()) != XMLStreamConstants.END_ELEMENT)
        {
            if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA
                || event == XMLStreamConstants.SPACE || event == XMLStreamConstants.ENTITY_REFERENCE)
            {
                text.append(xmlReader.getText());
            }
        }
        return text.toString();
    }

    /**
     * Skip the element whose start tag is current, leaving the cursor on its end tag.
     * @throws XMLStreamException
     */
    private void skipElement() throws XMLStreamException
    {
        int depth = 1;
        while (depth > 0)
        {
            int event = xmlReader.next();
            if (event == XMLStreamConstants.START_ELEMENT)
            {
                depth++;
            }
            else if (event == XMLStreamConstants.END_ELEMENT)
            {
                depth--;
            }
        }
    }

    /**
     * Read the Body document starting at the current element, and returning the root element.
     * @return The root element of the document, or <code>null</code> if the Body is empty.
     * @throws XMLStreamException
     */
    private org.w3c.dom.Element readBodyDocument() throws XMLStreamException
    {
        // Body is expected to wrap a single root element; an empty Body returns null.
        xmlReader.nextTag();
        if (xmlReader.getEventType() == XMLStreamConstants.END_ELEMENT)
        {
            // Empty Body.
            return null;
        }

        // Get the first element in the chunk body.
        Document doc = ChunkReader.readDocument(documentBuilder, xmlReader, true);

        if (xmlReader.getEventType() == XMLStreamConstants.CHARACTERS)
        {
            // Skip character data that follows the body's child element.
            xmlReader.nextTag();
        }

        return doc.getDocumentElement();
    }

    /**
     * Read chunked text from the pending stream as base64-formatted data and decode it.
     * @return The decoded byte array.
     * @throws XMLStreamException
     */
    private byte[] readBase64Binary() throws XMLStreamException
    {
        String s = readText();
        // An empty element decodes to null rather than an empty array.
        if (s == null || s.length() == 0)
        {
            // Empty base64 element.
            return null;
        }
        // Base64 text is ASCII, so getBytes with the default charset gives the same bytes on
        // ASCII-compatible platforms.
        return Base64.decodeBase64(s.getBytes());
    }

    /** Close the inner XMLStreamReader to release resources. */
    public void close() throws XMLStreamException
    {
        // Closing an XMLStreamReader does not close the underlying InputStream or Reader; the
        // caller still owns those.
        xmlReader.close();
    }

    /** The XMLStreamReader to use for reading. */
    private XMLStreamReader xmlReader;

    /** The Document builder. */
    private DocumentBuilder documentBuilder;

    /** If <code>true</code>, preserve the external reference IDs encountered on objects while recreating them. */
    private boolean preserveReferenceIDs;
}
