/*
 * Takes over domain objects during export when failover is on. It loads the server list, builds a
 * results service accessor for the object's id, and passes the service description and repository
 * information to the writer to start the object. Any other object, or a domain while failover is
 * off, passes through unchanged.
 */
package com.dalnonex.common.importexport.exportlisteners;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.writers.ExportWriter;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.binding.ResultsServiceAccessor;
import com.dalnonex.common.serverlist.ServerList;

/**
 * When failover is enabled, performs the Results Service query and write experience for all rum domain objects.
 * 
 * 
 */
public final class DomainExporter implements ExportListener {

    /**
     * Set once by the constructor and reused for every object the chain passes in.
     */
    private ExportWriter writer;
    private RepositoryService repositoryService;
    private String token;
    private ResultsServiceBinding binding;
    private RSRepositoryInformation repositoryInfo;
    private ExportOptions options;

    /**
     * 
     * @param writer
     * @param repositoryService
     */
    public DomainExporter(ExportWriter writer, RepositoryService repositoryService, String token, ResultsServiceBinding binding, RSRepositoryInformation repositoryInfo, ExportOptions options) {
        this.writer = writer;
        this.repositoryService = repositoryService;
        this.token = token;
        this.binding = binding;
        this.repositoryInfo = repositoryInfo;
        this.options = options;
    }

    @Override
    public boolean accept(Object object, ObjectSet objectSet) throws Exception {
        // Returning true here leaves the object to later listeners and to the normal export.
        if (!(object.getType().equals("domain") && options.isFailoverEnabled()))
            return true;
        
        long id = object.getId();

        // The server list is reloaded on every accepted domain, so each domain costs its own
        // repository lookup.
        ServerList serverList = ServerList.loadList(repositoryService, token, ServerList.ServerIdentityMatch.OPTIONAL);
        ResultsServiceAccessor accessor = ResultsServiceAccessor.forRumDomainServiceWithBinding(repositoryService, binding, repositoryInfo, 1, -1, 2, serverList, id, 2);

        ResultsServiceBinding serviceInfo = accessor.getDescription();
        // Uses the binding given at construction when the accessor returns no description.
        if (serviceInfo == null)
            serviceInfo = binding;
        RSRepositoryInformation repoInfo = accessor.getRepositoryInfo();

        writer.startObject(serviceInfo, repoInfo, object, options);

        // False tells the chain the object is handled, so listeners added after this one never see
        // it.
        return false;
    }

    @Override
    public void postProcess(Object object) {
    }

}
