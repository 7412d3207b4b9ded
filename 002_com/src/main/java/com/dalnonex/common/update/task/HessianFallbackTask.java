/*
 * Starts an update through the update service and returns its string result, falling back to
 * getUpdateLog when the remote side reports the startUpdate method as missing. executeRemotely
 * picks the path by the fallback flag: when unset it calls startUpdate with the legacy flag, and
 * when set it fetches the log. The fallback runs as a second task instance through executeSync
 * with the same destination and repository.
 */
package com.dalnonex.common.update.task;

import com.caucho.hessian.io.HessianServiceException;
import com.dalnonex.common.updates.UpdateService;

import java.lang.reflect.UndeclaredThrowableException;

public class HessianFallbackTask extends UpdateServiceTask<String> {
	private boolean legacy = false;
	private boolean fallback = false;

	@Override
	protected boolean requiresConfirmation() {
		return true;
	}

	@Override
	protected String executeRemotely() throws Exception {
		if (fallback) {
			return fetchCurrent();
		} else {
			return fetchWithFallback();
		}
	}
	
	public String fetchCurrent() throws Exception {
		UpdateService openUpdateService = openUpdateService();
		return openUpdateService.getUpdateLog();
	}
	
	public String fetchWithFallback() throws Exception {
		try {
			UpdateService openUpdateService = openUpdateService();
			return openUpdateService.startUpdate(legacy);
		} catch (UndeclaredThrowableException e) {
			if ((e.getUndeclaredThrowable() != null) && (e.getUndeclaredThrowable() instanceof HessianServiceException)) {
				HessianServiceException hessianError = (HessianServiceException)(e.getUndeclaredThrowable());
				if (hessianError.getCode().equalsIgnoreCase("NoSuchMethod")
					|| hessianError.getCode().equalsIgnoreCase("NoSuchMethodException")
				) {
					// fallback to getUpdateLog()
					HessianFallbackTask logReplacement = new HessianFallbackTask();
					logReplacement.setFallback(true);
					return logReplacement.executeSync(destination, repository);
				}
			}
			throw e;
		}
	}

	/**
	 * @return the legacy
	 */
	public boolean getLegacy() {
		return legacy;
	}

	/**
	 * @param legacy the legacy to set
	 */
	public void setLegacy(boolean legacy) {
		this.legacy = legacy;
	}

	/**
	 * @return the fallback
	 */
	public boolean getFallback() {
		return fallback;
	}

	/**
	 * @param fallback the fallback to set
	 */
	public void setFallback(boolean fallback) {
		this.fallback = fallback;
	}
}
