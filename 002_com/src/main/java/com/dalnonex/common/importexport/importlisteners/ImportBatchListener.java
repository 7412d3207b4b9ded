package com.dalnonex.common.importexport.importlisteners;

import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;

/**
 * Listener of a RepositoryImportBatcher: it decides which objects go into a batch and where a
 * batch ends, and is told about each batch once the repository has imported it.
 */
public interface ImportBatchListener
{
	/**
	 * @param importedObject the object about to be added to the pending batch
	 * @return true to add the object; false to drop it
	 */
	boolean accepts(Object importedObject) throws Exception;

	/**
	 * @param importedObject an object just added to the pending batch
	 * @return true if the batch is to be flushed after this object
	 */
	boolean isBatchEnd(Object importedObject) throws Exception;

	/**
	 * Called after a batch has been imported.
	 *
	 * @param importObjects the objects of the batch
	 * @param importResults the results of their import, in the same order
	 */
	void onFlushed(ObjectSet importObjects, ImportResult[] importResults) throws Exception;
}
