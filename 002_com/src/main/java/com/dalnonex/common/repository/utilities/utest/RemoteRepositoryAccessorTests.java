package com.dalnonex.common.repository.utilities.utest;

import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessor;
import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessorFailureHandler;
import com.dalnonex.common.repository.utilities.RepositoryCallType;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.repository.webservice.Token;
import com.dalnonex.common.xfire.XFireUtilities;

import junit.framework.TestCase;

/**
 * Tests for RepositoryService client services and for the RemoteRepositoryAccessor class.
 */
public class RemoteRepositoryAccessorTests extends TestCase implements RemoteRepositoryAccessorFailureHandler
{
    /**
     * Utility method for the RemoteRepositoryAccessorFailureHandler methods.
     *
     * @param   callType    A constant that indicates the type of repository service call that was being made
     *                      when a failure occurred.
     *
     * @return  The display text for callType. If the display text is null, "???" is returned.
     */
    public String constructCallTypeDisplayText(RepositoryCallType callType)
    {
        // callType must not be null, since it is dereferenced here. A null display text becomes
        // "???" so every log line still has a value in that position.
        String text = callType.getDisplayText();
        if (text == null)
            text = "???";
        return text;
    }

    /**
     * Connects to a local repository service, checks a good and a bad getToken call, then checks that a
     * connect call to an unreachable host fails with an IllegalArgumentException.
     *
     * @throws  Throwable   An unexpected check-failed, exception or error. Thrown by the Java test framework.
     */
    public void test_01()
        throws Throwable
    {
        // The good connect call needs a repository service reachable at localhost:8080. Without
        // one, the connect call fails and so does the test.
        RepositoryService rsc = RepositoryServiceClientFactory.
            getRepositoryServiceClient("http://localhost:8080/concerto/services/hessian/RepositoryService");

        //A connection call followed by a getToken call:
        RemoteRepositoryAccessor rra = new RemoteRepositoryAccessor(this, rsc, 5, 3 * 60 * 1000, 2000,
            RemoteRepositoryAccessor.BindingLifespan.CLOSE_ALLOWED);
        System.out.println("Making good connect call...");
        String sessionToken = rra.connect("ExampleTenant", "exampleuser", "password");
        System.out.println("Good connect call succeeded.");
        // The session opened above is disconnected in the finally block even when an assertion
        // fails. The disconnect goes to rsc directly, not through rra.
        try
        {
            System.out.println("Making good getToken call...");
            Token token = rra.getToken(sessionToken);
            assertNotNull(token);
            // The user name is compared without regard to case.
            if (!token.getUserName().equalsIgnoreCase("exampleuser"))
                fail("Returned token didn't work.");
            System.out.println("Good getToken call succeeded.");
            System.out.println("Making bad getToken call...");
            try
            {
                // IllegalArgumentException is expected here because both translate methods of this
                // class return that type.
                token = rra.getToken("bad token");
                fail("Bad getToken call succeeded.");
            }
            catch (IllegalArgumentException iae)
            {
                //expected exception
                System.out.println("Got expected exception from bad getToken call: " + iae.toString());
            }
            catch (Throwable t)
            {
                // A fail() in the try block also lands here, because AssertionFailedError is a
                // Throwable. The test still fails, but its message is wrapped in this one.
                fail("Got unexpected exception from bad getToken call: " + t.toString());
            }
        }
        finally
        {
            rsc.disconnect(sessionToken);
        }

        //Connection failure:
        rsc = RepositoryServiceClientFactory.
            getRepositoryServiceClient("http://badhost:8080/concerto/services/hessian/RepositoryService");
        // A new accessor is needed because rsc now refers to the unreachable host's client. 3 * 60
        // * 1000 evaluates to 180000, which is three minutes if read as milliseconds.
        rra = new RemoteRepositoryAccessor(this, rsc, 5, 3 * 60 * 1000, 2000,
            RemoteRepositoryAccessor.BindingLifespan.CLOSE_ALLOWED);
        System.out.println("Making bad connect call...");
        try
        {
            // The host name is expected not to resolve, so this call must end in the
            // IllegalArgumentException built by this class's handler methods.
            sessionToken = rra.connect("tenantName", "userName", "password");
            fail("Bad connect call succeeded.");
        }
        catch (IllegalArgumentException iae)
        {
            //expected exception
            System.out.println("Got expected exception from bad connect call: " + iae.toString());
        }
        catch (Throwable t)
        {
            fail("Got unexpected exception from bad connect call: " + t.toString());
        }

        System.out.println("Test completed successfully.");
    }

    /**
     * A RemoteRepositoryAccessorFailureHandler method that writes the name of the repository service
     * function that failed and the reason for the failure to System.out.
     *
     * @param   callType        A constant that indicates the repository service function that was to be
     *                          called.
     * @param   failure         Identifies the reason for the call failure.
     * @param   callTime        The time of the call. Not used.
     */
    @Override
    public void notificationOfRetryableRepositoryFailure(RepositoryCallType callType, Throwable failure,
        long callTime)
    {
        Throwable t = XFireUtilities.compressServiceCallException(failure);
        System.out.println("notificationOfRetryableRepositoryFailure: " +
            constructCallTypeDisplayText(callType) + " " + t.toString());
    }

    /**
     * A RemoteRepositoryAccessorFailureHandler method that writes the name of the repository service
     * function that failed and the reason for the failure to System.out.
     *
     * @param   callType            A constant that indicates the repository service function that was to be
     *                              called.
     * @param   failure             Identifies the reason for the repository failure.
     *
     * @return  An IllegalArgumentException whose message describes the compressed failure.
     */
    @Override
    public Throwable translateRepositoryFailure(RepositoryCallType callType, Throwable failure)
    {
        Throwable t = XFireUtilities.compressServiceCallException(failure);
        System.out.println("translateRepositoryFailure: " +
            constructCallTypeDisplayText(callType) + " " + t.toString());
        // The catch blocks in test_01 expect IllegalArgumentException. Change this type only
        // together with them.
        return new IllegalArgumentException(t.toString());
    }

    /**
     * A RemoteRepositoryAccessorFailureHandler method that writes the name of the repository service
     * function that failed, the retry count, the retry time and the last failure to System.out.
     *
     * @param   callType            A constant that indicates the repository service function that was to be
     *                              called.
     * @param   retryCount          The total number of attempts that were made to perform the function.
     * @param   retryTime           The retry time that is written to the output.
     * @param   lastPriorFailure    Identifies the reason for the last attempt failure.
     * @param   lastCallTime        The time of the last call. Not used.
     *
     * @return  An IllegalArgumentException whose message describes the compressed last failure.
     */
    @Override
    public Throwable translateRepositoryFailureRetriesExhausted(RepositoryCallType callType, int retryCount,
        long retryTime, Throwable lastPriorFailure, long lastCallTime)
    {
        Throwable t = XFireUtilities.compressServiceCallException(lastPriorFailure);
        System.out.println("translateRepositoryFailureRetriesExhausted: " +
            constructCallTypeDisplayText(callType) + " " + retryCount + " " + retryTime + " " + t.toString());
        // This returns the same exception type as translateRepositoryFailure, so a failure after
        // retries are exhausted reaches the same catch blocks.
        return new IllegalArgumentException(t.toString());
    }

    /**
     * A RemoteRepositoryAccessorFailureHandler method that writes callType and the retry count
     * to System.out.
     *
     * @param   callType        A constant that indicates the repository service function that was to be
     *                          called.
     * @param   retryCount      The retry count that was used.
     * @param   lastCallTime    The time of the last call. Not used.
     * @param   totalTime       The total time. Not used.
     */
    @Override
    public void notificationOfRepositoryRetriesRequired(RepositoryCallType callType, int retryCount,
        long lastCallTime, long totalTime)
    {
        System.out.println("notificationOfRepositoryRetriesRequired: " +
            constructCallTypeDisplayText(callType) + " " + retryCount);
    }

    /**
     * A RemoteRepositoryAccessorFailureHandler method that writes callType to System.out.
     *
     * @param   callType        A constant that indicates the repository service function that was to be
     *                          called.
     * @param   callTime        The time of the call. Not used.
     */
    @Override
    public void notificationOfNoRepositoryRetriesRequired(RepositoryCallType callType, long callTime)
    {
        System.out.println("notificationOfNoRepositoryRetriesRequired: " +
            constructCallTypeDisplayText(callType));
    }
}
