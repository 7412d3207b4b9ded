package com.dalnonex.common.monitor.metrics;

import com.dalnonex.common.localization.Localizer;

/**
 * ResourceType defines the resource management enumeration. This enumeration uses unique values when
 * comparing or externalizing the attribute used to determine resources they represent. This can
 * be used for basic monitoring or explicitly specifing one or more monitoring instances on a resource.
 */
public enum ResourceType
{
         /**
          * Arguments are the external value, provider category, storage unit of samples, default
          * display unit, name restriction and sort order. The external value and the sort order
          * are independent; for example, Heap has value 9 but sort order 3. Each currently runs 1
          * to 58 with no repeats. Nothing enforces that, and a repeated value would make
          * getResourceType return only the first constant declared.
          */
         CPU(1, ProviderCategory.MACHINE,    StorageUnit.PERCENT, StorageUnit.PERCENT, NameRestriction.NAME_FORBIDDEN, 1),
      Memory(2, ProviderCategory.MACHINE,    StorageUnit.BYTE, StorageUnit.MEGABYTE, NameRestriction.NAME_FORBIDDEN, 2),
   IOBytesRead(3, ProviderCategory.MACHINE,    StorageUnit.BYTE, StorageUnit.KILOBYTE, NameRestriction.NAME_FORBIDDEN, 11), 
IOBytesWritten(4, ProviderCategory.MACHINE,    StorageUnit.BYTE, StorageUnit.KILOBYTE, NameRestriction.NAME_FORBIDDEN, 12),
/**
 * Samples are stored in bytes but shown in megabits by default. Unlike most MACHINE types, a name
 * is allowed here.
 */
NetworkBytesReceived(5, ProviderCategory.MACHINE,    StorageUnit.BYTE, StorageUnit.MEGABIT, NameRestriction.NAME_ALLOWED, 4),
    NetworkBytesSent(6, ProviderCategory.MACHINE,    StorageUnit.BYTE, StorageUnit.MEGABIT, NameRestriction.NAME_ALLOWED, 5),
    PerformanceCounter(7, ProviderCategory.MACHINE,    StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_REQUIRED, 36), 
    JVMThreads(8, ProviderCategory.JMX,        StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 6), 
    Heap(9, ProviderCategory.JMX,        StorageUnit.BYTE, StorageUnit.MEGABYTE, NameRestriction.NAME_FORBIDDEN, 3),
     HeapSize(10, ProviderCategory.JMX,        StorageUnit.BYTE, StorageUnit.MEGABYTE, NameRestriction.NAME_FORBIDDEN, 7), 
 ServletRequests(11, ProviderCategory.JMX,        StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 13), 
     JSPRequests(12, ProviderCategory.JMX,        StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 14),
   PerProcessCPU(13, ProviderCategory.MACHINE,    StorageUnit.PERCENT, StorageUnit.PERCENT, NameRestriction.NAME_REQUIRED, 15), 
PerProcessMemory(14, ProviderCategory.MACHINE,    StorageUnit.BYTE, StorageUnit.MEGABYTE, NameRestriction.NAME_REQUIRED, 16), 
PerProcessThreads(15, ProviderCategory.MACHINE,    StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_REQUIRED, 17), 
PerProcessVirtualMemory(16, ProviderCategory.MACHINE,    StorageUnit.BYTE, StorageUnit.MEGABYTE, NameRestriction.NAME_REQUIRED, 18),
    TotalConnections(17, ProviderCategory.DATABASE,   StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 19),
            Commits(18, ProviderCategory.DATABASE,   StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 8),
          Rollbacks(19, ProviderCategory.DATABASE,   StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 9), 
      JMXAttribute(20, ProviderCategory.JMX,        StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_REQUIRED, 22),
       PagesServed(21, ProviderCategory.COLDFUSION, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 37),
  DatabaseAccesses(22, ProviderCategory.COLDFUSION, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 38),
    QueuedRequests(23, ProviderCategory.COLDFUSION, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 39),
    ActiveRequests(24, ProviderCategory.COLDFUSION, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 40),
          Timeouts(25, ProviderCategory.COLDFUSION, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 41),
AverageRequestQueueTime(26, ProviderCategory.COLDFUSION, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 42), 
    AverageRequestTime(27, ProviderCategory.COLDFUSION, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 43), 
AverageDatabaseAccessTime(28, ProviderCategory.COLDFUSION, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 44), 
PerCatalogConnections(29, ProviderCategory.DATABASE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_REQUIRED, 10),
ErrorPacketsReceived(30, ProviderCategory.NETWORK_DEVICE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 27),
    ErrorPacketsSent(31, ProviderCategory.NETWORK_DEVICE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 28),
DiscardedInboundPackets(32, ProviderCategory.NETWORK_DEVICE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 29),
DiscardedOutboundPackets(33, ProviderCategory.NETWORK_DEVICE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 30),
QueuedOutboundPackets(34, ProviderCategory.NETWORK_DEVICE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 31),
        /**
         * Same units as NetworkBytesReceived, but here a name is forbidden.
         */
        OctetsReceived(35, ProviderCategory.NETWORK_DEVICE, StorageUnit.BYTE, StorageUnit.MEGABIT, NameRestriction.NAME_FORBIDDEN, 32),
            OctetsSent(36, ProviderCategory.NETWORK_DEVICE, StorageUnit.BYTE, StorageUnit.MEGABIT, NameRestriction.NAME_FORBIDDEN, 33),
                 Gauge(37, ProviderCategory.NETWORK_DEVICE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_REQUIRED, 34),
               Counter(38, ProviderCategory.NETWORK_DEVICE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_REQUIRED, 35),
          ProcessCount(39, ProviderCategory.MACHINE,        StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_ALLOWED, 23),
           DatabaseConnections(40,ProviderCategory.JMX,      StorageUnit.RAW, StorageUnit.RAW,  NameRestriction.NAME_REQUIRED,24),
            DatabaseConnectionsInUse(41,ProviderCategory.JMX,StorageUnit.RAW, StorageUnit.RAW,  NameRestriction.NAME_REQUIRED,25),
      DatabaseConnectionsCreated(42,ProviderCategory.JMX,StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_REQUIRED, 26),
             HTTPThreads(43,ProviderCategory.JMX,      StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 20),
           HTTPThreadsBusy(44,ProviderCategory.JMX,      StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 21),
           MobileCPU(45, ProviderCategory.MOBILE_DEVICE,  StorageUnit.PERCENT, StorageUnit.PERCENT, NameRestriction.NAME_FORBIDDEN, 45),
     MobileMemory(46, ProviderCategory.MOBILE_DEVICE,  StorageUnit.BYTE, StorageUnit.MEGABYTE, NameRestriction.NAME_FORBIDDEN,46),
  /**
   * Mobile network counters are stored and displayed in bytes, unlike the machine network types,
   * which display in megabits.
   */
  MobileNetworkBytesSent(47, ProviderCategory.MOBILE_DEVICE,  StorageUnit.BYTE, StorageUnit.BYTE,  NameRestriction.NAME_FORBIDDEN, 47),
      MobileNetworkBytesRecvd(48, ProviderCategory.MOBILE_DEVICE,  StorageUnit.BYTE, StorageUnit.BYTE,  NameRestriction.NAME_FORBIDDEN, 48),
       MobileBattery(49, ProviderCategory.MOBILE_DEVICE,  StorageUnit.PERCENT, StorageUnit.PERCENT, NameRestriction.NAME_FORBIDDEN, 49),
      MobileLocation(50, ProviderCategory.MOBILE_DEVICE,   StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 50),
      Deletes(51, ProviderCategory.DATABASE,       StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 51),
   FullTableScans(52, ProviderCategory.DATABASE,       StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 52),
   IndexScans(53, ProviderCategory.DATABASE,       StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 53),
   Inserts(54, ProviderCategory.DATABASE,       StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 54),
   Selects(55, ProviderCategory.DATABASE,       StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 55),     
   Updates(56, ProviderCategory.DATABASE,       StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 56),     
   BufferCacheSize(57, ProviderCategory.DATABASE, StorageUnit.BYTE, StorageUnit.BYTE, NameRestriction.NAME_FORBIDDEN, 57),
   DiskSorts(58, ProviderCategory.DATABASE,  StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 58),    
    ;
  
    //
    // FIELDS
    //
    private short blastValue;
    /**
     * Used for display ordering only. Enum compareTo and values() still follow declaration order,
     * not this field.
     */
    private short sortOrder;
    private NameRestriction nameRestriction;
    private StorageUnit storageUnit;
    private StorageUnit defaultDisplayUnit;
    private ProviderCategory providerCategory;
    private String displayName; 
    /**
     * Both strings are resolved once at class initialization from ResourceType.<constant
     * name>.DisplayName and ResourceType.<constant name>.NameTitle. Renaming a constant changes
     * its keys, and the cached text does not follow later locale changes.
     */
    private String nameTitle;


    //
    // METHODS
    //
    
    private ResourceType(int blastType, ProviderCategory providerCategory, StorageUnit storageUnit, StorageUnit defaultDisplayUnit, NameRestriction nameRestriction, int sortOrder)
    {
        // initialize the class
        this.blastValue = (short)blastType;
        this.sortOrder = (short)sortOrder;
        this.providerCategory = providerCategory;
        this.storageUnit = storageUnit;
        this.defaultDisplayUnit = defaultDisplayUnit;
        this.nameRestriction = nameRestriction;
        
        // load the resource display name
        this.displayName = Localizer.getLocalizedString("Monitor", "ResourceType." + this + ".DisplayName");
        
        // load the resource name title
        this.nameTitle = Localizer.getLocalizedString("Monitor", "ResourceType." + this + ".NameTitle"); 
    }
    
    /**
     * Returns the external value; getResourceType(short) is its inverse.
     */
    public short getValue()
    {
        return blastValue;
    }
    
    /**
     * Returns the resource name restriction for this type.
     * 
     * @return the resource name restriction for this type.
     */
    public NameRestriction getNameRestriction()
    {
        return nameRestriction;
    }
    
    /**
     * Returns the service provider category of the resource type.
     * 
     * @return the service provider category of the resource type.
     */
    public ProviderCategory getProviderCategory()
    {
        return providerCategory;
    }
    
    /**
     * Returns the unit of storage for this category by default.
     * 
     * @return the unit of storage for this category by default.
     */
    public StorageUnit getStorageUnit()
    {
        return storageUnit;
    }

    /**
     * Returns the unit of storage used for display purposes.
     * 
     * @return the unit of storage used for display purposes by default.
     */
    public StorageUnit getDefaultDisplayUnit()
    {
        return defaultDisplayUnit;
    }
    
    /**
     * Returns the localized display name of the resource.
     * 
     * @return the localized display name of the resource.
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * Returns the localized name title of the resource.
     * 
     * @return the localized name title of the resource.
     */
    public String getNameTitle()
    {
        return nameTitle;
    }
    
    /**
     * Returns the blast resource monitor type based on the short value.
     * 
     * @param value the short value of the blast resource monitor type.
     * 
     * @return the blast resource monitor type based on the short value.
     */
    public static ResourceType getResourceType(short value)
    {
        // Returns null for a value that no constant has, so callers must check. The scan is linear
        // over values(), which copies the array on each call.
        ResourceType resourceType;
        
        // locate the resource type
        resourceType = null;
        for (ResourceType item : values()) {
            // The first match wins, so values must stay unique.
            if (item.blastValue == value) {
                resourceType = item;
                break;
            }
        }
        
        // return the value
        return resourceType;
    }
    
    /**
     * Independent of both getValue() and declaration order.
     */
    public short getSortOrder()
    {
    	return sortOrder;
    }
}
