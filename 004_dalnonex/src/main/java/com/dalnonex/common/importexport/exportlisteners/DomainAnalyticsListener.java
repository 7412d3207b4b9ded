package com.dalnonex.common.importexport.exportlisteners;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.writers.ExportWriter;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.clientaccess.ResultsServiceAccessor;
import com.dalnonex.common.serverlist.ServerList;

/**
 * An ExportListener that, when analytics are included, hands domain objects to the writer together with their Results Service binding and keeps them out of the normal export.
 */
public final class DomainAnalyticsListener implements ExportListener
{
    private ExportWriter writer;
    private RepositoryService repositoryService;
    private String repositoryName;
    private ResultsServiceBinding resultsServiceBinding;
    private RSRepositoryInformation repositoryInformation;
    private ExportOptions exportOptions;

    /**
     * Constructs a DomainAnalyticsListener and takes as parameters different types of objects used in the repository and results service.
     * @param writer The writer that receives the exported data
     * @param repositoryService Repository service
     * @param repositoryName The name of the repository
     * @param resultsServiceBinding The default results service binding
     * @param repositoryInformation Repository Information
     * @param exportOptions Various settings for the chain
     */
    public DomainAnalyticsListener(ExportWriter writer, RepositoryService repositoryService, String repositoryName, ResultsServiceBinding resultsServiceBinding, RSRepositoryInformation repositoryInformation, ExportOptions exportOptions)
    {
        this.writer = writer;
        this.repositoryService = repositoryService;
        this.repositoryName = repositoryName;
        this.resultsServiceBinding = resultsServiceBinding;
        this.repositoryInformation = repositoryInformation;
        this.exportOptions = exportOptions;
    }

    /**
     * Hands domain objects to the writer when the include analytics option is enabled. Any other object is simply accepted.
     * @param obj An object from the repository
     * @param objectSet A set of objects from the repository
     * @return false if the object was handed to the writer, true otherwise
     */
    @Override
    public boolean accept(Object obj, ObjectSet objectSet) throws Exception
    {
        // Only domain objects are diverted, and only when analytics are included. Every other
        // object passes on unchanged with true.
        if (obj.getType().equals("domain") && this.exportOptions.isIncludeAnalytics())
        {
            long id = obj.getId();

            // The repository's server list is reloaded for every matching domain, not cached
            // across calls.
            ServerList list = ServerList.loadList(this.repositoryService, this.repositoryName, ServerList.ServerIdentityMatch.OPTIONAL);

            // The accessor is opened for this domain's id. Only its primary binding and primary
            // information are used below.
            ResultsServiceAccessor resultsServiceAccessor = ResultsServiceAccessor.openDomain(this.repositoryService, this.resultsServiceBinding, this.repositoryInformation, 1, -1, 2, list, id, 2);

            ResultsServiceBinding binding = resultsServiceAccessor.getPrimaryBinding();

            // When the accessor reports no primary binding, this falls back to the binding given
            // at construction. The information has no such fallback and is passed on as returned.
            if (binding == null)
                binding = this.resultsServiceBinding;

            RSRepositoryInformation info = resultsServiceAccessor.getPrimaryInformation();

            // The writer receives the domain here, inside accept, because process is never called
            // for an object the chain rejects.
            this.writer.beginObject(binding, info, obj, this.exportOptions);

            // Returning false makes the chain reject the object, so the normal export leaves it
            // out and it reaches the output only through the writer call above.
            return false;
        }

        return true;
    }

    /**
     * Does nothing for this listener.
     * @param obj An object from the repository
     */
    @Override
    public void process(Object obj)
    {

    }
}
