package com.dalnonex.common.http.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import org.junit.Assume;
import org.junit.Test;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.CNAMERecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.NSRecord;
import org.xbill.DNS.Name;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Section;

/**
 * W5: a recursive resolver pointed at a root name server on loopback that delegates shop.test to
 * a second one: the answer, the cached second lookup, a second name in the zone that starts from
 * the cached delegation and the failure of an unknown name, with the stats that count them.
 */
public class RecursiveResolverTest
{
	@Test
	public void resolvesThroughDelegationAndCaches() throws Exception
	{
		AtomicInteger rootQueries = new AtomicInteger();
		AtomicInteger zoneQueries = new AtomicInteger();
		DatagramSocket root = startServer("127.0.0.2", rootQueries, false);
		DatagramSocket zone = startServer("127.0.0.3", zoneQueries, true);
		RecursiveResolver resolver = new RecursiveResolver("127.0.0.2", 0, 3600, false);
		try
		{
			assertEquals("10.1.2.3", resolver.resolve("www.shop.test")[0].getHostAddress());
			assertEquals("www.shop.test", resolver.resolve("www.shop.test")[0].getHostName());
			assertEquals(1, zoneQueries.get());
			assertEquals("10.1.2.3", resolver.resolve("api.shop.test")[0].getHostAddress());
			try
			{
				resolver.resolve("missing.shop.test");
			}
			catch (java.net.UnknownHostException expected)
			{
				// counted below
			}
			assertEquals(1, rootQueries.get());
			assertEquals(3, zoneQueries.get());
			ResolverStats stats = resolver.getStats();
			assertEquals(4, stats.getLookups());
			assertEquals(3, stats.getSuccesses());
			assertEquals(1, stats.getFailures());
			assertEquals(1, stats.getCacheHits());
			assertEquals(2, stats.getDomainCacheHits());
		}
		finally
		{
			resolver.close();
			root.close();
			zone.close();
		}
	}

	@Test
	public void resolvesFullyQualifiedName() throws Exception
	{
		DatagramSocket root = startServer("127.0.0.2", new AtomicInteger(), false);
		DatagramSocket zone = startServer("127.0.0.3", new AtomicInteger(), true);
		RecursiveResolver resolver = new RecursiveResolver("127.0.0.2", 0, 3600, false);
		try
		{
			assertEquals("10.1.2.3", resolver.resolve("www.shop.test.")[0].getHostAddress());
		}
		finally
		{
			resolver.close();
			root.close();
			zone.close();
		}
	}

	@Test(expected = java.net.UnknownHostException.class)
	public void failsOnCnameLoop() throws Exception
	{
		DatagramSocket root = startServer("127.0.0.2", new AtomicInteger(), false);
		DatagramSocket zone = startServer("127.0.0.3", new AtomicInteger(), true);
		RecursiveResolver resolver = new RecursiveResolver("127.0.0.2", 0, 3600, false);
		try
		{
			resolver.resolve("loop.shop.test");
		}
		finally
		{
			resolver.close();
			root.close();
			zone.close();
		}
	}

	@Test
	public void interruptedLockWaitLeavesNameFree() throws Exception
	{
		AtomicInteger rootQueries = new AtomicInteger();
		CountDownLatch rootGate = new CountDownLatch(1);
		DatagramSocket root = startServer("127.0.0.2", rootQueries, false, rootGate);
		DatagramSocket zone = startServer("127.0.0.3", new AtomicInteger(), true);
		RecursiveResolver resolver = new RecursiveResolver("127.0.0.2", 0, 3600, false);
		try
		{
			// the first lookup holds the locks of api.shop.test. and its parents while the root
			// holds back its answer
			Thread first = new Thread(() -> {
				try
				{
					resolver.resolve("api.shop.test");
				}
				catch (Exception e)
				{
					// only the lock it held matters
				}
			});
			first.start();
			while (rootQueries.get() == 0)
			{
				LockSupport.parkNanos(10000000L);
			}
			// the second takes www.shop.test. and waits for shop.test.; its caller cancels it
			Thread second = new Thread(() -> {
				try
				{
					resolver.resolve("www.shop.test");
				}
				catch (Exception e)
				{
					// the interrupted wait ends the lookup
				}
			});
			second.start();
			while (second.getState() != Thread.State.WAITING)
			{
				LockSupport.parkNanos(10000000L);
			}
			second.interrupt();
			second.join();
			rootGate.countDown();
			first.join();
			FutureTask<InetAddress[]> later = new FutureTask<InetAddress[]>(
					() -> resolver.resolve("www.shop.test"));
			new Thread(later).start();
			try
			{
				assertEquals("10.1.2.3", later.get(10, TimeUnit.SECONDS)[0].getHostAddress());
			}
			catch (TimeoutException e)
			{
				fail("a later lookup of www.shop.test still waits for the lock the interrupted one took");
			}
		}
		finally
		{
			rootGate.countDown();
			resolver.close();
			root.close();
			zone.close();
		}
	}

	private static DatagramSocket startServer(String address, AtomicInteger queries, boolean zone)
	{
		return startServer(address, queries, zone, new CountDownLatch(0));
	}

	/**
	 * Serves port 53 on the address: the zone answers www and api.shop.test, gives loop and
	 * again.shop.test as CNAMEs of each other (anything else is NXDOMAIN), the root refers every
	 * question to the zone at 127.0.0.3. Each answer waits until the gate is open.
	 */
	private static DatagramSocket startServer(String address, AtomicInteger queries, boolean zone,
			CountDownLatch gate)
	{
		DatagramSocket bound = null;
		for (int attempt = 0; bound == null; attempt++)
		{
			try
			{
				bound = new DatagramSocket(new InetSocketAddress(address, 53));
			}
			catch (Exception e)
			{
				// the socket of the case before frees the port only once its receive has returned
				if (attempt == 20)
				{
					Assume.assumeNoException("a DNS responder needs port 53 on " + address, e);
					return null;
				}
				LockSupport.parkNanos(50000000L);
			}
		}
		final DatagramSocket socket = bound;
		new Thread(() -> {
			byte[] buffer = new byte[512];
			while (!socket.isClosed())
			{
				try
				{
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					socket.receive(packet);
					queries.incrementAndGet();
					gate.await();
					Message query = new Message(packet.getData());
					Message reply = new Message(query.getHeader().getID());
					reply.getHeader().setFlag(Flags.QR);
					reply.addRecord(query.getQuestion(), Section.QUESTION);
					Name name = query.getQuestion().getName();
					if (!zone)
					{
						Name server = Name.fromString("ns.shop.test.");
						reply.addRecord(new NSRecord(Name.fromString("shop.test."), DClass.IN, 300,
								server), Section.AUTHORITY);
						reply.addRecord(new ARecord(server, DClass.IN, 300,
								InetAddress.getByName("127.0.0.3")), Section.ADDITIONAL);
					}
					else if (name.toString().matches("(www|api)\\.shop\\.test\\."))
					{
						reply.getHeader().setFlag(Flags.AA);
						reply.addRecord(new ARecord(name, DClass.IN, 300,
								InetAddress.getByName("10.1.2.3")), Section.ANSWER);
					}
					else if (name.toString().matches("(loop|again)\\.shop\\.test\\."))
					{
						reply.getHeader().setFlag(Flags.AA);
						reply.addRecord(new CNAMERecord(name, DClass.IN, 300, Name.fromString(
								name.toString().startsWith("loop") ? "again.shop.test." : "loop.shop.test.")), Section.ANSWER);
					}
					else
					{
						reply.getHeader().setFlag(Flags.AA);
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
		}).start();
		return socket;
	}
}
