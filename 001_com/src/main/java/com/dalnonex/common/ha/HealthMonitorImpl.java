/*
 * Tracks the health of remote service providers grouped under names and decides when each one is
 * suspect, down or recovered. A single scheduled thread runs HealthCheckTask, which probes
 * providers and records each result in the provider's history as null for a success or the
 * exception for a failure. It then hands the provider to evaluateService, which counts failures
 * and timeouts in a snapshot of that history and changes the suspect level or the alive flag.
 * Status changes reach HealthCheckListeners by reflection, are logged, and are dispatched as
 * alerts, which a listener registered in the constructor sends by email. Group membership comes
 * from updateServiceList, while request paths consult isServiceAlive, isServiceGroupAvailable and
 * the active index array rebuilt whenever alive flags or the server list change.
 */
package com.dalnonex.common.ha;

import com.dalnonex.common.alert.Alert;
import com.dalnonex.common.alert.EmailAlert;
import com.dalnonex.common.config.AppConfig;
import com.dalnonex.common.misc.HistoryBuffer;
import com.dalnonex.common.resultsservice.SilentResultsServiceFault;
import com.dalnonex.common.threading.NamedThreadFactory;

import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Each instance owns its own scheduler, so every construction starts another periodic check loop.
 */
public class HealthMonitorImpl implements FailureReporter {

    private final static Log log = LogFactory.getLog(HealthMonitorImpl.class);

    /**
     * Static, so setServers on every group of every monitor instance serialises on this one lock.
     */
    private final static Object serverListLock = new Object();

    private static final String haLogPattern = "\\[HA.*";

    /**
     * Resolved once at class load; if HealthCheckListener loses or renames any of these methods,
     * listenerMethod throws and class initialisation fails, so these names must track that
     * interface.
     */
    private static final Method statusChangeMethod = listenerMethod("serviceStatusChange");
    private static final Method serviceUnavailableMethod = listenerMethod("serviceUnavailable");
    private static final Method serverListUpdatedMethod = listenerMethod("serverListUpdated");

    /**
     * Returns the first declared method with the given name; parameter types are not compared, so
     * with an overload the pick would depend on the unspecified order of getDeclaredMethods.
     */
    private static Method listenerMethod(String name) {
        for (Method method : HealthCheckListener.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                return method;
            }
        }
        throw new IllegalStateException(name);
    }

    /**
     * Single-threaded, so runs of HealthCheckTask never overlap with each other.
     */
    private final ScheduledExecutorService scheduler;

    /**
     * Keyed by group name and guarded by groupsLock, since HashMap is not thread-safe; entries are
     * added by updateServiceList and never removed in this class.
     */
    private final Map<String, ServiceGroup> serviceGroups = new HashMap<String, ServiceGroup>();
    private final ReentrantReadWriteLock groupsLock = new ReentrantReadWriteLock();

    /**
     * Copy-on-write so notifyListeners can iterate while addListener runs on another thread,
     * without locking.
     */
    private final CopyOnWriteArrayList<HealthCheckListener> listeners = new CopyOnWriteArrayList<HealthCheckListener>();

    /**
     * Keyed by callback.key; stale entries are purged by getLocalCallbacks according to lastSeen.
     */
    private final ConcurrentMap<String, LocalHealthCallback> localCallbacks = new ConcurrentHashMap<String, LocalHealthCallback>();

    HealthMonitorImpl() {
        final String fullName = HealthMonitorImpl.class.getSimpleName();

        this.scheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(true, fullName));

        // Defaults: the first run starts 20 seconds after construction, then 2 seconds pass
        // between the end of one run and the start of the next (fixed delay, not fixed rate).
        int initialDelay = AppConfig.getInteger("ha.healthcheck.initial.delay", 20);
        int delay = AppConfig.getInteger("ha.healthcheck.delay", 2);

        // HealthCheckTask.run catches every Throwable because a scheduled task that throws is
        // never run again by the executor.
        this.scheduler.scheduleWithFixedDelay(new HealthCheckTask(), initialDelay, delay, TimeUnit.SECONDS);

        // Automatically send an email for any alerts
        Alert.register(new Alert.AlertListener() {
            @Override
            public void onAlert(Alert alert, Alert.AlertTarget[] targets) {
                // Email settings are read on each alert, so configuration changes apply without
                // re-registering; the port defaults to 25.
                String recipient = AppConfig.getProperty("ha.alert.email.recipient");
                String host = AppConfig.getProperty("ha.alert.email.host");
                int port = AppConfig.getInteger("ha.alert.email.port", 25);

                new EmailAlert(recipient, host, port, alert.getPriority().name(), alert.getMessage()).send();
            }

            @Override
            public String getPattern() {
                // Every message built by reportServiceStatus starts with "[HA", which this pattern
                // is written to match.
                return "^\\[HA.*";
            }
        });

        // make sure the failure detector adapts when the buffer size changed
        AppConfig.addListener(new AppConfig.PropertyRefreshListener() {

            @Override
            public String getKey() {
                return "ha.failuredetector.history.buffer.size";
            }

            @Override
            public void setValue(String value) {
                log.info("reloading history buffer with new size: " + AppConfig.getProperty(getKey()));
                final ServiceGroup[] groups;
                try {
                    HealthMonitorImpl.this.groupsLock.readLock().lock();
                    // Groups are copied out under the read lock so their providers can be walked
                    // without holding it.
                    groups = HealthMonitorImpl.this.serviceGroups.values().toArray(new ServiceGroup[0]);
                }
                finally {
                    HealthMonitorImpl.this.groupsLock.readLock().unlock();
                }

                for (int i = 0; i < groups.length; i++) {
                    for (HealthCheckProvider provider : groups[i].servers) {
                        // Dropping the buffer makes the next getHistory call build an empty one
                        // with the newly configured size; results recorded so far are discarded,
                        // so evaluation starts from a clean history.
                        provider.failureHistory = null;
                    }
                }
            }
        });
    }

    @Override
    public void registerLocalCallback(LocalHealthCallback callback) {
        // A callback without a handler is ignored and not stored.
        if (callback.handler == null) {
            return;
        }
        // For a known key the first registered callback stays in the map; the new object is
        // dropped and only the existing entry's lastSeen is refreshed to now.
        final LocalHealthCallback existing = this.localCallbacks.putIfAbsent(callback.key, callback);

        if (existing != null) {
            existing.lastSeen = System.currentTimeMillis();
        }
    }

    @Override
    public Collection<LocalHealthCallback> getLocalCallbacks() {
        long now = System.currentTimeMillis();
        // Configured in seconds and converted to milliseconds; the default 60 gives 60000 ms, so a
        // callback last seen more than a minute ago is purged.
        long expiration = 1000L * AppConfig.getLong("ha.localhealthcheck.callback.expiration.seconds", 60L);

        Iterator<LocalHealthCallback> iter = this.localCallbacks.values().iterator();

        while (iter.hasNext()) {
            LocalHealthCallback callback = iter.next();

            if (callback.lastSeen + expiration < now) {
                // Removing through the values iterator of a ConcurrentHashMap removes the entry
                // from the map itself and is allowed during concurrent updates.
                iter.remove();
            }
        }

        // Returns the map's live values view, not a copy, so later registrations and purges show
        // through to the caller.
        return this.localCallbacks.values();
    }

    /**
     * Registers a listener for health check events.
     *
     * @param listener the event listener
     */
    @Override
    public void addListener(HealthCheckListener listener) {
        // Listeners are never removed; each one receives every later event, in registration order.
        this.listeners.add(listener);
    }

    @Override
    public void recordSuccess(ServiceGroup group, long serviceId) {
        // Unknown ids are ignored; the outcome only enters the provider's history and takes effect
        // at the next evaluateService.
        final HealthCheckProvider provider = group.findService(serviceId);

        if (provider != null) {
            provider.markSuccess();
        }
    }

    @Override
    public void recordFailure(ServiceGroup group, long serviceId, Exception e) {
        // The exception is stored as given; evaluateService later counts RetryException and
        // interrupted types as timeouts and everything else as plain failures.
        final HealthCheckProvider provider = group.findService(serviceId);

        if (provider != null) {
            provider.markFailure(e);
        }
    }

    /**
     * Updated the known list of servers for the service
     *
     * @param groupName the name of the service to lookup
     * @param providers  the collection of providers
     */
    @Override
    public ServiceGroup updateServiceList(String groupName, List<HealthCheckProvider> providers) {
        ServiceGroup group;

        try {
            // The read lock comes first, so looking up an existing group doesn't block other
            // readers.
            this.groupsLock.readLock().lock();
            group = this.serviceGroups.get(groupName);
        }
        finally {
            this.groupsLock.readLock().unlock();
        }

        if (group == null) {
            try {
                // A read lock can't be upgraded to a write lock, so it was released above, and the
                // map is checked again here in case another thread created the group meanwhile.
                this.groupsLock.writeLock().lock();

                //check again
                group = this.serviceGroups.get(groupName);
                if (group == null) {
                    group = new ServiceGroup(groupName);
                    this.serviceGroups.put(groupName, group);
                }
            }
            finally {
                this.groupsLock.writeLock().unlock();
            }
        }

        // Replacing the server list happens outside groupsLock; setServers does its own locking on
        // serverListLock.
        return group.setServers(providers);
    }

    /**
     * A low-level check to see if the request should be blocked for the service
     *
     * @param groupName the name of the service to lookup
     * @param id the service id
     * @return if the service is alive
     */
    @Override
    public Boolean isServiceAlive(String groupName, long id) {
        ServiceGroup group;

        try {
            this.groupsLock.readLock().lock();
            group = this.serviceGroups.get(groupName);
        }
        finally {
            this.groupsLock.readLock().unlock();
        }

        //if we are don't know about the service, don't block the request
        if (group == null) {
            // A null Boolean tells an unknown group or id apart from a provider known to be down.
            return null;
        }

        HealthCheckProvider provider = group.findService(id);

        //same as above
        if (provider == null) {
            return null;
        }

        // alive only becomes false in evaluateService, and only while ha.markdown.enabled is true.
        return provider.alive;
    }

    /**
     * A low-level check to see if the request should be blocked for the service
     *
     * @param groupName the name of the service to lookup
     * @return if the service is alive
     */
    @Override
    public boolean isServiceGroupAvailable(String groupName) {
        ServiceGroup group;

        try {
            this.groupsLock.readLock().lock();
            group = this.serviceGroups.get(groupName);
        }
        finally {
            this.groupsLock.readLock().unlock();
        }

        if (group != null) {
            // A known group with an empty server list counts as all down, so it reports
            // unavailable.
            return !allServicesDown(group);
        }

        //if we are don't know about the service, don't block the request
        return true;
    }

    @Override
    public boolean hasMajorityAlive(List<Boolean> candidates) {
        // The default string carries a float suffix, which Float.parseFloat accepts.
        final float ratio = Float.parseFloat(AppConfig.getProperty("ha.callback.alive.consensus.majority.ratio", "0.6666667f"));
        final int size = candidates.size();
        float count = 0f;

        if (size == 0) {
            // An empty candidate list counts as a majority.
            return true;
        }

        for (Boolean b : candidates) {
            if (b) {
                count++;
            }
        }

        // Example with the default ratio: 2 of 3 true gives 2f/3f, which equals 0.6666667f, so the
        // check passes; 1 of 2 gives 0.5 and fails.
        return ratio <= (count / (float) size);
    }

    private void notifyListeners(Method method, Object... args) {
        if (this.listeners.size() == 0) {
            return;
        }

        // Invocation is reflective, so args must match the listener method's parameter list in
        // order; a throwing listener is logged and the remaining listeners still run.
        for (HealthCheckListener listener : this.listeners) {
            try {
                method.invoke(listener, args);
            }
            catch (Throwable t) {
                log.error(t.getMessage(), t);
            }
        }
    }

    private boolean allServicesDown(ServiceGroup group) {
        // Stays true for an empty server list, since no provider is found alive.
        boolean allDown = true;

        for (HealthCheckProvider provider : group.servers) {
            if (provider.alive) {
                allDown = false;
                break;
            }
        }

        return allDown;
    }

    /**
     * Synchronized because the scheduler thread and callers of updateServiceHealth both reach it,
     * so one evaluation's read-modify-write of a provider's counters, levels and history stays
     * together.
     */
    private synchronized void evaluateService(ServiceGroup group, HealthCheckProvider provider) {
        final boolean allDown;

        // Uses alive flags as they stand before this evaluation, so a provider marked down further
        // on is reflected in group.allDown only on a later call; serviceUnavailable fires once
        // when the group enters the all-down state, not on every run while it lasts.
        if ((allDown = allServicesDown(group)) && !group.allDown) {
            group.allDown = true;
            notifyListeners(serviceUnavailableMethod, group.groupName, group.servers.toArray(new HealthCheckProvider[0]));
        }
        else if (group.allDown && !allDown) {
            group.allDown = false;
        }

        final HistoryBuffer<Exception> history = provider.getHistory();
        // The counts below work on this copy, so results added concurrently don't change them
        // mid-loop.
        final Exception[] snapshot = history.toArray(new Exception[0]);

        logHistorySnapshot(group.groupName + ":" + provider.uri, snapshot);

        int consecutiveFailures = 0, failureCount = 0, timeoutCount = 0;

        // Starts true for a non-empty snapshot and is cleared at the first success; nothing sets
        // it again, so after the loop it is true only when every entry is a failure.
        boolean isPreviousFailure = snapshot.length > 0;

        // consecutiveFailures thus counts the failures before the first success in snapshot order.
        // Example: [x, x, _, x] gives consecutiveFailures 2, failureCount 3 and isPreviousFailure
        // false; [x, x, x] gives 3, 3 and true; an empty snapshot gives 0, 0 and false.
        for (int i = 0; i < snapshot.length; i++) {
            // success or fail indicator
            if (snapshot[i] == null) {
                isPreviousFailure = false;
                continue;
            }

            if (isPreviousFailure) {
                consecutiveFailures++;
            }

            failureCount++;

            // These three types count as timeouts; HealthCheckTask wraps a failure in
            // RetryException when its call timed out.
            if (snapshot[i] instanceof RetryException ||
                    snapshot[i] instanceof InterruptedIOException ||
                    snapshot[i] instanceof InterruptedException) {
                timeoutCount++;
            }
        }

        // Branches are tried in order and only the first match acts: markdown on all-failure
        // history, markdown at HIGH, timeout escalation, failure escalation, then recovery
        // downgrade.
        if (provider.alive) {
            final SuspectLevel currentLevel = provider.suspectLevel;

            // Thresholds are read from AppConfig on every evaluation, so changes apply on the next
            // run.
            final int maxConsecutiveFailures = AppConfig.getInteger("ha.threshold.service.consecutive.failures.mark.down", 20);
            final int maxFailures = AppConfig.getInteger("ha.threshold.service.suspect.failures.mark.down", 5);

            // A history holding only [x], as after a reset followed by one failed probe, already
            // takes this branch through isPreviousFailure, whatever the consecutive threshold.
            if ((maxConsecutiveFailures <= consecutiveFailures) || isPreviousFailure) {
                // the whole history consists of failures or the consecutive failures reached the threshold

                if (timeoutCount > AppConfig.getInteger("ha.threshold.service.consecutive.timeouts.mark.down", 20)) {
                    // mark only the monitor checker for buffer expiration
                    // do not change the suspect level
                    provider.monitorTimeoutFlag = true;
                }

                // do not mark service as down unless we know for sure
                if (AppConfig.getBoolean("ha.markdown.enabled")) {
                    // With ha.markdown.enabled false the provider stays alive, but the history
                    // reset, index rebuild, alert and pending-call cancellation below still
                    // happen.
                    provider.alive = false;
                }

                // reset the buffer to allow a full cycle restart
                history.reset();
                // Rebuilding publishes the current alive flags through activeServerIndices and
                // notifies serverListUpdated listeners.
                group.rebuildActiveIndices(group.servers);

                reportServiceStatus(
                        group.groupName,
                        Alert.Priority.HIGH,
                        "[HA service down] marking service down due to consecutive failures above the threshold " + maxConsecutiveFailures + " timeouts: " + provider.monitorTimeoutFlag + " " + provider.uri,
                        snapshot,
                        false,
                        false,
                        provider.suspectLevel);

                // Distrupt all pending request
                CallMonitor.cancelPending(provider.serviceId);
            }
            else if (failureCount >= maxFailures && provider.suspectLevel == SuspectLevel.HIGH) {
                // confirm suspect level is already at HIGH,  when it reach again
                // maximum failure count then mark service as down
                if (timeoutCount >= AppConfig.getInteger("ha.threshold.service.suspect.timeout.mark.down", 5)) {
                    // mark only the monitor checker for buffer expiration
                    // do not change the suspect level
                    provider.monitorTimeoutFlag = true;
                }

                // do not mark service as down unless we know for sure
                if (AppConfig.getBoolean("ha.markdown.enabled")) {
                    provider.alive = false;
                }

                // reset the buffer to allow a full cycle restart
                history.reset();
                group.rebuildActiveIndices(group.servers);

                reportServiceStatus(
                        group.groupName,
                        Alert.Priority.HIGH,
                        "[HA service down] marking service down due to failure history being above the threshold " + maxFailures + " at suspect level HIGH timeouts: " + provider.monitorTimeoutFlag + " " + provider.uri,
                        snapshot,
                        false,
                        false,
                        provider.suspectLevel);

                // Distrupt all pending request
                CallMonitor.cancelPending(provider.serviceId);

            }
            else if (timeoutCount >= AppConfig.getInteger("ha.threshold.service.suspect.escalation.timeouts", 2)) {
                // service took too long to respond, progressively raise the suspect level

                if (currentLevel == SuspectLevel.HIGH) {
                    // At HIGH the level can't rise further, so repeated timeouts only log, and the
                    // history is not reset, letting failures build toward the markdown branches.
                    log.warn(provider.uri + " [HA timeouts] suspect level HIGH " + timeoutCount + "% failed in current history buffer");
                }
                else {
                    // use enum ordinal value + 1
                    provider.suspectLevel = SuspectLevel.values()[currentLevel.ordinal() + 1];
                    // currentLevel is below HIGH here, so ordinal + 1 moves one level up;
                    // escalation also resets the downgrade budget so recovery may step down again.
                    provider.monitorSuspectDowngradeCounter = 0;

                    history.reset();
                    reportServiceStatus(
                            group.groupName,
                            provider.suspectLevel == SuspectLevel.HIGH ? Alert.Priority.MEDIUM : Alert.Priority.LOW,
                            "[HA suspect escalation] upgrading service suspect level to " + provider.suspectLevel.name() + " due to timeouts " + provider.uri,
                            snapshot,
                            true,
                            false,
                            provider.suspectLevel);
                }
            }
            else if (failureCount >= maxFailures) {
                // temporarily depreciate the monitor check of the service it is suspect
                provider.suspectLevel = SuspectLevel.values()[currentLevel.ordinal() + 1];
                // Reached only below HIGH, since HIGH with this many failures was taken by the
                // second branch. Example with the default 5: [x, _, x, x, x, x] has 5 failures but
                // not all failures, so with fewer than 2 timeouts it raises the level by one.
                provider.monitorSuspectDowngradeCounter = 0;

                // reset the buffer to allow a full cycle restart
                history.reset();

                reportServiceStatus(
                        group.groupName,
                        provider.suspectLevel == SuspectLevel.HIGH ? Alert.Priority.MEDIUM : Alert.Priority.LOW,
                        "[HA suspect escalation] upgrading service suspect level to " + provider.suspectLevel.name() + " due to IO exceptions " + provider.uri,
                        snapshot,
                        true,
                        false,
                        provider.suspectLevel);
            }
            else if (failureCount == 0 && currentLevel != SuspectLevel.NORMAL
                    && provider.monitorSuspectDowngradeCounter < AppConfig.getInteger("ha.threshold.service.recovery.max.downgrades", 5)) {
                // downgrade only when there was absolutely no failure
                // for a certain amount of times but dont downgrade forever
                if (++provider.monitorCheckCounter >= AppConfig.getInteger("ha.threshold.service.recovery.required.consecutive.success.iterations", 60)) {
                    // With the defaults, 60 failure-free evaluations at a level above NORMAL step
                    // down one level through ordinal - 1, at most 5 times until an escalation
                    // resets that budget.
                    provider.monitorCheckCounter = 0;
                    provider.monitorSuspectDowngradeCounter++;
                    provider.suspectLevel = SuspectLevel.values()[currentLevel.ordinal() - 1];

                    // reset the buffer to allow a full cycle restart
                    history.reset();

                    reportServiceStatus(
                            group.groupName,
                            Alert.Priority.LOW,
                            "[HA suspect recovery] downgrading service suspect level to " + provider.suspectLevel.name() + " " + provider.uri,
                            null,
                            true,
                            true,
                            provider.suspectLevel);

                    // Both returns skip the counter reset at the end, so failure-free evaluations
                    // keep accumulating across runs; once the budget is used up this branch no
                    // longer matches and the reset applies again.
                    return;
                }

                return;
            }

            // OK here
            provider.monitorCheckCounter = 0;
        }
        else {
            // keep healing the service.
            // simply check if there was no exceptions
            // between the simple rules

            // reset the buffer to allow a full cycle restart
            history.reset();

            // For a down provider the history is reset on every evaluation, so each snapshot holds
            // only results added since the previous one; a run with any failure leaves
            // monitorCheckCounter as it is, so the required count (default 5) need not be
            // consecutive.
            if (failureCount == 0) {
                if (++provider.monitorCheckCounter >=
                        AppConfig.getInteger("ha.threshold.service.mark.alive.required.success.iterations", 5)) {
                    provider.monitorSuspectDowngradeCounter = 0;
                    provider.monitorTimeoutFlag = false;
                    // Coming back alive clears the timeout flag and the downgrade budget but keeps
                    // the suspect level the provider had when it was marked down.
                    provider.alive = true;

                    // reset the buffer to allow a full cycle restart
                    history.reset();
                    // Rebuilds the indices so the recovered provider's position is listed again as
                    // active.
                    group.rebuildActiveIndices(group.servers);

                    reportServiceStatus(
                            group.groupName,
                            Alert.Priority.MEDIUM,
                            "[HA service recovered] service has been marked as available " + provider.uri,
                            null,
                            true,
                            true,
                            provider.suspectLevel);
                }
            }
        }
    }

    private void logHistorySnapshot(String provider, Exception[] snapshot) {
        // Prints one character per entry, x for a failure and _ for a success, e.g. [__x_] for one
        // failure among four results; logged only when ha.failuredetector.history.buffer.print is
        // true.
        if (AppConfig.getBoolean("ha.failuredetector.history.buffer.print")) {
            final StringBuilder sb = new StringBuilder("[");

            for (int i = 0; i < snapshot.length; i++) {
                if (snapshot[i] == null) {
                    sb.append("_");
                }
                else {
                    sb.append("x");
                }
            }

            sb.append("]");
            log.info("[HA history buffer snapshot] - " + provider + " - " + sb.toString());
        }
    }

    private void reportServiceStatus(String service, Alert.Priority priority, String msg, Exception[] snapshot, boolean suspectLevelChanged, boolean state, SuspectLevel level) {
        // Listeners are notified before logging and alert dispatch.
        notifyListeners(statusChangeMethod, service, msg, snapshot, suspectLevelChanged, state, level);

        // Depends on Alert.Priority declaration order: priorities declared after MEDIUM log as
        // errors, MEDIUM and earlier as warnings.
        if (priority.ordinal() > Alert.Priority.MEDIUM.ordinal()) {
            log.error(msg);
        }
        else {
            log.warn(msg);
        }

        // send is left empty; delivery goes through Alert.dispatch and registered AlertListeners
        // such as the email one set up in the constructor.
        final Alert alert = new Alert(msg, priority) {
            @Override
            public void send(AlertTarget target) {
                // default
            }
        };

        // Collects the stack trace of every failure in the snapshot, each preceded by a newline;
        // with a null snapshot, as on recovery, the detail text is empty.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        if (snapshot != null) {
            final PrintStream printer = new PrintStream(out);

            for (int i = 0; i < snapshot.length; i++) {
                if (snapshot[i] != null) {
                    printer.append("\n");
                    snapshot[i].printStackTrace(printer);
                }
            }
        }

        // dispatch alert to listeners
        Alert.dispatch(alert, out.toString());
    }

    /**
     * One run probes providers group by group in list order and evaluates each probed provider
     * right after its result is recorded.
     */
    private class HealthCheckTask implements Runnable {

        @Override
        public void run() {
            // With ha.enabled false a run does nothing, so histories and levels stay as they are
            // until it is enabled.
            if (!AppConfig.getBoolean("ha.enabled")) {
                // do not execute the checks
                return;
            }

            try {
                final ServiceGroup[] groups;

                try {
                    HealthMonitorImpl.this.groupsLock.readLock().lock();
                    // Copied under the read lock so updateServiceList can add groups while probes
                    // run; a group added during a run is first probed in the next one.
                    groups = HealthMonitorImpl.this.serviceGroups.values().toArray(new ServiceGroup[0]);
                }
                finally {
                    HealthMonitorImpl.this.groupsLock.readLock().unlock();
                }

                int first;

                for (int i = 0; i < groups.length; i++) {
                    // first stays 1 only until the first provider actually probed in this group is
                    // evaluated; skipped providers don't clear it.
                    first = 1;
                    int count = 0;
                    final int max = AppConfig.getInteger("ha.healthcheck.servers.max", 2);

                    // providers that are down are probed at most "max" times per run
                    for (HealthCheckProvider provider : groups[i].servers) {

                        // count advances only for down providers, because && skips count++ when
                        // the provider is alive. Example with the default max 2 and [down, down,
                        // down, alive]: the first two are probed, the third is skipped and the
                        // alive one is probed, unless an earlier probe brought a provider back and
                        // ended the loop.
                        if (!provider.alive && count++ >= max) {
                            continue;
                        }

                        // Each probe gets a fresh tracking id, held in the thread-local for the
                        // duration of the call and removed in finally.
                        UUID trackingId = UUID.randomUUID();
                        AtomicBoolean success = new AtomicBoolean();
                        AtomicBoolean timedOut = new AtomicBoolean();

                        try {
                            ServiceInvoker.CallContext.currentId.set(trackingId);
                            // The timeout comes from the provider's current suspect level, so
                            // escalation changes how long a probe may take.
                            CallMonitor.monitor(
                                    provider.serviceId,
                                    trackingId,
                                    success,
                                    timedOut,
                                    provider.getSuspectLevel().timeout());

                            // call the health check api on the service provider
                            provider.check();

                            success.set(true);
                            ServiceInvoker.CallContext.currentId.remove();

                            // Any successful probe clears the flag, so the next plain failure of a
                            // down provider logs again.
                            if (provider.monitorFailureFlag) {
                                provider.monitorFailureFlag = false;
                            }

                            // flip-flop servers order so request would alternate servers conditionally
                            if (first != 0 && provider.isSecondary() && !groups[i].primaryOrderSwapped) {
                                groups[i].primaryOrderSwapped = true;
                                log.info("swapping primary and secondary order of services for: " + groups[i].groupName);
                            }
                            else if (first != 0 && !provider.isSecondary() && groups[i].primaryOrderSwapped) {
                                groups[i].primaryOrderSwapped = false;
                                log.info("resetting primary and secondary order of services for: " + groups[i].groupName);
                            }

                            // Trace that a transaction was executed successfully
                            FailureReporter.INSTANCE.recordSuccess(groups[i], provider.serviceId);
                        }
                        catch (Exception e) {
                            // When the monitor flagged a timeout the exception is wrapped in
                            // RetryException, which evaluateService counts toward timeouts.
                            Exception cause = e;

                            if (timedOut.get()) {
                                cause = new RetryException(cause);
                            }

                            // trace the exception resulting in the transaction failed
                            FailureReporter.INSTANCE.recordFailure(groups[i], provider.serviceId, cause);

                            // Timeouts log every time; other failures log once and, for a down
                            // provider, set monitorFailureFlag so repeats stay quiet until a
                            // successful probe clears it.
                            if (timedOut.get() || e instanceof InterruptedIOException || e instanceof InterruptedException) {
                                log.warn(provider.uri + " [HA health check] request timed out");
                            }
                            else {
                                // do not spam with exceptions
                                if (!provider.monitorFailureFlag) {
                                    log.warn(provider.uri + " [HA health check] request unsuccessful - " + e.getMessage());
                                }

                                if (!provider.alive && !provider.monitorFailureFlag) {
                                    provider.monitorFailureFlag = true;
                                }
                            }
                        }
                        finally {
                            // finally runs on success and failure alike, so no tracking id stays
                            // on the scheduler thread and the pending entry for this probe is
                            // dropped.
                            success.set(true);
                            ServiceInvoker.CallContext.currentId.remove();
                            ServiceInvoker.CallContext.pending.remove(trackingId);
                        }

                        // Evaluating right after each probe lets a provider brought back alive
                        // here end the group's loop at once.
                        evaluateService(groups[i], provider);
                        first = 0;

                        // stop at the first provider that is alive
                        if (provider.alive) {
                            // In a healthy group only the first alive provider in list order is
                            // probed each run; providers after it are not checked.
                            break;
                        }
                    }
                }
            }
            catch (Throwable t) {
                // do not rethrow any exceptions everything must be caught
                log.error("Remote service monitor failed unexpectedly", t);
            }
        }
    }

    /**
     * Client that queries a service to check its status.
     */
    public static abstract class HealthCheckProvider {

        private final long serviceId;
        private final String uri;

        /**
         * suspectLevel and alive are volatile because other threads read them, for instance
         * through isServiceAlive and getSuspectLevel, while evaluation writes them.
         */
        private volatile SuspectLevel suspectLevel = SuspectLevel.NORMAL;
        private volatile boolean alive = true;

        // count the number of successful health-check iterations
        private int monitorCheckCounter = 0;

        // count the number of times the service was degraded
        private int monitorSuspectDowngradeCounter = 0;

        // set when the service was marked down while timeouts exceeded the threshold
        private boolean monitorTimeoutFlag = false;

        // set after a failed health check to avoid repeating the same warning
        private boolean monitorFailureFlag = false;

        // history buffer used to track the previous failures (null entries are successes)
        private volatile HistoryBuffer<Exception> failureHistory;

        public HealthCheckProvider(long serviceId, String uri) {
            this.serviceId = serviceId;
            this.uri = uri;
        }

        /**
         * Performs the health check.
         * @throws Exception when the service is not healthy
         */
        protected abstract void check() throws Exception;

        /**
         * Secondary providers only affect the order swap in HealthCheckTask; the default is
         * primary.
         */
        protected boolean isSecondary() {
            return false;
        }

        public long getServiceId() {
            return serviceId;
        }

        /**
         * Package-private; HealthCheckTask uses it to pick the probe timeout.
         */
        SuspectLevel getSuspectLevel() {
            return suspectLevel;
        }

        /**
         * Adds a success indicator to the failure history
         */
        public final void markSuccess() {
            // null is the success marker; evaluateService and logHistorySnapshot treat null
            // entries as successes and non-null ones as failures.
            this.getHistory().add(null);
        }

        /**
         * Adds a exception to the failure history
         *
         * @param e a production of a failed request
         */
        public final void markFailure(Exception e) {
            this.getHistory().add(e);
        }

        private HistoryBuffer<Exception> getHistory() {
            // Double-checked lazy creation; the volatile field makes the fully built buffer
            // visible to other threads, and setting the field to null anywhere forces a fresh
            // buffer sized from current configuration (default 100) on next access.
            if (this.failureHistory == null) {
                synchronized (this) {
                    if (this.failureHistory == null) {
                        this.failureHistory = new HistoryBuffer<Exception>(AppConfig.getInteger("ha.failuredetector.history.buffer.size", 100));
                    }
                }
            }

            return this.failureHistory;
        }

        @Override
        public final boolean equals(Object obj) {
            // Equality is by serviceId alone, so setServers treats a new list with the same ids in
            // the same order as unchanged and keeps the existing provider objects with their
            // state.
            HealthCheckProvider other = (HealthCheckProvider) obj;

            if (this.serviceId != other.serviceId) {
                return false;
            }

            return true;
        }

        @Override
        public String toString() {
            return "HealthCheckProvider [serviceId=" + serviceId + ", uri=" + uri + ", level=" + suspectLevel
                    + ", alive=" + alive + ", monitorCheckCounter="
                    + monitorCheckCounter + ", monitorSuspectDowngradeCounter="
                    + monitorSuspectDowngradeCounter + ", monitorTimeoutFlag="
                    + monitorTimeoutFlag + "]";
        }

        public HistoryBuffer<Exception> getFailureHistory() {
            return this.getHistory();
        }

        public void resetMonitorState() {
            // Restores suspect level, history and counters but leaves alive and monitorFailureFlag
            // as they are.
            this.suspectLevel = SuspectLevel.NORMAL;
            this.failureHistory = null;
            this.monitorCheckCounter = 0;
            this.monitorSuspectDowngradeCounter = 0;
            this.monitorTimeoutFlag = false;
        }

        public void resetSuspectLevel() {
            this.suspectLevel = SuspectLevel.NORMAL;
        }
    }

    /**
     * Allows providers (end-points) of the same service to logically operate as a group.
     */
    public final class ServiceGroup {

        /**
         * Current providers in the order probes use; activeServerIndices point into this list.
         */
        private final List<HealthCheckProvider> servers = new CopyOnWriteArrayList<HealthMonitorImpl.HealthCheckProvider>();
        /**
         * Holds the list that was current before the last change made by setServers.
         */
        private final List<HealthCheckProvider> secondaryServers = new CopyOnWriteArrayList<HealthMonitorImpl.HealthCheckProvider>();
        private final String groupName;

        /**
         * Positions in servers of providers alive at the last rebuild; null until the first
         * setServers.
         */
        private volatile Integer[] activeServerIndices;
        private volatile boolean primaryOrderSwapped;
        /**
         * Set by evaluateService when every provider was down at its last check, so
         * serviceUnavailable fires only on the transition.
         */
        private volatile boolean allDown;

        /**
         * Groups are only created in updateServiceList, one per name.
         */
        private ServiceGroup(String groupName) {
            this.groupName = groupName;
        }

        Integer[] getActiveServerIndices() {
            // Fails with SilentResultsServiceFault before the first setServers; otherwise hands
            // out a copy so callers can't change the shared array.
            if (this.activeServerIndices == null) {
                String msg = "server list is null";
                log.error(msg);
                throw new SilentResultsServiceFault(msg);
            }

            Integer[] clone = new Integer[this.activeServerIndices.length];
            System.arraycopy(this.activeServerIndices, 0, clone, 0, clone.length);
            return clone;
        }

        public boolean isPrimaryOrderSwapped() {
            return primaryOrderSwapped;
        }

        HealthCheckProvider getServer(int idx) {
            try {
                return this.servers.get(idx);
            }
            catch (ArrayIndexOutOfBoundsException e) {
                return null;
            }
        }

        private HealthCheckProvider findService(long id) {
            // Linear scan returning the first provider with the id, or null.
            for (HealthCheckProvider provider : this.servers) {
                if (provider.serviceId == id) {
                    return provider;
                }
            }

            return null;
        }

        private ServiceGroup setServers(List<HealthCheckProvider> serviceProviders) {
            //attempt to avoid the synchronized cost
            if (this.servers.equals(serviceProviders)) {
                return this;
            }

            synchronized (HealthMonitorImpl.serverListLock) {
                // Checked again under the lock because another thread may have installed the same
                // list meanwhile.
                if (this.servers.equals(serviceProviders)) {
                    return this;
                }

                // Example: servers [A, B] replaced by [C] leaves secondaryServers [A, B] and
                // servers [C], then indices are rebuilt for [C].
                this.secondaryServers.clear();
                this.secondaryServers.addAll(this.servers);
                this.servers.clear();
                this.servers.addAll(serviceProviders);
                this.rebuildActiveIndices(this.servers);
            }

            return this;
        }

        private void rebuildActiveIndices(List<HealthCheckProvider> servers) {
            // Example: alive flags [true, false, true] give indices [0, 2]; the volatile array is
            // replaced whole, so readers see either the old or the new one.
            List<Integer> actives = new ArrayList<Integer>(servers.size());

            int idx = 0;
            for (HealthCheckProvider provider : servers) {
                if (provider.alive) {
                    actives.add(idx);
                }

                idx++;
            }

            this.activeServerIndices = actives.toArray(new Integer[0]);

            // Listeners receive the live server and secondary lists and the same index array
            // stored in the field.
            HealthMonitorImpl.this.notifyListeners(serverListUpdatedMethod, servers, this.secondaryServers, this.activeServerIndices);
        }

        public HealthCheckProvider getService(long id) {
            // find service
            return this.findService(id);
        }
    }

    public void updateServiceHealth(ServiceGroup group, HealthCheckProvider provider) {
        // Runs the same synchronized evaluation the health task uses, for callers outside the
        // scheduler.
        evaluateService(group, provider);
    }

    public void clearHistoryBuffers() {
        try {
            // Nulls every provider's history so each is recreated empty at its next use; the write
            // lock keeps groups from being added meanwhile.
            groupsLock.writeLock().lock();
            for (ServiceGroup group : serviceGroups.values()) {
                for (HealthCheckProvider healthCheckProvider : group.servers) {
                    healthCheckProvider.failureHistory = null;
                }
            }
        }
        finally {
            groupsLock.writeLock().unlock();
        }
    }

    /**
     * These method names are looked up by string at class initialisation, and notifyListeners
     * passes arguments positionally, so renaming or reordering parameters must be matched in the
     * calls above.
     */
    public interface HealthCheckListener {
        void serviceStatusChange(String service, String message, Exception[] snapshot, boolean suspectLevelChange, boolean state, SuspectLevel level);

        void serviceUnavailable(String service, HealthCheckProvider[] providers);

        void serverListUpdated(List<HealthCheckProvider> activeServers, List<HealthCheckProvider> secodaries, Integer[] activeIndices);
    }
}
