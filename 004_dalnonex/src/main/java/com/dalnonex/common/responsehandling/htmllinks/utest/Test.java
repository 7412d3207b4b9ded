/*
 * JUnit tests for resource URL extraction. Each test loads a response body and a list of expected
 * URLs from resource files. It runs ResponseParser.extractUrls against a base URL and checks that
 * every extracted URL appears, as its string form, in the expected set, and that the counts match.
 * The parallel test builds eight worker threads that share two TaskCounter objects. Each worker
 * repeats extraction and verification for about two minutes, while the test method waits on the
 * running-thread counter and then reads the failure counter.
 */
package com.dalnonex.common.responsehandling.htmllinks.utest;

import com.dalnonex.common.responsehandling.ResponseParser;
import com.dalnonex.common.concurrent.TaskCounter;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashSet;

import junit.framework.TestCase;

public class Test extends TestCase 
{
    /**
     * The extracted URLs are checked against Response1Expected.txt, resolved against the given
     * base URL.
     */
    public void test_LinkExtraction1() throws Exception
    {
        runExtractionTest("Response1.txt", "Response1Expected.txt", "http://www.baseurl.com");
    }

    public void test_LinkExtraction2() throws Exception
    {
        // A null expected file means the response must yield no URLs at all. Any extracted URL
        // counts as unexpected and fails the test.
        runExtractionTest("Response2.txt", null, "http://www.baseurl.com");
    }

    public void test_LinkExtraction3() throws Exception
    {
        runExtractionTest("Response3.txt", null, "http://www.baseurl.com");
    }

    public void test_LinkExtraction4() throws Exception
    {
        runExtractionTest("Response4.txt", null, "http://www.baseurl.com");
    }

    public void test_LinkExtraction5() throws Exception
    {
        runExtractionTest("Response5.txt", "Response5Expected.txt", "http://www.baseurl.com");
    }

    public void test_LinkExtraction6() throws Exception
    {
        // This case and the next use their own base URLs, so relative links in those responses
        // resolve against those hosts and the expected files must list them that way.
        runExtractionTest("Response6.txt", "Response6Expected.txt", "http://www.storefront-a.example");
    }
    
    public void test_LinkExtraction7() throws Exception
    {
        runExtractionTest("Response7.txt", "Response7Expected.txt", "http://www.storefront-b.example");
    }
    
    public void test_LinkExtraction8() throws Exception
    {
        runExtractionTest("Response8.txt", "Response8Expected.txt", "http://www.baseurl.com");
    }
    
    public void test_LinkExtraction9() throws Exception
    {
        runExtractionTest("Response9.txt", "Response9Expected.txt", "http://www.baseurl.com");
    }
    
    public void test_LinkExtraction10() throws Exception
    {
        runExtractionTest("Response10.txt", "Response10Expected.txt", "http://www.baseurl.com");
    }
    
    public void test_ParallelLinkExtraction() throws Exception
    {
        // threadCounter is raised once in each worker's constructor and lowered when its run ends.
        // failureCounter is raised only when a worker's run throws.
        TaskCounter threadCounter = new TaskCounter();
        TaskCounter failureCounter = new TaskCounter();
        
        // The workers are built on the test thread, so their resource files are read and parsed
        // here. If one constructor throws, the test errors before any thread starts, and the
        // workers built before it have already raised threadCounter.
        ParallelExtractionThread[] threads = new ParallelExtractionThread[] { new ParallelExtractionThread("Thread1",
                                                                                                           threadCounter,
                                                                                                           failureCounter,
                                                                                                           "Response1.txt",
                                                                                                           "Response1Expected.txt",
                                                                                                           "http://www.baseurl.com"),
                                                                                                           
                                                                              new ParallelExtractionThread("Thread2",
                                                                                                           threadCounter,
                                                                                                           failureCounter,
                                                                                                           "Response2.txt",
                                                                                                           null,
                                                                                                           "http://www.baseurl.com"),
                                                                                                           
                                                                              new ParallelExtractionThread("Thread3",
                                                                                                           threadCounter,
                                                                                                           failureCounter,
                                                                                                           "Response3.txt",
                                                                                                           null,
                                                                                                           "http://www.baseurl.com"),
                                                                                                           
                                                                              new ParallelExtractionThread("Thread4",
                                                                                                           threadCounter,
                                                                                                           failureCounter,
                                                                                                           "Response4.txt",
                                                                                                           null,
                                                                                                           "http://www.baseurl.com"),
                                                                                                           
                                                                              new ParallelExtractionThread("Thread5",
                                                                                                           threadCounter,
                                                                                                           failureCounter,
                                                                                                           "Response5.txt",
                                                                                                           "Response5Expected.txt",
                                                                                                           "http://www.baseurl.com"),
                                                                                                           
                                                                              new ParallelExtractionThread("Thread6",
                                                                                                           threadCounter,
                                                                                                           failureCounter,
                                                                                                           "Response6.txt",
                                                                                                           "Response6Expected.txt",
                                                                                                           "http://www.storefront-a.example"),
                                                                                                           
                                                                              new ParallelExtractionThread("Thread7",
                                                                                                           threadCounter,
                                                                                                           failureCounter,
                                                                                                           "Response7.txt",
                                                                                                           "Response7Expected.txt",
                                                                                                           "http://www.storefront-b.example"), 
                                                                                                           
                                                                              new ParallelExtractionThread("Thread8",
                                                                                                           threadCounter,
                                                                                                           failureCounter,
                                                                                                           "Response8.txt",
                                                                                                           "Response8Expected.txt",
                                                                                                           "http://www.baseurl.com")};   
                                                                                                           
        for(ParallelExtractionThread thread : threads)
        {
            // All workers are started before the wait below, so their extraction loops overlap in
            // time. Each worker uses its own ResponseParser instance.
            thread.start();
        }
    
        //wait 5 minutes for the threads to complete
        long remaining = threadCounter.awaitZero(300000);
    
        // The value returned by awaitZero is taken as the number of workers still running. Any
        // nonzero value is reported as a timeout. The 300000 ms limit leaves room for each
        // worker's 120000 ms loop plus its final iteration.
        if(remaining != 0)
        {
            fail("Timeout waiting for threads to complete.");
        }
        else
        {
            // failureCounter is read only after threadCounter has reached zero, so every worker
            // has either raised it or finished cleanly.
            long failureCount = failureCounter.getCount();
            if(failureCount > 0)
            {
                fail(failureCount + " threads failed.");
            }
            else
            {
                System.out.println(threads.length + " threads completed successfully.");
            }
        }
    }

    /**
     * This is the shared body of the single-threaded tests: load, extract, time, verify. Passing
     * null for expectedUrlFileName means no URLs are expected.
     */
    private void runExtractionTest(String responseFileName, String expectedUrlFileName, String baseUrl) throws Exception
    {
        System.out.println("\nStarting test " + getName());
        
        ResponseParser response = loadResponse(responseFileName);
        
        // A null set is passed on to verifyUrls unchanged, where it means no URL is acceptable.
        HashSet<String> expectedSet = (expectedUrlFileName == null ? null : loadExpectedUrls(expectedUrlFileName)); 
        
        URL baseUrlObj = new URL(baseUrl);
        
        URL[] extractedURLs = null;
        
        // Only the extractUrls call is timed, so resource loading and verification are not part of
        // the printed figure.
        long startTime = System.currentTimeMillis();
        extractedURLs = response.extractUrls(baseUrlObj);        
        long elapsedTime = System.currentTimeMillis() - startTime;
        
        System.out.println("Time to extract resource URLs: " + elapsedTime + " ms.");
        
        // With isParallelTest false, every matched URL is printed, along with the totals.
        verifyUrls(extractedURLs, expectedSet, false);  
                 
        System.out.println("Test " + getName() + " completed.\n");
    }

    /**
     * Loads the response body as a string from the resource file into
     * a new response.
     * @param fileName name of the resource file.
     * @return a new response containing the read data. 
     * @throws Exception if a problem occurs.
     **/
    private ResponseParser loadResponse(String fileName) throws Exception
    {
        //read the content from the resource file
        InputStream input = getClass().getResourceAsStream("files/" + fileName);
        // A missing resource yields a null stream. The assertion fails the test here instead of
        // causing a NullPointerException in the read loop.
        assertNotNull(input);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The body is read in 4096-byte chunks. Only the n bytes returned by each read are copied,
        // so a short last chunk adds no stale bytes.
        byte[] buffer = new byte[4096];
        int n;
        try
        {
            while ((n = input.read(buffer)) != -1)
            {
                bytes.write(buffer, 0, n);
            }
        }
        finally
        {
            // The stream is closed even if a read fails partway through.
            input.close();
        }
        
        // The bytes are decoded at once with the platform default charset.
        return ResponseParser.createFromText(bytes.toString());
    }
    
    /**
     * Loads the expected response urls from the resource file into
     * a set.
     * @param fileName name of the resource file.
     * @return a new set containing the expected urls. 
     * @throws Exception if a problem occurs.
     **/
    private HashSet<String> loadExpectedUrls(String fileName) throws Exception
    {
        // Duplicate lines in the expected file collapse into one entry. This makes the set size,
        // which verifyUrls compares against the number of extracted URLs, the number of distinct
        // expected URLs.
        HashSet<String> expectedSet = new HashSet<String>();
        
        //read the content from the resource file
        InputStream input = getClass().getResourceAsStream("files/" + fileName);
        assertNotNull(input);
        
        // The reader decodes with the platform default charset, the same one used when loading the
        // response, so non-ASCII URLs compare consistently.
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));        
        String line = null;
        
        while((line = reader.readLine()) != null)
        {
            // Lines are trimmed so that trailing spaces or carriage returns in the file do not
            // stop a match with URL.toString().
            expectedSet.add(line.trim());
        }
        
        // The streams are closed only after a read loop that finishes without error; an exception
        // from readLine leaves them open.
        reader.close();
        input.close();
        
        return expectedSet;
    }
    
    /**
     * Verifies that all retrieved URLs are expected.
     * @param actualURLs extracted URLs.
     * @param expectedURLs expected URLs. 
     * @param isParallelTest indicates if this is a parallel test.
     * @throws Exception should one of the asserts fail.
     **/
    private void verifyUrls(URL[] actualURLs, HashSet<String> expectedURLs, boolean isParallelTest) throws Exception
    {
        // With no URLs extracted, the test passes when the expected set is null or empty. It fails
        // only if the expected file listed at least one URL.
        if(actualURLs == null || actualURLs.length == 0)
        {
            if(!isParallelTest)
            {
                System.out.println("No resource URLs extracted.");
            }
            
            if(expectedURLs != null && expectedURLs.size() != 0)
            {
                fail("Expected " + expectedURLs.size() + " resource URLs.");
            }
        }
        else
        {
            // In parallel mode, printing of matched URLs and totals is skipped to keep the
            // repeated iterations quiet. Unexpected URLs are still printed below.
            if(!isParallelTest)
            {
                System.out.println(actualURLs.length + " resource URLs extracted.");
            }
                       
            boolean foundUnexpectedUrl = false;
            // Each URL is looked up by its exact string form. For example, a trailing slash or a
            // different letter case in the host would need to match the expected file character
            // for character.
            for(URL url : actualURLs)
            {
                // When expectedURLs is null, the contains check is never reached, so every
                // extracted URL lands in the unexpected branch.
                if(expectedURLs != null && expectedURLs.contains(url.toString()))
                {
                    if(!isParallelTest)
                    {
                        System.out.println(url.toString());
                    }
                }
                else
                {
                    // The loop keeps going after a miss, so every unexpected URL is printed before
                    // the single failure below.
                    foundUnexpectedUrl = true;
                    System.out.println("UNEXPECTED URL: " + url.toString());
                }                    
            }
            
            // Unexpected URLs are checked first, so the failure message names that cause even when
            // the counts also differ.
            if(foundUnexpectedUrl)
            {
                fail("Unexpected resource link found.");
            }
            else if(expectedURLs == null)
            {
                fail("No URLs were expected to be extracted.");
            }
            else if(actualURLs.length != expectedURLs.size())
            {
                // The array length is compared with the set size, so duplicates in the output fail
                // here. For example, with 3 expected URLs and an extracted array of 4 in which one
                // URL repeats, every lookup succeeds, but 4 != 3 fails the test.
                fail("Expected " + expectedURLs.size() + " URLs to be extracted.");
            } 
        }        
    }
    

    //===================================================================================================
    //===================================================================================================    
    /**
     * This thread will be used in a parallel test that will continuously 
     * extract resources from a response and test if the results are expected. 
     */    
    protected class ParallelExtractionThread extends Thread
    {
        /**
         * threadName is used only in printed messages. The Thread itself keeps the default name
         * given by super().
         */
        private String threadName = null;
        private ResponseParser responseResource = null;
        private HashSet<String> expectedUrls = null;
        private URL baseUrl = null;
        private TaskCounter threadCounter = null;
        private TaskCounter failureCounter = null;
        
        /**
         * Constructs a new ParallelExtractionThread.
         *
         * @param name name of the thread.
         * @param threadCounter counter of running threads.
         * @param failureCounter counter of failed threads.
         * @param responseFileName name of the response resource file.
         * @param expectedURLsFileName name of the expected URLs resource file, or null.
         * @param baseURL base URL of the response.
         * @throws Exception if a problem occurs.
         */
        protected ParallelExtractionThread(String name,
                                           TaskCounter threadCounter,
                                           TaskCounter failureCounter,
                                           String responseFileName,
                                           String expectedURLsFileName,
                                           String baseURL) throws Exception
        {
            super();
            // The resource files are read here on the constructing thread, so run only does
            // extraction and verification.
            this.threadName = name;
            this.responseResource = loadResponse(responseFileName);
            this.expectedUrls = (expectedURLsFileName == null ? null : loadExpectedUrls(expectedURLsFileName));
            this.baseUrl = new URL(baseURL);
            this.threadCounter = threadCounter;
            this.failureCounter = failureCounter;
            // The counter is raised in the constructor, not in run, so the count covers every
            // worker before any starts. The wait therefore cannot see zero while a worker has not
            // yet begun.
            this.threadCounter.increment();
        }
        
        @Override
        public void run()
        {
            // Throwable is caught so that assertion failures raised by verifyUrls, as well as any
            // other error, are counted rather than lost with the thread.
            try
            {                
                URL[] extractedURLs = null;
                long iterations = 0;
                long startTime = System.currentTimeMillis();     
                // The do-while always runs at least one extraction. It then keeps repeating until
                // more than 120000 ms have passed since startTime, so the last iteration can
                // finish a little after two minutes.
                do
                {
                    extractedURLs = this.responseResource.extractUrls(this.baseUrl);
                    // isParallelTest is true, so only mismatches and failures are printed from
                    // this loop.
                    verifyUrls(extractedURLs, this.expectedUrls, true);
                    iterations++;
                }
                while((System.currentTimeMillis() - startTime) <= 120000);
                
                System.out.println(iterations + " iterations completed for " + this.threadName + ".");
            }
            catch(Throwable t)
            {
                // The failure is recorded before threadCounter is lowered in finally. The test
                // method therefore sees the failure once the wait reaches zero.
                this.failureCounter.increment();
                System.out.println("Parallel thread failed: " + t.toString());
            }
            finally
            {
                // The counter is lowered in finally, so a failing worker still ends the wait
                // instead of holding it until the 300000 ms timeout.
                this.threadCounter.decrement();
            }
        }//end run(...)
    }//end class ParallelExtractionThread extends Thread
}//end class Test extends TestCase
