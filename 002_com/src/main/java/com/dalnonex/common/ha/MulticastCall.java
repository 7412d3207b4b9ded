/*
 * Fans a write out to every alive service of the group on a shared thread pool, and blocks the
 * caller until a configured minimum of those writes has succeeded. execute submits one worker per
 * alive index. Each worker calls the subclass's callService with retries and records success or
 * failure with HAMonitor. On a counted success it arrives at a CallBarrier sized minimum plus one,
 * the caller being the extra party. Workers and caller share atomic counters of pending calls,
 * failed calls and successes still needed. A worker failure that leaves too few pending calls
 * resets the barrier, so the caller stops waiting and reports the failure.
 */
package com.dalnonex.common.ha;

import com.caucho.hessian.client.HessianConnectionException;
import com.dalnonex.common.ha.HealthMonitor.HealthCheckProvider;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.settings.Settings;
import com.dalnonex.common.threading.NamedThreadFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Issues a service call to every alive service in parallel and returns once the configured minimum number of
 * writes has succeeded.
 */
public abstract class MulticastCall<V> extends ServiceCall implements Callable<V> {

	private static final Log log = LogFactory.getLog(MulticastCall.class);
	/**
	 * Shared by all instances; each worker holds a pool thread while it waits on its call's
	 * barrier.
	 */
	private static final ExecutorService executor;

	/**
	 * Barrier with one party per required success plus the caller; only the first
	 * parties-minus-one worker arrivals wait, and later ones pass straight through, so extra
	 * successes never block.
	 */
	private static final class CallBarrier extends CyclicBarrier {
		private final int remaining;
		private final AtomicInteger arrivals = new AtomicInteger();

		public CallBarrier(int parties, Runnable barrierAction) {
			super(parties, barrierAction);
			this.remaining = parties - 1;
		}

		/**
		 * Used by the calling thread, which waits as the final party with its own timeout.
		 */
		public int awaitTimed(long timeout, TimeUnit unit) throws InterruptedException, BrokenBarrierException, TimeoutException {
			return super.await(timeout, unit);
		}

		public int arrive() throws InterruptedException, BrokenBarrierException, TimeoutException {
			// Example: with a minimum of 2, parties is 3 and remaining is 2, so the first two
			// workers wait with the caller while a third worker reads 2 and gets -1 at once.
			if (arrivals.getAndIncrement() >= remaining) {
				return -1;
			}
			return super.await(Settings.getInteger("ha.suspect.level.timeout.high", Integer.valueOf(15000)), TimeUnit.MILLISECONDS);
		}
	}

	static {
		// Workers block on the barrier, so each task gets a thread up to the maximum; idle ones time out.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(Settings.getInteger("ha.multicast.thread.pool.size.min", 10), Settings.getInteger("ha.multicast.thread.pool.size.max",
				100), 60l, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(true, MulticastCall.class.getSimpleName()));
		// An unbounded queue never refuses a task, so the pool would never grow past its core
		// size; raising the core to the maximum lets it start new threads.
		pool.setCorePoolSize(pool.getMaximumPoolSize());
		pool.allowCoreThreadTimeOut(true);
		executor = pool;
	}

	public MulticastCall(final String description, final ServiceInfo[] services) {
		super(description, services);
	}

	@Override
	public final V execute() throws Exception {
		final int minimumSuccess = Settings.getInteger("ha.multicast.minimum.success", new Integer(2));
		final AtomicReference<V> firstSuccessValue = new AtomicReference<V>();
		// The extra party is the calling thread waiting further down in execute.
		final CallBarrier barrier = new CallBarrier(minimumSuccess + 1, null);

		final Integer[] aliveKeys = this.getServiceGroup().getAliveIndexes();

		// Example: one alive service with a minimum of 2 fails here before any worker is
		// submitted.
		if (aliveKeys.length < minimumSuccess) {
			final Exception exception = new Exception("[HA Critical] Unable to issue remote multicast write because the number of alive services (" + aliveKeys.length + ") is less than the minimum required to succeed (" + minimumSuccess + ")");
			this.getLog().error(exception.getMessage());
			throw exception;
		}

		// pendingCalls counts workers not yet finished for good, and remainingSuccessWrites counts
		// the successes still needed; comparing the two tells whether the minimum is still
		// reachable.
		final AtomicInteger pendingCalls = new AtomicInteger(aliveKeys.length);
		final AtomicInteger failedCalls = new AtomicInteger(0);
		final AtomicInteger remainingSuccessWrites = new AtomicInteger(minimumSuccess);

		final List<Future<V>> futures = new ArrayList<Future<V>>(aliveKeys.length);

		for (int x = 0; x < aliveKeys.length; x++) {
			final int index = x;

			HealthCheckProvider tempHealthCheckProvider = this.getServiceGroup().getServiceAt(aliveKeys[index]);

			if (tempHealthCheckProvider == null) {
				// The no-op provider still supplies an id and level for the abort scheduling and
				// monitor calls below.
				tempHealthCheckProvider = ServiceCall.NOP_CALL;

				this.logNoHealthCheckProvider();
			}

			final HealthCheckProvider healthCheckProvider = tempHealthCheckProvider;

			futures.add(executor.submit(new Callable<V>() {

				@Override
				public V call() throws Exception {
					final String currentThreadName = Thread.currentThread().getName();

					V output = null;
					// With the default of 2, the post-decrement loop runs twice: retries is 1
					// during the first attempt and 0 during the second, so a second failure is
					// final.
					int retries = Settings.getInteger("ha.multicast.attempts", new Integer(2));

					// separate FailoverException reported to calling thread if failure is actually a result of call abort
					while (retries-- > 0) {
						Exception failure = null;
						boolean rethrown = false;

						final UUID uuid = UUID.randomUUID();

						final AtomicBoolean completed = new AtomicBoolean();
						final AtomicBoolean timedOut = new AtomicBoolean();

						try {
							// The thread shows the target URL only for this attempt; the finally
							// block restores the name.
							Thread.currentThread().setName(currentThreadName + " - " + MulticastCall.this.services[aliveKeys[index]].getURLInsideLocation());

							RequestRegistry.currentRequestId.set(uuid);
							// The abort is keyed by the request id set just before; if it fires,
							// timedOut is what later turns the failure into a FailoverException.
							CallAborter.scheduleAbort(healthCheckProvider.getServiceId(), uuid, completed, timedOut, healthCheckProvider.getLevel().timeout());

							output = callService(aliveKeys[index]);

							completed.set(true);
							RequestRegistry.currentRequestId.remove();

							HAMonitor.instance.recordSuccess(MulticastCall.this.getServiceGroup(), healthCheckProvider.getServiceId());

							//don't continue if successful
							return output;
						} catch (final InterruptedException e) {
							failure = e;
						} catch (final IOException e) {
							failure = e;
						} catch (final HAException e) {
							failure = e;
						} catch (final HessianConnectionException e) {
							failure = e;
						} catch (final Exception e) {
							// only DB connection failures are retried, anything else is rethrown
							if (e.getMessage() != null && (e.getMessage().contains("could not execute query") || e.getMessage().contains("Cannot open connection"))) {
								failure = e;
							}
							// Forcing retries to 0 makes the finally block skip the retry branch
							// and run the final failure handling, whose thrown exception replaces
							// e.
							if (failure == null) {
								failure = e;
								rethrown = true;
								retries = 0;
								throw e;
							}
						} finally {
							// Runs on success too, so the request cleanup happens on every path.
							completed.set(true);
							RequestRegistry.currentRequestId.remove();
							RequestRegistry.pendingCalls.remove(uuid);

							Thread.currentThread().setName(currentThreadName);

							// The continue below overrides the pending exception and starts the
							// next attempt; if the sleep is interrupted, failure stays set and the
							// attempt is treated as final.
							if (failure != null && retries > 0) {
								if (timedOut.get()) {
									failure = new FailoverException(failure);
								}

								MulticastCall.log.warn(MulticastCall.this.getDescription() + " [HA retry] retries left: " + retries + " - service: " + MulticastCall.this.services[aliveKeys[index]].getURLInsideLocation(), failure);

								if (!(failure instanceof HAException)) {
									HAMonitor.instance.recordFailure(MulticastCall.this.getServiceGroup(), healthCheckProvider.getServiceId(), failure);
								}

								try {
									final long delay = Settings.getLong("ha.multicast.retry.delay", 1000l);
									// A delay of -1 retries immediately.
									if (delay != -1) {
										Thread.sleep(delay);
									}

									failure = null;
									continue;
								} catch (final InterruptedException e) {
									Thread.currentThread().interrupt();
								}
							}

							// Reached once per worker, either after its success or after its last
							// failed attempt.
							pendingCalls.decrementAndGet();

							if (failure != null) {
								failedCalls.incrementAndGet();

								if (timedOut.get()) {
									failure = new FailoverException(failure);
								}

								MulticastCall.this.logFailure("failure: " + MulticastCall.this.description, failure, aliveKeys[index]);

								if (!rethrown && !(failure instanceof HAException)) {
									HAMonitor.instance.recordFailure(MulticastCall.this.getServiceGroup(), healthCheckProvider.getServiceId(), failure);
								}

								// Example: minimum 2 with three alive services; a first final
								// failure leaves 2 pending, which is still enough, but a second
								// leaves 1, so the barrier is reset and the waiting caller gets
								// BrokenBarrierException.
								if (pendingCalls.get() < remainingSuccessWrites.get()) {
									//barrier may be resettable
									barrier.reset();
								}

								throw MulticastCall.this.createException(null, failure);
							} else {
								if (!barrier.isBroken() && remainingSuccessWrites.get() > 0) {
									try {
										// A success counts toward the minimum and joins the
										// barrier only when the failover flag is set; the flag is
										// then removed.
										if (ThreadState.failoverEnabled.get().booleanValue()) {
											ThreadState.failoverEnabled.remove();

											firstSuccessValue.set(output);

											//note of care here is that whoever hits barrier last could actually be completing 0 remaining write request if more than
											//the required number of successful calls finish at the same time. If the one with more retries remaining is expected to
											//finish first we may have to do more to load balance, e.g. observe how long a service takes to respond and use as weight
											remainingSuccessWrites.decrementAndGet();

											if (!barrier.isBroken()) {
												barrier.arrive();
											}
										}
									} catch (final BrokenBarrierException e) {
										// A timeout or reset on the barrier is only logged, and
										// the worker still returns its output.
										MulticastCall.log.warn("Workers failed to complete within timeout", e);
									} catch (final TimeoutException e) {
										MulticastCall.log.warn("Workers failed to complete within timeout", e);
									}
								}
							}
						}
					}

					// Reached only when ha.multicast.attempts is zero or less, because otherwise
					// each attempt either returns or throws from the finally block.
					throw MulticastCall.this.createException("unreachable.regression", null);
				}
			}));
		}

		// The caller waits only while the minimum is still reachable; otherwise it goes straight
		// to returning the stored value.
		if (pendingCalls.get() >= remainingSuccessWrites.get()) {
			try {
				// A caller timeout breaks the barrier, so any waiting workers get
				// BrokenBarrierException.
				barrier.awaitTimed(Settings.getInteger("ha.suspect.level.timeout.high", Integer.valueOf(15000)), TimeUnit.MILLISECONDS);
				barrier.reset();
			} catch (final TimeoutException e) {
				// rethrow the exception to allow callers to handle it
				throw e;
			} catch (final BrokenBarrierException e) {
				final String errorMessage = "[HA error] multicast failed - not enough remaining multicast calls (" + pendingCalls.get() +
						") to fulfill minimum write requirement. Attempted calls that have failed: " + failedCalls.get();

				MulticastCall.log.error(errorMessage, e);

				//loop through futures to find exception
				int failures = 0;

				// Only finished futures are checked, and future.get wraps a worker's exception in
				// ExecutionException; with a minimum of 2, the second failed future found is
				// rethrown, and fewer failures fall through to the IOException.
				for (final Future<V> future : futures) {
					if (future.isDone()) {
						try {
							future.get();
						} catch (final Exception exception) {
							if (++failures == minimumSuccess) {
								throw exception;
							}
						}
					}
				}

				throw new IOException(errorMessage, e);

			} catch (final InterruptedException e) {
				// Once every required write has been counted, the interrupt is swallowed and the
				// stored value is returned.
				if (remainingSuccessWrites.get() > 0) {
					//thread interrupted and write could still fail
					throw e;
				}
			}
		}

		// Each counted success overwrites this reference, so the value returned is the output of
		// one of the counted workers.
		return firstSuccessValue.get();
	}

	/**
	 * Called by each worker with an index into services, possibly several times for the same index
	 * when attempts are retried.
	 */
	protected abstract V callService(int serviceIndex) throws Exception;

	@Override
	protected final Log getLog() {
		return MulticastCall.log;
	}
}
