package com.dalnonex.common.ha.results;

import com.dalnonex.common.ha.HAService;
import com.dalnonex.common.ha.HAService.ProviderGroup;
import com.dalnonex.common.ha.HaCall;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.ha.HAServiceSets;
import com.dalnonex.common.serverlist.ServerInfo;

/**
 * wrapper for failover results service calls.
 * 
 * @param <V>
 *            result type.
 */
public abstract class ResultsCall<V> extends HaCall<V> {
    /**
     * The rs call type.
     */
    public static final String TYPE = ResultsHostProvider.TYPE;

    private final HAService.ProviderGroup group;
    private final ResultsServiceBinding[] bindings;
    private final RSRepositoryInformation[] informations;
    protected final Object[] params;
    private ResultsServiceBinding currentBinding;
    private RSRepositoryInformation currentInfo;

    /**
     * creates this call wrapper.
     * 
     * @param label
     *            results service call label.
     * @param serverInfo
     *            The serverInfo (can be null).
     * @param services
     *            The services set.
     * @param params
     *            the arguments needed to execute the call.
     */
    public ResultsCall(final String label,
                       final ServerInfo serverInfo,
                       final HAServiceSets.ServiceSet services,
                       final Object... params) {
        super(label, services.infos);

        // Both arrays are later indexed by selectServer with the same index, so they must line up
        // with services.infos.
        this.bindings = services.bindings;
        this.informations = services.informations;
        this.params = params;

        String externalUrl;
        if (null == serverInfo) {
            externalUrl = null;
        } else {
            externalUrl = serverInfo.getExternalUrl();
        }

        // getLabel() is called from the constructor and depends only on isReadOnly(). Read-only
        // and read-write calls are therefore registered under different labels.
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
        // With TYPE "rsrw" this yields "rsrw-readonly" or "rsrw". The label passed to the
        // constructor is never used here.
        return isReadOnly() ? (ResultsHostProvider.TYPE + "-readonly")
                : ResultsHostProvider.TYPE;
    }

    @Override
    protected final void selectServer(final int index) {
        // informations must be at least as long as bindings, or a valid binding index throws
        // ArrayIndexOutOfBoundsException here.
        this.currentBinding = bindings[index];
        this.currentInfo = informations[index];
    }

    /**
     * The service to use.
     * 
     * @return the service to use.
     */
    protected final ResultsServiceBinding getCurrentBinding() {
        return this.currentBinding;
    }

    /**
     * The information to use.
     * 
     * @return the information to use.
     */
    protected final RSRepositoryInformation getCurrentInfo() {
        return this.currentInfo;
    }

    @Override
    protected final Exception createFault(final String message,
                                          final Throwable cause,
                                          final Object... params) {
        return ResultsHostProvider.createFault(message, cause, params);
    }
}
