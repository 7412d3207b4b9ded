/*
 * Exercises the HAMonitor singleton through the results-service call wrappers, using mock
 * services, servers and bindings. setUp overrides HA thresholds and timeouts in Settings and
 * rebuilds four shared ServiceTargets fixtures with known service ID sets: 0 to 2, 3 to 5, 0 and
 * 2, and 6. Tests register listeners on HAMonitor.instance and drive failures and successes
 * through mock FailoverCall and MulticastCall subclasses. They call checkServiceHealth directly to
 * step the detector, then assert on listener callbacks, their order, and the per-service history
 * the monitor keeps.
 */
package com.dalnonex.common.ha.utest;

import com.dalnonex.common.ha.HAMonitor;
import com.dalnonex.common.ha.HealthMonitor;
import com.dalnonex.common.ha.HealthMonitor.HealthCheckProvider;
import com.dalnonex.common.ha.HealthMonitor.HealthListener;
import com.dalnonex.common.ha.HealthMonitor.ServiceGroup;
import com.dalnonex.common.ha.SuspectLevel;
import com.dalnonex.common.ha.call.FailoverCall;
import com.dalnonex.common.ha.call.HealthCheck;
import com.dalnonex.common.ha.call.MulticastCall;
import com.dalnonex.common.misc.RunMode;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.binding.ResultsServiceAccessor.ServiceTargets;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.settings.Settings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import junit.framework.TestCase;

/**
 * JUnit 3 test case: each test method runs on a fresh instance after setUp, which is why the
 * executor and fixtures are rebuilt there.
 */
public class HAEventuallyPerfectFailureDetectorTest extends TestCase {
  /**
   * No-op listener base, so anonymous subclasses override only the callback a test inspects.
   */
  private static class MockListener implements HealthListener {

    @Override
    public void serviceStatusChange(String message, Exception[] errors, boolean alive, boolean recovering,
                  SuspectLevel suspectLevel) {
    }

    @Override
    public void serviceUnavailable(String name, HealthCheckProvider[] providers) {
    }

    @Override
    public void serverListUpdated(List<HealthCheckProvider> hostList,
                  List<HealthCheckProvider> lastHostList, Integer[] aliveList) {
    }
  }

  /**
   * Sets ServiceInfo's server and inside URL fields directly; HealthCheck.createServerList reads
   * getServer().getID() as each provider's service ID, which the tests compare against.
   */
  private static final class MockService extends ServiceInfo {
    private MockService(long serviceId, String hostname) {
      server = new MockServer(serviceId);
      urlInsideLocation = hostname;
    }
  }

  private static final class MockServer extends ServerInfo {
    private MockServer(long id) {
      this.m_longServerID = id;
    }
  }

  public static final ServiceTargets mockServices = new ServiceTargets();
  public static final ServiceTargets mockServices2 = new ServiceTargets();
  public static final ServiceTargets mockServices3 = new ServiceTargets();
  public static final ServiceTargets mockServices4 = new ServiceTargets();

  /**
   * Shut down by the host list test, so it serves one test run only.
   */
  private ExecutorService executor;

  @Override
  public void setUp() throws Exception {
    RunMode.setUnitTestMode(true);

    // Overrides are cleared first so values from other tests don't carry over; forceReload then
    // applies the new set.
    Settings.clearOverrides();
    Settings.putOverride("ha.markdown.enabled", "true");

    // Integer.MAX_VALUE as the initial health check delay; the availability test calls
    // checkServiceHealth itself to step the detector.
    Settings.putOverride("ha.healthcheck.initial.delay", "2147483647");
    Settings.putOverride("ha.multicast.retry.delay", "-1");

    Settings.putOverride("ha.multicast.minimum.success", "1");
    Settings.putOverride("ha.multicast.retries", "2");
    Settings.putOverride("ha.threshold.service.recovery.required.consecutive.success.iterations", "5");
    Settings.putOverride("ha.suspect.level.timeout.normal", "3000");
    Settings.putOverride("ha.suspect.level.timeout.low", "3000");
    Settings.putOverride("ha.suspect.level.timeout.med", "3000");
    Settings.putOverride("ha.suspect.level.timeout.high", "3000");
    // The suspect failure value 5 and the consecutive timeout value 20 also set how many failing
    // calls the availability test issues, since it reads them back through Settings.getInteger.
    Settings.putOverride("ha.threshold.service.consecutive.failures.mark.down", "20");
    Settings.putOverride("ha.threshold.service.suspect.failures.mark.down", "5");
    Settings.putOverride("ha.threshold.service.consecutive.timeouts.mark.down", "20");
    Settings.putOverride("ha.threshold.service.suspect.timeout.mark.down", "5");

    Settings.putOverride("ha.threshold.service.suspect.escalation.timeouts", "2");
    Settings.putOverride("ha.threshold.service.recovery.max.downgrades", "5");
    // This key is also set to 5 above; the availability test's 180 clean checks equal three rounds
    // of this value, 60.
    Settings.putOverride("ha.threshold.service.recovery.required.consecutive.success.iterations", "60");
    Settings.putOverride("ha.threshold.service.mark.alive.required.success.iterations", "5");
    Settings.forceReload();

    // Services 0, 1 and 2 on hosts a, b and c, each with its own mock binding; repository info
    // stays null because no test reads it.
    mockServices.serviceInfos = new ServiceInfo[] { new MockService(0, "a"), new MockService(1, "b"), new MockService(2, "c") };
    mockServices.bindings = new ResultsServiceBinding[] { new MockRSBinding(), new MockRSBinding(), new MockRSBinding() };
    mockServices.repositoryInfos = new RSRepositoryInformation[] { null, null, null };

    // Reuses the same bindings, so only the service IDs differ from mockServices when the server
    // list is replaced.
    mockServices2.serviceInfos = new ServiceInfo[] { new MockService(3, "d"), new MockService(4, "e"), new MockService(5, "f") };
    mockServices2.bindings = mockServices.bindings;
    mockServices2.repositoryInfos = new RSRepositoryInformation[] { null, null, null };

    // Two services but three bindings and repository entries; HealthCheck.createServerList loops
    // over serviceInfos, so only the first two bindings are used.
    mockServices3.serviceInfos = new ServiceInfo[] { new MockService(0, "a"), new MockService(2, "c") };
    mockServices3.bindings = mockServices.bindings;
    mockServices3.repositoryInfos = new RSRepositoryInformation[] { null, null, null };

    // Single service with ID 6; host a repeats service 0's host, but lookups go by ID 6.
    mockServices4.serviceInfos = new ServiceInfo[] { new MockService(6, "a") };
    mockServices4.bindings = new ResultsServiceBinding[] { new MockRSBinding() };
    mockServices4.repositoryInfos = new RSRepositoryInformation[] { null };

    // 32 threads run the 10000 concurrent calls of the host list test.
    executor = Executors.newFixedThreadPool(32);
  }

  /**
   * Tests that the host list updated will get called only upon the data changing
   */
  public void testCompareForUpdateHostList() throws Exception {
    // Counts every serverListUpdated callback from here on; later steps compare it with the
    // expected number of list changes.
    final AtomicInteger listUpdated = new AtomicInteger();
    HAMonitor.instance.addListener(new MockListener() {
      @Override
      public void serverListUpdated(List<HealthCheckProvider> hostList,
                    List<HealthCheckProvider> lastHostList, Integer[] aliveList) {
        listUpdated.incrementAndGet();
      }
    });

    //Run the first call from 10k tasks and assert there was just one host list update executed.
    final List<Future<Object>> futures = new ArrayList<Future<Object>>();
    for (int i = 0; i < 10000; i++) {
      futures.add(executor.submit(new Callable<Object>() {
        @Override
        public Object call() throws Exception {
          new MockMulticastCall<Object>(mockServices).execute();
          // Each task checks the count right after its own call, so a second update caused by
          // concurrent creation of the same list fails that task.
          assertEquals(1, listUpdated.get());
          return null;
        }
      }));
    }

    executor.shutdown();
    // Shutdown followed by a bounded wait lets queued tasks finish before their results are read.
    executor.awaitTermination(10, TimeUnit.SECONDS);
    // get rethrows any assertion error a task hit, wrapped in ExecutionException; without it those
    // failures would stay inside the pool.
    for (Future<Object> future : futures) {
      future.get();
    }

    //Run two callers with different services and assert they get notified appropriately
    final AtomicInteger nonce = new AtomicInteger();
    HAMonitor.instance.addListener(new MockListener() {
      @Override
      public void serverListUpdated(List<HealthCheckProvider> hostList,
                    List<HealthCheckProvider> lastHostList, Integer[] aliveList) {

        // Only the first update after registration is checked; the later two-service update would
        // otherwise fail the three-entry assertion.
        if (nonce.get() > 0)
          return;

        assertEquals(3, aliveList.length);
        for (int i = 0; i < mockServices2.serviceInfos.length; i++) {
          // The new list must be mockServices2 in order and the previous list mockServices,
          // matched by service ID.
          assertEquals(mockServices2.serviceInfos[i].getServer().getID(),
             hostList.get(i).getServiceId());
        }
        for (int i = 0; i < mockServices.serviceInfos.length; i++) {
          assertEquals(mockServices.serviceInfos[i].getServer().getID(),
             lastHostList.get(i).getServiceId());
        }
        nonce.incrementAndGet();
      }
    });

    //Execute the new call asserting only one host list update is received
    new MockMulticastCall<Object>(mockServices2).execute();
    // The counting listener sees the switch to mockServices2 as the second update.
    assertEquals(2, listUpdated.get());

    //Execute the old call asserting no further host list update is received
    new MockMulticastCall<Object>(mockServices).execute();
    // Switching back to mockServices is expected not to notify, which is why the next listener
    // expects mockServices2, not mockServices, as the previous list.
    assertEquals(2, listUpdated.get());

    //Validate a shorter server list
    HAMonitor.instance.addListener(new MockListener() {
      @Override
      public void serverListUpdated(List<HealthCheckProvider> hostList,
                    List<HealthCheckProvider> lastHostList, Integer[] aliveList) {
        // Two entries because mockServices3 has two services.
        assertEquals(2, aliveList.length);
        for (int i = 0; i < mockServices3.serviceInfos.length; i++) {
          assertEquals(mockServices3.serviceInfos[i].getServer().getID(),
             hostList.get(i).getServiceId());
        }
        for (int i = 0; i < mockServices2.serviceInfos.length; i++) {
          assertEquals(mockServices2.serviceInfos[i].getServer().getID(),
             lastHostList.get(i).getServiceId());
        }
      }
    });

    //Execute the new call asserting only one host list update is received
    new MockMulticastCall<Object>(mockServices3).execute();
    assertEquals(3, listUpdated.get());
  }

  /**
   * Records 50 failing then 50 succeeding calls per service group and reads the history back as a
   * 100-element array to check where errors and nulls fall.
   */
  public void testCaptureStatusSuccessFailed() throws Exception {
    //Record failed calls in the failure history
    for (int i = 0; i < 50; i++) {
      try {
        // The IOException is swallowed so the loop goes on; only its record in the service history
        // matters here.
        new MockFailoverCall<Object>(mockServices) {
          @Override
          public Object call() throws Exception {
            throw new IOException();
          }
        }.execute();
      } catch (Exception ex) {
        //
      }
    }

    //Record successful calls in the failure history
    for (int i = 0; i < 50; i++) {
      new MockFailoverCall<Object>(mockServices) {
        @Override
        public Object call() throws Exception {
          return null;
        }
      }.execute();
    }

    // createServerList under HealthCheck.NAME yields the group whose history is read.
    // MulticastCall keys its list by that name, and FailoverCall does so when failover is off.
    // Asking for 100 entries matches the 100 calls made.
    Exception[] services = HealthCheck.createServerList(null,
      HealthCheck.NAME, mockServices.serviceInfos, mockServices.bindings, false).getServiceById(0).getHistory()
      .toArray(new Exception[0], 100);

    //Validate the captured first 50 calls failed
    for (int i = 0; i < 50; i++) {
      assertNotNull(services[i]);
    }
    //Validate the captured last 50 calls were successful
    for (int i = 50; i < 100; i++) {
      assertNull(services[i]);
    }

    //Run 50 failed multicast calls
    for (int i = 0; i < 50; i++) {
      try {
        // These calls target only service 6, so its history is kept apart from services 0 to 2.
        new MockMulticastCall<Object>(mockServices4) {
          @Override
          public Object call() throws Exception {
            throw new IOException();
          }
        }.execute();
      } catch (Exception ex) {
        //
      }
    }
    //Run 50 successful multicast calls
    for (int i = 0; i < 50; i++) {
      new MockMulticastCall<Object>(mockServices4) {
        @Override
        public Object call() throws Exception {
          return null;
        }
      }.execute();
    }
    services = HealthCheck.createServerList(null,
      HealthCheck.NAME, mockServices4.serviceInfos, mockServices4.bindings, false).getServiceById(6).getHistory()
      .toArray(new Exception[0], 100);
    //Validate the first 50 history entries are empty
    for (int i = 0; i < 50; i++) {
      assertNull(services[i]);
    }
    //Validate the last 50 history entries hold errors
    for (int i = 50; i < 100; i++) {
      assertNotNull(services[i]);
    }
  }

  /**
   * This verifies the general scenario of a single service going down
   */
  public void testDetermineServiceAvailability() throws Throwable {
    // Cast to the concrete HealthMonitor for clearFailureHistory and checkServiceHealth, which
    // HAMonitor does not declare.
    final HealthMonitor healthMonitor = (HealthMonitor)HAMonitor.instance;
    healthMonitor.clearFailureHistory();

    final ServiceGroup serverList = HealthCheck.createServerList(null,
      HealthCheck.NAME, mockServices4.serviceInfos, mockServices4.bindings, false);
    // Orders all monitor events: each status change and each unavailable notice adds one, and the
    // branches below choose their checks by its value.
    final AtomicInteger counter = new AtomicInteger();
    // Keeps the last assertion failure raised inside the listener so the test rethrows it at the
    // end, whatever the monitor does with listener exceptions.
    final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
    HAMonitor.instance.addListener(new MockListener() {
      @Override
      public void serviceStatusChange(String message,
                    Exception[] errors, boolean alive, boolean recovering,
                    SuspectLevel suspectLevel) {
        try {
          // getAndIncrement returns the old value, so the first three events are checked with
          // counter at 1, 2 and 3, expecting the suspect levels at ordinals 1 to 3.
          if (counter.getAndIncrement() < 3) { //Validate that the first 3 are suspect escalations due to timeouts with different levels
            assertEquals(SuspectLevel.values()[counter.get()], suspectLevel);
            assertFalse(recovering);
            assertTrue(alive);
            assertTrue(errors[0] instanceof InterruptedException);
            assertTrue(errors[1] instanceof InterruptedException);
            // Only two timeouts precede each check and history is cleared between rounds, so the
            // third entry is empty.
            assertNull(errors[2]);
            assertTrue(message.startsWith("[HA suspect escalation]"));
            assertTrue(message.contains("due to timeouts"));
          } else if (counter.get() == 4) { //Validate that the service is marked down
            assertEquals(SuspectLevel.HIGH, suspectLevel);
            assertFalse(recovering);
            assertFalse(alive);
            for (int i = 0; i < 5; i++) {
              assertTrue(errors[i] instanceof InterruptedException);
            }
            assertTrue(message.startsWith("[HA service down]"));
          } else if (counter.get() > 5 && counter.get() < 9) { //Validate that recovering de-escalates suspect levels
            // Counters 6, 7 and 8 map to indexes 2, 1 and 0, so the level must drop one ordinal
            // per recovery event.
            int index = 8 - counter.get();
            assertEquals(SuspectLevel.values()[index], suspectLevel);
            assertTrue(recovering);
            assertTrue(alive);
            assertTrue(message.startsWith("[HA suspect recovery]"));
          } else if (counter.get() == 9) { //Validate that the service is marked down
            assertEquals(SuspectLevel.NORMAL, suspectLevel);
            assertFalse(recovering);
            assertFalse(alive);
            assertTrue(message.startsWith("[HA service down]"));
          } else if (counter.get() == 10) { //Validate that the service is recovered
            assertEquals(SuspectLevel.NORMAL, suspectLevel);
            assertTrue(recovering);
            assertTrue(alive);
            assertTrue(message.startsWith("[HA service recovered]"));
          } else if (counter.get() > 10 && counter.get() < 14) { //Validate that errors escalate suspect levels
            // Counters 11, 12 and 13 expect ordinals 1, 2 and 3 again as the final error rounds
            // escalate.
            assertEquals(SuspectLevel.values()[counter.get() - 10], suspectLevel);
            assertFalse(recovering);
            assertTrue(alive);
            assertTrue(errors[0] instanceof IOException);
            assertTrue(errors[1] instanceof IOException);
            assertTrue(message.startsWith("[HA suspect escalation] upgrading service suspect level to "));
            assertFalse(message.contains("due to timeouts"));
          }
        } catch (Throwable excp) {
          error.set(excp);
        }
      }

      @Override
      public void serviceUnavailable(String name, HealthCheckProvider[] providers) {
        // Unavailable notices are not checked but still advance counter, which shifts the
        // numbering of later status events.
        counter.incrementAndGet();
      }
    });

    //#### First scenario ####//
    //Run two timeouts per iteration and validate that each health check fires one event
    for (int i = 0; i < 3; i++) {
      // Two timeouts per round matches the escalation timeout override of 2, and each round must
      // raise exactly one event.
      for (int j = 0; j < 2; j++) {
        try {
          new MockTimeoutCall<Object>(mockServices4).execute();
          // fail() throws AssertionFailedError, an Error that catch (Exception) lets through, so a
          // call that returns normally fails the test.
          fail();
        } catch (Exception ex) {
          //
        }
      }
      //As these are all executed serially in a single thread, invoke the health check and validate
      //that an event was fired
      healthMonitor.checkServiceHealth(serverList, serverList.getServiceById(6));
      assertEquals(i+1, counter.get());
      // Clearing history after each check makes every round escalate from its two fresh timeouts
      // alone.
      healthMonitor.clearFailureHistory();
    }


    //#### Second scenario ####//
    //Record exactly the suspect failure limit of timeouts
    for (int i = 0; i < Settings.getInteger("ha.threshold.service.suspect.failures.mark.down", 5); i++) {
      try {
        new MockTimeoutCall<Object>(mockServices4).execute();
        fail();
      } catch (Exception ex) {
        //
      }
    }
    //Invoke the health check and validate that an event was fired
    healthMonitor.checkServiceHealth(serverList, serverList.getServiceById(6));
    // Five timeouts reach the suspect failure limit and yield the mark-down event the listener
    // checks at counter 4.
    assertEquals(4, counter.get());
    healthMonitor.clearFailureHistory();
    //Run one more health check and validate that another event was fired
    healthMonitor.checkServiceHealth(serverList, serverList.getServiceById(6));
    // A check with no new failures still raises one more event, bringing counter to 5.
    assertEquals(5, counter.get());

    //#### Third scenario ####//
    //Run 180 health checks without new failures
    for (int i = 0; i < 180; i++) {
      // 180 is three times the 60 consecutive successful iterations set for recovery, matching the
      // three de-escalation events expected at counters 6 to 8.
      healthMonitor.checkServiceHealth(serverList, serverList.getServiceById(6));
    }

    //#### Fourth scenario ####//
    //Reset the service state
    serverList.getServiceById(6).reset();
    //Set up an error state and run a health check
    for (int i = 0; i < Settings.getInteger("ha.threshold.service.consecutive.timeouts.mark.down", 20); i++) {
      try {
        // Issues 20 errors, using the consecutive timeout threshold as the count, before a single
        // health check.
        new MockErrorCall<Object>(mockServices4).execute();
        fail();
      } catch (Exception ex) {
        //
      }
    }
    healthMonitor.checkServiceHealth(serverList, serverList.getServiceById(6));

    //#### Fifth scenario ####//
    serverList.getServiceById(6).reset();
    for (int i = 0; i < Settings.getInteger("ha.threshold.service.mark.alive.required.success.iterations", 5); i++) {
      // Five checks, the mark-alive iteration override, on a service just reset with no recorded
      // failures.
      healthMonitor.checkServiceHealth(serverList, serverList.getServiceById(6));
    }
    //Run one more health check
    healthMonitor.checkServiceHealth(serverList, serverList.getServiceById(6));

    // Three rounds of five errors followed by a check. History is cleared between rounds, so each
    // round escalates from errors alone.
    for (int i = 0; i < 3; i++) {
      //Run failed calls followed by a health check
      for (int j = 0; j < Settings.getInteger("ha.threshold.service.suspect.failures.mark.down", 5); j++) {
        try {
          new MockErrorCall<Object>(mockServices4).execute();
          fail();
        } catch (Exception ex) {
          //
        }
      }
      healthMonitor.checkServiceHealth(serverList, serverList.getServiceById(6));
      healthMonitor.clearFailureHistory();
    }

    // Rethrows the last listener assertion failure, if any; earlier ones were overwritten.
    if (error.get() != null)
      throw error.get();
  }

  /**
   * Succeeding multicast call with an empty component name and no server, so its server list gets
   * a null primary URL.
   */
  private static class MockMulticastCall<V> extends MulticastCall<V> {
    public MockMulticastCall(ServiceTargets haServices, Object... params) {
      super("", null, haServices, params);
    }
    @Override
    public V call() throws Exception {
      return null;
    }
  }

  /**
   * Succeeding failover call; tests override call() anonymously to inject failures.
   */
  private static class MockFailoverCall<V> extends FailoverCall<V> {
    public MockFailoverCall(ServiceTargets haServices, Object... params) {
      super("", null, haServices, params);
    }
    @Override
    public V call() throws Exception {
      return null;
    }
  }

  /**
   * Its InterruptedException is what the listener expects in the errors array of timeout
   * escalations.
   */
  private static class MockTimeoutCall<V>  extends FailoverCall<V> {
    public MockTimeoutCall(ServiceTargets haServices, Object... params) {
      super("", null, haServices, params);
    }
    @Override
    public V call() throws Exception {
      //Simulate a timeout
      throw new InterruptedException();
    }
  }

  /**
   * Fails with IOException, the error type the final escalation checks expect.
   */
  private static class MockErrorCall<V>  extends FailoverCall<V> {
    public MockErrorCall(ServiceTargets haServices, Object... params) {
      super("", null, haServices, params);
    }
    @Override
    public V call() throws Exception {
      //Simulate a service error
      throw new IOException();
    }
  }
}
