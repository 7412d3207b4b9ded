package com.dalnonex.common.collections;

import java.util.List;
import java.util.Map;

/**
 * Intuitive fluent interface for building {@link Collection}s.
 * This is a recurring idiom.
 * 
 * <pre>
 * List&lt;Integer&gt; ages = CollectionBuilder.list().add(1).add(2).add(4).add(8).add(16).getList();
 * Map&lt;String, Integer&gt; states = CollectionBuilder.map().put("CA", 6).put("TX", 48).getMap();
 * </pre>
 */
public final class CollectionBuilder {
    /**
     * Holds static factory methods only, so it is never instantiated.
     */
    private CollectionBuilder()
    {
    }

    /**
     * Creates a new {@link ListBuilder} backed by a new {@link ArrayList}.
     * 
     * @param E
     *            The item type of the {@link List}.
     * @return The new {@link ListBuilder}, never <code>null</code>.
     */
    public static <E> ListBuilder<E> list() {
        // With no target type, callers pass the element type explicitly, as in
        // CollectionBuilder.<String>list().
        return new ListBuilder<E>();
    }

    /**
     * Instantates a new {@link ListBuilder} that wraps the provided {@link List}.
     * 
     * @param E
     *            The item type of the {@link List}.
     * @return The new {@link ListBuilder}, never <code>null</code>.
     */
    public static <E> ListBuilder<E> list(final List<E> list) {
        // The given list is stored, not copied, so every add lands in the caller's list. A null
        // list fails on the first add.
        return new ListBuilder<E>(list);
    }

    /**
     * Creates a new {@link MapBuilder} backed by a new {@link HashMap}.
     * 
     * @param K
     *            The key type of the {@link Map}.
     * @param V
     *            The value type of the {@link Map}.
     * @return The new {@link MapBuilder}, never <code>null</code>.
     */
    public static <K, V> MapBuilder<K, V> map() {
        return new MapBuilder<K, V>();
    }

    /**
     * Instantates a new {@link MapBuilder} that wraps the provided {@link Map}.
     * 
     * @param K
     *            The key type of the {@link Map}.
     * @param V
     *            The value type of the {@link Map}.
     * @return The new {@link MapBuilder}, never <code>null</code>.
     */
    public static <K, V> MapBuilder<K, V> map(final Map<K, V> map) {
        // The given map is stored, not copied, so every put lands in the caller's map.
        return new MapBuilder<K, V>(map);
    }
}
