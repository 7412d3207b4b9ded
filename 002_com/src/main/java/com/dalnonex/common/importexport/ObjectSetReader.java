package com.dalnonex.common.importexport;

import com.dalnonex.common.exceptions.ImportExportException;
import com.dalnonex.common.repository.webservice.AccessControlEntry;
import com.dalnonex.common.repository.webservice.AccessControlList;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.GranteeType;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.xml2.StAXUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * StAX-based reader implementation for parsing XML documents describing a set of objects.
 * <p>
 * You use it by instantiating it, specifying whether or not to record inbound id attributes
 * while parsing, then finally opening the XML document source.  It should then be positioned to call
 * <tt>readObject()</tt> immediately afterwards.
 */
public class ObjectSetReader
{
    /**
     * When idsIncluded is true, every Reference must carry a numeric id attribute, or
     * readReferences throws NumberFormatException.
     */
    public ObjectSetReader(final boolean idsIncluded)
    {
        this.idsIncluded = idsIncluded;
    }

    /**
     * Opens the XML object set file (stream) reader.  You must call open() before calling
     * any other method.
     * 
     * @param stream - the XML object set input stream.
     * 
     * @throws Exception - any initialization exception that may be encountered.
     */
    public void open(final InputStream stream) throws Exception
    {
        final XMLInputFactory factory = XMLInputFactory.newInstance();
        // Do not resolve external entities.
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        open(factory.createXMLStreamReader(stream));
    }

    /**
     * Opens the XML object set file (stream) reader.  You must call open() before calling
     * any other method.
     * 
     * @param reader - a Reader for the XML object set entries.
     * 
     * @throws Exception - any initialization exception that may be encountered.
     */
    public void open(final Reader reader) throws Exception
    {
        final XMLInputFactory factory = XMLInputFactory.newInstance();
        // Do not resolve external entities.
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        open(factory.createXMLStreamReader(reader));
    }

    /**
     * Opens an XML object set file using the supplied StAX reader.
     * 
     * @param theReader - the StAX reader.
     * 
     * @throws Exception - any initialization exception that may be encountered.
     */
    public void open(final XMLStreamReader theReader) throws Exception
    {
        reader = theReader;
        // A new DocumentBuilder for each open, used by readBodyDocument for Body content.
        builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

        // Afterwards the reader sits on the first child of ObjectSet, or on its end tag for an
        // empty set, which readObject reports as null.
        if (reader.nextTag() != XMLStreamReader.START_ELEMENT ||
            !reader.getLocalName().equals("ObjectSet"))
        {
            throw new ImportExportException("ImportExport.ObjectSet.InvalidXMLDocument");
        }

        // Move to the next <Object> start element.
        reader.nextTag();
    }

    /**
     * Returns the data for the next object element in the set or null, if there is
     * no more data.
     * 
     * @return - target objects or null of there is no more data. 
     * @throws XMLStreamException - thrown when any parsing issues are encountered. 
     */
    public com.dalnonex.common.repository.webservice.Object readObject() throws XMLStreamException
    {
        // Returns null on anything but an Object start tag, so a SeedDataChunk position also
        // yields null here.
        if (!reader.isStartElement() || !reader.getLocalName().equals("Object"))
            return null;

        final com.dalnonex.common.repository.webservice.Object set = new com.dalnonex.common.repository.webservice.Object();
        // An empty uid is treated like a missing one and leaves uid unset.
        String uid = reader.getAttributeValue(null, "uid");
        if (uid != null && uid.length() > 0)
        	set.setUid(uid);
        set.setName(reader.getAttributeValue(null, "name"));
        set.setPath(reader.getAttributeValue(null, "path"));
        set.setType(reader.getAttributeValue(null, "type"));
        // A missing embedded or readOnly attribute reads as false.
        set.setEmbedded(Boolean.parseBoolean(reader.getAttributeValue(null, "embedded")));
        set.setParentType(reader.getAttributeValue(null, "parentType"));
        set.setReadOnly(Boolean.valueOf(reader.getAttributeValue(null, "readOnly")));
        set.setLicenseType(reader.getAttributeValue(null, "licenseType"));
        String schemaVersion = reader.getAttributeValue(null, "schemaVersion");
        // A blank schemaVersion is ignored; any other value must parse as an int, or
        // NumberFormatException is thrown.
        if (schemaVersion != null && schemaVersion.trim().length() > 0)
        {
            set.setSchemaVersion(Integer.parseInt(schemaVersion));
        }
        
        // Read the remaining contents of the object element until the end element.
        while (reader.nextTag() == XMLStreamReader.START_ELEMENT)
        {
            // Children may come in any order. Each helper must leave the reader on that child's
            // end tag, so the next nextTag reaches the following sibling or the Object end tag.
            final String localName = reader.getLocalName(); 

            if (localName.equals("AccessControlList"))
            {
                set.setACL(readAccessControlList());
                assert (reader.getEventType() == XMLStreamReader.END_ELEMENT &&
                        reader.getLocalName().equals("AccessControlList"));
            }
            else if (localName.equals("BinaryData"))
            {
                set.setBinaryData(readBase64Bytes());
                assert (reader.getEventType() == XMLStreamReader.END_ELEMENT &&
                        reader.getLocalName().equals("BinaryData"));
            }
            else if (localName.equals("Body"))
            {
                set.setBodyDOM(readBodyDocument());
                assert (reader.getEventType() == XMLStreamReader.END_ELEMENT &&
                        reader.getLocalName().equals("Body"));
            }
            else if (localName.equals("Description"))
            {
                set.setDescription(readText());
                assert (reader.getEventType() == XMLStreamReader.END_ELEMENT && 
                        reader.getLocalName().equals("Description"));
            }
            else if (localName.equals("TipText"))
            {
                set.setTipText(readText());
                assert (reader.getEventType() == XMLStreamReader.END_ELEMENT && 
                        reader.getLocalName().equals("TipText"));
            }
            else if (localName.equals("Attributes"))
            {
                set.setAttributes(readAttributes());
                assert (reader.getEventType() == XMLStreamReader.END_ELEMENT && 
                        reader.getLocalName().equals("Attributes"));
            }
            else if (localName.equals("References"))
            {
                set.setReferences(readReferences());
                assert (reader.getEventType() == XMLStreamReader.END_ELEMENT && 
                        reader.getLocalName().equals("References"));
            }
            else
            {
                // Skip a child element that is not known here, up to its end tag.
                for (int depth = 1; depth > 0;)
                {
                    final int event = reader.next();
                    if (event == XMLStreamReader.START_ELEMENT)
                        depth++;
                    else if (event == XMLStreamReader.END_ELEMENT)
                        depth--;
                }
            }
        }

        assert (reader.getEventType() == XMLStreamReader.END_ELEMENT && 
                reader.getLocalName().equals("Object"));

        // Move to the next tag.
        reader.nextTag();
        // The reader has moved to the tag after this Object's end tag.
        return set;        
    }
    
    /**
     * Each AccessControlEntry must be an empty element. granteeType is required, since a missing
     * one throws NullPointerException. It is upper-cased and must then name a GranteeType
     * constant, or valueOf throws IllegalArgumentException. An empty list gives a zero-length
     * array.
     */
    private AccessControlList readAccessControlList() throws XMLStreamException
    {
    	AccessControlList set = new AccessControlList();
    	List<AccessControlEntry> entriesList = new ArrayList<AccessControlEntry>();
        for (;;)
        {
            if (reader.nextTag() == XMLStreamReader.END_ELEMENT && 
                            reader.getLocalName().equals("AccessControlList"))
                break;

            if (!reader.getLocalName().equals("AccessControlEntry"))
                throw new ImportExportException("ImportExport.ObjectSet.InvalidXMLDocument");

            String granteeType = reader.getAttributeValue(null, "granteeType").toUpperCase();
            AccessControlEntry  ace = new AccessControlEntry();
            ace.setGranteeType(GranteeType.valueOf(granteeType));
            ace.setGranteeName(reader.getAttributeValue(null, "granteeName"));
            // Missing permission flags read as false.
            ace.setCanRead(Boolean.valueOf(reader.getAttributeValue(null, "canRead")));
            ace.setCanWrite(Boolean.valueOf(reader.getAttributeValue(null, "canWrite")));
            ace.setCanUse(Boolean.valueOf(reader.getAttributeValue(null, "canUse")));
            
            entriesList.add(ace);

            reader.nextTag();

            assert (reader.getEventType() == XMLStreamReader.END_ELEMENT && 
            		reader.getLocalName().equals("AccessControlEntry"));
        }
        set.setEntries(entriesList.toArray(new AccessControlEntry[entriesList.size()]));
		return set;

    }
    

    /**
     * Reads object seed data if there is such a chunk, returning the raw data, it is an object
     * is XML seed data section or null if there is no such data.
     */
    public byte[] readSeedData() throws XMLStreamException, IOException
    {
        if (!reader.isStartElement() || !reader.getLocalName().equals("SeedDataChunk"))
            return null;

        byte[] rawData;
        
        final String encoding = reader.getAttributeValue(null, "encoding");

        // Only the exact value base64 selects decoding. An empty chunk, base64 or text, returns
        // an empty array, so null still means no more chunks.
        if (encoding != null && encoding.equals("base64"))
        {
            rawData = readBase64Bytes();
            if (rawData == null)
                rawData = new byte[0];
        }
        else
        {
            // Text chunks are turned back into bytes with the encoding the reader reports for the
            // input, else the declared one, else the XML default UTF-8.
            String charset = reader.getEncoding();
            if (charset == null)
                charset = reader.getCharacterEncodingScheme();
            if (charset == null)
                charset = "UTF-8";
            rawData = readText().getBytes(charset);
        }

        assert (reader.getEventType() == XMLStreamReader.END_ELEMENT && 
                reader.getLocalName().equals("SeedDataChunk"));
            
        // Move to the next tag.
        reader.nextTag();
        return rawData;
    }        

    /**
     * Each Attribute holds exactly one Value element; an empty list gives a zero-length array.
     */
    private Attribute[] readAttributes() throws XMLStreamException
    {
        List<Attribute> attributesList = new ArrayList<Attribute>();
        for (;;)
        {
            if (reader.nextTag() == XMLStreamReader.END_ELEMENT &&
                            reader.getLocalName().equals("Attributes"))
                break;

            if (!reader.getLocalName().equals("Attribute"))
                throw new ImportExportException("ImportExport.ObjectSet.InvalidXMLDocument");
            Attribute a = new Attribute();
            a.setName(reader.getAttributeValue(null, "name"));

            if (reader.nextTag() != XMLStreamReader.START_ELEMENT ||
                !reader.getLocalName().equals("Value"))
            {
                throw new ImportExportException("ImportExport.ObjectSet.InvalidXMLDocument");
            }

            // null="true" leaves the value unset while its text is still consumed; otherwise an
            // empty Value gives "".
            boolean theNull = Boolean.valueOf(reader.getAttributeValue(null, "null"));
            String value = readText();
            
            if (!theNull)
            	a.setValue(value);

            attributesList.add(a);

            // Moves from the Value end tag to the Attribute end tag.
            reader.nextTag();

            assert (reader.getEventType() == XMLStreamReader.END_ELEMENT && 
                            reader.getLocalName().equals("Attribute"));
        }
        return attributesList.toArray(new Attribute[attributesList.size()]);
    }
    
    private Reference[] readReferences() throws XMLStreamException
    {
        List<Reference> refsList = new ArrayList<Reference>();
        for (;;)
        {
			if (reader.nextTag() == XMLStreamReader.END_ELEMENT
					&& reader.getLocalName().equals("References"))
				break;

			if (!reader.getLocalName().equals("Reference"))
				throw new ImportExportException("ImportExport.ObjectSet.InvalidXMLDocument");

			Reference r = new Reference();

			if (idsIncluded)
				r.setId(Long.parseLong(reader.getAttributeValue(null, "id")));
			
			r.setInternalID(reader.getAttributeValue(null, "internalID"));
			r.setName(reader.getAttributeValue(null, "name"));
			r.setPath(reader.getAttributeValue(null, "path"));
			r.setType(reader.getAttributeValue(null, "type"));
			r.setEmbedded(Boolean.parseBoolean(reader.getAttributeValue(null, "embedded")));

			refsList.add(r);

			reader.nextTag();

			assert (reader.getEventType() == XMLStreamReader.END_ELEMENT &&
					reader.getLocalName().equals("Reference"));
        }

        return refsList.toArray(new Reference[refsList.size()]);
    }

    /**
     * Called with the reader on a start tag. Returns its text, or "" for an empty element, and
     * leaves the reader on the matching end tag.
     */
    private String readText() throws XMLStreamException
    {
        String value;

        reader.next();

        if (reader.getEventType() == XMLStreamReader.END_ELEMENT)
        {
            value = "";
        }
        else
        {
            assert (reader.getEventType() == XMLStreamReader.CHARACTERS ||
                            reader.getEventType() == XMLStreamReader.CDATA);

            final StringBuilder text = new StringBuilder(reader.getText());

            // The parser may split the text into several events, so all are joined up to the
            // end tag.
            int event;
            while ((event = reader.next()) != XMLStreamReader.END_ELEMENT)
            {
                if (event == XMLStreamReader.CHARACTERS || event == XMLStreamReader.CDATA ||
                    event == XMLStreamReader.SPACE || event == XMLStreamReader.ENTITY_REFERENCE)
                    text.append(reader.getText());
            }
            value = text.toString();
        }

        return value;
    }

    /**
     * Returns null for an empty Body. Otherwise reads the content into a new document through
     * StAXUtilities and returns its root element.
     */
    private Element readBodyDocument() throws XMLStreamException
    {
        reader.nextTag();

        if (reader.getEventType() == XMLStreamReader.END_ELEMENT)
            return null;

        final Document result = StAXUtilities.read(builder, reader, true);
        // Trailing text after the content is skipped so the reader ends on the Body end tag.
        if (reader.getEventType() == XMLStreamReader.CHARACTERS)
            reader.nextTag();

        return result.getDocumentElement();
    }

    private byte[] readBase64Bytes() throws XMLStreamException
    {
        byte[] result = null;

        String base64Text = readText();
        // readText never returns null, but empty text gives null here rather than an empty array.
        if (base64Text != null && base64Text.length() != 0)
            result = Base64.decodeBase64(base64Text.getBytes());

        return result;
    }

    /**
     * StAX close does not close the underlying stream or Reader; the caller still has to close it.
     */
    public void close() throws XMLStreamException
    {
        reader.close();
    }

    private XMLStreamReader reader;
    private DocumentBuilder builder;
    private boolean idsIncluded;
}
