/*
 * Defines the fixed catalogue of monitored resource kinds. Each constant has an external numeric
 * value, the provider category that can supply it, a storage unit and a default display unit, a
 * rule on whether a resource name may be given, and a sort position. Localized labels are looked
 * up once, when each constant is built. ResourceProviderCategory groups types by reading
 * getProviderCategory, and the monitor subclasses choose what to collect by switching on the
 * constant. getResourceType turns a stored short back into a constant.
 */
package com.dalnonex.common.monitor.resource;

import com.dalnonex.common.localization.Localizer;

/**
 * Defines the various resource types.
 */
public enum ResourceType {
	/**
	 * Arguments are, in order: external value, provider category, storage unit, default display
	 * unit, name restriction and sort order. For example, Memory is stored in BYTE and shown in
	 * MEGABYTE by default, while CPU uses PERCENT for both.
	 */
	CPU(1, ResourceProviderCategory.MACHINE, StorageUnit.PERCENT, StorageUnit.PERCENT, NameRestriction.NAME_FORBIDDEN, 1),
	Memory(2, ResourceProviderCategory.MACHINE, StorageUnit.BYTE, StorageUnit.MEGABYTE, NameRestriction.NAME_FORBIDDEN, 2),
	IOBytesRead(3, ResourceProviderCategory.MACHINE, StorageUnit.BYTE, StorageUnit.KILOBYTE, NameRestriction.NAME_FORBIDDEN, 11),
	IOBytesWritten(4, ResourceProviderCategory.MACHINE, StorageUnit.BYTE, StorageUnit.KILOBYTE, NameRestriction.NAME_FORBIDDEN, 12),
	/**
	 * NAME_ALLOWED matches MachineMonitor, which reports the machine-wide total when the name is
	 * null and the per-name figure otherwise. NetworkBytesSent and ProcessCount follow the same
	 * pattern.
	 */
	NetworkBytesReceived(5, ResourceProviderCategory.MACHINE, StorageUnit.BYTE, StorageUnit.MEGABIT, NameRestriction.NAME_ALLOWED, 4),
	NetworkBytesSent(6, ResourceProviderCategory.MACHINE, StorageUnit.BYTE, StorageUnit.MEGABIT, NameRestriction.NAME_ALLOWED, 5),
	/**
	 * NAME_REQUIRED because MachineMonitor passes the name straight to getPerformanceCounter with
	 * no null branch. The PerProcess types below are handled the same way.
	 */
	PerformanceCounter(7, ResourceProviderCategory.MACHINE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_REQUIRED, 36),
	JVMThreads(8, ResourceProviderCategory.JMX, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 6),
	Heap(9, ResourceProviderCategory.JMX, StorageUnit.BYTE, StorageUnit.MEGABYTE, NameRestriction.NAME_FORBIDDEN, 3),
	HeapSize(10, ResourceProviderCategory.JMX, StorageUnit.BYTE, StorageUnit.MEGABYTE, NameRestriction.NAME_FORBIDDEN, 7),
	ServletRequests(11, ResourceProviderCategory.JMX, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 13),
	JSPRequests(12, ResourceProviderCategory.JMX, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 14),
	PerProcessCPU(13, ResourceProviderCategory.MACHINE, StorageUnit.PERCENT, StorageUnit.PERCENT, NameRestriction.NAME_REQUIRED, 15),
	PerProcessMemory(14, ResourceProviderCategory.MACHINE, StorageUnit.BYTE, StorageUnit.MEGABYTE, NameRestriction.NAME_REQUIRED, 16),
	PerProcessThreads(15, ResourceProviderCategory.MACHINE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_REQUIRED, 17),
	PerProcessVirtualMemory(16, ResourceProviderCategory.MACHINE, StorageUnit.BYTE, StorageUnit.MEGABYTE, NameRestriction.NAME_REQUIRED, 18),
	TotalConnections(17, ResourceProviderCategory.DATABASE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 19),
	Commits(18, ResourceProviderCategory.DATABASE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 8),
	Rollbacks(19, ResourceProviderCategory.DATABASE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 9),
	/**
	 * JmxMonitor splits the name at its last colon. For example, "d:type=T:Count" gives object
	 * name "d:type=T" and attribute "Count". A null name, or one whose last colon is at index 0 or
	 * absent, reports nothing.
	 */
	JMXAttribute(20, ResourceProviderCategory.JMX, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_REQUIRED, 22),
	PagesServed(21, ResourceProviderCategory.COLDFUSION, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 37),
	DatabaseAccesses(22, ResourceProviderCategory.COLDFUSION, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 38),
	QueuedRequests(23, ResourceProviderCategory.COLDFUSION, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 39),
	ActiveRequests(24, ResourceProviderCategory.COLDFUSION, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 40),
	Timeouts(25, ResourceProviderCategory.COLDFUSION, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 41),
	/**
	 * Like the other ColdFusion types, this stores and displays RAW values, so no unit conversion
	 * is implied.
	 */
	AverageRequestQueueTime(26, ResourceProviderCategory.COLDFUSION, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 42),
	AverageRequestTime(27, ResourceProviderCategory.COLDFUSION, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 43),
	AverageDatabaseAccessTime(28, ResourceProviderCategory.COLDFUSION, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 44),
	/**
	 * DatabaseMonitor passes the name to getConnectionCountForDatabase, so this type is the only
	 * DATABASE type that requires a name.
	 */
	PerCatalogConnections(29, ResourceProviderCategory.DATABASE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_REQUIRED, 10),
	/**
	 * None of the four monitor classes in this package has a case for NETWORK_DEVICE types. Given
	 * one, their switch falls to the default branch and only logs a warning.
	 */
	ErrorPacketsReceived(30, ResourceProviderCategory.NETWORK_DEVICE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 27),
	ErrorPacketsSent(31, ResourceProviderCategory.NETWORK_DEVICE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 28),
	DiscardedInboundPackets(32, ResourceProviderCategory.NETWORK_DEVICE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 29),
	DiscardedOutboundPackets(33, ResourceProviderCategory.NETWORK_DEVICE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 30),
	QueuedOutboundPackets(34, ResourceProviderCategory.NETWORK_DEVICE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 31),
	OctetsReceived(35, ResourceProviderCategory.NETWORK_DEVICE, StorageUnit.BYTE, StorageUnit.MEGABIT, NameRestriction.NAME_FORBIDDEN, 32),
	OctetsSent(36, ResourceProviderCategory.NETWORK_DEVICE, StorageUnit.BYTE, StorageUnit.MEGABIT, NameRestriction.NAME_FORBIDDEN, 33),
	Gauge(37, ResourceProviderCategory.NETWORK_DEVICE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_REQUIRED, 34),
	Counter(38, ResourceProviderCategory.NETWORK_DEVICE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_REQUIRED, 35),
	ProcessCount(39, ResourceProviderCategory.MACHINE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_ALLOWED, 23),
	DatabaseConnections(40, ResourceProviderCategory.JMX, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_REQUIRED, 24),
	DatabaseConnectionsInUse(41, ResourceProviderCategory.JMX, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_REQUIRED, 25),
	DatabaseConnectionsCreated(42, ResourceProviderCategory.JMX, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_REQUIRED, 26),
	HTTPThreads(43, ResourceProviderCategory.JMX, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 20),
	HTTPThreadsBusy(44, ResourceProviderCategory.JMX, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 21),

	/**
	 * ResourceProviderType declares no MOBILE_DEVICE constants, so
	 * MOBILE_DEVICE.getProviderTypes() returns an empty set even though these six types belong to
	 * it.
	 */
	MobileCPU(45, ResourceProviderCategory.MOBILE_DEVICE, StorageUnit.PERCENT, StorageUnit.PERCENT, NameRestriction.NAME_FORBIDDEN, 45),
	MobileMemory(46, ResourceProviderCategory.MOBILE_DEVICE, StorageUnit.BYTE, StorageUnit.MEGABYTE, NameRestriction.NAME_FORBIDDEN, 46),
	/**
	 * The display unit is BYTE here, whereas NetworkBytesSent is displayed in MEGABIT.
	 */
	MobileNetworkBytesSent(47, ResourceProviderCategory.MOBILE_DEVICE, StorageUnit.BYTE, StorageUnit.BYTE, NameRestriction.NAME_FORBIDDEN, 47),
	MobileNetworkBytesRecvd(48, ResourceProviderCategory.MOBILE_DEVICE, StorageUnit.BYTE, StorageUnit.BYTE, NameRestriction.NAME_FORBIDDEN, 48),
	MobileBattery(49, ResourceProviderCategory.MOBILE_DEVICE, StorageUnit.PERCENT, StorageUnit.PERCENT, NameRestriction.NAME_FORBIDDEN, 49),
	MobileLocation(50, ResourceProviderCategory.MOBILE_DEVICE, StorageUnit.RAW, StorageUnit.RAW, NameRestriction.NAME_FORBIDDEN, 50);
	
	/**
	 * Across all constants, the values run 1 to 50 without gaps and the sort orders are a distinct
	 * permutation of 1 to 50. A new constant needs a value no other constant uses, or
	 * getResourceType becomes ambiguous.
	 */
	private ResourceType(int value, ResourceProviderCategory providerCategory,
		StorageUnit storageUnit, StorageUnit defaultDisplayUnit,
		NameRestriction nameRestriction, int sortOrder)
	{
		// The narrowing casts keep every value as given, because all of them are at most 50.
		this.value = (short) value;
		this.sortOrder = (short) sortOrder;
		this.providerCategory = providerCategory;
		this.storageUnit = storageUnit;
		this.defaultDisplayUnit = defaultDisplayUnit;
		this.nameRestriction = nameRestriction;
		
		// The key is built from the enum's toString, which is not overridden here and so gives the
		// constant name. CPU therefore looks up "ResourceType.CPU.DisplayName" in the "Monitor"
		// bundle. Renaming a constant changes its key.
		this.displayName = Localizer.getLocalizedString(
			"Monitor",
			"ResourceType." + this + ".DisplayName"
		);
		
		// A title is fetched for every constant, including NAME_FORBIDDEN ones that never take a
		// name.
		this.nameTitle = Localizer.getLocalizedString(
			"Monitor",
			"ResourceType." + this + ".NameTitle"
		);
	}
	
	/**
	 * The integer value of this ResourceType, intended for external use.
	 * @return An integer value that represents this ResourceType.
	 */
	public short getValue() {
		// This is the number that getResourceType matches against to recover the constant.
		return this.value;
	}
	
	/**
	 * <p>
	 *  The name restriction of this ResourceType.
	 * </p>
	 * @return Name restriction.
	 */
	public NameRestriction getNameRestriction() {
		return this.nameRestriction;
	}
	
	/**
	 * The provider category for this ResourceType.
	 * @return Provider category.
	 */
	public ResourceProviderCategory getProviderCategory() {
		return this.providerCategory;
	}

	/**
	 * The storage unit for this ResourceType.
	 * @return Storage unit.
	 */
	public StorageUnit getStorageUnit() {
		return this.storageUnit;
	}
	
	/**
	 * The preferred display unit for this ResourceType. This represents the
	 * unit in which data of this resource type is presented.
	 * @return Default display unit.
	 */
	public StorageUnit getDefaultDisplayUnit() {
		return this.defaultDisplayUnit;
	}
	
	/**
	 * Returns the localized display name for this ResourceType.
	 * @return Localized name of the ResourceType.
	 */
	public String getDisplayName() {
		return this.displayName;
	}
	
	/**
	 * Returns localized title that describes the name parameter expected by
	 * this ResourceType.
	 * @return Localized name title.
	 */
	public String getNameTitle() {
		return this.nameTitle;
	}
	
	/**
	 * Looks up the resource type with the given value.
	 * @return The matching type, or null if none matches.
	 */
	public static ResourceType getResourceType(short value) {
		// Stays null if the loop finds no match. For example, getResourceType((short) 0) or
		// getResourceType((short) 51) returns null, so callers must check.
		ResourceType result = null;
		
		// A linear scan over a fresh copy of values() on every call. Because the values are
		// unique, the first match is the only one.
		for (ResourceType type: ResourceType.values()) {
			if (type.value == value) {
				result = type;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Independent of getValue: Heap has value 9 but sort order 3, and PerformanceCounter has value
	 * 7 but sort order 36.
	 */
	public short getSortOrder() {
		return this.sortOrder;
	}
	
	
	/**
	 * All fields are set only in the constructor and have no setters, so each constant's data is
	 * fixed once the class is initialized.
	 */
	private NameRestriction nameRestriction;
	private short sortOrder;
	private short value;
	private String displayName;
	private String nameTitle;
	
	private ResourceProviderCategory providerCategory;
	private StorageUnit storageUnit;
	private StorageUnit defaultDisplayUnit;
	
}
