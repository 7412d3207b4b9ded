/*
 * Presents an ArrayCollection to the serializer as an object with one property, source, written
 * under a fixed alias; ExtendedAmfxOutput builds one for each ArrayCollection it writes. Reads and
 * writes of source go to the collection's source array, and any other property name is ignored.
 */
package com.dalnonex.common.amf.serialization;

import flex.messaging.io.AbstractProxy;
import flex.messaging.io.ArrayCollection;

import java.util.ArrayList;
import java.util.List;

public class ArrayCollectionObjectProxy2 extends AbstractProxy {

	private static final long serialVersionUID = 1L;
	private static final String sourceKey = "source";
	
	private ArrayCollection collection = null;
	
	protected ArrayCollectionObjectProxy2(Object value) {
		super(value);
		// The cast in validate makes a value that is not an ArrayCollection throw
		// ClassCastException before the field is set.
		validate(value);
		collection = (ArrayCollection)value;
	}
	
	public Object getInstanceToSerialize(Object instance) {
		validate(instance);
		return instance;
	}

	/**
	 * Returning false makes the serializer write the listed properties rather than call
	 * writeExternal.
	 */
	public boolean isExternalizable(Object instance) {
		return false;
	}

	public String getAlias(Object instance) {
		return "flex.dalnonex.amf.serialization.ArrayCollectionObjectProxy";
	}
	
	
	private void validate(Object value) {
		ArrayCollection x = (ArrayCollection)value;
	}

	
	public List<String> getPropertyNames() {
		List<String> propertyNames = new ArrayList<String>();
		propertyNames.add(sourceKey);
		return propertyNames;
	}

	public List<String> getPropertyNames(Object instance) {
		return getPropertyNames();
	}

	public Class<?> getType(String propName) {
		return getValue(propName).getClass();
	}

	public Class<?> getType(Object instance, String propName) {
		return getValue(instance,propName).getClass();
	}

	public Object getValue(String propName) {
		return getValue(collection, propName);
	}
	
	public void setValue(String propName, Object value) {
		setValue(collection, propName, value);
	}
	
	public void setValue(Object instance, String propName, Object value) {
		ArrayCollection col = (ArrayCollection) instance;
		if ( propName.equals(sourceKey) ) {
			// The value must be an Object array or the cast throws ClassCastException; any other
			// property name changes nothing.
			col.setSource((Object[])value);
		}
	}

	public Object getValue(Object instance, String propName) {
		ArrayCollection col = (ArrayCollection) instance;
		if ( propName.equals(sourceKey) ) {
			return col.getSource();
		}
		// Unknown property names read as null.
		return null;
	}
}
