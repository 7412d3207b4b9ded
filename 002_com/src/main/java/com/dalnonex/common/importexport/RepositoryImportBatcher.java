/*
 * Buffers repository objects and sends them to the repository service in batches, gathering the
 * import results of every batch into one running array. Objects enter through add, which filters
 * them through the listener and flushes when the listener marks a batch end or 1000 objects are
 * pending. addAll queues objects without filtering or flushing. Objects still pending after the
 * last add are sent only by an explicit flush call, after which getImportResultSet returns all
 * results so far.
 */
package com.dalnonex.common.importexport;

import com.dalnonex.common.exceptions.ImportExportException;
import com.dalnonex.common.importexport.importlisteners.ImportBatchListener;
import com.dalnonex.common.repository.webservice.ImportOptions;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.ImportResultSet;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryFault;
import com.dalnonex.common.repository.webservice.RepositoryService;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Encapsulates the strategy for flushing Repository objects in batches
 *
 */
public final class RepositoryImportBatcher
{
	/**
	 * The size of each repository batch when streaming objects in to the repository
	 *
	 */
	public static final int BATCH_SIZE = 1000;

	private RepositoryService	    service;
	private String			        securityToken;
	private ImportOptions		    importOptions;
	private ImportBatchListener		listeners;
	/**
	 * Stays true until the first non-empty flush succeeds, so callers can tell whether anything
	 * has been imported yet.
	 */
	private boolean				    firstBatch;
	private List<com.dalnonex.common.repository.webservice.Object>     pendingObjects;
	private ImportResult[]		    results;

	public RepositoryImportBatcher(RepositoryService service,
										String securityToken,
										ImportOptions importOptions,
										ImportBatchListener listener)
	{
		this.service = service;
		this.securityToken = securityToken;
		this.importOptions = importOptions;
		this.listeners = listener;
		this.firstBatch = true;
		this.pendingObjects = new ArrayList<com.dalnonex.common.repository.webservice.Object>();
		this.results = new ImportResult[0];
	}

	public void add(com.dalnonex.common.repository.webservice.Object oObject) throws Exception
	{
		// Rejected objects are dropped and never reach a batch.
		if (!listeners.accepts(oObject)) return;

		pendingObjects.add(oObject);

		// The size check uses >=, so after addAll pushes the list past 1000 the next accepted add
		// sends everything at once; for example, 1200 queued plus one gives a 1201-object batch.
		if (listeners.isBatchEnd(oObject) || isBatchFull())
		{
			flush();
		}
	}


	/**
	 * Add the provided objects to the next batch, without flushing
	 */
	public void addAll(List<com.dalnonex.common.repository.webservice.Object> objects)
	{
		pendingObjects.addAll(objects);
	}

	private boolean isBatchFull()
	{
		return pendingObjects.size() >= BATCH_SIZE;
	}

	public boolean isFirstBatch()
	{
		return firstBatch;
	}

	public void flush() throws Exception
	{
		// Import the objects
		if (pendingObjects.size() > 0)
		{
			ObjectSet objectSet = new ObjectSet();

			objectSet.setObjects( pendingObjects.toArray( new com.dalnonex.common.repository.webservice.Object[pendingObjects.size()] ));

			ImportResultSet importResults;

			try
			{
				importResults = service.importObjectSet(
                        securityToken, 
                        objectSet, 
                        importOptions);
			}
			catch(RepositoryFault e)
			{
				// Attempted to import with an incompatible schema
				if (e.getMessageID().equals("Repository.Service.InvalidSchemaVersion"))
				{
					throw new ImportExportException("ImportExport.ImportVersionIncompatibility");
				}
				else
				{
					throw e;
				}
			}

			// Concatenate results
			results = concatResults(results, importResults.getResults());
			firstBatch = false;
			pendingObjects.clear();
			// Listeners are told after the buffer is cleared, and they receive the batch just sent
			// with its results.
			listeners.onFlushed(objectSet, importResults.getResults());
		}
	}

	public ImportResultSet getImportResultSet()
	{
		ImportResultSet importResults;
		importResults = new ImportResultSet();
		// Later flushes replace the field with a new array, so a set returned here does not change
		// afterwards.
		importResults.setResults( results );
		return importResults;
	}

	private ImportResult[] concatResults( ImportResult[] oImportResultSet1,
												 ImportResult[] oImportResultSet2 )
	{
		// Older results come first; for example, 3 earlier results plus 2 new ones give 5, with
		// the new ones at indexes 3 and 4.
		ImportResult[] oResult = new ImportResult[ oImportResultSet1.length +
		  oImportResultSet2.length ];
		System.arraycopy( oImportResultSet1, 0, oResult, 0, oImportResultSet1.length );
		System.arraycopy( oImportResultSet2, 0, oResult, oImportResultSet1.length, oImportResultSet2.length );
		return oResult;
	}

}
