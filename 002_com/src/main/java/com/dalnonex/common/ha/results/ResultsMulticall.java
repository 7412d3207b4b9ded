package com.dalnonex.common.ha.results;

import com.dalnonex.common.ha.HAContext;
import com.dalnonex.common.ha.HAService.ProviderGroup;
import com.dalnonex.common.ha.MulticallBase;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.ha.HAServiceSets;
import com.dalnonex.common.serverlist.ServerInfo;

/**
 * wrapper for multicast results service calls.
 * 
 * @param <V>
 *            result type.
 */
public abstract class ResultsMulticall<V> extends MulticallBase<V> {
    /**
     * The MultiCall type for resultsService.
     */
    public static final String TYPE = ResultsHostProvider.TYPE;

    private final ProviderGroup group;
    private final ResultsServiceBinding[] bindings;
    private final RSRepositoryInformation[] informations;
    protected final Object[] params;

    /**
     * creates this call wrapper.
     * 
     * @param label
     *            results service call label.
     * @param serverInfo
     *            The serverInfo (can be null).
     * @param services
     *            The services.
     * @param params
     *            the arguments needed to execute the call.
     */
    public ResultsMulticall(final String label,
                            final ServerInfo serverInfo,
                            final HAServiceSets.ServiceSet services,
                            final Object... params) {
        super(label, services.infos);

        this.bindings = services.bindings;
        this.informations = services.informations;
        this.params = params;

        String externalUrl;
        if (null == serverInfo) {
            externalUrl = null;
        } else {
            externalUrl = serverInfo.getExternalUrl();
        }

        // bindings must be assigned first, because it is passed to createGroup here.
        this.group = ResultsHostProvider.createGroup(externalUrl,
                                                     getLabel(),
                                                     serviceInfos,
                                                     bindings,
                                                     isReadOnly());
    }

    @Override
    protected final ProviderGroup getGroup() {
        return group;
    }

    @Override
    protected final String getLabel() {
        // With TYPE "rsrw" this yields "rsrw-readonly" or "rsrw", as in ResultsCall. The label
        // passed to the constructor is never used here.
        return isReadOnly() ? (ResultsHostProvider.TYPE + "-readonly")
                : ResultsHostProvider.TYPE;
    }

    /**
     * The binding for the host currently being called.
     * 
     * @return the binding for the host currently being called.
     */
    protected final ResultsServiceBinding getCurrentBinding() {
        // The index comes from the thread-local set in callAt, so this works only inside call() on
        // the thread running callAt.
        final int currentIndex = HAContext.CallIndex.current.get();
        return bindings[currentIndex];
    }

    /**
     * The information for the host currently being called.
     * 
     * @return the information for the host currently being called.
     */
    protected final RSRepositoryInformation getCurrentInfo() {
        final int currentIndex = HAContext.CallIndex.current.get();
        return informations[currentIndex];
    }

    @Override
    protected final Exception createFault(final String message,
                                          final Throwable cause,
                                          final Object... params) {
        return ResultsHostProvider.createFault(message, cause, params);
    }

    @Override
    protected final V callAt(final int index) throws Exception {
        try {
            // Set before call() so the getCurrent methods can find the host without the index
            // being passed through call().
            HAContext.CallIndex.current.set(index);
            return call();
        } finally {
            // Removed in finally, even when call() throws, so a pooled thread never carries a
            // stale index into a later call.
            HAContext.CallIndex.current.remove();
        }
    }
}
