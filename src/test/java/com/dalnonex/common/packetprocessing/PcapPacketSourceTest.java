/*
 * Writes a two-record pcap in memory, a UDP frame followed by a TCP frame carrying an HTTP
 * request, and reads it back with PcapPacketSource. Only the TCP packet should come out, and its
 * IP and TCP header fields, timing and payload are checked against what was written. frame and tcp
 * are the builders for the two layers.
 */
package com.dalnonex.common.packetprocessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.voytechs.jnetstream.io.PcapOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import org.apache.commons.logging.LogFactory;
import org.junit.Test;

/**
 * W15: a pcap capture read back by PcapPacketSource, decoded down to the TCP payload.
 */
public class PcapPacketSourceTest
{
	/** An Ethernet frame with an IPv4 header (20 bytes) and the given protocol and payload. */
	static byte[] frame(int protocol, byte[] transport)
	{
		// The IPv4 total length is the 20-byte header plus the transport bytes; the fixed
		// identification 4711 is checked after decoding.
		ByteBuffer b = ByteBuffer.allocate(14 + 20 + transport.length);
		b.put(new byte[12]).putShort((short) 0x0800);
		b.put((byte) 0x45).put((byte) 0).putShort((short) (20 + transport.length));
		b.putShort((short) 4711).putShort((short) 0x4000).put((byte) 64).put((byte) protocol).putShort((short) 0);
		b.put(new byte[] { 10, 0, 0, 1 }).put(new byte[] { 10, 0, 0, 2 });
		return b.put(transport).array();
	}

	static byte[] tcp(int sport, int dport, long seq, String payload)
	{
		byte[] body = payload.getBytes();
		ByteBuffer b = ByteBuffer.allocate(20 + body.length);
		b.putShort((short) sport).putShort((short) dport).putInt((int) seq).putInt(0);
		// Five header words (20 bytes), with PSH and ACK set; the ack number and checksum are left
		// at zero.
		b.put((byte) 0x50).put((byte) 0x18).putShort((short) 8192).putInt(0);
		return b.put(body).array();
	}

	@Test
	public void readsTcpPacketsOfCapture() throws Exception
	{
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		PcapOutputStream out = new PcapOutputStream(file);
		// Protocol 17 is UDP, carrying an 8-byte zeroed header; this record should be skipped.
		byte[] udp = frame(17, new byte[8]);
		out.writeRecordHeader(1000, 5, udp.length, udp.length);
		out.write(udp);
		// 3000000000 is above the int range, so the written 32 bits are negative as an int;
		// reading them back as 3000000000L requires an unsigned read.
		byte[] http = frame(6, tcp(40000, 80, 3000000000L, "GET / HTTP/1.1\r\n\r\n"));
		// The original length is 10 bytes more than the bytes written, which the decoder reports
		// as droppedBytes = 10.
		out.writeRecordHeader(1001, 250000, http.length, http.length + 10);
		out.write(http);
		out.close();

		PcapPacketSource source = new PcapPacketSource(new ByteArrayInputStream(file.toByteArray()), true,
				LogFactory.getLog(getClass()));
		source.start();
		// The first packet returned is the TCP one, because the UDP record came first and was
		// passed over.
		PacketData.DecodedPacket p = source.nextPacket();
		assertTrue(p.hasIpHeader && p.hasTcpHeader);
		assertEquals("TCP", p.highestProtocol);
		assertEquals(1001, p.seconds);
		assertEquals(250000, p.microSecs);
		assertEquals(10, p.droppedBytes);
		assertEquals("10.0.0.1", p.ipHeader.sourceAddress);
		assertEquals("10.0.0.2", p.ipHeader.destinationAddress);
		assertEquals(20, p.ipHeader.headerLength);
		assertEquals(4711, p.ipHeader.identification);
		assertEquals(false, p.ipHeader.fragmented);
		assertEquals(40000, p.tcpHeader.sourcePort);
		assertEquals(80, p.tcpHeader.destPort);
		assertEquals(3000000000L, p.tcpHeader.sequenceNo);
		assertEquals(20, p.tcpHeader.headerSize);
		assertTrue(p.tcpHeader.pushFunction && p.tcpHeader.ackSignificant);
		// The payload starts at 14 + 20 + 20 = 54 bytes into the frame.
		int payload = 14 + p.ipHeader.headerLength + p.tcpHeader.headerSize;
		assertEquals("GET / HTTP/1.1\r\n\r\n", new String(p.packetData, payload, p.packetData.length - payload));
		assertNull(source.nextPacket());
		// The count is 2 because it includes the UDP record that was skipped.
		assertEquals(2, source.getPacketCount());
	}
}
