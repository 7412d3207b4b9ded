package com.dalnonex.common.packetprocessing;

import com.dalnonex.common.concurrent.TimedSignal;
import com.dalnonex.common.concurrent.WorkQueue;
import com.dalnonex.common.packetprocessing.PacketTypes.IpHeader;
import com.dalnonex.common.packetprocessing.PacketTypes.PacketRecord;
import com.voytechs.jnetstream.codec.Decoder;
import com.voytechs.jnetstream.codec.Packet;
import com.voytechs.jnetstream.io.EOPacketStream;
import com.voytechs.jnetstream.io.PacketInputStream;
import com.voytechs.jnetstream.io.QueuePacketInputStream;
import com.voytechs.jnetstream.io.RawformatInputStream;

import java.io.InputStream;
import java.sql.Timestamp;

import org.apache.commons.logging.Log;

/**
 * Invokes JPcap to read a pcap file as a stream of packets, which are available through nextPacket.
 * <p>
 * The Jpcap collector is implemented as a Runnable, to be started on a background thread; it fills a 
 * shared WorkQueue with the packets found in the file; nextPacket() returns the oldest item
 * in this queue when it is available, or null if the queue is closing and is empty.
 * 
 */
public class PcapPacketSource extends PacketSource implements Runnable {
	private static final int POLL_TIMEOUT_MS = 100;
	private static final int STOP_TIMEOUT_MS = 1000;
	
	private Decoder																decoder = null;
	private boolean																tcpOnly = true;
	private PacketCollector												packetListener = null;
	private QueuePacketInputStream								packetQueue = null;
	private PacketInputStream 										rawStream;
	private volatile boolean stopped = false;
	private TimedSignal		stopSignal = new TimedSignal(true);
	private WorkQueue<PacketRecord> resultQueue = new WorkQueue<PacketRecord>();
	private volatile boolean running=false;
	
	
	/**
	 * Decoder setup failures are kept in lastError rather than thrown.
	 */
	public PcapPacketSource(InputStream sourceStream, boolean tcpOnly, Log log) throws Exception
	{
		super(log);
		
		this.tcpOnly = tcpOnly;
		
		rawStream = new RawformatInputStream(sourceStream);
		
		try{
			packetListener = new PacketCollector();
			packetQueue = new QueuePacketInputStream();
			decoder = new Decoder(packetQueue);
			decoder.addListener(packetListener);
		}catch(Exception ex){
			synchronized (this) {
				lastError = ex;
			}
		}
	}

		
	@Override
	public void run(){
		// Runs on the daemon thread from start(); stopSignal is signalled on every exit path so
		// stop() can return.
		PacketRecord packet = null;
		// Loop until the input is exhausted or termination is requested
		try {
			while (! stopped) {
					packet = this.readPacket(rawStream);
					if (packet == null) {
						stopped = true;
						break;
					}
					// Let the consumer know the packet is available by putting it in the out queue
					resultQueue.put(packet);
			}
		}
		catch (Exception ex) {
			synchronized (this) {
				lastError = ex;
			}
			if (log != null) {
				log.error("Exception while attempting to get a raw packet from pcap file: " + ex.getMessage());
			}
			stopped = true;
		}
		finally {
			running = false;
			stopSignal.signal();
		}
	}

	
	/**
	 * Blocking fetch of the next packet from the IO reader thread.
	 * 
	 */
	@Override
	public PacketRecord nextPacket() {
		PacketRecord packet = null;
		while (packet == null) {
			try {
				// Waits at most 100 ms per poll so a stop is noticed; null is returned only once
				// stopped and nothing arrived.
				packet = resultQueue.poll(POLL_TIMEOUT_MS);
			}
			catch (Exception ex) {
				synchronized (this) {
					lastError = ex;
				}
				stopped = true;
			}
			if (packet == null && stopped) {
				break;
			}
		}
		return packet;
	}	
	

	public PacketRecord readPacket(PacketInputStream ibuffer) throws Exception
	{
		PacketRecord packetEle=null;
		Packet packet=null;
		byte b [] = null;

		
		// Skips packets the decoder rejects or the TCP filter drops; returns null at end of file.
		while(packetEle==null){
			//Clear packet collector.
			packetListener.clear();
			
			//Get a packet
			long caplen = 0;
			Timestamp t=null;
			long caplenComp =0;
			
			try{
				rawStream.nextPacket();

				caplen = rawStream.getPacketSnaplen();
				t=rawStream.getCaptureTimestamp();
				caplenComp = rawStream.getPacketLength();

				b=new byte [(int)caplen];
				rawStream.read(b);
			}
			catch(EOPacketStream e)
			{
				//End of file.
				b=null;
				break;
			}
	
			//Add it to the QueuePacketInputStream
			packetQueue.addBuffer(b, "Ethernet", t);
			
			//This has now decoded a packet...
			//and the packetListener has collected the sub-object details.
			packet = decoder.nextPacket();
			
			//This is truncation not dropping.
			long dropped = caplenComp - caplen;
	
			if (packet!=null)
			{
				packetCount++;
				long seconds =  t.getTime()/1000;  //divide by 1000 because Timestamp measures milliseconds.
				long mSeconds =  (t.getTime() - seconds * 1000) * 1000;
				boolean ip=false;
				
				ip = packetListener.hasIpHeader();
				IpHeader iHeader = packetListener.getIpHeader();
				
				// Parsed as (IP and protocol 6, which is TCP) or not tcpOnly; other kept records
				// have ipHeader and tcpHeader unset.
				if(ip && iHeader.protocol==6 || tcpOnly==false){
					packetEle = new PacketRecord();
					if(ip==true&&iHeader.protocol==6){ 
						packetEle.hasIp=ip;
						packetEle.ipHeader=iHeader;
						
						packetEle.hasTcp = packetListener.hasTcpHeader();
						packetEle.tcpHeader = packetListener.getTcpHeader();
					}	
					// header lengths are counted in 4-byte words
					if (packetEle.ipHeader != null) {
						// Converts 32-bit word counts to bytes, e.g. 5 words become 20 bytes.
						packetEle.ipHeader.headerSize *= 4;
					}
					if (packetEle.tcpHeader != null) {
						packetEle.tcpHeader.headerSize *= 4;
					}
					packetEle.protocol=packetListener.getProtocol();
					packetEle.seconds=seconds;
					packetEle.microSeconds=mSeconds;
					packetEle.data=b;
					packetEle.dropped=dropped;
				}
			}
		}
			
		return packetEle;
		
	}
	
	@Override
	public boolean getRunning(){
		return running;
	}
	
	/**
	 * Starts the packet reading operation.
	 * 
	 */
	@Override
	public void start() {
		Thread reader = new Thread(this);
		reader.setName("JpcapPacketGetterThread");
		reader.setDaemon(true);
		running = true;
		reader.start();
	}
	
	/**
	 * Stop the packet reading operation.
	 * 
	 */
	@Override
	public void stop() {
		stopped = true;
		// Waits up to 1000 ms for the reader thread to signal that it has exited.
		stopSignal.waitFor(STOP_TIMEOUT_MS);
	}
	
}
