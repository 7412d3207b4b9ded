package com.dalnonex.common.ha.results;

import com.dalnonex.common.ha.HAService.HostEntry;
import com.dalnonex.common.ha.HAService.ProviderGroup;
import com.dalnonex.common.ha.ServiceRegistry;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.SilentResultsServiceFault;
import com.dalnonex.common.serverlist.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * integrates a results service instance with the health check system.
 */
public final class ResultsHostProvider extends HostEntry {
    private static final Log log = LogFactory.getLog(ResultsHostProvider.class);
    /**
     * The name of this provider.
     */
    public static final String TYPE = "rsrw";

    /**
     * Volatile because checkHealth writes it and isSwapped may read it from other threads.
     */
    private volatile boolean swapped;
    private final ResultsServiceBinding binding;
    private final String externalUrl, label;
    private final boolean readOnly;

    /**
     * creates this provider.
     * 
     * @param id
     *            server id for host.
     * @param urlStr
     *            url to connect to host.
     * @param bindingToUse
     *            the bindingToUse implementation to use.
     * @param externalUrl
     *            the external URL for this environment.
     * @param label
     *            a label for this binding.
     * @param readOnly
     *            whether the health check is for read-only use.
     */
    public ResultsHostProvider(final long id,
                               final String urlStr,
                               final ResultsServiceBinding bindingToUse,
                               final String externalUrl,
                               final String label,
                               final boolean readOnly) {
        super(id, urlStr);
        this.binding = bindingToUse;
        this.externalUrl = externalUrl;
        this.label = label;
        this.readOnly = readOnly;
    }

    @Override
    protected void checkHealth() throws Exception {
        // externalUrl may be null. readOnly is passed through so the binding checks for the
        // intended use.
        final boolean isOk = binding.healthCheck(externalUrl, label, readOnly);

        // A read-only provider never starts a swap, but any passing check ends one, so the flag
        // returns to false once the host is healthy again.
        if (!swapped && !readOnly && !isOk) {
            swapped = true;
            log.info("health check initiated swap of primary and secondary services - "
                    + this);
        } else if (swapped && isOk) {
            swapped = false;
            log.info("health check revoked swap of primary and secondary services - "
                    + this);
        }
    }

    @Override
    protected final boolean isSwapped() {
        // Reports the flag to the health system. It changes only through checkHealth.
        return swapped;
    }

    /**
     * creates a provider group for these services.
     * 
     * @param externalUrl
     *            the external URL (can be null).
     * @param label
     *            the label the group is registered under.
     * @param resultsServices
     *            the ha services.
     * @param resultsBindings
     *            the bindings, one per service.
     * @param readOnly
     *            whether the health checks are for read-only use.
     * @return the registered provider group.
     */
    public static final ProviderGroup createGroup(final String externalUrl,
                                                  final String label,
                                                  final ServiceInfo[] resultsServices,
                                                  final ResultsServiceBinding[] resultsBindings,
                                                  final boolean readOnly) {
        // resultsBindings is paired with resultsServices by index and needs at least as many
        // entries. Extra bindings are ignored, and an empty service array registers an empty
        // group.
        final List<HostEntry> provs = new ArrayList<HostEntry>(resultsServices.length);
        for (int index = 0; index < resultsServices.length; index++) {
            ServiceInfo haServ = resultsServices[index];
            ResultsServiceBinding bind = resultsBindings[index];
            provs.add(new ResultsHostProvider(haServ.getServer().getID(),
                                              haServ.getURLOutsideLocation(),
                                              bind,
                                              externalUrl,
                                              label,
                                              readOnly));
        }

        // Every provider in the group shares the same externalUrl, label and readOnly setting.
        return ServiceRegistry.registry.registerGroup(label, provs);
    }

    /**
     * Creates a silent fault.
     * 
     * @param message
     *            the fault message (can be null).
     * @param reason
     *            the reason to fail.
     * @param params
     *            the params of the call.
     * @return a SilentResultsServiceFault.
     */
    protected static final Exception createFault(final String message,
                                                 final Throwable reason,
                                                 final Object... params) {
        // A null message selects the cause-only constructor, so params are dropped in that case.
        if (null == message) {
            return new SilentResultsServiceFault(reason);
        }

        return new SilentResultsServiceFault(message, reason, params);
    }
}
