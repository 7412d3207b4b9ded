package com.dalnonex.common.http.asyncio.utest;

import com.dalnonex.common.http.asyncio.AsyncRequestLine;
import com.dalnonex.common.http.asyncio.ConnectionManager;
import com.dalnonex.common.http.asyncio.HttpConnectionSettings;
import com.dalnonex.common.sync.TaskCounter;
import com.dalnonex.common.threading.NamedThreadFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;

/**
 * Test concurrent access by many virtual users.
 * 
 */
public class NonBlockingClientWithThreadPoolTest extends TestCase {
	// The user count.
	private int userCount = 10;
	// The request per user count
	private int requestsPerUser = 10;
	/**
	 * With one core thread, ThreadPoolExecutor starts extra threads only once the 10-slot queue is
	 * full. Tasks beyond the queue's capacity go to new threads, up to 500 in total.
	 */
	private int corePoolSize = 1;
	// The pool executor.
	private ThreadPoolExecutor executor = null;
	// Maximum duration in milliseconds allowed for the test to execute.
	private static final long MAX_DURATION = 90000;
	// The pool.
	private ConnectionManager connectionManager;
	// The HTTP requests
	private BasicHttpEntityEnclosingRequest request;

	/**
	 * Run the users and check the total duration.
	 * 
	 * @throws Exception
	 *             if there's a problem
	 */
	public void test_NonBlockingClientWithThreadPool() throws Exception {

		// Construct the HTTP connection pool.
		connectionManager = new ConnectionManager();

		// Create the request line only once.
		request = new AsyncRequestLine("GET", "/concerto/version.jsp");
		// Every user shares this one request object, so all users send the same headers.
		request.addHeader(new BasicHeader("Host", LocalTestOptions.host));
		request.addHeader(new BasicHeader("Accept-Encoding", "gzip, deflate"));
		request.addHeader(new BasicHeader("Accept-Language", "en-us"));
		request.addHeader(new BasicHeader("Accept",
				"text/xml,application/xml,application/xhtml+xml,"
						+ "text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5"));
		request.addHeader(new BasicHeader("Connection", "keep-alive"));
		request.addHeader(new BasicHeader("Proxy-Connection", "keep-alive"));

		// Idle threads above the core size are kept for 50000 seconds.
		executor = new ThreadPoolExecutor(corePoolSize, 500, 50000,
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(userCount),
				new NamedThreadFactory(true,
						"NonBlockingClientWithThreadPoolTestThread"));

		long startTime = System.currentTimeMillis();

		runUsers();

		long endTime = System.currentTimeMillis();
		// Wall-clock time for all users, including connection setup.
		long duration = endTime - startTime;

		assertTrue("Duration exceeded maximum (expected less than "
				+ MAX_DURATION + " but was " + duration,
				duration < MAX_DURATION);
	}

	/**
	 * Run the users.
	 * 
	 * @throws Exception
	 *             if there's an error
	 */
	private void runUsers() throws Exception {
		// Wait for all users to complete.
		TaskCounter taskCounter = new TaskCounter(userCount);
		// Holds the settings created last; every user's settings are kept in allHcs.
		HttpConnectionSettings hcs = null;
		HttpConnectionSettings[] allHcs = new HttpConnectionSettings[userCount];

		for (int i = 0; i < userCount; i++) {

			// The connection settings for this user, sharing the connection
			// manager.
			hcs = new HttpConnectionSettings(connectionManager, 10000, 2,
					60000, true);
			allHcs[i] = hcs;

			// Each user sends requestsPerUser requests, 10 users × 10 = 100 in all. The executor
			// is handed over so the task can use it.
			AsyncVirtualUserTask task = new AsyncVirtualUserTask(i, executor,
					taskCounter, request, requestsPerUser,
					LocalTestOptions.host, LocalTestOptions.port,
					LocalTestOptions.path, "utf-8", 60000, -1, hcs);

			// Start the task.
			executor.execute(task);
		}

		// Wait for all requests to complete.
		taskCounter.await(MAX_DURATION);

		// Close all the connections.
		connectionManager.closeAll();

		// Shut down all the connection settings.
		for (HttpConnectionSettings settings : allHcs) {
			settings.shutdown();
		}

		// Release the executor.
		executor.shutdown();
		executor = null;

	}

}
