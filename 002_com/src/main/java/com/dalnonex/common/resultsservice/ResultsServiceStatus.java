/*
 * Carries a snapshot of one results service's state: whether it runs, its type, a cache entry
 * count, four arrays of IDs and two migration counts. The constructor fills every field except the
 * migration counts, which stay 0 until their setters are called. Each getter returns the stored
 * value unchanged for XFire Aegis to map into XML.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.vendor.example/services/resultsservice",
         extensibleAttributes = false,
         extensibleElements = false)
public class ResultsServiceStatus
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    private long[]            listOfWritingMonitorIDs;
    private long[]            listOfActiveResultIDs;
    private long[]            listOfWritingResultIDs;
    private long[]            listOfWritingDomainIDs;
    private String            resultsServiceType;
    private boolean           resultsServiceRunning;
    private long              resultInstanceCacheEntryCount;
    /**
     * Neither migration count is a constructor parameter, so code that builds a status with the
     * constructor must call setRemainingMigrationCount and setActiveMigrationCount separately, or
     * the getters return 0.
     */
    private long              remainingMigrationCount;
    private long              activeMigrationCount;

    public ResultsServiceStatus()
    {
    }

    /**
     * Parameter order differs from field order: aResultIDs fills listOfActiveResultIDs, and the
     * writing arrays follow as results, monitors, domains. The arrays are stored by reference, so
     * later changes the caller makes to them show through the getters.
     */
    public ResultsServiceStatus(boolean bResultsServiceRunning,
                                String strResultsServiceType,
                                long lResultInstanceCacheEntryCount,
                                long[] aResultIDs,
                                long[] aWritingResultIDs,
                                long[] aWritingMonitorIDs,
                                long[] aWritingDomainIDs)
    {
        resultsServiceRunning = bResultsServiceRunning;
        resultsServiceType = strResultsServiceType;
        resultInstanceCacheEntryCount = lResultInstanceCacheEntryCount;
        listOfActiveResultIDs = aResultIDs;
        listOfWritingResultIDs = aWritingResultIDs;
        listOfWritingMonitorIDs = aWritingMonitorIDs;
        listOfWritingDomainIDs = aWritingDomainIDs;
    }

    /**
     * minOccurs 1 with nillable false makes this element required and non-nil in the XML mapping,
     * as it does for the service type and the cache count below.
     */
    @XmlElement( minOccurs = "1", nillable = false )
    public boolean isResultsServiceRunning()
    {
        return resultsServiceRunning;
    }

    public void setResultsServiceRunning( boolean val )
    {
        resultsServiceRunning = val;
    }

    @XmlElement( minOccurs = "1", nillable = false )
    public String getResultsServiceType()
    {
        return resultsServiceType;
    }

    public void setResultsServiceType( String val )
    {
        resultsServiceType = val;
    }

    @XmlElement( minOccurs = "1", nillable = false )
    public long getResultInstanceCacheEntryCount()
    {
        return resultInstanceCacheEntryCount;
    }

    public void setResultInstanceCacheEntryCount( long val )
    {
        resultInstanceCacheEntryCount = val;
    }

    /**
     * The four ID arrays are marked nillable, so a null array is written as a nil element rather
     * than the element being left out.
     */
    @XmlElement( minOccurs = "1", nillable = true )
    public long[] getListOfActiveResultIDs()
    {
        return listOfActiveResultIDs;
    }

    public void setListOfActiveResultIDs( long[] val )
    {
        listOfActiveResultIDs = val;
    }

    @XmlElement( minOccurs = "1", nillable = true )
    public long[] getListOfWritingResultIDs()
    {
        return listOfWritingResultIDs;
    }

    public void setListOfWritingResultIDs( long[] val )
    {
        listOfWritingResultIDs = val;
    }

    @XmlElement( minOccurs = "1", nillable = true )
    public long[] getListOfWritingMonitorIDs()
    {
        return listOfWritingMonitorIDs;
    }

    public void setListOfWritingMonitorIDs( long[] val )
    {
        listOfWritingMonitorIDs = val;
    }

    @XmlElement( minOccurs = "1", nillable = true )
    public long[] getListOfWritingDomainIDs()
    {
        return listOfWritingDomainIDs;
    }

    public void setListOfWritingDomainIDs( long[] val )
    {
        listOfWritingDomainIDs = val;
    }

    public void setRemainingMigrationCount( long iRemainingMigrationCount )
    {
        remainingMigrationCount = iRemainingMigrationCount;
    }

    @XmlElement( minOccurs = "1", nillable = true )
    public long getRemainingMigrationCount()
    {
        return remainingMigrationCount;
    }

    public void setActiveMigrationCount( long iActiveMigrationCount )
    {
        activeMigrationCount = iActiveMigrationCount;
    }

    @XmlElement( minOccurs = "1", nillable = true )
    public long getActiveMigrationCount()
    {
        return activeMigrationCount;
    }

}
