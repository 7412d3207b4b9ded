/*
 * Keeps one ResultsServiceAccessor per tenant id for each of four roles: reader, writer,
 * consolidator and collector. Each role has its own map, so a setter only changes lookups through
 * the getter of the same role.
 */
package com.dalnonex.common.resultsservice.clientaccess;

import java.util.HashMap;

/**
 * This class acts as a Central place from where all the binding for Results Service can be configured
 */
public class BindingRegistry {

	/**
	 * The key is the tenant id, and a tenant missing from a map makes that role's getter return
	 * null.
	 */
	private HashMap<Long, ResultsServiceAccessor> readerBindings = new HashMap<Long, ResultsServiceAccessor>();
	private HashMap<Long, ResultsServiceAccessor> writerBindings = new HashMap<Long, ResultsServiceAccessor>();
	private HashMap<Long, ResultsServiceAccessor> consolidatorBindings = new HashMap<Long, ResultsServiceAccessor>();
	private HashMap<Long, ResultsServiceAccessor> collectorBindings = new HashMap<Long, ResultsServiceAccessor>();

	/**
	 * Returns null both when no accessor was ever set and when null was set explicitly, so callers
	 * cannot tell the two apart.
	 */
	public ResultsServiceAccessor getReaderBinding(Long tenantId) {
		return readerBindings.get(tenantId);
	}

	public ResultsServiceAccessor getWriterBinding(Long tenantId) {
		return writerBindings.get(tenantId);
	}

	public ResultsServiceAccessor getConsolidatorBinding(Long tenantId) {
		return consolidatorBindings.get(tenantId);
	}

	public ResultsServiceAccessor getCollectorBinding(Long tenantId) {
		return collectorBindings.get(tenantId);
	}

	/**
	 * Setting the same tenant again replaces its accessor, and a null tenant id works as an
	 * ordinary HashMap key.
	 */
	public void setReaderBinding(Long tenantId, ResultsServiceAccessor accessor) {
		readerBindings.put(tenantId, accessor);
	}

	public void setWriterBinding(Long tenantId, ResultsServiceAccessor accessor) {
		writerBindings.put(tenantId, accessor);
	}

	public void setConsolidatorBinding(Long tenantId, ResultsServiceAccessor accessor) {
		consolidatorBindings.put(tenantId, accessor);
	}

	public void setCollectorBinding(Long tenantId, ResultsServiceAccessor accessor) {
		collectorBindings.put(tenantId, accessor);
	}
}
