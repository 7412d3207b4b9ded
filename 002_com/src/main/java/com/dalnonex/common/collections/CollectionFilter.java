package com.dalnonex.common.collections;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds static helpers only.
 */
public final class CollectionFilter {
    private CollectionFilter()
    {
    }

    /**
     * Build a subset collection
     * 
     * @param objects
     *            - the source collection
     * @param filter
     *            - a Predicate functor implementation
     * @return - the subset collection
     */
    public static <T> List<T> filter(List<T> objects,
                                     Predicate2<T> filter) {
        // The result is always a new list in source order, empty when nothing matches. A null
        // source throws NullPointerException.
        List<T> filtered = new ArrayList<T>();

        for (T t : objects) {
            if (filter.test(t)) {
                filtered.add(t);
            }
        }

        return filtered;
    }
}
