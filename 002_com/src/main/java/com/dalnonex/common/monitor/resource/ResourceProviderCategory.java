package com.dalnonex.common.monitor.resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Categories of providers that extract resources from a common set of
 * technologies.
 */
public enum ResourceProviderCategory {
	/**
	 * Each category carries the number returned by getValue, narrowed to short. That number is for
	 * external use, so keep it unchanged when reordering constants.
	 */
	MACHINE(1), JMX(2), DATABASE(3), COLDFUSION(4), NETWORK_DEVICE(5), MOBILE_DEVICE(6);
	
	private ResourceProviderCategory(int value) {
		this.value = (short) value;
	}
	
	/**
	 * Integer value of this category, intended for external use.
	 * @return Integer representation of this category.
	 */
	public short getValue() {
		return this.value;
	}
	
	/**
	 * Returns the {@link ResourceType}s that are supported by this
	 * {@link ResourceProviderCategory}.
	 * @return A {@link Collection} of the supported
	 * {@link ResourceType}s.
	 */
	public Collection<ResourceType> getResourceTypes() {
		// A new set is built on each call by scanning every ResourceType. A category with no types
		// yields an empty set.
		Collection<ResourceType> resourceTypes = new HashSet<ResourceType>();
		
		for (ResourceType type: ResourceType.values()) {
			if (type.getProviderCategory() == this) {
				resourceTypes.add(type);
			}
		}

		return resourceTypes;
	}
	
	/**
	 * Same types as getResourceTypes, ordered by localized display name, so the order can differ
	 * between locales.
	 */
	public List<ResourceType> getResourceTypesSorted() {
		Collection<ResourceType> types = getResourceTypes();
		List<ResourceType> sortedTypes = new ArrayList<ResourceType>(types.size());
		sortedTypes.addAll(types);
		Collections.sort(sortedTypes, new Comparator<ResourceType>() {
			public int compare(ResourceType r1, ResourceType r2) {
				return r1.getDisplayName().compareTo(r2.getDisplayName());
			}
		});
		return sortedTypes;
	}
	
	/**
	 * Returns the {@link ResourceProviderType}s for this
	 * {@link ResourceProviderCategory}.
	 * @return A {@link Collection} of the supported
	 * {@link ResourceProviderType}s.
	 */
	public Collection<ResourceProviderType> getProviderTypes() {
		// Scans every ResourceProviderType. A category that no provider type names yields an empty
		// set.
		Collection<ResourceProviderType> providerTypes = new HashSet<ResourceProviderType>();
		
		for (ResourceProviderType type: ResourceProviderType.values()) {
			if (type.getCategory() == this) {
				providerTypes.add(type);
			}
		}

		return providerTypes;
	}
	
	
	private short value;
}
