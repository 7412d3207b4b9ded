package com.dalnonex.common.collections;

import java.util.ArrayList;
import java.util.List;

/**
 * Very simple builder for creating and updating {@link List}s.
 * 
 * @see CollectionBuilder for details on how to use this class.
 */
public class ListBuilder<E> {
    /**
     * Either a fresh ArrayList or the caller's own list. Nothing is copied.
     */
    private List<E> list;

    /** Creates a new instance backed by an {@link ArrayList}. */
    public ListBuilder() {
        this.list = new ArrayList<E>();
    }

    /**
     * Creates a new instance backed by the provided list.
     * 
     * @param list Never <code>null</code>.
     */
    public ListBuilder(final List<E> list) {
        // Keeps the reference, so later adds change the caller's list.
        this.list = list;
    }

    /** @return The backing list, never <code>null</code>. */
    public List<E> getList() {
        return this.list;
    }

    /**
     * Adds the provided element to the list. This method is chainable, so the returned object is useable to call {@link #add(Object)} or
     * other methods that return {@link ListBuilder}s.
     */
    public ListBuilder<E> add(final E element) {
        this.list.add(element);

        // Returns this so calls can be chained.
        return this;
    }

    public ListBuilder<E> addAll(final E[] elements) {
        // Appends in array order. A null array throws NullPointerException.
        for (E element : elements) {
            this.list.add(element);
        }

        return this;
    }
}
