/*
 * Samples one machine-level metric per call by reading the MachineDiagnostics getter that matches
 * the configured resource type and passing the value to the inherited recorder with this monitor.
 * The instance name fixed at construction does double duty. For network byte counts and process
 * count, null picks the no-argument reading and a name picks the overload that takes it. The
 * performance-counter and per-process cases pass the name through in every case. Unlike the other
 * three monitors in this package, this class is not final, and it also exposes its diagnostics
 * under the concrete type.
 */
package com.dalnonex.common.monitor.metrics;

import com.dalnonex.common.diagnostics.Diagnostics;
import com.dalnonex.common.diagnostics.machine.MachineDiagnostics;
import com.dalnonex.common.monitor.settings.CollectorSettings;

/**
 * Collects metric data from a machine.
 */
public class MachineResourceMonitor extends MetricCollector {

   // ------------------------------------
   //   instance (non-static) variables
   // ------------------------------------

   /**
    * The machine diagnostics.
    */
   private MachineDiagnostics machineDiagnostics;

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
   public MachineResourceMonitor(final MachineDiagnostics diagnostics,
      final ResourceType resourceType, final String instanceName,
      final long interval, final CollectorSettings settings) {
      // The superclass constructor must run first, so the diagnostics field is still null until
      // the next line; overridden methods reached from MetricCollector's constructor would see it
      // unset.
      super(resourceType, instanceName, interval, settings);
      this.machineDiagnostics = diagnostics;
   }

   // ------------------------------------
   //   Accessor/mutator methods
   // ------------------------------------

   /**
    * Returns the machine diagnostics.
    * 
    * @return the machine diagnostics
    */
   public MachineDiagnostics getMachineDiagnostics() {
      // Returns the same object as getDiagnostics, typed as MachineDiagnostics so callers can
      // reach machine-specific getters without a cast.
      return this.machineDiagnostics;
   }

   // ----------------------------
   //   public methods
   // ----------------------------

   /**
    * @see com.dalnonex.common.monitor.metrics.MetricCollector#sample()
    */
   @Override
   public void sample() throws Exception {
      // One getter runs per call. An exception from it or from the recorder propagates out of
      // sample, and no value is recorded for that call.
      switch (this.resourceType) {
         case CPU:
            recorder.record(
               this,
               this.machineDiagnostics.getCPU());
            break;
         case Memory:
            recorder.record(
               this,
               this.machineDiagnostics.getMemory());
            break;
         case IOBytesRead:
            recorder.record(
               this,
               this.machineDiagnostics.getIOBytesRead());
            break;
         case IOBytesWritten:
            recorder.record(
               this,
               this.machineDiagnostics.getIOBytesWritten());
            break;
         case NetworkBytesReceived:
            // A null instance name selects the no-argument getter. Any other value is passed to
            // the overload that takes a name, and the same test applies to bytes sent below.
            if (this.instanceName == null) {
               recorder.record(
                  this,
                  this.machineDiagnostics.getNetworkBytesReceived());
            } else {
               recorder.record(this, this.machineDiagnostics
                  .getNetworkBytesReceived(this.instanceName));
            }
            break;
         case NetworkBytesSent:
            if (this.instanceName == null) {
               recorder.record(
                  this,
                  this.machineDiagnostics.getNetworkBytesSent());
            } else {
               recorder
                  .record(this, this.machineDiagnostics.getNetworkBytesSent(this.instanceName));
            }
            break;
         case PerformanceCounter:
            // There is no null check here. The instance name goes to the getter as is, as it does
            // in the four per-process cases that follow.
            recorder.record(
               this,
               this.machineDiagnostics.getPerformanceCounter(this.instanceName));
            break;
         case PerProcessCPU:
            recorder.record(this, this.machineDiagnostics.getProcessCPU(this.instanceName));
            break;
         case PerProcessMemory:
            recorder.record(this, this.machineDiagnostics.getProcessMemory(this.instanceName));
            break;
         case PerProcessThreads:
            recorder.record(this, this.machineDiagnostics.getProcessThreads(this.instanceName));
            break;
         case PerProcessVirtualMemory:
            recorder.record(this, this.machineDiagnostics.getProcessVirtualMemory(this.instanceName));
            break;
         case ProcessCount:
            // Same null test as the network cases: null gives the no-argument process count, and a
            // name gives the count for that name.
            if (this.instanceName == null) {
               recorder.record(
                  this,
                  this.machineDiagnostics.getProcessCount());
            } else {
               recorder.record(this, this.machineDiagnostics
                  .getProcessCount(this.instanceName));
            }
            break;
         default:
            // Types outside the machine set land here. A warning is logged and nothing is
            // recorded, so sampling carries on without an exception.
            logger.warn("Un-recognized resource type: " + this.resourceType);
      }
   }

   /**
    * @see com.dalnonex.common.monitor.metrics.MetricCollector#getDiagnostics()
    */
   @Override
   public Diagnostics getDiagnostics() {
      return this.machineDiagnostics;
   }

   /**
    * @see com.dalnonex.common.monitor.metrics.MetricCollector#getDescription()
    */
   @Override
   public String getDescription() {
      return this.machineDiagnostics.getDescription();
   }
}
