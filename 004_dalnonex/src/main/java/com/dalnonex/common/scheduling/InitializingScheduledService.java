package com.dalnonex.common.scheduling;

import com.google.common.util.concurrent.AbstractScheduledService;
import com.dalnonex.common.repository.RepositoryContext;

import java.util.concurrent.ScheduledExecutorService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class InitializingScheduledService extends AbstractScheduledService {
	private final Log log = LogFactory.getLog(this.getClass());
	private final Object lock = new com.dalnonex.common.repository.webservice.Object();
	private final RepositoryContext repository;

	protected volatile boolean initialized = false;

	public boolean isAvailable() {
		return initialized;
	}

	/**
	 * A Boolean object to store the value of the shouldContinue evaluation to
	 * prevent shouldContinue from being invoked every iteration. When false,
	 * the service will be stopped.
	 */
	private Boolean cachedCheck = null;

	protected InitializingScheduledService(RepositoryContext repository) {
		this.repository = repository;
		startAsync();
	}

	/**
	 * Gets the data-model's repository information once, and only once.
	 */
	protected void getRepositoryInformation() {
		// Checked once without the lock for the common case, then again inside it, so only one
		// thread runs the lookup and none runs it after success.
		if (!this.initialized) {
			synchronized (this.lock) {
				if (this.initialized)
					return;

				try {
					// A false result or a caught Throwable leaves initialized false, so the next
					// iteration retries. Swallowing the error keeps the scheduled service from
					// failing.
					this.initialized = this.getRsRepositoryInformation();
				} catch (Throwable e) {
					log.error("Error while initializing " + this.serviceName() + ".", e);
				}
			}
		}
	}

	/**
	 * Implement this method to get the repository information for the service.
	 * 
	 * @return boolean - Return true if we got the information; false if not.
	 * @throws Exception
	 */
	protected abstract boolean getRsRepositoryInformation() throws Exception;

	/**
	 * Implement this method to get the repository service, if other than the
	 * repository context.
	 * 
	 * @throws Exception
	 */
	protected abstract void getRepositoryService() throws Exception;

	/**
	 * Implement this method to indicate the scheduled service is initialized
	 * and will not run this method again. True means it will not run again;
	 * false that it will run again
	 * 
	 * @return boolean
	 */
	protected abstract boolean isFinished();

	protected abstract void onFinish();

	/**
	 * Implement to evaluate whether the service should still be running.
	 * 
	 * @return
	 * @throws Exception
	 */
	public abstract Boolean shouldContinue() throws Exception;

	@Override
	protected void runOneIteration() throws Exception {
		// shouldContinue is asked each iteration until it returns non-null. Null skips this
		// iteration, false stops the service, and true is cached.
		if (this.cachedCheck == null) {
			this.cachedCheck = this.shouldContinue();

			if (this.cachedCheck == null)
				return;

			if (!this.cachedCheck) {
				this.stopAsync();
				return;
			}
		}

		if (this.isFinished()) {
			onFinish();

			// Reset so isAvailable reports false once finished.
			this.initialized = false;
		} else {
			this.getRepositoryInformation();
			this.getRepositoryService();
		}
	}

	@Override
	protected abstract ScheduledExecutorService executor();

	public RepositoryContext getRepository() {
		return repository;
	}
}
