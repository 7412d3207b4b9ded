/*
 * Checks that ResponseParser extracts the expected resource URLs from stored response files, both
 * one at a time and under concurrent load. Each test loads a response body and an optional
 * expected-URL list from the class path under files/, runs extractLinks against a base URL, and
 * passes the result to verifyUrls. The parallel test starts eight threads that repeat the same
 * extractions for two minutes. The threads share one Counter of unfinished threads and one of
 * failures, and the main thread judges the outcome only after waiting on the first.
 */
package com.dalnonex.common.responsehandling.jm.utest;

import com.dalnonex.common.concurrent.Counter;
import com.dalnonex.common.responsehandling.ResponseParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashSet;

import junit.framework.TestCase;

/**
 * JUnit test case for extracting resource links from response content.
 */
public class Test
		extends TestCase
{
	/**
	 * Passes only if every extracted URL appears in Response1Expected.txt and the extracted count
	 * equals the size of that set.
	 */
	public void test_LinkExtraction1()
		throws Exception
	{
		runExtractionTest("Response1.txt", "Response1Expected.txt", "http://www.baseurl.com");
	}


	/**
	 * With a null expected list, verifyUrls fails on any extracted URL, so tests 2 to 4 pass only
	 * when the parser returns null or no URLs.
	 */
	public void test_LinkExtraction2()
		throws Exception
	{
		// Use this if you don't has an expected URLs list to check against.
		runExtractionTest("Response2.txt", null, "http://www.baseurl.com");
	}


	public void test_LinkExtraction3()
		throws Exception
	{
		// Use this if you don't has an expected URLs list to check against.
		runExtractionTest("Response3.txt", null, "http://www.baseurl.com");
	}


	public void test_LinkExtraction4()
		throws Exception
	{
		// Use this if you don't has an expected URLs list to check against.
		runExtractionTest("Response4.txt", null, "http://www.baseurl.com");
	}


	public void test_LinkExtraction5()
		throws Exception
	{
		runExtractionTest("Response5.txt", "Response5Expected.txt", "http://www.baseurl.com");
	}


	public void test_LinkExtraction6()
		throws Exception
	{
		runExtractionTest("Response6.txt", "Response6Expected.txt", "http://loc2-www.foodstore.example");
	}

	public void test_LinkExtraction7()
			throws Exception
		{
			runExtractionTest("Response7.txt", "Response7Expected.txt", "http://www.retailstore.example");
		}

	public void test_LinkExtraction8()
			throws Exception
		{
			runExtractionTest("Response8.txt", "Response8Expected.txt", "http://www.baseurl.com");
		}


	public void test_ParallelLinkExtraction()
		throws Exception
	{
		// Both counters are shared by every thread: threadCounter tracks threads that have not yet
		// finished, and failureCounter tracks threads that caught a Throwable.
		Counter threadCounter = new Counter();
		Counter failureCounter = new Counter();

		// Create an array of threads.
		ParallelExtractionThread[] threads = {
			new ParallelExtractionThread("Thread1", threadCounter, failureCounter, "Response1.txt", "Response1Expected.txt", "http://www.baseurl.com"),
			new ParallelExtractionThread("Thread2", threadCounter, failureCounter, "Response2.txt", null, "http://www.baseurl.com"),
			new ParallelExtractionThread("Thread3", threadCounter, failureCounter, "Response3.txt", null, "http://www.baseurl.com"),
			new ParallelExtractionThread("Thread4", threadCounter, failureCounter, "Response4.txt", null, "http://www.baseurl.com"),
			new ParallelExtractionThread("Thread5", threadCounter, failureCounter, "Response5.txt", "Response5Expected.txt", "http://www.baseurl.com"),
			new ParallelExtractionThread("Thread6", threadCounter, failureCounter, "Response6.txt", "Response6Expected.txt", "http://loc2-www.foodstore.example"),
			new ParallelExtractionThread("Thread7", threadCounter, failureCounter, "Response7.txt", "Response7Expected.txt", "http://www.retailstore.example"),
			new ParallelExtractionThread("Thread8", threadCounter, failureCounter, "Response8.txt", "Response8Expected.txt", "http://www.baseurl.com"),
		};

		// Start each thread up.
		for (ParallelExtractionThread thread : threads)
		{
			// Threads start only after all eight are built, so a constructor that throws while
			// loading files ends the test before any thread runs.
			thread.start();
		}

		// We want to give each thread 5 minutes to complete its iteration repetitions.
		if (threadCounter.awaitZeroTimeout(5000 * 60) == 0)
		{
			// The test reads a zero return as every thread having decremented in its finally
			// block, so failureCounter is read only after each thread has recorded its outcome.
			if (failureCounter.getCount() > 0)
			{
				fail(failureCounter.getCount() + " threads failed.");
			}
			else
			{
				System.out.println(threads.length + " threads completed successfully.");
			}
		}
		else
		{
			// Any nonzero return fails the test. The wait gets 5000 * 60 = 300000, while each
			// thread loops for 1000 * 60 * 2 = 120000 ms.
			fail("Timeout waiting for threads to complete.");
		}
	}


	/**
	 * Each worker has its own ResponseParser and expected set, loaded on the test thread in its
	 * constructor, so only the two counters are shared. As an inner class it calls the enclosing
	 * test's loaders and verifyUrls.
	 */
	protected class ParallelExtractionThread
			extends Thread
	{
		private String name;
		private Counter threadCounter;
		private Counter failureCounter;
		private ResponseParser extractor;
		private HashSet<String> expectedUrls;
		private URL baseUrl;


		protected ParallelExtractionThread(String name, Counter threadCounter, Counter failureCounter, String responseFileName, String expectedURLsFileName, String baseURL)
			throws Exception
		{
			this.name = name;
			this.extractor = loadExtractor(responseFileName);
			this.expectedUrls = (expectedURLsFileName == null) ? null : loadExpectedUrls(expectedURLsFileName);
			this.baseUrl = new URL(baseURL);
			this.threadCounter = threadCounter;
			this.failureCounter = failureCounter;
			// Incremented last, after loading and URL parsing succeed, so a constructor that
			// throws leaves the count unchanged. The matching decrement is in the finally block of
			// run.
			threadCounter.increment();
		}


		@Override
		public void run()
		{
			try
			{
				// We will iterate on each page this one page repetitively for 2 minutes to simulate heavy use.
				long iterations = 0;
				URL[] urls = null;
				long startTime = System.currentTimeMillis();
				// The do-while always runs at least one extraction, and it stops at the first
				// check after more than 120000 ms have passed.
				do
				{
					urls = extractor.extractLinks(baseUrl);
					// Quiet mode prints only unexpected URLs. A mismatch throws from fail() and
					// ends the loop.
					verifyUrls(urls, expectedUrls, true);
					iterations++;
				}
				while (System.currentTimeMillis() - startTime <= 1000 * 60 * 2);

				System.out.println(iterations + " iterations completed for " + name + ".");
			}
			catch (Throwable e)
			{
				// Throwable is caught because JUnit's fail() throws an Error. The failure is
				// counted instead of rethrown, since an exception on this thread would not fail
				// the test itself.
				failureCounter.increment();
				System.out.println("Parallel thread failed: " + e.toString());
				return;
			}
			finally
			{
				// Runs after success, failure and the early return alike, so each started thread
				// lowers the count exactly once.
				threadCounter.decrement();
			}
		}
	}


	/**
	 * Times only the extractLinks call and verifies with full output.
	 */
	private void runExtractionTest(String responseFileName, String expectedUrlsFileName, String baseUrl)
		throws Exception
	{
		// Load the input page.
		System.out.println("\nStarting test " + getName());
		ResponseParser extractor = loadExtractor(responseFileName);

		// Load the expected URLs.
		HashSet<String> expectedUrls = (expectedUrlsFileName == null) ? null : loadExpectedUrls(expectedUrlsFileName);

		// Now run the extractor.
		URL base = new URL(baseUrl);
		URL[] urls = null;
		long startTime = System.currentTimeMillis();
		urls = extractor.extractLinks(base);
		long elapsed = System.currentTimeMillis() - startTime;
		System.out.println("Time to extract resource URLs: " + elapsed + " ms.");

		// See what was extracted and what is expected.
		verifyUrls(urls, expectedUrls, false);
		System.out.println("Test " + getName() + " completed.\n");
	}


	/**
	 * Reads the whole resource, named under files/ relative to this class's package, into memory.
	 * bytes.toString() decodes it with the platform default charset.
	 */
	private ResponseParser loadExtractor(String fileName)
		throws Exception
	{
		// Load the input HTML page.
		InputStream responseStream = this.getClass().getResourceAsStream("files/" + fileName);
		// A missing resource yields null and fails here, before the read loop would throw a
		// NullPointerException.
		assertNotNull(responseStream);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length = -1;
		try
		{
			// Each chunk of up to 4096 bytes is copied with its actual length, so a short final
			// read adds no stale buffer bytes.
			while ((length = responseStream.read(buffer)) != -1)
			{
				bytes.write(buffer, 0, length);
			}
		}
		finally
		{
			// Closed in finally so the stream is released even if a read fails.
			responseStream.close();
		}

		// Create an extractor.
		return ResponseParser.createByContent(bytes.toString());
	}


	/**
	 * Lines are trimmed and kept as strings because verifyUrls compares them with URL.toString().
	 * Duplicates collapse into one entry, and a blank line adds an empty string that raises the
	 * expected count.
	 */
	private HashSet<String> loadExpectedUrls(String fileName)
		throws Exception
	{
		// Load the expected URLs, one per line.
		HashSet<String> expectedUrls = new HashSet<String>();
		InputStream expectedStream = this.getClass().getResourceAsStream("files/" + fileName);
		assertNotNull(expectedStream);
		BufferedReader reader = new BufferedReader(new InputStreamReader(expectedStream));
		String line = null;
		while ((line = reader.readLine()) != null)
		{
			expectedUrls.add(line.trim());
		}
		reader.close();
		return expectedUrls;
	}


	/**
	 * When URLs are returned, each must be in the set and the count must equal the set size. When
	 * none are returned, the set must be null or empty. Example: with the set {a,b}, the result
	 * [a] fails on count and [a,c] fails on c.
	 */
	private void verifyUrls(URL[] urls, HashSet<String> expectedUrls, boolean quiet)
		throws Exception
	{
		if (urls != null && urls.length != 0)
		{
			if (!quiet) System.out.println(urls.length + " resource URLs extracted.");
			boolean unexpectedFound = false;
			for (URL url : urls)
			{
				if (expectedUrls != null && expectedUrls.contains(url.toString()))
				{
					if (!quiet) System.out.println(url.toString());
				}
				else
				{
					unexpectedFound = true;
					// Printed even in quiet mode, so a parallel failure still names the offending
					// URL.
					System.out.println("UNEXPECTED URL: " + url.toString());
				}
			}

			if (unexpectedFound)
			{
				fail("Unexpected resource link found.");
			}
			else if (expectedUrls == null)
			{
				fail("No URLs were expected to be extracted.");
			}
			else if (urls.length != expectedUrls.size())
			{
				fail("Expected " + expectedUrls.size() + " URLs to be extracted.");
			}
		}
		else
		{
			if (!quiet) System.out.println("No resource URLs extracted.");
			// An empty or null result passes when the set is null or empty.
			if (expectedUrls != null && expectedUrls.size() != 0)
			{
				fail("Expected " + expectedUrls.size() + " resource URLs.");
			}
		}
	}
}
