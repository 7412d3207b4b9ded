/*
 * Samples a single database metric per call. The resource type chosen at construction selects
 * which getter of the wrapped DatabaseDiagnostics is read, and the value is handed to the
 * inherited recorder together with this monitor. The interval and settings go to the
 * MetricCollector superclass. This class supplies the data source, its description and the
 * sampling switch, all three resting on the one diagnostics object fixed in the constructor.
 */
package com.dalnonex.common.monitor.metrics;

import com.dalnonex.common.diagnostics.Diagnostics;
import com.dalnonex.common.diagnostics.database.DatabaseDiagnostics;
import com.dalnonex.common.monitor.settings.CollectorSettings;

/**
 * Collects metric data from an RDBMS.
 */
public final class DatabaseResourceMonitor extends MetricCollector {

   // ------------------------------------
   //   instance (non-static) variables
   // ------------------------------------

   /**
    * The database diagnostics.
    */
   private DatabaseDiagnostics databaseDiagnostics;

   // ----------------------------
   //   constructors
   // ----------------------------

   /**
    * Creates the monitor.
    * 
    * @param diagnostics
    *            the diagnostics
    * @param resourceType
    *            the resource type
    * @param instanceName
    *            the instance name
    * @param interval
    *            the interval between probes
    * @param settings
    *            the collector settings
    */
   public DatabaseResourceMonitor(
      final DatabaseDiagnostics diagnostics,
      final ResourceType resourceType, final String instanceName,
      final long interval, final CollectorSettings settings) {
      // Java runs the superclass constructor first, so the diagnostics field is still null while
      // MetricCollector's constructor runs; any overridden method reached from there would find it
      // unset.
      super(resourceType, instanceName, interval, settings);
      this.databaseDiagnostics = diagnostics;
   }

   // ----------------------------
   //   public methods
   // ----------------------------

   /**
    * @see com.dalnonex.common.monitor.metrics.MetricCollector#getDiagnostics()
    */
   @Override
   public Diagnostics getDiagnostics() {
      return this.databaseDiagnostics;
   }

   /**
    * @see com.dalnonex.common.monitor.metrics.MetricCollector#getDescription()
    */
   @Override
   public String getDescription() {
      // Delegates to the diagnostics, so a null diagnostics given to the constructor shows up here
      // as a NullPointerException rather than at construction.
      return this.databaseDiagnostics.getDescription();
   }

   /**
    * @see com.dalnonex.common.monitor.metrics.MetricCollector#sample()
    */
   @Override
   public void sample() throws Exception {
      // Exactly one getter runs per call. An exception from the getter or from the recorder
      // propagates out of sample, and nothing is recorded for that call.
      switch (this.resourceType) {
         case TotalConnections:
            recorder.record(
               this,
               this.databaseDiagnostics.getTotalConnections());
            break;
         case Commits:
            recorder.record(
               this,
               this.databaseDiagnostics.getCommits());
            break;
         case Rollbacks:
            recorder.record(
               this,
               this.databaseDiagnostics.getRollbacks());
            break;
         case PerCatalogConnections:
            // This is the only case that reads the instance name, passing it as the catalog
            // argument; every other case ignores it.
            recorder.record(
               this,
               this.databaseDiagnostics.getPerCatalogConnections(this.instanceName));
            break;
         case Deletes:
            recorder.record(
               this,
               this.databaseDiagnostics.getDeletes());
            break;
         case FullTableScans:
            recorder.record(
               this,
               this.databaseDiagnostics.getFullTableScans());
            break;
         case IndexScans:
            recorder.record(
               this,
               this.databaseDiagnostics.getIndexScans());
            break;
         case Inserts:
            recorder.record(
               this,
               this.databaseDiagnostics.getInserts());
            break;
         case Selects:
            recorder.record(
               this,
               this.databaseDiagnostics.getSelects());
            break;
         case Updates:
            recorder.record(
               this,
               this.databaseDiagnostics.getUpdates());
            break;
         case BufferCacheSize:
            recorder.record(
               this,
               this.databaseDiagnostics.getBufferCacheSize());
            break;
         case DiskSorts:
            recorder.record(
               this,
               this.databaseDiagnostics.getDiskSorts());
            break;
         // A resource type outside this switch, such as CPU, reaches this branch. A warning is
         // logged and no value is recorded, and the call returns normally.
         default:
            logger.warn("Un-recognized resource type: " + this.resourceType);
      }
   }
}
