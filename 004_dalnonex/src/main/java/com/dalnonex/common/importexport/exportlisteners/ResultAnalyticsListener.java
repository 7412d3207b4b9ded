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
 * An ExportListener that hands result objects to the writer together with their Results Service binding and keeps them out of the normal export.
 */
public final class ResultAnalyticsListener implements ExportListener
{
	private ExportWriter writer; 
	private RepositoryService repositoryService;
	private String repositoryName;
	private ResultsServiceBinding resultsServiceBinding;
	private RSRepositoryInformation repositoryInformation;
	private ExportOptions exportOptions;
	
    /**
     * Constructs a ResultAnalyticsListener and takes as parameters different types of objects used in the repository and results service.
     * @param writer The writer that receives the exported data
     * @param repositoryService Repository service
     * @param repositoryName The name of the repository
     * @param resultsServiceBinding The default results service binding
     * @param repositoryInformation Repository Information
     * @param exportOptions Various settings for the chain
     */
	public ResultAnalyticsListener(ExportWriter writer, RepositoryService repositoryService, String repositoryName, ResultsServiceBinding resultsServiceBinding, RSRepositoryInformation repositoryInformation, ExportOptions exportOptions)
	{
		this.writer = writer;
		this.repositoryService = repositoryService;
		this.repositoryName = repositoryName;
		this.resultsServiceBinding = resultsServiceBinding;
		this.repositoryInformation = repositoryInformation;
		this.exportOptions = exportOptions;
	}

	/**
	 * Hands result objects to the writer. Any other object is simply accepted.
     * @param obj An object from the repository
     * @param objectSet A set of objects from the repository
     * @return false if the object was handed to the writer, true otherwise
	 */
  	@Override
  	public boolean accept(Object obj, ObjectSet objectSet) throws Exception
  	{
  		// Unlike the other analytics listeners, this one diverts results whether or not the
  		// include analytics option is set.
  		if (obj.getType().equals("result"))
  		{
			long id = obj.getId();
			
			//Load the server list of the repository
			ServerList list = ServerList.loadList(this.repositoryService, this.repositoryName, ServerList.ServerIdentityMatch.OPTIONAL);
	
			// The accessor is opened as a datastore for this result's id, with a server list
			// reloaded on every call.
			ResultsServiceAccessor resultsServiceAccessor = ResultsServiceAccessor.openDatastore(repositoryService, resultsServiceBinding, repositoryInformation, 1, -1, 2, list, id, 2);
			
			//Getting the binding and info for the result
			ResultsServiceBinding binding = resultsServiceAccessor.getPrimaryBinding();
			// When the accessor reports no primary binding, this falls back to the binding given
			// at construction. The information is passed on as returned.
			if (binding == null)
				binding = resultsServiceBinding;
	
			RSRepositoryInformation info = resultsServiceAccessor.getPrimaryInformation();
			
			//Hand the result to the writer
			writer.writeExcelResults(repositoryService, repositoryName, binding, info, obj, this.exportOptions.getResultSource(), this.exportOptions);
	  		// Returning false keeps the result out of the normal export, so the writer call above
	  		// is the only output for it. Process is never called for it.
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
