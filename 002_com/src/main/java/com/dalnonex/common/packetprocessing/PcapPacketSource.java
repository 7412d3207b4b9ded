package com.dalnonex.common.packetprocessing;

import com.dalnonex.common.concurrent.LinkedQueue;
import com.dalnonex.common.concurrent.Signal;
import com.voytechs.jnetstream.codec.Decoder;
import com.voytechs.jnetstream.codec.Packet;
import com.voytechs.jnetstream.io.EOPacketStream;
import com.voytechs.jnetstream.io.PacketInputStream;
import com.voytechs.jnetstream.io.QueuePacketInputStream;
import com.voytechs.jnetstream.io.RawformatInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;

import org.apache.commons.logging.Log;

public class PcapPacketSource
		extends PacketSource implements Runnable
{
	
	private static final int POLL_TIMEOUT_MILLIS = 100;
	private static final int STOP_WAIT_MILLIS = 1000;
	
	private Decoder decoder = null;
	private boolean tcpOnly = true;
	private PacketHeaderListener listener = null;
	private QueuePacketInputStream queue = null;
	private PacketInputStream input;
	private volatile boolean stopRequested = false;
	/**
	 * Signalled when run exits; stop waits on it.
	 */
	private Signal gate = new Signal(true); // signalled when the reader thread ends
	private LinkedQueue<PacketData.DecodedPacket> packetQueue = new LinkedQueue<PacketData.DecodedPacket>();
	private boolean active = false;
	
	/**
	 * Constructor
	 */
	public PcapPacketSource(InputStream input, boolean tcponly, Log log)
			throws Exception
	{
		super(log);
		tcpOnly = tcponly;
		this.input = new RawformatInputStream(input);
		// Failures building the decoder are stored for getException instead of thrown. The
		// RawformatInputStream above is outside this try and can still throw.
		try
		{
			listener = new PacketHeaderListener();
			queue = new QueuePacketInputStream();
			decoder = new Decoder(queue);
			decoder.addListener(listener);
		}
		catch (Exception e)
		{
			synchronized (this)
			{
				this.exception = e;
			}
		}
	}
	
	/** read the packets */
	@Override
	public void run()
	{
		try
		{
			while (!stopRequested)
			{
				PacketData.DecodedPacket decodedPacket = readPacket(input);
				if (decodedPacket == null)
				{
					// end of the capture: nextPacket returns null once the queue is drained
					stopRequested = true;
					break;
				}
				packetQueue.put(decodedPacket);
			}
		}
		catch (Exception e)
		{
			synchronized (this)
			{
				exception = e;
			}
			if (log != null)
			{
				log.error("Exception while attempting to get a raw packet from pcap file: " + e.getMessage());
			}
			// Setting the flag lets nextPacket stop waiting once the queue is empty.
			stopRequested = true;
			return;
		}
		finally
		{
			active = false;
			gate.signal(); // let the caller know we're done
		}
	}
	
	/** Ask for a packet (blocks if necessary) */
	@Override
	public PacketData.DecodedPacket nextPacket()
	{
		PacketData.DecodedPacket packet = null;
		// try to read the next packet
		while (packet == null)
		{
			// get the next packet
			try
			{
				// A timed poll instead of a blocking take, so stopRequested is rechecked every 100
				// ms.
				packet = packetQueue.poll(POLL_TIMEOUT_MILLIS);
			}
			catch (Exception e)
			{
				synchronized (this)
				{
					exception = e;
				}
				stopRequested = true;
			}
			// Null is returned only when stop was requested and nothing was queued; packets
			// already queued are still delivered.
			if (packet == null && stopRequested)
			{
				break;
			}
		}
		
		return packet;
	}
	
	public PacketData.DecodedPacket readPacket(PacketInputStream stream)
			throws Exception
	{
		PacketData.DecodedPacket returnVal = null;
		byte[] data = null;
		while (returnVal == null)
		{
			// Clears header state so headers from a skipped packet do not carry over.
			listener.reset();
			long snaplen = 0;
			Timestamp timestamp = null;
			data = null;
			long length = 0;
			
			try
			{
				input.nextPacket(); // get next packet
				snaplen = input.getPacketSnaplen();
				timestamp = input.getCaptureTimestamp();
				length = input.getPacketLength();
				
				// the captured portion can never be negative or larger than the packet itself
				if (snaplen < 0 || snaplen > Integer.MAX_VALUE || snaplen > length)
				{
					throw new IOException("Invalid packet snaplen " + snaplen + " for packet length " + length);
				}
				
				// get the raw packet
				data = new byte[(int) snaplen];
				input.read(data);
			}
			catch (EOPacketStream e)
			{
				// End of input: the loop ends and null is returned.
				data = null; // end of stream
			}
			
			if (data == null)
			{
				break; // done with stream
			}
			
			queue.addBuffer(data, "Ethernet", timestamp);
			Packet packet = decoder.nextPacket(); // decode it
			// Bytes not captured, e.g. length 1514 with snaplen 96 gives 1418.
			long dropped = length - snaplen;
			
			// if the packet is usable, populate the packet data object and return it
			if (packet != null)
			{
				packetCount++;
				// getTime is in milliseconds: 1234567 ms gives 1234 s and 567000 µs.
				long seconds = timestamp.getTime() / 1000;
				long microSecs = (timestamp.getTime() % 1000) * 1000;
				boolean hasIpHeader = listener.hasIpHeader();
				PacketData.IpHeader ipHeader = listener.getIpHeader();
				// With tcpOnly set, non-TCP packets are skipped and the loop reads again.
				// Otherwise every decoded packet is returned, with headers only for TCP.
				if ((hasIpHeader && ipHeader.protocol == PROTOCOL_TCP)
						|| !tcpOnly)
				{
					returnVal = new PacketData.DecodedPacket();
					
					if (hasIpHeader && ipHeader.protocol == PROTOCOL_TCP)
					{
						returnVal.hasIpHeader = hasIpHeader;
						returnVal.ipHeader = ipHeader;
						returnVal.hasTcpHeader = listener.hasTcpHeader();
						returnVal.tcpHeader = listener.getTcpHeader();
					}
					if (returnVal.ipHeader != null)
					{
						// A header-length field of 5 words becomes 20 bytes.
						returnVal.ipHeader.headerLength = returnVal.ipHeader.length * 4; // convert from number of 32-bit words to number bytes
					}
					if (returnVal.tcpHeader != null)
					{
						returnVal.tcpHeader.headerSize *= 4; // convert from number of 32-bit words to number bytes
					}
					returnVal.highestProtocol = listener.getHighestProtocol();
					returnVal.seconds = seconds;
					returnVal.microSecs = microSecs;
					returnVal.packetData = data;
					returnVal.droppedBytes = dropped;
				}
			}
		}
		
		return returnVal;
	}
	
	/** Indicates whether we're still processing */
	@Override
	public boolean isActive()
	{
		return active;
	}
	
	/** start the file reader thread */
	@Override
	public void start()
	{
		// Without this call nothing fills packetQueue, and nextPacket keeps polling until stop.
		active = true;
		new Thread(this).start();
	}
	
	/** 
	 * stop processing the file (ever)
	 * called when finished or when it is desired to force the recording to stop. 
	 * 
	 * This cannot restart an ended or aborted recording.
	 */
	@Override
	public void stop()
	{
		// indicate we want to quit, and wait for the processing thread to finish
		stopRequested = true;
		// Waits on gate, which run signals when it exits, for up to STOP_WAIT_MILLIS.
		gate.awaitAndResetTimeout(STOP_WAIT_MILLIS);
	}
	
}
