/*
 * Takes over every result object during export, with no failover check. It builds a results
 * service accessor for the result's id, then has the writer fetch and write the results through
 * the repository service, token, description and repository information. The sheet index comes
 * from the export options. Other object types pass through unchanged.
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
 * Performs the Results Service query and write experience for all result objects.
 * 
 * 
 */
public final class ResultExporter implements ExportListener {

    /**
     * Set once by the constructor and reused for each result the chain passes in.
     */
    private ExportWriter writer;
    private RepositoryService repositoryService;
    private String token;
    private ResultsServiceBinding binding;
    private RSRepositoryInformation repositoryInfo;
    private ExportOptions options;

    /**
     * Result exporter constructor
     */
    public ResultExporter(ExportWriter writer, RepositoryService repositoryService, String token, ResultsServiceBinding binding, RSRepositoryInformation repositoryInfo, ExportOptions options) {
        this.writer = writer;
        this.repositoryService = repositoryService;
        this.token = token;
        this.binding = binding;
        this.repositoryInfo = repositoryInfo;
        this.options = options;
    }

    @Override
    public boolean accept(Object object, ObjectSet objectSet) throws Exception {
        // Only the type is checked, so results are handled whatever the options say.
        if (!object.getType().equals("result"))
            return true;
        
        long id = object.getId();

        // Each result reloads the server list from the repository before its accessor is built.
        ServerList serverList = ServerList.loadList(repositoryService, token, ServerList.ServerIdentityMatch.OPTIONAL);
        ResultsServiceAccessor accessor = ResultsServiceAccessor.forServiceWithBinding(repositoryService, binding, repositoryInfo, 1, -1, 2, serverList, id, 2);

        ResultsServiceBinding serviceInfo = accessor.getDescription();
        // Falls back to the constructor's binding when the accessor returns no description.
        if (serviceInfo == null)
            serviceInfo = binding;
        RSRepositoryInformation repoInfo = accessor.getRepositoryInfo();

        // Writes the results at the sheet index taken from the options, plus the service and
        // repository details found above.
        writer.writeBindingResults(repositoryService, token, serviceInfo, repoInfo, object, options.getSheetIndex(), options);
        // False marks the result as handled, so listeners after this one never see it.
        return false;
    }

    @Override
    public void postProcess(Object object) {
    }

}
