package com.dalnonex.common.health;

import com.caucho.hessian.client.HessianConnectionException;
import com.dalnonex.common.properties.PropertyRegistry;
import com.dalnonex.common.serverlist.ServiceInfo;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Subclasses supply call() and beforeAttempt; invokeWithFailover runs call() once per service in
 * call order.
 */
public abstract class FailoverCallable<V> extends HaClientBase implements Callable<V> {

    private static final Log log = LogFactory.getLog(FailoverCallable.class);

    /**
     * Creates a failover callable for the given services.
     * 
     * @param serviceType the type of the service
     * @param services list of services
     */
    public FailoverCallable(String serviceType, ServiceInfo[] services) {
        super(serviceType, services);
    }
    
    /**
     * Runs {@link #call()} against the services in failover order until one attempt succeeds.
     * 
     * @return the result of the first successful call
     * @throws Exception the last failover exception when no service is left, or any other exception of the call
     */
    @Override
    public final V invokeWithFailover() throws Exception {
        Integer[] callOrder = getServiceList().getCallOrder();
        // When the list asks for it, the first two services change places before any attempt.
        if (callOrder.length > 1 && getServiceList().swapFirstTwo()) {
            Integer t = callOrder[0];
            callOrder[0] = callOrder[1];
            callOrder[1] = t;
        }
        
        // One attempt per call-order entry; an empty order skips the loop and ends at the final
        // exception.
        for (int attempt = 0; attempt < callOrder.length; attempt++) {
            Exception callException = null;
            
            beforeAttempt(callOrder[attempt]);
            
            final ServiceList.ServiceEntry se = getServiceList().getEntry(callOrder[attempt]);
            // A missing entry falls back to defaultEntry, and that use is reported.
            final ServiceList.ServiceEntry serviceEntry = se != null ? se : defaultEntry;
            if (se == null) {
                onDefaultEntryUsed();
            }
            
            // need to remember the host even if the request fails, to track failures
            final long serviceHostname = serviceEntry.getHostId();
            
            final AtomicBoolean done = new AtomicBoolean();
            final AtomicBoolean tooSuspect = new AtomicBoolean();
            
            final UUID thisRequestId = UUID.randomUUID();
            try {
                RequestContext.currentRequestId.set(thisRequestId);
                // the last attempt is only monitored when enabled
                if (attempt + 1 != callOrder.length || attempt + 1 == callOrder.length
                        && PropertyRegistry.getBoolean("ha.suspect.level.timeout.lastfailover.enabled")) {
                    // The timeout comes from the entry's suspect level; MED, for example, waits
                    // 10000 ms unless overridden.
                    SuspectMonitor.watch(serviceHostname, thisRequestId, done, tooSuspect, serviceEntry.getSuspectLevel().timeout());
                }
                
                final V val = call(); // call the client
                done.set(true); // mark as over, so we don't mark this as too-suspect later
                RequestContext.currentRequestId.remove();
                if (CallState.callValid.get()) {
                    FailoverTracker.INSTANCE.recordSuccess(getServiceList(), serviceHostname);
                } else {
                    // An invalid result on an earlier attempt moves on without recording success,
                    // failure or a failover report.
                    if (attempt + 1 != callOrder.length) {
                        // if this is not the last attempt, then try next host on the list
                        continue;
                    }
                    // Thrown inside the try, so the HealthCheckException handler below catches it,
                    // and it is then reported and rethrown.
                    throw new HealthCheckException("call invalid: " + serviceEntry);
                }
                return val;
            } catch (final IOException ioe) {
                callException = ioe; // the service is unavailable, try with another
            } catch (final InterruptedException ine) {
                callException = ine;
            } catch (final HealthCheckException hce) {
                callException = hce;
            } catch (final HessianConnectionException hce) {
                // the service is unavailable, try with another
                callException = hce;
            } catch (final Exception e) {
                // Only the immediate cause is checked, not deeper links of the chain.
                if (e.getCause() instanceof IOException) {
                    // the service is unavailable, try with another
                    callException = e;
                } else if (e.getCause() instanceof InterruptedException) {
                    callException = e;
                } else if (e.getCause() instanceof HealthCheckException) {
                    callException = e;
                } else if (e.getCause() instanceof HessianConnectionException) {
                    // the service is unavailable, try with another
                    callException = e;
                }
                if (e.getMessage() != null
                        && (e.getMessage().contains("could not execute query") || e.getMessage().contains(
                                "Cannot open connection"))) {
                    // the service is unavailable, try with another
                    callException = e;
                }
                // treat only those exceptions mentioned above as potential
                // failovers, skip the rest
                if (callException == null) {
                    // Any other exception ends failover at once; the finally block still clears
                    // the thread-local state.
                    throw e;
                }
            } finally {
                // Cleared after every attempt so later work on this thread does not see this
                // request.
                done.set(true); // mark as over in every case
                CallState.callValid.remove();
                RequestContext.currentRequestId.remove();
                RequestContext.activeRequests.remove(thisRequestId);
            }
            
            // an error occurred during call
            if (callException != null) {
            	// if the tooSuspect AtomicBoolean is set, we know we took too long
            	if(tooSuspect.get()) {
            		callException = new WrappedFailoverException(callException);
            	}
                
                reportFailover("failover: " + serviceType, callException, callOrder[attempt]);
                // Health-check failures are reported but not counted against the host by the
                // tracker; this check sees the wrapped exception.
                if (!(callException instanceof HealthCheckException)) {
                    FailoverTracker.INSTANCE.recordFailure(getServiceList(), serviceHostname, callException);
                }
                if (attempt + 1 == callOrder.length) { // we cannot fail-over anymore - throw last exception
                    log.error(getDescription() + " [HA error] request failed - no alive services for failover", callException);
                    callException = buildException(null, callException);
                    throw callException;
                } // increase the counter and try next host
            }
        }
        
        // Only reached when the call order is empty; every last attempt either returns or throws
        // above.
        throw buildException("HA.all.services.unavialable", null, new Object[] { getDescription() });
    }

    @Override
    protected final Log getLog() {
        return log;
    }
    
    /**
     * Receives the service index from the call order, not the attempt count.
     */
    protected abstract void beforeAttempt(final int curAttempt);

}
