package com.dalnonex.common.importexport;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.repository.ObjectPaths;
import com.dalnonex.common.repository.FolderException;
import com.dalnonex.common.xml.XmlUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * MessageStreamConverter provides functionality to interpret a <code>MessageStream</code>
 * XML file as a stream of <code>MessageClip</code> objects. Each message is formatted
 * as its own object.
 */
public class MessageStreamConverter
{
    /**
     * ObjectInfo describes an individual object.
     */
    public class ObjectInfo
    {
        /** The type of object. */
        public String m_objectType;

        /** The unique name of the object within its container. */
        public String m_objectName;

        /** The path of the object's container. */
        public String m_objectPath;

        /** The XML body text of the object. */
        public String m_objectBody;

        /** Any exportable attributes of the object. */
        public Attribute m_attributes[];

        /** Any exportable references for the object. */
        public Reference m_references[];
    }

    /**
     * Name/value pair for an object attribute; the value may be null, as the message offset
     * attribute is.
     */
    public class Attribute
    {
        public Attribute(String name, String value)
        {
            m_name = name;
            m_value = value;
        }
        public String m_name;
        public String m_value;
    }

    /**
     * Reference describes a reference attribute contained within an object.
     */
    public class Reference
    {
        /** The reference type. */
        private String type;

        /** The name in the system of the referenced object. */
        private String name;

        /** The internal ID of the reference. */
        private String internalID;

        /**
         * Returns the reference type.
         *
         * @return the reference type
         */
        public String getType()
        {
            return this.type;
        }

        /**
         * Returns the name of the referenced object.
         *
         * @return the name of the referenced object
         */
        public String getName()
        {
            return this.name;
        }

        /**
         * Returns the internal ID of the reference.
         *
         * @return the internal ID of the reference
         */
        public String getInternalID()
        {
            return this.internalID;
        }
    }

    /**
     * Open the specified input stream for translation to individual messages.
     * @param inputStream The <code>InputStream</code> containing the MessageStream to import.
     * @throws exception Thrown if an error occurs.
     */
    public void open(InputStream inputStream, String defaultClipName) throws Exception
    {
        // Must be called before getNextObject. Resets all per-stream state, so one instance can be
        // reopened on another stream.
        XMLInputFactory instFactory = XMLInputFactory.newInstance();
        // External entities are turned off so entity references in the input are not resolved
        // against outside resources.
        instFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

        // Open the requested stream.
        xmlReader = instFactory.createXMLStreamReader(inputStream);

        // Setup internal tracking information.
        headerWritten = false;
        // Starts at 1, so the first message object is named "Message 1".
        messageIndex = 1;
        this.defaultClipName = defaultClipName;
        rawMessageCount = 0;
        virtualMessageCount = 0;
        // Clearing this also makes any pendingObject left from an earlier stream unreachable.
        remainingDuplicates = 0;

        // Ensure the root tag is the DALNONEX tag.
        xmlReader.nextTag();
        // nextTag skips whitespace and comments and throws if the first significant event is not a
        // tag.
        if (!xmlReader.getLocalName().equals("DALNONEX"))
        {
            throw new CommonException("CommonException.MsgStreamCvt.RootTag");
        }
    }

    /**
     * Retrieve the next object from the stream.
     *
     * @return An <code>ObjectInfo</code> instance describing the next object,
     * or <code>null</code> if there are no more objects.
     * @throws Exception Thrown if an error occurs.
     */
    public ObjectInfo getNextObject() throws Exception
    {
        // Call sequence: the first call returns the messageclip header object, later calls return
        // one clipelement per message or duplicate, and null once </MessageStream> is reached.
        ObjectInfo info = null;
        String attrValue;

        // Prepare a buffer to write XML data to.
        ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
        // A fresh buffer per call keeps each body limited to that object's XML; duplicates reuse
        // the earlier body and write nothing.
        XMLStreamWriter xmlWriter = XmlUtil.createXmlWriter(arrayStream);

        // Is the header XML still pending output?
        if (!headerWritten)
        {
            // The first object contains the required Target reference for the message clip.
            info = new ObjectInfo();

            // The next tag must be the MessageStream tag.
            if (xmlReader.nextTag() != XMLStreamConstants.START_ELEMENT || !xmlReader.getLocalName().equals("MessageStream"))
            {
                throw new CommonException("CommonException.MsgStreamCvt.StreamTag");
            }

            // Extract the required targetName attribute.
            attrValue = xmlReader.getAttributeValue(null, "targetName");
            if (attrValue == null)
            {
                throw new CommonException("CommonException.MsgStreamCvt.TargetName.1");
            }

            // Extract the target name from the path.
            targetName = null;
            try
            {
                // targetName keeps what ObjectPaths.getName gives for the path and goes into the
                // body; the full path is kept as the reference name below.
                targetName = ObjectPaths.getName(attrValue);
            }
            catch (FolderException e)
            {
                throw new CommonException("CommonException.MsgStreamCvt.TargetName.2", e.toString());
            }

            // Extract the required targetLocation attribute.
            String targetLocation = xmlReader.getAttributeValue(null, "targetLocation");
            if (targetLocation == null)
            {
                throw new CommonException("CommonException.MsgStreamCvt.TargetLocation");
            }

            // Extract the message clip name if one was provided.
            info.m_objectName = xmlReader.getAttributeValue(null, "messageClipName");
            if (info.m_objectName == null)
            {
                info.m_objectName = defaultClipName;
            }

            // Build the path for the clip's contained objects.
            clipPath = "/" + info.m_objectName;

            // Setup the objectInfo instance with the required and optional settings.
            info.m_objectPath = "/";
            info.m_objectType = "messageclip";
            info.m_references = new Reference[1];
            info.m_references[0] = new Reference();
            info.m_references[0].type = "target";
            // This "1" must match the ref and id written on Target and the destinationID set on
            // every message.
            info.m_references[0].internalID = "1";
            info.m_references[0].name = attrValue;

            // Write the target of the message clip.
            xmlWriter.writeStartElement("MessageClip");
            xmlWriter.writeStartElement("Targets");
            xmlWriter.writeStartElement("Target");
            xmlWriter.writeAttribute("ref", "1");
            xmlWriter.writeAttribute("name", targetName);
            xmlWriter.writeAttribute("location", targetLocation);
            xmlWriter.writeAttribute("id", "1");
            xmlWriter.writeEndElement();
            xmlWriter.writeEndElement();
            xmlWriter.writeEndElement();
            xmlWriter.flush();

            // Set the MessageClip tag as the object body.
            info.m_objectBody = arrayStream.toString();

            // Setup the required attributes.
            info.m_attributes = new Attribute[1];
            info.m_attributes[0] = new Attribute("type", "sequenced");

            // No more header data will be written from this point.
            headerWritten = true;
        }
        // Is a pending message duplication needed?
        else if (remainingDuplicates > 0)
        {
            // Duplicate the previous message object.
            info = pendingObject;

            // Update the object name to account for this new message.
            info.m_objectName = "Message " + Long.toString(messageIndex);
            ++messageIndex;

            // Update the message counts.
            ++rawMessageCount;
            // Duplicates count like fresh messages: dupCount 3 with playCount 2 yields three
            // objects, raw count +3 and virtual count +6 in all.
            virtualMessageCount += pendingPlayCount;

            // Decrement the remaining duplicate count.
            --remainingDuplicates;
        }
        else
        {
            // Advance to the next <Message> tag.
            if (xmlReader.nextTag() != XMLStreamConstants.END_ELEMENT)
            {
                info = new ObjectInfo();
                info.m_objectType = "clipelement";

                // Ensure the proper tag was read.
                if (!xmlReader.getLocalName().equals("Message"))
                {
                    throw new CommonException("CommonException.MsgStreamCvt.InvalidXMLMessage");
                }

                // The operation attribute is required.
                String operation = xmlReader.getAttributeValue(null, "operation");
                if (operation == null)
                {
                    throw new CommonException("CommonException.MsgStreamCvt.MessageOperation");
                }

                // Get the optional play count for this message.
                long playCount = 1;
                attrValue = xmlReader.getAttributeValue(null, "playCount");
                if (attrValue != null)
                {
                    try
                    {
                        playCount = Long.parseLong(attrValue);
                        // Zero is accepted. A negative or non-numeric value both end as the same
                        // MessageplayCount error, since the catch below reissues it.
                        if (playCount < 0)
                        {
                            throw new CommonException("CommonException.MsgStreamCvt.MessageplayCount", attrValue);
                        }
                    }
                    catch (Exception e)
                    {
                        throw new CommonException("CommonException.MsgStreamCvt.MessageplayCount", attrValue);
                    }
                }

                // Get the optional duplicate count for this message.
                long dupCount = 1;
                attrValue = xmlReader.getAttributeValue(null, "dupCount");
                if (attrValue != null)
                {
                    try
                    {
                        dupCount = Long.parseLong(attrValue);
                        // dupCount must be at least 1; 1 means the message appears once with no
                        // extra copies.
                        if (dupCount < 1)
                        {
                            throw new CommonException("CommonException.MsgStreamCvt.MessageDupCount", attrValue);
                        }
                    }
                    catch (Exception e)
                    {
                        throw new CommonException("CommonException.MsgStreamCvt.MessageDupCount", attrValue);
                    }
                }

                // Advance to the character data.
                do
                {
                    xmlReader.next();
                }
                while (xmlReader.isWhiteSpace());
                if (xmlReader.getEventType() != XMLStreamConstants.CHARACTERS)
                {
                    throw new CommonException("CommonException.MsgStreamCvt.InvalidXML");
                }

                // Save the SOAP text for later output, joining every chunk the reader reports.
                StringBuilder soapBuilder = new StringBuilder(xmlReader.getText());
                while (xmlReader.next() == XMLStreamConstants.CHARACTERS)
                {
                    soapBuilder.append(xmlReader.getText());
                }
                String soapText = soapBuilder.toString();

                // Build the basic object info.
                info.m_objectName = "Message " + Long.toString(messageIndex);
                info.m_objectPath = clipPath;
                info.m_attributes = new Attribute[5];
                info.m_attributes[0] = new Attribute("operation", operation);
                info.m_attributes[1] = new Attribute("destinationID", "1");
                // offset is sent with a null value rather than left out.
                info.m_attributes[2] = new Attribute("offset", null);
                info.m_attributes[3] = new Attribute("type", "message");
                // With playCount 3 the value is <Repeat timing="ps" type="cc">3</Repeat>.
                info.m_attributes[4] = new Attribute
                (
                    "repeatSpec",
                    "<Repeat timing=\"ps\" type=\"cc\">" + Long.toString(playCount) + "</Repeat>"
                );

                // Write the start of the object body.
                xmlWriter.writeStartElement("ClipElement");
                xmlWriter.writeStartElement("Message");
                // Incremented after the name was built above, so the name uses the index from
                // before this step.
                ++messageIndex;
                xmlWriter.writeStartElement("Content");
                xmlWriter.writeStartElement("SOAP");
                xmlWriter.writeStartElement("Envelope");

                // Write the SOAP data.
                xmlWriter.writeCData(soapText);

                // Write the end of the object body.
                xmlWriter.writeEndElement();
                xmlWriter.writeEndElement();
                xmlWriter.writeEndElement();
                xmlWriter.writeEndElement();
                xmlWriter.writeEndElement();
                xmlWriter.flush();

                // Set the message object body.
                info.m_objectBody = arrayStream.toString();

                // Advance to the next tag from the Message tag.
                int eventType = xmlReader.getEventType();
                if (eventType == XMLStreamConstants.COMMENT || eventType == XMLStreamConstants.PROCESSING_INSTRUCTION
                    || eventType == XMLStreamConstants.SPACE)
                {
                    eventType = xmlReader.nextTag();
                }
                if (eventType != XMLStreamConstants.END_ELEMENT)
                {
                    throw new CommonException("CommonException.MsgStreamCvt.InvalidXML");
                }

                // Update the message counts.
                ++rawMessageCount;
                // Raw count counts objects and virtual count sums play counts, so playCount 0 adds
                // a message with no virtual weight.
                virtualMessageCount += playCount;

                // If there are duplicates, then assign them to this object instance.
                if (dupCount > 1)
                {
                    // The first copy was just returned, so dupCount 3 leaves two for later calls.
                    remainingDuplicates = dupCount - 1;
                    pendingObject = info;
                    pendingPlayCount = playCount;
                }
            }
        }

        return info;
    }

    // Returns the number of raw messages that were read so far.
    public long getNumberOfRawMessages()
    {
        // Counts message objects including duplicates; the header object is not counted.
        return rawMessageCount;
    }

    /**
     * Sum of playCount over all returned messages, duplicates included.
     */
    public long getNumberOfVirtualMessages()
    {
        return virtualMessageCount;
    }

    /** True if the header XML has already been written. */
    private boolean headerWritten = false;

    /** The message index associated with the next output message. */
    private long messageIndex;

    /** The XML stream reader instance to use for reading. */
    private XMLStreamReader xmlReader;

    /** The name of the clip target system. */
    private String targetName;

    /** The base path to use for message output items. */
    private String clipPath;

    /** The clip name to use when the stream names none. */
    private String defaultClipName;

    /** The total number of raw messages that were read. */
    private long rawMessageCount;

    /** The total number of virtual messages that were read. */
    private long virtualMessageCount;

    /** The number of duplicate messages that remain to be returned. */
    private long remainingDuplicates;

    /** The message object that is reused for duplicate messages. */
    private ObjectInfo pendingObject;

    /** The play count that applies to all of the pending duplicates. */
    private long pendingPlayCount;
}
