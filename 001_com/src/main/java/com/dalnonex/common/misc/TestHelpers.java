package com.dalnonex.common.misc;

import com.dalnonex.common.threading.NamedThreadFactory;
import com.dalnonex.common.xml2.XmlUtilities;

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

/**
 * A set of utilities to help write unit tests.
 */
public final class TestHelpers
{
   private TestHelpers() {}
   
   /**
    * Load the set of properties used by unit tests used by {@link #getTestProperty}.
    * 
    * @return The set of properties found in the utest.properties file.
    * 
    * @throws IOException  If this method is called from the build environment and the utest.properties file cannot
    *                      be found or read.
    */
   public static Properties loadUtilProperties() throws IOException
   {
      // Both candidate paths are relative to the working directory, so the result depends on where
      // the tests are launched.
      String userDir = System.getProperty("user.dir");
      
      Properties properties = new Properties();
      
      String path = userDir + File.separator + "src" + File.separator + "utest.properties";

      // fall back to the second location only if the first file is missing
      boolean firstMissingFile = false;
      try
      {
         loadProperties(properties, path);
      }
      catch (FileNotFoundException e)
      {
         // Only a missing file triggers the fallback. A read error on the first file propagates,
         // and a missing second file throws FileNotFoundException.
         firstMissingFile = true;
      }
      
      if (firstMissingFile)
      {
         path = userDir + File.separator + "WebApplications" + File.separator + "Concerto" + File.separator +
                "src" + File.separator + "utest.properties";
         loadProperties(properties, path);
      }

      return properties;      
   }
   
   private static void loadProperties(Properties properties, String path) throws IOException
   {
      InputStream inStream = new FileInputStream(path);
      try
      {
         properties.load(inStream);
      }
      finally
      {
         inStream.close();
      }
   }
   
   /**
    * Get the value for a property used by unit tests.
    * 
    * <p>
    * This method will obtain the values by looking at the system properties first, then if not found, it will
    * look at the properties returned by {@link #loadUtilProperties}.
    * </p>
    * 
    * @param propName  The name of the property requested.
    * 
    * @return  The property value.  If the property was not found, then null is returned.
    * 
    * @throws IOException  If this method is called from the build environment and the utest.properties file cannot
    *                      be found or read.
    */
   public static String getTestProperty(String propName) throws IOException
   {
      // A system property overrides the file. The file is reloaded on every call whose property is
      // not set.
      String propVal = System.getProperty(propName);
      
      if (propVal == null)
      {
         propVal = TestHelpers.loadUtilProperties().getProperty(propName);
      }
      
      return propVal;
   }  // getTestProperty
   
   /**
    * Load an XML file as a DOM Document.
    * 
    * @param clazz     The class whose {@link Class#getResource} method will figure out where to look for the file.
    * @param fileName  The name of the XML file to be loaded.
    * 
    * @return The loaded DOM document.
    * 
    * @throws Exception  If the file cannot be found or cannot be parsed as XML.
    */
   public static Document loadXmlResource(Class<?> clazz, String fileName) throws Exception
   {
      // Passing mustExist=true makes a missing resource fail as AssertionFailedError rather than
      // as a parse error on null.
      InputStream inStream = openResource(clazz, fileName, true);
      try
      {
         return XmlUtilities.getXMLDocument(inStream);
      }
      finally
      {
         inStream.close();
      }
   }
   
   /**
    * Load a text file as a String.
    * 
    * @param clazz     The class whose {@link Class#getResource} method will figure out where to look for the file.
    * @param fileName  The name of the text file to be loaded.
    * 
    * @return The loaded text.
    */
   public static String loadStringResource(Class<?> clazz, String fileName) throws IOException
   {
      // Without a charset argument, IOUtils decodes with the platform default charset.
      InputStream inStream = openResource(clazz, fileName, true);
      try
      {
         return IOUtils.toString(inStream);
      }
      finally
      {
         inStream.close();
      }
   }

   /**
    * Load a binary file as a byte array.
    * 
    * @param clazz     The class whose {@link Class#getResource} method will figure out where to look for the file.
    * @param fileName  The name of the binary file to be loaded.
    * 
    * @return The loaded binary contents.
    */
   public static byte[] loadBytesResource(Class<?> clazz, String fileName) throws IOException
   {
      InputStream inStream = openResource(clazz, fileName, true);
      try
      {
         return IOUtils.toByteArray(inStream);
      }
      finally
      {
         inStream.close();
      }
   }
   
   /**
    * Determine if a resource exists.
    *
    * @param clazz     The class whose {@link Class#getResource} method will figure out where to look for the file.
    * @param fileName  The name of the file to be checked.
    *
    * @return  true if the resource exists
    */
   public static boolean resourceExists(Class<?> clazz, String fileName) throws IOException
   {
      // mustExist=false makes a missing resource return null here instead of failing.
      InputStream inStream = openResource(clazz, fileName, false);
      IOUtils.closeQuietly(inStream);
      return inStream != null;
   }

   /**
    * Write textual content to a file.
    *
    * @param clazz      The class whose {@link Class#getResource} method will figure out where to look for the file.
    * @param samePath   The file whose location the new file should be written.
    * @param newName    The name of the newly created file.
    * @param newData    The new file content
    *
    * @throws IOException  If the file specified by samePath refers to a resource path instead of a file.
    */
   public static void writeTextResource(Class<?> clazz, String samePath, String newName, String newData) throws IOException
   {
      // samePath must resolve to a directory on the file system, because newName is appended after
      // a separator. Percent escapes are decoded, so "%20" becomes a space.
      URL url = clazz.getResource(samePath);

      FileWriter fileWriter = new FileWriter(URLDecoder.decode(url.getFile()) + File.separator + newName);
      try
      {
         fileWriter.write(newData);
      }
      finally
      {
         fileWriter.close();
      }
   }

   /**
    * Write binary content to a file.
    *
    * @param clazz     The class whose {@link Class#getResource} method will figure out where to look for the file.
    * @param samePath  The file whose location the new file should be written.
    * @param newName   The name of the newly created file.
    * @param newData   The new file content
    *
    * @throws IOException  If the file specified by samePath refers to a resource path instead of a file.
    */
   public static void writeBinaryResource(Class<?> clazz, String samePath, String newName, byte[] newData) throws IOException
   {
      URL url = clazz.getResource(samePath);

      OutputStream outStream = new FileOutputStream(URLDecoder.decode(url.getFile()) + File.separator + newName);
      try
      {
         outStream.write(newData);
      }
      finally
      {
         outStream.close();
      }
   }

   /**
    * Open a resource file (relative to the given class).  Files ending in .gz are gunzipped.
    * 
    * @param clazz     The class to use to find the file.
    * @param fileName  The resource file name.
    * @param mustExist    If set, then throw an AssertionFailedError if the resource does not exist.
    *
    * @return The file input stream (or null if the resource didn't exist)
    * 
    * @throws IOException if anything went wrong.
    */
   public static InputStream openResource(Class<?> clazz, String fileName, boolean mustExist) throws IOException
   {
      // A .gz resource is recognised by name only. GZIPInputStream reads the header at
      // construction, so a non-gzip file with that name throws IOException here.
      InputStream inStream = clazz.getResourceAsStream(fileName);
      if (inStream == null)
      {
         if (mustExist)
            throw new AssertionFailedError("The file \"" + fileName + "\" does not exist.");
      }
      else if (fileName.endsWith(".gz"))
      {
         inStream = new GZIPInputStream(inStream);
      }
      
      return inStream;
   }  // openResource
   
   /**
    * Asserts that the given actual value is less than the given limit.
    * 
    * @param message  If this is null, then only the expected/actual message text is used.
    *                 Otherwise, this string plus the expected/actual message is used. 
    * @param limit    The expected upper limit.
    * @param actual   The actual value.
    */
   public static void assertLessThan(String message, long limit, long actual)
   {
      // For example, message "size" with limit 10 and actual 12 gives "size <Expected: less than
      // 10, actual: 12>".
      String preDesc = "<Expected: less than " + limit + ", actual: " + actual + ">";
      String desc;
      
      if (message == null)
      {
         desc = preDesc;
      }
      else
      {
         desc = message + " " + preDesc;
      }

      // The comparison is strict: actual equal to limit fails.
      Assert.assertTrue(desc, actual < limit);
   }  // assertLessThan
   
   /**
    * Asserts that the given actual value is less than or equal to the given limit.
    * 
    * @param message  If this is null, then only the expected/actual message text is used.
    *                 Otherwise, this string plus the expected/actual message is used. 
    * @param limit    The expected upper limit.
    * @param actual   The actual value.
    */
   public static void assertLessThanOrEqual(String message, long limit, long actual)
   {
      String preDesc = "<Expected: less than or equal to " + limit + ", actual: " + actual + ">";
      String desc;

      if (message == null)
      {
         desc = preDesc;
      }
      else
      {
         desc = message + " " + preDesc;
      }

      // actual equal to limit passes.
      Assert.assertTrue(desc, actual <= limit);
   }
   
   /**
    * Asserts that the given actual value is greater than the given limit.
    * 
    * @param message  If this is null, then only the expected/actual message text is used.
    *                 Otherwise, this string plus the expected/actual message is used. 
    * @param limit    The expected lower limit.
    * @param actual   The actual value.
    */
   public static void assertGreaterThan(String message, long limit, long actual)
   {
      String preDesc = "<Expected: greater than " + limit + ", actual: " + actual + ">";
      String desc;

      if (message == null)
      {
         desc = preDesc;
      }
      else
      {
         desc = message + " " + preDesc;
      }

      // The comparison is strict: actual equal to limit fails.
      Assert.assertTrue(desc, actual > limit);
   }  // assertGreaterThan
   
   /**
    * Asserts that the given actual value is greater than or equal to the given limit.
    * 
    * @param message  If this is null, then only the expected/actual message text is used.
    *                 Otherwise, this string plus the expected/actual message is used. 
    * @param limit    The expected lower limit.
    * @param actual   The actual value.
    */
   public static void assertGreaterThanOrEqual(String message, long limit, long actual)
   {
      String preDesc = "<Expected: greater than or equal to " + limit + ", actual: " + actual + ">";
      String desc;

      if (message == null)
      {
         desc = preDesc;
      }
      else
      {
         desc = message + " " + preDesc;
      }

      // actual equal to limit passes.
      Assert.assertTrue(desc, actual >= limit);
   }
   
   /**
    * Assert that two byte arrays are the same, element by element.
    * 
    * @param expected  The expected value.
    * @param value     The actual value
    * 
    * @throws AssertionFailedError  If the two byte arrays are not equal.
    */
   public static void assertByteArrayEquals(byte[] expected, byte[] value)
   {
      // same reference
      if (expected == value)
      {
         // This also covers both arrays being null, which passes.
         return;
      }
      
      if (expected == null)
      {
         throw new AssertionFailedError("Expected null array.");
      }
      
      if (value == null)
      {
         throw new AssertionFailedError("Expected non-null array.");
      }

      // Lengths are compared first, so the loop below never indexes past the end of value.
      Assert.assertEquals("Array lengths do not match.", expected.length, value.length);
      
      for (int i = 0; i < expected.length; ++i)
      {
         Assert.assertEquals("Incorrect value at index " + i, expected[i], value[i]);
      }
   }  // assertByteArrayEquals
   
   /**
    * Assert that two int arrays are the same, element by element.
    * 
    * @param message   A message to prepend to the output of any exceptions.
    * @param expected  The expected value.
    * @param value     The actual value
    * 
    * @throws AssertionFailedError  If the two int arrays are not equal.
    */
   public static void assertIntArrayEquals(String message, int[] expected, int[] value)
   {
      // same reference
      if (expected == value)
      {
         // This also covers both arrays being null. A null message is printed as "null" in the
         // failure texts below.
         return;
      }
      
      if (expected == null)
      {
         throw new AssertionFailedError(message + " <Expected null array>");
      }
      
      if (value == null)
      {
         throw new AssertionFailedError(message + " <Expected non-null array>");
      }

      // Lengths are compared first, so the loop below never indexes past the end of value.
      Assert.assertEquals(message + " <Array lengths do not match>", expected.length, value.length);
      
      for (int i = 0; i < expected.length; ++i)
      {
         Assert.assertEquals(message + " <Incorrect value at index " + i + ">", expected[i], value[i]);
      }
   }  // assertIntArrayEquals
   
   /**
    * Tests if the values of the smaller of the two passed in arrays are contained
    * within the larger
    * @param v1 Array of bytes
    * @param v2 Array of bytes
    * @return true if enough values of the larger array are found in the smaller one
    */
   public static boolean arrayContainsAll(byte[] v1, byte[] v2)
   {
      int matchCounter = 0;
      boolean returnVal = false;
      Map<Byte, Integer> smallerArrMap = new HashMap<Byte, Integer>();
      byte[] smallArr;
      byte[] largeArr;
      
      // With equal lengths, v1 is taken as the larger array.
      if(v1.length >= v2.length)
      {
         largeArr = v1;
         smallArr = v2;
      }
      else 
      {
         largeArr = v2;
         smallArr = v1;
      }
      
      // just walking through all the values, if not in the map => adding
      for(int i=0; i < smallArr.length; i++)
      {
         // Only distinct values are kept, each mapped to 1.
         smallerArrMap.put(smallArr[i], 1);
      }
      
      // Every element of the larger array found in the map counts, repeats included. The result
      // becomes true as soon as the count reaches smallArr.length. When both arrays are empty the
      // loop never runs and false is returned. An empty smaller array with a non-empty larger one
      // returns true on the first element.
      for (int i=0; i < largeArr.length; i++)
      {
         if (smallerArrMap.containsKey(largeArr[i]))
         {
            matchCounter++;
         }
         
         if (matchCounter == smallArr.length)
         {
            returnVal = true;
            break;
         }
      }
      
      return returnVal;
   }
   
   /**
    * Assert the HTTP Status Code in the Status Line is as expected.
    *
    * @param message       The assertion message.
    * @param expectedCode  The expected status text following the HTTP version.
    * @param response      The raw HTTP response.
    */
   public static void assertHttpStatus(final String message, final String expectedCode, final String response)
   {
      // Without MULTILINE, "^" anchors to the start of the whole response, so the status line must
      // come first. The version must be one digit, a dot and one digit. The group takes the rest
      // of the line, so "HTTP/1.1 200 OK" yields "200 OK" and expectedCode must include the reason
      // phrase.
      Pattern pattern = Pattern.compile("^HTTP/\\d\\.\\d (.*)", Pattern.CASE_INSENSITIVE);
      Matcher matcher = pattern.matcher(response);
      Assert.assertTrue("Response String does not contain HTTP Status Line", matcher.find());
      Assert.assertEquals(message, expectedCode, matcher.group(1));
   }

   /**
    * Assert that the Content-type has a charset attribute and is
    * as expected.
    * @param message          The assertion message.
    * @param expectedCharset  The expected charset.
    * @param response         The raw HTTP response.
    */
   public static void assertContentCharset(final String message, final String expectedCharset, final String response)
   {
      // MULTILINE lets the header appear on any line, and the name matches case-insensitively. The
      // capture stops at the next semicolon or the end of its line, so "Content-Type: text/html; charset=UTF-8" yields
      // "UTF-8".
      Pattern pattern = Pattern.compile("^Content-type:.*; ?charset=(.*?)(?:;|$)", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
      Matcher matcher = pattern.matcher(response);
      Assert.assertTrue("Response String does not contain HTTP Content-type header", matcher.find());
      Assert.assertEquals(message, expectedCharset, matcher.group(1));
      
   }
   
   /**
    * Used to run tasks in multiple threads to test for deadlocks and verify thread safety. The tasks are run
    * in a fixed-size {@link ExecutorService}.
    *
    */
   public static final class ConcurrentTestRunner
   {
      /**
       * This is the pool size used when no count is given.
       */
      private int threadCount = 4;
      
      /**
       * testCase must be set for the method-name variants, which look up and invoke methods on it.
       * The task-based variants do not use it.
       */
      TestCase testCase;
      
      public ConcurrentTestRunner()
      {

      }
      
      public ConcurrentTestRunner(int numberOfThreads)
      {
         this.threadCount = numberOfThreads;
      }
      
      public ConcurrentTestRunner(TestCase testCase)
      {
         this.testCase = testCase;
      }
      
      public ConcurrentTestRunner(TestCase testCase, int numberOfThreads)
      {
         this.testCase = testCase;
         this.threadCount = numberOfThreads;
      }
      
      /**
       * Run all tasks concurrently.
       * 
       * This method waits for every task, then shuts down the thread pool and waits up to 20 seconds
       * for it to terminate.
       * 
       * @param threadPrefix A String to be used as the base for the thread names. Passed to the NamedThreadFactory.
       *
       * @param tasks        A list of tasks to be run.
       * 
       * @throws InterruptedException  If the thread shutting down the thread pool is interrupted. 
       * @throws AssertionFailedError  If a task failed with an assertion error thrown from an invoked method.
       */
      public synchronized void runAllConcurrently(String threadPrefix, List<Callable> tasks) throws InterruptedException, ExecutionException
      {
         // The pool size caps how many tasks run at once; further tasks queue. Because the method
         // is synchronized, one runner executes one batch at a time.
         ExecutorService executor = Executors.newFixedThreadPool(this.threadCount, new NamedThreadFactory(true, threadPrefix));
         
         try
         {
            List<Future<?>> taskFutures = new ArrayList<Future<?>>();
            
            for (Callable task: tasks)
            {
               // All tasks are submitted before any result is awaited, so they run overlapping.
               taskFutures.add(executor.submit(task));
            }
            
            int numberOfTasks = 0;
            
            for (Future<?> f: taskFutures)
            {
               try
               {
                  ++numberOfTasks;
                  // This waits in submission order with no timeout, so a task that never finishes
                  // blocks the run here.
                  f.get();
               }
               catch (ExecutionException e)
               {
                  // assertion failures wrapped in an InvocationTargetException fail the TestCase directly;
                  // other task failures are rethrown
                  if (e.getCause() instanceof InvocationTargetException)
                  {
                     // fail the TestCase with the throwable that was the target of the InvocationTargetException
                     if (e.getCause().getCause() instanceof AssertionFailedError)
                     {
                        throw (AssertionFailedError)e.getCause().getCause();
                     }                
                  }
                  throw e;
               }
               catch (AssertionFailedError e)
               {
                  // fail the TestCase
                  throw e;
               }
            }
            
            Assert.assertEquals(tasks.size(), numberOfTasks);
            executor.shutdown();
            executor.awaitTermination(20, TimeUnit.SECONDS);
         }
         finally
         {
            // The pool is shut down even when a get or an assertion throws. A second shutdown has
            // no effect.
            executor.shutdown();
         }
      }
      
      public void runConcurrentCopies(String threadPrefix, int threadCount, Callable task) throws InterruptedException, ExecutionException
      {
         // Every thread calls the same Callable instance, so the task must tolerate concurrent
         // calls to call().
         runAllConcurrently(threadPrefix, Collections.nCopies(threadCount, task)); 
      }
      
      public void runTaskCopies(int threadCount, CleanableCallable task) throws Exception
      {
         try
         {
            // Thread names are built from task.toString(); for method tasks that is the method
            // name.
            runConcurrentCopies(task.toString(), threadCount, task);
         }
         finally
         {
            // cleanup runs once, after all copies finish or fail.
            task.cleanup();
         }
      }
      
      public void runCalledTaskCopies(int threadCount, CleanableCallable task) throws Exception
      {
         try
         {
            // One call runs on the current thread before the concurrent copies. If it throws, the
            // copies are skipped but cleanup still runs.
            task.call();
            runConcurrentCopies(task.toString(), threadCount, task);
         }
         finally
         {
            task.cleanup();
         }
      }
      
      public void runMethodCopies(int threadCount, String methodName, Object... args) throws Exception
      {
         // The cast passes the varargs on as the argument array, not as a single element.
         runTaskCopies(threadCount, createMethodTask(methodName, args));
      }

      public void runCalledMethodCopies(int threadCount, String methodName, Object... args) throws Exception
      {
         runCalledTaskCopies(threadCount, createMethodTask(methodName, args));
      }
      
      private CleanableCallable<Object> createMethodTask(final String methodName, Object... args) throws SecurityException, NoSuchMethodException
      {
         // With no varargs, args is an empty array rather than null, which selects a zero-argument
         // method.
         Class<?>[] argTypes = null;
         
         if (args != null)
         {
            argTypes = new Class<?>[args.length];
            
            for (int i = 0; i < args.length; ++i)
            {
               // Parameter types come from the runtime classes, so an Integer argument matches an
               // Integer parameter, not int. A null argument throws NullPointerException here.
               argTypes[i] = args[i].getClass();
            }
         }
         
         // getMethod finds only public methods, and testCase must be non-null.
         final Method method = testCase.getClass().getMethod(methodName, argTypes);
         
         final Object[] methodArgs = args;
         
         return new CleanableCallable<Object>()
         {
            @Override
            public Object call() throws Exception
            {
                // A null args array, passed explicitly, invokes the method with no arguments.
                if (methodArgs != null)
                {
                   method.invoke(testCase, methodArgs);
                }
                else
                {
                   method.invoke(testCase);
                }
                
                return null;
            }

            @Override
            public String toString()
            {
                return methodName;
            }

            @Override
            public void cleanup() throws Exception
            {
            }
         };
      }
   }
   
   /**
    * This adds a cleanup step, which the runner calls once after all concurrent copies of the task
    * are done.
    */
   public interface CleanableCallable<V> extends Callable<V>
   {
      void cleanup() throws Exception;
   }
}  // TestHelpers
