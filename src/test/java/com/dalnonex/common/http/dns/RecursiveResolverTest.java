package com.dalnonex.common.http.dns;

import static org.junit.Assert.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Assume;
import org.junit.Test;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Section;

/**
 * W5: a recursive resolver pointed at a name server on loopback: the answer, the cached second
 * lookup and the failure of an unknown name, with the stats that count them.
 */
public class RecursiveResolverTest
{
	@Test
	public void resolvesThroughLoopbackServerAndCaches() throws Exception
	{
		final DatagramSocket socket;
		try
		{
			socket = new DatagramSocket(new InetSocketAddress("127.0.0.2", 53));
		}
		catch (Exception e)
		{
			Assume.assumeNoException("a DNS responder needs port 53 on 127.0.0.2", e);
			return;
		}
		final AtomicInteger queries = new AtomicInteger();
		Thread responder = new Thread(() -> {
			byte[] buffer = new byte[512];
			while (!socket.isClosed())
			{
				try
				{
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					socket.receive(packet);
					queries.incrementAndGet();
					Message query = new Message(packet.getData());
					Message reply = new Message(query.getHeader().getID());
					reply.getHeader().setFlag(Flags.QR);
					reply.getHeader().setFlag(Flags.AA);
					reply.addRecord(query.getQuestion(), Section.QUESTION);
					if (query.getQuestion().getName().toString().equals("www.shop.test."))
					{
						reply.addRecord(new ARecord(query.getQuestion().getName(), DClass.IN, 300,
								InetAddress.getByName("10.1.2.3")), Section.ANSWER);
					}
					else
					{
						reply.getHeader().setRcode(Rcode.NXDOMAIN);
					}
					byte[] out = reply.toWire();
					socket.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
				}
				catch (Exception e)
				{
					// closed
				}
			}
		});
		responder.start();
		RecursiveResolver resolver = new RecursiveResolver("127.0.0.2", 0, 3600, false);
		try
		{
			assertEquals("10.1.2.3", resolver.resolve("www.shop.test")[0].getHostAddress());
			assertEquals("www.shop.test", resolver.resolve("www.shop.test")[0].getHostName());
			assertEquals(1, queries.get());
			try
			{
				resolver.resolve("missing.shop.test");
			}
			catch (java.net.UnknownHostException expected)
			{
				// counted below
			}
			ResolverStats stats = resolver.getStats();
			assertEquals(3, stats.getLookups());
			assertEquals(2, stats.getSuccesses());
			assertEquals(1, stats.getFailures());
			assertEquals(1, stats.getCacheHits());
		}
		finally
		{
			resolver.close();
			socket.close();
		}
	}
}
