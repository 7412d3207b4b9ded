/*
 * Single-method test used by CollectionFilter to choose which elements to keep.
 */
package com.dalnonex.common.collections;

public interface Predicate2<T> {
    public boolean test(T t);
}
