/*
 * Static helpers that retype raw lists, collections, iterators, enumerations, maps or any object
 * to a caller-chosen generic type, keeping unchecked warnings here. Elements are never checked, so
 * a wrong element type fails only where an element is later used.
 */
package com.dalnonex.common.misc;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class UncheckedCasts {

	private UncheckedCasts() {}

	@SuppressWarnings("unchecked")
	public static <E> List<E> asList(@SuppressWarnings("rawtypes") List list) {
		return list;
	}

	@SuppressWarnings("unchecked")
	public static <E> Collection<E> asCollection(@SuppressWarnings("rawtypes") Collection col) {
		return col;
	}

	@SuppressWarnings("unchecked")
	public static <E> Iterator<E> asIterator(@SuppressWarnings("rawtypes") Iterator it) {
		return it;
	}

	@SuppressWarnings("unchecked")
	public static <E> Enumeration<E> asEnumeration(@SuppressWarnings("rawtypes") Enumeration env) {
		return env;
	}

	@SuppressWarnings("unchecked")
	public static <K,V> Map<K,V> asMap(@SuppressWarnings("rawtypes") Map map) {
		return map;
	}

	@SuppressWarnings("unchecked")
	public static <T> T cast(Object obj) {
		// T is erased, so this cast checks nothing here; any ClassCastException happens at the
		// caller's use of the result.
		return (T)obj;
	}
}
