/*
 * Converts a message stream XML document into clip records, returned one per call. open() must run
 * first: it builds a StAX reader with external entities turned off, resets every counter and
 * checks the root element. The first nextClip() returns a header clip built from the MessageStream
 * element's attributes. Each later call returns one Message as a clip element, or replays the last
 * message while duplicates remain, and returns null once the MessageStream end tag is reached.
 * Message and play counters add up across calls and are read through the getters.
 */
package com.dalnonex.common.importexport;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.repository.FoldersException;
import com.dalnonex.common.repository.PathUtilities;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * MessageStreamConverter is used to parse the message stream XML.
 */
public class MessageStreamConverter
{
	public void open(final InputStream stream, final String clipName) throws Exception
	{
		final XMLInputFactory factory = XMLInputFactory.newInstance();
		// Do not resolve external entities.
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		reader = factory.createXMLStreamReader(stream);
		headerWritten = false;
		messageIndex = 1;
		messageClipName = clipName;
		messageCount = 0;
		totalPlayCount = 0;
		remainingDuplicates = 0;

		// nextTag skips leading whitespace, comments and processing instructions, and fails on any
		// other text.
		reader.nextTag();

		if (!reader.getLocalName().equals("DALNONEX"))
			throw new CommonException(
					"CommonException.MsgStreamCvt.RootTag");
	}

	/**
	 * Each call writes into a fresh buffer, so result.xml holds only this clip's markup.
	 */
	public MessageClipData nextClip() throws Exception
	{
		MessageClipData result = null;
		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		final XMLStreamWriter writer = XmlUtilities.getXMLStreamWriter(outputStream);

		// If the header for the clip hasn't been written,
		// write it and return it as the next clip.
		if (!headerWritten)
		{
			result = new MessageClipData();

			// The MessageStream element must be the first child of the root.
			if (reader.nextTag() != XMLStreamReader.START_ELEMENT
					|| !reader.getLocalName().equals("MessageStream"))
				throw new CommonException("CommonException.MsgStreamCvt.StreamTag");

			final String targetNameAttribute = reader.getAttributeValue(null, "targetName");

			if (targetNameAttribute == null)
				throw new CommonException(
						"CommonException.MsgStreamCvt.TargetName.1");

			targetName = null;
			try
			{
				// Only the last path segment becomes the name written into the Target element; the
				// full attribute value is kept as the target's value.
				targetName = PathUtilities.getLastSegment(targetNameAttribute);
			}
			catch (final FoldersException ex)
			{
				throw new CommonException(
						"CommonException.MsgStreamCvt.TargetName.2", ex.toString());
			}

			final String targetLocationAttribute = reader.getAttributeValue(null,
					"targetLocation");

			if (targetLocationAttribute == null)
				throw new CommonException(
						"CommonException.MsgStreamCvt.TargetLocation");

			// Falls back to the clipName passed to open() when the attribute is absent.
			result.name = reader.getAttributeValue(null, "messageClipName");

			if (result.name == null)
				result.name = messageClipName;

			// Kept so that every later message clip gets this path, e.g. the name Clip A gives
			// /Clip A.
			clipPath = "/" + result.name;

			result.path = "/";
			result.type = "messageclip";
			result.targets = new ClipTarget[1];
			result.targets[0] = new ClipTarget();
			result.targets[0].name = "target";
			result.targets[0].ref = "1";
			result.targets[0].value = targetNameAttribute;

			// Write the definition of the clip.
			writer.writeStartElement("MessageClip");

			writer.writeStartElement("Targets");
				writer.writeStartElement("Target");
				writer.writeAttribute("ref", "1");
				writer.writeAttribute("name", targetName);
				writer.writeAttribute("location", targetLocationAttribute);
				writer.writeAttribute("id", "1");
				writer.writeEndElement();
			writer.writeEndElement();

			writer.writeEndElement();

			writer.flush();
			result.xml = outputStream.toString();

			result.properties = new ClipProperty[1];
			result.properties[0] = new ClipProperty("type", "sequenced");

			headerWritten = true;
		}

		// If there are duplicates of the last message, write those.
		else if (remainingDuplicates > 0)
		{
			result = pendingClip;

			// Returns the same object as the original message with only its name changed, so a
			// caller that kept the earlier reference sees the new name too; the xml and properties
			// stay as they were.
			result.name = "Message " + Long.toString(messageIndex);
			++messageIndex;
			++messageCount;
			// Each duplicate adds the original's play count: with dupCount 3 and playCount 2, the
			// message is returned three times, messageCount grows by 3 and totalPlayCount by 6.
			totalPlayCount += pendingPlayCount;

			--remainingDuplicates;
		}

		// Otherwise, convert the remaining messages in the archive, 
		// returning one message (and set of duplicates) at a time.
		else if (reader.nextTag() != XMLStreamReader.END_ELEMENT)
		{
			// Reaching the MessageStream end tag skips this branch and leaves result null, which
			// signals the end of the stream.
			result = new MessageClipData();
			result.type = "clipelement";

			if (!reader.getLocalName().equals("Message"))
				throw new CommonException(
						"CommonException.MsgStreamCvt.InvalidXMLMessage");

			final String operationAttribute = reader.getAttributeValue(null, "operation");

			if (operationAttribute == null)
				throw new CommonException(
						"CommonException.MsgStreamCvt.MessageOperation");

			// playCount defaults to 1 and may be 0; a negative or unparsable value is rejected,
			// and the catch rethrows the same message key for both cases.
			long playCount = 1;
			final String playCountAttribute = reader.getAttributeValue(null, "playCount");
			if (playCountAttribute != null)
			{
				try
				{
					playCount = Long.parseLong(playCountAttribute);
					if (playCount < 0)
						throw new CommonException(
						"CommonException.MsgStreamCvt.MessageplayCount",
						playCountAttribute);
				}
				catch (final Exception ex1)
				{
					throw new CommonException(
							"CommonException.MsgStreamCvt.MessageplayCount",
							playCountAttribute);
				}
			}

			// dupCount counts the message itself, so it defaults to 1 and must be at least 1; a
			// value of 3 means two extra copies.
			long dupCount = 1;
			final String dupCountAttribute = reader.getAttributeValue(null, "dupCount");
			if (dupCountAttribute != null)
			{
				try
				{
					dupCount = Long.parseLong(dupCountAttribute);
					if (dupCount < 1)
						throw new CommonException(
						"CommonException.MsgStreamCvt.MessageDupCount",
						dupCountAttribute);
				}
				catch (final Exception ex1)
				{
					throw new CommonException(
							"CommonException.MsgStreamCvt.MessageDupCount",
							dupCountAttribute);
				}
			}

			// Get the envelope text.
			reader.next();
			// Whitespace-only text before the envelope is skipped, so the first non-blank event
			// must be character data.
			while (reader.isWhiteSpace())
				reader.next();
			
			if (reader.getEventType() != XMLStreamReader.CHARACTERS)
				throw new CommonException(
						"CommonException.MsgStreamCvt.InvalidXML");

			// A reader may report the text in several chunks: join them all.
			final StringBuilder envelopeText = new StringBuilder(reader.getText());
			while (reader.next() == XMLStreamReader.CHARACTERS)
				envelopeText.append(reader.getText());
			final String envelope = envelopeText.toString();

			// messageIndex starts at 1 in open(), so the first message is named Message 1; it is
			// advanced here and for each duplicate, which keeps the names consecutive.
			result.name = "Message " + Long.toString(messageIndex);

			// Set properties of the clip element.
			result.path = clipPath;
			result.properties = new ClipProperty[5];
			result.properties[0] = new ClipProperty("operation", operationAttribute);
			result.properties[1] = new ClipProperty("destinationID", "1");
			result.properties[2] = new ClipProperty("offset", null);
			result.properties[3] = new ClipProperty("type", "message");
			// The play count is placed inside the repeat spec, e.g. playCount 4 gives <Repeat
			// timing="ps" type="cc">4</Repeat>.
			result.properties[4] = new ClipProperty("repeatSpec",
					"<Repeat timing=\"ps\" type=\"cc\">" + Long.toString(playCount)
					+ "</Repeat>");

			writer.writeStartElement("ClipElement");
			writer.writeStartElement("Message");

			++messageIndex;

			writer.writeStartElement("Content");
			writer.writeStartElement("SOAP");
			writer.writeStartElement("Envelope");
			writer.writeCData(envelope);
			writer.writeEndElement();
			writer.writeEndElement();
			writer.writeEndElement();
			writer.writeEndElement();
			writer.writeEndElement();

			writer.flush();

			result.xml = outputStream.toString();

			// Set up the message for the ending set of tags.
			int event = reader.getEventType();
			// The text loop has already moved the reader to the next event; a trailing comment,
			// processing instruction or space is skipped with nextTag, and the Message end tag
			// must follow.
			if (event == XMLStreamReader.COMMENT || event == XMLStreamReader.PROCESSING_INSTRUCTION
					|| event == XMLStreamReader.SPACE)
				event = reader.nextTag();
			if (event != XMLStreamReader.END_ELEMENT)
				throw new CommonException(
						"CommonException.MsgStreamCvt.InvalidXML");

			// Check to see if the duplicates should be written out.
			++messageCount;
			totalPlayCount += playCount;
			// State for the duplicate branch is set only when more than one copy is asked for; the
			// following calls then replay this clip before any more XML is read.
			if (dupCount > 1)
			{
				remainingDuplicates = dupCount - 1;
				pendingClip = result;
				pendingPlayCount = playCount;
			}
		}

		return result;
	}

	/**
	 * Counts every message returned since open(), duplicates included.
	 */
	public long getMessageCount()
	{
		return messageCount;
	}

	/**
	 * Sum of the play counts of every returned message, duplicates included.
	 */
	public long getTotalPlayCount()
	{
		return totalPlayCount;
	}

	/**
	 * Record returned by nextClip: type is messageclip for the header and clipelement for
	 * messages, and targets is set only on the header.
	 */
	public class MessageClipData
	{
		public String type;
		public String name;
		public String path;
		public String xml;

		public ClipProperty[] properties;
		public ClipTarget[] targets;
	}

	public class ClipProperty
	{
		public ClipProperty(final String key, final String value)
		{
			this.key = key;
			this.value = value;
		}

		public String key;
		public String value;
	}

	/**
	 * The fields are private, yet the enclosing converter assigns them directly, which Java allows
	 * for inner classes; other code can only read them.
	 */
	public class ClipTarget
	{
		public String getName()
		{
			return name;
		}

		public String getValue()
		{
			return value;
		}
		
		public String getRef()
		{
			return ref;
		}

		private String name;
		private String value;
		private String ref;
	}

	private String messageClipName;

	private XMLStreamReader reader;
	/**
	 * Switches nextClip from producing the header to producing messages; open() resets it.
	 */
	private boolean headerWritten = false;
	private long messageIndex;
	private String targetName;
	private String clipPath;
	private long messageCount;
	private long totalPlayCount;
	/**
	 * Number of copies of pendingClip still to return; while it is above zero, nextClip reads no
	 * XML.
	 */
	private long remainingDuplicates;
	private MessageClipData pendingClip;
	private long pendingPlayCount;
}
