package com.dalnonex.common.misc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;
import junit.framework.TestCase;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;

import com.dalnonex.common.threading.NamedThreadFactory;
import com.dalnonex.common.xml.XmlUtil;

/** Collection of test-related utilities. */
public final class TestUtils
{
	private TestUtils()
	{
		// Nothing.
	}

	// Property-related methods.

	/**
	 * Reads utest.properties into a Properties object.
	 *
	 * @return Properties object containing key/value pairs from a properties file
	 * @throws IOException if utest.properties file does not exist in the standard location
	 */
	public static Properties loadTestProperties() throws IOException
	{
		// The path is relative to the JVM working directory, so the result depends on where the
		// test runner is started.
		String cwd = System.getProperty("user.dir");

		// First look in the src directory under the working directory.
		Properties properties = new Properties();
		String dir = cwd + File.separator + "src" + File.separator + "utest.properties";
		boolean notfound = false;
		// Only a missing file leads to the second location; any other IOException from the first
		// location reaches the caller.
		try
			{
				FileInputStream fis = new FileInputStream(dir);
				try
					{
						properties.load(fis);
					}
				finally
					{
						fis.close();
					}
			}
		catch (FileNotFoundException e) {	notfound = true; }
		if (notfound)
			{
			// Not found there; try the WebApplications/Concerto/src directory.
			String tryagainDir = cwd + File.separator + "WebApplications" + File.separator + "Concerto" + File.separator + "src" + File.separator + "utest.properties";
			// If this file is missing too, the FileNotFoundException reaches the caller.
			FileInputStream fis = new FileInputStream(tryagainDir);
			try
				{
					properties.load(fis);
				}
			finally
				{
					fis.close();
				}
			}
		return properties;
	}

	/**
	 * Returns the system property if it is set, otherwise the value from utest.properties, or null
	 * if neither has the key. When no system property is set, the file is read again on every
	 * call, and this throws if neither file location exists.
	 */
	public static String getProperty(String key) throws IOException
	{
		String value = System.getProperty(key);
		if (value == null)
			{
			// Not set in the system, so check for it in the properties file.
			Properties properties = TestUtils.loadTestProperties();
			value = properties.getProperty(key);
			}
		return value;
	}

	// Text-resource-related methods.

	/**
	 * Loads the specified filename as a resource relative to the specified class, and parses the
	 * binary contents to a valid document. Gzip file is recognized by the ".gz" suffix in the file
	 * name.
	 *
	 * @param object Class to which the resourceName is relative
	 * @param resourceName Name of the resource to load.
	 */
	public static Document loadXmlResource(Class<?> object, String resourceName)
			throws Exception
	{
		InputStream stream = openResource(object, resourceName, true);
		try
			{
				return XmlUtil.parseDocument(stream);
			}
		finally
			{
				stream.close();
			}
	}

	/**
	 * Loads the specified filename as a resource relative to the specified class and parses the
	 * text contents into a string. Gzip file is recognized by the ".gz" suffix in the file name.
	 *
	 * @param object Class to which the resourceName is relative
	 * @param resourceName Name of the resource to load.
	 */
	public static String loadResourceText(Class<?> object, String resourceName)
			throws IOException
	{
		InputStream stream = openResource(object, resourceName, true);
		try
			{
				return IOUtils.toString(stream);
			}
		finally
			{
				stream.close();
			}
	}

	/**
	 * Loads the specified filename as a resource relative to the specified class, as a byte array.
	 * Gzip file is recognized by the ".gz" suffix in the file name.
	 *
	 * @param object Class to which the resourceName is relative
	 * @param resourceName Name of the resource to load.
	 */
	public static byte[] loadResourceBytes(Class<?> object, String resourceName)
			throws IOException
	{
		InputStream stream = openResource(object, resourceName, true);
		try
			{
				return IOUtils.toByteArray(stream);
			}
		finally
			{
				stream.close();
			}
	}

	/** Returns true if the resource exists */
	public static boolean resourceExists(Class<?> object, String resourceName)
			throws IOException
	{
		InputStream stream = openResource(object, resourceName, false);
		IOUtils.closeQuietly(stream);
		return stream != null;
	}

	/** Writes a file in the same directory as a resource. */
	public static void writeTextFile(Class<?> object, String resourceName, String fileName, String text)
			throws IOException
	{
		// The resource must exist and name a directory, because its decoded path becomes the
		// parent of fileName. Decoding turns escapes such as %20 back into spaces.
		URL url = object.getResource(resourceName);
		FileWriter writer = new FileWriter(URLDecoder.decode(url.getFile())
				+ File.separator + fileName);
		try
			{
				writer.write(text);
			}
		finally
			{
				writer.close();
			}
	}

	/** Writes a binary file in the same directory as a resource. */
	public static void writeBinaryFile(Class<?> object, String resourceName, String fileName, byte[] content)
			throws IOException
	{
		// Path rules are the same as in writeTextFile.
		URL url = object.getResource(resourceName);
		OutputStream stream = new FileOutputStream(URLDecoder.decode(url.getFile())
				+ File.separator + fileName);
		try
			{
				stream.write(content);
			}
		finally
			{
				stream.close();
			}
	}

	/**
	 * Utility method to open a stream for a resource. Checks for file existence. Opens a gzip
	 * stream if file name ends with the .gz extension.
	 *
	 * @param object Class relative to which resource paths are specified
	 * @param resourceName Name of the resource to open
	 * @param checkMissing If true, checks if the resource is missing and throws an error
	 *
	 * @return The stream opened for the resource, or null if it is missing and not checked
	 */
	public static InputStream openResource(Class<?> object, String resourceName, boolean checkMissing)
			throws IOException
	{
		InputStream inputStream = object.getResourceAsStream(resourceName);
		// With checkMissing, a missing resource fails the test with an AssertionFailedError rather
		// than an IOException; resourceExists passes false so it gets null instead.
		if ((checkMissing) && (inputStream == null))
			{
				throw new AssertionFailedError("The file \"" + resourceName + "\" does not exist.");
			}

		// Decompression is chosen only by the ".gz" suffix of the name, never by the content.
		if (inputStream != null && resourceName.endsWith(".gz"))
			{
				inputStream = new GZIPInputStream(inputStream);
			}
		return inputStream;
	}

	/**
	 * Runs callables concurrently on a fixed size thread pool and rethrows assertion failures
	 * raised by them.
	 */
	public static final class ConcurrentRunner
	{
		/**
		 * Only the repeatMethod variants read this, so it must be set through a constructor before
		 * they are called.
		 */
		TestCase testCase;

		/**
		 * Pool size used when no count is given.
		 */
		private int threadCount = 4;

		public ConcurrentRunner()
		{
			super();
		}

		public ConcurrentRunner(int threadCount)
		{
			super();
			this.threadCount = threadCount;
		}

		public ConcurrentRunner(TestCase testCase)
		{
			super();
			this.testCase = testCase;
		}

		public ConcurrentRunner(TestCase testCase, int threadCount)
		{
			super();
			this.testCase = testCase;
			this.threadCount = threadCount;
		}

		/**
		 * Runs a list of callables using an executor service and maximum thread count, waiting up
		 * to 20 seconds for them to finish.
		 */
		public synchronized void runConcurrently(String poolName, List<Callable<Object>> callables) throws InterruptedException, ExecutionException
		{
			runConcurrently(poolName, callables, 20, TimeUnit.SECONDS);
		}

		/**
		 * Runs a list of callables using an executor service and maximum thread count, waiting up
		 * to the given timeout for them to finish.
		 */
		public synchronized void runConcurrently(String poolName, List<Callable<Object>> callables, int timeout, TimeUnit unit) throws InterruptedException, ExecutionException
		{
			// Each run gets a new pool, so threads never carry over from one run to the next.
			ExecutorService executor = Executors.newFixedThreadPool(threadCount, new NamedThreadFactory(true, poolName));

			try
				{
					List<Future<Object>> futures = new ArrayList<>();

					for (Callable<Object> call : callables)
						{
							futures.add(executor.submit(call));
						}
					// Shutting down first lets awaitTermination return as soon as every submitted
					// task has finished.
					executor.shutdown();
					Assert.assertTrue("Tasks did not finish within the timeout", executor.awaitTermination(timeout, unit));
					// Check each task has completed.
					int n = 0;
					for (Future<Object> future : futures)
						try
							{
								n++;
								future.get();
							}
						catch (ExecutionException e)
							{
								// Assertion failures thrown by a reflectively invoked method, as in
								// MethodCallable, are unwrapped first; any other task exception is
								// rethrown as it is.
								if (e.getCause() instanceof InvocationTargetException && e.getCause().getCause() instanceof AssertionFailedError)
									throw (AssertionFailedError) e.getCause().getCause();
								throw e;
							}
						catch (AssertionFailedError e)
							{
								throw e;
							}
					Assert.assertEquals(callables.size(), n);
				}
			finally
				{
					// This runs on every exit path, so a failed check never leaves pool threads
					// behind; a second shutdown has no effect.
					executor.shutdown();
				}
		}

		/** Runs the specified number of copies of a callable using an executor service. */
		public void runCopies(String poolName, int repeatCount, Callable<Object> callable) throws InterruptedException, ExecutionException
		{
			// nCopies repeats one instance, so the same callable object is called from several
			// threads at once and must tolerate that. For example, 3 copies on the default 4
			// threads all run together.
			runConcurrently(poolName, Collections.nCopies(repeatCount, callable));
		}

		/** Runs copies of an action, then its teardown. */
		public void repeatWithTeardown(int repeatCount, ExceptionalAction action) throws Exception
		{
			try
				{
					// The action's toString names the thread pool; for a MethodCallable that is
					// the method name.
					runCopies(action.toString(), repeatCount, action);
				}
			finally
				{
					// Teardown runs even when a copy fails.
					action.tearDown();
				}
		}

		/** Calls an action once, runs copies of it, then its teardown. */
		public void repeatWithSetupAndTeardown(int repeatCount, ExceptionalAction action) throws Exception
		{
			try
				{
					// This is one serial call on the calling thread before the copies. If it
					// throws, the copies are skipped, but teardown still runs.
					action.call();

					runCopies(action.toString(), repeatCount, action);
				}
			finally
				{
					action.tearDown();
				}
		}

		/** Runs copies of a named test method concurrently. */
		public void repeatMethod(int repeatCount, String methodName, Object... args) throws Exception
		{
			repeatWithTeardown(repeatCount, findMethod(methodName, args));
		}

		/** Calls a named test method once, then runs copies of it concurrently. */
		public void repeatMethodWithSetup(int repeatCount, String methodName, Object... args) throws Exception
		{
			repeatWithSetupAndTeardown(repeatCount, findMethod(methodName, args));
		}

		// Internal methods.

		private ExceptionalAction findMethod(String methodName, Object... args) throws SecurityException, NoSuchMethodException
		{
			// Parameter types come from the runtime classes of args, so every element must be
			// non-null. A parameter declared as a primitive is not found: an Integer argument
			// looks up Integer, not int. Null args looks up a method with no arguments.
			Class<?>[] parameterTypes = null;
			if (args != null)
				{
					parameterTypes = new Class<?>[args.length];
					for (int i = 0; i < args.length; i++)
						parameterTypes[i] = args[i].getClass();
				}
			// getMethod sees only public methods, including inherited ones.
			Method method = testCase.getClass().getMethod(methodName, parameterTypes);
			return new MethodCallable(this, args, method, methodName);
		}
	}

	/**
	 * Extension to Callable interface for actions that need a tear-down phase which may throw
	 * exceptions.
	 */
	public static interface ExceptionalAction extends Callable<Object>
	{
		/** Invoked as part of test teardown. */
		void tearDown() throws Exception;
	}

	/** Asserts that actual is less than expectedUpperLimit. */
	public static void assertLessThan(String message, long expectedUpperLimit, long actual)
	{
		// A null message yields only the suffix; for example, actual 5 and limit 3 give
		// "<Expected: 5 < 3>".
		String messageSuffix = "<Expected: " + actual + " < " + expectedUpperLimit + ">";
		if (message == null)
			{
				message = messageSuffix;
			}
		else
			{
				message += " " + messageSuffix;
			}
		Assert.assertTrue(message, actual < expectedUpperLimit);
	}

	/**
	 * Same as assertLessThan, but equality passes.
	 */
	public static void assertLessOrEqual(String message, long expectedUpperLimit, long actual)
	{
		String messageSuffix = "<Expected: " + actual + " <= " + expectedUpperLimit + ">";
		if (message == null)
			{
				message = messageSuffix;
			}
		else
			{
				message += " " + messageSuffix;
			}
		Assert.assertTrue(message, actual <= expectedUpperLimit);
	}

	/**
	 * Asserts that actual is greater than ExpectedLowerLimit; the message is built as in
	 * assertLessThan.
	 */
	public static void assertGreaterThan(String message, long ExpectedLowerLimit, long actual)
	{
		String messageSuffix = "<Expected: " + actual + " > " + ExpectedLowerLimit + ">";
		if (message == null)
			{
				message = messageSuffix;
			}
		else
			{
				message += " " + messageSuffix;
			}
		Assert.assertTrue(message, actual > ExpectedLowerLimit);
	}

	/**
	 * Same as assertGreaterThan, but equality passes.
	 */
	public static void assertGreaterOrEqual(String message, long ExpectedLowerLimit, long actual)
	{
		String messageSuffix = "<Expected: " + actual + " >= " + ExpectedLowerLimit + ">";
		if (message == null)
			{
				message = messageSuffix;
			}
		else
			{
				message += " " + messageSuffix;
			}
		Assert.assertTrue(message, actual >= ExpectedLowerLimit);
	}

	/**
	 * Two nulls, or the same array twice, pass; exactly one null fails. Lengths are compared
	 * before elements, so the loop never indexes past the end of actual.
	 */
	public static void assertBytesEqual(byte[] expected, byte[] actual)
	{
		if (expected == actual)
			{
				// Both are same array.
				return;
			}
		if (expected == null)
			{
				throw new AssertionFailedError("Expected null array.");
			}
		if (actual == null)
			{
				throw new AssertionFailedError("Expected non-null array.");
			}

		Assert.assertEquals("Array lengths do not match.", expected.length, actual.length);
		for (int i = 0; i < expected.length; i++)
			{
				Assert.assertEquals("Incorrect value at index " + i, expected[i], actual[i]);
			}
	}

	/**
	 * Works like assertBytesEqual, with message put in front of every failure text; a null message
	 * shows as "null".
	 */
	public static void assertIntArrayEquals(String message, int[] expected, int[] actual)
	{
		if (expected == actual)
			{
				// Both are same array.
				return;
			}
		if (expected == null)
			{
				throw new AssertionFailedError(message + " <Expected null array>");
			}
		if (actual == null)
			{
				throw new AssertionFailedError(message + " <Expected non-null array>");
			}

		// Check for array size match
		Assert.assertEquals(message + " <Array lengths do not match>", expected.length, actual.length);

		for (int i = 0; i < expected.length; i++)
			{
				Assert.assertEquals(message + " <Incorrect value at index " + i + ">", expected[i], actual[i]);
			}
	}

	/** Asserts that actual starts with expected. */
	public static void assertStartsWith(String message, String expected, String actual)
	{
		String messageSuffix = "<Expected: " + expected + ", actual: " + actual + ">";
		if (message == null)
			{
				message = messageSuffix;
			}
		else
			{
				message += " " + messageSuffix;
			}
		Assert.assertTrue(message, actual.startsWith(expected));
	}

	/**
	 * Fails when both are the same reference, when they are equal, and whenever expected is null,
	 * even if actual is not.
	 */
	public static void assertNotEquals(Object expected, Object actual)
	{
		Assert.assertNotSame(expected, actual);
		Assert.assertTrue(expected != null && !expected.equals(actual));
	}

	public static void assertNotEquals(String message, Object expected, Object actual)
	{
		Assert.assertNotSame(message, expected, actual);
		Assert.assertTrue(message, expected != null && !expected.equals(actual));
	}

	/**
	 * Returns true if the larger array has at least as many bytes that occur in the smaller array
	 * as the smaller array is long.
	 */
	public static boolean containsAllBytes(byte[] bytes1, byte[] bytes2)
	{
		// Counts positions in the larger array whose value occurs anywhere in the smaller one;
		// order and repeats in the smaller array do not matter. Example: {1,2} and {2,2,5} give
		// two matches, which equals the smaller length, so the result is true.
		int matchedBytes = 0;
		Map<Byte, Integer> byteMap = new HashMap<Byte, Integer>();
		// With equal lengths, bytes1 is taken as the larger array.
		byte[] biggerArray = bytes1.length >= bytes2.length ? bytes1 : bytes2;
		byte[] smallerArray = bytes1.length >= bytes2.length ? bytes2 : bytes1;
		for (int i = 0; i < smallerArray.length; i++)
			{
				byteMap.put(smallerArray[i], 1); // Value ignored.
			}
		for (int i = 0; i < biggerArray.length; i++)
			{
				if (byteMap.containsKey(biggerArray[i]))
					{
						matchedBytes++;
					}
				// This check only runs after an element of the larger array, so an empty smaller
				// array gives true, unless both arrays are empty, which gives false.
				if (matchedBytes == smallerArray.length)
					{
						return true;
					}
			}
		return false;
	}

	/**
	 * Verifies whether response has an HTTP status line and if so extracts status from the line and
	 * compares against expected.
	 */
	public static void assertHttpStatus(String message, String expectedStatus, String responseAsString)
	{
		// Without MULTILINE, ^ anchors at the start of the whole string, so the status line must
		// come first. The group stops at the line end, so "HTTP/1.1 200 OK\r\n..." yields "200
		// OK".
		Pattern HTTP_STATUS_LINE_PATTERN = Pattern.compile("^HTTP/\\d\\.\\d (.*)", Pattern.CASE_INSENSITIVE);

		Matcher httpStatusMatcher = HTTP_STATUS_LINE_PATTERN.matcher(responseAsString);
		Assert.assertTrue("Response String does not contain HTTP Status Line", httpStatusMatcher.find());
		Assert.assertEquals(message, expectedStatus, httpStatusMatcher.group(1));
	}

	/**
	 * Verifies whether response has content-type header, if so extracts charset from it and compares
	 * against the expectedCharset.
	 */
	public static void assertContentTypeCharset(String message, String expectedCharset, String responseAsString)
	{
		assertHttpHeaderComponent(message, "Content-type", "charset", expectedCharset, responseAsString);
	}

	public static String getHttpHeader(String message, String headerName, String responseAsString)
	{

		// headerName goes into the regex unquoted. MULTILINE makes ^ and $ match at every line,
		// and the first matching line wins, even one in the body.
		String contentTypePattern = "^" + headerName + ":(.*)$";

		Pattern CONTENT_PATTERN_PATTERN = Pattern.compile(contentTypePattern, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

		Matcher matcher = CONTENT_PATTERN_PATTERN.matcher(responseAsString);

		// A null or empty message is replaced by a default that names the header.
		if (message == null || message.isEmpty()) message = "Response String does not contain HTTP " + headerName + " header";

		Assert.assertTrue(message, matcher.find());

		// The value is trimmed, so "Content-Type:  text/html " yields "text/html".
		String headerValue = matcher.group(1).trim();

		return headerValue;
	}

	public static void assertHttpHeader(String message, String headerName, String expectedValue, String responseAsString)
	{
		// A missing header fails with getHttpHeader's default message, not the caller's.
		String headerValue = getHttpHeader(null, headerName, responseAsString);
		Assert.assertEquals(message, expectedValue, headerValue);
	}

	public static void assertHttpHeaderComponent(String message, String headerName, String componentName, String expectedValue, String responseAsString)
	{
		String headerValue = getHttpHeader(null, headerName, responseAsString);

		// Matches componentName=value between the ends or the separators ';' and ','; the
		// reluctant group stops at the first separator. Example: "text/html; charset=UTF-8" with
		// "charset" yields "UTF-8". An empty componentName matches the first element, here
		// "text/html".
		Pattern CHARSET_PATTERN = Pattern.compile("(?:[;,]|^) *" + componentName + (componentName.isEmpty() ? "" : " *= *") + "(.*?) *(?:[;,]|$)", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

		Matcher matcher = CHARSET_PATTERN.matcher(headerValue.trim());

		Assert.assertTrue(headerName + " does not contain " + componentName + " component", matcher.find());

		String componentValue = matcher.group(1).trim();

		Assert.assertEquals(message, expectedValue, componentValue);
	}
}
