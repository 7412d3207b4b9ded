/*
 * Turns XML strings taken from a caller-supplied queue into decoded packets. nextPacket polls the
 * queue until a string arrives or stop sets the volatile flag, then counts the packet, builds a
 * DOM and hands it to parsePacket. parsePacket fills a DecodedPacket from the packet element's
 * attributes and its optional ipInfo, tcpInfo and data children. Failures in polling or parsing
 * are stored in the inherited exception field under this object's lock, the same lock getException
 * takes, and produce a null packet. Once stopped, nextPacket returns null at once, and no method
 * here clears the flag.
 */
package com.dalnonex.common.packetprocessing;

import com.dalnonex.common.concurrent.LinkedQueue;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.w3c.dom.Document;

/** plug in for Recorders that supply packets */
public class XmlPacketSource
		extends PacketSource
{
	
	/**
	 * Filled by the caller; this class only takes strings from it.
	 */
	private LinkedQueue<String> xmlQueue = null;
	/**
	 * Volatile so a stop called on another thread is seen by the polling loop.
	 */
	private volatile boolean stopped = false;
	
	public XmlPacketSource(LinkedQueue<String> xmlQueue, Log log)
	{
		super(log);
		this.xmlQueue = xmlQueue;
	}
	
	@Override
	public PacketData.DecodedPacket nextPacket()
	{
		PacketData.DecodedPacket returnVal = null;
		if (stopped)
		{
			return returnVal;
		}
		if (log != null)
		{
			log.debug("starting recording plug in get");
		}
		
		try
		{
			String xmlDoc = null;
			// Each pass first handles the string fetched by the previous poll, so the first pass
			// only polls. A string fetched by the final poll is dropped if stop was set before the
			// loop condition is checked.
			do
			{
				if (xmlDoc != null)
				{
					if (log != null)
					{
						log.debug("after 'take' in getPacketInfo()");
					}
					this.packetCount++;
					return parsePacket(XmlUtilities.getXMLDocument(xmlDoc));
				}
				xmlDoc = xmlQueue.poll(100); // check for aborted recording every 0.1 seconds
			}
			// loop until we're stopped, or until we get some XML to work with.
			while (!(stopped));
		}
		catch (Exception e)
		{
			synchronized (this)
			{
				exception = e;
			}
			if (log != null)
			{
				log.debug("error during getPacketInfo: " + e.getMessage());
			}
			// A null packet signals failure or stop; callers learn which through getException.
			returnVal = null;
		}
		return returnVal;
	}
	
	/** parse the packet from the given XML */
	private PacketData.DecodedPacket parsePacket(Document dataPacketInfo)
	{
		PacketData.DecodedPacket returnVal = null;
		XmlNode topNode = new XmlNode(dataPacketInfo.getDocumentElement());
		
		if (log != null)
		{
			log.debug("begin getPacketInfoFromRequest");
		}
		try
		{
			XmlNode packet = topNode.findChildNodeWithName("packet");
			// Without a packet child the result stays null and no exception is recorded.
			if (packet != null)
			{
				// Headers start absent and are set only when the matching child element is
				// present.
				returnVal = new PacketData.DecodedPacket();
				returnVal.hasIpHeader = false;
				returnVal.ipHeader = null;
				returnVal.hasTcpHeader = false;
				returnVal.tcpHeader = null;
				
				// read in the other info
				readPacketAttributes(packet, returnVal);
				XmlNode ipInfo = packet.findChildNodeWithName("ipInfo");
				if (ipInfo != null)
				{
					readIpInfo(ipInfo, returnVal);
				}
				XmlNode tcpInfo = packet.findChildNodeWithName("tcpInfo");
				if (tcpInfo != null)
				{
					readTcpInfo(tcpInfo, returnVal);
				}
				XmlNode dataInfo = packet.findChildNodeWithName("data");
				if (dataInfo != null)
				{
					// The data element's text is Base64 and is decoded into the raw packet bytes.
					returnVal.packetData = Base64.decodeBase64(dataInfo.getTextContent().getBytes());
				}
			}
		}
		catch (Exception e)
		{
			// Number format errors from the attribute readers end here, and the partly filled
			// packet is discarded.
			synchronized (this)
			{
				exception = e;
			}
			if (log != null)
			{
				log.debug("error during getPacketInfoFromRequest: " + e.getMessage());
			}
			returnVal = null;
		}
		return returnVal;
	}
	
	private void readPacketAttributes(XmlNode packet, PacketData.DecodedPacket packetInfo)
	{
		// read in the data part
		String protocol = packet.getAttribute("protocol");
		String seconds = packet.getAttribute("seconds");
		String microSecs = packet.getAttribute("microSecs");
		String dropped = packet.getAttribute("dropped");
		// convert seconds to long
		long secondsVal = Long.parseLong(seconds);
		long microSecsVal = Long.parseLong(microSecs);
		// Long.parseLong rejects non-numeric text, which surfaces as the exception caught in
		// parsePacket.
		long droppedVal = Long.parseLong(dropped);
		
		// populate the packet info
		packetInfo.highestProtocol = protocol;
		packetInfo.seconds = secondsVal;
		packetInfo.microSecs = microSecsVal;
		packetInfo.droppedBytes = droppedVal;
	}
	
	private void readIpInfo(XmlNode ipInfo, PacketData.DecodedPacket packetInfo)
	{
		// get the data
		String mayFragment = ipInfo.getAttribute("mayFragment");
		String lastFragment = ipInfo.getAttribute("lastFragment");
		
		// convert the data to the correct data types and populate the IpHeader object
		packetInfo.hasIpHeader = true; // indicate that we have ipInfo
		packetInfo.ipHeader = new PacketData.IpHeader();
		packetInfo.ipHeader.mayFragment = false;
		// Only the exact text "true" sets the flag; any other value leaves it false.
		if (mayFragment.equals("true"))
		{
			packetInfo.ipHeader.mayFragment = true;
		}
		packetInfo.ipHeader.lastFragment = false;
		if (lastFragment.equals("true"))
		{
			packetInfo.ipHeader.lastFragment = true;
		}
		packetInfo.ipHeader.destinationAddress = ipInfo.getAttribute("destination");
		packetInfo.ipHeader.sourceAddress = ipInfo.getAttribute("source");
		// Header size and length are stored as given, without any conversion from 32-bit words.
		packetInfo.ipHeader.headerLength = Integer.parseInt(ipInfo.getAttribute("headerSize"));
		packetInfo.ipHeader.length = Integer.parseInt(ipInfo.getAttribute("length"));
		packetInfo.ipHeader.identification = Integer.parseInt(ipInfo.getAttribute("id"));
	}
	
	private void readTcpInfo(XmlNode tcpInfo, PacketData.DecodedPacket packetInfo)
	{
		// read in the data
		String URGSignificant = tcpInfo.getAttribute("URGSignificant");
		String ACKSignificant = tcpInfo.getAttribute("ACKSignificant");
		String connectReset = tcpInfo.getAttribute("connectReset");
		String synchSequence = tcpInfo.getAttribute("synchSequence");
		String finished = tcpInfo.getAttribute("finished");
		
		// populate the headers
		packetInfo.hasTcpHeader = true; // set hasTcpInfo to true
		packetInfo.tcpHeader = new PacketData.TcpHeader();
		packetInfo.tcpHeader.urgSignificant = false;
		if (URGSignificant.equals("true"))
		{
			packetInfo.tcpHeader.urgSignificant = true;
		}
		packetInfo.tcpHeader.ackSignificant = false;
		if (ACKSignificant.equals("true"))
		{
			packetInfo.tcpHeader.ackSignificant = true;
		}
		packetInfo.tcpHeader.connectReset = false;
		if (connectReset.equals("true"))
		{
			packetInfo.tcpHeader.connectReset = true;
		}
		packetInfo.tcpHeader.synchSequence = false;
		if (synchSequence.equals("true"))
		{
			packetInfo.tcpHeader.synchSequence = true;
		}
		packetInfo.tcpHeader.finished = false;
		if (finished.equals("true"))
		{
			packetInfo.tcpHeader.finished = true;
		}
		packetInfo.tcpHeader.destPort = Integer.parseInt(tcpInfo.getAttribute("destination"));
		packetInfo.tcpHeader.sourcePort = Integer.parseInt(tcpInfo.getAttribute("source"));
		packetInfo.tcpHeader.sequenceNo = Long.parseLong(tcpInfo.getAttribute("sequence"));
		packetInfo.tcpHeader.ackNo = Long.parseLong(tcpInfo.getAttribute("ack"));
		// Also taken as given, unlike the byte conversion applied to decoded pcap headers.
		packetInfo.tcpHeader.headerSize = Integer.parseInt(tcpInfo.getAttribute("headerSize"));
	}
	
	/**
	 * stop processing the input XML (ever)
	 * Note that this cannot restart an ended or aborted recording
	 */
	@Override
	public void stop()
	{
		// Only sets the flag; a nextPacket waiting in its poll sees it on its next loop check.
		stopped = true;
	}
	
}
