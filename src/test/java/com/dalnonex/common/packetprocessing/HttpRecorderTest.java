/*
 * Builds pcap captures in memory from hand-made Ethernet, IPv4 and TCP frames and passes them
 * through PcapPacketSource into an HttpRecorder. The recorder writes the recording, its packets
 * and its HTTP message to a RepositoryStandIn over Hessian. Those writes finish on their own after
 * recording returns, so each test polls the repository's counts for up to 5 s before asserting. A
 * third test drives ObjectBatchWriter directly, against a proxy repository whose first two imports
 * throw.
 */
package com.dalnonex.common.packetprocessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.repository.AttributeUtilities;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.ImportResultSet;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.repository.webservice.Selector;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.repository.RepositoryStandIn;
import com.voytechs.jnetstream.io.PcapOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.logging.LogFactory;
import org.junit.Test;

/**
 * W15: an HTTP exchange captured in a pcap file recorded into the repository stand-in over
 * Hessian: the recording, its packets and its HTTP message with its start time.
 */
public class HttpRecorderTest
{
	/**
	 * Builds one frame of 14 + 20 + 20 + payload bytes. The source port picks the direction: port
	 * 80 means server to client, so the two addresses swap. For example, the 39-byte GET request
	 * gives a 93-byte frame with an IP total length of 79.
	 */
	private static byte[] packet(int sport, int dport, long seq, long ack, String payload)
	{
		byte[] body = payload.getBytes();
		ByteBuffer b = ByteBuffer.allocate(14 + 20 + 20 + body.length);
		// The Ethernet header has zeroed MAC addresses and EtherType 0x0800, which is IPv4.
		b.put(new byte[12]).putShort((short) 0x0800);
		// 0x45 is IP version 4 with a five-word (20-byte) header; the total length counts both
		// 20-byte headers plus the payload.
		b.put((byte) 0x45).put((byte) 0).putShort((short) (40 + body.length));
		// The identification field reuses the low 16 bits of seq. 0x4000 sets don't-fragment, the
		// TTL is 64, protocol 6 is TCP, and the checksum is left at zero.
		b.putShort((short) seq).putShort((short) 0x4000).put((byte) 64).put((byte) 6).putShort((short) 0);
		byte[] client = { 10, 0, 0, 1 };
		byte[] server = { 10, 0, 0, 2 };
		b.put(sport == 80 ? server : client).put(sport == 80 ? client : server);
		// seq and ack are cast to int; only their 32 bits are written, so values above the int
		// range keep the same bits.
		b.putShort((short) sport).putShort((short) dport).putInt((int) seq).putInt((int) ack);
		// 0x50 gives a TCP data offset of five words (20 bytes). 0x18 sets PSH and ACK, and the
		// window is 8192. The final int zeroes the checksum and the urgent pointer.
		b.put((byte) 0x50).put((byte) 0x18).putShort((short) 8192).putInt(0);
		return b.put(body).array();
	}

	/** Writes the frames as one capture, 1 ms apart. */
	private static byte[] capture(byte[]... frames) throws Exception
	{
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		PcapOutputStream out = new PcapOutputStream(file);
		for (int i = 0; i < frames.length; i++)
		{
			// Every record is stamped at 100 s plus 250000 + i*1000 µs. The captured and original
			// lengths are equal, so no bytes count as dropped.
			out.writeRecordHeader(100, 250000 + i * 1000, frames[i].length, frames[i].length);
			out.write(frames[i]);
		}
		// The stream must be closed before toByteArray so that every record is in the returned
		// bytes.
		out.close();
		return file.toByteArray();
	}

	/** Records the capture into the repository, one message at a time. */
	private static HttpRecorder record(RepositoryService repository, String token, String name, byte[] capture)
			throws Exception
	{
		PcapPacketSource source = new PcapPacketSource(new ByteArrayInputStream(capture), true,
				LogFactory.getLog(HttpRecorderTest.class));
		HttpRecorder recorder = new HttpRecorder(repository, token, false, 0, "/recordings", name, source, "label", 7,
				null, null);
		// Stops when processNextMessage returns false, or after 10 messages so that a capture
		// which never ends can't hang the test.
		for (int i = 0; i < 10 && recorder.processNextMessage(); i++)
		{
			// one message at a time
		}
		source.stop();
		return recorder;
	}

	@Test
	public void recordsCapturedExchange() throws Exception
	{
		String request = "GET /shop HTTP/1.1\r\nHost: shop.test\r\n\r\n";
		String response = "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 2\r\n\r\nok";
		// The response's sequence number equals the request's ack (5000), and its ack of 1039 is
		// 1000 plus the 39 request bytes, so the two segments form one exchange.
		byte[] file = capture(packet(40000, 80, 1000, 5000, request), packet(80, 40000, 5000, 1000 + request.length(), response));

		try (HessianStandInServer server = new HessianStandInServer(0))
		{
			String url = new RepositoryStandIn().addUser("Tenant", "user", "pw").start(server);
			RepositoryService repository = RepositoryServiceClientFactory.getRepositoryServiceClient(url, null, null, 10000, 4);
			String token = repository.connect("Tenant", "user", "pw");
			HttpRecorder recorder = record(repository, token, "shop", file);
			// the writers hand their last batches to tasks that finish on their own
			Selector messages = new Selector();
			messages.setObjectType("recordinghttpmessage");
			Selector packets = new Selector();
			packets.setObjectType("recordingpacket");
			// Loops every 20 ms until at least one message and two packets are stored, or until 5
			// s have passed; a timeout then shows up as a failing assertion below.
			for (long deadline = System.currentTimeMillis() + 5000; (repository.getCount(token, messages) < 1
					|| repository.getCount(token, packets) < 2) && System.currentTimeMillis() < deadline;)
			{
				Thread.sleep(20);
			}
			assertEquals(2, repository.getCount(token, packets));
			com.dalnonex.common.repository.webservice.Object message = repository.getList(token, messages, null).getObjects()[0];
			// The first frame is at 100 s and 250000 µs, that is 100 × 1000 + 250 = 100250 ms, the
			// start of the request.
			assertEquals("100250", AttributeUtilities.getAttributeValue(message, "timestamp"));
			// Only the prefix is checked, because the recorder may add to the name it was given.
			assertTrue(recorder.getRecordingName(), recorder.getRecordingName().startsWith("shop"));
		}
	}

	@Test
	public void keepsBodiesAfterHeaderEndSplitOverSegments() throws Exception
	{
		// each header end "\r\n\r\n" is split: "\r\n\r" ends one segment, "\n" starts the next
		String request1 = "POST /cart HTTP/1.1\r\nHost: shop.test\r\nContent-Length: 5\r\n\r";
		String request2 = "\nqty=3";
		String response1 = "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 2\r\n\r";
		String response2 = "\nok";
		// c and s are the client's and server's first sequence numbers. For example, request1 is
		// 58 bytes, so request2 starts at 1058 and the server acks 1064 once the 6 bytes of
		// request2 have come in.
		long c = 1000, s = 5000;
		byte[] file = capture( packet(40000, 80, c, s, request1), packet(40000, 80, c + request1.length(), s, request2),
				packet(80, 40000, s, c + request1.length() + request2.length(), response1),
				packet(80, 40000, s + response1.length(), c + request1.length() + request2.length(), response2));

		try (HessianStandInServer server = new HessianStandInServer(0))
		{
			String url = new RepositoryStandIn().addUser("Tenant", "user", "pw").start(server);
			RepositoryService repository = RepositoryServiceClientFactory.getRepositoryServiceClient(url, null, null, 10000, 4);
			String token = repository.connect("Tenant", "user", "pw");
			record(repository, token, "cart", file);
			Selector messages = new Selector();
			messages.setObjectType("recordinghttpmessage");
			for (long deadline = System.currentTimeMillis() + 5000; repository.getCount(token, messages) < 1
					&& System.currentTimeMillis() < deadline;)
			{
				Thread.sleep(20);
			}
			assertEquals("the exchange is complete", 1, repository.getCount(token, messages));
			com.dalnonex.common.repository.webservice.Object message = repository.getList(token, messages, null).getObjects()[0];
			// 5 is the length of "qty=3" alone: the leading "\n" of the second segment finishes
			// the header end and is not counted in the body.
			assertEquals("the request body", "5", AttributeUtilities.getAttributeValue(message, "requestLength"));
			assertEquals("the response body", "2", AttributeUtilities.getAttributeValue(message, "responseLength"));
		}
	}

	@Test
	public void writesObjectsEnqueuedAfterADrainedWriteFailure() throws Exception
	{
		// the first write fails on both attempts; later writes are stored
		final AtomicInteger calls = new AtomicInteger();
		// Synchronized, because the writer's thread appends to the list while the test thread
		// reads it.
		final List<com.dalnonex.common.repository.webservice.Object> stored = Collections
				.synchronizedList(new ArrayList<com.dalnonex.common.repository.webservice.Object>());
		// The proxy allows only importObjectSet and rejects every other call. Calls 1 and 2 throw;
		// from call 3 on, the objects in args[1] are kept and an empty result set is returned.
		RepositoryService repository = (RepositoryService) Proxy.newProxyInstance(RepositoryService.class.getClassLoader(),
				new Class<?>[] { RepositoryService.class }, (proxy, method, args) -> {
					if (!method.getName().equals("importObjectSet"))
						throw new UnsupportedOperationException(method.getName());
					if (calls.incrementAndGet() <= 2)
						throw new IllegalStateException("repository away");
					stored.addAll(Arrays.asList(((ObjectSet) args[1]).getObjects()));
					return new ImportResultSet(new ImportResult[0]);
				});
		ObjectBatchWriter writer = new ObjectBatchWriter(repository, "token", 1, 50L, 1, 1, 30, null);
		writer.enqueue(repositoryObject("first"));
		List<Throwable> failures = new ArrayList<Throwable>();
		// Drains the writer's failures every 20 ms until the first one shows up or 5 s have
		// passed.
		for (long deadline = System.currentTimeMillis() + 5000; failures.isEmpty() && System.currentTimeMillis() < deadline;)
		{
			Thread.sleep(20);
			failures.addAll(writer.drainFailures());
		}
		assertEquals("the first write failed", 1, failures.size());
		// The pause makes sure the second object is enqueued well after the failure has been
		// drained.
		Thread.sleep(300);
		writer.enqueue(repositoryObject("second"));
		writer.finish(5000);
		for (long deadline = System.currentTimeMillis() + 5000; stored.isEmpty() && System.currentTimeMillis() < deadline;)
		{
			Thread.sleep(20);
		}
		// Both failing calls went to "first", so the third call carries "second" only, and "first"
		// is not written again later.
		assertEquals("the object enqueued after the drain is written", 1, stored.size());
		assertEquals("second", stored.get(0).getName());
	}

	private static com.dalnonex.common.repository.webservice.Object repositoryObject(String name)
	{
		com.dalnonex.common.repository.webservice.Object object = new com.dalnonex.common.repository.webservice.Object();
		object.setName(name);
		object.setAttributes();
		return object;
	}
}
