/*
 * Exports repository objects to a stream in the format picked by ExportOptions. The static entry
 * points resolve a name to an ID or add child result IDs, then build a RepositoryExporter and call
 * its instance methods. Those methods fetch an ObjectSet from RepositoryService and create an
 * ExportWriter with createWriter. They open it and send results with an accepted result source to
 * a result export event, and everything else to exportObjectSet. The writer is finished in a
 * finally block. exportObjectSet runs each object through a listener chain and, when children are
 * asked for, walks type-specific child objects page by page through exportDependents and
 * exportChildObjects, while recordings, report templates and accounting records use their own
 * writer paths.
 */
package com.dalnonex.common.importexport;

import com.dalnonex.common.exceptions.ImportExportException;
import com.dalnonex.common.importexport.resultexport.DefaultResultExportEvent;
import com.dalnonex.common.importexport.resultexport.ExportEvent;
import com.dalnonex.common.importexport.resultexport.ResultSource51ExportEvent;
import com.dalnonex.common.importexport.resultexport.ResultSource57ExportEvent;
import com.dalnonex.common.importexport.exportlisteners.AlertAnalyticsListener;
import com.dalnonex.common.importexport.exportlisteners.ConductorRemovalListener;
import com.dalnonex.common.importexport.exportlisteners.DeviceAgentRemovalListener;
import com.dalnonex.common.importexport.exportlisteners.DeviceCloudReferenceListener;
import com.dalnonex.common.importexport.exportlisteners.DomainAnalyticsListener;
import com.dalnonex.common.importexport.exportlisteners.DraftFilterListener;
import com.dalnonex.common.importexport.exportlisteners.ExportListenerChain;
import com.dalnonex.common.importexport.exportlisteners.MonitorSpecAnalyticsListener;
import com.dalnonex.common.importexport.exportlisteners.ReadOnlyFilterListener;
import com.dalnonex.common.importexport.exportlisteners.ResultAnalyticsListener;
import com.dalnonex.common.importexport.exportlisteners.ResultsDatabaseRemovalListener;
import com.dalnonex.common.importexport.exportlisteners.SeedDataListener;
import com.dalnonex.common.importexport.exportlisteners.ServerRemovalListener;
import com.dalnonex.common.importexport.writers.BinaryWriter;
import com.dalnonex.common.importexport.writers.CsvSeedDataWriter;
import com.dalnonex.common.importexport.writers.CsvWriter;
import com.dalnonex.common.importexport.writers.ExcelXmlWriter;
import com.dalnonex.common.importexport.writers.ExportWriter;
import com.dalnonex.common.importexport.writers.RecordWriter;
import com.dalnonex.common.importexport.writers.RssWriter;
import com.dalnonex.common.importexport.writers.XmlObjectWriter;
import com.dalnonex.common.repository.ObjectPaths;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.ListFilter;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.Selector;
import com.dalnonex.common.repository.webservice.Sort;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultInfo;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.ws.RoutingInformation;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Exports objects from the repository to XML, CSV, spreadsheet and other formats.
 */
public class RepositoryExporter
{
   
   /**
    * Repository client and token used for every lookup and list call; the token is passed
    * unchanged to each request.
    */
   private RepositoryService repositoryService;
   private String securityToken;
   /**
    * Results-service binding and repository info, passed to the analytics listeners and result
    * export events and used to find child results; the recording and report-template entry points
    * build the exporter with both set to null.
    */
   private ResultsServiceBinding resultsService;
   private RSRepositoryInformation resultsServiceRepoInfo;
   /**
    * Each static entry point builds a fresh instance, so an exporter carries nothing from one
    * export to the next beyond these four fields.
    */
   public RepositoryExporter(RepositoryService repositoryService, String securityToken,
         ResultsServiceBinding oResultsService, RSRepositoryInformation oRepoInfo)
   {
      super();
      this.repositoryService = repositoryService;
      this.securityToken = securityToken;
      this.resultsService = oResultsService;
      this.resultsServiceRepoInfo = oRepoInfo;
   }

   /**
    * Lookup object by name.
    * @throws Exception if no object of the type has the searched name.
    */
   private static Object findObjectByName(RepositoryService repositoryService, String securityToken,
         String type, String name) throws Exception
   {
      // For most types the whole name is the object name and the parent path stays null.
      String parentPath = null;
      String objectName = name;
      // Path types and results are named by a path, so the name is split into a parent path and a
      // last segment; a bare name first gets a leading slash so it is read as sitting at the root.
      if (ObjectPaths.isPathType(type) ||
          ((type != null) && (type.equals("result"))))
      {
         if (name.indexOf("/") < 0)
            name = "/" + name;
         parentPath = ObjectPaths.getParentPath(name);
         objectName = ObjectPaths.getName(name);
      }
      Object object = repositoryService.getObjectByName(securityToken, type, parentPath, objectName);
      // The exception carries the type and the name as rewritten above, so a bare result name is
      // reported with its added slash.
      if (object == null)
         throw new ImportExportException("ImportExport.RepositoryExporter.ObjectNotFound", type, name);

      return object;
   }

   /**
    * Export object identified by name to an output format.
    * @param options Options controlling the export process (e.g., export format).
    * @param stream The stream to which data should be exported.
    */
   public static void exportObjectByName(RepositoryService repositoryService, String securityToken,
         ResultsServiceBinding oResultsService, RSRepositoryInformation oRepoInfo, String type, String name,
         OutputStream stream, ExportOptions options) throws Exception
   {
      // The name lookup runs first, so an unknown name fails with ObjectNotFound before any writer
      // is created and nothing reaches the stream.
      exportObjectByID(repositoryService, securityToken, oResultsService, oRepoInfo, type,
            findObjectByName(repositoryService, securityToken, type, name).getId(),
            stream, options);
   }

   /**
    * Export object identified by ID to an output format.
    * @param options Options controlling the export process (e.g., export format).
    * @param stream The stream to which data should be exported.
    * @return the exported object set.
    */
   public static ObjectSet exportObjectByID(RepositoryService repositoryService, String securityToken,
         ResultsServiceBinding oResultsService, RSRepositoryInformation oRepoInfo,
         String type, long id, OutputStream stream,
         ExportOptions options) throws Exception
   {
      RepositoryExporter exporter = new RepositoryExporter(repositoryService, securityToken,
            oResultsService, oRepoInfo);
      return exporter.exportObjectByID(type, id, stream, options);
   }

   /**
    * Export result identified by name
    * @param bIncludeChildren If true then include child results.
    */
   public static void exportResultByName(RepositoryService repositoryService, String securityToken,
         ResultsServiceBinding oResultsService, RSRepositoryInformation oRepoInfo, String name,
         OutputStream stream, ExportOptions options, boolean bIncludeChildren) throws Exception
   {
      // Results are always looked up as the "result" type, which takes the path-splitting branch
      // of findObjectByName.
      long nResultId = findObjectByName(repositoryService, securityToken, "result", name).getId();
      exportResultByID(repositoryService, securityToken, oResultsService, oRepoInfo, nResultId, stream, options, bIncludeChildren);
   }

   /**
    * Export result by ID.
    * @param bIncludeChildren If true then include child results
    * @return the exported object set.
    */
   public static ObjectSet exportResultByID(RepositoryService repositoryService, String securityToken, ResultsServiceBinding oResultsService,
         RSRepositoryInformation oRepoInfo, long nResultId, OutputStream stream, ExportOptions options,
         boolean bIncludeChildren) throws Exception
   {
      RepositoryExporter exporter = new RepositoryExporter(repositoryService, securityToken,
            oResultsService, oRepoInfo);
      
      // The requested result stays first and any children are appended after it; for example,
      // result 7 with children 8 and 9 exports IDs 7, 8, 9 in that order.
      List<Long> childResultIds = new ArrayList<Long>();
      childResultIds.add(nResultId);
      // Without bIncludeChildren only the one result is exported.
      if (bIncludeChildren)
      {
            childResultIds.addAll(exporter.findChildResultIds(oResultsService, oRepoInfo, securityToken, childResultIds));
         }
      // Unboxes into the primitive array that the ID-list export takes.
      long[] ids =  new long[childResultIds.size()];
      for (int i = 0; i < childResultIds.size(); i++)
      {
         ids[i] = childResultIds.get(i);
      }
         return exportObjectsByIDList(repositoryService, securityToken, oResultsService, oRepoInfo, "result", ids, stream,
               options);
      }

   /**
    * Export result by ID list.
    * @param bIncludeChildren If true then include child results
    * @return the exported object set.
    */
   public static ObjectSet exportResultsByIDList(RepositoryService repositoryService, String securityToken, ResultsServiceBinding oResultsService,
         RSRepositoryInformation oRepoInfo, long[] ids, OutputStream stream, ExportOptions options,
         boolean bIncludeChildren) throws Exception
   {
      RepositoryExporter exporter = new RepositoryExporter(repositoryService, securityToken, oResultsService, oRepoInfo);
      // The array is copied into a list so it can serve both as the parent list and as the list
      // that child IDs are added to. findChildResultIds builds and returns a separate list, so
      // this one is only appended to after that method has finished iterating it.
      List<Long> childResultIds = new ArrayList<Long>();
      for (long id : ids)
      {
         childResultIds.add(id);
      }

      if (bIncludeChildren)
      {
         childResultIds.addAll(exporter.findChildResultIds(oResultsService, oRepoInfo, securityToken, childResultIds));
      }
      long[] resultIdArray = new long[childResultIds.size()];
      for (int i = 0; i < childResultIds.size(); i++)
      {
         resultIdArray[i] = childResultIds.get(i);
      }
      // All IDs are exported as type "result", so the result-source check in exportObjectsByIDList
      // can route them to a result export event.
      return exporter.exportObjectsByIDList("result", resultIdArray, stream, options);
   }

   /**
    * Export a recording to a stream.
    * @param recordingID The ID of the target recording object.
    * @param outStream The stream to which the recording should be exported.
    */
   public static void exportRecording(RepositoryService repositoryService, String securityToken, long recordingID, OutputStream outStream) throws Exception
   {
      // No results service is needed for recordings, so both results arguments are null.
      RepositoryExporter exporter = new RepositoryExporter(repositoryService, securityToken, null, null);
         exporter.exportRecording(recordingID, outStream);
   }

   /**
    * Export a report template to a stream.
    * @param reportTemplateID The ID of the target report template.
    * @param outStream The stream to which the report template should be exported.
    */
   public static void exportReportTemplateSource(RepositoryService repositoryService, String securityToken, long reportTemplateID, OutputStream outStream) throws Exception
   {
      RepositoryExporter exporter = new RepositoryExporter(repositoryService, securityToken, null, null);
         exporter.exportReportTemplate(reportTemplateID, outStream);
   }

   /**
    * Export objects of multiple IDs and type to an output format.
    * @param type Name of the object type to export.
    * @param ids IDs of the objects to export.
    * @param options Options controlling the export process (e.g., export format).
    * @param stream The stream to which data should be exported.
    * @return the exported object set.
    */
   public static ObjectSet exportObjectsByIDList(RepositoryService repositoryService, String securityToken, ResultsServiceBinding oResultsService,
         RSRepositoryInformation oRepoInfo, String type, long[] ids, OutputStream stream, ExportOptions options)
            throws Exception
   {
      RepositoryExporter exporter = new RepositoryExporter(repositoryService, securityToken,
            oResultsService, oRepoInfo);
      return exporter.exportObjectsByIDList(type, ids, stream, options);
   }

   /**
    * Export objects of a type to an output format.
    * @param type Name of the object type to export (e.g. "domain").
    * @param options Options controlling the export process (e.g., export format).
    * @param stream The stream to which data should be exported.
    */
   public static void exportObjectsByType(RepositoryService repositoryService, String securityToken, ResultsServiceBinding oResultsService,
         RSRepositoryInformation oRepoInfo, String type, OutputStream stream, ExportOptions options)
            throws Exception
   {
      RepositoryExporter exporter = new RepositoryExporter(repositoryService, securityToken,
            oResultsService, oRepoInfo);
         exporter.exportObjectsByType(type, stream, options);
   }

   /**
    * Instance export of one object by type and ID; returns the set that was handed to the export
    * so callers can see what was written.
    */
   public ObjectSet exportObjectByID(String type, long id, OutputStream stream, ExportOptions options)
         throws Exception
   {
      Object object = null;
      ObjectSet objectSet = null;
      // The writer is created before the fetch but opened only once the object is found, so a
      // missing object throws before anything is written.
      ExportWriter writer = createWriter(stream, options, type, true, null);
      // Referenced and child objects are gathered by the repository in one list call only for XML.
      // Other formats fetch just the single object, though exportObjectSet still walks children
      // when includeChildren is set.
      if ((options.getIncludeDependencies() || options.getIncludeChildren()) && (options.getFormat() == ExportFormat.XML))
      {
         Selector selector = new Selector();
         selector.setObjectType(type);
         selector.setObjectID(id);
         selector.setIncludeReferencedObjects(options.getIncludeDependencies());
         selector.setIncludeChildObjects(options.getIncludeChildren());
         objectSet = this.repositoryService.getList(this.securityToken, selector, null);
         // An empty list means the ID matched nothing and is reported as ObjectNotFound.
         if (objectSet.getObjects().length == 0)
            throw new ImportExportException("ImportExport.RepositoryExporter.ObjectNotFound", type, id);
      }
      else
      {
         object = this.repositoryService.getObjectByID(this.securityToken, type, id);
         if (object == null)
            throw new ImportExportException("ImportExport.RepositoryExporter.ObjectNotFound", type, id);
         // Wraps the single object so both branches hand an ObjectSet to the same export code and
         // to the caller.
         objectSet = new ObjectSet();
         objectSet.setObjects(new Object[] { object });
      }
      writer.open();
      try
      {
         // Results go to a result export event only when the options name a source accepted by
         // isResultSourceExportable; otherwise they pass through the listener chain like any other
         // type.
         if (type.equals("result") && isResultSourceExportable(options))
         {
            exportResultObjectSet(objectSet, writer, options);
         }
         else
         {
            exportObjectSet(objectSet, writer, options);
         }
      }
      finally
      {
         // finish runs even when the export throws, so an opened writer is always finished.
         writer.finish();
      }
      return objectSet;
   }

   public void exportObjectsByType(String type, OutputStream stream, ExportOptions options)
         throws Exception
   {
      Selector selector = new Selector();
      selector.setObjectType(type);
      selector.setIncludeReferencedObjects(options.getIncludeDependencies());
      selector.setIncludeChildObjects(options.getIncludeChildren());
      // With no filter the list call covers every object of the type, plus referenced and child
      // objects as the options request.
      ObjectSet objectSet = this.repositoryService.getList(this.securityToken, selector, null);
      ExportWriter writer = createWriter(stream, options, type, true, null);
      writer.open();
      try
      {
         if (type.equals("result") && isResultSourceExportable(options))
            exportResultObjectSet(objectSet, writer, options);
         else
            exportObjectSet(objectSet, writer, options);
      }
      finally
      {
         writer.finish();
      }
   }

   public ObjectSet exportObjectsByIDList(String type, long[] ids, OutputStream stream,
         ExportOptions options) throws Exception
   {
      // IDs are sent as strings in one IN filter; for example, ids {4, 12} give the filter id IN
      // ("4", "12").
      String[] filterIds = new String[ids.length];
      for (int i = 0; i < ids.length; i++)
         filterIds[i] = Long.toString(ids[i]);
      Selector selector = new Selector();
      selector.setObjectType(type);
      selector.setFilters(new ListFilter[] { new ListFilter("id", "IN", filterIds) });
      selector.setIncludeReferencedObjects(options.getIncludeDependencies());
      selector.setIncludeChildObjects(options.getIncludeChildren());
      ObjectSet objectSet = this.repositoryService.getList(this.securityToken, selector, null);
      ExportWriter writer = createWriter(stream, options, type, true, null);
      writer.open();
      try
      {
         // The null check on type keeps a null type on the plain exportObjectSet path.
         if ((type != null) && (type.equals("result")) && isResultSourceExportable(options))
         {
            exportResultObjectSet(objectSet, writer, options);
         }
         else
         {
            exportObjectSet(objectSet, writer, options);
         }
      }
      finally
      {
         writer.finish();
      }
      return objectSet;
   }

   private void exportReportTemplate(long id, OutputStream stream) throws Exception
   {
      // Report templates are written by BinaryWriter alone, with no listeners and no child
      // objects.
      Object object = this.repositoryService.getObjectByID(this.securityToken, "reporttemplate", id);
      if (object == null)
         throw new ImportExportException("ImportExport.RepositoryExporter.ObjectNotFound",
               "reporttemplate", id);
      ExportWriter writer = new BinaryWriter(stream);
      writer.open();
      try
      {
         writer.writeObject(object);
      }
      finally
      {
         writer.finish();
      }
   }

   public void exportRecording(long id, OutputStream outStream) throws Exception
   {
      Object recording = this.repositoryService.getObjectByID(this.securityToken, "recording", id);
      if (recording == null)
         throw new ImportExportException("ImportExport.RepositoryExporter.ObjectNotFound", "recording", id);

      // Only the recording's packets go to the RecordWriter, ordered on frameNumber. The recording
      // object itself and its HTTP messages are not written on this path, and no listeners filter
      // the packets.
      ExportWriter writer = new RecordWriter(outStream);
      writer.open();
      try
      {
         exportChildObjects(recording, "recordingpacket", "frameNumber", false, writer, null, null);
      }
      finally
      {
         writer.finish();
      }
   }

   private void exportDependents(Object parent, boolean recursive, ExportWriter writer, Collection<RepositoryObjectIdentifier> visitedRefs, ExportListenerChain listeners)
         throws Exception
   {
      // Only three parent types have dependents; any other type returns without writing anything
      // more.
      if (parent.getType().equals("messageclip"))
      {
         // Message clips pass on the recursive flag and the shared visitedRefs, so clip elements
         // can bring in referenced objects that are deduplicated across the whole export.
         exportChildObjects(parent, "clipelement", "index", recursive, writer,
               visitedRefs, listeners);
      }
      else if (parent.getType().equals("propertyset"))
      {
         // Properties and recording children are fetched without referenced objects and without
         // deduplication, since visitedRefs is null for them.
         exportChildObjects(parent, "property", "id", false, writer, null, listeners);
      }
      else if (parent.getType().equals("recording"))
      {
         // HTTP messages are written before packets, each group in its own sort order.
         exportChildObjects(parent, "recordinghttpmessage", "sequenceNumber", false,
               writer, null, listeners);
         exportChildObjects(parent, "recordingpacket", "frameNumber", false, writer,
               null, listeners);
      }
   }

   /**
    * Writes every child of parent with the given type, sorted on sortField, and follows each
    * written child with its own dependents through exportDependents, so nesting is handled by
    * mutual recursion.
    */
   private void exportChildObjects(Object parent, String type, String sortField,
         boolean recursive, ExportWriter writer, Collection<RepositoryObjectIdentifier> visitedRefs, ExportListenerChain listeners)
         throws Exception
   {
      Selector selector = new Selector();
      selector.setObjectType(type);
      selector.setParentID(parent.getId());
      // Recursive mode asks the repository to include referenced objects in each page, so a page
      // can hold objects whose type differs from the child type.
      if (recursive)
      {
         selector.setIncludeReferencedObjects(true);
      }

      selector.setSortBy(new Sort(sortField, false));
      ObjectSet objectSet = null;
      // Children are read in pages of 5000 so no single list call has to return every child.
      int maxResultsPerPage = 5000;
      for (int pageNum = 0;;pageNum++)
      {
         // Page n starts at offset n times 5000; for example, pageNum 2 starts at offset 10000.
         selector.setFirstResult(pageNum * maxResultsPerPage);
         selector.setMaxResults(maxResultsPerPage);
         objectSet = this.repositoryService.getList(this.securityToken, selector, null);
         if ((objectSet != null) && (objectSet.getObjects() != null))
         {
            for (int i = 0; i < objectSet.getObjects().length; i++)
            {
               Object object = objectSet.getObjects()[i];
               if (object != null)
               {
                  // Objects of the child type are written directly with no deduplication, as are
                  // all objects when not recursive or when visitedRefs is null.
                  if (!recursive || visitedRefs == null || object.getType().equals(type))
                  {
                     if (listeners == null || listeners.accept(object, objectSet))
                     {
                        writer.writeObject(object);
                        if (listeners != null)
                        {
                           listeners.process(object);
                        }
                        exportDependents(object, recursive, writer, visitedRefs,
                              listeners);
                     }
                  }
                  else
                  {
                     // Referenced objects of other types are written at most once per export. The
                     // key is recorded before the listener check, so an object the listeners
                     // reject is also not offered again later.
                     RepositoryObjectIdentifier ref = new RepositoryObjectIdentifier(object);
                     if (!visitedRefs.contains(ref))
                     {
                        visitedRefs.add(ref);
                        if (listeners == null || listeners.accept(object, objectSet))
                        {
                           writer.writeObject(object);
                           if (listeners != null)
                           {
                              listeners.process(object);
                           }
                           exportDependents(object, recursive, writer, visitedRefs,
                                 listeners);
                        }
                     }
                  }
               }
            }
         }
         // Only a full page means more may follow. For example, 12000 children give pages of 5000,
         // 5000 and 2000, and the short third page ends the loop. Exactly 10000 children need a
         // third call that returns zero objects.
         if ((objectSet == null) || (objectSet.getObjects() == null)
               || (objectSet.getObjects().length != maxResultsPerPage))
            break;

      }
   }

   /**
    * Builds new options holding only the format and the start-document flag, for callers that have
    * no ExportOptions; every other option keeps its ExportOptions default.
    */
   private static ExportWriter createWriterForFormat(ExportFormat format, OutputStream stream,
         boolean generate, String sheetName, boolean writeFullSheet, Object object)
   {
      ExportOptions options = new ExportOptions();
      options.setFormat(format);
      options.setWriteStartDocument(generate);
      return createWriter(stream, options, sheetName, writeFullSheet, object);
   }

   private static ExportWriter createWriter(OutputStream stream, ExportOptions options,
         String sheetName, boolean writeFullSheet, Object object)
   {
      // Each format maps to one writer; CSV_MAC and XMLSS_MAC use the same classes as CSV and
      // XMLSS with the Mac flag set to true.
      switch (options.getFormat())
      {
         case XML:
            return new XmlObjectWriter(stream, options.getWriteStartDocument());
         case CSV:
            return new CsvWriter(stream, false, writeFullSheet);
         case XMLSS:
            return new ExcelXmlWriter(stream, false, sheetName, writeFullSheet);
         case CSV_MAC:
            return new CsvWriter(stream, true, writeFullSheet);
         case XMLSS_MAC:
            // The Mac spreadsheet writer always gets true for writeFullSheet, whatever the caller
            // passed.
            return new ExcelXmlWriter(stream, true, sheetName, true);
         case RSS:
            return new RssWriter(stream, sheetName);
         case HYBRID:
            return new CsvSeedDataWriter(stream, options.getWriteStartDocument());
         // A format with no case here fails with InvalidFormat before any writer is opened.
         default:
            throw new ImportExportException("ImportExport.RepositoryExporter.InvalidFormat", options.getFormat());
      }
   }

   private void exportObjectSet(ObjectSet objectSet, ExportWriter writer, ExportOptions options)
         throws Exception
   {
      // Type-and-ID keys of the top-level objects written, shared with the child walk so
      // referenced objects already exported are skipped there.
      Collection<RepositoryObjectIdentifier> visitedRefs = new HashSet<RepositoryObjectIdentifier>();

      // The chain is built fresh for each call and holds this writer and these options, so
      // listeners see only objects from this one export.
      ExportListenerChain listeners = new ExportListenerChain();
      listeners.addListener(new DraftFilterListener())
               .addListener(new ResultAnalyticsListener(writer, repositoryService, securityToken, this.resultsService, this.resultsServiceRepoInfo, options))
               .addListener(new MonitorSpecAnalyticsListener(writer, repositoryService, securityToken, this.resultsService, this.resultsServiceRepoInfo, options))
               .addListener(new AlertAnalyticsListener(writer, repositoryService, securityToken, this.resultsService, this.resultsServiceRepoInfo, options))
               .addListener(new DomainAnalyticsListener(writer, repositoryService, securityToken, this.resultsService, this.resultsServiceRepoInfo, options))
               .addListener(new ConductorRemovalListener(options))
               .addListener(new DeviceAgentRemovalListener(options))
               .addListener(new DeviceCloudReferenceListener(options))
               .addListener(new ResultsDatabaseRemovalListener(options))
               .addListener(new SeedDataListener(writer, repositoryService, securityToken, options));
      // The last object decides which extra listeners are added; an empty set writes nothing. A
      // server or serverlocation export does not get ServerRemovalListener, and
      // ReadOnlyFilterListener is added only when that last object is not read-only.
      if (objectSet.getObjects().length == 0)
      {
         return;
      }
      Object parentObject = objectSet.getObjects()[objectSet.getObjects().length - 1];
      if (!parentObject.getType().equals("server") && !parentObject.getType().equals("serverlocation")) {
         listeners.addListener(new ServerRemovalListener(options));
      }
      if (!parentObject.getReadOnly())
      {
         listeners.addListener(new ReadOnlyFilterListener());
      }

      // Top-level objects the chain rejects are neither written nor walked for children. Accepted
      // ones are recorded in visitedRefs before their children are walked, so a child walk does
      // not write them again as a reference.
      for (int i = 0; i < objectSet.getObjects().length; i++)
      {
         Object object = objectSet.getObjects()[i];
         if (listeners.accept(object, objectSet))
         {
            writer.writeObject(object);
            listeners.process(object);
            visitedRefs.add(new RepositoryObjectIdentifier(object));
            if (options.getIncludeChildren())
            {
               // includeDependencies becomes the recursive flag, which decides whether child lists
               // also bring in referenced objects.
               exportDependents(object, options.getIncludeDependencies(), writer, visitedRefs, listeners);
            }
         }
      }
   }

   /**
    * exports accounting records for the specified user names.  If no user names are specified, all accounting records exported
    */
   public static void exportAccountingRecords( RepositoryService repositoryService,
                                               String securityToken, Set<String> userNameSet,
                                               ExportFormat exportFormat,
                                               OutputStream outputStream) throws Exception
   {
      // Accounting records have no ExportOptions, so a writer is built from the format alone, with
      // "AccountingRecords" as the sheet name and full-sheet writing off.
      ExportWriter writer = createWriterForFormat(exportFormat, outputStream, true, "AccountingRecords", false, null);
      // Every format other than XML gets flat attribute rows instead of the XML body.
      boolean flatten = exportFormat != ExportFormat.XML;

      Selector selector = new Selector();
      selector.setObjectType("accountingrecord");
      // A null or empty set adds no filter, so every accounting record is listed.
      if (userNameSet != null && userNameSet.size() > 0)
         selector.setFilters(new ListFilter[] { new ListFilter("userName", "IN", userNameSet) });

      ObjectSet objectSet = repositoryService.getList(securityToken, selector, null);
      writer.open();
      if (objectSet != null && objectSet.getObjects() != null)
      {
         for (int i = 0; i < objectSet.getObjects().length; i++)
         {
            Object object = objectSet.getObjects()[i];
            if (object != null)
            {
               if (flatten)
               {
                  // Flattening copies the attributes named in exportAttributeNames, in that order,
                  // from the body's first node onto the object. For example, a record with
                  // name="a" and no state attribute gets name "a" and state "", so every row has
                  // the same columns.
                  Node root = object.getBodyDOM().getFirstChild();
                  // In flat formats a record with no root node or no attribute map is skipped
                  // entirely, while XML writes every non-null record unchanged.
                  if (root != null)
                  {
                     NamedNodeMap attributeNodes = root.getAttributes();
                     if (attributeNodes != null)
                     {
                        Attribute[] attributes = new Attribute[exportAttributeNames.length];
                        for (int j = 0; j < exportAttributeNames.length; j++)
                        {
                           Node attributeNode = attributeNodes.getNamedItem(exportAttributeNames[j]);
                           attributes[j] = new Attribute(exportAttributeNames[j], attributeNode == null ? "" : attributeNode.getNodeValue());
                        }
                        object.setAttributes(attributes);
                        writer.writeObject(object);
                     }
                  }
               }
               else
               {
                  writer.writeObject(object);
               }
            }
         }
      }
      writer.finish();
   }

   /**
    * Exports results through an export event chosen by options.resultSource.
    * @param set ObjectSet with all the results in it.
    * @param writer ExportWriter for output writing
    * @param options ExportOptions that must be set
    */
   @SuppressWarnings("null")
   private void exportResultObjectSet(ObjectSet set, ExportWriter writer, ExportOptions options)
      throws Exception
   {
      ExportEvent exportEvent = null;
      // Values 51 and 57 pick their own event classes, and any other value uses the default event.
      // Every caller in this class reaches here only after isResultSourceExportable has returned
      // true, so the source is not null.
      if (options.getResultSource().shortValue() == 51)
      {
         exportEvent = new ResultSource51ExportEvent(this.repositoryService,
               this.securityToken, this.resultsService, this.resultsServiceRepoInfo,
               options);
      }
      else if (options.getResultSource().shortValue() == 57)
      {
         exportEvent = new ResultSource57ExportEvent(this.repositoryService,
               this.securityToken, this.resultsService, this.resultsServiceRepoInfo,
               options);
      }
      else
      {
         exportEvent = new DefaultResultExportEvent(this.repositoryService,
               this.securityToken, this.resultsService, this.resultsServiceRepoInfo,
               options);
      }
      // The event receives the whole set and does its own writing, so the listener chain of
      // exportObjectSet is not applied to these results.
      exportEvent.setObjectSet(set);
      exportEvent.exportTo(writer);
   }

   /**
    * Returns true if this is a known Result Source to export.
    */
   private boolean isResultSourceExportable(ExportOptions options) throws Exception
   {
      // No result source means results are exported through exportObjectSet instead.
      if (options.getResultSource() == null)
         return false;
      // Unboxes the source to a short; exactly 47 through 51 and 57 are accepted.
      switch (((short)options.getResultSource()))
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

   /**
    * Given a list of parent result ids, find any child result ids to them.
    */
   private List<Long> findChildResultIds(ResultsServiceBinding oResultsService,
         RSRepositoryInformation oRepoInfo, String securityToken, List<Long> parentResultIDList)
      throws Exception
   {
      List<Long> childResultIds = new ArrayList<Long>();
      // The server list is loaded once, and its version goes on the one routing object used for
      // every child lookup.
      ServerList serverList = ServerList.loadList(this.repositoryService, securityToken,
         ServerList.ServerIdentityMatch.OPTIONAL);
      RoutingInformation routingInfo = new RoutingInformation();
      routingInfo.setServerListVersion(serverList.getListVersion());
      for (Long resultId : parentResultIDList)
      {
         // Child infos come from the exporter's own results service and repository info. Child IDs
         // are appended parent by parent, in the order the service returns them.
         ResultInfo[] resultInfos = this.resultsService.getChildResultInfos(null,
            this.resultsServiceRepoInfo, routingInfo, resultId, false,
            false, false, true);
         for(ResultInfo info : resultInfos)
         {
               childResultIds.add(info.getResultID());
            }
      }
      // Only child IDs are returned, never the parents, so callers append this list to their own
      // parent list.
      return childResultIds;
   }

   /**
    * Identifies a repository object by its type and ID, for use as a key in a set.
    */
   private static class RepositoryObjectIdentifier
   {
      /**
       * Type and ID together form the key; the object body plays no part.
       */
      public String type;
      public long id;

      public RepositoryObjectIdentifier(Object obj)
      {
         type = obj.getType();
         id = obj.getId();
      }

      /**
       * Two identifiers with non-null types are equal when both type and ID match, so a domain
       * with ID 5 and a result with ID 5 stay distinct keys.
       */
      @Override
      public boolean equals(java.lang.Object o)
      {
         if (o instanceof RepositoryObjectIdentifier)
         {
            return (type == null && ((RepositoryObjectIdentifier) o).type == null) ||
                    (type != null && type.equals(((RepositoryObjectIdentifier) o).type) && id == ((RepositoryObjectIdentifier) o).id);
         }
         return false;
      }

      @Override
      public int hashCode()
      {
         // Hashes the type together with the boxed ID, so identifiers equal by type and ID share a
         // hash bucket.
         return Arrays.hashCode(new java.lang.Object[] { type, id } );
      }

      @Override
      public String toString()
      {
         // Gives text such as "result (id:42)".
         return type + " (id:" + id + ")";
      }
   }

   /**
    * Column order for flattened accounting records; each name is read from the root attributes of
    * a record body, and a missing one becomes an empty string.
    */
   private static String[] exportAttributeNames = {
         "name",
         "playlist",
         "starter",
         "start",
         "end",
         "state",
         "summary",
         "errorCount",
         "messageCount",
         "browserActionCount",
         "appActionCount",
         "transitionCount",
         "checkpointCount",
         "delayCount",
         "nopCount",
         "launchCompositionCount",
         "controlCount",
         "empvu",
         "serverCountTotal",
         "serverCountRemoteNotStarted",
         "serverCountRemoteCompletedSuccessfully",
         "serverCountRemoteCompletedStoppedOrAborted",
         "serverCountRemoteCompletedFailed",
         "serverCountRemoteFailedServer"
      };

}
