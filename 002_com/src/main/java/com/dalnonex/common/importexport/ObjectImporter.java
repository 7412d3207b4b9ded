package com.dalnonex.common.importexport;

import com.dalnonex.common.exceptions.ImportExportException;
import com.dalnonex.common.importexport.filters.FilterChain2;
import com.dalnonex.common.repository.webservice.ImportOptions;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.ImportResultSet;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryFault;
import com.dalnonex.common.repository.webservice.RepositoryService;

import java.util.ArrayList;
import java.util.List;

/**
 * This helper class manages a list of objects, and passes them to the service to be imported.
 * For the sake of achieving good performance when dealing with large imports, multiple objects are
 * added at a time.
 */
public final class ObjectImporter
{
    /**
     * Queue size at which addObject flushes automatically.
     */
    public static final int BATCH_SIZE = 1000;

    private RepositoryService service;
    private String token;
    private ImportOptions importOptions;
    private FilterChain2 listener;

    // True until the first batch has been imported.
    private boolean firstBatch;    

    // Queue objects up locally so that we can batch them when calling the server.
    private List<Object>pendingObjects;    

    // Results of the import are retained as objects/actions are reported by the server
    private ImportResult[] results;
    
    /**
     * Creates an instance of the importer class
     * @param service The service to write objects to.
     * @param token The security token from RepositoryService.connect, passed to importObjectSet.
     * @param importOptions Options that govern import.
     * @param listener Callback listener for objects as they are imported
     */
    public ObjectImporter(RepositoryService service, String token,
            ImportOptions importOptions, FilterChain2 listener)
    {
        this.service = service;
        this.token = token;
        this.importOptions = importOptions;
        this.listener = listener;
        this.firstBatch = true;
        this.pendingObjects = new ArrayList<>();
        // Starts empty so concatResults can always append.
        this.results = new ImportResult[0];
    }
    
    /**
     * Adds the object to the list to import.  If we've passed the threshold, it will call
     * flush to import the queued objects.
     * @param object The object to import.
     */
    public void addObject(Object object) throws Exception
    {
        // Objects the listener rejects are dropped without being queued.
        if (!this.listener.accept(object)) return;
        
        this.pendingObjects.add(object);
        
        // When the listener consumes an object, the queue is flushed at once, so that object is
        // imported with everything queued before it even if the batch is not full.
        if (this.listener.consume(object) || isBatchFull())
        {
            flush();
        }
    }
    
    public void addObjects(List<Object> objects)
    {
        // Bypasses the listener and the batch-size check; these objects stay queued until the next
        // flush.
        this.pendingObjects.addAll(objects);
    }
    
    private boolean isBatchFull()
    {
        return pendingObjects.size() >= BATCH_SIZE;
    }
    
    public boolean getFirstBatch()
    {
        return this.firstBatch;
    }
    
    /**
     * Performs the actual call to the service to import all the pending objects.
     * @throws Exception
     */
    public void flush() throws Exception
    {
        // An empty queue makes no service call and leaves firstBatch unchanged.
        if (pendingObjects.size() > 0)
        {
            ObjectSet objectSet = new ObjectSet();
            objectSet.setObjects(pendingObjects.toArray(new Object[pendingObjects.size()]));
            
            ImportResultSet rs;
            try
            {
                rs = service.importObjectSet(token, objectSet, this.importOptions);
            }
            catch (RepositoryFault rf)
            {
                // Convert the schema version fault into an import version incompatibility exception.
                if (rf.getMessageID().equals("Repository.Service.InvalidSchemaVersion"))
                {
                    // A schema version mismatch is reported as an import version incompatibility;
                    // any other fault propagates and leaves the queue intact.
                    throw new ImportExportException("ImportExport.ImportVersionIncompatibility");
                }
                else
                {
                    throw rf;
                }
            }
            
            // State changes only after a successful call. Results accumulate, firstBatch clears
            // and the queue empties before the listener sees this batch.
            this.results = concatResults(this.results, rs.getResults());
            this.firstBatch = false;
            this.pendingObjects.clear();
            
            this.listener.afterImport(objectSet, rs.getResults());
        }
    }
    
    /**
     * Holds the results of every flush so far; objects still queued are not included.
     */
    public ImportResultSet getResultSet()
    {
        ImportResultSet rs = new ImportResultSet();
        rs.setResults(this.results);
        return rs;
    }
    
    /**
     * Returns a new array with earlier results first; for example, 1000 earlier plus 250 new gives
     * 1250.
     */
    private ImportResult[] concatResults(ImportResult[] results1, ImportResult[] results2)
    {
        ImportResult[] results = new ImportResult[results1.length + results2.length];
    
        System.arraycopy(results1, 0, results, 0, results1.length);
        System.arraycopy(results2, 0, results, results1.length, results2.length);
    
        return results;
    }
}
