package com.dalnonex.common.ha.repository;

import com.dalnonex.common.ha.HAService.ProviderGroup;
import com.dalnonex.common.ha.HaCall;
import com.dalnonex.common.repository.webservice.RepositoryFault;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServiceInfo;

/**
 * wrapper for failover repository service calls.
 * 
 * @param <V>
 *            result type.
 */
public abstract class RepositoryCall<V> extends HaCall<V> {
    /**
     * The repository call type.
     */
    public static final String TYPE = RepositoryHealthProvider.TYPE;

    private final ProviderGroup group;
    private final RepositoryService[] services;
    protected final Object[] params;
    private RepositoryService currentService;

    /**
     * creates this call wrapper.
     * 
     * @param label
     *            repository service call label.
     * @param serverInfo
     *            The serverInfo (can be null).
     * @param haServices
     *            The ha services.
     * @param haInfos
     *            the repository services, one per ha service.
     * @param params
     *            the arguments needed to execute the call.
     */
    public RepositoryCall(final String label,
                          final ServerInfo serverInfo,
                          final ServiceInfo[] haServices,
                          final RepositoryService[] haInfos,
                          final Object... params) {
        super(label, haServices);

        // Must be assigned before createGroup below, which reads this field rather than the
        // haInfos argument.
        this.services = haInfos;
        this.params = params;

        final String externalUrl;
        if (null == serverInfo) {
            externalUrl = null;
        } else {
            externalUrl = serverInfo.getExternalUrl();
        }

        // Registered under getLabel(), which always returns TYPE, not the label argument. A null
        // serverInfo gives a null external URL.
        this.group = RepositoryHealthProvider.createGroup(externalUrl,
                                                          getLabel(),
                                                          haServices,
                                                          services);
    }

    /**
     * the currently selected repository service.
     */
    protected final RepositoryService getCurrentService() {
        return this.currentService;
    }

    @Override
    protected void selectServer(final int index) {
        // index points into haServices and haInfos alike, so both arrays must have the same length
        // and order.
        currentService = services[index];
    }

    @Override
    protected final ProviderGroup getGroup() {
        return this.group;
    }

    @Override
    protected String getLabel() {
        return RepositoryCall.TYPE;
    }

    @Override
    protected Exception createFault(final String message,
                                    final Throwable cause,
                                    final Object... params) {
        return new RepositoryFault(message, cause, params);
    }
}
