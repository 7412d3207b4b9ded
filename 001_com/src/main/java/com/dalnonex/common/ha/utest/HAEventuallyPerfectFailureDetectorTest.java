/*
 * Tests for the eventually perfect failure detector that run mock failover and multicast calls
 * against fixed groups of mock services, then check what the shared health monitor records and
 * reports. setUp must run first: it installs config overrides, applies them with refreshNow, and
 * rebuilds the four static ServerBindings groups and a thread pool. Each test registers listeners
 * on the global FailureReporter.reporter and asserts inside their callbacks.
 * testDetermineServiceAvailability drives updateServiceHealth by hand instead of by timer. History
 * buffers and listeners live in the shared reporter, so state carries across calls within a test.
 */
package com.dalnonex.common.ha.utest;

import com.dalnonex.common.config.AppConfig;
import com.dalnonex.common.ha.FailureReporter;
import com.dalnonex.common.ha.HealthMonitorImpl;
import com.dalnonex.common.ha.HealthMonitorImpl.HealthCheckListener;
import com.dalnonex.common.ha.HealthMonitorImpl.HealthCheckProvider;
import com.dalnonex.common.ha.HealthMonitorImpl.ServiceGroup;
import com.dalnonex.common.ha.SuspectLevel;
import com.dalnonex.common.ha.calls.FailoverCall;
import com.dalnonex.common.ha.calls.MulticastCall;
import com.dalnonex.common.ha.calls.StatusCapture;
import com.dalnonex.common.misc.TestEnvironment;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.group.ResultsServiceAccessor.ServerBindings;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServiceInfo;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Test class for eventually perfect failure detector.
 */
public class HAEventuallyPerfectFailureDetectorTest extends TestCase {

  /**
   * Three services with ids 0, 1 and 2 (names "a", "b", "c"); mockServices2 uses ids 3 to 5 and
   * mockServices3 uses ids 0 and 2, both sharing this group's binding array. The fields are static
   * final, but their contents are reassigned in every setUp.
   */
  public static final ServerBindings mockServices = new ServerBindings();
  public static final ServerBindings mockServices2 = new ServerBindings();
  public static final ServerBindings mockServices3 = new ServerBindings();
  /**
   * A single service with id 6 and its own binding, so calls on this group can only reach one
   * service; the tests look it up as getService(6L).
   */
  public static final ServerBindings mockServices4 = new ServerBindings();

  /**
   * A 32-thread pool created in setUp; only testCompareForUpdateHostList submits to it and shuts
   * it down.
   */
  private ExecutorService executor;


  /* (non-Javadoc)
   * @see junit.framework.TestCase#setUp()
   */
  @Override
  public void setUp() throws Exception {
    TestEnvironment.setTestMode(true);  // need test mode as other modules are mocked out.

    // Clears any overrides left from an earlier test before this test's values are put in.
    AppConfig.clearOverrides();
    AppConfig.putOverride("ha.markdown.enabled", "true");

    // make the health monitor non-functional.  We won't actually be running the timer in these test methods, we're
    // invoking the monitor callbacks directly.
    AppConfig.putOverride("ha.healthcheck.initial.delay", "2147483647");

    // lots of retries so that mock fail can hit service at least twice.
    AppConfig.putOverride("ha.multicast.retry.delay", "-1");
    // With minimum success 1 and 2 retries, one good response is enough for a multicast call to
    // succeed.
    AppConfig.putOverride("ha.multicast.minimum.success", "1");
    AppConfig.putOverride("ha.multicast.retries", "2");

    // The same key is put again further down with 60; both puts come before refreshNow.
    AppConfig.putOverride("ha.threshold.service.recovery.required.consecutive.success.iterations", "5");

    // use the same suspect level timeout everywhere.
    AppConfig.putOverride("ha.suspect.level.timeout.normal", "3000");
    AppConfig.putOverride("ha.suspect.level.timeout.low", "3000");
    AppConfig.putOverride("ha.suspect.level.timeout.med", "3000");
    AppConfig.putOverride("ha.suspect.level.timeout.high", "3000");

    // Test the minimum requirements for the EPFD to be valid.
    AppConfig.putOverride("ha.threshold.service.consecutive.failures.mark.down", "20");
    // Five suspect failures to mark down; the loops in testDetermineServiceAvailability read this
    // key to decide how many failing calls to make.
    AppConfig.putOverride("ha.threshold.service.suspect.failures.mark.down", "5");
    AppConfig.putOverride("ha.threshold.service.consecutive.timeouts.mark.down", "20");
    AppConfig.putOverride("ha.threshold.service.suspect.timeout.mark.down", "5");

    // Two timeouts are enough to raise the suspect level, which is why each escalation round in
    // testDetermineServiceAvailability makes exactly two timeout calls.
    AppConfig.putOverride("ha.threshold.service.suspect.escalation.timeouts", "2");
    AppConfig.putOverride("ha.threshold.service.recovery.max.downgrades", "5");

    AppConfig.putOverride("ha.threshold.service.recovery.required.consecutive.success.iterations", "60");
    // Five successful iterations to mark a service alive again; the recovery loop in
    // testDetermineServiceAvailability reads this key for its count.
    AppConfig.putOverride("ha.threshold.service.mark.alive.required.success.iterations", "5");

    // Applies all of the overrides above in one step, before any call objects are built from the
    // bindings.
    AppConfig.refreshNow();

    mockServices.serviceInfos = new ServiceInfo[] {
        new MockService(0, "a"),
        new MockService(1, "b"),
        new MockService(2, "c")};

    mockServices.bindings = new ResultsServiceBinding[] {
        new MockRSBinding(),
        new MockRSBinding(),
        new MockRSBinding()};

    // One repository entry per service; these tests leave every entry null.
    mockServices.repoInfos = new RSRepositoryInformation[] {null, null, null};

    mockServices2.serviceInfos = new ServiceInfo[] {
        new MockService(3, "d"),
        new MockService(4, "e"),
        new MockService(5, "f")};

    // Reuses the same binding objects, so only the service ids and names differ from mockServices.
    mockServices2.bindings = mockServices.bindings;
    mockServices2.repoInfos = new RSRepositoryInformation[] {null, null, null};

    mockServices3.serviceInfos = new ServiceInfo[] {
        new MockService(0, "a"),
        new MockService(2, "c")};

    mockServices3.bindings = mockServices.bindings;

    mockServices3.repoInfos = new RSRepositoryInformation[] {null, null, null};

    // single service
    mockServices4.serviceInfos = new ServiceInfo[] {
        new MockService(6, "a")};

    mockServices4.bindings = new ResultsServiceBinding[] {
        new MockRSBinding()};

    mockServices4.repoInfos = new RSRepositoryInformation[] {null};

    // Created anew in each setUp because testCompareForUpdateHostList shuts it down.
    executor = Executors.newFixedThreadPool(32);
  }

  /**
   * This method ensures that anytime the observed list from the servers in the cluster has changed, the callback
   * to the service provider will be done once and only once.
   * @throws Exception
   */
  public void testCompareForUpdateHostList() throws Exception {

    // Counts serverListUpdated callbacks across all three blocks; the first block expects it to
    // stay at 1 after the first list is seen.
    final AtomicInteger listUpdated = new AtomicInteger();

    FailureReporter.reporter.addListener(new MockListener() {
      @Override public void serverListUpdated(List<HealthCheckProvider> hostList,
        List<HealthCheckProvider> lastHostList, Integer[] aliveList) {

        listUpdated.incrementAndGet();
      }
    });

    // check that call never results in observed list being updated
    {
      // Runs 10000 concurrent calls on the same unchanged list. Each task asserts the count is
      // still 1, checking that concurrent calls on one list produce exactly one update.
      for (int i = 0; i < 10000; i++) {
        executor.submit(new Callable<Object>() {
          @Override public Object call() throws Exception {
            new MockMulticastCall<Object>(mockServices).execute();
            Assert.assertEquals(1, listUpdated.get());
            return null;
          }
        });
      }

      // shutdown stops new submissions, and awaitTermination waits up to ten seconds for running
      // tasks, so the count checked in the next block includes them.
      executor.shutdown();
      executor.awaitTermination(10L, TimeUnit.SECONDS);
    }

    // check that an update results in one more observed list change
    {
      final AtomicInteger nonce = new AtomicInteger();

      FailureReporter.reporter.addListener(new MockListener() {
        @Override public void serverListUpdated(List<HealthCheckProvider> hostList,
          List<HealthCheckProvider> lastHostList, Integer[] aliveList) {

          if (nonce.get() < 2) return;
          Assert.assertEquals(3, aliveList.length);

          for (int j = 0; j < mockServices2.serviceInfos.length; j++) {
            Assert.assertEquals(mockServices2.serviceInfos[j].getServer().getID(), hostList.get(j).getServiceId());
          }

          for (int j = 0; j < mockServices.serviceInfos.length; j++) {
            Assert.assertEquals(mockServices.serviceInfos[j].getServer().getID(), lastHostList.get(j).getServiceId());
          }

          nonce.incrementAndGet();
        }
      });

      // mockServices2 has ids 3 to 5, which differ from the last observed ids 0 to 2, so the count
      // is expected to rise to 2.
      new MockMulticastCall<Object>(mockServices2).execute();
      assertEquals(2, listUpdated.get());

      // The test expects running mockServices again to leave the count at 2.
      new MockMulticastCall<Object>(mockServices).execute();
      assertEquals(2, listUpdated.get());
    }

    // check that remove causes an update
    {
      // Expects lastHostList to match mockServices2, not mockServices, so the call on mockServices
      // above must not have replaced the observed list.
      FailureReporter.reporter.addListener(new MockListener() {
        @Override public void serverListUpdated(List<HealthCheckProvider> hostList,
          List<HealthCheckProvider> lastHostList, Integer[] aliveList) {

          // Two alive entries, one for each service in mockServices3.
          Assert.assertEquals(2, aliveList.length);

          for (int j = 0; j < mockServices3.serviceInfos.length; j++) {
            Assert.assertEquals(mockServices3.serviceInfos[j].getServer().getID(), hostList.get(j).getServiceId());
          }

          for (int j = 0; j < mockServices2.serviceInfos.length; j++) {
            Assert.assertEquals(mockServices2.serviceInfos[j].getServer().getID(), lastHostList.get(j).getServiceId());
          }
        }
      });

      // Dropping id 1 from the list counts as one more update, taking the total to 3.
      new MockMulticastCall<Object>(mockServices3).execute();
      assertEquals(3, listUpdated.get());
    }
  }

  /**
   * Test that the call execution stats are properly maintained in history buffers used by the SC/SA.
   * @throws Exception
   */
  public void testCaptureStatusSuccessFailed() throws Exception {
    {
      // Fifty failover calls that throw IOException. Their exceptions are swallowed here, because
      // only the recorded history is checked.
      for (int i = 0; i < 50; i++) {
        try {
          new MockFailoverCall<Object>(mockServices) {
            @Override public Object call() throws Exception {
              throw new IOException();
            }
          }.execute();
        } catch (Exception e) {
          continue;
        }
      }

      for (int i = 0; i < 50; i++) {
        new MockFailoverCall<Object>(mockServices) {
          @Override public Object call() throws Exception {
            return null;
          }
        }.execute();
      }

      // confirm first 50 calls marked as failed
      {
        // Captures the service group for mockServices and reads 100 history entries for service id
        // 0. Entries 0 to 49 are expected to be non-null failures and 50 to 99 null successes.
        ServiceGroup check = StatusCapture.capture(null, "rsrw", mockServices.serviceInfos, mockServices.bindings, false);
        Exception[] failures = check.getService(0L).getFailureHistory().snapshot(new Exception[] {}, 100);

        for (int i = 0; i < 50; i++) {
          assertNotNull(failures[i]);
        }

        for (int i = 50; i < 100; i++) {
          assertNull(failures[i]);
        }
      }
    }

    // multicast

    {
      // Same sequence as above, but as multicast calls on the single-service group, so every call
      // reaches service 6.
      for (int i = 0; i < 50; i++) {
        try {
          new MockMulticastCall<Object>(mockServices4) {
            @Override public Object call() throws Exception {
              throw new IOException();
            }
          }.execute();
        } catch (Exception e) {
          continue;
        }
      }

      for (int i = 0; i < 50; i++) {
        new MockMulticastCall<Object>(mockServices4) {
          @Override public Object call() throws Exception {
            return null;
          }
        }.execute();
      }

      // confirm first 50 calls marked as success
      {
        ServiceGroup check = StatusCapture.capture(null, "rsrw", mockServices4.serviceInfos, mockServices4.bindings, false);
        // For this multicast history the assertions expect the reverse layout: entries 0 to 49
        // null and 50 to 99 non-null.
        Exception[] failures = check.getService(6L).getFailureHistory().snapshot(new Exception[] {}, 100);

        for (int i = 0; i < 50; i++) {
          assertNull(failures[i]);
        }

        for (int i = 50; i < 100; i++) {
          assertNotNull(failures[i]);
        }
      }
    }
  }

  /**
   * Test large mixture of successes however not consecutive ones.
   *
   * @throws Throwable
   */
  public void testDetermineServiceAvailability() throws Throwable {
    // Cast to the implementation so the test can call clearHistoryBuffers and updateServiceHealth
    // directly.
    final HealthMonitorImpl monitor = (HealthMonitorImpl)FailureReporter.reporter;

    // make sure we have clear thresholds.
    monitor.clearHistoryBuffers();

    final ServiceGroup check = StatusCapture.capture(null, "rsrw", mockServices4.serviceInfos, mockServices4.bindings, false);

    // simulate six iterations of transient error.
    final AtomicInteger nonce = new AtomicInteger();
    // Keeps the first assertion failure raised inside a callback, and the test rethrows it at the
    // end.
    final AtomicReference<Throwable> error = new AtomicReference<Throwable>();

    FailureReporter.reporter.addListener(new MockListener() {
      @Override
      public void serviceStatusChange(String name, String status, Exception[] snapshot, boolean fix, boolean recovering, SuspectLevel onLevel) {
        try {
          // nonce counts calls to both serviceStatusChange and serviceUnavailable. Because of
          // getAndIncrement, the checks below see the value after this call. For example, the
          // first escalation has nonceAV 0 and nonce.get() 1, so it expects
          // SuspectLevel.values()[1].
          int nonceAV = nonce.getAndIncrement();

          if (nonceAV < 3) {
            assertEquals(SuspectLevel.values()[nonce.get()], onLevel);
            assertFalse(recovering);
            assertTrue(fix); // true means still fixable (not down!)
            // Each escalation round makes two timeout calls and then clears the buffers, so the
            // snapshot holds two InterruptedExceptions followed by a null.
            assertTrue(snapshot[0] instanceof InterruptedException);
            assertTrue(snapshot[1] instanceof InterruptedException);
            assertNull(snapshot[2]);

            assertTrue(status.startsWith("[HA suspect escalation]"));
            assertTrue(status.contains("due to timeouts"));
          }
          else if (nonce.get() == 4) {
            assertEquals(SuspectLevel.HIGH, onLevel);
            assertFalse(recovering);
            assertFalse(fix); // true means still fixable (not down!)
            for (int i = 0; i < 5; i++) {
              assertTrue(snapshot[i] instanceof InterruptedException);
            }
            assertTrue(status.startsWith("[HA service down]"));
          }
          else if (nonce.get() > 5 && nonce.get() < 10) {
            // Recovery unwinds the levels in reverse: nonce 6 expects level index 3, 7 expects 2,
            // 8 expects 1 and 9 expects 0. Only the first step, at 6, is reported as "service
            // recovered".
            int orderedOnLevel = 9 - nonce.get();

            assertEquals(SuspectLevel.values()[orderedOnLevel], onLevel);
            assertTrue(recovering);
            assertTrue(fix); // true means still fixable (not down!)

            if (nonce.get() == 6) {
              assertTrue(status.startsWith("[HA service recovered]"));
            }
            else {
              assertTrue(status.startsWith("[HA suspect recovery]"));
            }
          }
          else if (nonce.get() == 10) {
            assertEquals(SuspectLevel.NORMAL, onLevel);
            assertFalse(recovering);
            assertFalse(fix); // true means still fixable (not down!)

            assertTrue(status.startsWith("[HA service down]"));
          }
          else if (nonce.get() > 10 && nonce.get() < 13) {
            assertEquals(SuspectLevel.NORMAL, onLevel);
            assertTrue(recovering);
            assertTrue(fix); // true means still fixable (not down!)

            assertTrue(status.startsWith("[HA service recovered]"));
          }
          else if (nonce.get() > 12 && nonce.get() < 16) {
            // nonce 13 to 15 maps to level indices 1 to 3. These escalations come from IOException
            // errors, so the status must not mention timeouts.
            assertEquals(SuspectLevel.values()[nonce.get() - 12], onLevel);
            assertFalse(recovering);
            assertTrue(fix);

            assertTrue(status.startsWith("[HA suspect escalation] upgrading service suspect level to "));
            assertFalse(status.contains("due to timeouts"));
          }
        }
        catch (Throwable e) {
          if (error.get() == null) error.set(e);
        }
      }

      @Override
      public void serviceUnavailable(String name, HealthCheckProvider[] allServices) {
        nonce.getAndIncrement();
      }
    });

    // drive timeouts that escalate the service suspect level on each iteration.
    for (int k = 0; k < 3; k++) {
      for (int i = 0; i < 2; i++) { // two timeouts triggers suspect escalation
        try {
          new MockTimeoutCall<Object>(mockServices4).execute();
          // fail() throws an AssertionFailedError, which is an Error and is not caught by catch
          // (Exception), so the test fails if execute returns normally.
          fail();
        }
        catch (Exception e) {}
      }

      // Evaluates the two recorded timeouts; each round k must raise exactly one callback, so
      // nonce becomes k + 1.
      monitor.updateServiceHealth(check, check.getService(6L));

      assertEquals(k + 1, nonce.get());

      // Clears the buffers so the next round's snapshot again starts with only its own two
      // timeouts.
      monitor.clearHistoryBuffers();
    }

    // Five more timeouts, matching the suspect mark-down threshold, at the highest level reached
    // by the rounds above.
    for (int i = 0; i < AppConfig.getInteger("ha.threshold.service.suspect.failures.mark.down", Integer.valueOf(5)).intValue(); i++) {
      try {
        new MockTimeoutCall<Object>(mockServices4).execute();
        fail();
      }
      catch (Exception e) {}
    }

    monitor.updateServiceHealth(check, check.getService(6L));

    // service will mark as down here
    assertEquals(4, nonce.get());

    monitor.clearHistoryBuffers();
    monitor.updateServiceHealth(check, check.getService(6L));
    // Running an update on empty buffers is expected to produce exactly one more callback, taking
    // nonce to 5.
    assertEquals(5, nonce.get());

    // this should clear out the errors until we unwind at most 5 suspect levels (default)
    for (int i = 0; i < 180; i++) {
      monitor.updateServiceHealth(check, check.getService(6L));
    }

    // Resets the per-service monitor state after the long recovery run, before the error phase
    // begins.
    check.getService(6L).resetMonitorState();

    // this should trigger 5 downgrades and a return to alive notification
    for (int i = 0; i < AppConfig.getInteger("ha.threshold.service.consecutive.timeouts.mark.down", Integer.valueOf(20)).intValue(); i++) {
      try {
        new MockErrorCall<Object>(mockServices4).execute();
        fail();
      }
      catch (Exception e) {}
    }

    monitor.updateServiceHealth(check, check.getService(6L));
    check.getService(6L).resetMonitorState();

    // go into full recovery so the errors are unanchored
    for (int i = 0; i < AppConfig.getInteger("ha.threshold.service.mark.alive.required.success.iterations", Integer.valueOf(5)).intValue(); i++) {
      monitor.updateServiceHealth(check, check.getService(6L));
    }

    monitor.updateServiceHealth(check, check.getService(6L));

    // at this point, lets perform a few rounds of error capture to demonstrate suspension

    for (int z = 0; z < 4; z++) {
      monitor.updateServiceHealth(check, check.getService(6L));

      for (int i = 0; i < AppConfig.getInteger("ha.threshold.service.suspect.failures.mark.down", Integer.valueOf(5)).intValue(); i++) {
        try {
          new MockErrorCall<Object>(mockServices4).execute();
          fail();
        }
        catch (Exception e) {}
      }
    }

    // these exceptions would have been thrown in the repeated updateServiceHealth calls above.
    if (error.get() != null) {
      throw error.get();
    }
  }

  /**
   * Wraps a MockServer with the given id and sets the service name; the tests compare and look
   * services up by this id.
   */
  private static final class MockService extends ServiceInfo {

    private static final long serialVersionUID = 1L;

    private MockService(long id, String name) {
      this.server = new MockServer(id);
      this.name = name;
    }
  }

  /**
   * Sets only the server id; nothing else on the server is filled in.
   */
  private static final class MockServer extends ServerInfo {

    private static final long serialVersionUID = 1L;

    private MockServer(long id) {
      this.id = id;
    }
  }

  /**
   * No-op listener, so each test overrides only the callbacks it asserts on.
   */
  private static class MockListener implements HealthCheckListener {

    @Override public void serviceStatusChange(String name, String status, Exception[] snapshot, boolean fix,
      boolean recovering, SuspectLevel onLevel) {
    }

    @Override public void serviceUnavailable(String name, HealthCheckProvider[] allServices) {
    }

    @Override public void serverListUpdated(List<HealthCheckProvider> hostList, List<HealthCheckProvider> lastHostList,
      Integer[] aliveList) {
    }
  }

  /**
   * Multicast call with an empty name and a null second argument whose call returns null; tests
   * override call to make it throw.
   */
  private static class MockMulticastCall<V> extends MulticastCall<V> {
    public MockMulticastCall(ServerBindings haServices, Object... theParams) {
      super("", null, haServices, theParams);
    }

    @Override public V call() throws Exception {
      return null;
    }
  }

  /**
   * Failover call that succeeds by default; testCaptureStatusSuccessFailed overrides call to
   * produce failures.
   */
  private static class MockFailoverCall<V> extends FailoverCall<V> {
    public MockFailoverCall(ServerBindings haServices, Object... theParams) {
      super("", null, haServices, theParams);
    }

    @Override public V call() throws Exception {
      return null;
    }
  }

  /**
   * Throws InterruptedException. The listener checks expect these calls to be recorded as
   * timeouts, with "due to timeouts" in the status and InterruptedExceptions in the snapshot.
   */
  private static class MockTimeoutCall<V> extends FailoverCall<V> {
    public MockTimeoutCall(ServerBindings haServices, Object... theParams) {
      super("", null, haServices, theParams);
    }

    @Override public V call() throws Exception {
      throw new InterruptedException();
    }
  }

  /**
   * Throws IOException, which drives the error escalations that are not reported as timeouts.
   */
  private static class MockErrorCall<V> extends FailoverCall<V> {
    public MockErrorCall(ServerBindings haServices, Object... theParams) {
      super("", null, haServices, theParams);
    }

    @Override public V call() throws Exception {
      throw new IOException();
    }
  }
}
