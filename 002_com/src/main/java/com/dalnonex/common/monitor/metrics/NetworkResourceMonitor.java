/*
 * Samples one network metric per call. The resource type fixed at construction selects a
 * NetworkDiagnostics getter, and the value read is passed to the inherited recorder together with
 * this monitor. The packet and octet cases call getters with no argument, while the gauge and
 * counter cases are driven by the instance name. The diagnostics object set in the constructor is
 * the source for sampling, for the description and for getDiagnostics.
 */
package com.dalnonex.common.monitor.metrics;

import com.dalnonex.common.diagnostics.Diagnostics;
import com.dalnonex.common.diagnostics.network.NetworkDiagnostics;
import com.dalnonex.common.monitor.settings.CollectorSettings;

/**
 * Collects metric data from a diagnostics agent.
 */
public final class NetworkResourceMonitor extends MetricCollector {

   // ------------------------------------
   //   instance (non-static) variables
   // ------------------------------------

   /**
    * The network diagnostics.
    */
   private NetworkDiagnostics networkDiagnostics;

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
   public NetworkResourceMonitor(
      final NetworkDiagnostics diagnostics,
      final ResourceType resourceType, final String instanceName,
      final long interval, final CollectorSettings settings) {
      // The superclass constructor runs before the field is assigned, so the diagnostics reference
      // is null for the duration of MetricCollector's constructor.
      super(resourceType, instanceName, interval, settings);
      this.networkDiagnostics = diagnostics;
   }

   // ------------------------------------
   //   Accessor/mutator methods
   // ------------------------------------

   /**
    * @see com.dalnonex.common.monitor.metrics.MetricCollector#getDiagnostics()
    */
   @Override
   public Diagnostics getDiagnostics() {
      return this.networkDiagnostics;
   }

   // ----------------------------
   //   public methods
   // ----------------------------

   /**
    * @see com.dalnonex.common.monitor.metrics.MetricCollector#getDescription()
    */
   @Override
   public String getDescription() {
      // The description comes from the diagnostics object, so a null diagnostics given to the
      // constructor fails here with a NullPointerException.
      return this.networkDiagnostics.getDescription();
   }

   /**
    * @see com.dalnonex.common.monitor.metrics.MetricCollector#sample()
    */
   @Override
   public void sample() throws Exception {
      // One getter runs per call. Exceptions from the getter or the recorder propagate to the
      // caller, and nothing is recorded for that call.
      switch (this.resourceType) {
         case ErrorPacketsReceived:
            recorder.record(
               this,
               this.networkDiagnostics.getErrorPacketsReceived());
            break;
         case ErrorPacketsSent:
            recorder.record(
               this,
               this.networkDiagnostics.getErrorPacketsSent());
            break;
         case DiscardedInboundPackets:
            recorder.record(
               this,
               this.networkDiagnostics.getDiscardedInboundPackets());
            break;
         case DiscardedOutboundPackets:
            recorder.record(
               this,
               this.networkDiagnostics.getDiscardedOutboundPackets());
            break;
         case QueuedOutboundPackets:
            recorder.record(
               this,
               this.networkDiagnostics.getQueuedOutboundPackets());
            break;
         case OctetsReceived:
            recorder.record(
               this,
               this.networkDiagnostics.getOctetsReceived());
            break;
         case OctetsSent:
            recorder.record(
               this,
               this.networkDiagnostics.getOctetsSent());
            break;
         case Gauge:
            // Gauge and Counter are the only cases that read the instance name, which is passed to
            // the getter without a null check.
            recorder.record(this, this.networkDiagnostics
               .getGauge(this.instanceName));
            break;
         case Counter:
            recorder.record(this, this.networkDiagnostics
               .getCounter(this.instanceName));
            break;
         default:
            // A type this switch does not handle is logged as a warning and skipped, with no value
            // recorded and no exception thrown.
            logger.warn("Un-recognized resource type: " + this.resourceType);
      }
   }
}
