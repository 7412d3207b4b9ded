package com.dalnonex.common.misc;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Contains type-safe casts to help avoid compiler warnings when casting objects
 * as generified types.
 *
 */
public final class UncheckedCast {

    /**
     * Private constructor to prevent instantiation.
     */
    private UncheckedCast() {
        super();
    }

    /**
     * Casts the input object as a List of the given type.
     *
     * @param <E> the List type.
     * @param list the input object.
     * @return a type-safe reference to the input object.
     */
    @SuppressWarnings("unchecked")
    public static <E> List<E> list(final List list) {
        // No element is checked here; because of erasure, a wrong element type only fails with
        // ClassCastException where an element is later read as E.
        return (List<E>) list;
    }

    /**
     * Casts the input object as a Collection of the given type.
     *
     * @param <E> the Collection type.
     * @param collection the input object.
     * @return a type-safe reference to the input object.
     */
    @SuppressWarnings("unchecked")
    public static <E> Collection<E> collection(final Collection collection) {
        return (Collection<E>) collection;
    }

    /**
     * Casts the input object as an Iterator of the given type.
     *
     * @param <E> the Iterator type.
     * @param itr the input object.
     * @return a type-safe reference to the input object.
     */
    @SuppressWarnings("unchecked")
    public static <E> Iterator<E> iterator(final Iterator itr) {
        return (Iterator<E>) itr;
    }

    /**
     * Casts the input object as a Map of the given type.
     *
     * @param <K> the key type.
     * @param <V> the value type.
     * @param map the input object.
     * @return a type-safe reference to the input object.
     */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> map(final Map map) {
        // Keys and values are not inspected, and a null map is returned as null.
        return (Map<K, V>) map;
    }

    /**
     * Casts the input object as the given type.
     *
     * @param <T> the desired type.
     * @param obj the input object.
     * @return a type-safe reference to the input object.
     */
    @SuppressWarnings("unchecked")
    public static <T> T instance(final Object obj) {
        // Erasure makes this cast a no-op at runtime; a type mismatch fails at the caller's
        // assignment, not inside this method.
        return (T) obj;
    }

}
