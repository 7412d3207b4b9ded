/*
 * Takes over monitor specs during export when failover is on. It builds a results service accessor
 * from a freshly loaded server list and the spec's id, then hands the service description and
 * repository information to the writer's endObject call. Any other object, or a monitor spec while
 * failover is off, is passed on unchanged.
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
 * When failover is enabled, performs the Results Service query and write experience for all monitor specs.
 * 
 * 
 */
public final class MonitorSpecExporter implements ExportListener {

    /**
     * Set once by the constructor and shared by every call to accept.
     */
    private ExportWriter writer;
    private RepositoryService repositoryService;
    private String token;
    private ResultsServiceBinding binding;
    private RSRepositoryInformation repositoryInfo;
    private ExportOptions options;

    /**
     * Monitor Spec exporter constructor.
     */
    public MonitorSpecExporter(ExportWriter writer, RepositoryService repositoryService, String token, ResultsServiceBinding binding,
            RSRepositoryInformation repositoryInfo, ExportOptions options) {
        this.writer = writer;
        this.repositoryService = repositoryService;
        this.token = token;
        this.binding = binding;
        this.repositoryInfo = repositoryInfo;
        this.options = options;
    }

    @Override
    public boolean accept(Object object, ObjectSet objectSet) throws Exception {
        // Both conditions must hold. Failing either one, true lets the rest of the chain handle
        // the object as usual.
        if (!(object.getType().equals("monitorspec") && options.isFailoverEnabled()))
            return true;
        long id = object.getId();

        // The server list is loaded again for each monitor spec, so nothing is cached between
        // objects.
        ServerList serverList = ServerList.loadList(repositoryService, token, ServerList.ServerIdentityMatch.OPTIONAL);
        ResultsServiceAccessor accessor = ResultsServiceAccessor.forMonitorServiceWithBinding(repositoryService, binding, repositoryInfo, 1, -1, 2,
                serverList, id, 2);

        ResultsServiceBinding serviceInfo = accessor.getDescription();
        // If the accessor has no description, the binding passed to the constructor is used
        // instead.
        if (serviceInfo == null)
            serviceInfo = binding;
        RSRepositoryInformation repoInfo = accessor.getRepositoryInfo();

        // The writer's endObject is called here, not startObject as in the domain case.
        this.writer.endObject(serviceInfo, repoInfo, object, options);

        // False marks the spec as handled, so later listeners in the chain skip it.
        return false;
    }

    @Override
    public void postProcess(Object object) {
    }

}
