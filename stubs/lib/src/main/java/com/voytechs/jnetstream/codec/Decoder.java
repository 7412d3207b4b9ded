/*
 * Stand-in for jnetstream (com.voytechs.jnetstream), which no registry serves: decodes the next
 * packet of a packet stream into its Ethernet II, IPv4 and TCP headers and the remaining data, and
 * tells its listeners of each header in order. Other protocols end the decoding at a "Data" header.
 */
package com.voytechs.jnetstream.codec;

import com.voytechs.jnetstream.codec.event.DecoderHeaderEvent;
import com.voytechs.jnetstream.codec.event.DecoderListener;
import com.voytechs.jnetstream.io.PacketInputStream;
import com.voytechs.jnetstream.primitive.address.IpAddress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads all captured bytes of the current packet, then decodes Ethernet, IPv4 and TCP headers in
 * that order, each step running only if the previous one named the next protocol and enough bytes
 * remain. Each header is added to the Packet before every listener hears of it, in the order the
 * listeners were added. The bytes left form a trailing Data header, cut at the IPv4 total length
 * when an IPv4 header was read.
 */
public class Decoder
{
	private static final int ETHERNET_LENGTH = 14;
	private static final int ETHERTYPE_IPV4 = 0x0800;
	private static final int PROTOCOL_TCP = 6;

	private final PacketInputStream m_in;
	private final List<DecoderListener> m_listeners = new ArrayList<DecoderListener>();

	public Decoder(PacketInputStream in)
	{
		m_in = in;
	}

	public void addListener(DecoderListener listener)
	{
		m_listeners.add(listener);
	}

	public void removeListener(DecoderListener listener)
	{
		m_listeners.remove(listener);
	}

	/** Decodes the next packet of the stream; throws EOPacketStream when there is none. */
	public Packet nextPacket() throws IOException
	{
		m_in.nextPacket();
		byte[] data = new byte[(int) m_in.getPacketSnaplen()];
		int n = 0;
		while (n < data.length)
		{
			int r = m_in.read(data, n, data.length - n);
			if (r < 0)
			{
				break;
			}
			n += r;
		}
		Packet packet = new Packet(m_in.getCaptureTimestamp());
		int offset = 0;
		int end = n;
		String protocol = m_in.getFirstProtocol();
		if ("Ethernet".equals(protocol) && end >= ETHERNET_LENGTH)
		{
			int type = u16(data, 12);
			Header eth = new Header("Ethernet");
			eth.add(new Field("dst", Arrays.copyOfRange(data, 0, 6)));
			eth.add(new Field("src", Arrays.copyOfRange(data, 6, 12)));
			eth.add(new Field("type", Integer.valueOf(type)));
			fire(packet, eth);
			offset = ETHERNET_LENGTH;
			protocol = (type == ETHERTYPE_IPV4) ? "IPv4" : null;
		}
		if ("IPv4".equals(protocol) && end - offset >= 20)
		{
			int hlen = data[offset] & 0x0f;
			int totalLength = u16(data, offset + 2);
			int flags = (data[offset + 6] & 0xe0) >> 5;
			int proto = data[offset + 9] & 0xff;
			Header ip = new Header("IPv4");
			ip.add(new Field("ver", Integer.valueOf((data[offset] & 0xf0) >> 4)));
			ip.add(new Field("hlen", Integer.valueOf(hlen)));
			ip.add(new Field("tos", Short.valueOf((short) (data[offset + 1] & 0xff))));
			ip.add(new Field("len", Integer.valueOf(totalLength)));
			ip.add(new Field("id", Integer.valueOf(u16(data, offset + 4))));
			ip.add(new Field("flags", Integer.valueOf(flags))
					.add(new Field("df", Integer.valueOf((flags >> 1) & 1)))
					.add(new Field("mf", Integer.valueOf(flags & 1))));
			ip.add(new Field("offset", Integer.valueOf(u16(data, offset + 6) & 0x1fff)));
			ip.add(new Field("ttl", Short.valueOf((short) (data[offset + 8] & 0xff))));
			ip.add(new Field("protocol", Short.valueOf((short) proto)));
			ip.add(new Field("checksum", Integer.valueOf(u16(data, offset + 10))));
			ip.add(new Field("saddr", new IpAddress(Arrays.copyOfRange(data, offset + 12, offset + 16))));
			ip.add(new Field("daddr", new IpAddress(Arrays.copyOfRange(data, offset + 16, offset + 20))));
			fire(packet, ip);
			// Ethernet pads short frames: the IP total length says where the datagram ends.
			end = Math.min(end, offset + totalLength);
			offset += hlen * 4;
			protocol = (proto == PROTOCOL_TCP) ? "TCP" : null;
		}
		if ("TCP".equals(protocol) && end - offset >= 20)
		{
			int hlen = (data[offset + 12] & 0xf0) >> 4;
			int code = data[offset + 13] & 0x3f;
			Header tcp = new Header("TCP");
			tcp.add(new Field("sport", Integer.valueOf(u16(data, offset))));
			tcp.add(new Field("dport", Integer.valueOf(u16(data, offset + 2))));
			tcp.add(new Field("seq", Long.valueOf(u32(data, offset + 4))));
			tcp.add(new Field("ack", Long.valueOf(u32(data, offset + 8))));
			tcp.add(new Field("hlen", Integer.valueOf(hlen)));
			tcp.add(new Field("res", Integer.valueOf((u16(data, offset + 12) >> 6) & 0x3f)));
			tcp.add(new Field("code", Integer.valueOf(code))
					.add(new Field("urg", Integer.valueOf((code >> 5) & 1)))
					.add(new Field("ack", Integer.valueOf((code >> 4) & 1)))
					.add(new Field("psh", Integer.valueOf((code >> 3) & 1)))
					.add(new Field("rst", Integer.valueOf((code >> 2) & 1)))
					.add(new Field("syn", Integer.valueOf((code >> 1) & 1)))
					.add(new Field("fin", Integer.valueOf(code & 1))));
			tcp.add(new Field("win", Integer.valueOf(u16(data, offset + 14))));
			tcp.add(new Field("crc", Integer.valueOf(u16(data, offset + 16))));
			tcp.add(new Field("urg", Integer.valueOf(u16(data, offset + 18))));
			fire(packet, tcp);
			offset += hlen * 4;
		}
		if (offset < end)
		{
			Header rest = new Header("Data");
			rest.add(new Field("data", Arrays.copyOfRange(data, offset, end)));
			fire(packet, rest);
		}
		return packet;
	}

	private void fire(Packet packet, Header header)
	{
		packet.addHeader(header);
		DecoderHeaderEvent event = new DecoderHeaderEvent(this, header);
		for (DecoderListener listener : m_listeners)
		{
			listener.processDecoderEvent(event);
		}
	}

	private static int u16(byte[] b, int i)
	{
		return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
	}

	private static long u32(byte[] b, int i)
	{
		return ((long) u16(b, i) << 16) | u16(b, i + 2);
	}
}
