package com.dalnonex.common.importexport;

import com.dalnonex.common.exceptions.ImportExportException;
import com.dalnonex.common.importexport.exportlisteners.ConductorStripListener;
import com.dalnonex.common.importexport.exportlisteners.DeviceAgentStripListener;
import com.dalnonex.common.importexport.exportlisteners.DeviceCloudReferenceListener;
import com.dalnonex.common.importexport.exportlisteners.DomainExporter;
import com.dalnonex.common.importexport.exportlisteners.DraftFilterListener;
import com.dalnonex.common.importexport.exportlisteners.ExportListenerChain;
import com.dalnonex.common.importexport.exportlisteners.MonitorSpecExporter;
import com.dalnonex.common.importexport.exportlisteners.ReadOnlyFilterListener;
import com.dalnonex.common.importexport.exportlisteners.ResultExporter;
import com.dalnonex.common.importexport.exportlisteners.SeedDataExporter;
import com.dalnonex.common.importexport.exportlisteners.ServerFilterListener;
import com.dalnonex.common.importexport.tables.ResultListExport;
import com.dalnonex.common.importexport.tables.ResultTableExport;
import com.dalnonex.common.importexport.tables.TimeSliceExport;
import com.dalnonex.common.importexport.tables.VirtualUserExport;
import com.dalnonex.common.importexport.writers.BinaryWriter;
import com.dalnonex.common.importexport.writers.CsvWriter;
import com.dalnonex.common.importexport.writers.ExcelXmlWriter;
import com.dalnonex.common.importexport.writers.ExportWriter;
import com.dalnonex.common.importexport.writers.PcapWriter;
import com.dalnonex.common.importexport.writers.RepositoryXmlWriter;
import com.dalnonex.common.importexport.writers.RssWriter;
import com.dalnonex.common.repository.PathUtilities;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.ListFilter;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.Selector;
import com.dalnonex.common.repository.webservice.Sort;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Provides a set of export operations and internal support methods for them.
 */
public class RepositoryExporter
{
    /**
     * resultsBinding and repositoryInfo are null for recording and report template exports, which
     * never read result data.
     */
    private RepositoryService service;
    private String token;
    private ResultsServiceBinding resultsBinding;
    private RSRepositoryInformation repositoryInfo;

    /**
     * Constructs an instance of the exporter for methods to use
     * @param service The service to read objects from
     * @param token The security token from RepositoryService.connect, passed to every repository call
     * @param resultsBinding If exporting result objects, this is the binding with access to the results data service.
     * @param repositoryInfo if exporting result objects, this is the repositoryInfo object used to access results data.
     */
    public RepositoryExporter(RepositoryService service, String token, ResultsServiceBinding resultsBinding, RSRepositoryInformation repositoryInfo)
    {
        this.service = service;
        this.token = token;
        this.resultsBinding = resultsBinding;
        this.repositoryInfo = repositoryInfo;
    }

    /**
     * Helper method that finds an object by name. It supports either a full path or a type/name pair.
     */
    private static Object findObject(RepositoryService service, String token,
            String objectType, String path) throws Exception
    {
        String name;
        String parent = null;

        // If this operation is for a folder or result, translate the path into parent-folder path and object name
        if (PathUtilities.isFolderType(objectType) || (objectType != null && objectType.equals("result")))
        {
            // A path with no slash gets one prepended, so a bare folder or result name is split as
            // a root-level entry.
            if (path.indexOf("/") < 0)
            {
                path = "/" + path;
            }

            name = PathUtilities.getLastSegment(path);
            parent = PathUtilities.getParent(path);
        }

        // Otherwise, the path is just the object name
        else
        {
            // For every other type the whole path is the name, and parent stays null.
            name = path;
        }

        // Pass the resulting parent/name pair to the repository for a lookup.
        Object o = service.getObjectByName(token, objectType, parent, name);
        if (o == null)
        {
            // The path reported here is the rewritten one, so a bare folder name appears with its
            // leading slash.
            throw new ImportExportException("ImportExport.RepositoryExporter.ObjectNotFound", objectType, path);
        }
        else
        {
            return o;
        }
    } // findObject

    /**
     * Entry point for exporting an object by name and type.
     * @param service The service to read objects from
     * @param token The security token from RepositoryService.connect, passed to every repository call
     * @param resultsBinding If exporting result objects, this is the binding with access to the results data service.
     * @param repositoryInfo If exporting result objects, this is the repositoryInfo object used to access results data.
     * @param objectType the type of object
     * @param path The name of the object, either relative (e.g., "teststep") or starting at the root (e.g., "/RCC/").
     * @param outStream The destination for the output
     * @param options Options governing export 
     */
    public static void exportObjectByName(RepositoryService service, String token, ResultsServiceBinding resultsBinding, RSRepositoryInformation repositoryInfo,
            String objectType, String path, OutputStream outStream, ExportOptions options) throws Exception
    {
        Object o = RepositoryExporter.findObject(service, token, objectType, path);
        // The name lookup only resolves the id; the export itself always goes through the id-based
        // path.
        exportObjectById(service, token, resultsBinding, repositoryInfo, objectType, o.getId(), outStream, options);
    } // exportObjectByName

    public static void exportObjectById(RepositoryService service, String token, ResultsServiceBinding resultsBinding, RSRepositoryInformation repositoryInfo,
            String objectType, long objectId, OutputStream outStream, ExportOptions options)
            throws Exception
    {
        // Create an instance of this class with the caller's parameters.
        RepositoryExporter ro = new RepositoryExporter(service, token, resultsBinding, repositoryInfo);

        // Call the method to process this object 
        ro.exportObjectWithChildren(objectType, objectId, outStream, options);
    }

    public static void exportRecording(RepositoryService service, String token, long objectId, OutputStream outStream)
            throws Exception
    {
        // Create an instance of this class with the caller's parameters.
        RepositoryExporter ro = new RepositoryExporter(service, token, null, null);

        // Call the method to process this object 
        ro.writeRecording(objectId, outStream);
    }

    public static void exportReportTemplate(RepositoryService service, String token, long objectId, OutputStream outStream)
            throws Exception
    {
        // Create an instance of this class with the caller's parameters.
        RepositoryExporter ro = new RepositoryExporter(service, token, null, null);

        // Call the method to process this object 
        ro.writeReportTemplate(objectId, outStream);
    }

    public static void exportObjectsByIds(RepositoryService service, String token, ResultsServiceBinding resultsBinding, RSRepositoryInformation repositoryInfo,
            String objectType, long[] ids, OutputStream outStream, ExportOptions options)
            throws Exception
    {
        // Create an instance of this class with the caller's parameters.
        RepositoryExporter ro = new RepositoryExporter(service, token, resultsBinding, repositoryInfo);

        // Call the method to process this object 
        ro.exportListOfIds(objectType, ids, outStream, options);
    }

    /**
     * Enumerate all objects of the specified type, and export all of their data.
     * @param service The service to read objects from
     * @param token The security token from RepositoryService.connect, passed to every repository call
     * @param resultsBinding If exporting result objects, this is the binding with access to the results data service.
     * @param repositoryInfo If exporting result objects, this is the repositoryInfo object used to access results data.
     * @param objectType The type of objects to export
     * @param outStream The destination for the output
     * @param options Options governing export
     */
    public static void exportObjectsByType(RepositoryService service, String token, ResultsServiceBinding resultsBinding, RSRepositoryInformation repositoryInfo,
            String objectType, OutputStream outStream, ExportOptions options)
            throws Exception
    {
        // Create an instance of this class with the caller's parameters.
        RepositoryExporter ro = new RepositoryExporter(service, token, resultsBinding, repositoryInfo);

        // Call the method to process this object 
        ro.exportAllOfType(objectType, outStream, options);
    }

    public void exportObjectWithChildren(String objectType, long objectId, OutputStream outStream, ExportOptions options)
            throws Exception
    {
        // Construct the correct type of writer for these options.
        ExportWriter writer = RepositoryExporter.createWriterForOptions(outStream, options, objectType, true, null);

        // Set up an ObjectSet to receive a single object.
        ObjectSet os = null;

        // The bulk Selector read is used only for XML exports that ask for referenced objects
        // (overwrite) or the child hierarchy (compressed). Every other format, and plain XML,
        // reads just the one object.
        if ((options.isOverwrite() || options.isCompressed()) && options.getFormat() == ExportFormat.XML)
        {
            // When referenced or child objects are to be included in an XML export, we use the Selector API 
            // to bulk up on the objects we want to export.
            Selector s = new Selector();
            s.setObjectType(objectType);
            s.setObjectID(objectId);

            // If overwrite mode included directly or transitively referenced items, then we must correspondingly
            // set up the Selector to read in those objects.
            s.setIncludeReferencedObjects(options.isOverwrite());

            // Likewise, if we're exporting child objects, we use the Selector API to read back the entire
            // contained hierarchy.
            s.setIncludeChildObjects(options.isCompressed());

            // Do the actual read in of these objects
            os = this.service.getList(this.token, s, null);

            // Handle the case where GetList doesn't find the objects we asked for.
            if (os.getObjects().length == 0)
            {
                // An empty selector result is reported as not found, the same as the getObjectByID
                // branch below.
                throw new ImportExportException("ImportExport.RepositoryExporter.ObjectNotFound", objectType, objectId);
            }
        }
        else
        {
            // Otherwise we read back the single object using getByID, and then put it into an ObjectSet
            // to match the calling logic that handles all export interactions.
            Object o = null;

            o = this.service.getObjectByID(this.token, objectType, objectId);

            if (o == null)
            {
                throw new ImportExportException("ImportExport.RepositoryExporter.ObjectNotFound", objectType, objectId);
            }

            // Wrapping the single object in an ObjectSet lets both branches share the write path
            // below.
            os = new ObjectSet();
            os.setObjects(new Object[]{o});
        }

        // The writer is opened only after the lookup succeeds, so a missing object throws before
        // anything reaches the stream.
        writer.open();
        try
        {
            // Result data goes through a result table adapter; everything else is written by exportObjectSet.

            if (objectType.equals("result") && isResultsExport(options))
            {
                // Results on a sheet index accepted by isResultsExport bypass the listener chain
                // in exportObjectSet entirely.
                exportWithAdapter(os, writer, options);
            }
            else
            {
                this.exportObjectSet(os, writer, options);
            }
        }
        finally
        {
            writer.close();
        }
    } // exportObjectWithChildren

    /**
     * Reads every object of the type in one getList call, with no paging.
     */
    public void exportAllOfType(String objectType, OutputStream outStream, ExportOptions options) throws Exception
    {
        // Construct a selector for all of these objects.
        Selector s = new Selector();
        s.setObjectType(objectType);

        // Likewise, if overwrite mode included directly or transitively referenced items, then 
        // we must correspondingly set up the Selector to read in those objects.
        s.setIncludeReferencedObjects(options.isOverwrite());

        // If exporting child objects, use selector API to get the entire hierarchy.
        s.setIncludeChildObjects(options.isCompressed());

        // Then read the list, and dump it based on the selected output format.
        ObjectSet fullList = this.service.getList(this.token, s, null);

        // Construct the correct type of writer for these options.
        ExportWriter writer = RepositoryExporter.createWriterForOptions(outStream, options, objectType, true, null);

        // Write out all of these objects to the selected output format, and exercise recursive logic if that
        // was requested.
        writer.open();
        try
        {
            // objectType must be non-null here, since it is dereferenced directly.
            if (objectType.equals("result") && isResultsExport(options))
            {
                exportWithAdapter(fullList, writer, options);
            }
            else
            {
                this.exportObjectSet(fullList, writer, options);
            }
        }
        finally
        {
            writer.close();
        }
    } // exportAllOfType

    /**
     * Enumerate the specified objects, and export all of their data.
     * @param objectType The type of objects to export
     * @param objectIDs The IDs of the objects to export
     * @param outStream The destination for the output
     * @param options Options governing export
     */
    public void exportListOfIds(String objectType, long[] objectIDs, OutputStream outStream, ExportOptions options)
            throws Exception
    {
        // The IN filter takes string values, so each id is rendered in decimal.
        String[] sIds = new String[objectIDs.length];
        for(int i = 0; i < objectIDs.length; i++)
        {
            sIds[i] = Long.toString(objectIDs[i]);
        }
        
        Selector s = new Selector();
        s.setObjectType(objectType);
        s.setFilters(new ListFilter("id", "IN", sIds));

        // If overwrite mode included directly or transitively referenced items, then 
        // we must correspondingly set up the Selector to read in those objects.
        s.setIncludeReferencedObjects(options.isOverwrite());

        // If exporting child objects, use selector API to get the entire hierarchy.
        s.setIncludeChildObjects(options.isCompressed());

        // Then read back requested objects, and dump it based on the selected output format.
        ObjectSet fullList = this.service.getList(this.token, s, null);

        // Construct the correct type of writer for these options.
        ExportWriter writer = RepositoryExporter.createWriterForOptions(outStream, options, objectType, true, null);

        // Write out all of these objects to the selected output format, and exercise recursive logic if that
        // was requested.
        writer.open();
        try
        {
            // objectType may be null here; the check keeps the result test from throwing.
            if (objectType != null && objectType.equals("result") && isResultsExport(options))
            {
                exportWithAdapter(fullList, writer, options);
            }
            else
            {
                this.exportObjectSet(fullList, writer, options);
            }
        }
        finally
        {
            writer.close();
        }
    } // exportListOfIds

    private void writeReportTemplate(long objectId, OutputStream outStream) throws Exception
    {
        Object o = this.service.getObjectByID(this.token, "reporttemplate", objectId);
        if (o == null)
        {
            throw new ImportExportException("ImportExport.RepositoryExporter.ObjectNotFound", "reporttemplate", objectId);
        }
        
        // Report templates are always written through BinaryWriter, whatever format other exports
        // use.
        ExportWriter writer = new BinaryWriter(outStream);
        writer.open();
        try
        {
            writer.writeObject(o);
        }
        finally
        {
            writer.close();
        }
    }


    public void writeRecording(long objectId, OutputStream outStream) throws Exception
    {
        // Get the Recording object we're to dump all the packets of.
        Object recording = this.service.getObjectByID(this.token, "recording", objectId);
        if (recording == null)
        {
            throw new ImportExportException("ImportExport.RepositoryExporter.ObjectNotFound", "recording", objectId);
        }

        // Open a PCAP writer, then export the packet list for this recording.
        ExportWriter writer = new PcapWriter(outStream);
        writer.open();
        try
        {
            // Only recording packets reach the PCAP stream, with no listeners and no key tracking.
            this.exportChildObjects(recording, "recordingpacket", "frameNumber", false, writer, null, null);
        }
        finally
        {
            writer.close();
        }
    } // writeRecording


    /**
     * Uses knowledge of object structures in the repository to look for and include contained/dependent child objects
     * as part of an export.
     * @param obj the object to fetch children for
     * @param includeReferencedObjects true to include referenced objects
     * @param writer the writer to use
     * @throws Exception upon communication or parsing errors
     */
    private void exportObjectTree(Object obj,
            boolean includeReferencedObjects,
            final ExportWriter writer,
            final Collection<ObjectKey> processedKeys,
            ExportListenerChain listeners)
            throws Exception
    {
        // Compound object types have their child objects exported here, in the order of the given field.

        if (obj.getType().equals("messageclip"))
        {
            // Clip elements are the only children that can pull in referenced objects. They share
            // the caller's key set so each referenced object is written once.
            exportChildObjects(obj, "clipelement", "index",
                    includeReferencedObjects, writer, processedKeys, listeners);
        }
        else if (obj.getType().equals("propertyset"))
        {
            // Referenced objects are not included for the properties of a property set.
            exportChildObjects(obj, "property", "id", false,
                    writer, null, listeners);
        }
        else if (obj.getType().equals("recording"))
        {
            // Export all the HTTP messages and packets associated with this recording.
            exportChildObjects(obj, "recordinghttpmessage", "sequenceNumber", false,
                    writer, null, listeners);
            // For a recording, HTTP messages are written before packets, each group in its own
            // order field.
            exportChildObjects(obj, "recordingpacket", "frameNumber", false,
                    writer, null, listeners);
        }
    } // exportObjectTree


    /**
     * Export all of the child objects of a given type, as identified by their parentID field.
     */
    private void exportChildObjects(Object parent, String childType, String orderField,
            boolean includeReferenced, final ExportWriter writer,
            final Collection<ObjectKey> processedKeys,
            ExportListenerChain listeners) throws Exception
    {
        // Construct a selector for all of these objects.
        Selector figur = new Selector();
        figur.setObjectType(childType);
        figur.setParentID(parent.getId());
        if (includeReferenced)
        {
            figur.setIncludeReferencedObjects(true);
        }
        // A fixed sort on orderField keeps successive pages in the same order, so offsets line up
        // from one request to the next.
        figur.setSortBy(new Sort(orderField, false));

        // Then read the list in pages, and dump it out.
        final int batchSize = 5000;
        ObjectSet os = null;
        // Paging stops once a page comes back null or with fewer than batchSize objects. A child
        // count that is an exact multiple of 5000 costs one extra, empty request.
        int pageIndex = 0;
        do
        {
            // Read back this page of objects.
            figur.setFirstResult(pageIndex * batchSize);
            figur.setMaxResults(batchSize);
            os = this.service.getList(this.token, figur, null);

            // Build a list of objects to commit to the export file.
            Object[] objects = (os != null) ? os.getObjects() : null;
            if (objects != null)
            {
                // Scan for all references to objects within the set and dump out one of these if it has not 
                // yet been dumped.
                for (int i = 0; i < objects.length; i++)
                {
                    Object obj = objects[i];
                    if (obj != null)
                    {
                        // Include referenced objects only if we haven't yet seen the object in our list
                        // of all the objects we've exported in the context of this collection.
                        if (includeReferenced && processedKeys != null && !obj.getType().equals(childType))
                        {
                            // Only objects whose type differs from childType reach here, that is,
                            // referenced objects pulled in by the selector. Children of the
                            // requested type are never skipped.
                            ObjectKey objKey = new ObjectKey(obj);
                            if (processedKeys.contains(objKey))
                            {
                                continue;
                            }
                            // The key is recorded before the listeners run, so a referenced object
                            // that the listeners reject is still not reconsidered on later pages
                            // or branches.
                            processedKeys.add(objKey);
                        }

                        // Write the object out if the listeners accept it.
                        if (listeners == null || listeners.accept(obj, os))
                        {
                            writer.writeObject(obj);
                            if (listeners != null)
                            {
                                listeners.postProcess(obj);
                            }

                            // Recurse into children of this object to be sure they get exported too.
                            this.exportObjectTree(obj, includeReferenced,
                                                  writer, processedKeys, listeners);
                        }
                    }
                } // for all objects in the list
            }

            // Always advance and request the next page of objects.
            pageIndex++;

        } // while fetching another page of source objects
        while (os != null && os.getObjects() != null && os.getObjects().length == batchSize);

    } // exportChildObjects

    // This utility method constructs the correct type of writer based on the specified format. 
    private static ExportWriter createWriterForFormat(ExportFormat outputFormat, OutputStream outStream,
                                                        boolean recursive, String objectType, 
                                                        boolean includeNameColumn, Object accountingRecord)
    {
        // Have the enum option supply all the permutations for what subtype of writer we need.
        ExportOptions options = new ExportOptions().setFormat(outputFormat).setRecursive(recursive);
        
        // The options built above carry only the format and recursive flag; every other setting
        // keeps its ExportOptions default.
        return RepositoryExporter.createWriterForOptions(outStream, options, objectType, includeNameColumn, accountingRecord);
    }

    private static ExportWriter createWriterForOptions(OutputStream outStream, ExportOptions options,
            String objectType,
            boolean includeNameColumn, Object accountingRecord)
    {
        ExportWriter writer = null;

        switch(options.getFormat())
        {
        case XML:
            // Simple case needing the document object to handle recursive dump indicator.
            writer = new RepositoryXmlWriter(outStream, options.isRecursive());
            break;

        case CSV:
            // The second argument is false here and true for CSV_MAC; otherwise the two formats
            // build the same writer.
            writer = new CsvWriter(outStream, false, includeNameColumn);
            break;

        case CSV_MAC:
            writer = new CsvWriter(outStream, true, includeNameColumn);
            break;

        case XMLSS:
            writer = new ExcelXmlWriter(outStream, false, objectType, includeNameColumn);
            break;

        case XMLSS_MAC:
            // This variant passes true for the name column regardless of includeNameColumn.
            writer = new ExcelXmlWriter(outStream, true, objectType, true);
            break;

        case RSS:
            writer = new RssWriter(outStream, objectType);
            break;
            
        // Formats without a case here, such as binary or PCAP, are rejected; callers that need
        // those writers construct them directly.
        default:
            throw new ImportExportException("ImportExport.RepositoryExporter.InvalidFormat", options.getFormat());
        }

        return writer;
    }


    /**
     * This routine takes a set of objects in an object set, and processes them through a writer to export
     * them to a file. It also takes options affecting how this works, and its primary role is twofold:
     * 1)   Checks for any child objects of a given object, when options in effect asks for this, and
     * 
     * 2) Exports child objects as appropriate for compound object types
     * @param objectSet A series of objects to be exported, and which need to be exported if child objects are
     *                  requested, or if the objects in the set have children as compound types.
     * @param writer The writer to use for output of the selected data.
     * @param options Options governing export
     */
    private void exportObjectSet(ObjectSet objectSet, ExportWriter writer, ExportOptions options)
            throws Exception
    {
        // Keys of written top-level objects. The set is passed down to exportObjectTree so
        // referenced objects met under clip elements are skipped if already written.
        final Collection<ObjectKey> processedIdList = new HashSet<>();

        // Set up a chain of listeners to handle any special case logic needed for objects in the list.
        ExportListenerChain listeners = new ExportListenerChain();
        listeners.addListener(new DraftFilterListener());
        listeners.addListener(new ResultExporter(writer, this.service, this.token, this.resultsBinding, this.repositoryInfo, options));
        listeners.addListener(new MonitorSpecExporter(writer, this.service, this.token, this.resultsBinding, this.repositoryInfo, options));
        listeners.addListener(new DomainExporter(writer, this.service, this.token, this.resultsBinding, this.repositoryInfo, options));
        listeners.addListener(new ConductorStripListener(options));
        listeners.addListener(new DeviceAgentStripListener(options));
        listeners.addListener(new DeviceCloudReferenceListener(options));
        listeners.addListener(new SeedDataExporter(writer, this.service, this.token));

        // The last object in the set decides which optional filters are added. Server filtering is
        // skipped when that object is a server or serverlocation, and read-only filtering is added
        // only when it is not read-only. An empty set writes nothing.
        if (objectSet.getObjects().length == 0)
        {
            return;
        }
        Object lastObject = objectSet.getObjects()[objectSet.getObjects().length-1];
        if (!lastObject.getType().equals("server") && !lastObject.getType().equals("serverlocation"))
        {
            listeners.addListener(new ServerFilterListener(options));
        }

        if (!lastObject.getReadOnly())
        {
            listeners.addListener(new ReadOnlyFilterListener());
        }

        // For each object in the set, we first write that object (ensuring it is exported only once in this 
        // enumeration of objects, and then, if we're recursing, we dump any child objects as well.
        for (int i = 0; i < objectSet.getObjects().length; i++)
        {
            Object objectToWrite = objectSet.getObjects()[i];
            if (listeners.accept(objectToWrite, objectSet))
            {
                writer.writeObject(objectToWrite);
                listeners.postProcess(objectToWrite);

                // Note that we've "written" this object, so we don't get it written again
                processedIdList.add(new ObjectKey(objectToWrite));

                // If so requested, we always try to dump dependent child data for this object.  
                if (options.isCompressed())
                {
                    // Referenced objects under children are pulled in only when overwrite is also
                    // set.
                    this.exportObjectTree(objectToWrite, options.isOverwrite(), writer, processedIdList, listeners);
                }
            }
        }
    } // exportObjectSet


    /**
     * This method serves as an entry point to the service's method for getting accounting records from the
     * Repository.
     * @param service The service to read the accounting records from
     * @param token The security token from RepositoryService.connect, passed to getList
     * @param customerIDs The owner IDs to export records for; null or empty exports all records.
     * @param format The format for export
     * @param outStream The stream that receives the export stream
     * @throws Exception upon communication or parsing errors.
     */
    public static void exportAccountingRecords(RepositoryService service, String token, Set<Long>customerIDs,
            ExportFormat format, OutputStream outStream) throws Exception
    {
        ObjectSet os = null;

        // Construct the writer for this format; non-XML formats get a reduced set of attributes.
        ExportWriter writer = RepositoryExporter.createWriterForFormat(format, outStream, true, "AccountingRecords", false, null);
        // Non-XML output is rebuilt from attributeNames; XML writes each record as returned.
        boolean winnowResponse = format != ExportFormat.XML;

        // Construct a filter to only retrieve the records we're interested in.
        Selector s = new Selector();
        s.setObjectType("accountingrecord");
        if (customerIDs != null && customerIDs.size() > 0)
        {            
            // So that we can do filtering, we need to repeat getList for each customer ID, and
            // consolidate all the listed objects together where each requests filtered data.
            List<Object> completeSet = new LinkedList<>();
            for (Long customerID : customerIDs)
            {
                // The same selector is reused; only its owner ID changes between requests.
                s.setOwnerID(customerID);
                Object[] oneGetList = service.getList(token, s, null).getObjects();
                for (Object obj : oneGetList)
                {
                    // Records are appended in the set's iteration order, with no duplicate
                    // removal.
                    completeSet.add(obj);
                }
            }
            
            // Consolidate the large set into an ObjectSet to pass on to the exporter logic.
            os = new ObjectSet(completeSet.toArray(new Object[0]));
        }
        else
        {
            // If no specific customer IDs were set, this means "export all the records."
            os = service.getList(token, s, null);
        }

        // Then just dump all the objects out.
        writer.open();
        try
        {
        if (os != null && os.getObjects() != null)
        {
            for (int i = 0; i < os.getObjects().length; i++)
            {
                Object obj = os.getObjects()[i];
                if (obj != null)
                {
                    // For non-XML formats, replace the object's attributes with the selected attribute
                    // values read from the first node of its XML body.
                    if (winnowResponse)
                    {
                        // Attributes come from the first child of the body DOM. A record with no
                        // such node, or with no attributes, is left out of non-XML output.
                        Node modelNode = obj.getBodyDOM().getFirstChild();
                        if (modelNode != null)
                        {
                            // Next, we set up a list of all the attributes that we actually can save.
                            NamedNodeMap attributes = modelNode.getAttributes();
                            if (attributes != null)
                            {
                                Attribute[] newAttributes = new Attribute[RepositoryExporter.attributeNames.length];
                                
                                for (int idx = 0; idx < RepositoryExporter.attributeNames.length; idx++)
                                {
                                    Node theAttr = attributes.getNamedItem(RepositoryExporter.attributeNames[idx]);
                                    // A missing attribute becomes an empty string, so every record
                                    // gets one value per entry in attributeNames, in the same
                                    // order.
                                    newAttributes[idx] = new Attribute(RepositoryExporter.attributeNames[idx], (theAttr == null) ? "" : theAttr.getNodeValue());
                                }

                                obj.setAttributes(newAttributes);
                                
                                writer.writeObject(obj);
                            }
                        }
                    }
                    else
                    {
                        writer.writeObject(obj);
                    }
                }
            }
        }        
        }
        finally
        {
            writer.close();
        }
    } // exportAccountingRecords

    private void exportWithAdapter(ObjectSet om, ExportWriter writer,
            ExportOptions options) throws Exception
    {
        ResultTableExport adapter;
                
        // Sheet 51 uses VirtualUserExport and 57 ResultListExport. The other indices accepted by
        // isResultsExport (47 to 50) fall through to TimeSliceExport. This method is only reached
        // after isResultsExport, which rejects a null index.
        if (options.getSheetIndex().shortValue() == 51)
        {
            adapter = new VirtualUserExport(this.service, this.token, this.resultsBinding, this.repositoryInfo, options);
        }
        else if (options.getSheetIndex().shortValue() == 57)
        {
            adapter = new ResultListExport(this.service, this.token, this.resultsBinding, this.repositoryInfo, options);
        }
        else
        {
            adapter = new TimeSliceExport(this.service, this.token, this.resultsBinding, this.repositoryInfo, options);
        }

        // The adapter loads the whole object set before it writes anything.
        adapter.load(om);
        adapter.export(writer);
    }
    
    // True for the sheet indices that are exported through a result table adapter.
    private boolean isResultsExport(ExportOptions options) throws Exception
    {
        if (options.getSheetIndex() == null)
        {
            return false;
        }
        else
        {
            // The null check above keeps the unboxing in this switch from throwing.
            switch (options.getSheetIndex())
            {
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 57:
                return true;
            default:
                return false;
            }
        }
    }

    /**
     * De-duplication key built from type plus id, so the same id under two types counts as two
     * objects.
     */
    private static class ObjectKey
    {
        public String objectType;
        public long objectId;
        
        public ObjectKey(Object obj)
        {
            this.objectType = obj.getType();
            this.objectId = obj.getId();
        }
     
        @Override
        public boolean equals(java.lang.Object compareTo)
        {
            if (!(compareTo instanceof ObjectKey))
            {
                return false;
            }
            else
            {
                ObjectKey compareKey = (ObjectKey)compareTo;
                return ((this.objectType == null && compareKey.objectType == null) ||
                        (this.objectType != null && this.objectType.equals(compareKey.objectType)) &&
                        (this.objectId == compareKey.objectId));
            }
        }
        
        @Override
        public int hashCode()
        {
            // Arrays.hashCode accepts a null type, so keys for untyped objects still hash.
            return Arrays.hashCode(new java.lang.Object[]{this.objectType, Long.valueOf(this.objectId)});
        }
        
        @Override
        public String toString()
        {
            return this.objectType + " (id:" + this.objectId + ")";
        }
    } // class ObjectKey

    /**
     * Column set and order for non-XML accounting record exports; each name is looked up on the
     * first node of the record body.
     */
    private static String attributeNames[] = {"name", "playlist", "starter", "start", "end",
                                              "state", "summary", "errorCount", "messageCount",
                                              "browserActionCount", "appActionCount", "transitionCount",
                                              "checkpointCount", "delayCount", "nopCount",
                                              "controlCount", "empvu", "serverCountTotal", 
                                              "serverCountRemoteNotStarted", "serverCountRemoteCompletedSuccessfully",
                                              "serverCountRemoteCompletedStoppedOrAborted", "serverCountRemoteCompletedFailed",
                                              "serverCountRemoteFailedServer"};
} // class RepositoryExporter
