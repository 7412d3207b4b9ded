/*
 * Maps each object type to its own ObjectCache, creating caches on first use and forwarding reads,
 * reloads, puts, listener registration and bulk loads to the cache for the given type. All caches
 * share the one RepositoryContext given at construction.
 */
package com.dalnonex.common.repository;

import com.dalnonex.common.repository.webservice.Object;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;

public class ObjectCacheRegistry
{
    private final RepositoryContext context;

    private final ConcurrentMap<String, ObjectCache> caches = new ConcurrentHashMap<String, ObjectCache>();

    public ObjectCacheRegistry(RepositoryContext context)
    {
        this.context = context;
    }

    private ObjectCache getCache(String objectType)
    {
        ObjectCache cache = caches.get(objectType);
        if (cache == null)
        {
            cache = new ObjectCache(objectType, context, null);
            // putIfAbsent settles creation races: if two threads miss at once, both use whichever
            // cache was stored first, so entries and listeners are never split across two
            // instances.
            ObjectCache existing = caches.putIfAbsent(objectType, cache);
            if (existing != null)
            {
                cache = existing;
            }
        }
        return cache;
    }

    public Object getObject(String objectType, long id) throws ExecutionException
    {
        return getCache(objectType).getObject(id);
    }

    public void refreshObject(String objectType, long id) throws Exception
    {
        getCache(objectType).refreshObject(objectType, id);
    }

    public void updateObject(String objectType, long id) throws Exception
    {
        getCache(objectType).updateObject(objectType, id);
    }

    public void removeObject(String objectType, long id)
    {
        // Uses caches.get directly, so removing from a type with no cache yet creates nothing and
        // notifies no listener.
        ObjectCache cache = caches.get(objectType);
        if (cache != null)
        {
            cache.removeObject(objectType, id);
        }
    }

    public void putObject(Object object) throws Exception
    {
        ObjectCache cache = getCache(object.getType());
        cache.putObject(object);
    }

    public void addListener(String objectType, CacheListener listener)
    {
        getCache(objectType).addListener(listener);
    }

    public void removeListener(String objectType, CacheListener listener)
    {
        getCache(objectType).removeListener(listener);
    }

    public void loadObjects(String objectType, int depth)
    {
        // Passes this registry so that loaded objects are routed to caches by their own type.
        getCache(objectType).loadObjects(depth, this);
    }

    public ObjectCache findCache(String type)
    {
        // Unlike the other lookups, returns null for a type not yet used instead of creating a
        // cache.
        return caches.get(type);
    }
}
