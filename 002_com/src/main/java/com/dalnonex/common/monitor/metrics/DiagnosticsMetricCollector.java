/*
 * Samples ColdFusion server diagnostics for one monitored resource. The constructor hands the
 * type, name, mask and settings to MetricCollector and keeps the diagnostics source. Each sample()
 * call then reads the single diagnostics counter that matches the resource type and passes it,
 * together with this collector, to StorageUnit.record.
 */
package com.dalnonex.common.monitor.metrics;

public final 
class DiagnosticsMetricCollector
extends MetricCollector
{
    //
    // FIELDS
    //
    private com.dalnonex.common.diagnostics.coldfusion.ColdFusionDiagnostics diagnostics;
    
    //
    // METHODS
    //
    public DiagnosticsMetricCollector(com.dalnonex.common.diagnostics.coldfusion.ColdFusionDiagnostics diagnostics, ResourceType resourceType, String resourceName, long resourceMask, com.dalnonex.common.monitor.settings.MonitorSettings monitorSettings)
    {
        // let our ancestors do their thing
        super(resourceType, resourceName, resourceMask, monitorSettings);
        
        // initialize the class
        this.diagnostics = diagnostics;
    }
    
    @Override
    public com.dalnonex.common.diagnostics.Diagnostics getDiagnostics()
    {
        // Returns the object given to the constructor, typed as the general Diagnostics.
        return diagnostics;
    }

    @Override
    public String getDescription()
    {
        // Delegates straight to the diagnostics object, so a null diagnostics reference throws
        // NullPointerException here.
        return diagnostics.getDescription();
    }

    @Override
    public void sample()
    throws Exception
    {
        // Each of the eight ResourceType constants in the COLDFUSION provider category has its own
        // case, and each call takes one reading.
        switch (resourceType) {
            case PagesServed:
                StorageUnit.record(this, diagnostics.getPagesServed());
                break;

            case DatabaseAccesses:
                StorageUnit.record(this, diagnostics.getDatabaseAccesses());
                break;
                
            case Timeouts:
                StorageUnit.record(this, diagnostics.getTimeouts());
                break;
                
            case QueuedRequests:
                StorageUnit.record(this, diagnostics.getQueuedRequests());
                break;
                
            case ActiveRequests:
                StorageUnit.record(this, diagnostics.getActiveRequests());
                break;
                
            case AverageRequestQueueTime:
                StorageUnit.record(this, diagnostics.getAverageRequestQueueTime());
                break;
                
            case AverageRequestTime:
                StorageUnit.record(this, diagnostics.getAverageRequestTime());
                break;
               
            case AverageDatabaseAccessTime:
                StorageUnit.record(this, diagnostics.getAverageDatabaseAccessTime());
                break;

            // Any other type, for example CPU, ends up here: a warning is logged, nothing is
            // recorded for that sample and no exception is thrown.
            default:
                logger.warn("Un-recognized resource type: " + resourceType);
                break;
        }
    }
}
