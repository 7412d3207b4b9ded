/*
 * Keeps a per-type, in-memory map from object id to repository object, filled lazily from the
 * repository service and announced to registered CacheListeners as entries are added, reloaded or
 * dropped. Unless a LoadingCache is supplied, entries expire 15 minutes after last access. On a
 * miss, an ObjectFetchTask is built from the context's current token and service and run on the
 * calling thread. Bulk loading fetches every usable object of the type through a Selector and
 * hands each one to the registry, which routes it to the cache for that object's own type.
 */
package com.dalnonex.common.repository;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.Selector;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ObjectCache
{
    private final String objectType;
    private final RepositoryContext context;

    private final Log log = LogFactory.getLog(this.getClass());

    private final LoadingCache<Long, com.dalnonex.common.repository.webservice.Object> cache;

    /**
     * Backed by a concurrent map, so listeners can be added or removed while another thread is
     * iterating to notify them; adding the same listener twice keeps one entry.
     */
    private final Set<CacheListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<CacheListener, Boolean>());

    public ObjectCache(String objectType, RepositoryContext repository, LoadingCache<Long, com.dalnonex.common.repository.webservice.Object> loadingCache)
    {
        this.objectType = objectType;
        context = repository;

        // A supplied cache is used as it is, so its own expiry and loader replace the defaults
        // below.
        if (loadingCache != null)
        {
            cache = loadingCache;
        }
        else
        {
            cache = CacheBuilder.newBuilder()
                                .expireAfterAccess(15, TimeUnit.MINUTES)
                                .build(new CacheLoader<Long, com.dalnonex.common.repository.webservice.Object>()
                                {
                                    @Override
                                    public com.dalnonex.common.repository.webservice.Object load(Long objectId) throws Exception
                                    {
                                        // Token and service are read from the context on every
                                        // load rather than captured at construction, so a changed
                                        // token applies to later fetches.
                                        String securityToken = context.getRepositoryInformation().getSecurityToken();
                                        RepositoryService service = context.getRepositoryService();
                                        return new ObjectFetchTask(service, securityToken, objectType, objectId).call();
                                    }
                                });
        }
    }

    public void addListener(CacheListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(CacheListener listener)
    {
        listeners.remove(listener);
    }

    public void refreshObject(String type, long id) throws ExecutionException
    {
        // Guava's refresh reloads the entry through the loader and keeps the old value if that
        // fails; get then returns the entry, loading it if it is still absent.
        cache.refresh(id);
        com.dalnonex.common.repository.webservice.Object obj = cache.get(id);

        // A runtime exception from a listener propagates and skips the remaining listeners, unlike
        // updateObject and removeObject, which log and continue.
        for (CacheListener l : listeners)
        {
            l.onObjectAdded(obj);
        }
    }

    public void updateObject(String type, long id) throws ExecutionException
    {
        cache.refresh(id);
        com.dalnonex.common.repository.webservice.Object obj = cache.get(id);
        
        for (CacheListener l : listeners)
        {
            // Each listener failure is logged and the loop moves on, so one failing listener does
            // not keep the others from being told.
            try
            {
                l.onObjectUpdated(obj);
            }
            catch (Exception exc)
            {
                log.error("Error while updating repository cache", exc);
            }
        }
    }

    public void removeObject(String type, long id)
    {
        // Only drops the entry, so the next getObject for this id fetches it again; listeners are
        // notified even if the id was not cached.
        cache.invalidate(id);
        
        for (CacheListener l : listeners)
        {
            try
            {
                l.onObjectDeleted(type, id);
            }
            catch (Exception exc)
            {
                log.error("Error while deleting from repository cache", exc);
            }
        }        
    }

    public com.dalnonex.common.repository.webservice.Object getObject(long id) throws ExecutionException
    {
        return cache.get(id);
    }

    public Collection<com.dalnonex.common.repository.webservice.Object> getAllObjects()
    {
        // Live view of only the entries currently held; ids that expired or were never loaded are
        // absent, and reading it triggers no load.
        return cache.asMap().values();
    }

    public void putObject(com.dalnonex.common.repository.webservice.Object object) throws Exception
    {
        boolean isNew = false;

        // Presence is checked through the map view so that no load is triggered.
        if (!cache.asMap().containsKey(object.getId()))
        {
            isNew = true;
        }

        cache.put(object.getId(), object);

        // For example, putting id 7 twice notifies onObjectAdded on the first call only; the
        // second call just replaces the stored value.
        if (isNew)
        {
            for (CacheListener l : listeners)
            {
                l.onObjectAdded(object);
            }
        }
    }

    public boolean loadObjects(int depth, ObjectCacheRegistry registry)
    {
        try
        {
            Selector selector = new Selector();
            selector.setObjectType(objectType);
            selector.setCanUse(true);
            selector.setIncludeReferencedObjects(true);
            selector.setReferencedObjectMaxDepth(depth);
            RSRepositoryInformation repositoryInfo = context.getRsRepositoryInformation();

            // Each result goes through registry.putObject, which picks the cache by the object's
            // own type, so an object of another type is stored in that type's cache, not here.
            for (com.dalnonex.common.repository.webservice.Object obj : context.getRepositoryService()
                    .getList(repositoryInfo.getSecurityToken(), selector, null).getObjects())
            {
                if (obj == null)
                {
                    log.warn("Null repository object.");
                }
                else
                {
                    String objType = obj.getType();
                    log.info("Loaded object type: " + objType + " id: " + obj.getId() + " name: " + obj.getName());
                    registry.putObject(obj);
                }
            }

            return true;
        }
        catch (Throwable tx)
        {
            // Any failure, Errors included, is logged and reported as false; objects stored before
            // the failure stay cached.
            log.error("Error while initializing " + objectType + " object cache.", tx);
            return false;
        }
    }
}
