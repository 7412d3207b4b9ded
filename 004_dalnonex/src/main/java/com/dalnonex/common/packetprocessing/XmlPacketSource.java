/*
 * Turns XML text messages taken from a shared WorkQueue into PacketRecord objects, one per
 * nextPacket call. nextPacket waits for a message while checking the stopped flag, then parses it
 * into a DOM Document and hands it to parsePacket. parsePacket fills the record from the packet
 * element's attributes and from its optional ipInfo, tcpInfo and data children. Errors are stored
 * in lastError and come back as a null result rather than an exception, and after stop every call
 * returns null.
 */
package com.dalnonex.common.packetprocessing;

import com.dalnonex.common.concurrent.WorkQueue;
import com.dalnonex.common.packetprocessing.PacketTypes.IpHeader;
import com.dalnonex.common.packetprocessing.PacketTypes.PacketRecord;
import com.dalnonex.common.packetprocessing.PacketTypes.TcpHeader;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.w3c.dom.Document;

/**
 * Reads XML-encoded packet header data as a stream of packets, which are available through nextPacket.
 * 
 */
public class XmlPacketSource extends PacketSource {

	/**
	 * Volatile so that a stop called from another thread is seen by a nextPacket running its poll
	 * loop.
	 */
	private	volatile boolean						stopped = false;
	/**
	 * Supplied by the caller and shared with whatever produces the XML messages; this class only
	 * polls it.
	 */
	private WorkQueue<String> requestQueue = null;

	public XmlPacketSource(final WorkQueue<String> requestQ, Log log) {
		super(log);
		
		requestQueue = requestQ;
	}
	
	/**
	 * Blocking fetch of the next packet from the request queue; returns null once stopped.
	 * 
	 */
	@Override
	public PacketRecord nextPacket() {
		// Stays null when stopped, when parsing fails, or when the message has no packet element.
		PacketRecord packetRecord = null;
		
		if(stopped == true)
			return null;

		if (log != null) {
			log.debug("starting recording plug in get");
		}
			
		try {
			
			String message = null;
			
			while(message == null)
			{
				// A message that arrives together with a stop is discarded, since stopped is
				// checked before the message is used.
				message = requestQueue.poll(100);
				
				if(stopped)
					return null;

			}
				if (log != null) {
					log.debug("after 'take' in getPacketInfo()");
				}
			
				// Counts every message taken, including ones that then fail to parse or have no
				// packet element.
				++packetCount;

				//convert from XML to packet record structure
				packetRecord = parsePacket(XmlUtil.parseDocument(message));
			
		} catch (Exception ex) {
			// XML syntax failures from XmlUtil end up here; failures while reading the record's
			// fields are caught inside parsePacket.
			synchronized (this) {
				lastError = ex;
			}
			
			if (log != null) {
				log.debug("error during getPacketInfo: " + ex.getMessage());
			}
		}
		
		return packetRecord;
	}


	/**
	 * Parse the XML packet into packet record structure
	 * @param requestContent parsed XML request
	 * 
	 */
	
	private PacketRecord parsePacket(final Document requestContent) {
	
		// If the root has no packet child, parsePacket returns null without recording an error.
		XmlNode messageRoot = new XmlNode(requestContent.getDocumentElement());	
		PacketRecord 		packetRecord = null;
		
		if (log != null) {
			log.debug("begin getPacketInfoFromRequest");
		}
		
		try {
			XmlNode packetNode = messageRoot.getChild("packet");
			
			if(packetNode != null){
				packetRecord = new PacketRecord();

				//defaults
				packetRecord.hasIp = false;
				// These defaults mean that a record with no ipInfo or tcpInfo child reports
				// neither header.
				packetRecord.ipHeader = null;
				packetRecord.hasTcp = false; 
				packetRecord.tcpHeader = null; 

				// A missing or non-numeric seconds, microSecs or dropped attribute throws here,
				// and the catch below discards the whole record.
				readPacketFields(packetNode, packetRecord);
				
				//get Ip
				
				XmlNode ipNode = packetNode.getChild("ipInfo");

				if(ipNode != null){
					readIpHeader(ipNode,packetRecord);
				}
				XmlNode tcpNode = packetNode.getChild("tcpInfo");

				if(tcpNode != null){
					readTcpHeader(tcpNode,packetRecord);
				}
				
				XmlNode dataNode = packetNode.getChild("data");
				
				if(dataNode != null){
					// The element text is base64 and is decoded to the raw packet bytes; without a
					// data child, data is left unset.
					String base64Data = dataNode.getTextContent(); 
					
					packetRecord.data = Base64.decodeBase64(base64Data.getBytes());
				}	
				
			}
		} catch (Exception ex) {
			synchronized (this) {
				lastError = ex;
			}
			
			if (log != null) {
				log.debug("error during getPacketInfoFromRequest: " + ex.getMessage());
			}
			// No partial record is returned after a field error.
			packetRecord = null;
		}	

		return packetRecord;
	}
	
	/**
	 * Reads protocol as text and seconds, microSecs and dropped as decimal longs; seconds="12"
	 * gives 12.
	 */
	private void readPacketFields(final XmlNode packetNode, PacketRecord packetRecord)
	{		
		String protocol = packetNode.getAttribute("protocol");
		String secondsAttr = packetNode.getAttribute("seconds");
		String microSecondsAttr = packetNode.getAttribute("microSecs");
		String droppedAttr = packetNode.getAttribute("dropped");
		
		packetRecord.protocol = protocol;
		packetRecord.seconds = Long.parseLong(secondsAttr);//seconds attribute
		packetRecord.microSeconds = Long.parseLong(microSecondsAttr);//microseconds attribute
		packetRecord.dropped = Long.parseLong(droppedAttr);
	}
	
	/**
	 * The flags become true only for the exact text true, so TRUE or 1 leaves them false.
	 * headerSize is stored as given, without scaling.
	 */
	private void readIpHeader(final XmlNode ipNode, PacketRecord packetRecord)
	{
		String mayFragment = ipNode.getAttribute("mayFragment");
		String lastFragment = ipNode.getAttribute("lastFragment");
		
		//IP packet
		packetRecord.hasIp = true;
		packetRecord.ipHeader = new IpHeader();
		packetRecord.ipHeader.mayFragment=false;
		
		if(mayFragment.equals("true"))
			packetRecord.ipHeader.mayFragment = true;
		
		packetRecord.ipHeader.lastFragment=false;
		
	
		if(lastFragment.equals("true"))
			packetRecord.ipHeader.lastFragment = true;
		
		packetRecord.ipHeader.destination = ipNode.getAttribute("destination");
		packetRecord.ipHeader.source = ipNode.getAttribute("source");
		packetRecord.ipHeader.headerSize = Integer.parseInt(ipNode.getAttribute("headerSize"));
		packetRecord.ipHeader.length = Integer.parseInt(ipNode.getAttribute("length"));//dataLength
		packetRecord.ipHeader.id = Integer.parseInt(ipNode.getAttribute("id"));//ident
	}
	/**
	 * Applies the same true-only rule to the five flags; ports are parsed as ints, and sequence
	 * and ack as longs, so a value such as 4294967295 still fits.
	 */
	private void readTcpHeader(final XmlNode tcpNode, PacketRecord packetRecord)
	{
		String urgSignificant = tcpNode.getAttribute("URGSignificant");
		String ackSignificant = tcpNode.getAttribute("ACKSignificant");
		String connectReset = tcpNode.getAttribute("connectReset");
		String synchSequence = tcpNode.getAttribute("synchSequence");
		String finished = tcpNode.getAttribute("finished");
	
		packetRecord.hasTcp = true;
		
		packetRecord.tcpHeader = new TcpHeader();
		packetRecord.tcpHeader.urgSignificant=false;
		if(urgSignificant.equals("true"))
			packetRecord.tcpHeader.urgSignificant = true;
		
		packetRecord.tcpHeader.ackSignificant = false;
		if(ackSignificant.equals("true"))
			packetRecord.tcpHeader.ackSignificant = true;
		
		packetRecord.tcpHeader.connectReset = false;
		if(connectReset.equals("true"))
			packetRecord.tcpHeader.connectReset = true;
		
		packetRecord.tcpHeader.synchSequence = false;
		if(synchSequence.equals("true"))
			packetRecord.tcpHeader.synchSequence = true;
		
		packetRecord.tcpHeader.finished = false;
		if(finished.equals("true"))
			packetRecord.tcpHeader.finished = true;
		
		packetRecord.tcpHeader.destination = Integer.parseInt(tcpNode.getAttribute("destination"));
		packetRecord.tcpHeader.source = Integer.parseInt(tcpNode.getAttribute("source"));
		packetRecord.tcpHeader.sequence =Long.parseLong(tcpNode.getAttribute("sequence"));

		packetRecord.tcpHeader.ack = Long.parseLong(tcpNode.getAttribute("ack"));
		packetRecord.tcpHeader.headerSize = Integer.parseInt(tcpNode.getAttribute("headerSize"));
	}

	/**
	 * Stop the packet preparation activity.
	 * 
	 */
	@Override
	public void stop() {
		// Only sets the flag; a nextPacket in progress sees it after its current 100 ms poll, and
		// later calls return null at once.
		stopped = true;
	}

}
