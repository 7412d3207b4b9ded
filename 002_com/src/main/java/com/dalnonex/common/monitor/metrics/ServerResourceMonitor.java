/*
 * Samples one application-server metric per call by mapping the configured resource type to a
 * ServerDiagnostics getter and passing the value to the inherited recorder with this monitor. Most
 * cases ignore the instance name. The database connection cases pass it through, and the JMX
 * attribute case parses it into an object name and an attribute name before calling the
 * diagnostics. The diagnostics object set at construction also supplies the description and is
 * what getDiagnostics returns.
 */
package com.dalnonex.common.monitor.metrics;

import com.dalnonex.common.diagnostics.Diagnostics;
import com.dalnonex.common.diagnostics.server.ServerDiagnostics;
import com.dalnonex.common.monitor.settings.CollectorSettings;

/**
 * Collects metric data from an application server.
 */
public final class ServerResourceMonitor extends MetricCollector {

   // ------------------------------------
   //   instance (non-static) variables
   // ------------------------------------

   /**
    * The server diagnostics.
    */
   private ServerDiagnostics serverDiagnostics;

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
   public ServerResourceMonitor(final ServerDiagnostics diagnostics,
      final ResourceType resourceType, final String instanceName,
      final long interval, final CollectorSettings settings) {
      // The superclass constructor runs first, so the diagnostics field stays null until this
      // assignment; overridden methods called from MetricCollector's constructor would see it
      // unset.
      super(resourceType, instanceName, interval, settings);
      this.serverDiagnostics = diagnostics;
   }

   // ----------------------------
   //   public methods
   // ----------------------------

   /**
    * @see com.dalnonex.common.monitor.metrics.MetricCollector#getDiagnostics()
    */
   @Override
   public Diagnostics getDiagnostics() {
      return this.serverDiagnostics;
   }

   /**
    * @see com.dalnonex.common.monitor.metrics.MetricCollector#getDescription()
    */
   @Override
   public String getDescription() {
      return this.serverDiagnostics.getDescription();
   }

   /**
    * @see com.dalnonex.common.monitor.metrics.MetricCollector#sample()
    */
   @Override
   public void sample() throws Exception {
      // One getter runs per call. An exception from it or from the recorder propagates out of
      // sample, and no value is recorded.
      switch (this.resourceType) {
         case JVMThreads:
            recorder.record(
               this,
               this.serverDiagnostics.getJVMThreads());
            break;
         case Heap:
            recorder.record(
               this,
               this.serverDiagnostics.getHeap());
            break;
         case HeapSize:
            recorder.record(
               this,
               this.serverDiagnostics.getHeapSize());
            break;
         case ServletRequests:
            recorder.record(
               this,
               this.serverDiagnostics.getServletRequests());
            break;
         case JSPRequests:
            recorder.record(
               this,
               this.serverDiagnostics.getJSPRequests());
            break;
         case JMXAttribute:
            // the instance name has the form "<object name>:<attribute name>"
            if (this.instanceName != null) {
               // Splitting at the last colon lets the object name contain colons itself. For
               // example, "java.lang:type=Memory:HeapMemoryUsage" gives lastColon 21, object name
               // "java.lang:type=Memory" and attribute "HeapMemoryUsage".
               int lastColon = this.instanceName.lastIndexOf(':');
               // An index of -1 (no colon) or 0 (empty object name) records nothing and logs
               // nothing, as does a null instance name. A trailing colon still calls the getter,
               // with an empty attribute name.
               if (lastColon > 0) {
                  String objectName = this.instanceName.substring(0, lastColon);
                  String attributeName = this.instanceName
                     .substring(lastColon + 1);
                  recorder.record(this, this.serverDiagnostics
                     .getJMXAttribute(objectName, attributeName));
               }
            }
            break;
         case DatabaseConnections:
            // The three database connection cases pass the instance name through unchecked as the
            // getter's argument.
            recorder.record(
               this,
               this.serverDiagnostics.getDatabaseConnections(this.instanceName));
            break;
         case DatabaseConnectionsInUse:
            recorder.record(
               this,
               this.serverDiagnostics.getDatabaseConnectionsInUse(this.instanceName));
            break;
         case DatabaseConnectionsCreated:
            recorder.record(
               this,
               this.serverDiagnostics.getDatabaseConnectionsCreated(this.instanceName));
            break;
         case HTTPThreads:
            recorder.record(
               this,
               this.serverDiagnostics.getHTTPThreads());
            break;
         case HTTPThreadsBusy:
            recorder.record(
               this,
               this.serverDiagnostics.getHTTPThreadsBusy());
            break;
         default:
            // An unhandled resource type is logged as a warning and skipped. Unlike a malformed
            // JMX name, this case is not silent.
            logger.warn("Un-recognized resource type: " + this.resourceType);
      }
   }
}
