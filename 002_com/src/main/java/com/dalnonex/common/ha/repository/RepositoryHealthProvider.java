package com.dalnonex.common.ha.repository;

import com.dalnonex.common.ha.HAService.HostEntry;
import com.dalnonex.common.ha.HAService.ProviderGroup;
import com.dalnonex.common.ha.ServiceRegistry;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.serverlist.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * integrates a registered repository service instance with the health check
 * system.
 */
public final class RepositoryHealthProvider extends HostEntry {
    private static final Log log = LogFactory.getLog(RepositoryHealthProvider.class);
    public static final String TYPE = "repository";

    /**
     * Volatile so a change made by checkHealth is seen by other threads without locking.
     */
    private volatile boolean swapped;
    private final RepositoryService service;
    private final String externalUrl, label;

    /**
     * creates this provider.
     * 
     * @param id
     *            server id for host.
     * @param urlStr
     *            url to connect to host.
     * @param repos
     *            the service.
     * @param externalUrl
     *            the external URL (can be null).
     * @param label
     *            the call label.
     */
    public RepositoryHealthProvider(final long id,
                                    final String urlStr,
                                    final RepositoryService repos,
                                    final String externalUrl,
                                    final String label) {
        super(id, urlStr);
        this.service = repos;
        this.externalUrl = externalUrl;
        this.label = label;
    }

    @Override
    protected void checkHealth() throws Exception {
        // externalUrl is null when the call was built without server info.
        final boolean aOk = service.healthCheck(externalUrl, label);

        // The flag flips only when the result changes, so each transition is logged once rather
        // than on every check.
        if (!swapped && !aOk) {
            swapped = true;
            log.info("health check initiated swap of primary and secondary services - "
                    + this);
        } else if (swapped && aOk) {
            swapped = false;
            log.info("health check revoked swap of primary and secondary services - "
                    + this);
        }
    }

    /**
     * creates a provider group for these services.
     * 
     * @param externalUrl
     *            the external URL (can be null).
     * @param label
     *            the label the group is registered under.
     * @param haServices
     *            the ha services.
     * @param haInfos
     *            webservice interfaces for the data repositories.
     * @return the registered provider group.
     */
    public static final ProviderGroup createGroup(final String externalUrl,
                                                  final String label,
                                                  final ServiceInfo[] haServices,
                                                  final RepositoryService[] haInfos) {
        // haInfos must hold at least haServices.length entries, paired by index. An empty
        // haServices registers an empty group.
        final List<HostEntry> provs = new ArrayList<HostEntry>(haServices.length);
        for (int i = 0; i < haServices.length; i++) {
            // Each provider is keyed by its server's ID and connects through the service's outside
            // URL.
            provs.add(new RepositoryHealthProvider(haServices[i].getServer().getID(),
                                                   haServices[i].getURLOutsideLocation(),
                                                   haInfos[i],
                                                   externalUrl,
                                                   label));
        }

        // The group is registered under label, so calls that pass the same label share it.
        return ServiceRegistry.registry.registerGroup(label, provs);
    }
}
