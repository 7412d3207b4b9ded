/*
 * Defines each measurable metric with a numeric code, the provider category it belongs to, the
 * unit its values are stored in, the unit shown by default, whether a resource of this type needs
 * a name, and a sort position. getResourceType maps a stored code back to its constant by scanning
 * all constants. A localized display name and name title are fetched once per constant during
 * class initialization. The name rules line up with MachineResource.collect, where the three
 * NAME_ALLOWED types are exactly those that read a total when the name is null.
 */
package com.dalnonex.common.monitor.resource;

import com.dalnonex.common.localization.Localizer;

public enum ResourceType {
    // machine
    CPU(1, ProviderCategory.MACHINE, Unit.PERCENT, Unit.PERCENT, NameRestriction.NAME_FORBIDDEN, 1),
    /**
     * Memory is stored in bytes and shown in megabytes by default, whereas CPU above keeps percent
     * for both.
     */
    Memory(2, ProviderCategory.MACHINE, Unit.BYTE, Unit.MEGABYTE, NameRestriction.NAME_FORBIDDEN, 2),
    IOBytesRead(3, ProviderCategory.MACHINE, Unit.BYTE, Unit.KILOBYTE, NameRestriction.NAME_FORBIDDEN, 11),
    IOBytesWritten(4, ProviderCategory.MACHINE, Unit.BYTE, Unit.KILOBYTE, NameRestriction.NAME_FORBIDDEN, 12),
    /**
     * Network counts are stored in bytes but default to megabits for display;
     * MobileNetworkBytesSent further down stays in bytes for both.
     */
    NetworkBytesReceived(5, ProviderCategory.MACHINE, Unit.BYTE, Unit.MEGABIT, NameRestriction.NAME_ALLOWED, 4),
    NetworkBytesSent(6, ProviderCategory.MACHINE, Unit.BYTE, Unit.MEGABIT, NameRestriction.NAME_ALLOWED, 5),
    /**
     * NAME_REQUIRED types get their name passed straight to the matching getter by
     * MachineResource, with no total fallback.
     */
    PerformanceCounter(7, ProviderCategory.MACHINE, Unit.RAW, Unit.RAW, NameRestriction.NAME_REQUIRED, 36),

    // JMX application server
    JVMThreads(8, ProviderCategory.JMX, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 6),
    Heap(9, ProviderCategory.JMX, Unit.BYTE, Unit.MEGABYTE, NameRestriction.NAME_FORBIDDEN, 3),
    HeapSize(10, ProviderCategory.JMX, Unit.BYTE, Unit.MEGABYTE, NameRestriction.NAME_FORBIDDEN, 7),
    ServletRequests(11, ProviderCategory.JMX, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 13),
    JSPRequests(12, ProviderCategory.JMX, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 14),

    // per process measurements
    PerProcessCPU(13, ProviderCategory.MACHINE, Unit.PERCENT, Unit.PERCENT, NameRestriction.NAME_REQUIRED, 15),
    PerProcessMemory(14, ProviderCategory.MACHINE, Unit.BYTE, Unit.MEGABYTE, NameRestriction.NAME_REQUIRED, 16),
    PerProcessThreads(15, ProviderCategory.MACHINE, Unit.RAW, Unit.RAW, NameRestriction.NAME_REQUIRED, 17),
    PerProcessVirtualMemory(16, ProviderCategory.MACHINE, Unit.BYTE, Unit.MEGABYTE, NameRestriction.NAME_REQUIRED, 18),

    // database
    TotalConnections(17, ProviderCategory.DATABASE, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 19),
    Commits(18, ProviderCategory.DATABASE, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 8),
    Rollbacks(19, ProviderCategory.DATABASE, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 9),
    JMXAttribute(20, ProviderCategory.JMX, Unit.RAW, Unit.RAW, NameRestriction.NAME_REQUIRED, 22),

    // coldfusion
    PagesServed(21, ProviderCategory.COLDFUSION, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 37),
    DatabaseAccesses(22, ProviderCategory.COLDFUSION, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 38),
    QueuedRequests(23, ProviderCategory.COLDFUSION, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 39),
    ActiveRequests(24, ProviderCategory.COLDFUSION, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 40),
    Timeouts(25, ProviderCategory.COLDFUSION, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 41),
    AverageRequestQueueTime(26, ProviderCategory.COLDFUSION, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 42),
    AverageRequestTime(27, ProviderCategory.COLDFUSION, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 43),
    AverageDatabaseAccessTime(28, ProviderCategory.COLDFUSION, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 44),
    PerCatalogConnections(29, ProviderCategory.DATABASE, Unit.RAW, Unit.RAW, NameRestriction.NAME_REQUIRED, 10),

    // network devices
    ErrorPacketsReceived(30, ProviderCategory.NETWORK_DEVICE, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 27),
    ErrorPacketsSent(31, ProviderCategory.NETWORK_DEVICE, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 28),
    DiscardedInboundPackets(32, ProviderCategory.NETWORK_DEVICE, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 29),
    DiscardedOutboundPackets(33, ProviderCategory.NETWORK_DEVICE, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 30),
    QueuedOutboundPackets(34, ProviderCategory.NETWORK_DEVICE, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 31),
    OctetsReceived(35, ProviderCategory.NETWORK_DEVICE, Unit.BYTE, Unit.MEGABIT, NameRestriction.NAME_FORBIDDEN, 32),
    OctetsSent(36, ProviderCategory.NETWORK_DEVICE, Unit.BYTE, Unit.MEGABIT, NameRestriction.NAME_FORBIDDEN, 33),
    Gauge(37, ProviderCategory.NETWORK_DEVICE, Unit.RAW, Unit.RAW, NameRestriction.NAME_REQUIRED, 34),
    Counter(38, ProviderCategory.NETWORK_DEVICE, Unit.RAW, Unit.RAW, NameRestriction.NAME_REQUIRED, 35),

    // machine process count and JMX application server (continued)
    ProcessCount(39, ProviderCategory.MACHINE, Unit.RAW, Unit.RAW, NameRestriction.NAME_ALLOWED, 23),
    DatabaseConnections(40, ProviderCategory.JMX, Unit.RAW, Unit.RAW, NameRestriction.NAME_REQUIRED, 24),
    DatabaseConnectionsInUse(41, ProviderCategory.JMX, Unit.RAW, Unit.RAW, NameRestriction.NAME_REQUIRED, 25),
    DatabaseConnectionsCreated(42, ProviderCategory.JMX, Unit.RAW, Unit.RAW, NameRestriction.NAME_REQUIRED, 26),
    HTTPThreads(43, ProviderCategory.JMX, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 20),
    HTTPThreadsBusy(44, ProviderCategory.JMX, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 21),

    // mobile device
    MobileCPU(45, ProviderCategory.MOBILE_DEVICE, Unit.PERCENT, Unit.PERCENT, NameRestriction.NAME_FORBIDDEN, 45),
    MobileMemory(46, ProviderCategory.MOBILE_DEVICE, Unit.BYTE, Unit.MEGABYTE, NameRestriction.NAME_FORBIDDEN, 46),
    MobileNetworkBytesSent(47, ProviderCategory.MOBILE_DEVICE, Unit.BYTE, Unit.BYTE, NameRestriction.NAME_FORBIDDEN, 47),
    MobileNetworkBytesRecvd(48, ProviderCategory.MOBILE_DEVICE, Unit.BYTE, Unit.BYTE, NameRestriction.NAME_FORBIDDEN, 48),
    MobileBattery(49, ProviderCategory.MOBILE_DEVICE, Unit.PERCENT, Unit.PERCENT, NameRestriction.NAME_FORBIDDEN, 49),
    MobileLocation(50, ProviderCategory.MOBILE_DEVICE, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 50),

    // database (continued)
    Deletes(51, ProviderCategory.DATABASE, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 51),
    FullTableScans(52, ProviderCategory.DATABASE, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 52),
    IndexScans(53, ProviderCategory.DATABASE, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 53),
    Inserts(54, ProviderCategory.DATABASE, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 54),
    Selects(55, ProviderCategory.DATABASE, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 55),
    Updates(56, ProviderCategory.DATABASE, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 56),
    BufferCacheSize(57, ProviderCategory.DATABASE, Unit.BYTE, Unit.BYTE, NameRestriction.NAME_FORBIDDEN, 57),
    DiskSorts(58, ProviderCategory.DATABASE, Unit.RAW, Unit.RAW, NameRestriction.NAME_FORBIDDEN, 58),

    // machine (continued)
    CustomCommand(59, ProviderCategory.MACHINE, Unit.RAW, Unit.RAW, NameRestriction.NAME_REQUIRED, 59);

    /**
     * Numeric code that getResourceType matches on; changing or reusing a code changes which
     * constant that code resolves to.
     */
    private short value;
    /**
     * Ordering position kept separate from value, so constants can be reordered without touching
     * their codes.
     */
    private short sortOrder;
    private NameRestriction nameRestriction;
    private ProviderCategory providerCategory;
    private Unit defaultDisplayUnit;
    private Unit storageUnit;
    private String displayName;
    private String nameTitle;

    ResourceType(int value, ProviderCategory providerCategory, Unit storageUnit, Unit defaultDisplayUnit, NameRestriction nameRestriction, int sortOrder) {
        // The casts lose nothing, since every code and sort position declared here is at most 59.
        this.value = (short) value;
        this.sortOrder = (short) sortOrder;
        this.providerCategory = providerCategory;
        this.storageUnit = storageUnit;
        this.defaultDisplayUnit = defaultDisplayUnit;
        this.nameRestriction = nameRestriction;

        // localized display name and name title
        this.displayName = Localizer.getLocalizedString("ResourceType." + this + ".DisplayName");
        // Keys follow the pattern "ResourceType.Memory.NameTitle"; both lookups run for every
        // constant, including NAME_FORBIDDEN ones, and an exception from either would make the
        // enum fail to initialize.
        this.nameTitle = Localizer.getLocalizedString("ResourceType." + this + ".NameTitle");
    }

    public short getValue() {
        return value;
    }

    public NameRestriction getNameRestriction() {
        return nameRestriction;
    }

    public ProviderCategory getProviderCategory() {
        return providerCategory;
    }

    public Unit getStorageUnit() {
        return storageUnit;
    }

    public Unit getDefaultDisplayUnit() {
        return defaultDisplayUnit;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getNameTitle() {
        return nameTitle;
    }

    /**
     * Linear scan over values() that stops at the first match; a code with no constant, such as 0
     * or 60, yields null, while 39 yields ProcessCount, so callers must handle null.
     */
    public static ResourceType getResourceType(short value) {
        ResourceType type = null;
        for (ResourceType t : ResourceType.values()) {
            if (t.value == value) {
                type = t;
                break;
            }
        }

        return type;
    }

    /**
     * Returns the position set in the constructor, separate from getValue; for example IOBytesRead
     * has code 3 but sort position 11.
     */
    public short getSortOrder() {
        return sortOrder;
    }
}
